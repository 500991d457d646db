package com.zenlabex.uiif.utility;

/**
 * Consts<br>
 * 定数定義<br>
 */
public final class Consts {

    private Consts() {
    }

    /**
     * アプレット関連定数<br>
     * COMMAND は APDU ヘッダ（CLA INS P1 P2）の GET DATA、TAG は応答 TLV の 2 バイトタグ（P1 P2 と同じ）。<br>
     * 実機アプレットのタグ値は不明のため、この定数で定める。<br>
     */
    public static final class Appli {

        private Appli() {
        }

        /** Issuer Security Domain AID (GlobalPlatform) */
        public static final byte[] ISD_AID = { (byte) 0xA0, 0x00, 0x00, 0x01, 0x51, 0x00, 0x00, 0x00 };

        /** 電子マネーID（16 バイト）取得コマンド */
        public static final byte[] ELECTRONIC_MONEY_COMMAND = { (byte) 0x80, (byte) 0xCA, (byte) 0xDF, 0x20 };
        /** 電子マネーID タグ */
        public static final byte[] ELECTRONIC_MONEY_TAG = { (byte) 0xDF, 0x20 };

        /** 鍵バージョン（1 バイト）取得コマンド */
        public static final byte[] KEY_VERSION_COMMAND = { (byte) 0x80, (byte) 0xCA, (byte) 0xDF, 0x21 };
        /** 鍵バージョン タグ */
        public static final byte[] KEY_VERSION_TAG = { (byte) 0xDF, 0x21 };

        /** アプレットバージョン（1 バイト）取得コマンド */
        public static final byte[] APPLET_VERSION_COMMAND = { (byte) 0x80, (byte) 0xCA, (byte) 0xDF, 0x22 };
        /** アプレットバージョン タグ */
        public static final byte[] APPLET_VERSION_TAG = { (byte) 0xDF, 0x22 };
    }
}
