package de.tellalin.tellalin_library.media;

/**
 * An interface for obfuscators.
 */
public interface Obfuscator {
        
}
