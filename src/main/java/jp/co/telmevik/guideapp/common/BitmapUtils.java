/*
 * Decodes drawable resources at their exact pixel size, in ARGB_8888 or, when reduce32Bit is set,
 * in 16-bit RGB_565, and can turn the decoded bitmap into an editable copy. loadLargeBitmap is the
 * main path; both setImageResource overloads call it and show the result on an ImageView. Mutable
 * copies are made in memory, and each copy step recycles the source bitmap. A second copy path
 * moves pixels through a memory-mapped temporary file. rotateImageView turns the displayed image
 * about the view centre with an image matrix.
 */
package jp.co.telmevik.guideapp.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Bitmap処理ユーティリティクラス<br>
 * Bitmapのローダー
 *
 */
public class BitmapUtils {

	/**
	 * プライベートコンストラクタ
	 */
	private BitmapUtils(){}

	/**
	 * Bitmap読込み<br>
	 * 大きな画像を読み込み、必要なら加工可能な状態にして返す
	 * @param resources
	 * @param resId
	 * @param mutable 編集可能ならtrue
	 * @param reduce32Bit RGB_565で読み込む場合、true
	 * @return
	 */
	public static Bitmap loadLargeBitmap(Resources resources, int resId, boolean mutable, boolean reduce32Bit) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// 色数を落とす場合はRGB_565
		if(reduce32Bit)
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		else
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		// Sample size 1 keeps full resolution, and with scaling off and all densities equal a
		// 800x600 image decodes to 800x600 on any screen.
		options.inSampleSize = 1;
		options.inScaled = false;
		options.inDensity = 160;
		options.inTargetDensity = 160;
		options.inScreenDensity = 160;
		Bitmap image;

		try {
			image = BitmapFactory.decodeResource(resources, resId, options);
		}
		catch(OutOfMemoryError e) {
			// 失敗した場合GCしてリトライ
			System.gc();
			// The retry is not guarded, so a second OutOfMemoryError reaches the caller.
			image = BitmapFactory.decodeResource(resources, resId, options);
		}
		
		// 編集可能
		if(mutable) {
			// The decoded bitmap is recycled inside, so only the copy stays usable.
			image = getMutableBitmapOnMemory(image, reduce32Bit);
		}

		return image;
	}

	/**
	 * 編集可能なBitmapを取得<br>
	 * 一時ファイルに書き込む
	 * @param loadedImage
	 * @param reduce32Bit
	 * @return
	 */
	private static Bitmap getMutableBitmapOnFile(Bitmap loadedImage, boolean reduce32Bit) {
		Bitmap image = null;
		try {
			File byteBuffer = new File("/mnt/sdcard/sample/temp_bitmap.txt");
			byteBuffer.getParentFile().mkdirs();
			RandomAccessFile file = new RandomAccessFile(byteBuffer, "rw");

			// 画素データをファイルにマップしたバッファへ退避する
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			FileChannel ch = file.getChannel();

			MappedByteBuffer byteBuffer2 = null;
			if(reduce32Bit) {
				// Maps 2 bytes per pixel for RGB_565 and 4 for ARGB_8888; for example 100x50 maps
				// 10000 or 20000 bytes.
				byteBuffer2 = ch.map(FileChannel.MapMode.READ_WRITE, 0, width * height * 2);
			}
			else {
				byteBuffer2 = ch.map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4);
			}

			// Pixels must be copied out before recycle, which frees them.
			loadedImage.copyPixelsToBuffer(byteBuffer2);
			loadedImage.recycle();
			if(reduce32Bit)
				image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			else
				image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			((Buffer) byteBuffer2).position(0);
			image.copyPixelsFromBuffer(byteBuffer2);

			ch.close();
			file.close();
		}
		catch(Exception e) {
			// When the failure comes before createBitmap, null is returned.
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * 編集可能なBitmapを取得(メモリ内で)
	 * @param loadedImage
	 * @param reduce32Bit
	 * @return
	 */
	private static Bitmap getMutableBitmapOnMemory(Bitmap loadedImage, boolean reduce32Bit) {
		Bitmap image;
		if(reduce32Bit)
			image = loadedImage.copy(Bitmap.Config.RGB_565, true);
		else
			image = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
		// The caller's bitmap must not be used after this call.
		loadedImage.recycle();

		return image;
	}

    /**
     * 画像を回転してImageViewにセットする
     * @param imageView
     * @param degree
     */
    public void rotateImageView(ImageView imageView, float degree) {
        Matrix mtrx = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
        // Pivot is half the view size in integer pixels; before layout both are 0, so rotation is
        // about the top-left corner.
        mtrx.postRotate(degree, imageView.getWidth() / 2, imageView.getHeight() / 2);
        imageView.setImageMatrix(mtrx);
        imageView.invalidate();
    }

    /**
	 * リソースをImageViewにセット
	 * @param imageView
	 * @param resourceId
	 */
	public static void setImageResource(ImageView imageView, int resourceId) {
		setImageResource(imageView, resourceId, false);
	}

	/**
	 * リソースをImageViewにセット
	 * @param imageView
	 * @param resourceId
	 * @param systemCache 未使用
	 */
	public static void setImageResource(ImageView imageView, int resourceId, boolean systemCache) {
		// Always a full-colour, immutable decode.
		Bitmap bitmap = BitmapUtils.loadLargeBitmap(imageView.getResources(), resourceId, false, false);
		imageView.setImageBitmap(bitmap);
	}
}
