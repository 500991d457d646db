/*
 * Static helpers convert between byte arrays and uppercase hex text, format numbers as hex, reject
 * null arguments and swap the two nibbles of bytes.
 */
package jp.lanravik.jahl.util;

/**
 * Common utilities class.
 *
 */
public final class UtilsJmnc
{

    //Converts hex string to corresponding byte arrays.
    public static byte[] hexString2ByteArray(String sHex)
		throws NumberFormatException
    {
    	// Null or odd-length input throws, an empty string yields an empty array, and each pair of
    	// characters becomes one byte: "0AFF" gives {0x0A, (byte) 0xFF}.
    	if(null != sHex && 0 == sHex.length()%2)
    	{
    		byte[] oByteArray = new byte[sHex.length()/2];
    		
    		for(int nCount = 0; nCount < oByteArray.length; nCount++)
    		{
    			oByteArray[nCount] = (byte) (Short.parseShort(sHex.substring(nCount*2, nCount*2+2), 16)&0x000000FF);
    		}
    		
    		return oByteArray;
    	}
    	
    	throw new NumberFormatException("Invalid hexadecimal string argument.");
    }


    public static String byteArray2HexString(byte[] oByteArray, String sHexEndingMark)
    {
    	if(null != oByteArray)
    	{
            StringBuffer oBuff = new StringBuffer();
            
            for (byte nByte : oByteArray)
            {
                // Masking makes a negative byte print as two digits, so (byte) 0xF3 gives "f3";
                // the mark follows every byte, including the last.
                oBuff.append(String.format("%02x%s", nByte & 0xFF, sHexEndingMark));
            }
            
            return oBuff.toString().toUpperCase();
    	}
    	
    	return null;
    }

    public static String byteArray2ReverseHexString(byte[] oByteArray, String sHexEndingMArk)
    {
    	if(null != oByteArray)
    	{
            StringBuffer oBuff = new StringBuffer();
            byte nByte;
            
            for (int nCount = 0; nCount < oByteArray.length; nCount++)
            {
                nByte = oByteArray[nCount];
                // The low nibble goes first, so {0x21, 0x43} with mark " " builds "12 34 ", and
                // trim drops the trailing mark.
                oBuff.append(String.format("%x", (nByte & 0x0f)));
                oBuff.append(String.format("%x%s", (nByte & 0xf0) >> 4, sHexEndingMArk));
            }
            
            return oBuff.toString().trim().toUpperCase();
    	}
    	
    	return null;
    }
    
    public static String hexString(int nHex, int nDigitCount, boolean bIsZeroPadding)
    {
        // Without zero padding, %x pads with spaces that trim removes: hexString(255, 4, false)
        // gives "FF", and with padding it gives "00FF".
        return  String.format("%" + (bIsZeroPadding ? "0" : "") + nDigitCount + "x", nHex).toUpperCase().trim();
    }

    public static String byte2HexString(byte nByte)
    {
        return  String.format("%02x", nByte).toUpperCase();
    }
    
    public static void checkForNullParams(Object ... oParams)
        throws NullPointerException
    {
        int nCount = 0;
        
        for(Object oParam : oParams)
        {
            if(null == oParam)
            {
                // The count is the null argument's zero-based index, so a null second argument
                // reports "after parameter 1".
                throw new NullPointerException("null parameter after parameter " + nCount + "!");
            }
            
            nCount++;
        }
    }
    
    public static byte swapNibbles(byte nSrc)
    {
        // The 0xFF mask keeps a negative byte's sign bits out of the right shift, and the cast
        // drops bits above eight: 0xA3 becomes 0x3A.
        return (byte) ((nSrc << 4) | ((nSrc & 0xFF) >> 4));
    }
    
    public static void swapNibbles(byte[] oSrc)
    {
        if(null != oSrc)
        {
            byte nSrc;
            for(int nCount = 0; nCount < oSrc.length; nCount++)
            {
                nSrc = oSrc[nCount];
                oSrc[nCount] = (byte) ((nSrc << 4) | ((nSrc & 0xFF) >> 4));
            }
        }
    }
    
	private UtilsJmnc()
	{
		//Non-instantiatable class.
	}	
}
