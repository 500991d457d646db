/*
 * Builds scene-graph content for a camera view. apply clears every child of the shared parent
 * node, then calls initTargetImage to attach new quads and initAnimation to reset the frame
 * counter and the hide-UI flag. getNode turns a drawable into a textured quad with the image's
 * aspect ratio. calculateAnimation only counts calls; subclasses override these hooks for their
 * own sequences.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.torrerix.android.yo.util.BitmapResizer;
import jp.co.telmevik.guideapp.R;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.cg.Image;
import jp.torrerix.cg.Node;
import jp.torrerix.cg.Quad;
import jp.torrerix.cg.Texture;
import jp.torrerix.math.Vector3;

public class TargetImageContainer2 {
	
	private static final double INITIAL_Z = 0.0;
	
	protected Context context;
	protected CameraVideoStream videoStream;
	protected Node parentNode;
	protected Node contentNode;
	protected int count;
	protected boolean countEnabled;
	protected boolean shouldHideUI;

	protected double baseScale = 1.0;
	/**
	 * Subclasses divide pixel widths by this to get quad scales, for example 192/960 = 0.2.
	 */
	protected double baseWidth = 960.0;
	
	public TargetImageContainer2(Context context, CameraVideoStream videoStream, Node node){
    	this.context = context;
    	this.videoStream = videoStream;
    	countEnabled = false;
    	parentNode = node;
    	contentNode = new Node();
	}
	
	public void apply(){
    	// Keeps removing index 0 until the list is empty, so a second apply does not stack
    	// content.
    	while(parentNode.getChildren().size()>0){
    		parentNode.removeChild(0);
    	}
		initTargetImage();
		initAnimation();
	}
	


	protected void initTargetImage(){
		Node child = getNode(R.drawable.bird, 1.0, new Vector3(0f,0f,0f));
		contentNode = child;
		parentNode.addChild(contentNode);
		
	}
	
	protected void initAnimation(){
		count = 0;
		shouldHideUI = true;
	}
	public void calculateAnimation(int slideWidth){
		count++;
	}
	
	protected Node getNode(int resourceId, double scale, Vector3 translate){
		int height = videoStream.getCameraProperty().getHeight();
		int width = videoStream.getCameraProperty().getWidth();
		// Decodes a sampled bitmap sized against the camera's width and height.
		Bitmap bmp = BitmapResizer.decodeSampledBitmapFromResource(context.getResources(), resourceId, width, height);
		Image img2 = new Image(bmp);
		Quad quad2 = new Quad(new Texture(img2));
		// Height is set relative to a width of 1, so an 800×400 image becomes a 1 × 0.5 quad
		// before the uniform scale.
		quad2.scale(1, (double)img2.getHeight()/img2.getWidth(), 1);
		quad2.scale(scale);
		// translate.z is ignored, so content stays in the z = 0 plane.
		quad2.translate(translate.x, translate.y, 0);
		Node child = new Node(quad2);
		return child;
	}
	
	public boolean countEnabled(){
		return this.countEnabled;
	}
	
	public boolean shouldHideUI(){
		return this.shouldHideUI;
	}
}
