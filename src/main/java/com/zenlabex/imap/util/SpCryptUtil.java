/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and wraps the ciphertext
 * in a Base64 codec defined in the class itself. The 16-byte key and the 16-byte IV are each built
 * by interleaving four 4-byte arrays. encryptParam prefixes the UTF-8 text with 16 random bytes,
 * encrypts the result and Base64-encodes it. decryptParam reverses those steps, drops the first 16
 * bytes and decodes the rest as UTF-8. With a fixed key and IV, the random first block makes
 * repeated encryptions of the same text differ. Both directions return null for null or empty
 * input.
 */
package com.zenlabex.imap.util;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化、復号化用のユーティリティクラスです。
 */
public class SpCryptUtil {

    /**
     * Base64Encode変換用：６４文字の配列(文字)
     */
    private static final byte[] b64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    /**
     * Base64Encode変換用：６４文字の配列(数値)
     */
    private static final byte[] b64Bits = new byte[0x100];
    static {
        for (int i = 0; i < b64Bits.length; i++) {
            b64Bits[i] = 0;
            }

        // Maps each alphabet character code to its 6-bit value. 'A' maps to 0, the same as every
        // unknown character, so decodeBytes tests for 'A' separately.
        for (byte b = 0; b < 0x40; b++) {
            b64Bits[b64Chars[b]] = b;
        }
    }

    /**
     * 鍵文字列の1/4
     */
    private static byte[] getKey1() {
            return new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    }

    /**
     * 鍵文字列の1/4
     */
    private static byte[] getKey2() {
            return new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    }

    /**
     * 鍵文字列の1/4
     */
    private static byte[] getKey3() {
            return new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    }

    /**
     * 鍵文字列の1/4
     */
    private static byte[] getKey4() {
            return new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    }

    /**
     * 鍵を生成します。
     * @return   key
     */
    private static byte[] getKey() {
            // Takes bytes column by column, in the order key1[0], key2[0], key3[0], key4[0],
            // key1[1] and so on, to build 16 bytes, which selects AES-128.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            for (int i = 0; i < 4; i++) {
                    bout.write(getKey1()[i]);
                    bout.write(getKey2()[i]);
                    bout.write(getKey3()[i]);
                    bout.write(getKey4()[i]);
            }
            return bout.toByteArray();
    }

    //*********************
    //iv生成
    //*********************
    private static byte[] getIv1()
    {
            return new byte[] {(byte) 0x03, (byte) 0xBF, (byte) 0x92, (byte) 0x9A};
    }

    private static byte[] getIv2()
    {
            return new byte[] {(byte) 0x07, (byte) 0xCC, (byte) 0xD3, (byte) 0x79};
    }

    private static byte[] getIv3()
    {
            return new byte[] {(byte) 0xF0, (byte) 0x83, (byte) 0xB6, (byte) 0x75};
    }

    private static byte[] getIv4()
    {
            return new byte[] {(byte) 0xB9, (byte) 0x36, (byte) 0xB5, (byte) 0x81};
    }

    private static byte[] getIv()
    {
            // Same interleave as getKey: the first four IV bytes are 0x03, 0x07, 0xF0, 0xB9, taken
            // from index 0 of getIv1 to getIv4.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            for(int i=0; i<4; i++)
            {
                    bout.write(getIv1()[i]);
                    bout.write(getIv2()[i]);
                    bout.write(getIv3()[i]);
                    bout.write(getIv4()[i]);
            }
            return bout.toByteArray();
    }

    /**
     * 指定したByte配列をｂase64でエンコードします。
     * @param	encBytes 	エンコードするbyte配列
     * @return	エンコード結果
     */
    private static byte[] encodeBytes(final byte[] encBytes) {

        //４バイト単位でのエンコードなのできれいなサイズになる
        byte[] encodedBytes = new byte[(encBytes.length + 2) / 3 * 4];

        // The output size (n+2)/3*4 rounds up to whole 4-character groups; for example, 5 input
        // bytes give 8 characters. buf collects up to three bytes as 24 bits before they are split
        // into four 6-bit indices.
        int outPost = 0;
        int buf = 0;
        int step = 0;
        for (int i = 0; i < encBytes.length; i++) {
            buf <<= 8;
             //符号なしの数値を加算するために変換
            buf |= encBytes[i] < 0 ? (int) encBytes[i] + 256 : (int) encBytes[i];
             //base64の区切り(24bit)まで達したら
            step++;
            if (step == 3) {
                //前から順に６ｂｉｔごとに変換
                encodedBytes[outPost++] = b64Chars[buf >>> 18];
                encodedBytes[outPost++] = b64Chars[(buf >>> 12) & 0x3F];
                encodedBytes[outPost++] = b64Chars[(buf >>> 6) & 0x3F];
                encodedBytes[outPost++] = b64Chars[buf & 0x3F];
                step = 0;
                buf = 0;
            }
        }

        //あまりが発生した場合(1バイト)
        if (step == 1) {
            // A single leftover byte has 8 bits: the top 6 give the first character and the low 2,
            // shifted left by 4, give the second. Example: 0xFF gives index 63 '/' and
            // (0xFF<<4)&0x3F = 48 'w', so the output is "/w==".
            encodedBytes[outPost++] = b64Chars[buf >>> 2];
            encodedBytes[outPost++] = b64Chars[(buf << 4) & 0x3F];
            //「＝」をセット
            encodedBytes[outPost++] = (byte) '=';
            encodedBytes[outPost++] = (byte) '=';
            //あまりが発生した場合(2バイト)
        } else if (step == 2) {
            // Two leftover bytes have 16 bits, which split into 6, 6 and 4 bits; the last 4 are
            // shifted left by 2 to fill a sixth bit slot, and one '=' follows.
            encodedBytes[outPost++] = b64Chars[buf >>> 10];
            encodedBytes[outPost++] = b64Chars[(buf >>> 4) & 0x3F];
            encodedBytes[outPost++] = b64Chars[(buf << 2) & 0x3F];
            //「＝」をセット
            encodedBytes[outPost++] = (byte) '=';
        }

        return encodedBytes;
    }

    /**
     * 指定したByte配列をｂase64でデコードします。
     * @param	decBytes 	デコードするbyte配列
     * @return	デコード結果
     */
    private static byte[] decodeBytes(final byte[] decBytes) {
        //４バイト単位でのデコードなのできれいなサイズになる
        byte[] decodedBytes = new byte[decBytes.length / 4 * 3];

        // The output is sized for full groups and trimmed at the end. Decoding stops at the first
        // '='; characters outside the alphabet, such as line breaks, are skipped.
        int outPost = 0;
        int buf = 0;
        int step = 0;

        for (int i = 0; i < decBytes.length; i++) {
            //「＝」に到達したら抜ける
            if (decBytes[i] == (byte) '=')
                break;

            int b = (decBytes[i] < 0) ? decBytes[i] + 256 : decBytes[i];

            if (b64Bits[b] != 0 || decBytes[i] == (byte) 'A') {
                 //バッファに６ｂｉｔの数値をセット
                buf = (buf << 6) | b64Bits[b];
                step++;
                //base64の区切り(24bit)まで達したら
                if (step == 4) {

                    // buf holds exactly 24 bits here, so the unsigned shift by 16 yields the first
                    // byte without masking.
                    decodedBytes[outPost++] = (byte) (buf >>> 16);
                    decodedBytes[outPost++] = (byte) ((buf >>> 8) & 0xff);
                    decodedBytes[outPost++] = (byte) (buf & 0xff);

                    step = 0;
                    buf = 0;
                }
            }
        }

        //あまりが発生した場合(2文字)
        if (step == 2) {
            // Two leftover characters carry 12 bits, of which the top 8 form one byte. Example:
            // "/w" gives buf = 63<<6|48 = 4080, and 4080>>>4 = 255.
            decodedBytes[outPost++] = (byte) (buf >>> 4);
            //あまりが発生した場合(3文字)
        } else if (step == 3) {
            // Three leftover characters carry 18 bits, which give two bytes; the low 2 bits are
            // padding.
            decodedBytes[outPost++] = (byte) (buf >>> 10);
            decodedBytes[outPost++] = (byte) ((buf >>> 2) & 0xff);
        }

        // Copies into an exact-size array when padding or skipped characters produced fewer bytes;
        // "/w==" allocates 3 bytes but yields 1.
        if (decodedBytes.length != outPost) {

            byte[] varBytes = new byte[outPost];

            for (int i = 0; i < outPost; i++) {
                varBytes[i] = decodedBytes[i];
            }

            decodedBytes = varBytes;
        }

        return decodedBytes;
    }

    /**
     * 値を暗号化します。
     * @param	str 	暗号化する文字列
     * @return	暗号化文字列(Base64)
     */
    public static String encryptParam(final String str) throws Exception {

            String strret = null;

            // Null or empty input returns null, not an encrypted empty string.
            if (str != null && !str.equals("")) {
                //受け取った文字列をByte変換
                byte[] byteStrings = str.getBytes("UTF-8");
                // The 16 random bytes fill exactly one AES block, and decryptParam strips exactly
                // that many.
                SecureRandom rand = new SecureRandom();
                byte[] byteSeed = new byte[16];
                rand.nextBytes(byteSeed);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                bout.write(byteSeed);
                bout.write(byteStrings);
                byte[] byteAES = encryptCBC(bout.toByteArray(), getKey(), getIv());

                // The encoded bytes are all ASCII, so the platform default charset does not change
                // the result.
                strret = new String(encodeBytes(byteAES));
            }
            return strret;
    }

    /**
     * 値を復号化します。
     * @param	str 	暗号化文字列(Base64)
     * @return	復号化した文字列
     */
    public static String decryptParam(final String str) throws Exception {

        String strret = null;

        //受け取った文字列が取得できている場合
        if (str != null && !str.equals("")) {


            //Base64をデコード
            byte[] byteParams = decodeBytes(str.getBytes());
            //AESを復号化
            byte[] byteAES = decryptCBC(byteParams, getKey(), getIv());

            // The decrypted data must be at least 16 bytes long, or the array size is negative and
            // an exception is thrown. Failures here or in decryptCBC propagate to the caller;
            // SystemConfig maps them to SystemException(5).
            byte[] byteAES2 = new byte[byteAES.length - 16];
            //暗号化時の先頭16バイトを除外
            System.arraycopy(byteAES, 16, byteAES2, 0, byteAES2.length);

            //byteをString型にして変換して戻す
            strret = new String(byteAES2, "UTF-8");
        }
        return strret;
    }

    /**
     * AES暗号化を行います。
     * @param strings   暗号化する文字列(byte)
     * @param key        鍵
     * @param iv         iv
     * @return             byte
     */
    private static byte[] encryptCBC(final byte[] strings, final byte[] key, final byte[] iv) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        //鍵をsecretkeyにする。
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        //AESで暗号化をする
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        //ブロック初期化
        IvParameterSpec ips = new IvParameterSpec(iv);
        //暗号化の初期化を行う。
        cipher.init(Cipher.ENCRYPT_MODE, sKey, ips);

        //暗号化する
        return cipher.doFinal(strings);

    }

    /**
     * AES復号化を行います。
     * @param strings   復号化する文字列(byte)
     * @param key        鍵
     * @param iv         iv
     * @return             byte
     */
    private static byte[] decryptCBC(final byte[] strings, final byte[] key, final byte[] iv) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        // Builds a new Cipher on each call, so no cipher state is shared between calls. The key
        // must be 16, 24 or 32 bytes and the IV 16 bytes.
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, sKey, ips);

        return cipher.doFinal(strings);
    }


	/**
	 * Round-trip demo. The printed ciphertext changes on each run because of the random prefix,
	 * while the decrypted text matches the input.
	 */
	public static void main(String[] args) throws Exception {
		String in = "hogehoge12345あいうえお";

		System.out.println("元文字列");
		System.out.println(in);

		String b64 = SpCryptUtil.encryptParam(in);

		System.out.println("暗号化");
		System.out.println(b64);

		System.out.println("復号");
		System.out.println(SpCryptUtil.decryptParam(b64));
	}

}
