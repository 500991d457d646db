/*
 * Loads five bitmaps, a full-width top image and four character frames, and animates one of two
 * roles chosen by objectNo. The top image stays pinned at the frame origin. The character runs an
 * endless four-stage cycle: MALE_1 rises, MALE_2 drops, FEMALE_1 rises from the right, and
 * FEMALE_2 drops. On each call, calculateAnimation moves x and y by step*10 toward a target,
 * clamps them there, and then uses the two wait counters to decide when to swap the bitmap. The
 * stage index, the reached flags and both counters carry over between calls, and all of them,
 * together with bitmapList and the start position, are set up by initTargetImage.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class WoodpeckerTargetImageContainer extends TargetImageContainer {
	public static final int TOP_IMAGE = 0;
	public static final int CHARACTER = 1;
	
	/**
	 * These indices match the order in which initTargetImage appends the bitmaps: the top image
	 * goes in slot 0, then the four character frames in slots 1 to 4.
	 */
	private static final int MALE_1 = 1;
	private static final int MALE_2 = 2;
	private static final int FEMALE_1 = 3;
	private static final int FEMALE_2 = 4;
	
	/**
	 * Both limits count calls to calculateAnimation, not milliseconds, so the real duration
	 * depends on how often the caller steps the animation.
	 */
	private static final int WAIT_TIME_BEFORE_CHANGE = 20;
	private static final int WAIT_TIME_AFTER_MOVEMENT = 80;

	/**
	 * This is the stage selector read by calculateAnimation, and it always equals the bitmapList
	 * index of currentShownBitmap.
	 */
	private int currentShownBitmapIndex;
	private int margin;
	private boolean reachedAnimationEndX;
	private boolean reachedAnimationEndY;
	private int waitCounterForBeforeChange;
	private int waitCounterForAfterMovement;

	public WoodpeckerTargetImageContainer(Resources resource, String objectId, int width,
			int height) {
		super(resource, objectId, width, height);
	}

	public WoodpeckerTargetImageContainer(Resources resource, String objectId, int width, int height, int objectNo) {
		super(resource, objectId, width, height, objectNo);
	}

	@Override
	protected void initTargetImage(){
		// The bitmap list is rebuilt from scratch here, so anything that reads bitmapList must run
		// after this method.
		bitmapList = new ArrayList<Bitmap>();
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeResource(resource, R.drawable.gate_woodpecker_top_android);
		bitmap = setImageSizeByWidth(bitmap, frameWidth);
		bitmapList.add(bitmap);
		bitmap = BitmapFactory.decodeResource(resource, R.drawable.gate_woodpecker_male_1);
		bitmap = setImageSizeByWidth(bitmap, (int) (frameWidth / 2.3));
		bitmapList.add(bitmap);
		bitmap = BitmapFactory.decodeResource(resource, R.drawable.gate_woodpecker_male_2);
		bitmap = setImageSizeByWidth(bitmap, (int) (frameWidth / 2.3));
		bitmapList.add(bitmap);
		bitmap = BitmapFactory.decodeResource(resource, R.drawable.gate_woodpecker_female_1);
		bitmap = setImageSizeByHeight(bitmap, (int) (frameHeight / 3.6));
		bitmapList.add(bitmap);
		bitmap = BitmapFactory.decodeResource(resource, R.drawable.gate_woodpecker_female_2);
		bitmap = setImageSizeByHeight(bitmap, (int) (frameHeight / 3.0));
		bitmapList.add(bitmap);
		
		// Only objectNo 0 or 1 gets a bitmap and a start position. Any other value leaves
		// currentShownBitmap unset, and calculateAnimation does nothing for it.
		if (objectNo == TOP_IMAGE) {
			currentShownBitmap = bitmapList.get(TOP_IMAGE);
			x = 0;
			y = 0;
		} else if (objectNo == CHARACTER) {
			currentShownBitmapIndex = MALE_1;
			currentShownBitmap = bitmapList.get(currentShownBitmapIndex);
			x = -currentShownBitmap.getHeight();
			y = frameHeight;
			reachedAnimationEndX = false;
			reachedAnimationEndY = false;
			// The margin is the inset from the frame edges where the rising stages stop. For
			// example, a frameWidth of 1200 gives a margin of 100.
			margin = (int) (frameWidth / 12.0f);
			waitCounterForBeforeChange = 0;
			// The counter starts at the limit so the first rise begins on the second call (80 > 80
			// fails, then 81 > 80 passes). Later cycles reset it to 0 and wait 81 calls instead.
			waitCounterForAfterMovement = WAIT_TIME_AFTER_MOVEMENT;
		}
	}
	
	@Override
	protected void calculateAnimation(int step) {
		if (objectNo == TOP_IMAGE) {
			// The top image is re-pinned to y = 0 on every step.
			y = 0;
		} else if (objectNo == CHARACTER) {
			if (currentShownBitmapIndex == MALE_1) {
				// 右上へ移動
				if (waitCounterForAfterMovement++ > WAIT_TIME_AFTER_MOVEMENT) {
					// X moves right until it reaches the margin and y moves up until the bitmap's
					// bottom sits margin above the frame bottom. Each axis sets its flag
					// independently, so the two may finish on different calls.
					if (x < 0 + margin) {
						x += step * 10;
					} else {
						x = 0 + margin;
						reachedAnimationEndX = true;
					}
					if (y > frameHeight - (currentShownBitmap.getHeight() + margin)) {
						y -= step * 10;
					} else {
						y = frameHeight - (currentShownBitmap.getHeight() + margin);
						reachedAnimationEndY = true;
					}
					// The && short-circuits, so waitCounterForBeforeChange only increments once
					// both axes have arrived. It counts 0 to 20 without passing, and the swap
					// happens on the 22nd such call.
					if (reachedAnimationEndX && reachedAnimationEndY && waitCounterForBeforeChange++ > WAIT_TIME_BEFORE_CHANGE) {
						currentShownBitmapIndex = MALE_2;
						currentShownBitmap = bitmapList.get(currentShownBitmapIndex);
						reachedAnimationEndX = false;
						reachedAnimationEndY = false;
						waitCounterForBeforeChange = 0;
						// The position is not reset, so MALE_2 starts from where MALE_1 stopped,
						// and it waits 81 calls before descending.
						waitCounterForAfterMovement = 0;
					}
				}
			} else if (currentShownBitmapIndex == MALE_2) {
				// 下へ移動
				if (waitCounterForAfterMovement++ > WAIT_TIME_AFTER_MOVEMENT) {
					if (y < frameHeight) {
						y += step * 10;
					} else {
						y = frameHeight;
						reachedAnimationEndY = true;
					}
				}
				// This check sits outside the wait block, so the switch happens on the call after
				// y has been clamped to frameHeight. FEMALE_1 is then placed past the right edge,
				// at frameWidth plus its own width.
				if (reachedAnimationEndY) {
					currentShownBitmapIndex = FEMALE_1;
					currentShownBitmap = bitmapList.get(currentShownBitmapIndex);
					reachedAnimationEndX = false;
					reachedAnimationEndY = false;
					x = frameWidth + currentShownBitmap.getWidth();
					y = frameHeight;
				}
			} else if (currentShownBitmapIndex == FEMALE_1) {
				// 左上へ移動
				if (x > frameWidth - currentShownBitmap.getWidth()) {
					x -= step * 10;
				} else {
					x = frameWidth - currentShownBitmap.getWidth();
					reachedAnimationEndX = true;
				}
				// FEMALE_1 skips the after-movement wait and moves from its first call. It stops
				// with its right edge flush to the frame and its bottom margin above the frame
				// bottom.
				if (y > frameHeight - (currentShownBitmap.getHeight() + margin)) {
					y -= step * 10;
				} else {
					y = frameHeight - (currentShownBitmap.getHeight() + margin);
					reachedAnimationEndY = true;
				}
				if (reachedAnimationEndX && reachedAnimationEndY && waitCounterForBeforeChange++ > WAIT_TIME_BEFORE_CHANGE) {
					currentShownBitmapIndex = FEMALE_2;
					currentShownBitmap = bitmapList.get(currentShownBitmapIndex);
					reachedAnimationEndX = false;
					reachedAnimationEndY = false;
					waitCounterForBeforeChange = 0;
					waitCounterForAfterMovement = 0;
				}
			} else if (currentShownBitmapIndex == FEMALE_2) {
				// 下へ移動
				if (waitCounterForAfterMovement++ > WAIT_TIME_AFTER_MOVEMENT) {
					if (y < frameHeight) {
						y += step * 10;
					} else {
						y = frameHeight;
						reachedAnimationEndY = true;
					}
				}
				
				// Here the cycle returns to the MALE_1 start position. The counter is reset to 0,
				// not to the limit, so this rise waits longer than the first one did.
				if (reachedAnimationEndY) {
					currentShownBitmapIndex = MALE_1;
					currentShownBitmap = bitmapList.get(currentShownBitmapIndex);
					reachedAnimationEndX = false;
					reachedAnimationEndY = false;
					// 初期位置
	    			x = -currentShownBitmap.getHeight();
	    			y = frameHeight;
					waitCounterForAfterMovement = 0;
				}
			}
		}
	}
	
}
