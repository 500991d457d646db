/*
 * Scans a QR code, either live from the camera preview or from an image picked from the device,
 * checks it against a ticket server, asks the user to name the admission ticket, and returns the
 * result as JSON to the calling activity. Camera frames flow through the barcode detector into
 * detectorProcessor, and picked images pass through getPathFromUri, createBitmap and a one-off
 * detector; both paths end in processBarcode. processBarcode rejects codes that are already
 * registered, then validateAdmission posts the code in the background and checkAdmissionStatus
 * filters the reply. The shared detected flag blocks further camera detections while one code is
 * being handled, and error or cancel dialogs clear it so scanning resumes. Errors raised on
 * background threads reach the screen through showError, which posts to handler.
 */
package jp.co.telmevik.guideapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.common.CameraSource;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.sensing.RetrofitGenerator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 入場券リーダークラス
 */
public class AdmissionReaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to Logger when restarting the camera in onResume fails.
     */
    private static final String TAG = "AdmissionReaderActivity";

    static final String PREF_NAME = "USJ_ATT";
    /**
     * Request code that ties the image picker started in onClick to its result in
     * onActivityResult.
     */
    private static final int READ_REQUEST_CODE = 1;

    // ログ記録時の定数
    private static final int FROM_CAMERA = 1;
    /**
     * FROM_CAMERA and FROM_LIBRARY record where a code came from; processBarcode uses them only to
     * choose the log event id.
     */
    private static final int FROM_LIBRARY = 2;

    /**
     * Built on demand by setupCameraSource, then released and set to null in onPause and
     * surfaceDestroyed, so every use must allow for it being rebuilt or absent.
     */
    private CameraSource cameraSource;

    private SurfaceView surfaceView;
    /**
     * True between the surface callbacks surfaceCreated and surfaceDestroyed; onResume starts the
     * camera only while it holds, because the camera needs a live holder.
     */
    private boolean surfaceCreated = false;
    /**
     * Set by the first camera detection and cleared only by the Cancel button of the name dialog
     * or the OK of an error dialog. While it is true, new camera frames are ignored, so one code
     * leads to one dialog.
     */
    private boolean detected = false;

    private TextView naviTitle;
    private ImageView closeButton;
    private ImageView cancelButton;
    private ImageView lightButton;
    private ImageView selectLibraryButton;
    private RelativeLayout buttonLayout;

    /**
     * Created on first use by getLogMaker.
     */
    private LogMaker logMaker = null;

    /**
     * 画面描画開始日時
     */
    private DateTime startDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, because Android throws once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.admission_reader_layout);
        setViews();

        //日時を取得
        DateTimeZone jst = DateTimeZone.forID("Asia/Tokyo");
        // Start of the elapsed time written into the registration log. The OK handler of the name
        // dialog measures whole seconds from this point in Asia/Tokyo time.
        startDate = new DateTime(jst);
    }

    /**
     * Binds the layout views, hooks up the surface callback that drives the camera, and routes all
     * four buttons to onClick.
     */
    private void setViews() {
        surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        // The camera starts from surfaceCallback once the surface exists, not from onCreate.
        surfaceView.getHolder().addCallback(surfaceCallback);

        naviTitle = (TextView) findViewById(R.id.navi_title);
        naviTitle.setText(R.string.nbticket_qr_reader_title);

        closeButton = (ImageView) findViewById(R.id.reader_close);
        closeButton.setOnClickListener(this);
        cancelButton = (ImageView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        lightButton = (ImageView) findViewById(R.id.lightButton);
        lightButton.setOnClickListener(this);
        selectLibraryButton = (ImageView) findViewById(R.id.selectLibraryButton);
        selectLibraryButton.setOnClickListener(this);

        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the surface does not exist yet, so nothing starts here and
        // surfaceCallback.surfaceCreated does the work. After a pause the camera was released, so
        // it is rebuilt and restarted on the surface that is still live.
        if (surfaceCreated) {
            if (cameraSource == null)
                setupCameraSource();
            startCameraSource(surfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera on every pause and sets the field to null, so onResume or the next
        // surfaceCreated builds a new one.
        if (cameraSource != null) {
            cameraSource.stop();
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Receives results from the QR detector that setupCameraSource attaches to the camera source.
     */
    private Detector.Processor<Barcode> detectorProcessor = new Detector.Processor<Barcode>() {
        @Override
        public void release() {
        }

        @Override
        public void receiveDetections(Detector.Detections<Barcode> detections) {
            // Frames that arrive while a code is being validated or a dialog is open are dropped.
            if (detected) {
                return;
            }
            // Only the first detected item is used. detected is set before processBarcode and the
            // loop breaks after one pass, so an empty detection result leaves detected unchanged.
            for (int i = 0; i < detections.getDetectedItems().size(); ++i) {
                detected = true;

                int key = detections.getDetectedItems().keyAt(i);
                Barcode barcode = detections.getDetectedItems().get(key);
                processBarcode(barcode, FROM_CAMERA);
                break;
            }
        }
    };

    /**
     * Ties the camera's lifetime to the preview surface. The camera starts with the surface, the
     * view is resized to the preview aspect ratio, and the camera is released when the surface
     * goes away.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                surfaceCreated = true;
                if (cameraSource == null)
                    setupCameraSource();
                // If setup or start throws, a dialog that cannot be cancelled closes the screen,
                // since scanning cannot continue without the camera.
                cameraSource.start(holder);
            } catch (Exception e) {
                new AlertDialog.Builder(AdmissionReaderActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.nbticket_tck110_camera_error)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // getPreviewSize may return null before a size has been chosen; in that case the
            // layout is left as it is.
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                // The camera reports a landscape size, so width and height are swapped to match
                // the portrait screen.
                int previewWidth = size.getHeight();
                int previewHeight = size.getWidth();
                // Scales the view so the preview covers the whole surface with its aspect ratio
                // kept, overflowing on one side. Example: a 1280x720 preview becomes 720 wide by
                // 1280 high. On a 1080x2160 surface, 1280/720 ≈ 1.78 is not above 2.0, so the
                // height stays 2160 and the width becomes 2160*720/1280 = 1215.
                if (previewHeight / (float) previewWidth > height / (float) width) {
                    params.width = width;
                    params.height = width * previewHeight / previewWidth;
                } else {
                    params.width = height * previewWidth / previewHeight;
                    params.height = height;
                }
                surfaceView.setLayoutParams(params);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clears the flag first so a later onResume does not try to start the camera on a dead
            // holder.
            surfaceCreated = false;
            if (cameraSource != null) {
                cameraSource.stop();
                cameraSource.release();
                cameraSource = null;
            }
        }
    };

    /**
     * Builds a detector that reads only QR codes and feeds detectorProcessor, plus a camera source
     * with continuous video autofocus.
     */
    private void setupCameraSource() {
        BarcodeDetector detector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();
        detector.setProcessor(detectorProcessor);
        // Reads the surface view's current size, so this must run after the view is laid out, as
        // it does in surfaceCreated or a later onResume.
        int displayWidth = surfaceView.getWidth();
        int displayHeight = surfaceView.getHeight();
        // 縦向き表示のため、プレビューサイズは幅と高さを入れ替えて要求する
        cameraSource = new CameraSource.Builder(this, detector)
                .setRequestedPreviewSize(displayHeight, displayWidth)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                .setFacing(0)
                .build();
    }

    /**
     * Used from onResume. An IOException is only logged here, whereas surfaceCreated shows a
     * dialog and closes the screen.
     */
    private void startCameraSource(SurfaceHolder holder) {
        try {
            cameraSource.start(holder);
        } catch (IOException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * 読み取ったQRコード内の文字列で、入場予約券の有効性を確認
     * 有効時はユーザへ問い合わせを行う
     * 正しくを読み取れた場合は画面の終了、失敗時は画面表示の変更を行う
     *
     * @param barcode 読み取ったQRコード
     */
    private void processBarcode(final Barcode barcode, int from) {
        final String barcodeValue = barcode.rawValue;
        // A code that is already stored is reported at once, without contacting the server; OK on
        // that error clears detected so scanning resumes.
        if (VueBrowserFragment.isDuplicateAdmission(barcodeValue, this)) {
            showError(null, getString(R.string.nbticket_tck104_already_registered));
        } else {
            String qr = barcode.rawValue;
            // validateAdmission resolves with null when the ticket status is rejected and sets an
            // error for other failures. In both cases showError has already told the user, so the
            // continuation acts only on a non-null admission.
            validateAdmission(qr).continueWith(new Continuation<JsonObject, Void>() {
                @Override
                public Void then(Task<JsonObject> task) throws Exception {
                    if (task.getResult() != null) {
                        final JsonObject admission = task.getResult();
                        // The continuation is not bound to the UI thread, so the dialog is built
                        // inside handler.post.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                // The maximum name length comes from the default preferences, with
                                // 99 when unset; the same number is filled into the dialog
                                // message.
                                final int maxLength = sp.getInt("admission_maxlength", 99);
                                final EditText editView = new EditText(AdmissionReaderActivity.this);
                                InputFilter[] filters = new InputFilter[1];
                                filters[0] = new InputFilter.LengthFilter(maxLength);
                                editView.setFilters(filters);
                                // calcAdmissionInitialText of VueBrowserFragment supplies the
                                // default name.
                                editView.setText(VueBrowserFragment.calcAdmissionInitialText(admission, AdmissionReaderActivity.this));

                                AlertDialog alert = new AlertDialog.Builder(AdmissionReaderActivity.this)
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setTitle(getString(R.string.nbticket_qr_name_title))
                                        .setMessage(String.format(getString(R.string.nbticket_qr_name_message), maxLength))
                                        .setView(editView)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                Gson gson = new Gson();
                                                // The returned JSON renames admissionstatus to
                                                // status and copies the validity and age fields
                                                // unchanged from the server reply. The caller reads
                                                // it from the NEW_ADMISSION extra.
                                                JsonObject newAdmission = new JsonObject();
                                                newAdmission.addProperty("name", editView.getText().toString());
                                                newAdmission.addProperty("qrcode", barcodeValue);
                                                newAdmission.add("status", admission.get("admissionstatus"));
                                                newAdmission.add("validflag", admission.get("validflag"));
                                                newAdmission.add("agedivision", admission.get("agedivision"));
                                                newAdmission.add("validstartdate", admission.get("validstartdate"));
                                                newAdmission.add("validenddate", admission.get("validenddate"));
                                                String admissionJson = gson.toJson(newAdmission);
                                                Intent intent = new Intent();
                                                intent.putExtra("NEW_ADMISSION", admissionJson);

                                                // Runs only on OK, so a cancelled dialog leaves the
                                                // counter untouched.
                                                VueBrowserFragment.incrementAdmissionCounter(admission, AdmissionReaderActivity.this);

                                                //ログ記録
                                                //■種別
                                                String event_category = "7";          //予約券
                                                String function_calling = "UI66";
                                                String event_id = null;
                                                // 登録/解除 + カメラ/ライブラリ
                                                int admissionstatus = admission.get("admissionstatus").getAsInt();
                                                if (from == FROM_CAMERA) {
                                                    if (admissionstatus == 1) {
                                                        event_id = "EV034";     //カメラ_登録
                                                    } else {
                                                        event_id = "EV033";     //カメラ_解除
                                                    }
                                                } else {  // FROM_LIBRARY
                                                    if (admissionstatus == 1) {
                                                        event_id = "EV036";     //ライブラリ_登録
                                                    } else {
                                                        event_id = "EV035";     //ライブラリ_解除
                                                    }
                                                }
                                                //■event_info
                                                int NumAdDelete = VueBrowserFragment.getAdmissionsCount(AdmissionReaderActivity.this) + 1;      //登録枚数
                                                String strStartDate = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(startDate);
                                                DateTimeZone jst = DateTimeZone.forID("Asia/Tokyo");
                                                DateTime endDate = new DateTime(jst);
                                                String strEndDate = DateTimeFormat.forPattern("yyyyMMddHHmmss").print(endDate);
                                                //秒
                                                Duration duration = new Duration(startDate, endDate);
                                                // Whole seconds from onCreate to this tap;
                                                // getStandardSeconds drops any fraction.
                                                int intSpeedSec = (int) duration.getStandardSeconds();

                                                // The event info reads count-start-end-seconds. For
                                                // example, with two stored tickets and 45 seconds on
                                                // screen it reads 3-<start as
                                                // yyyyMMddHHmmss>-<end>-45.
                                                String strEventInfo = String.format(Locale.JAPAN, "%d-%s-%s-%d", NumAdDelete, strStartDate, strEndDate, intSpeedSec);
                                                getLogMaker().logInfo(event_category, function_calling, event_id, strEventInfo);

                                                // Returns RESULT_OK with the new admission and
                                                // finishes the activity.
                                                close(intent);
                                            }
                                        })
                                        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Cancel clears detected so camera scanning resumes;
                                                // nothing is returned or logged.
                                                detected = false;
                                            }
                                        })
                                        .setCancelable(false)
                                        .create();
                                // Opens the soft keyboard once the dialog is visible so the name
                                // can be typed at once.
                                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        InputMethodManager imm = (InputMethodManager) AdmissionReaderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            imm.showSoftInput(editView, 0);
                                        }
                                    }
                                });
                                alert.show();
                                // The dialog's buttons exist only after show, which is why this
                                // lookup and the watcher come after alert.show().
                                final Button OKButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                editView.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        // After each edit, OK is disabled while the name field is
                                        // empty and enabled otherwise.
                                        if (editable.length() == 0) {
                                            OKButton.setEnabled(false);
                                        } else {
                                            OKButton.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    return null;
                }
            });
        }
    }

    /**
     * ロガーを取得。未生成の場合は作成する。
     *
     * @return ロガー
     */
    @Override
    public LogMaker getLogMaker() {
        // Created once, on the first call, with the application context and reused afterwards.
        if (logMaker == null) {
            logMaker = new LogMaker(getApplicationContext());
        }
        return logMaker;
    }

    @Override
    public void onClick(View view) {
        // The close and cancel buttons both leave with RESULT_CANCELED.
        if (view.equals(closeButton) || view.equals(cancelButton)) {
            close();
        } else if (view.equals(lightButton)) {
            // Toggles the flash based on its current mode: torch switches to off, and any other
            // mode switches the torch on.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(cameraSource.getFlashMode())) {
                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
        } else if (view.equals(selectLibraryButton)) {
            Intent intent;
            // Before KitKat the generic content picker is used. From KitKat on, the document
            // picker is limited to openable files, whose URIs getPathFromUri resolves through
            // DocumentsContract.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            intent.setType("image/*");
            startActivityForResult(intent, READ_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled; a cancelled pick or missing data does nothing and
        // camera scanning continues.
        if (requestCode == READ_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String path = getPathFromUri(this, uri);
                // A URI that cannot be turned into a file path shows a dialog whose OK does
                // nothing, leaving the screen open.
                if (path == null) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.nbticket_tck111_library_error)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    // Downsamples the image toward a 200-pixel target before detection to limit
                    // memory use.
                    Bitmap bitmap = createBitmap(path, 200, 200);
                    if (bitmap == null) {
                        showError(null, getString(R.string.nbticket_tck111_library_error));
                        return;
                    }
                    // A separate detector handles the still image, since the camera's detector
                    // feeds detectorProcessor.
                    BarcodeDetector detector = new BarcodeDetector.Builder(this)
                            .setBarcodeFormats(Barcode.QR_CODE)
                            .build();
                    Frame frame = null;
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        // A missing orientation tag makes parseInt throw, and an unreadable file
                        // makes ExifInterface throw; both fall back to the unrotated frame in the
                        // catch. Mirrored orientations get the nearest rotation: transverse is
                        // treated as 90 and transpose as 270.
                        switch (Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                frame = new Frame.Builder().setBitmap(bitmap).setRotation(Frame.ROTATION_90).build();
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                frame = new Frame.Builder().setBitmap(bitmap).setRotation(Frame.ROTATION_270).build();
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                frame = new Frame.Builder().setBitmap(bitmap).setRotation(Frame.ROTATION_180).build();
                                break;
                            default:
                                frame = new Frame.Builder().setBitmap(bitmap).build();
                                break;
                        }
                    } catch (Exception e) {
                        frame = new Frame.Builder().setBitmap(bitmap).build();
                    }
                    SparseArray<Barcode> barcodes = detector.detect(frame);
                    // Only the first code in the image is handled. It takes the same
                    // processBarcode path as a camera scan but is logged as a library event.
                    if (barcodes.size() > 0) {
                        Barcode barcode = barcodes.valueAt(0);
                        processBarcode(barcode, FROM_LIBRARY);
                    } else {
                        // 失敗をログに落とす
                        final TaskCompletionSource<JsonObject> tcs = new TaskCompletionSource<>();
                        // When no code is found, the failure is reported on a background thread to
                        // the same endpoint, with NOT_DETECT_QRCODE in place of a code; the reply
                        // and any exception are ignored.
                        NumberedTicketService service = createNumberedTicketService(Constants.NUMBERED_TICKET_HOST);
                        final Call<String> responseCall = service.validateAdmissions("0", LogSender.loadUserCodeFromPrefs(this), "NOT_DETECT_QRCODE");
                        Callable<Void> doFetchAdmissionQR = new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                try {
                                    responseCall.execute();
                                } catch (Exception e) {
                                }
                                return null;
                            }
                        };
                        Task.callInBackground(doFetchAdmissionQR);
                        tcs.getTask();

                        // The error dialog appears at once, without waiting for the report call.
                        showError(null, getString(R.string.nbticket_tck109_invalid));
                    }
                }
            }
        }
    }

    /**
     * Decodes only the bounds first, then picks a power-of-two sample size that keeps the image at
     * or above the target along the tighter side. Example: for 4000x3000 at 200x200, scaleW is
     * 0.05 and scaleH about 0.067, so the height is used. Halving 3000 gives 1500, 750, 375, then
     * 187 at sample 16; this is stepped back to 8, which decodes to about 500x375.
     */
    public static Bitmap createBitmap(String path, int w, int h) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        Bitmap result;
        // Images smaller than the target on either side are decoded at full size, as are files
        // whose bounds could not be read. The caller handles a null from that decode.
        if (opt.outWidth >= w && opt.outHeight >= h) {
            float scaleW = (float) w / (float) opt.outWidth;
            float scaleH = (float) h / (float) opt.outHeight;
            int scale = (scaleW > scaleH) ? w : h;
            int fullscale = (scaleW > scaleH) ? opt.outWidth : opt.outHeight;
            int sampleSize = 1;
            while (fullscale > scale) {
                sampleSize *= 2;
                fullscale /= 2;
            }
            // The loop stops one halving past the target, so the last doubling is undone to stay
            // above it; a sample size of 1 needs no step back.
            if (sampleSize != 1) {
                sampleSize /= 2;
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = sampleSize;
            result = BitmapFactory.decodeFile(path, opt);
        } else {
            result = BitmapFactory.decodeFile(path);
        }
        return result;
    }

    @SuppressLint("NewApi")
    public String getPathFromUri(final Context context, final Uri uri) {
        String filePath = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // External storage document ids have the form volume:relative-path. primary maps
                // to the external storage directory, and any other volume maps to a folder under
                // /storage.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    filePath = "/storage/" + type + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download document id must be numeric to build a downloads content URI; a
                // non-numeric id yields null.
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids have the form kind:row-id, and the row id is looked up by _id
                // in the external files table.
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = MediaStore.Files.getContentUri("external");
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Queries only the _data column and returns the first row's value, or null when there is no
     * cursor or no row; the cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider has no _data column; the exception
                // reaches the caller after the cursor is closed.
                final int cindex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(cindex);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private void close() {
        close(null);
    }

    /**
     * A non-null intent means a confirmed ticket and gives RESULT_OK; otherwise the result is
     * RESULT_CANCELED. The activity finishes in both cases.
     */
    private void close(Intent intent) {
        if (intent != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Posts the QR text to the ticket server on a background thread and returns a task that the
     * callable completes. The terminal division is sent as "0" and the terminal id is the user
     * code from preferences.
     */
    private Task<JsonObject> validateAdmission(final String admissionqr) {
        final TaskCompletionSource<JsonObject> tcs = new TaskCompletionSource<>();
        NumberedTicketService service = createNumberedTicketService(Constants.NUMBERED_TICKET_HOST);
        final Call<String> responseCall = service.validateAdmissions("0", LogSender.loadUserCodeFromPrefs(this), admissionqr);
        Callable<Void> doFetchAdmissionQR = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    Response<String> responseBody = responseCall.execute();
                    // Reply handling: statuscode -1 means an unexpected error and -2 means
                    // maintenance, while any other code reads the first entry of admissions. A
                    // missing statuscode or a first entry that is not an object falls through to
                    // the unexpected error below.
                    if (responseBody.isSuccessful()) {
                        String _body = responseBody.body();
                        Gson gson = new Gson();
                        JsonObject jsonObj = gson.fromJson(_body, JsonObject.class);
                        JsonElement status = jsonObj.get("statuscode");
                        if (status != null) {
                            if (status.getAsInt() == -1) {
                                showError(null, getString(R.string.nbticket_err999_unexpected));   //予期せぬエラー
                                tcs.setError(null);
                                return null;
                            } else if (status.getAsInt() == -2) {
                                showError(null, getString(R.string.nbticket_tck001_maintenance));   //メンテナンス中
                                tcs.setError(null);
                                return null;
                            } else {
                                JsonArray admissionsArray = jsonObj.getAsJsonArray("admissions");
                                // An empty admissions array is treated as an unexpected error.
                                if (admissionsArray.size() == 0) {
                                    showError(null, getString(R.string.nbticket_err999_unexpected));   //予期せぬエラー
                                    tcs.setError(null);
                                    return null;
                                }
                                JsonElement admissionElement = admissionsArray.get(0);
                                if (admissionElement.isJsonObject()) {
                                    JsonObject admission = admissionElement.getAsJsonObject();
                                    boolean bStatus = checkAdmissionStatus(admission);
                                    // An admission that fails checkAdmissionStatus resolves with a
                                    // null result rather than an error, and shows its own message;
                                    // the caller's continuation then sees no admission.
                                    if (!bStatus) {
                                        // ステータス異常
                                        showError(null, getString(R.string.nbticket_tck105_invalid));
                                        tcs.setResult(null);
                                        return null;
                                    } else {
                                        tcs.setResult(admission);
                                    }
                                    return null;
                                }
                            }
                        }
                        showError(null, getString(R.string.nbticket_err999_unexpected));   //予期せぬエラー
                        tcs.setError(null);
                    } else {
                        // For a non-2xx reply, the error body text becomes the task's exception
                        // message.
                        showError(null, getString(R.string.nbticket_err901_network_error));   //通信エラー
                        tcs.setError(new RuntimeException(responseBody.errorBody().string()));
                    }
                } catch (Exception e) {
                    // Any exception, such as a parse failure, ends as an unexpected error.
                    // showError can be called from this background thread because it posts to
                    // handler.
                    showError(null, getString(R.string.nbticket_err999_unexpected));   //予期せぬエラー
                    tcs.setError(e);
                }
                return null;
            }
        };
        Task.callInBackground(doFetchAdmissionQR);

        return tcs.getTask();
    }

    /**
     * A ticket passes only when validflag is 1 and today's date in Asia/Tokyo, as a yyyyMMdd
     * number, is not after validenddate, so the end date itself still passes. Missing or
     * non-numeric fields throw, are caught, and give false.
     */
    private boolean checkAdmissionStatus(final JsonObject admission) {
        boolean status = false;
        try {
            int validflg = admission.get("validflag").getAsInt();
            if (validflg == 1) {
                DateTimeZone jst = DateTimeZone.forID("Asia/Tokyo");
                DateTime dtNow = new DateTime(jst);
                String strCurrent = DateTimeFormat.forPattern("yyyyMMdd").print(dtNow);
                long intCurrent = Long.parseLong(strCurrent);
                String strValidEndDate = admission.get("validenddate").getAsString();
                long intValidEndDate = Long.parseLong(strValidEndDate);
                if (intCurrent <= intValidEndDate) {
                    status = true;
                }
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Retrofit form POST to the admission check endpoint with three form fields. The reply is
     * typed as a String, which validateAdmission parses with Gson.
     */
    public interface NumberedTicketService {
        @FormUrlEncoded
        @POST("/ntktapi/admissionqrcheck.do")
        Call<String> validateAdmissions(@Field("termdivision") String termDivision,
                                        @Field("termid") String id,
                                        @Field("admissionqr") String admissionQR);
    }

    /**
     * Builds a new Retrofit instance from RetrofitGenerator's builder on every call.
     */
    private NumberedTicketService createNumberedTicketService(String baseUrl) {
        Retrofit.Builder restAdapter = RetrofitGenerator.getBuilder(baseUrl);
        Retrofit retrofit = restAdapter.build();
        return retrofit.create(NumberedTicketService.class);
    }

    /**
     * Created with the activity on the main thread, so its posts run on the main looper;
     * background callbacks use it to reach the UI.
     */
    Handler handler = new Handler();

    /**
     * Shows an alert that cannot be cancelled, on the main thread from any caller; its OK clears
     * detected so camera scanning resumes after any error.
     */
    public void showError(final String title, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(AdmissionReaderActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                detected = false;
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }
}
