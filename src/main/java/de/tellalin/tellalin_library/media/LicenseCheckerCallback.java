/*
 * Declares no methods, so implementations take on no required behaviour.
 */
package de.tellalin.tellalin_library.media;

public interface LicenseCheckerCallback {
}
