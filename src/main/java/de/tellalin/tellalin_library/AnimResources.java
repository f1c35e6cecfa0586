/*
 * Holds animation resource identifiers as static final int constants and has no state or behavior;
 * each field is one fixed integer value read by name.
 */
package de.tellalin.tellalin_library;

public final class AnimResources
{
	public static final int fade_in = 2130968577;
	public static final int fade_in_from_left = 2130968578;
	public static final int fade_in_from_right = 2130968579;
	public static final int fade_out = 2130968580;
	public static final int fade_out_left = 2130968581;
	public static final int fade_out_right = 2130968582;
	public static final int zoom_enter = 2130968591;
	public static final int push_left_in = 2130968587;
	public static final int push_left_out = 2130968588;
  public static final int decelerate_quint = 2130968576;
  
  /**
   * Because these fields are constant expressions, code that reads them has the values inlined
   * when it is compiled, so changing a number here takes effect only in code that is compiled
   * again.
   */
  public static final int fragment_slide_left_enter = 2130968583;
  public static final int fragment_slide_left_exit = 2130968584;
  public static final int fragment_slide_right_enter = 2130968585;
  public static final int fragment_slide_right_exit = 2130968586;
  public static final int zoom_exit = 2130968592;
  
  public static final int slide_left = 2130968589;
  public static final int slide_right = 2130968590;
  
}
