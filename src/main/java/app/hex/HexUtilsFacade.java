/*
 * A final subclass of HexUtils that adds no members of its own.
 */
package app.hex;

public final class HexUtilsFacade extends HexUtils {

}
