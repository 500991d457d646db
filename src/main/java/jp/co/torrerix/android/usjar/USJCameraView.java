/*
 * Shows the live camera preview and turns a capture into a saved, composited photo. surfaceCreated
 * opens the camera, surfaceChanged picks picture and preview sizes and starts the preview,
 * takePicture triggers onPictureTaken, and surfaceDestroyed releases everything. A capture is
 * decoded, rotated a quarter turn, overlaid with every bitmap in targetImageList at its stored
 * position, written as a JPEG under external storage, and registered with the media store. Only
 * after a successful save is the share dialog shown, and it reads the path that onPictureTaken
 * stored in absoluteFilePath.
 */
package jp.co.torrerix.android.usjar;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.torrerix.android.usjar.objects.TargetImageContainer;
import jp.co.telmevik.guideapp.R;

public class USJCameraView extends SurfaceView implements Camera.PictureCallback,
		SurfaceHolder.Callback {

	private Camera camera;
	/**
	 * Holds the last overlay bitmap drawn by composite, so surfaceDestroyed can recycle it.
	 */
	private Bitmap target;
	private USJARActivity activity;
	/**
	 * Set through setImageID and passed to composite on each capture.
	 */
	private int frameName;
	private ArrayList<TargetImageContainer> targetImageList;
	private AlertDialog.Builder pictureTakeDialog;
	/**
	 * Written by onPictureTaken after each save; the dialog's mail and share items build their
	 * file URI from it.
	 */
	private String absoluteFilePath;

	public void uploadARPicture(Uri pictureFilePath) {
		// Only logs the URI; no upload happens here.
		System.out.println("Upload with picture file path: "+pictureFilePath);
	}

	public USJCameraView(Context context, USJARActivity activity,
			final USJARView arView) {
		super(context);
		this.activity = activity;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Push buffers let the camera feed the surface directly.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		pictureTakeDialog = new AlertDialog.Builder(activity);
		pictureTakeDialog.setTitle("スクリーンショット");
		// Item 0 restarts the AR view's animation, item 1 hands the last saved JPEG to any app
		// accepting ACTION_SEND, and item 2 calls uploadARPicture and then restarts the animation.
		pictureTakeDialog.setItems(new String[] { "戻る", "メール", "共有" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							arView.startAnimation();
						} else if (which == 1) {
							System.out.println("file path: " + absoluteFilePath);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							intent.putExtra(Intent.EXTRA_STREAM, Uri
									.parse("file://" + absoluteFilePath));
							activity.startActivity(intent);
						} else if (which == 2) {
							System.out.println("Upload to Social.");
							uploadARPicture(Uri
									.parse("file://" + absoluteFilePath));
							arView.startAnimation();
						}
					}
				});

	}

	public USJCameraView(Context context, USJARActivity activity,
			ArrayList<TargetImageContainer> list, USJARView arView) {
		this(context, activity, arView);
		// composite iterates this list, so it must be set here or through setTargetImageList
		// before a capture; otherwise the exception is caught and no dialog appears.
		targetImageList = list;
	}

	public ArrayList<TargetImageContainer> getTargetImageList() {
		return targetImageList;
	}

	public void setTargetImageList(ArrayList<TargetImageContainer> list) {
		targetImageList = list;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// camera stays null when surfaceCreated failed to open it, so configuration is skipped.
		if (camera == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> pictureSizes = SupportedSizesReflect
				.getSupportedPictureSizes(params);
		List<Camera.Size> previewSizes = SupportedSizesReflect
				.getSupportedPreviewSizes(params);
		if (pictureSizes != null && previewSizes != null
				&& pictureSizes.size() > 0 && previewSizes.size() > 0) {

			// Sorts so index 0 is the preferred size: exactly 640x480 first, then 4:3 sizes with
			// width 320 to 960 (wider first), then anything else by closeness of its area to the
			// VGA area.
			Comparator<Camera.Size> comparator = new Comparator<Camera.Size>() {

				@Override
				public int compare(Camera.Size object1, Camera.Size object2) {
					final int VGA_AREA = 640 * 480;
					int object1Width = object1.width;
					int object1Height = object1.height;
					int object2Width = object2.width;
					int object2Height = object2.height;

					boolean object1IsVGA = false;
					boolean object2IsVGA = false;

					if (object1Width == 640 && object1Height == 480) {
						object1IsVGA = true;
					}

					if (object2Width == 640 && object2Height == 480) {
						object2IsVGA = true;
					}

					// Check VGA
					if (object1IsVGA && !object2IsVGA) {
						return -1;
					} else if (!object1IsVGA && object2IsVGA) {
						return 1;
					} else if (object1IsVGA && object2IsVGA) {
						return 0;
					}

					// Width over height scaled by 3000, so a 4:3 size gives exactly 4000; for
					// example 800x600 gives 2,400,000 / 600 = 4000.
					int object1HeightXWidth = object1Width * 3000
							/ object1Height;
					int object2HeightXWidth = object2Width * 3000
							/ object2Height;
					
					// 標準サイズとして扱うか否か(小さすぎず, 大きすぎない)
					boolean object1_normal_size = 320 <= object1Width && object1Width <= 960;
					boolean object2_normal_size = 320 <= object2Width && object2Width <= 960;
					if (object1HeightXWidth == 4000) {
						if (object2HeightXWidth == 4000) {
							// 両方標準サイズの時は幅の大きい方を採用
							if (object1_normal_size) {
								// Between two normal 4:3 sizes, a positive difference puts the
								// wider one first; comparing 800x600 with 320x240 gives 320 - 800
								// = -480, so 800x600 sorts ahead.
								return object2_normal_size ?
										(object2Width - object1Width) : -1;
							}
							else if (object2_normal_size) {
								return 1;
							}
						} else if (object1_normal_size) {
							return -1;
						}
					}
					else if(object2HeightXWidth == 4000 && object2_normal_size){
						return 1;
					}


					// Fallback ordering: 352x288 is 205,824 away from 307,200, while 1280x720 is
					// 614,400 away, so 352x288 sorts first.
					int object1DstanceFromVGAArea = Math.abs(object1Width
							* object1Height - VGA_AREA);
					int object2DstanceFromVGAArea = Math.abs(object2Width
							* object2Height - VGA_AREA);

					return object1DstanceFromVGAArea
							- object2DstanceFromVGAArea;

				}

			};
			Collections.sort(pictureSizes, comparator);
			Camera.Size csize = pictureSizes.get(0);
			params.setPictureSize(csize.width, csize.height);

			Collections.sort(previewSizes, comparator);
			Camera.Size cs = previewSizes.get(0);
			params.setPreviewSize(cs.width, cs.height);

		}
		// Applied even when the size lists were empty, leaving the camera's own defaults in place.
		camera.setParameters(params);

		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates the preview a quarter turn to match the portrait layout that composite also
			// produces.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing here frees the device for other apps and leaves camera null so
			// surfaceChanged does nothing.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		System.out.println("Camera resource released.");
		// Recycling frees the overlay pixels as soon as the surface goes away.
		if (target != null) {
			target.recycle();
			System.gc();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		System.out
				.println("Inide onPictureTaken with picture data length: "
						+ data.length);

		Bitmap bmp = BitmapFactory
				.decodeByteArray(data, 0, data.length);
		boolean saved = false;
		// Any failure in compositing, directory creation, writing or the media store insert lands
		// in the catch, leaving saved false.
		try {
			// ８、合成処理 -> ９、ファイル保存
			Bitmap resultImage = composite(bmp,
					frameName,
					bmp.getWidth(), bmp.getHeight());
			
			//SDカードのディレクトリパスを取得
			String basisDirPath = Environment.getExternalStorageDirectory().toString();
			
			//新規ディレクトリのフルパス生成
			String dirName = getResources().getString(R.string.dirName);
			String fullDirPath = basisDirPath + "/" + dirName;
			
			//新規ディレクトリの作成
			File dirFile = new File(fullDirPath);
			if(!dirFile.exists()){
				// Creates only the last directory level; the external storage root must already
				// exist.
				dirFile.mkdir();
			}
			
			String fileName = makeFileName();
			String fullFilePath = fullDirPath + "/" + fileName;
			
			//JPEGとしてファイル保存
			File file = new File(fullFilePath);
			FileOutputStream oStream = new FileOutputStream(file);
			// Quality 100 keeps the composited frame at maximum JPEG quality.
			resultImage.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
			
			//android用Contentsデータベースへの保存
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.TITLE, dirName);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			absoluteFilePath = file.getAbsolutePath();
			// The absolute path goes into the DATA column so the media store entry points at the
			// file just written.
			values.put(MediaStore.Images.ImageColumns.DATA , absoluteFilePath);
			values.put("_size", file.length());//FileSize
			ContentResolver resolver = getContext().getContentResolver();
			resolver.insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			saved = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 画像保存完了後のダイアログ表示
		if (saved) {
			// The dialog follows only a full save, so its items never see a path from a failed
			// capture.
			pictureTakeDialog.show();
		}
		
		// プレビューを再開
		camera.startPreview();
		
		activity.restart();
		
	}

	private String makeFileName() {

		final String FILLER = "_";
		final String EXTENTION = ".jpg";

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		int microSecond = cal.get(Calendar.MILLISECOND);

		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(month);
		String dayStr = String.valueOf(day);
		String hourStr = String.valueOf(hour);
		String minuteStr = String.valueOf(minute);
		String secondStr = String.valueOf(second);
		String microSecondStr = String.valueOf(microSecond);

		// Parts are not zero-padded, so 9:05:03.007 contributes "_9_5_3_7.jpg"; the millisecond
		// part keeps quick successive shots apart.
		return yearStr + FILLER + monthStr + FILLER + dayStr + FILLER
				+ hourStr + FILLER + minuteStr + FILLER + secondStr + FILLER
				+ microSecondStr + EXTENTION;
	}

	public void takePicture() {
		// Only the JPEG callback is registered, so onPictureTaken receives compressed data;
		// surfaceCreated must have opened the camera first.
		camera.takePicture(null, null, this);
	}

	public void setImageID(int resID) {
		this.frameName = resID;
	}

	private Bitmap composite(Bitmap resultBmp, int itemId,
			int cameraImageWidth, int cameraImagHeight) {
		// ８、合成処理
		// 返すBitmap を作成する。
		// Bitmap.Config は、高品質、低品質のセッティング。RGB_565は低品質、
		// ARGB_8888 は高品質
		Bitmap resultImage = Bitmap.createBitmap(cameraImagHeight,
				cameraImageWidth, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(resultImage);

		// 画像を合成する。
		
		//Bitmap を90度回転させる
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// Rotating by zero leaves the matrix at the 90-degree turn.
		matrix.postRotate(0);
		
		Bitmap rotatedBitmap = Bitmap.createBitmap(resultBmp, 0, 0,
				cameraImageWidth, cameraImagHeight, matrix, true);
		
		//Camera画像から
		canvas.drawBitmap(rotatedBitmap, 0, 0, null);

		//ARObjectの画像をのせる
		//Frameは複数重ねる
		for (TargetImageContainer container : targetImageList) {
			// Overlays draw in list order, so later entries cover earlier ones where they overlap.
			target = container.getTargetImageBitmap();
			int x = container.getX();
			int y = container.getY();
			canvas.drawBitmap(target, x, y, null);
		}
		// Both intermediate bitmaps are recycled; only the composited result survives for the
		// caller.
		resultBmp.recycle();
		rotatedBitmap.recycle();
		System.gc();
		return resultImage;
	}

	private boolean isSimilarAspect(Camera.Size staff, int cameraImageWidth,
			int cameraImagHeight) {

		final double offset = 0.03;

		double staffWidthDbl = staff.width;
		double staffHeightDbl = staff.height;
		double staffRatio = staffWidthDbl / staffHeightDbl;

		double ciWidthDbl = cameraImageWidth;
		double ciHeightlDbl = cameraImagHeight;
		double ciRatio = ciWidthDbl / ciHeightlDbl;

		// True when the ratios differ by at most 0.03; 800x600 and 640x480 both give about 1.333
		// and match, while 1280x720 gives about 1.778 and does not.
		return (ciRatio - offset <= staffRatio && staffRatio <= ciRatio
				+ offset);
	}

}
