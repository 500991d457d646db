/*
 * Draws either a static bottom image or a walking character, chosen by objectNo; only CHARACTER
 * animates. Its three frames are sized to a third of the frame width. calculateAnimation
 * alternates the two walk frames every WAIT_TIME counts. On every other count it moves the
 * character one step right and down until x reaches max_x, then shows the finish frame. For
 * CHARACTER this class advances the inherited count itself.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class MoppyTargetImageContainer extends TargetImageContainer {

	private boolean isWalkFinished;
	private int currentImageIndex;
	private int max_x;

	public static final int BOTTOM_IMAGE = 0;
	public static final int CHARACTER = 1;

	public static final int WALK_1 = 0;
	public static final int WALK_2 = 1;
	public static final int WALK_FIN = 2;

	private final static int WAIT_TIME = 20;

	public MoppyTargetImageContainer(Resources r, String id, int _baseWidth,
			int _baseHeight) {
		super(r, id, _baseWidth, _baseHeight);
	}

	public MoppyTargetImageContainer(Resources r, String id, int _baseWidth,
			int _baseHeight, int _objectNo) {
		super(r, id, _baseWidth, _baseHeight, _objectNo);
	}

	@Override
	protected void initTargetImage() {
		bitmapList = new ArrayList<Bitmap>();

		if(objectNo == BOTTOM_IMAGE){
			Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.moppy_bottom_android);
			b = setImageSizeByWidth(b, frameWidth);
			bitmapList.add(b);

			currentShownBitmap = bitmapList.get(WALK_1);
			x=0;
			y=0;

		} else if(objectNo == CHARACTER){
			double SCALE_RATE = 3;
			Bitmap b = BitmapFactory.decodeResource(resource, R.drawable.moppy_character1);
			b = setImageSizeByWidth(b, (int)(frameWidth/SCALE_RATE));
			bitmapList.add(b);

			b = BitmapFactory.decodeResource(resource, R.drawable.moppy_character2);
			b = setImageSizeByWidth(b, (int)(frameWidth/SCALE_RATE));
			bitmapList.add(b);

			b = BitmapFactory.decodeResource(resource, R.drawable.moppy_character3);
			b = setImageSizeByWidth(b, (int)(frameWidth/SCALE_RATE));
			bitmapList.add(b);

			currentShownBitmap = bitmapList.get(WALK_1);
			x=0;
			// Vertically centred at the start; y grows together with x during the walk, so the
			// character ends lower than centre.
			y=frameHeight/2-currentShownBitmap.getHeight()/2;
			currentImageIndex = 0;
			// Stop point for x: if the frames come out 300 wide from frameWidth 900, max_x is 450
			// - 300 = 150, so the right edge ends at the frame centre.
			max_x = frameWidth/2 - currentShownBitmap.getWidth();
			isWalkFinished = false;
		}
	}

	@Override
	protected void calculateAnimation(int step) {
		if(objectNo == CHARACTER){
			if(!isWalkFinished){
				if(count%WAIT_TIME == 0){
					if(currentImageIndex%2 == 0){
						currentShownBitmap = bitmapList.get(WALK_1);
					} else if(currentImageIndex%2 == 1){
						currentShownBitmap = bitmapList.get(WALK_2);
					}
					currentImageIndex++;
				}
			} else{
				currentShownBitmap = bitmapList.get(WALK_FIN);
			}

			if(count%2 == 0){
				// With step 1 and max_x 150 the walk takes 300 counts; a larger step can carry x
				// past max_x, and the next even count clamps it back.
				if(x < max_x){
					this.x += step*1;
					this.y += step*1;
				} else{
					x = max_x;
					isWalkFinished = true;
				}
			}

			count++;
		}
	}

}
