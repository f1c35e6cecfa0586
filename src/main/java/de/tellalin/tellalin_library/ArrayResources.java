/*
 * Groups integer identifiers of array resources as static final constants and has no behavior;
 * like any constant expression, each value is inlined into code that reads it when that code is
 * compiled.
 */
package de.tellalin.tellalin_library;

public final class ArrayResources
{
	public static final int opt_learnmethod = 2131099650;
	public static final int opt_q_a = 2131099648;
	public static final int opt_q_a_test = 2131099649;
	public static final int font_size = 2131099651;
	public static final int text_alignment = 2131099652;
	public static final int autoplay_options = 2131099658;
	public static final int file_explorer_dialog_list = 2131099657;
	public static final int slideshow_speed = 2131099654;
	public static final int opt_level = 2131099655;
	public static final int admin_level = 2131099656;
	public static final int text_alignment_values = 2131099653;
	public static final int autoplay_options_values = 2131099659;
	
}
