/*
 * Declares an off-host APDU service for API 19 and later whose onBind always returns null, so no
 * binder is offered to any client.
 */
package jp.co.telmevik.wondermoney.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

/**
 * Securityエレメントを用いる場合に必要なApduServiceクラス。<br>
 *
 */
@TargetApi(19)
public class MyOffHostApduService extends OffHostApduService {
	/**
	 * コンストラクタ
	 */
	public MyOffHostApduService() {
	}

	/**
	 * バインド要求に対しては常にnullを返す。
	 *
	 * @return IBinder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
