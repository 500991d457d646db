/*
 * Draws one half of a two-part picture, chosen by objectNo, and moves it SPEED × step per call.
 * TOP_IMAGE starts just above the frame and moves down until it sits right under the obi
 * drawable's height. BOTTOM_IMAGE starts just below the frame and moves up until it is flush with
 * the frame bottom.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class JawsTargetImageContainer extends TargetImageContainer {

	public static final int TOP_IMAGE = 0;
	public static final int BOTTOM_IMAGE = 1;

	public static final int SPEED = 15;

	private int logoBannerHeight;

	public JawsTargetImageContainer(Resources r, String id, int _baseWidth,
			int _baseHeight) {
		super(r, id, _baseWidth, _baseHeight);
	}

	public JawsTargetImageContainer(Resources r, String id, int _baseWidth,
			int _baseHeight, int _objectNo) {
		super(r, id, _baseWidth, _baseHeight, _objectNo);
	}

	@Override
	protected void initTargetImage() {
		bitmapList = new ArrayList<Bitmap>();

		// objectNo must be TOP_IMAGE or BOTTOM_IMAGE; for any other value the list stays empty and
		// get(0) below throws.
		if(objectNo == TOP_IMAGE){
			Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.jaws_top_android);
			b = setImageSizeByWidth(b, frameWidth);
			bitmapList.add(b);

			y = -b.getHeight();

		} else if(objectNo == BOTTOM_IMAGE){
			Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.jaws_bottom_android);
			b = setImageSizeByWidth(b, frameWidth);
			bitmapList.add(b);

			y = frameHeight;

		}
		currentShownBitmap = bitmapList.get(0);

		// The obi bitmap is decoded only to learn its height at frame width, so the top half can
		// stop below it.
		Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.obi);
		logoBannerHeight = setImageSizeByWidth(b, frameWidth).getHeight();

		this.x=0;
	}

	@Override
	protected void calculateAnimation(int step) {
		if(objectNo == TOP_IMAGE){
			// A single call may carry y past logoBannerHeight; the next call takes the else branch
			// and sets it back to exactly that height.
			if(this.y < logoBannerHeight){
				this.y += step*SPEED;
			} else{
				this.y = logoBannerHeight;
			}
		} else if(objectNo == BOTTOM_IMAGE){
			if(this.y > frameHeight - currentShownBitmap.getHeight()){
				this.y -= step*SPEED;
			} else{
				this.y = frameHeight - currentShownBitmap.getHeight();
			}
		}
	}

}
