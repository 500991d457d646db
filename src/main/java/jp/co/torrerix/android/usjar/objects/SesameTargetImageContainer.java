/*
 * Animates a character image over a tracked frame image. From count 1 on, each call moves it from
 * (0.5, 0.3) toward (0, -0.35) and grows it from scale 0.01 toward 1, and each value is clamped on
 * arrival. initAnimation resets position and scale and clears shouldHideUI straight away, without
 * waiting for the animation.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.Context;

import jp.co.telmevik.guideapp.R;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.cg.Node;
import jp.torrerix.math.Vector3;

public class SesameTargetImageContainer extends TargetImageContainer2
{
	private Node frame;
	private Node car;
	private double car_init_x;
	private double car_init_y;
	private double car_init_scale;
	private double car_x;
	private double car_y;
	private double car_scale;

	public SesameTargetImageContainer(Context context, CameraVideoStream videoStream, Node parentNode)
	{
		super(context, videoStream, parentNode);
	}

	@Override
	protected void initAnimation()
	{
		super.initAnimation();
		car_init_x = 0.5;
		car_init_y = 0.3;
		car_init_scale = 0.01;

		car_x = car_init_x;
		car_y = car_init_y;
		car_scale = car_init_scale;

		shouldHideUI = false;
	}

	@Override
	protected void initTargetImage()
	{
		frame = getNode(R.drawable.uwl_sesame_android, baseScale, new Vector3(0, 0, 0));
		parentNode.addChild(frame);

		car = getNode(R.drawable.uwl_sesame_character, baseScale * 424.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(car);

		countEnabled = true;
	}

	@Override
	public void calculateAnimation(int timeFromLastFrame)
	{
		// Each call adds one fiftieth of the full span: x -0.01, y -0.013 and scale +0.0198. All
		// three arrive after about 50 calls and are then held by the clamps.
		double destination_x = 0.0;
		double destination_y = -0.35;
		double destination_scale = 1.0;
		int animation_start_count = 0;
		int animation_duration = 50;
		
		// The car stays hidden until count exceeds 0.
		car.setEnabled(false);

		if (count > animation_start_count) {
			car.setEnabled(true);

			car_scale += (destination_scale - car_init_scale) / animation_duration;
			if (car_scale > destination_scale) {
				car_scale = destination_scale;
			}
			car_x += (destination_x - car_init_x) / animation_duration;
			if (car_x < destination_x) {
				car_x = destination_x;
			}
			car_y += (destination_y - car_init_y) / animation_duration;
			if (car_y < destination_y) {
				car_y = destination_y;
			}

			car.setEnabled(true);
			// The transform is rebuilt from scratch on each call, scale first and then translate.
			car.clearTransformation();
			car.scale(car_scale);
			car.translate(car_x, car_y, 0);
		}
		
		super.calculateAnimation(timeFromLastFrame);
	}
}
