/*
 * Shows one of three gate images, picked at random, and slides it up from below the frame. Each
 * calculateAnimation call raises it by 4 × step until its bottom edge meets the frame's bottom
 * edge.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class GateTargetImageContainer extends TargetImageContainer {
	private int currentShownBitmapIndex;

	public GateTargetImageContainer(Resources r, String id, int _baseWidth, int _baseHeight) {
		super(r, id, _baseWidth, _baseHeight);
	}

	@Override
	protected void initTargetImage() {
		bitmapList = new ArrayList<Bitmap>();

		//これ複数登録しないといけないかな。
		Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.gate_snoopy_android);
		b = setImageSizeByWidth(b, frameWidth);
		bitmapList.add(b);
		//これ複数登録しないといけないかな。
		b = BitmapFactory.decodeResource(resource, R.drawable.gate_sesame_android);
		b = setImageSizeByWidth(b, frameWidth);
		bitmapList.add(b);
		//これ複数登録しないといけないかな。
		b = BitmapFactory.decodeResource(resource, R.drawable.gate_moppy_android);
		b = setImageSizeByWidth(b, frameWidth);
		bitmapList.add(b);

		// Math.random() is in [0, 1), so with three images the cast yields 0, 1 or 2, each about
		// equally likely.
		this.currentShownBitmapIndex = (int) (Math.random() * bitmapList.size());
		currentShownBitmap = bitmapList.get(this.currentShownBitmapIndex);

		this.x=0;
		this.y=frameHeight;
	}

	@Override
	protected void calculateAnimation(int step) {
		this.y -= step*4;
		// Clamp so the image stops flush with the bottom: for frameHeight 800 and an image 300
		// high, y settles at 500.
		if(this.y < frameHeight - currentShownBitmap.getHeight()){
			this.y = frameHeight - currentShownBitmap.getHeight();
		}
	}

}
