/*
 * Holds two int constants; preferences is exactly one below settings.
 */
package de.tellalin.tellalin_library;

public final class XmlIds {
		public static final int preferences=2131034112;
	    public static final int settings=2131034113;
}
