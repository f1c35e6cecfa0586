/*
 * Holds named integer identifiers as public static final constants, so callers can refer to each
 * by its name instead of repeating the number.
 */
package de.tellalin.tellalin_library;

/**
 * Being final, the class cannot be subclassed, and since every member is static, callers read the
 * values through the class name without making an instance.
 */
public final class LayoutResources {
    /**
     * Each value is a compile-time constant, so javac copies it into every class that reads it,
     * and a change here only reaches those classes once they are recompiled too.
     */
    public static final int additional_info = 2130903040;
    /**
     * All values are distinct, so any of them can share one switch statement as case labels.
     */
    public static final int allocation_list = 2130903041;
    public static final int base = 2130903042;
    public static final int buttons = 2130903043;
    public static final int card_list_item = 2130903044;
    public static final int diverse_controls = 2130903045;
    public static final int edit2_dialog = 2130903046;
    public static final int edit_dialog = 2130903047;
    public static final int edit_dialog_flipper = 2130903048;
    public static final int edit_lesson = 2130903049;
    public static final int edit_subject = 2130903050;
    public static final int file_browser = 2130903051;
    public static final int file_explorer = 2130903052;
    public static final int file_explorer_item = 2130903053;
    public static final int image_cont = 2130903054;
    public static final int image_dialog_view = 2130903055;
    public static final int input_dialog = 2130903056;
    public static final int lesson = 2130903057;
    public static final int lesson_exam_result = 2130903058;
    public static final int lesson_flipper = 2130903059;
    public static final int lesson_html = 2130903060;
    public static final int lesson_list_subitem = 2130903061;
    public static final int linear_layout = 2130903062;
    public static final int list_divider = 2130903063;
    /**
     * Values rise by one per entry in name order, but this step is two, so an id cannot be derived
     * from the previous one by adding one.
     */
    public static final int manual = 2130903065;
    public static final int multiline_spinner_dropdown_item = 2130903066;
    public static final int multiline_spinner_dropdown_item_selection = 2130903067;
    public static final int question_dialog = 2130903068;
    public static final int select_input_list = 2130903069;
    public static final int select_lesson_administration = 2130903070;
    public static final int select_lesson_list = 2130903071;
    public static final int select_lesson_single = 2130903072;
    public static final int spinner_small = 2130903073;
    public static final int statistic_plot = 2130903074;
    public static final int statistics_values = 2130903075;
    public static final int subject_list_item = 2130903076;
    public static final int table_layout = 2130903077;
    public static final int tabs_bg = 2130903078;
    public static final int tabs_bg_behalten = 2130903079;
}
