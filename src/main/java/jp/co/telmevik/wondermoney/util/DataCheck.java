/*
 * Judges a string half-width by comparing its char count with its byte length in the platform
 * default charset.
 */
package jp.co.telmevik.wondermoney.util;

public class DataCheck {
	//半角文字チェック
    public static boolean isHankaku(String sBuf) {
    	boolean result = false;
    	
    	// Null input yields false.
    	if(sBuf != null){
	        int iLen = sBuf.length();
	        byte[] byteLen = sBuf.getBytes();
	        
	        // Equal lengths mean each char took one byte, so the result varies with the default
	        // charset.
	        if(iLen == byteLen.length) {
	            result = true;
	        }
    	}
        return result;
    }
}
