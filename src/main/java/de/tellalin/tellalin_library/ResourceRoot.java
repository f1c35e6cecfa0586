/*
 * Declares an empty final class with no members or behavior.
 */
package de.tellalin.tellalin_library;

public final class ResourceRoot
{
}
