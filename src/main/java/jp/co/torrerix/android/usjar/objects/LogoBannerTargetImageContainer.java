/*
 * Slides the obi image down from just above the frame, speed × step per call, until its top edge
 * reaches the frame top. The four-argument constructor uses a speed of 2.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class LogoBannerTargetImageContainer extends TargetImageContainer {

	private int speed;

	public LogoBannerTargetImageContainer(Resources r, String id, int _baseWidth, int _baseHeight){
		super(r, id, _baseWidth, _baseHeight);
		this.speed = 2;
	}
	public LogoBannerTargetImageContainer(Resources r, String id, int _baseWidth,
			int _baseHeight, int _speed) {
		super(r, id, _baseWidth, _baseHeight);
		this.speed = _speed;
	}

	@Override
	protected void initTargetImage() {
		bitmapList = new ArrayList<Bitmap>();

		Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.obi);
		b = setImageSizeByWidth(b, frameWidth);
		bitmapList.add(b);

		this.currentShownBitmap = b;

		this.x=0;
		this.y=-currentShownBitmap.getHeight();
	}

	@Override
	protected void calculateAnimation(int step) {

		this.y += speed*step;

		// Clamp at 0: with a 100-high image, speed 2 and step 1, it arrives after 50 calls and
		// stays there.
		if(this.y > 0){
			this.y = 0;
		}
	}

}
