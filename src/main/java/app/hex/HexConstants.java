/*
 * Declares an empty final class with no members in the hex package.
 */
package app.hex;

public final class HexConstants {
}
