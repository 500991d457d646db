/*
 * Base sprite holder: keeps a list of decoded bitmaps, the one currently shown, and an integer
 * position inside a frame of given width and height. The constructors store their arguments and
 * then call the overridable initTargetImage. Subclasses use it to build their bitmaps and start
 * position from resource, frameWidth, frameHeight and objectNo. A caller drives motion through
 * animate and reads getX, getY and getTargetImageBitmap to draw. The default draws a droid that
 * drifts right and restarts at a random height.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.torrerix.android.usjar.Logs;
import jp.co.telmevik.guideapp.R;

public class TargetImageContainer {
	
	protected int objectNo;
	protected ArrayList<Bitmap> bitmapList;
	protected Bitmap currentShownBitmap;
	
	protected int frameWidth;
	protected int frameHeight;
	
	protected int count;
	protected int x;
	protected int y;
	protected int scale;
	
	protected Resources resource;
	protected String objectId;
	
	public TargetImageContainer(Resources resource, String objectId, int width, int height){
    	this.resource = resource;
    	this.objectId = objectId;
    		// The four-argument form leaves objectNo at −1 for initTargetImage to see.
    		this.objectNo = -1;
    	
    	this.frameWidth = width;
    	this.frameHeight = height;
    	this.x = 0;
    	this.y = 0;
    	this.scale = 0;
    	count = 0;
    	bitmapList = new ArrayList<Bitmap>();
    	// Runs last so every field above is already set; an override runs before the subclass
    	// constructor body.
    	initTargetImage();
	}
	
	public TargetImageContainer(Resources resource, String objectId, int width, int height, int number){
    	this.resource = resource;
    	this.objectId = objectId;
    		this.objectNo = number;
    	
    	this.frameWidth = width;
    	this.frameHeight = height;
    	this.x = 0;
    	this.y = 0;
    	this.scale = 0;
    	count = 0;
    	bitmapList = new ArrayList<Bitmap>();
    	initTargetImage();
	}
	
	public TargetImageContainer(Resources resource, String objectId, int frameWidth, int frameHeight, int x, int y){
		// x and y are written after initTargetImage, replacing any start position it chose.
		this(resource, objectId, frameWidth, frameHeight);
		this.x = x;
		this.y = y;
	}

	protected void initTargetImage(){
		Logs.log("Inside droid initTargetImage!!");
		bitmapList = new ArrayList<Bitmap>();
		Bitmap targetImageBitmap = BitmapFactory.decodeResource(resource, R.drawable.droid);
		targetImageBitmap = setImageSizeByHeight(targetImageBitmap, frameHeight/10);
		bitmapList.add(targetImageBitmap);
		
		currentShownBitmap = targetImageBitmap;
		
	}
	
	public int getX(){
		return x;
	}
	
	public void setX(int _x){
		this.x = _x;
	}
	
	public int getY(){
		return y;
	}
	
	public void setY(int _y){
		this.y = _y;
	}

	protected Bitmap setImageSize(Bitmap targetImageBitmap, int width, int height){
		return Bitmap.createScaledBitmap(targetImageBitmap, width, height, true);
	}
	
	protected Bitmap setImageSizeByWidth(Bitmap targetImageBitmap, int width){
		// Multiplying before dividing keeps integer precision: a 400×300 bitmap scaled to width
		// 200 gives 300×200/400 = 150.
		int height = targetImageBitmap.getHeight()*width/targetImageBitmap.getWidth();
		return Bitmap.createScaledBitmap(targetImageBitmap, width, height, true);
	}
	
	protected Bitmap setImageSizeByHeight(Bitmap targetImageBitmap, int height){
		int width = targetImageBitmap.getWidth()*height/targetImageBitmap.getHeight();
		return Bitmap.createScaledBitmap(targetImageBitmap, width, height, true);
	}
	/**
	 * Only the field changes; bitmaps that were already scaled keep their size.
	 */
	public void setFrameWidth(int _width){
		this.frameWidth = _width;
	}
	
	public void setFrameHeight(int _height){
		this.frameHeight = _height;
	}
	
	public Bitmap getTargetImageBitmap(){
		return this.currentShownBitmap;
	}
	
	
	public void animate(int slideWidth){
		calculateAnimation(slideWidth);
	}
	
	protected void calculateAnimation(int slideWidth){
		if(this.x < this.frameWidth){
			// The cast yields 0 to 4, so each call moves x by 0 to 4 slideWidths. Past the right
			// edge, x wraps to 0 with a new y in [0, frameHeight).
			this.x += (int) (Math.random()*5.0)*slideWidth;
		}else{
			this.x = 0;
			this.y = (int) (Math.random()*this.frameHeight);
		}
	}
}
