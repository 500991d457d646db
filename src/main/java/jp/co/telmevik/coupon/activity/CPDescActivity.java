/*
 * Coupon detail screen. It receives a CPListData through the "imageData" extra, fills in the
 * title, term, remaining count and description, and asks CPUtils to fetch the coupon image, with
 * this activity registered as the listener that receives the bitmap. When the user sends a
 * passcode, it is checked for being empty, then with CPDataCheck.isHankaku, then for equality with
 * the coupon's passcode. A match decrements the remaining count in the stored JSON, logs EV017,
 * and shows a dialog whose OK closes the screen. Screen id UI34 is used for the resume log and for
 * background transitions.
 */
package jp.co.telmevik.coupon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import jp.co.telmevik.coupon.model.CPListData;
import jp.co.telmevik.coupon.model.CPPref;
import jp.co.telmevik.coupon.utils.CPDataCheck;
import jp.co.telmevik.coupon.utils.CPJsonParseUtils;
import jp.co.telmevik.coupon.utils.CPUtils;
import jp.co.telmevik.guideapp.R;

/**
 * クーポン詳細画面
 * 対応ログUI34
 */
public class CPDescActivity extends CPBaseActivity implements View.OnClickListener, CPUtils.CPRequestFinishedListener {

    private String TAG = "cpdesc";

    private ImageView btnBack;
    private Button btnSend;
    private TextView titleText;
    private TextView descText;
    private ImageView descImageView;
    private TextView termText;
    private TextView remainText;
    private EditText editText;
    private CPListData mData;

    /**
     * Result codes that showPassCodeDialog uses to pick the message and to decide whether OK
     * closes the screen.
     */
    private final int CP_PASSCODE_CORRECT = 0;
    private final int CP_PASSCODE_INCORRECT = -1;
    private final int CP_PASSCODE_NONE = -2;
    private final int CP_PASSCODE_HANKAKU = -3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Fields are read from it straight away, so the extra must be present.
        CPListData data = (CPListData) intent.getSerializableExtra("imageData");
        mData = data;

        setContentView(R.layout.cp_desc);

        /* 戻るボタンのイベントを設定 */
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.textView_desc_title);
        titleText.setText(data.getTitle());

        termText = (TextView) findViewById(R.id.textView_term);
        termText.setText(data.getTerm());

        remainText = (TextView) findViewById(R.id.textView_remaincount);
        String strRemainCount;
        // -1 means no limit; any other value is put into the format, so 3 shows str_cp_list_remain
        // with 3.
        if (data.getRemainCount() == -1) {
            strRemainCount = getString(R.string.str_cp_list_noLimit);
        } else {
            strRemainCount = getString(R.string.str_cp_list_remain, data.getRemainCount());
        }
        remainText.setText(strRemainCount);

        descText = (TextView) findViewById(R.id.textView_desc);
        descText.setText(data.getDescription());

        descImageView = (ImageView) findViewById(R.id.imageView_desc);
        // Kept hidden until an image callback supplies a bitmap.
        descImageView.setVisibility(ImageView.INVISIBLE);

        btnSend = (Button) findViewById(R.id.buttonSend);
        btnSend.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.editTextView_cp_send);
        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //エンターキーが押された場合
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    onEnter();
                    return true;
                }
                return false;
            }
        });


        // Started after the views are bound, because the callbacks write to descImageView.
        sendRequestImage(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Log Start");
        getLogMaker().logInfo("6", "UI34", "EV006");
        Log.d(TAG, "Log Finish");
    }

    /**
     * キーボードのエンターで呼ばれる
     */
    public void onEnter() {

        // Enter only hides the keyboard; the passcode is checked only through btnSend.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // hide the softkeyboard
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);;
    }


    @Override
    public void onClick(View v) {

        if (v == btnBack) {
            finish();
        }

        if (v == btnSend) {

            String couponDateId = String.valueOf(mData.getDataId());
            String passCode = mData.getPasscode();
            String inputCode = editText.getText().toString();

            // The order matters: an empty input gets the NONE message, input rejected by isHankaku
            // gets HANKAKU, and only the remaining input is compared.
            if (editText.getText().length() == 0) {
                showPassCodeDialog(CP_PASSCODE_NONE);
            } else if(!CPDataCheck.isHankaku(inputCode)) {
                showPassCodeDialog(CP_PASSCODE_HANKAKU);
            } else {
                // Exact, case-sensitive comparison with the coupon's passcode.
                if (passCode.equals(inputCode)) {
                    // The count is decremented before the dialog. The log joins the data id and
                    // passcode with a colon, so id 12 and passcode "abc" give "12:abc".
                    decreaseRemainCount();
                    showPassCodeDialog(CP_PASSCODE_CORRECT);

                    //ログ出力 パスコード入力ログ
                    Log.d(TAG, "Log Start");
                    getLogMaker().logInfo("6", "UI34", "EV017", couponDateId + ":" + passCode);
                    Log.d(TAG, "Log Finish");
                } else {
                    showPassCodeDialog(CP_PASSCODE_INCORRECT);
                }
            }
        }
    }

    private void showPassCodeDialog(final int passCodeState) {

        // Stays null only for a state other than the four constants, which onClick never passes.
        String str = null;
        if (passCodeState == CP_PASSCODE_CORRECT) {
            // 正しいパスコードが入力された場合
            str = getString(R.string.CP_LOG_INF_CP_PASSCODE_CORRECT);
        } else if (passCodeState == CP_PASSCODE_HANKAKU) {
            // 半角以外の文字が入力された場合
            str = getString(R.string.ERR_CP_PASSCODE_HANKAKU);
        } else if (passCodeState== CP_PASSCODE_INCORRECT) {
            // 間違ったパスコードが入力された場合
            str = getString(R.string.ERR_CP_PASSCODE_INCORRECT);
        } else if (passCodeState== CP_PASSCODE_NONE) {
            // パスコード未入力
            str = getString(R.string.ERR_CP_PASSCODE_NONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(CPDescActivity.this).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK" , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a correct passcode closes the screen; the other states just close the
                // dialog so the user can try again.
                if (passCodeState == CP_PASSCODE_CORRECT) {
                    // 正しいPASSCODEが入力された場合
                    finish();
                }
            }
        });

        dialog.setMessage(str);
        //ダイアログ外タッチを無効にする。
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void decreaseRemainCount() {

        int remainCount = mData.getRemainCount();
        // The count never drops below zero: 1 becomes 0, 0 stays 0, and -1 (no limit) stays -1
        // because the check fails.
        if (remainCount >= 1) {
            remainCount = remainCount - 1;
        }
        CPJsonParseUtils.deacreaseCountInJson(this, remainCount, mData.getDataId());
    }

    public void sendRequestImage(CPListData data) {
        CPPref pref = new CPPref(this);
        String contentUrl = pref.read("contentserverurl", "url");
        // Both read values must be numeric strings, or parseInt throws and the screen fails during
        // onCreate.
        int appId = Integer.parseInt(pref.read("applicationid", "appid"));
        int contentsId = Integer.parseInt(data.getContentsId());
        String path = data.getPath();
        int dataId = data.getDataId();
        String imageId = data.getResourcePath();

        // The listener is set on CPUtils statically, so results go to the activity that registered
        // last.
        CPUtils.setListener(this);
        CPUtils.requestImageInfoInCoupon(this, contentUrl, appId, contentsId, path, dataId,imageId, "UI34");
    }

    /**
     * クーポン画像保存用 CPRequestFinishedListenerインターフェース実装
     * */
    @Override
    public void cpRequestFinished(int requestType, Map<String, Object> info) {

        // On an image error, it returns without touching the view, which stays invisible.
        if (requestType == CPUtils.CPError_CouponImage) {
            // nothing to do
            return;
        }

        Bitmap resultmap = (Bitmap) info.get("BITMAP");
        CPPref pref = new CPPref(this);
        int appId = Integer.parseInt(pref.read("applicationid", null));
        int contentsId = Integer.parseInt(mData.getContentsId());
        String path = mData.getPath();
        String imageId = mData.getResourcePath();

        // The parts are joined without separators: appId 1, contentsId 23, path "p" and imageId
        // "x" give "CP_BITMAP_123px".
        String bitmapName = "CP_BITMAP_" + appId + contentsId + path + imageId;

        // Saves the bitmap only when no file with that name exists yet; the view is updated either
        // way.
        if(!CPUtils.existFile(this, bitmapName))
            CPUtils.saveImageData(this, resultmap, bitmapName);
        descImageView.setImageBitmap(resultmap);
        descImageView.setVisibility(ImageView.VISIBLE);
    }

    /**
     * クーポン画像取得用 CPRequestFinishedListenerインターフェース実装
     * */
    @Override
    public void cpRequestImageFinished(int requestType, Map<String, Object> info) {
        Bitmap resultmap = (Bitmap) info.get("BITMAP");

        // A null bitmap keeps the image hidden instead of showing an empty view.
        if (null == resultmap) {
            descImageView.setVisibility(ImageView.INVISIBLE);
        } else {
            descImageView.setImageBitmap(resultmap);
            descImageView.setVisibility(ImageView.VISIBLE);
        }
    }

    @Override
    protected void onGoBackground() {
        // The id is set before delegating to the base class, so it is in place when that class's
        // background handling runs.
        setViewId("UI34");
        super.onGoBackground();
    }

    @Override
    protected void onRestartFromBackground() {
        // Same as onGoBackground: the id is set before the base class handles the return from
        // background.
        setViewId("UI34");
        super.onRestartFromBackground();
    }

}
