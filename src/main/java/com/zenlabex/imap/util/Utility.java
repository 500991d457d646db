/*
 * Static helpers used across the app. They hash the uid held by SystemConfig into a cookie value,
 * turn card data objects and byte arrays into bytes or long values, derive the PIN code from
 * SystemConfig's PIN seed, and build a URL-encoded query string. getHash is the shared hashing
 * step: SHA-1, then Base64, then swapping '+' and '/' for '.' and '_' and dropping '='. The uid
 * helpers depend on SystemConfig.readSimInfo having set a uid.
 */
package com.zenlabex.imap.util;

import android.content.Context;
import android.util.Base64;

import com.felicanetworks.mfc.CyclicData;
import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.RandomData;
import com.zenlabex.imap.system.IMAPLibrary;
import com.zenlabex.imap.system.SystemConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

public class Utility {
	/**
	 * HTTPリクエストヘッダ：Cookieにuidのハッシュを設定
	 */
	public static void setUidTagHeader(final HttpURLConnection con) {
		// Any failure, including a null uid, is swallowed and no Cookie header is set. When the
		// call succeeds, setRequestProperty replaces any Cookie value already set on the
		// connection.
		try {
			SystemConfig sc = SystemConfig.getInstance();
			byte[] data = sc.getUid().getBytes("UTF-8");
			String myCookieVal = Utility.getHash(data);

			con.setRequestProperty("Cookie", "ht=" + myCookieVal);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * uidタグ取得
	 * @return uidタグ文字列
	 */
	public static String getUidTagHeader() {
		// Returns null when there is no uid or hashing fails.
		String ret = null;

		try {
			SystemConfig sc = SystemConfig.getInstance();
			byte[] data = sc.getUid().getBytes("UTF-8");
			ret = Utility.getHash(data);
		} catch (Exception e) {
			// do nothing
		}
		return ret;
	}

	/**
	 * Base64Encode(SHA-1)
	 */
	public static String getHash(final byte[] data) throws NoSuchAlgorithmException {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		// A 20-byte SHA-1 digest encodes to 28 characters ending in one '='; removing it leaves 27
		// characters.
		return Base64.encodeToString(sha1.digest(data), Base64.NO_WRAP)
				.replace('+', '.').replace('/', '_').replaceAll("[\r\n=]", "");
	}

	/**
	 * Blank判定
	 */
	public static boolean isBlank(final String param) {
		// Only null and "" count as blank; a string of spaces does not.
		return param == null || "".equals(param);
	}

	/**
	 * Data配列からbyte配列に変換
	 */
	public static byte[] convDirectDataToBytes(final Data[] FelicaData) {

		// The first pass sums the lengths so the result can be allocated once, and the second pass
		// copies; each element is converted twice. Every element must be RandomData or CyclicData,
		// because a null conversion result fails on .length.
		int allBytesCount = 0;
		for (int i = 0; i < FelicaData.length; i++) {
			Data data = FelicaData[i];
			allBytesCount += convDirectDataToBytes(data).length;

		}
		byte[] allBytes = new byte[allBytesCount];
		int index = 0;
		for (int i = 0; i < FelicaData.length; i++) {
			Data data = FelicaData[i];
			byte[] byteFelicaData = convDirectDataToBytes(data);
			System.arraycopy(byteFelicaData, 0, allBytes, index,
					byteFelicaData.length);
			index += byteFelicaData.length;
		}

		return allBytes;
	}

	/**
	 * Data型をByte配列に変換
	 * @return	byte配列(RandomData、CyclicData以外はnull)
	 */
	public static byte[] convDirectDataToBytes(final Data FelicaData) {
		// Any other Data subtype gives null.
		if (FelicaData instanceof RandomData) {
			return ((RandomData) FelicaData).getBytes();

		} else if (FelicaData instanceof CyclicData) {
			return ((CyclicData) FelicaData).getBytes();
		}

		return null;
	}

	/**
	 * 8byteのデータをlongに変換
	 * @return long値
	 */
	public static long convEightBytesToLong(final byte[] data)
			throws IOException {

		// readLong takes the first 8 bytes as big-endian, so bytes 00 00 00 00 00 00 00 01 give 1;
		// fewer than 8 bytes throw an IOException.
		return convBytesToLong(data, false);
	}

	private static long convBytesToLong(final byte[] data, final boolean isHalf)
			throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// Four zero bytes in front make the next four bytes the low 32 bits of a non-negative
		// long: FF FF FF FF gives 4294967295, not -1.
		if (isHalf) {
			// 上位4byteを0で埋める
			dos.writeInt(0);
		}

		dos.write(data);
		byte[] bytes = bos.toByteArray();

		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);

		long ret = dis.readLong();
		return ret;
	}

	/**
	 * PINコード生成
	 * @param idm
	 * @param pinGen
	 * @return
	 */
	public static long getPINCode(final byte[] idm, final byte[] pinGen)
			throws IOException {

		// The PIN seed is null until SystemConfig.readAppProperties has run. Only the first four
		// bytes of get_pin's result are used, read as an unsigned value; a result shorter than
		// four bytes throws.
		SystemConfig sc = SystemConfig.getInstance();

		long ret = convBytesToLong(
				IMAPLibrary.get_pin(idm, pinGen, sc.getSeedPIN()), true);
		return ret;
	}

	/**
	 * nameValuePairs to ParamString
	 * @param	nameValuePairs
	 * @return	パラメータ文字列
	 */
	public static String getParamString(final Map<String, String> nameValuePairs) {
		// Entries follow the map's iteration order. Only values are URL-encoded, keys are appended
		// as given, so {"a": "x y"} gives "a=x+y".
		StringBuffer buf = new StringBuffer();
		Set<Map.Entry<String, String>> s = nameValuePairs.entrySet();

		for (Map.Entry<String, String> nameValuePair : s) {

			if (buf.length() > 0) {
				buf.append("&");
			}
			buf.append(nameValuePair.getKey());
			buf.append("=");

			try {
				buf.append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}

	public static String getAppVersionName(final Context context) {
		// Returns "0.0" regardless of the context; SystemConfig stores this as its version.
		String ver = "0.0";
		return ver;
	}
}
