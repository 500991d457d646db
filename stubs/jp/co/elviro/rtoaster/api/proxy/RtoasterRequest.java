// Stand-in for the Rtoaster SDK's request object (vendor client core, not in the first commit):
// the URL a request goes to, its body with the header values AsyncHttpRequestV3 sends, and the BASIC credentials.
// The real SDK encrypts the body with the account's key; this stand-in carries it as plain JSON.
package jp.co.elviro.rtoaster.api.proxy;

import java.net.URL;

public final class RtoasterRequest {

	/** 送信する本文と、ヘッダに載せる値 */
	public static final class EncryptedData {
		public String iv;
		public int encryptedLength;
		public int originalLength;
		public String text;
	}

	private final URL url;
	private final EncryptedData encryptedData;
	String basicUsername;
	String basicPassword;

	RtoasterRequest(URL url, EncryptedData encryptedData, String basicUsername, String basicPassword) {
		this.url = url;
		this.encryptedData = encryptedData;
		this.basicUsername = basicUsername;
		this.basicPassword = basicPassword;
	}

	public URL getURL() {
		return url;
	}

	public EncryptedData getEncryptedData() {
		return encryptedData;
	}
}
