package jp.co.elviro.rtoaster.api.beans;

import java.net.URI;

/**
 *	電文送信に使用するURIクラスのインターフェース
 */
public interface IRtoasterURI {
	
	/**
	 * 電文送信に使用するURIの取得
	 * @return 電文送信に使用するURI
	 */
	public URI getURI();
}
