/*
 * Shows one full-width key visual that starts at mid-frame and moves toward the position where its
 * bottom edge meets the frame's bottom, then stays there.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;

public class UwlTargetImageContainer extends TargetImageContainer {

	public UwlTargetImageContainer(Resources resource, String objectId,
			int width, int height) {
		super(resource, objectId, width, height);
	}
	
	protected void initTargetImage(){
		bitmapList = new ArrayList<Bitmap>();
		Bitmap targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.uwl_keyvisual_android);
		targetImageBitmap = setImageSizeByWidth(targetImageBitmap, frameWidth);
		bitmapList.add(targetImageBitmap);
		
		currentShownBitmap = bitmapList.get(0);
		
		x=0;
		y=frameHeight/2;
	}
	
	protected void calculateAnimation(int slideWidth){
		// A tall image slides up by 2 × slideWidth per call: frame 1000, height 800 and slideWidth
		// 10 give 500, 480, … down to 200. An image shorter than half the frame snaps down to its
		// rest position on the first call.
		if(y>frameHeight-currentShownBitmap.getHeight()){
			this.y-=slideWidth*2;
		}else{
			this.y=frameHeight-currentShownBitmap.getHeight();
		}
	}

}
