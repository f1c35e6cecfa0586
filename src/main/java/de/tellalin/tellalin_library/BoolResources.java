/*
 * Holds one boolean resource identifier as a static final int constant.
 */
package de.tellalin.tellalin_library;

public final class BoolResources
{
	public static final int large_layout = 2131165184;
	
}
