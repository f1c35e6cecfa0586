/*
 * Holds five named integer identifiers as compile-time constants, consecutive in name order, which
 * callers refer to by name.
 */
package de.tellalin.tellalin_library;

public final class MenuResources {
    public static final int edit_screen_menu = 2131427328;
    public static final int lesson_screen_menu = 2131427329;
    public static final int select_input_menu = 2131427330;
    public static final int select_lesson_menu = 2131427331;
    public static final int start_screen_menu = 2131427332;
}
