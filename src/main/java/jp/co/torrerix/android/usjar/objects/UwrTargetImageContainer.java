/*
 * Plays a timed sequence over scene nodes added in initTargetImage, driven by the inherited count.
 * Three frame logos switch on in stages, two small eggs fall from above while spinning three
 * turns, and three character images then rise 0.2 units one after another into their rest row.
 * When the last character settles, shouldHideUI turns false. apply runs both initTargetImage and
 * initAnimation, which resets the stored positions and so restarts the sequence.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.Context;

import jp.co.telmevik.guideapp.R;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.cg.Node;
import jp.torrerix.math.IllegalDirectionVectorException;
import jp.torrerix.math.Vector3;

public class UwrTargetImageContainer extends TargetImageContainer2 {
	private Node elmoEgg;
	/**
	 * Current vertical offsets in quad units; the characters start 0.2 below baseInit_y.
	 */
	double elmoEgg_y;
	private Node snoopyEgg;
	double snoopyEgg_y;
	private Node kittyEgg;
	double kittyEgg_y;
	private Node egg1;
	double egg1_init_y;
	double egg1_y;
	int egg1_animationStartCount;
	private Node egg2;
	double egg2_init_y;
	double egg2_y;
	int egg2_animationStartCount;
	double egg1_angle;
	double egg2_angle;
	private Node logo1;
	private Node logo2;
	private Node logo3;
	double baseInit_y;

	public UwrTargetImageContainer(Context context, CameraVideoStream videoStream, Node node) {
		super(context, videoStream, node);
	}
	
	/**
	 * The eggs start at y 0.8 with no rotation; the character offsets are reset in initTargetImage
	 * instead.
	 */
	protected void initAnimation(){
		super.initAnimation();
		egg1_init_y = 0.8;
		egg1_y = egg1_init_y;
		egg1_angle = 0;
		egg2_init_y = 0.8;
		egg2_y = egg2_init_y;
		egg2_angle = 0;
		
		egg1_animationStartCount = 0;
		egg2_animationStartCount = 0;
	}

	protected void initTargetImage(){
		
		baseInit_y = -0.375;
		kittyEgg_y = baseInit_y-0.2;
		snoopyEgg_y = baseInit_y-0.2;
		elmoEgg_y = baseInit_y-0.2;
		// 192/960 = 0.2 of baseScale; the second egg uses 156/960 = 0.1625.
		egg1 = getNode(R.drawable.uwr_character3_1, 192.0*baseScale/baseWidth, new Vector3(0f,0f,0f));
		parentNode.addChild(egg1);
		egg2 = getNode(R.drawable.uwr_character3_2, 156.0*baseScale/baseWidth, new Vector3(0f,0f,0f));
		parentNode.addChild(egg2);
		elmoEgg = getNode(R.drawable.uwr_character3_3, baseScale, new Vector3(0f,0f,0f));
		parentNode.addChild(elmoEgg);
		logo3 = getNode(R.drawable.uwr_frame2, baseScale, new Vector3(0f, baseInit_y, 0f));
		parentNode.addChild(logo3);
		kittyEgg = getNode(R.drawable.uwr_character2_1, baseScale, new Vector3(0f,0f,0f));
		parentNode.addChild(kittyEgg);
		snoopyEgg = getNode(R.drawable.uwr_character2_2, baseScale, new Vector3(0f,0f,0f));
		parentNode.addChild(snoopyEgg);
		logo2 = getNode(R.drawable.uwr_frame1_2, baseScale, new Vector3(0f, baseInit_y, 0f));
		parentNode.addChild(logo2);
		logo1 = getNode(R.drawable.uwr_frame1_1, baseScale, new Vector3(0f, baseInit_y, 0f));
		parentNode.addChild(logo1);
		// Marks this content as counting; callers read it through countEnabled().
		countEnabled = true;
	}
	
	public void calculateAnimation(int slideWidth){
		final double DURATION_UWR_FRAME_1 = 60.0/2;
		final double DURATION_UWR_FRAME_2 = 40.0/2;
		
		
		// With durations of 30 and 20: logo1 shows alone for count 0–29, logo2 for 30–49, and
		// logo2 with logo3 from 50 on.
		if(count<DURATION_UWR_FRAME_1){
			logo1.setEnabled(true);
			logo2.setEnabled(false);
			logo3.setEnabled(false);
		}else if(count<DURATION_UWR_FRAME_1+DURATION_UWR_FRAME_2){
			logo1.setEnabled(false);
			logo2.setEnabled(true);
			logo3.setEnabled(false);
		}else{
			logo1.setEnabled(false);
			logo2.setEnabled(true);
			logo3.setEnabled(true);
		}
		
		
		final double x1 = -0.31;
		final double x2 = 0.3;
		final double y1 = -0.26;
		final double y2 = -0.25;
		final double ANIMATION_DURATION_1 = 35.0;
		final double ANIMATION_DURATION_2 = 50.0;
		// Egg one starts moving after count 80, egg two after 85.
		final double ANIMATION_START_1 = DURATION_UWR_FRAME_1+DURATION_UWR_FRAME_2+30;
		final double ANIMATION_START_2 = DURATION_UWR_FRAME_1+DURATION_UWR_FRAME_2+35;
		
		egg1.setEnabled(false);
		egg2.setEnabled(false);
		// Egg one moves (−0.26 − 0.8)/35 ≈ −0.0303 per call and turns 6π/35, which is three full
		// turns over its 35 calls.
		double yMovePerFrame1 = (y1-egg1_init_y)/ANIMATION_DURATION_1;
		double yMovePerFrame2 = (y2-egg2_init_y)/ANIMATION_DURATION_2; 
		double rotatePerFrame1 = (3.0*2*Math.PI)/ANIMATION_DURATION_1;
		double rotatePerFrame2 = (3.0*2*Math.PI)/ANIMATION_DURATION_2;
		
		if(count>ANIMATION_START_1 && count <= ANIMATION_START_1+ANIMATION_DURATION_1){
			egg1_y = egg1_y + yMovePerFrame1;
			egg1_angle += rotatePerFrame1;
			
		}else if(count > ANIMATION_START_1+ANIMATION_DURATION_1){
			egg1_y = y1;
			egg1_angle = 0;
		}
		egg1.setEnabled(true);
		// Clearing first means each call sets the full transform from the stored angle and y,
		// instead of adding to the previous transform.
		egg1.clearTransformation();
		try {
			egg1.rotate(egg1_angle, 0.0, 0.0, 1.0);
			
		} catch (IllegalDirectionVectorException e) {
			// Only prints the trace; the translate below still runs.
			e.printStackTrace();
		}
		egg1.translate(x1, egg1_y, 0.0);
		if(count>ANIMATION_START_2 && count <= ANIMATION_START_2+ANIMATION_DURATION_2){
			egg2_y = egg2_y + yMovePerFrame2;
			egg2_angle += rotatePerFrame2;
			
		}else if(count > ANIMATION_START_2+ANIMATION_DURATION_2){
			egg2_y = y2;
			egg2_angle = 0;
		}
		egg2.setEnabled(true);
		egg2.clearTransformation();
		try {
			egg2.rotate(egg2_angle, 0.0, 0.0, 1.0);
			
		} catch (IllegalDirectionVectorException e) {
			e.printStackTrace();
		}
		egg2.translate(x2, egg2_y, 0.0);
		kittyEgg.setEnabled(false);
		snoopyEgg.setEnabled(false);
		elmoEgg.setEnabled(false);
		// The rises start after count 140 for kitty, 155 for Snoopy and 160 for Elmo.
		final double ANIMATION_WAIT_1 = ANIMATION_START_2+ANIMATION_DURATION_2+5; 
		final double ANIMATION_WAIT_2 = ANIMATION_WAIT_1+15; 
		final double ANIMATION_WAIT_3 = ANIMATION_WAIT_2+5; 
		final double ANIMATION_SPEED = 0.02;
		
		if(count>ANIMATION_WAIT_1){
			// Starting from baseInit_y − 0.2, steps of 0.02 reach the rest row in about ten calls,
			// and the clamp absorbs rounding.
			kittyEgg_y += ANIMATION_SPEED;
			if(kittyEgg_y > baseInit_y){
				kittyEgg_y = baseInit_y;
			}
			// The gap starts at 0.2, so the node is shown from the first rising call.
			if(baseInit_y-kittyEgg_y<0.5){
				kittyEgg.setEnabled(true);
			}else{
				kittyEgg.setEnabled(false);				
			}
			kittyEgg.clearTransformation();
			kittyEgg.translate(0.0, kittyEgg_y, 0.0);
		}
		if(count>ANIMATION_WAIT_2){
			snoopyEgg_y += ANIMATION_SPEED;
			if(snoopyEgg_y > baseInit_y){
				snoopyEgg_y = baseInit_y;
			}
			if(baseInit_y-snoopyEgg_y<0.5){
				snoopyEgg.setEnabled(true);
			}else{
				snoopyEgg.setEnabled(false);	
			}
			snoopyEgg.clearTransformation();
			snoopyEgg.translate(0.0, snoopyEgg_y, 0.0);
		}
		
		if(count>ANIMATION_WAIT_3){
			elmoEgg_y += ANIMATION_SPEED;
			if(elmoEgg_y > baseInit_y){
				elmoEgg_y = baseInit_y;
				// Elmo reaching rest is what switches the UI back on.
				shouldHideUI = false;
			}
			if(baseInit_y-elmoEgg_y<0.5){
				elmoEgg.setEnabled(true);
			}else{
				elmoEgg.setEnabled(false);	
			}
			elmoEgg.clearTransformation();
			elmoEgg.translate(0.0, elmoEgg_y, 0.0);
		}
		
		// count increments last, so every test above uses this call's count before the increment.
		super.calculateAnimation(slideWidth);
	}

}
