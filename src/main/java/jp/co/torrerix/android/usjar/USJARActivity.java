/*
 * Runs a rear-camera AR screen that picks which overlay content to show from the device's GPS
 * position and lets the user save and share photos with the overlay drawn in. onCreate loads the
 * config properties and the HTTP connector. onResume rebuilds the whole view tree in setUI and
 * then signs in or creates an account. The connector answers through callbacks: account creation
 * leads to login, login leads to setupGPS, and the first location fix triggers one doDrive
 * request. Its coordinate list lets ContentDistinguisher map each later fix to a content id for
 * updateContent. That content is either a list of 2D bitmap overlays drawn by BitmapAnimationView
 * or one 3D container hung under objectNode and rendered in the GL callback. The ready flag is
 * shared by the shutter, the AR toggle and the capture and dialog callbacks, so that only one
 * capture is in flight at a time.
 */
package jp.co.torrerix.android.usjar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import jp.co.torrerix.android.usjar.objects.GateTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.JawsTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.LogoBannerTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.MoppyTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.PeanutsTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.SanrioTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.Sesame2TargetImageContainer;
import jp.co.torrerix.android.usjar.objects.SesameTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.SnoopyTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.SunFairyTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.TargetImageContainer;
import jp.co.torrerix.android.usjar.objects.TargetImageContainer2;
import jp.co.torrerix.android.usjar.objects.UwlTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.UwrTargetImageContainer;
import jp.co.torrerix.android.usjar.objects.WoodpeckerTargetImageContainer;
import jp.co.torrerix.android.yo.util.BusyLayout;
import jp.co.torrerix.android.yo.util.MockEngine;
import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.widget.LabelImageView;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.torrerix.android.view.FitLayout;
import jp.torrerix.ar.ARView;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.ar.Image;
import jp.torrerix.cg.Node;
import jp.torrerix.cg.RenderUnit;
import jp.torrerix.math.Matrix4x4;

public class USJARActivity extends Activity implements LocationListener{

	
	// 基本設定
	public final static boolean DEBUG_MODE = false;			

	/**
	 * Starting value for contentIdForDebug; with 15 contents, 10 % 15 gives content id "10" when
	 * the debug path first runs.
	 */
	private static final int DEBUG_INITIAL_CONTENT_ID = 10;
	/**
	 * Modulus that wraps the debug content counter into ids "0" to "14"; for example, 15 % 15
	 * gives "0".
	 */
	private static final int NUMBER_OF_CONTENTS_FOR_DEBUG = 15;

	// ログ関係
	private LogMaker logMaker								= null;
	/**
	 * Not read in this class; the start-activity flag actually used lives on the application
	 * object.
	 */
	private boolean startActivityFlag						= false;
	private boolean isBackground							= false;
	

	// AR関係
	private BitmapAnimationView bitmapAnimationView;
	/**
	 * Camera preview plus GL surface; each frame's detection results are typed as a list of
	 * MockEngine.Result.
	 */
	private ARView<List<MockEngine.Result>> arView;
	private ImageView cancelButton;
	private ImageView shutterButton;
	private ImageView arOnOffButton;
	/**
	 * Detector built from the camera's properties in setUI; its results pass through adjuster
	 * before rendering.
	 */
	private MockEngine engine;
	private MockEngine.Adjuster adjuster;
	private CameraVideoStream videoStream;
	/**
	 * Scene graph root -> markerNode -> objectNode. The marker transform is set per detection
	 * result, and 3D content containers attach their nodes under objectNode.
	 */
	private Node rootNode;
	private Node markerNode;
	private Node objectNode;
	/**
	 * Gate for the shutter and AR toggle. It is cleared when a capture starts and set again by
	 * restart, onResume, the picture dialog (any choice or cancel) or a failed save.
	 */
	private boolean ready;

	/**
	 * 2D overlays currently shown by bitmapAnimationView and composited into saved photos; a new
	 * list is swapped in on every content change.
	 */
	private ArrayList<TargetImageContainer> targetImageList;
	/**
	 * Id of the content now displayed; "-1" means none, so any real id differs and forces a
	 * rebuild.
	 */
	private String currentContentId;
	/**
	 * The 3D content in use, or null when the current content is 2D-only or nothing; the render
	 * callback reads it on the GL thread.
	 */
	private TargetImageContainer2 currentTargetImageContainer;

	/**
	 * True while AR content follows location updates; when false, onLocationChanged still reports
	 * to the server but leaves the content alone.
	 */
	private boolean isArModeOn;
	private BusyLayout busyLayout;

	
	// オブジェクト関係
	private ContentDistinguisher contentDistinguisher;
	/**
	 * Width and height passed to every 2D overlay container; setUI sets them to screen width and
	 * width * 4 / 3.
	 */
	private int imageViewWidth;
	private int imageViewHeight;
	
	// 通信関係
	private Properties propertyFile;
	/**
	 * Builder and last shown dialog are reused by the network, server and GPS error paths; onPause
	 * dismisses whichever was shown last.
	 */
	private AlertDialog.Builder alertDialogBuilder;
	private AlertDialog alertDialog;
	/**
	 * Recorded in onResume; together with isGPSAvailable it decides whether turning AR back on
	 * replays a real location or falls back to debug content.
	 */
	private boolean isNetworkConnected = false;
	private USJHttpConnector httpConnecter;
	private String memberId;
	private SharedPreferences sharedPreference;

	// GPS関連
	private LocationManager locationManager;
	/**
	 * Best enabled provider from an empty Criteria; used only when AR is toggled back on to fetch
	 * a last known location.
	 */
	private String bestProvider_;
	private boolean isGPSAvailable = false;
	/**
	 * Ensures doDrive is sent once per resume, on the first non-null location; onResume resets it
	 * only when the network is connected.
	 */
	private boolean doDriveExecuted;
	/**
	 * Makes onLocationChanged skip the first fix after a resume for content selection, since it
	 * may be a stale last-known position.
	 */
	private boolean isFirstTimeToUpdateLocation;
	/**
	 * Last fix that was used to pick content; onDoDriveSuccess replays it once coordinates arrive.
	 */
	private Location currentLocation;

	private TextView textViewHttpConnection;
	private TextView textViewGps;
	
	// For Debug
	public static int contentIdForDebug;

	
	/**
	 * Public way to re-enable the shutter and AR toggle by setting ready back to true.
	 */
	public void restart(){
		ready = true;
		Logs.log("USJARActivity: restart");
	}
	
	/**
	 * Only delegates to Object.finalize and prints anything it throws instead of propagating it.
	 */
	protected void finalize(){
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the screen on while the camera is up, logs the screen-open event and builds the HTTP
	 * connector from the raw config resource. The same Properties object later supplies the dialog
	 * texts and every content id compared in updateContent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Resources resources = getResources();		
		sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

		getLogMaker().logInfo("6", "UI08", "EV006");
		
		try{
			propertyFile = new Properties();
			InputStream inputStream = resources.openRawResource(R.raw.config);
			propertyFile.load(inputStream);
			httpConnecter = new USJHttpConnector(this, propertyFile);
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		contentIdForDebug = DEBUG_INITIAL_CONTENT_ID;

	}
	/**
	 * When the application was flagged as backgrounded by onUserLeaveHint, the flag is cleared and
	 * a return-from-background event is logged; otherwise nothing happens.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Activtiyが復帰するとき(onStartが呼ばれる)に バックグラウンドで動作しているかチェック
		if (((UsjGuideApplication) UsjGuideApplication.getInstance()).isBackground()){
			
			((UsjGuideApplication) UsjGuideApplication.getInstance()).setBackground(false);
	
			// バックグラウンド動作から復帰時のログ収集処理
			logMaker.logInfo("7", "UI08", "EV004");
		}
	}
	
	/**
	 * Resets the per-session flags, rebuilds content state and the UI, then starts the server
	 * sequence. setUI must run before the network branch, because that branch writes to
	 * textViewHttpConnection, and before the lines at the end, which use arView. With a
	 * connection, a stored memberId leads to doLogin and no stored id leads to createAccount; both
	 * answer through the on*Success/Fail callbacks. Without one, a dialog offers the wireless
	 * settings. The camera stream is started last, after super.onResume.
	 */
	@Override
	public void onResume() {
		ready = true;
		isArModeOn = true;
		isFirstTimeToUpdateLocation = true;
		isGPSAvailable	= false;

		locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		bestProvider_ = locationManager.getBestProvider(criteria, true);
		
		contentDistinguisher = new ContentDistinguisher();
		resetContents();
		setUI();

		if(httpConnecter.isNetworkConnected(getApplicationContext())){
		
			doDriveExecuted = false;
			isNetworkConnected = true;

			if (sharedPreference.contains("memberId")){
				memberId = sharedPreference.getString("memberId", "");
				httpConnecter.doLogin(memberId);
			} else {
				httpConnecter.createAccount();
			}
			
		}else{									// ネットワークに接続されていない場合
			Logs.log("Network is not connected!!"); 
			isNetworkConnected = false;
			textViewHttpConnection.setText("Network is not connected.");

			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(propertyFile.getProperty("NetworkErrorMessage"));
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(propertyFile.getProperty("NetworkErrorGoToSettings"),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int id) {
						// 設定画面から無線を設定
									Intent callGPSSettingIntent = new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS);
											startActivity(callGPSSettingIntent);
								}
							});
			alertDialogBuilder.setNegativeButton(propertyFile.getProperty("NetworkErrorCancel"),
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
					}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();

      LogMaker.logError(getApplicationContext(), "UI08", "ネットワーク接続エラー");
		}
		super.onResume();
		arView.onResume();
		arView.getVideoStream().start();
	}

	/**
	 * Undoes onResume in reverse: it dismisses any open dialog, stops location callbacks and stops
	 * the camera stream before pausing the GL view, then pauses the activity.
	 */
	@Override
	public void onPause() {
		if(alertDialog != null){
			alertDialog.dismiss();
		}
		if(locationManager != null){
			locationManager.removeUpdates(this);
		}
		arView.getVideoStream().stop();
		arView.onPause();
		super.onPause();
	}

	/**
	 * Connector callback after createAccount; it stores the new user name and memberId so the next
	 * onResume logs in directly, then chains straight into doLogin.
	 */
	public void onCreateAccountSuccess(){
		Logs.log("Account created.");
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString("userName", httpConnecter.getUserName());
		editor.putString("memberId", httpConnecter.getMemberId());
		editor.commit();
		httpConnecter.doLogin(httpConnecter.getMemberId());
		
	}

	/**
	 * Shows the failure in the status text and the shared server-error dialog; no retry is
	 * attempted.
	 */
	public void onCreateAccountFail(){
		Logs.log("Could not create new account!!");
		textViewHttpConnection .setText("Could not create new account.");
		handleServerConnectionError();
	}
	
	/**
	 * Location tracking starts only after a successful login, so doDrive is never sent for an
	 * unauthenticated session.
	 */
	public void onLoginSuccess(){
		setupGPS();
	}

	/**
	 * Deletes the stored credentials, so the next onResume takes the createAccount path instead of
	 * retrying this memberId.
	 */
	public void onLoginFail(){
		Logs.log("Login failed!");
		Logs.log("Deleting UserName and MemberId.");
		
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.remove("userName");
		editor.remove("memberId");
		editor.commit();
		handleServerConnectionError();
	}

	/**
	 * Hands the server's coordinate list to the distinguisher and, if a fix was already used,
	 * replays it so content is chosen without waiting for the next location update.
	 */
	public void onDoDriveSuccess(){
		contentDistinguisher.setCoordinatesList(httpConnecter.getCoordinatesList());
		Logs.log("Coordinates data successfully received.");
		if(currentLocation != null){
			onLocationChanged(currentLocation);
		}
	}

	public void onDoDriveFail(){
		Logs.log("DoDrive failed!");
		handleServerConnectionError();
	}
	
	/**
	 * Common dialog for any server callback failure; it is skipped while arView is null, i.e.
	 * before setUI has run.
	 */
	private void handleServerConnectionError(){
		if(arView != null){
			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(propertyFile.getProperty("ServerErrorMessage"));
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
					}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			LogMaker.logError(getApplicationContext(), "UI08", "ARサーバエラー");
		}
	}

	/**
	 * Drops the view and overlay references; the camera and location cleanup has already run in
	 * onPause.
	 */
	@Override
	public void onDestroy(){
		shutterButton = null;
		arOnOffButton = null;
		textViewGps = null;
		textViewHttpConnection = null;
		
		targetImageList = null;
		super.onDestroy();
	}
	
	/*
	 * アクティビティーは次にぶら下がるアクティビティー が起動すると onStop で停止する
	 * */
	public void startActivity(Intent intent) {

		// Marks the start as in-app navigation so the following onUserLeaveHint clears the flag
		// instead of treating the exit as going to the background.
		super.startActivity(intent);
		
		((UsjGuideApplication) UsjGuideApplication.getInstance()).setStartActivityFlag(true);
	};
	
	/**
	 * ホームキーや、画面切り替え、電源ボタン等でActivityがバックグランドへ移動する場合に呼び出される
	 */
	@Override
	protected void onUserLeaveHint() {
		
		// The flag is set only by this class's startActivity. When it is unset, leaving the screen
		// counts as going to the background: the state is flagged, an event is logged and
		// collected logs are sent. When it is set, it is consumed so the next user exit is judged
		// afresh.
		if (!((UsjGuideApplication) UsjGuideApplication.getInstance()).isStartActivityFlag()){ 
			
			((UsjGuideApplication) UsjGuideApplication.getInstance()).setBackground(true);
	
			
			// バックグラウンド移行時のログ収集処理
			getLogMaker().logInfo("99", "UI08", "EV003");
			LogSender logSender = new LogSender(getApplicationContext());
			logSender.sendLog(getApplicationContext());
			
		}
		else {
			((UsjGuideApplication) UsjGuideApplication.getInstance()).setStartActivityFlag(false);
		}
	}
	
	/**
	 * Builds the full view tree on every resume: a new ARView with the rear camera, the detector
	 * and scene graph, the render and capture callbacks, the framed layout and the buttons. The
	 * view area is w by w*4/3 with black frame bars splitting the leftover height. For a 480x800
	 * screen the view is 480x640 and each bar is (800 - 640) / 2 = 80 px.
	 */
	private void setUI(){

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int h = wm.getDefaultDisplay().getHeight();
		int w = wm.getDefaultDisplay().getWidth();

		imageViewWidth = w;
		// Same 3:4 area as the middle of the layout; for example w = 480 gives 640.
		imageViewHeight = w * 4 / 3;
		
		bitmapAnimationView = new BitmapAnimationView(getApplicationContext(), targetImageList);
		// Draws the 2D overlays above the camera surface; without it they could be hidden behind
		// the GL preview.
		bitmapAnimationView.setZOrderOnTop(true);

		arView = new ARView<List<MockEngine.Result>>(this);
		videoStream = CameraVideoStream.createRearCameraVideoStream(this);
		arView.setVideoStream(videoStream);

		// The detector's target is built from MockEngine's display-width identity matrix for this
		// stream, and the default adjuster post-processes what it reports.
		engine = new MockEngine(videoStream.getCameraProperty());
		final Matrix4x4 mat = MockEngine.getDisplayWidthIdentityMatrix(videoStream);
		final MockEngine.Target target = new MockEngine.Target(mat);
		engine.setTarget(target);

		adjuster = MockEngine.Adjuster.createDefaultAdjuster();

		rootNode = new Node();
		markerNode = new Node();
		objectNode = new Node();

		// Moving markerNode per result moves objectNode and any 3D content attached to it by the
		// containers.
		rootNode.addChild(markerNode);
		markerNode.addChild(objectNode);

		arView.setDelegate(new ARView.SimpleDelegate<List<MockEngine.Result>>() {
			@Override
			public List<MockEngine.Result> createProcessingResultForImage(ARView<List<MockEngine.Result>> arView, Image image) {
				// Runs off the UI thread for each camera image; detection results are adjusted
				// before they reach didRenderPreview.
				return adjuster.adjustResults(engine.detectTargets(image));
			}
			@Override
			public void didRenderPreview(ARView<List<MockEngine.Result>> arView, List<MockEngine.Result> processingResult) {
				super.didRenderPreview(arView, processingResult);
				// Loads the view's camera projection and resets the model-view matrix so node
				// transforms start from identity each frame.
				GLES10.glMatrixMode(GLES10.GL_PROJECTION);
				GLES10.glLoadMatrixf(arView.getGLProjection(), 0);
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				GLES10.glLoadIdentity();
				
				if(processingResult == null ){
					Logs.log("Processing result is null.");
				}
				else{
					// For each non-null result the marker transform is set and the whole tree
					// under rootNode is rendered, so two results render the scene twice with
					// different transforms.
					for (final MockEngine.Result result : processingResult) {
						if (result == null) { Logs.log("Result is null."); continue; }
						markerNode.setTransformation(result.getTransformation());
	
						// Runs on the GL thread; UI visibility changes are posted to the UI thread
						// inside handleARUIAppearance, and animation advances one step per
						// rendered result when the container has counting enabled.
						if(currentTargetImageContainer != null){
							handleARUIAppearance(currentTargetImageContainer.shouldHideUI());
							
							if(currentTargetImageContainer.countEnabled()){
								currentTargetImageContainer.calculateAnimation(1);
							}
						}
						
						for (RenderUnit unit : rootNode.createRenderUnits()) {
							unit.render();
						}
					}
				}
			}

			@Override
			public void didCaptureImage(ARView<List<MockEngine.Result>> arView, Bitmap bitmap) {
				// Capture result path: it composites the 2D overlays onto the frame, writes a JPEG
				// under the external storage root in the folder named by R.string.dirName,
				// registers it with the media store and offers the picture dialog. On any
				// exception the busy overlay is hidden, ready is restored and the overlay
				// animation restarts, since no dialog will appear to do that.
				super.didCaptureImage(arView, bitmap);
				Logs.log("Picutre taken!");
				try{
					// composite recycles the captured bitmap, so it must not be used after this
					// call.
					Bitmap compositedImage = composite(bitmap, bitmap.getWidth(), bitmap.getHeight());

					String sdRootPath = Environment.getExternalStorageDirectory().toString();
					String dirName = getResources().getString(R.string.dirName);
					String outDirPath = sdRootPath + "/" + dirName;
					File outDir = new File(outDirPath);
					// mkdir creates only the last folder level; the external storage root is
					// expected to exist.
					if (!outDir.exists()) {
						outDir.mkdir();
					}

					String fileName = makeFileName();
					String filePath = outDirPath + "/" + fileName;
					File file = new File(filePath);
					/* 保存処理開始 */
					FileOutputStream oStream;

					oStream = new FileOutputStream(file);

					/* jpeg */
					compositedImage.compress(Bitmap.CompressFormat.JPEG, 100, oStream);

					// Media store entry pointing at the written file, so galleries list the photo;
					// its size is read after the JPEG has been compressed into the file.
					ContentValues values = new ContentValues();
					values.put(Images.Media.TITLE, dirName);
					values.put(Images.Media.MIME_TYPE, "image/jpeg");
					values.put(Images.Media.DISPLAY_NAME, fileName);
					values.put(Images.Media.DATE_TAKEN,System.currentTimeMillis());
					values.put(Images.Media.ORIENTATION, 0);
					String absoluteFilePath = file.getAbsolutePath();
					values.put(Images.Media.DATA, absoluteFilePath);
					values.put(Images.Media.SIZE, file.length());

					ContentResolver cr = getContentResolver();
					cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
					
					// On success ready stays false until the user picks an option or cancels this
					// dialog.
					showPictureTakenDialog(absoluteFilePath);
					
			    	getLogMaker().logInfo("7", "UI08", "EV012");

				}catch(Exception e){
					e.printStackTrace();
					stopLoading();
					ready = true;
					bitmapAnimationView.startAnimation();
				}
			}
		});

		FrameLayout layout = new FrameLayout(getApplicationContext());
		layout.setForegroundGravity(Gravity.CENTER_VERTICAL);

		
		// Half of the height left over above and below the 3:4 view; for example (800 - 640) / 2 =
		// 80. It also sizes the buttons below.
		final int bottomLayoutHeight = (h - (w * 4 / 3)) / 2;

		ImageView tmpFrameImageView = new ImageView(getApplicationContext());
		tmpFrameImageView = new ImageView(getApplicationContext());
		
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, w * 4 / 3);

		FitLayout mFitLayout = new FitLayout(this);
		mFitLayout.addView(arView);
		
		// Width and height are swapped, so the FitLayout ratio is height/width of the camera; a
		// 640x480 camera gives 480/640 = 0.75.
		int cameraViewWidth = arView.getVideoStream().getCameraProperty().getHeight();
		int cameraViewheight = arView.getVideoStream().getCameraProperty().getWidth();
		
		double ratio = (double)cameraViewWidth/(double)cameraViewheight;
		FitLayout.LayoutParams lp = new FitLayout.LayoutParams(ratio);
		int numChildren = mFitLayout.getChildCount();
		for ( int i = 0; i < numChildren; i++ ) {
			mFitLayout.getChildAt(i).setLayoutParams(lp);
		}

		layout.addView(mFitLayout);

		/* 枠部分のIMageViewとCameraのLayoutをまとめる Vertical Layoutを用意*/
		LinearLayout tmpLayout1 = new LinearLayout(getApplicationContext());
		tmpLayout1.setOrientation(LinearLayout.VERTICAL);

		/* 枠の画像 */
		ImageView frame1 = new ImageView(getApplicationContext());
		frame1.setImageResource(R.drawable.ui_footer_base);
		frame1.setBackgroundColor(Color.BLACK);
		frame1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Vertical stack of top bar, overlay view and bottom bar, laid over the camera layout in
		// the same FrameLayout.
		tmpLayout1.addView(frame1, w, bottomLayoutHeight);

		/* Animation Laytで動的にImageViewを生成・表示するためのLayout */
		tmpLayout1.addView(bitmapAnimationView, w, w * 4 / 3);

		/* 枠の画像 */
		ImageView frame2 = new ImageView(getApplicationContext());
		frame2.setImageResource(R.drawable.ui_footer_base);
		frame2.setBackgroundColor(Color.BLACK);
		frame2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tmpLayout1.addView(frame2, w, bottomLayoutHeight);

		params.setMargins(0, 0, 0, 0);
		layout.addView(tmpLayout1, -1, -1);

		/* UI用LinearLayout 枠よりも力を大きく */
		
		LinearLayout uiLayout = new LinearLayout(getApplicationContext());

		// Buttons sit at the bottom centre over the lower bar. With an 80 px bar, buttons are
		// (int)(80 * 0.8) = 64 px tall and margin is (int)(80 * 0.2 / 2) = 8 px.
		uiLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// 大きさは枠部分から算出する
		int uiButtonHeight = (int) (bottomLayoutHeight * 0.8);
		int margin = (int) (bottomLayoutHeight * 0.2 / 2);

		cancelButton = new LabelImageView(getApplicationContext());
		cancelButton.setContentDescription("キャンセル");
		cancelButton.setImageResource(R.drawable.ui_btn_cancel);
		
		
		shutterButton = new LabelImageView(getApplicationContext());
		shutterButton.setContentDescription("撮影");
		shutterButton.setImageResource(R.drawable.ui_btn_camera);

		arOnOffButton = new LabelImageView(getApplicationContext());
		arOnOffButton.setContentDescription("AR");
		arOnOffButton.setImageResource(R.drawable.ui_btn_ar_on);

		// The first tap while ready stops the overlay animation, shows the busy overlay and posts
		// the capture; ready is cleared so more taps are ignored until a capture callback path
		// sets it again.
		shutterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronized(this){
					if(ready){
						bitmapAnimationView.stopAnimation();
						startLoading();
						runOnUiThread(new Runnable(){
				
							@Override
							public void run() {
								arView.setCaptureSoundEnabled(true);
								arView.capture();
							}
							
						});
						ready = false;
					}
				}
			}
		});

		// Keeps the shutter image's width-to-height at 214:82; with height 64 this gives 64 * 214
		// / 82 = 167 px wide.
		LinearLayout.LayoutParams shutterButtonParams = new LinearLayout.LayoutParams(uiButtonHeight*214/82,	uiButtonHeight);
		shutterButtonParams.setMargins(margin, 0, 0, margin);
		uiLayout.addView(shutterButton, shutterButtonParams);

		shutterButtonParams.setMargins(margin, 0, 0, margin);
		
		
		// Ignored while a capture is pending. Turning AR off clears both content kinds. Turning it
		// on replays the provider's last known location when network and GPS are both available,
		// otherwise it shows the debug content for the current counter, e.g. "10".
		arOnOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ready){
					synchronized(this){
						if(isArModeOn){
							isArModeOn = false;
							arOnOffButton.setImageResource(R.drawable.ui_btn_ar_off);
							resetContents();
						}else{
							isArModeOn = true;
							arOnOffButton.setImageResource(R.drawable.ui_btn_ar_on);
							// The location may be null here; onLocationChanged only logs in that
							// case.
							if(isNetworkConnected && isGPSAvailable){
								onLocationChanged(locationManager.getLastKnownLocation(bestProvider_));								
							}
							else{
								updateContent(Integer.toString(contentIdForDebug%NUMBER_OF_CONTENTS_FOR_DEBUG));
								bitmapAnimationView.startAnimation();
							}


						}
					}
				}
				
			}
		});
		// 82/82 makes this button square: 64 x 64 for a 64 px height.
		LinearLayout.LayoutParams arOnOffButtonParams = new LinearLayout.LayoutParams(uiButtonHeight*82/82,	uiButtonHeight);
		arOnOffButtonParams.setMargins(margin, 0, 0, margin);
		uiLayout.addView(arOnOffButton,arOnOffButtonParams);

		layout.addView(uiLayout);

		/* Textを表示するためのLayout */
		LinearLayout gpsLayout = new LinearLayout(getApplicationContext());
		gpsLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParamsTextViewGps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		textViewGps = new TextView(getApplicationContext());
		textViewGps.setTextColor(Color.BLACK);
		textViewGps.setTextSize(10);
		textViewGps.setTextColor(Color.WHITE);
		textViewGps.setLayoutParams(layoutParamsTextViewGps);
		gpsLayout.addView(textViewGps);
		
		/* ここまでがUI */

		/* Debug処理 */
		LinearLayout changeImageLayout = new LinearLayout(getApplicationContext());
		changeImageLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		final Button changeImageButton = new Button(getApplicationContext());
		changeImageButton.setText("Btn");
		changeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps through the debug contents; the counter is static, so it keeps its value
				// across activity instances, and after 14 it wraps to "0".
				contentIdForDebug++;
				changeImageButton.setText(Integer.toString(contentIdForDebug%NUMBER_OF_CONTENTS_FOR_DEBUG));
				updateContent(Integer.toString(contentIdForDebug%NUMBER_OF_CONTENTS_FOR_DEBUG));
				bitmapAnimationView.startAnimation();
			}
		});

		LinearLayout.LayoutParams changeImageButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changeImageButton.setLayoutParams(changeImageButtonParams);
		changeImageLayout.addView(changeImageButton);
		/* Debug処理ここまで */

		/* Http Connection情報の表示 */
		LinearLayout httpConnectionLayout = new LinearLayout(getApplicationContext());
		httpConnectionLayout.setGravity(Gravity.BOTTOM);
		ViewGroup.LayoutParams layoutParamsHttpConnectionLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		httpConnectionLayout.setLayoutParams(layoutParamsHttpConnectionLayout);

		textViewHttpConnection = new TextView(getApplicationContext());
		textViewHttpConnection.setGravity(Gravity.RIGHT);
		textViewHttpConnection.setTextColor(Color.BLACK);
		textViewHttpConnection.setTextSize(10);
		textViewHttpConnection.setTextColor(Color.WHITE);
		textViewHttpConnection.setLayoutParams(layoutParamsTextViewGps);
		httpConnectionLayout.addView(textViewHttpConnection);
		// Shown by startLoading during a capture and hidden by stopLoading once the dialog is
		// about to show or saving fails.
		busyLayout = new BusyLayout(getApplicationContext());
		busyLayout.setLabel("保存中...");
		busyLayout.setVisibility(View.INVISIBLE);
		layout.addView(busyLayout);
		
		// Replaces any earlier tree, which is why onResume can call setUI on every resume.
		setContentView(layout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Called after login. When the GPS provider is enabled, it subscribes to every enabled
	 * provider with a 1000 ms and 1 m minimum between updates, so network fixes can arrive too.
	 * Otherwise it only records GPS as unavailable; isGPSOn has already shown the settings dialog.
	 */
	private void setupGPS(){
		if (isGPSOn()){
			isGPSAvailable = true;
			List<String> providers = locationManager.getProviders(true);
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider, 1000, 1f, this);
			}
			displayLocation(locationManager.getLastKnownLocation("gps"));
		}else{
			Logs.log("GPS is off!!");
			isGPSAvailable = false;
		}
	}
	
	/**
	 * Returns true only when the GPS provider is enabled; otherwise it shows a dialog offering
	 * location settings, logs the error and returns false.
	 */
	private boolean isGPSOn(){
		boolean isGPSOn = false;
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(propertyFile.getProperty("GpsErrorMessage"));
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(propertyFile.getProperty("GpsErrorGoToSettings"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// 設定画面からGPSを設定
									Intent callGPSSettingIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(callGPSSettingIntent);
								}
							});
			alertDialogBuilder.setNegativeButton(propertyFile.getProperty("GpsErrorCancel"),
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
					}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			LogMaker.logError(getApplicationContext(), "UI08", "GPS位置測定エラー");
		} else {
			isGPSOn = true;
		}
		return isGPSOn;
	}
	
	/**
	 * Each non-null fix is processed in three steps. The first ever fix triggers the single
	 * doDrive request with longitude then latitude. If AR is on, the first fix after a resume is
	 * skipped, and later fixes pick content through the distinguisher and updateContent. The fix
	 * is also passed to displayLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// 現在地が入る
		if(location != null){
			Logs.log("Location updated: lat: " + location.getLatitude() + " lon: " + location.getLongitude());
			// Set right after sending, so later fixes do not resend while the request is in
			// flight.
			if(!doDriveExecuted){
				httpConnecter.doDrive(Double.toString(location.getLongitude()), Double.toString(location.getLatitude()));
				doDriveExecuted = true;
			}
			
			if(isArModeOn){
				if (isFirstTimeToUpdateLocation){
					Logs.log("Ignoring first time of location update (ignore last known location).");
					isFirstTimeToUpdateLocation = false;
				}else{
					currentLocation = location;
					// The list is refreshed from the connector on every fix, so a doDrive answer
					// that arrives later is picked up without a separate step.
					contentDistinguisher.setCoordinatesList(httpConnecter.getCoordinatesList());
					String distinguishedId = contentDistinguisher.getDistinguishedContentId(location.getLatitude(), location.getLongitude());
					updateContent(distinguishedId);
					bitmapAnimationView.startAnimation();
				}
			}
			if (location != null) {
				displayLocation(location);
			}
		}else{
			Logs.log("Location updated: location is null.");
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		// GPS ProviderがOFFになった場合
	}

	@Override
	public void onProviderEnabled(String provider) {
		// GPS ProviderがONになった場合
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Empty; the callers in setupGPS and onLocationChanged have no visible effect through it.
	 */
	private void displayLocation(Location location) {
	}
	
	/**
	 * Clears both content kinds and sets currentContentId to "-1", so the next updateContent
	 * always rebuilds even for the same id.
	 */
	private void resetContents(){
		resetTargetImageContainer();
		resetTargetImageContainer2();
	}
	
	/**
	 * A new empty list is created rather than cleared, and the animation view is pointed at it
	 * when it exists.
	 */
	private void resetTargetImageContainer(){
		targetImageList = new ArrayList<TargetImageContainer>();
		currentContentId = "-1";
		if (bitmapAnimationView != null){
			bitmapAnimationView.setTargetImageList(targetImageList);
		}
	}
	
	/**
	 * Detaches every 3D node under objectNode by repeatedly removing index 0 until none remain,
	 * then forgets the current 3D container.
	 */
	private void resetTargetImageContainer2(){
		if(objectNode != null){
			while (objectNode.getChildren().size() > 0){
				objectNode.removeChild(0);
			}
		}
		currentTargetImageContainer = null;
		currentContentId = "-1";
	}
	
	/**
	 * Logs a content-shown event with the given label as its extra argument.
	 */
	private void makeContentAppearedLog(String contentId) {
		getLogMaker().logInfo("6", "UI08", "EV008", contentId);
	}
	
	/**
	 * Rebuilds content only when the id changes. Each call first empties the 2D list and the 3D
	 * container, then compares the id with the property values in order. Default, Gate, Sunfairy,
	 * Uwl, Moppy, Jaws and Snoopy fill the 2D list; Sesame, Sesame2, Peanuts, Sanrio and Uwr build
	 * a 3D container. An id matching none of them shows nothing but is still recorded.
	 */
	private void updateContent(String distinguishedId){
		Logs.log("Distinguished id: " + distinguishedId);
		if(!distinguishedId.equals(currentContentId)){
			
			// The new list must be set on the animation view at once, so it stops drawing the
			// previous content's overlays.
			targetImageList = new ArrayList<TargetImageContainer>();
			bitmapAnimationView.setTargetImageList(targetImageList);
			resetTargetImageContainer2();

			if(distinguishedId.equals(propertyFile.getProperty("DefaultObjectId"))){
				setTargetImageDefault();				// 表示なし

			}else if(distinguishedId.equals(propertyFile.getProperty("GateObjectId"))){
				makeContentAppearedLog("AR表示（ゲート）");				
				setTargetImageGate();

			}else if(distinguishedId.equals(propertyFile.getProperty("SunfairyObjectId"))){
				makeContentAppearedLog("AR表示（サンフェアリー）");								
				setTargetImageSunFairy();

			}else if(distinguishedId.equals(propertyFile.getProperty("UwlObjectId"))){
				makeContentAppearedLog("AR表示（ユニバーサル・ワンダーランド）");										
				setTargetImageUwl();

			}else if(distinguishedId.equals(propertyFile.getProperty("MoppyObjectId"))){
				makeContentAppearedLog("AR表示（モッピー）");										
				setTargetImageMoppy();

			}else if(distinguishedId.equals(propertyFile.getProperty("JawsObjectId"))){
				makeContentAppearedLog("AR表示（ジョーズ）");										
				setTargetImageJaws();

			}else if(distinguishedId.equals(propertyFile.getProperty("SnoopyObjectId"))){
				makeContentAppearedLog("AR表示（フライング・スヌーピー）");										
				setTargetImageSnoopy();

			}else{

				// This sets currentContentId to "-1" as a side effect; the assignment after the
				// branches then restores it to distinguishedId.
				resetTargetImageContainer();
				TargetImageContainer2 targetImageContainer = null;

				if (distinguishedId.equals(propertyFile.getProperty("SesameObjectId"))){
					makeContentAppearedLog("AR表示（ビッグ・ドライブ）");										
					targetImageContainer = new SesameTargetImageContainer(this, videoStream, objectNode);
				}else if(distinguishedId.equals(propertyFile.getProperty("Sesame2ObjectId"))){
					makeContentAppearedLog("AR表示（SESAME2）");										
					targetImageContainer = new Sesame2TargetImageContainer(this, videoStream, objectNode);
				}else if(distinguishedId.equals(propertyFile.getProperty("PeanutsObjectId"))){
					makeContentAppearedLog("AR表示（PEANUTS）");										
					targetImageContainer = new PeanutsTargetImageContainer(this, videoStream, objectNode);
				}else if(distinguishedId.equals(propertyFile.getProperty("SanrioObjectId"))){
					makeContentAppearedLog("AR表示（SANRIO）");										
					targetImageContainer = new SanrioTargetImageContainer(this, videoStream, objectNode);
				}else if(distinguishedId.equals(propertyFile.getProperty("UwrObjectId"))){
					makeContentAppearedLog("AR表示（UWR）");										
					targetImageContainer = new UwrTargetImageContainer(this, videoStream, objectNode);
				}
				// apply attaches the container's content; storing it lets the GL thread start
				// driving its animation and UI visibility.
				if(targetImageContainer != null){
					targetImageContainer.apply();
					currentTargetImageContainer = targetImageContainer;
				}
			}
				// Recording the id, even for unmatched ones, makes repeated fixes in the same area
				// cheap no-ops.
				currentContentId = distinguishedId;
		}
	}
	
	/**
	 * The default id deliberately leaves the freshly emptied overlay list as it is.
	 */
	private void setTargetImageDefault(){
      // 表示なし
	}

	/**
	 * Always adds the banner, then makes a random choice: (int)(Math.random() * 4.0) yields 0 to
	 * 3, so value 0 (one chance in four) adds two Woodpecker overlays with indexes 0 and 1 and the
	 * other values add one Gate overlay.
	 */
	private void setTargetImageGate(){

		TargetImageContainer targetImageContainer = new LogoBannerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("GateObjectId"),
						imageViewWidth,
						imageViewHeight);
		targetImageList.add(targetImageContainer);

		
		//スクラッチチケットコンテンツ
		int content = (int) (Math.random() * 4.0);
		
		if(content == 0){

			TargetImageContainer targetImageContainerWoodPecker1 = new WoodpeckerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("GateObjectId"),
						imageViewWidth,
						imageViewHeight,
						0);
			targetImageList.add(targetImageContainerWoodPecker1);

			TargetImageContainer targetImageContainerWoodPecker2 = new WoodpeckerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("GateObjectId"),
						imageViewWidth,
						imageViewHeight,
						1);
			targetImageList.add(targetImageContainerWoodPecker2);

		}
		else{
			TargetImageContainer gateTargetImageContainer = new GateTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("GateObjectId"),
						imageViewWidth,
						imageViewHeight);

			targetImageList.add(gateTargetImageContainer);
		}
		
		bitmapAnimationView.setTargetImageList(targetImageList);
	}

	/**
	 * Adds nine SunFairy overlays with indexes 0 to 8, in that order.
	 */
	private void setTargetImageSunFairy(){
		for(int i = 0; i < 9; i++){
			TargetImageContainer targetImageContainer = new SunFairyTargetImageContainer(
							this.getResources(),
							propertyFile.getProperty("SunfairyObjectId"),
							imageViewWidth,
							imageViewHeight,
							i);
			targetImageList.add(targetImageContainer);
		}
		bitmapAnimationView.setTargetImageList(targetImageList);
	}

	/**
	 * Banner first, then Moppy overlays with indexes 0 and 1; list order is the order composite
	 * draws them, so later ones land on top.
	 */
	private void setTargetImageMoppy(){
		
		TargetImageContainer targetImageContainer = new LogoBannerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("MoppyObjectId"),
						imageViewWidth,
						imageViewHeight);
		targetImageList.add(targetImageContainer);
		
		TargetImageContainer moppyTargetImageContainer3 = new MoppyTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("MoppyObjectId"),
						imageViewWidth,
						imageViewHeight,
						0);
		targetImageList.add(moppyTargetImageContainer3);

		TargetImageContainer moppyTargetImageContainer4 = new MoppyTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("MoppyObjectId"),
						imageViewWidth,
						imageViewHeight,
						1);
		targetImageList.add(moppyTargetImageContainer4);
		bitmapAnimationView.setTargetImageList(targetImageList);
	}

	/**
	 * Same pattern as Moppy, but the banner gets an extra argument of 15 through a different
	 * constructor.
	 */
	private void setTargetImageJaws(){
		TargetImageContainer targetImageContainer0 = new LogoBannerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("JawsObjectId"),
						imageViewWidth,
						imageViewHeight,
						15);
		targetImageList.add(targetImageContainer0);

		TargetImageContainer jawsTargetImageContainer3 = new JawsTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("JawsObjectId"),
						imageViewWidth,
						imageViewHeight,
						0);
		targetImageList.add(jawsTargetImageContainer3);

		TargetImageContainer jawsTargetImageContainer4 = new JawsTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("JawsObjectId"),
						imageViewWidth,
						imageViewHeight,
						1);
		targetImageList.add(jawsTargetImageContainer4);
		bitmapAnimationView.setTargetImageList(targetImageList);
	}
	
	/**
	 * The Snoopy overlay with index 2 is added before the banner, so in saved photos the banner is
	 * drawn over it, while indexes 0 and 1 come after and are drawn on top.
	 */
	private void setTargetImageSnoopy(){
		TargetImageContainer targetImageContainer1 = new SnoopyTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("SnoopyObjectId"),
						imageViewWidth,
						imageViewHeight,
						2);
		targetImageList.add(targetImageContainer1);

		TargetImageContainer targetImageContainer2 = new LogoBannerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("SnoopyObjectId"),
						imageViewWidth,
						imageViewHeight);
		targetImageList.add(targetImageContainer2);

		TargetImageContainer targetImageSnoopyContainer2 = new SnoopyTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("SnoopyObjectId"),
						imageViewWidth,
						imageViewHeight,
						0);
		targetImageList.add(targetImageSnoopyContainer2);

		TargetImageContainer targetImageSnoopyContainer3 = new SnoopyTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("SnoopyObjectId"),
						imageViewWidth,
						imageViewHeight,
						1);
		targetImageList.add(targetImageSnoopyContainer3);
		bitmapAnimationView.setTargetImageList(targetImageList);
	}

	/**
	 * Banner followed by a single Uwl overlay.
	 */
	private void setTargetImageUwl(){
		
		TargetImageContainer targetImageContainer = new LogoBannerTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("UwlObjectId"),
						imageViewWidth,
						imageViewHeight);
		targetImageList.add(targetImageContainer);

		TargetImageContainer uwlTargetImageContainer = new UwlTargetImageContainer(
						this.getResources(),
						propertyFile.getProperty("UwlObjectId"),
						imageViewWidth,
						imageViewHeight);
		targetImageList.add(uwlTargetImageContainer);
		bitmapAnimationView.setTargetImageList(targetImageList);
	}

	
	/**
	 * ログ作成用の LogMaker を返す。未生成の場合は生成する。
	 * @return LogMaker
	 */
	public LogMaker getLogMaker(){
		// Created on first use, so callers such as onCreate and onUserLeaveHint need no set-up
		// order.
		if(logMaker == null){
			logMaker = new LogMaker(getApplicationContext());
		}
		return logMaker;
	}

	/**
	 * Posted to the UI thread because the shutter path and error handling may run elsewhere.
	 */
	private void startLoading(){
		
		runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
		    	busyLayout.setVisibility(View.VISIBLE);		
			}
		});
		
	}

	private void stopLoading(){

		runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
		    	busyLayout.setVisibility(View.INVISIBLE);		
			}
		});
	}
	
	/**
	 * Called from the GL render thread for every result of every frame; it posts the visibility
	 * change to the UI thread. It hides or shows only the shutter and AR buttons.
	 */
	private void handleARUIAppearance(final boolean shouldHideUI){
		runOnUiThread(new Runnable() { @Override public void run() { // 描画 (GL) スレッドから呼ばれる
		if(shouldHideUI){
			shutterButton.setVisibility(LinearLayout.INVISIBLE);
			arOnOffButton.setVisibility(LinearLayout.INVISIBLE);
		}else{
			shutterButton.setVisibility(LinearLayout.VISIBLE);
			arOnOffButton.setVisibility(LinearLayout.VISIBLE);
		}
		}});
	}
	
	/**
	 * Offers three choices for a saved photo. Each choice and a cancel set ready back to true.
	 * "Back" (0) restarts the overlay animation. "Mail" (1) sends the file URI as image/jpeg.
	 * "Share" (2) opens a chooser through uploadARPicture and restarts the animation.
	 */
	public void showPictureTakenDialog(final String absoluteFilePath){
		
		final android.app.AlertDialog.Builder pictureTakeDialog = new AlertDialog.Builder(this);
		
		pictureTakeDialog.setTitle("スクリーンショット");

		Activity tempActivity = this;
		final Activity activity = tempActivity;
		pictureTakeDialog.setItems(new String[]{"戻る", "メール","共有"}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ready = true;
				if(which == 0){
					bitmapAnimationView.startAnimation();
					getLogMaker().logInfo("7", "UI08", "EV009", "back");										

				}else if(which == 1)	{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+absoluteFilePath));
					
					//start action
					getLogMaker().logInfo("7", "UI08", "EV009", "mail");					
					activity.startActivity(intent);
				}else if (which == 2) {
					uploadARPicture(Uri.parse("file://"+absoluteFilePath));
					bitmapAnimationView.startAnimation();
					getLogMaker().logInfo("7", "UI08", "EV009", "share");										
				}
			}
		});
		pictureTakeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
			@Override
			public void onCancel(DialogInterface dialog) {
				ready = true;
			}
		});
		
		// Hides the busy overlay and posts show() to the UI thread, because this method is reached
		// from the capture callback.
		stopLoading();
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
        	  pictureTakeDialog.show();            
          }
        });
	}
	
	/**
	 * Draws the captured frame at 0,0 on a new RGB_565 bitmap of the same size, then each 2D
	 * overlay at its container's x/y in list order. Only targetImageList is drawn here; 3D
	 * containers are not in that list. The source bitmap is recycled before returning.
	 */
	private Bitmap composite(Bitmap srcImage, int width, int height) {
		Bitmap newBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(newBitmap);

		// 背景を描画
		canvas.drawBitmap(srcImage, 0, 0, null);

		// AR表示のバナーを描画
		for (TargetImageContainer targetImageContainer : targetImageList) {
			// Overlay coordinates are used as given, so they apply in the capture's pixel space
			// without scaling.
			Bitmap targetImage = targetImageContainer.getTargetImageBitmap();
			canvas.drawBitmap(targetImage, targetImageContainer.getX(), targetImageContainer.getY(), null);
		}
			srcImage.recycle();
			System.gc();
		return newBitmap;
	}

	/**
	 * Builds year_month_day_hour_minute_second_millis.jpg from local time, with no zero padding.
	 * The millisecond field keeps names from two captures within one second apart.
	 */
	private String makeFileName() {
		// 保存ファイル命名設定
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int milliSecond = calendar.get(Calendar.MILLISECOND);

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(year);
		sBuilder.append("_");
		sBuilder.append(month);
		sBuilder.append("_");
		sBuilder.append(date);
		sBuilder.append("_");
		sBuilder.append(hour);
		sBuilder.append("_");
		sBuilder.append(minute);
		sBuilder.append("_");
		sBuilder.append(second);
		sBuilder.append("_");
		sBuilder.append(milliSecond);
		sBuilder.append(".jpg");
		
		String fileName = sBuilder.toString();
		return fileName;
	}
	
	public void uploadARPicture(Uri pictureFilePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");

		intent.putExtra(Intent.EXTRA_STREAM, pictureFilePath);
		try {
            startActivity(Intent.createChooser(intent, null));
        }catch(ActivityNotFoundException e){
            Log.e("ARCameraActivity:" + "uploadARPicture", "ActivityNotFoundException::" + e.getMessage());
        }
		System.out.println("Upload with picture file path: " + pictureFilePath);
	}
}
