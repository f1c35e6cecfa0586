/*
 * Empty marker type declaring no methods, so implementing it requires nothing.
 */
package de.tellalin.tellalin_library.media;

public interface DeviceLimiter {
}
