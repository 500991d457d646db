package com.zenlabex.iems.wallet;

import android.graphics.Bitmap;

/**
 * バーコード情報のクラスです。
 */
public class Barcode {
    // バーコード値1（左側） .
    private String mNumber1;
    // バーコード値2（右側） .
    private String mNumber2;
    // バーコードイメージ1（左側） .
    private Bitmap mImage1;
    // バーコードイメージ2（右側） .
    private Bitmap mImage2;
    // Barcodeの表示期間（秒） .
    private int mPeriod;

    /**
     * @param number1
     *            バーコード値1（左側）
     * @param image1
     *            バーコードイメージ1（左側）
     * @param number2
     *            バーコード値2（右側）
     * @param image2
     *            バーコードイメージ2（右側）
     * @param period
     *            Barcodeの表示期間（秒）
     */
    protected Barcode(String number1,
                      Bitmap image1,
                      String number2,
                      Bitmap image2,
                      int period) {
        this.mNumber1 = number1;
        this.mNumber2 = number2;
        this.mImage1 = image1;
        this.mImage2 = image2;
        this.mPeriod = period;
    }

    /**
     * バーコード値1（左側）を取得します。
     * 
     * @return バーコード値1（左側）
     */
    public String getNumber1() {
        return mNumber1;
    }

    /**
     * バーコード値2（右側）を取得します。
     * 
     * @return バーコード値2（右側）
     */
    public String getNumber2() {
        return mNumber2;
    }

    /**
     * バーコードイメージ1（左側）を取得します。
     * 
     * @return バーコードイメージ1（左側）
     */
    public Bitmap getImage1() {
        return mImage1;
    }

    /**
     * バーコードイメージ2（右側）を取得します。
     * 
     * @return バーコードイメージ2（右側）
     */
    public Bitmap getImage2() {
        return mImage2;
    }

    /**
     * Barcodeの表示期間（秒）を取得します。
     * 
     * @return Barcodeの表示期間（秒）
     */
    public int getPeriod() {
        return mPeriod;
    }

}
