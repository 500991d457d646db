/*
 * Draws either one of eight animated fairies or, when objectNo equals CONTENT_FRAME, a full-width
 * frame image fixed at the origin. Each fairy loads eight bitmaps scaled to one eighth of the
 * frame height. It sits at an angle of objectNo × 45° on an ellipse centred in the area below the
 * logo banner. calculateAnimation adds the same phase to every fairy, so their spacing holds while
 * each one cycles through its bitmaps.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class SunFairyTargetImageContainer extends TargetImageContainer {

	/**
	 * The ellipse radii are 80% of half the frame width and 80% of half the height left below the
	 * banner.
	 */
	private static final double SHRINK_RATIO = 0.8;
	private static final int NUMBER_OF_OBJECTS = 8;
	/**
	 * The index one past the last fairy (8) selects the frame image instead of a fairy.
	 */
	private static final int CONTENT_FRAME = NUMBER_OF_OBJECTS;
	private int logoBannerHeight;

	public SunFairyTargetImageContainer(Resources resource, String objectId,
			int width, int height) {
		super(resource, objectId, width, height);
	}
	public SunFairyTargetImageContainer(Resources resource, String objectId,
			int width, int height, int number) {
		super(resource, objectId, width, height, number);
	}
	
	protected void initTargetImage(){
		bitmapList = new ArrayList<Bitmap>();
		Bitmap targetImageBitmap;
		if(this.objectNo != CONTENT_FRAME){
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy1);
			// All eight fairy bitmaps get the same height; each width follows that image's own
			// aspect ratio.
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy2);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy3);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy4);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy5);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy6);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy7);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy8);
			targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/NUMBER_OF_OBJECTS);
			bitmapList.add(targetImageBitmap);
			
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.obi);
			// The banner height is measured only for fairies, since only their ellipse is offset
			// by it.
			logoBannerHeight = setImageSizeByWidth(targetImageBitmap, frameWidth).getHeight();
		}else{
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.sunfairy_frame_android);
			targetImageBitmap = setImageSizeByWidth(targetImageBitmap, frameWidth);
			bitmapList.add(targetImageBitmap);
		}
		currentShownBitmap = bitmapList.get(0);
		if(this.objectNo != CONTENT_FRAME){
			// place each fairy on an ellipse around the area below the logo banner
			x = (int) (frameWidth/2-currentShownBitmap.getWidth()/2+(frameWidth/2)*SHRINK_RATIO*Math.sin(2*Math.PI*this.objectNo/(double)NUMBER_OF_OBJECTS));
			// Worked case for objectNo 0 (cos = 1): frame height 1600, banner 200 and sprite 200
			// give 700 − 100 + 200 + 560 = 1360.
			y = (int) ((frameHeight-logoBannerHeight)/2.0f - currentShownBitmap.getHeight()/2.0f+logoBannerHeight+(frameHeight-logoBannerHeight)/2.0f*SHRINK_RATIO*Math.cos(2*Math.PI*this.objectNo/(double)NUMBER_OF_OBJECTS));
		}else{
			x = 0;
			y = 0;
		}
	}
	
	protected void calculateAnimation(int slideWidth){
		if(objectNo != CONTENT_FRAME){
			// count grows by slideWidth per call, so the phase added to each fairy's fixed angular
			// offset moves 0.006 × slideWidth radians per call.
			double progress = this.count * 0.006;
			x = (int) (frameWidth/2-currentShownBitmap.getWidth()/2 + (frameWidth/2)*SHRINK_RATIO*Math.sin(2*Math.PI*this.objectNo/(double)NUMBER_OF_OBJECTS+progress));
			y = (int) ((frameHeight-logoBannerHeight)/2.0f - currentShownBitmap.getHeight()/2+logoBannerHeight +(frameHeight-logoBannerHeight)/2.0f*SHRINK_RATIO*Math.cos(2*Math.PI*this.objectNo/(double)NUMBER_OF_OBJECTS+progress));
			// With eight bitmaps this is 7 and speed is 70, so each index holds for 10 units of
			// count. For example, count 95 gives 95 % 70 = 25, which first falls under 30 at i =
			// 2.
			int numberOfImages = bitmapList.size()-1;
			int speed = 10*numberOfImages;
			for(int i = 0; i < numberOfImages; i++){
				if(count%speed < ((speed/numberOfImages)*(i+1))){
					currentShownBitmap = bitmapList.get(i);
					break;
				}
			}
			count+=slideWidth;
		}
	}
}
