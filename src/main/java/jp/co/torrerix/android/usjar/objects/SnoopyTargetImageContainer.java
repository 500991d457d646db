/*
 * Builds one sprite of a three-part Snoopy scene, chosen by objectNo: a full-width cloud layer
 * pinned at the origin, or one of two characters placed at opposite sides of the frame. The base
 * constructor calls initTargetImage, which scales the bitmap, sets x, and derives the vertical
 * margins from the scaled logo banner. calculateAnimation then moves only the characters, up and
 * down on a cosine wave between those margins.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class SnoopyTargetImageContainer extends TargetImageContainer{
	public static final int SNOOPY_IMAGE = 0;
	public static final int CHARLIE_IMAGE = 1;
	public static final int CLOUD_IMAGE = 2;

	private int topMargin;
	private int bottomMargin;
	private int sideMargin;
	private int logoBannerHeight;
	private double initialPhase;

	public SnoopyTargetImageContainer(Resources resource, String objectId,
			int width, int height) {
		super(resource, objectId, width, height);
	}
	
	public SnoopyTargetImageContainer(Resources resource, String objectId,
			int width, int height, int number) {
		super(resource, objectId, width, height, number);
	}
	
	protected void initTargetImage(){
		bitmapList = new ArrayList<Bitmap>();
		Bitmap targetImageBitmap;
		// One sixteenth of the frame width; for example, a 1080 px frame gives a 67 px inset from
		// either side.
		this.sideMargin = (int) (this.frameWidth/16.0f);
		
		if(objectNo == CLOUD_IMAGE){
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.uwl_snoopy_clouds_android);
			targetImageBitmap = setImageSizeByWidth(targetImageBitmap, frameWidth);
			bitmapList.add(targetImageBitmap);
			x=0;
			y=0;
		}else if(objectNo == SNOOPY_IMAGE){
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.uwl_snoopy_character1);
			targetImageBitmap = setImageSizeByWidth(targetImageBitmap, (int) (frameWidth/3.5f));
			bitmapList.add(targetImageBitmap);
			x = frameWidth - targetImageBitmap.getWidth() - sideMargin;
		}else if(objectNo == CHARLIE_IMAGE){
			targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.uwl_snoopy_character2);
			targetImageBitmap = setImageSizeByWidth(targetImageBitmap, (int) (frameWidth/3.5f));
			bitmapList.add(targetImageBitmap);
			x = sideMargin;
		}
		// objectNo must be one of the three image constants, so that a bitmap has been added
		// above.
		this.currentShownBitmap = bitmapList.get(0);
		Bitmap logoBannerBitmap = BitmapFactory.decodeResource(resource, R.drawable.obi);
		logoBannerHeight = setImageSizeByWidth(logoBannerBitmap, frameWidth).getHeight();
		// The banner is scaled to full width only to measure its height; characters must stay
		// below it, plus a twentieth of the frame height.
		topMargin = logoBannerHeight+(int) (frameHeight/20.0f);
		bottomMargin = (int) (frameHeight/20.0f);
		// A random phase in [0, π), so each character instance starts at its own point on the
		// wave.
		this.initialPhase = Math.random()*Math.PI;
	}
	
	protected void calculateAnimation(int slideWidth){
		// Worked case: frame height 1000, top margin 150, bottom margin 50 and sprite height 200
		// give 600, so y below spans 150 to 750 and the sprite's bottom never passes 950.
		int meanderRange = frameHeight-(topMargin+bottomMargin+currentShownBitmap.getHeight());
		
		// count rises by one per call, so the phase advances 0.006 × slideWidth radians per call.
		double progress = this.count * slideWidth * 0.006;
		if(objectNo == SNOOPY_IMAGE){
			y = topMargin+(int) (meanderRange/2.0f) + (int) ((meanderRange/2.0f) * Math.cos(this.initialPhase+progress));
		}else if(objectNo == CHARLIE_IMAGE){
			y = topMargin+(int) (meanderRange/2.0f) + (int) ((meanderRange/2.0f) * Math.cos(this.initialPhase+progress));
		}
		count++;
	}
}
