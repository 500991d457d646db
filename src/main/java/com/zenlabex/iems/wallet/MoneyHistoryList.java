package com.zenlabex.iems.wallet;

import java.util.ArrayList;

/**
 * 金額履歴情報のリストを格納するクラスです。<br>
 * 本クラスはArrayListを継承しています。
 *
 * @param <E> E 金額情報のクラス
 */
public class MoneyHistoryList<E> extends ArrayList<E> {
    /**
     * 最後に取得した履歴情報の日付
     */
    private String mToken;

    /**
     * @param token 最後に取得した履歴情報の日付(トークン)
     */
    public MoneyHistoryList(String token) {
        this.mToken = token;
    }

    /**
     * 最後に取得した履歴情報の日時を取得します。
     *
     * @return 最後に取得した履歴情報の日時(token)
     */
    public String getToken() {
        return mToken;
    }
}
