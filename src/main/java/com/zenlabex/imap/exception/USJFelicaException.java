package com.zenlabex.imap.exception;

/**
 * USJ FeliCaエラーを表す例外
 */
public class USJFelicaException extends Exception {
    /** 例外種別 : 対応外 */
    public static final int TYPE_UNSUPPORTED_ERROR = 1;

    /** 例外種別 : UID照合エラー */
    public static final int TYPE_UID_ERROR = 2;

    /** 例外種別 : トランザクションエラー */
    public static final int TYPE_TRANSACTION_ERROR = 3;

    /** 例外種別 : 有効期限エラー */
    public static final int TYPE_EXPIRYDATE_ERROR = 4;

    /** 例外種別 : パラメータエラー */
    public static final int TYPE_PARAMETER_ERROR = 5;

    /** 例外種別 : サイト運用エラー */
    public static final int TYPE_SITE_OPERATION_ERROR = 6;

    /** 例外種別 : FeliCa未空き */
    public static final int TYPE_FELICA_NOT_EMPTY = 7;

    /** 例外種別 : 通常メンテナンス */
    public static final int TYPE_FN_MAINTENANCE_NORMAL = 8;

    /** 例外種別 : ネットワークエラー */
    public static final int TYPE_FN_NETWORK_ERROR = 9;

    /** 例外種別 : システムエラー */
    public static final int TYPE_FN_SYSTEM_ERROR = 10;

    /** 例外種別 : ネットワーク混雑 */
    public static final int TYPE_FN_CONGESTION = 11;

    /** 例外種別 : 非定期メンテナンス */
    public static final int TYPE_FN_MAINTENANCE_NON_SCHEDULE = 12;

    /** 例外種別 : システムエラー(FeliCa以外の例外) */
    public static final int TYPE_SYSTEM_ERROR = 999;

    /** mType */
    private int mType;

    /**
     * コンストラクタ
     * @param type 例外種別
     */
    public USJFelicaException(int type) {
        mType = type;
    }

    /**
     * 例外種別を取得する
     * @return 例外種別
     */
    public int getType() {
        return mType;
    }
}
