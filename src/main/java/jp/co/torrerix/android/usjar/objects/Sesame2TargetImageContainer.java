/*
 * Plays an AR sequence over a tracked image: a three-stage logo swap, two eggs that wobble and
 * then crack open, and a character that rises, drops, and switches to a pose image. Every stage is
 * keyed to the inherited count inside one calculateAnimation call, and flags carry state between
 * calls. The crack flag is set once shaking has stopped and a wait has passed, the crack then sets
 * the Elmo flag, and the Elmo landing clears shouldHideUI. initAnimation picks random wobble
 * phases and resets the flags and Elmo's start height, and rotateEggs places all four egg halves.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.Context;

import java.util.Random;

import jp.co.torrerix.android.usjar.Logs;
import jp.co.telmevik.guideapp.R;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.cg.Node;
import jp.torrerix.math.IllegalDirectionVectorException;
import jp.torrerix.math.Vector3;

public class Sesame2TargetImageContainer extends TargetImageContainer2
{
	private Node baseGrass;
	private Node elmoPose;
	private Node elmoJump;
	private Node eggLeftTop;
	private Node eggLeftBottom;
	private Node eggRightTop;
	private Node eggRightBottom;
	private Node logo1;
	private Node logo2;
	private Node logo3;

	/**
	 * Random phase offsets from 0 to 99, so the two eggs wobble out of step.
	 */
	double eggLeftInitialStep;
	double eggRightInitialStep;
	boolean shouldStartEggCrackAnimation;

	/**
	 * Rest positions that the egg halves are moved to after each rotation.
	 */
	double eggLeft_init_x, eggLeft_init_y;
	double eggRight_init_x, eggRight_init_y;

	boolean shouldStartElmoAnimation;
	double elmo_init_x, elmo_init_y;
	double elmo_x, elmo_y;
	/**
	 * False while Elmo rises; true once he has hit the peak and is falling.
	 */
	boolean didElmoReachJumpPoint;

	public Sesame2TargetImageContainer(Context context, CameraVideoStream videoStream, Node parentNode)
	{
		super(context, videoStream, parentNode);
	}

	@Override
	protected void initAnimation()
	{
		super.initAnimation();
		
		{
			eggLeft_init_x = -0.175;
			eggLeft_init_y = -0.085;
			eggRight_init_x = 0.245;
			eggRight_init_y = -0.14;

			Random rand = new Random();
			eggLeftInitialStep = Math.abs(rand.nextInt()) % 100;
			eggRightInitialStep = Math.abs(rand.nextInt()) % 100;
			shouldStartEggCrackAnimation = false;
		}
		
		{
			shouldStartEggCrackAnimation = false;
			shouldStartElmoAnimation = false;
			didElmoReachJumpPoint = false;

			elmo_init_x = 0.24; elmo_init_y = -1.0;
			elmo_x = elmo_init_x; elmo_y = elmo_init_y;
		}
	}

	@Override
	protected void initTargetImage()
	{
		double scale = baseScale;
		double base_init_y = -0.46;
		
		// Both left egg images use 600 over baseWidth of baseScale, and both right ones use 468,
		// so the two halves of an egg share one scale.
		double eggLeftScale = scale * 600.0 / baseWidth;
		Logs.log("eggLeftScale: " + eggLeftScale);
		double eggRightScale = scale * 468.0 / baseWidth;

		elmoJump = getNode(R.drawable.sesame2_character1_1, scale * 402.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(elmoJump);
		elmoPose = getNode(R.drawable.sesame2_character1_2, scale * 402.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(elmoPose);

		// The grass base and the logos use baseScale unchanged and sit 0.46 below centre.
		baseGrass = getNode(R.drawable.sesame2_frame_base, scale, new Vector3(0, base_init_y, 0));
		parentNode.addChild(baseGrass);

		eggRightBottom = getNode(R.drawable.sesame2_character2_1, eggRightScale, new Vector3(0, 0, 0));
		parentNode.addChild(eggRightBottom);
		eggRightTop = getNode(R.drawable.sesame2_character2_2, eggRightScale, new Vector3(0, 0, 0));
		parentNode.addChild(eggRightTop);
		eggLeftBottom = getNode(R.drawable.sesame2_character3_1, eggLeftScale, new Vector3(0, 0, 0));
		parentNode.addChild(eggLeftBottom);
		eggLeftTop = getNode(R.drawable.sesame2_character3_2, eggLeftScale, new Vector3(0, 0, 0));
		parentNode.addChild(eggLeftTop);

		logo1 = getNode(R.drawable.sesame2_frame_logo1, scale, new Vector3(0, base_init_y, 0));
		parentNode.addChild(logo1);
		logo2 = getNode(R.drawable.sesame2_frame_logo2, scale, new Vector3(0, base_init_y, 0));
		parentNode.addChild(logo2);
		logo3 = getNode(R.drawable.sesame2_frame_logo3, scale, new Vector3(0, base_init_y, 0));
		parentNode.addChild(logo3);

		countEnabled = true;
	}

	@Override
	public void calculateAnimation(int timeFromLastFrame)
	{
		// Logo
		{
			// logo1 shows below count 50, logo2 from 50 to 57, and logo3 from 58 on.
			int logoAnimationStartCount = 50;

			if(count < logoAnimationStartCount) {
				logo1.setEnabled(true);
				logo2.setEnabled(false);
				logo3.setEnabled(false);
			} else if(count < logoAnimationStartCount + 8) {
				logo1.setEnabled(false);
				logo2.setEnabled(true);
				logo3.setEnabled(false);
			} else {
				logo1.setEnabled(false);
				logo2.setEnabled(false);
				logo3.setEnabled(true);
			}
		}

		// Egg shaking animation
		{
			eggLeftTop.setEnabled(true);
			eggLeftBottom.setEnabled(true);
			eggRightTop.setEnabled(true);
			eggRightBottom.setEnabled(true);

			// The wobble angle in degrees stays within ±1.2. It is maxDegrees times the sine of
			// the egg's random phase plus count times timeFromLastFrame times 0.9.
			double maxDegrees = 0.3 * 4;
			double eggAnimationStepRate = 0.9;

			double radianPerSec = maxDegrees * Math.sin(eggLeftInitialStep + (count * timeFromLastFrame * eggAnimationStepRate));
			double angle_L = radianPerSec;
			radianPerSec = maxDegrees * Math.sin(eggRightInitialStep + (count * timeFromLastFrame * eggAnimationStepRate));
			double angle_R = radianPerSec;

			// Shaking stops at count 83, and the crack begins after count 103, twenty counts
			// later.
			final double eggShakeStopCount = 83.0;
			double crackAnimationStartCount = eggShakeStopCount + 20.0;

			// rotateEggs runs on every call and uses zero angles once shaking stops. During the
			// crack, the block below then replaces the top halves' transforms, so this order
			// matters.
			if(count < eggShakeStopCount) {
				rotateEggs(angle_L, angle_R);
			} else {
				angle_L = 0;
				angle_R = 0;
				rotateEggs(angle_L, angle_R);
				if(count > crackAnimationStartCount) {
					shouldStartEggCrackAnimation = true;
				}
			}

			// The tops open about their own pivots. The left top turns +3.5 degrees per count past
			// 103 and hits its 80 cap at count 126; the right top turns -2.5 per count and reaches
			// -80 at count 135.
			if(shouldStartEggCrackAnimation) {
				angle_L = 3.5 * (count - crackAnimationStartCount) ;
				angle_R = -2.5 * (count - crackAnimationStartCount) ;

				if(angle_L > 80.0) { angle_L = 80.0; }

				eggLeftTop.clearTransformation();
				try {
					eggLeftTop.rotateInDegrees(angle_L, 0, 0, 1.0, -0.8, 0, 0);
				} catch (IllegalDirectionVectorException e) {
					e.printStackTrace();
				}
				eggLeftTop.translate(eggLeft_init_x, eggLeft_init_y, 0);

				if(angle_R < -80.0) { angle_R = -80.0; }
				// angle_R is already negative on the first crack call, so Elmo starts together
				// with the crack.
				if(angle_R < 10.0) {
					shouldStartElmoAnimation = true;
				}

				eggRightTop.clearTransformation();
				try {
					eggRightTop.rotateInDegrees(angle_R, 0, 0, 1.0, 0.6, 0, 0);
				} catch (IllegalDirectionVectorException e) {
					e.printStackTrace();
				}
				eggRightTop.translate(eggRight_init_x, eggRight_init_y, 0);
			}
		}

		// Elmo Animation
		{
			// Both Elmo images are hidden on each call and at most one is re-enabled below.
			elmoJump.setEnabled(false);
			elmoPose.setEnabled(false);

			if(shouldStartElmoAnimation) {
				double destination_y = 0.02;
				double destinationThreashold_y = 0.3;
				if(!didElmoReachJumpPoint) {
					// With timeFromLastFrame of 1, rising 0.035 per call from -1.0 takes 38 calls
					// to pass the 0.32 peak. There he is clamped and starts falling at 0.15 per
					// call.
					elmo_y += timeFromLastFrame * 0.035;
					if (elmo_y > destination_y + destinationThreashold_y) {
						elmo_y = destination_y + destinationThreashold_y;
						didElmoReachJumpPoint = true;
					}
				} else {
					elmo_y -= timeFromLastFrame * 0.15;
					if (elmo_y < destination_y) {
						elmo_y = destination_y;
						shouldHideUI = false;
					}
				}
				elmoJump.setEnabled(true);
				elmoJump.clearTransformation();
				elmoJump.translate(elmo_x, elmo_y, 0);
				
				// Exact equality holds because the clamp above assigns destination_y itself; the
				// pose image then replaces the jump image at the same spot.
				if(elmo_y == destination_y && didElmoReachJumpPoint) {
					elmoJump.setEnabled(false);
					elmoPose.setEnabled(true);
					elmoPose.clearTransformation();
					elmoPose.translate(elmo_x, elmo_y, 0);
				}
			}
		}

		super.calculateAnimation(timeFromLastFrame);
	}

	/**
	 * All four halves get the same rotation arguments apart from angle and rest position, so each
	 * egg's top and bottom turn together. Clearing first stops transforms from piling up between
	 * calls.
	 */
	private void rotateEggs(double angle_L, double angle_R)
	{
		try {
			eggLeftTop.clearTransformation();
			eggLeftTop.rotateInDegrees(angle_L, 0, 0, 1, 0, -0.5, 0);
			eggLeftTop.translate(eggLeft_init_x, eggLeft_init_y, 0);

			eggLeftBottom.clearTransformation();
			eggLeftBottom.rotateInDegrees(angle_L, 0, 0, 1, 0, -0.5, 0);
			eggLeftBottom.translate(eggLeft_init_x, eggLeft_init_y, 0);

			eggRightTop.clearTransformation();
			eggRightTop.rotateInDegrees(angle_R, 0, 0, 1, 0, -0.5, 0);
			eggRightTop.translate(eggRight_init_x, eggRight_init_y, 0);

			eggRightBottom.clearTransformation();
			eggRightBottom.rotateInDegrees(angle_R, 0, 0, 1, 0, -0.5, 0);
			eggRightBottom.translate(eggRight_init_x, eggRight_init_y, 0);
		} catch (IllegalDirectionVectorException e) {
			e.printStackTrace();
		}
	}
}
