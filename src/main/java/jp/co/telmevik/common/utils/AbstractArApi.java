/*
 * Base type whose executeApi sends one AR server request described by an ArApiParameter.
 */
package jp.co.telmevik.common.utils;

public abstract class AbstractArApi {

    /** ARサーバのAPIを実行 */
    public abstract Boolean executeApi(ArApiParameter parameter);
}
