/*
 * Declares an empty final class with no fields or methods.
 */
package bsd.albumphoto.util;

public final class Placeholder
{
}
