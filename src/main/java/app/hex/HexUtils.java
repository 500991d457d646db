package app.hex;

/**
 * 
 * Collection of static methods for HEX string parsing
 * 
 */
class HexUtils {

	public static String toHex(byte aByte) {
        return String.format("%02x", aByte).toUpperCase();
    }
	
	/**
	 * @param aBuffer binary buffer
	 * @param aSeparator separator string, e.g. ":" or ||
	 * @return the upper-case hex string representation of the buffer
	 */
    public static String toHexWithSeparator(byte[] aBuffer, String aSeparator) {
        StringBuffer ret = new StringBuffer();
        for (byte b : aBuffer) {
            ret.append(String.format("%02x%s", b & 0xff, aSeparator));
        }
        return ret.toString().toUpperCase();
    }

    public static byte[] fromHex(String aHexString) {
        byte[] ret;
        if (aHexString == null || (aHexString.length() % 2) != 0)
            throw new NumberFormatException("Invalid hexadecimal string argument.");
        else {
            ret = new byte[aHexString.length() / 2];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = (byte) (Short.parseShort(aHexString.substring(2 * i, 2 * i + 2), 16) & 0xFF);
            }
        }
        return ret;
    }
}
