/*
 * Holds a font name, size and style code, set directly or parsed from a "name#size#style" string.
 */
package de.tellalin.tellalin_library.data;

import java.util.regex.Pattern;

public class FontStyle {
    
    private String fontName = "Arial";
    private float fontSize = 10.0f;
    private byte fontStyleCode = 0;
    
    // Parses a string of the form "name#size#style".
    public FontStyle(String styleString) {
        
        // Example: "Arial#12,5#1" gives size 12.5 and code 1. Fewer than three parts keep the
        // defaults, and a bad number throws NumberFormatException.
        String[] components = styleString.split(Pattern.quote("#"));
        
        if (components.length >= 3) {
            fontName = components[0];
            fontSize = Float.parseFloat(components[1].replace(",", "."));
            fontStyleCode = Byte.valueOf(components[2]);
        }
        
    }
    
    public FontStyle(String fontName, float fontSize, byte fontStyleCode) {
        
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyleCode = fontStyleCode;
    }
    
}
