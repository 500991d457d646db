/*
 * Carries a single integer error type taken from the listed constants; Wallet methods throw it
 * with the type that matches the check or request that failed, and callers branch on getType.
 */
package com.zenlabex.iems.wallet;

/**
 * モバイルウォレット利用例外を扱うクラスです。
 */
public class WalletException extends Exception {
    /**
     * システム異常
     */
    public static final int TYPE_SYSTEM_ERROR = 1;
    /**
     * ユーザ未ログイン
     */
    public static final int TYPE_NOT_LOGIN = 2;
    /**
     * 通信異常
     */
    public static final int TYPE_NETWORK_ERROR = 3;
    /**
     * サーバメンテナンス
     */
    public static final int TYPE_MAINTAINANCE = 4;
    /**
     * サーバ処理異常
     */
    public static final int TYPE_SERVER_ERROR = 5;
    /**
     * ユーザPINロック状態
     */
    public static final int TYPE_PIN_LOCK = 6;
    /**
     * PIN不正
     */
    public static final int TYPE_INVALID_PIN = 7;
    /**
     * アカウントロック
     */
    public static final int TYPE_ACCOUNT_LOCK = 8;
    /**
     * パラメータ異常
     */
    public static final int TYPE_PARAMETER_ERROR = 9;
    /**
     * タイムアウト
     */
    public static final int TYPE_TIMEOUT_ERROR = 10;
    /**
     * 認証エラー
     */
    public static final int TYPE_AUTHENTICATE_ERROR = 11;
    /**
     * 端末未対応
     */
    public static final int TYPE_TERMINAL_UNSUPPORTED = 12;

    /**
     * エラー種別
     */
    private int mType;

    /**
     * @param type WalletExceptionのエラー種別
     */
    public WalletException(int type) {
        // The type is stored as given, without any check against the listed constants, and no
        // message or cause is set.
        this.mType = type;
    }

    /**
     * エラー種別を返します。
     *
     * @return エラー種別
     */
    public int getType() {
        // Returns the value passed to the constructor, for example 8 (TYPE_ACCOUNT_LOCK) when
        // unlockPin runs out of retries.
        return mType;
    }

}
