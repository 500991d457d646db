/*
 * Mutable holder for the four string values an AR API call reads; the fields start as null and the
 * setters store what they are given unchanged, so a caller must set a non-empty user code or
 * executeApi returns false without sending anything.
 */
package jp.co.telmevik.common.utils;

/** ARアプリAPIのパラメータ値格納クラス */
public class ArApiParameter {

    /** ユーザーコード */
    private String userCode;

    /** 登録ID */
    private String regstrationId;

    /** アプリID */
    private String appId;

    /** 配信種別 */
    private String deliveryType;


    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getRegstrationId() {
        return regstrationId;
    }

    public void setRegstrationId(String regstrationId) {
        this.regstrationId = regstrationId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }
}
