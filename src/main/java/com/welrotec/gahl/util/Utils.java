package com.welrotec.gahl.util;

/**
 * General utilities.
 */
public final class Utils
{
	/**
	 * Tries to transform a hexadecimal string into the associated byte array.
	 * 
	 * @param sHex Hexadecimal string.
	 * @return Bytes corresponding to the string.
	 * @throws NumberFormatException in case when the string is <code>null</code>, is not a valid hexadecimal string or its length is not a multiple of 2.
	 */
	public static byte[] hexString2ByteArray(String sHex) throws NumberFormatException
	{
		if ((sHex == null) || (sHex.length() % 2 != 0))
		{
			throw new NumberFormatException("Invalid hexadecimal string argument.");
		}

		byte[] oBytes = new byte[sHex.length() / 2];
		for (int nIndex = 0; nIndex < oBytes.length; nIndex++)
		{
			oBytes[nIndex] = (byte) (Short.parseShort(sHex.substring(nIndex * 2, nIndex * 2 + 2), 16) & 0xFF);
		}

		return oBytes;
	}

	/**
	 * Transforms the input bytes into an hexadecimal string.
	 * 
	 * @param oBytes Input bytes.
	 * @param sSeparator A string that is appended in the output after each input byte represented as a 2 nibble hexadecimal, including the last one.
	 * @return Hexadecimal string representing the input bytes.
	 */
	public static String byteArray2HexString(byte[] oBytes, String sSeparator)
	{
		StringBuffer sb = new StringBuffer();
		for (byte nByte : oBytes)
		{
			sb.append(String.format("%02x%s", nByte & 0xFF, sSeparator));
		}

		return sb.toString().toUpperCase();
	}

	/**
	 * Transforms the input bytes into an hexadecimal string. The nibbles are swapped: the LS nibble of each byte appears first.
	 * 
	 * @param oBytes Input bytes.
	 * @param sSeparator A string that is appended in the output after each input byte represented as a 2 nibble hexadecimal. Surrounding
	 * whitespace of the result is trimmed.
	 * @return Hexadecimal string representing the input bytes.
	 */
	public static String byteArray2ReverseHexString(byte[] oBytes, String sSeparator)
	{
		StringBuffer sb = new StringBuffer();
		for (byte nByte : oBytes)
		{
			sb.append(String.format("%x", nByte & 0x0F));
			sb.append(String.format("%x%s", (nByte & 0xF0) >> 4, sSeparator));
		}

		return sb.toString().trim().toUpperCase();
	}

	/**
	 * Returns an hexadecimal string representation of the supplied integer.
	 * 
	 * @param nHex Integer to convert.
	 * @param nFields Specifies the number of characters that the output hexadecimal number must be composed of. If the number of characters in output
	 * number is greater than this argument, the entire output number is returned.
	 * @param bZeroPadded A value of <code>true</code> indicates that the unused characters "far left" in the output of the hexadecimal representation
	 * shall be set to <code>0</code>. If it is <code>false</code> then those characters are set to space.
	 * @return Hexadecimal string representation of the supplied integer.
	 */
	public static String hexString(int nHex, int nFields, boolean bZeroPadded)
	{
		return String.format("%" + (bZeroPadded ? "0" : "") + nFields + "x", nHex).toUpperCase().trim();
	}

	/**
	 * Returns an hexadecimal string representation of the supplied byte.
	 * 
	 * @param nByte Input byte.
	 * @return Hexadecimal string value of the byte.
	 */
	public static String byte2HexString(byte nByte)
	{
		return String.format("%02x", nByte).toUpperCase();
	}

	/**
	 * Checks if some of the supplied parameters are <code>null</code>.
	 * 
	 * @param oParams parameter list to be checked.
	 * @throws NullPointerException if some of the parameters are <code>null</code>.
	 */
	public static void checkForNullParams(Object... oParams) throws NullPointerException
	{
		int nCount = 0;
		for (Object oParam : oParams)
		{
			if (oParam == null)
			{
				throw new NullPointerException("null parameter after parameter " + nCount + "!");
			}
			nCount++;
		}
	}

	/**
	 * Swap the nibbles of the supplied byte.
	 * 
	 * @param nByte Byte to swap.
	 * @return Input byte with nibbles swapped.
	 */
	public static byte swapNibbles(byte nByte)
	{
		return (byte) (((nByte & 0x0F) << 4) | ((nByte & 0xF0) >> 4));
	}

	/**
	 * Swap the nibbles of the supplied bytes.
	 * 
	 * @param oBytes Bytes to swap.
	 */
	public static void swapNibbles(byte[] oBytes)
	{
		if (oBytes != null)
		{
			for (int nIndex = 0; nIndex < oBytes.length; nIndex++)
			{
				oBytes[nIndex] = swapNibbles(oBytes[nIndex]);
			}
		}
	}

	// ****************************************************************************
	// Private constructor.
	private Utils()
	{
	}
}
