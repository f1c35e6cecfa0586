/*
 * Empty interface with no methods; implementing it demands no code.
 */
package de.tellalin.tellalin_library.media;

public interface Policy {
}
