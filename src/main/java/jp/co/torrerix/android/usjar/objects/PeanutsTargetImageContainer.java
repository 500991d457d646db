/*
 * Animates image nodes attached to parentNode: a frame, a logo, three nodes egg1 to egg3 and two
 * woodStock nodes. initTargetImage creates and attaches the nodes. initAnimation resets positions
 * and rolls random egg speeds. Each calculateAnimation call rebuilds every node's transform from
 * count. The logo and eggs sway until woodStock2 reaches its destination, then freeze. The
 * woodStock nodes appear one after the other and walk inward, and shouldHideUI stays true until
 * the second one arrives.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.Context;

import java.util.Random;

import jp.co.telmevik.guideapp.R;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.cg.Node;
import jp.torrerix.math.IllegalDirectionVectorException;
import jp.torrerix.math.Vector3;

public class PeanutsTargetImageContainer extends TargetImageContainer2 {

	private Node snoopy;
	private Node logo;
	private Node egg1;
	private Node egg2;
	private Node egg3;
	private Node woodStock1;
	private Node woodStock2;


	/**
	 * Resting positions; the *_x and *_y fields below hold current positions, recomputed from
	 * these each call.
	 */
	double logo_init_x;
	double logo_init_y;

	double egg1_init_x;
	double egg1_init_y;
	double egg2_init_x;
	double egg2_init_y;
	double egg3_init_x;
	double egg3_init_y;

	double woodstock1_init_x;
	double woodstock1_init_y;
	double woodstock2_init_x;
	double woodstock2_init_y;



	//動的init系

	double logo_x;
	double logo_y;

	double egg1_x;
	double egg1_y;
	double egg2_x;
	double egg2_y;
	double egg3_x;
	double egg3_y;

	double woodstock1_x;
	double woodstock1_y;
	double woodstock2_x;
	double woodstock2_y;





	/**
	 * Last computed angles in degrees, kept between calls so frozen nodes keep their final pose.
	 */
	double logoRotaionAngle;

	double egg1_rotation;
	double egg1_rotationSpeedParam;
	double egg2_rotation;
	double egg2_rotationSpeedParam;
	double egg3_rotation;
	double egg3_rotationSpeedParam;


	double woodstockMoveDuration1;
	double woodstockMoveDuration2;



	/**
	 * Count values at which each woodStock appears; calculateAnimation overwrites the 250 from
	 * initAnimation with 5 and 35 on every call.
	 */
	int woodstockAnimationStartCount1;
	int woodstockAnimationStartCount2;

	boolean shouldStopAnimation1;
	boolean shouldStopAnimation2;



	public PeanutsTargetImageContainer(Context _c, CameraVideoStream _video, Node _parentNode) {
		super(_c, _video, _parentNode);
	}

	@Override
	protected void initAnimation(){
		super.initAnimation();





		//初期値init系

		logo_init_x = 0.0;
		logo_init_y = -0.42;

		logo_x = logo_init_x;
		logo_y = logo_init_y;

		egg1_init_x = -0.38;
		egg1_init_y = 0.5;
		egg2_init_x = 0.0;
		egg2_init_y = 0.35;
		egg3_init_x = 0.4;
		egg3_init_y = 0.5;

		egg1_x = egg1_init_x;
		egg1_y = egg1_init_y;
		egg2_x = egg2_init_x;
		egg2_y = egg2_init_y;
		egg3_x = egg3_init_x;
		egg3_y = egg3_init_y;




		woodstock1_init_x = -0.73;
		woodstock1_init_y = 0.455;
		woodstock2_init_x = 0.8;
		woodstock2_init_y = 0.400;

		woodstock1_x = woodstock1_init_x;
		woodstock1_y = woodstock1_init_y;
		woodstock2_x = woodstock2_init_x;
		woodstock2_y = woodstock2_init_y;


		Random ran = new Random();
		// abs(nextInt()) % 5 + 3 gives 3 to 7, so each egg rocks at 0.03 to 0.07 per count, out of
		// step with the others.
		egg1_rotationSpeedParam = (double)(Math.abs(ran.nextInt())%5+3)/100;
		egg2_rotationSpeedParam = (double)(Math.abs(ran.nextInt())%5+3)/100;
		egg3_rotationSpeedParam = (double)(Math.abs(ran.nextInt())%5+3)/100;

		shouldStopAnimation1 = false;
		shouldStopAnimation2 = false;

		woodstockAnimationStartCount1 = 250;
		woodstockAnimationStartCount2 = 250;

		woodstockMoveDuration1 = 120;
		woodstockMoveDuration2 = 120;
	}

	@Override
	protected void initTargetImage() {

		snoopy = getNode (R.drawable.snoopy_frame, 960.0f *baseScale / baseWidth, new Vector3(0, -0.145, 0));
		parentNode.addChild(snoopy);

		logo = getNode (R.drawable.snoopy_logo, 960.0f *baseScale / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(logo);



		egg1 = getNode (R.drawable.snoopy_character1_1, 132.0f*baseScale / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg1);

		egg2 = getNode (R.drawable.snoopy_character1_2, 108.0f *baseScale / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg2);

		egg3 = getNode (R.drawable.snoopy_character1_3, 132.0f *baseScale / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg3);



		woodStock1 = getNode (R.drawable.snoopy_character2_1, 258.0f *baseScale / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(woodStock1);

		woodStock2 = getNode (R.drawable.snoopy_character2_2, 258.0f *baseScale / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(woodStock2);

		countEnabled = true;
	}


	@Override
	public void calculateAnimation(int step) {


		snoopy.setEnabled(true);

		//ロゴを回転移動
		double moveAngle = 5.0;
		double range_x = 0.005;
		double range_y = 0.03;

		// On the first call after initAnimation the start count is still 250, giving 4π/370. From
		// then on it is 35, giving 4π/155, so one horizontal swing takes 77.5 counts and the
		// vertical one 155.
		double base_param = 4*Math.PI/(woodstockMoveDuration2+woodstockAnimationStartCount2);

		if(!shouldStopAnimation2){
			logoRotaionAngle = Math.sin(base_param * count)*moveAngle;
			logo_x = logo_init_x + Math.sin(base_param * count)*range_x;
			logo_y = logo_init_y + Math.sin((base_param / 2) * count)*range_y;
		}

		// Clearing first makes the rotation and translation apply fresh each call instead of
		// accumulating.
		logo.clearTransformation();
		try {
			logo.rotateInDegrees(logoRotaionAngle, 0, 0, 1, 0, 0.6, 0);
		} catch (IllegalDirectionVectorException e) {
			e.printStackTrace();
		}
		logo.translate(logo_x, logo_y, 0);



		//オブジェクトを回転移動
		egg1.setEnabled(true);
		egg2.setEnabled(true);
		egg3.setEnabled(true);

		double alpha = 1.0;
		double egg1_base_param = alpha * egg1_rotationSpeedParam * count;
		double egg2_base_param = alpha * egg2_rotationSpeedParam * count;
		double egg3_base_param = alpha * egg3_rotationSpeedParam * count;

		double egg_moveAngle = 30.0;
		// With an x range of 0 the eggs only bob vertically by ±0.01 while rocking up to ±30
		// degrees. egg2's sign is flipped so it rocks opposite to the others, and the 5.0 offset
		// sets the starting phase.
		double egg_range_x = 0.0;
		double egg_range_y = 0.01;

		if(!shouldStopAnimation2){

			egg1_x = egg1_init_x + Math.sin(egg1_base_param/2)*egg_range_x;
			egg1_y = egg1_init_y + Math.sin(egg1_base_param/2)*egg_range_y;
			egg2_x = egg2_init_x + Math.sin(egg2_base_param/2)*egg_range_x;
			egg2_y = egg2_init_y + Math.sin(egg2_base_param/2)*egg_range_y;
			egg3_x = egg3_init_x + Math.sin(egg3_base_param/2)*egg_range_x;
			egg3_y = egg3_init_y + Math.sin(egg3_base_param/2)*egg_range_y;

			egg1_rotation = Math.sin(5.0+egg1_base_param) * egg_moveAngle;
			egg2_rotation = -egg_moveAngle * Math.sin(5.0+egg2_base_param);
			egg3_rotation = Math.sin(5.0+egg3_base_param) * egg_moveAngle;
		}

		try {
			egg1.clearTransformation();
			egg1.rotateInDegrees(egg1_rotation, 0, 0, 1);
			egg1.translate(egg1_x, egg1_y, 0);

			egg2.clearTransformation();
			egg2.rotateInDegrees(egg2_rotation, 0, 0, 1);
			egg2.translate(egg2_x, egg2_y, 0);

			egg3.clearTransformation();
			egg3.rotateInDegrees(egg3_rotation, 0, 0, 1);
			egg3.translate(egg3_x, egg3_y, 0);

		} catch (IllegalDirectionVectorException e) {
			e.printStackTrace();
		}


		woodstockAnimationStartCount1 = 5;
		woodstockAnimationStartCount2 = woodstockAnimationStartCount1 + 30;

		if(count<woodstockAnimationStartCount1){
			woodStock1.setEnabled(false);
		} else{
			woodStock1.setEnabled(true);

			double woodstock1Destination_x = -0.2;
			double woodstock1_y_range = 0.05;
			double woodstock1_actual_speed = (4*Math.PI)/woodstockMoveDuration1;

			// Moves from -0.73 toward -0.2 by 0.53 / 120, about 0.0044 per call, and arrives after
			// about 120 calls.
			woodstock1_x = updatePosition(woodstock1_x, woodstock1_init_x, woodstock1Destination_x, woodstockMoveDuration1);
			boolean shouldStopAnimation = true;
			// The exact comparison holds because updatePosition returns destination itself once a
			// step would pass it. After arrival y keeps its last value.
			if(woodstock1_x != woodstock1Destination_x){
				woodstock1_y = woodstock1_init_y + Math.sin((count-woodstockAnimationStartCount1)*woodstock1_actual_speed) * woodstock1_y_range;
				shouldStopAnimation = false;
			}
			shouldStopAnimation1 = shouldStopAnimation;

			woodStock1.clearTransformation();
			try {
				woodStock1.rotateInDegrees(0, 0, 0, 1);
			} catch (IllegalDirectionVectorException e) {
				e.printStackTrace();
			}
			woodStock1.translate(woodstock1_x, woodstock1_y, 0);

		}

		if(count<woodstockAnimationStartCount2){
			woodStock2.setEnabled(false);

		} else{
			woodStock2.setEnabled(true);

			double woodstock2Destination_x = 0.2;
			double woodstock2_y_range = 0.05;
			double woodstock2_actual_speed = (4*Math.PI)/woodstockMoveDuration2;

			woodstock2_x = updatePosition(woodstock2_x, woodstock2_init_x, woodstock2Destination_x, woodstockMoveDuration2);
			boolean shouldStopAnimation = true;
			if(woodstock2_x != woodstock2Destination_x){
				woodstock2_y = woodstock2_init_y + Math.sin((count-woodstockAnimationStartCount2)*woodstock2_actual_speed) * woodstock2_y_range;
				shouldStopAnimation = false;
			}
			shouldStopAnimation2 = shouldStopAnimation;

			woodStock2.clearTransformation();
			try {
				woodStock2.rotateInDegrees(0, 0, 0, 1);
			} catch (IllegalDirectionVectorException e) {
				e.printStackTrace();
			}
			woodStock2.translate(woodstock2_x, woodstock2_y, 0);
		}

		// Before count 35 the flag still holds false from initAnimation, so the UI is hidden from
		// the start until woodStock2 arrives.
		shouldHideUI = !shouldStopAnimation2;


		super.calculateAnimation(step);
	}

	/**
	 * Adds one fixed step of (destination - originPosition) / duration to currentPosition. If that
	 * passes destination in the direction of travel, destination is returned. When origin equals
	 * destination the step is zero and the value stays put.
	 */
	private double updatePosition(double currentPosition, double originPosition, double destination, double duration){
		double returnValue = currentPosition + (destination-originPosition)/duration;

		if(originPosition < destination && returnValue > destination){
			returnValue = destination;
		} else if(originPosition > destination && returnValue < destination){
			returnValue = destination;
		}

		return returnValue;
	}
}
