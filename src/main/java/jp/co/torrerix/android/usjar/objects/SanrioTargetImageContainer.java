/*
 * Plays an AR sequence over a tracked image: nine frame images are shown one at a time as the
 * inherited count grows, and once the last frame has held for a few counts, five character images
 * drop in and bounce into place. initTargetImage builds and attaches all fourteen nodes, and
 * initAnimation resets the egg heights and the zero sentinels. Each calculateAnimation call picks
 * the visible frame, moves the eggs, then calls the superclass. getInterval gives the count at
 * which each frame ends, and showTable and hideAllTableImages keep exactly one frame enabled. When
 * the last egg finishes its bounce, shouldHideUI is cleared.
 */
package jp.co.torrerix.android.usjar.objects;

import android.content.Context;

import jp.co.telmevik.guideapp.R;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.cg.Node;
import jp.torrerix.math.Vector3;

public class SanrioTargetImageContainer extends TargetImageContainer2
{
	private Node table1;
	private Node table2;
	private Node table3;
	private Node table4;
	private Node table5;
	private Node table6;
	private Node table7;
	private Node table8;
	private Node table9;
	
	private Node egg1;
	private Node egg2;
	private Node egg3;
	private Node egg4;
	private Node egg5;

	/**
	 * Set once, on the first call after the wait that follows the last frame, and kept true until
	 * initAnimation resets it; until then every egg stays hidden.
	 */
	boolean shouldStartEggAnimation;
	/**
	 * Count at which the eggs were released; each egg's delay w1 to w5 is measured from it.
	 */
	int eggAnimationTriggerCount;
	/**
	 * Starting height shared by all eggs; each eggN_y falls from it and later follows the bounce
	 * curve.
	 */
	double egg_init_y;
	double egg1_y;
	double egg2_y;
	double egg3_y;
	double egg4_y;
	double egg5_y;

	/**
	 * Last count seen while the ninth frame was inside its interval; 0 means that frame has not
	 * been reached yet.
	 */
	int tableAnimationEndCount;
	/**
	 * Count at which each egg first reached its landing height, or 0 while it is still falling; it
	 * is the time origin of that egg's bounce.
	 */
	int destinationReacedCount1;
	int destinationReacedCount2;
	int destinationReacedCount3;
	int destinationReacedCount4;
	int destinationReacedCount5;

	public SanrioTargetImageContainer(Context context, CameraVideoStream videoStream, Node parentNode)
	{
		super(context, videoStream, parentNode);
	}

	@Override
	protected void initAnimation()
	{
		super.initAnimation();
		shouldStartEggAnimation = false;
		egg_init_y = 1;
		egg1_y = egg_init_y;
		egg2_y = egg_init_y;
		egg3_y = egg_init_y;
		egg4_y = egg_init_y;
		egg5_y = egg_init_y;

		tableAnimationEndCount = 0;
		// Zero is the "not yet" value tested in calculateAnimation, so these must be reset for a
		// replay to run again.
		destinationReacedCount1 = destinationReacedCount2 = destinationReacedCount3
				= destinationReacedCount4 = destinationReacedCount5 = 0;
	}

	@Override
	protected void initTargetImage()
	{
		double scale = baseScale;
		double table_init_y = -0.13;
		
		// Every frame and egg image is scaled by 960 over baseWidth of baseScale. Frames sit 0.13
		// below centre, while eggs start at the origin because their height is applied by
		// translate on each call.
		table1 = getNode(R.drawable.sanrio_frame1, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table1);
		table2 = getNode(R.drawable.sanrio_frame2, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table2);
		table3 = getNode(R.drawable.sanrio_frame3, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table3);
		table4 = getNode(R.drawable.sanrio_frame4, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table4);
		table5 = getNode(R.drawable.sanrio_frame5, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table5);
		table6 = getNode(R.drawable.sanrio_frame6, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table6);
		table7 = getNode(R.drawable.sanrio_frame7, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table7);
		table8 = getNode(R.drawable.sanrio_frame8, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table8);
		table9 = getNode(R.drawable.sanrio_frame9, scale * 960.0 / baseWidth, new Vector3(0, table_init_y, 0));
		parentNode.addChild(table9);

		egg1 = getNode(R.drawable.sanrio_character1, scale * 960.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg1);
		egg2 = getNode(R.drawable.sanrio_character2, scale * 960.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg2);
		egg3 = getNode(R.drawable.sanrio_character3, scale * 960.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg3);
		egg4 = getNode(R.drawable.sanrio_character4, scale * 960.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg4);
		egg5 = getNode(R.drawable.sanrio_character5, scale * 960.0 / baseWidth, new Vector3(0, 0, 0));
		parentNode.addChild(egg5);

		// The inherited countEnabled flag is set only after every node is attached, because
		// calculateAnimation dereferences all of them.
		countEnabled = true;
	}

	@Override
	public void calculateAnimation(int timeFromLastFrame)
	{
		// Counts to wait after the last frame before the eggs are released.
		int eggAnimationWaitDuration = 5;

		// With intervals of 20, 45, 50 and so on up to 80, frame 1 shows below count 20 and frame
		// 2 from 20 to 44. Each later frame shows for five counts, and frame 9 shows from 75
		// onward.
		if(count < getInterval(0)) {
			showTable(0);
		} else if(count < getInterval(1)) {
			showTable(1);
		} else if(count < getInterval(2)) {
			showTable(2);
		} else if(count < getInterval(3)) {
			showTable(3);
		} else if(count < getInterval(4)) {
			showTable(4);
		} else if(count < getInterval(5)) {
			showTable(5);
		} else if(count < getInterval(6)) {
			showTable(6);
		} else if(count < getInterval(7)) {
			showTable(7);
		} else if(count < getInterval(8)) {
			showTable(8);
			// This keeps being overwritten while count is in 75 to 79, so it ends as the last
			// count before 80; the wait below is measured from it.
			tableAnimationEndCount = count;
		} else {
			showTable(8);
		}

		// If tableAnimationEndCount ends at 79, the eggs start at count 85, and the flag guard
		// stops eggAnimationTriggerCount from moving later.
		if (tableAnimationEndCount != 0 && count - tableAnimationEndCount > eggAnimationWaitDuration &&
				!shouldStartEggAnimation) {
			shouldStartEggAnimation = true;
			eggAnimationTriggerCount = count;
		}

		// hide all
		egg1.setEnabled(false);
		egg2.setEnabled(false);
		egg3.setEnabled(false);
		egg4.setEnabled(false);
		egg5.setEnabled(false);
		
		if(shouldStartEggAnimation) {
			// Release delays in counts: egg2 at once, then egg4, egg1, egg3 and egg5 at 5, 10, 15
			// and 20. Each egg falls 0.02 per call from 1 toward destination_y of 0.55, then
			// bounces with amplitude 0.05.
			double w1 = 10, w2 = 0, w3 = 15, w4 = 5, w5 = 20, v = 0.02, amp = 0.05, destination_y = 0.5 + amp;
			double freq = 20;
			// The bounce runs sin from 0 to 3π/2 over 20 counts, about 0.236 radians per count.
			// The egg goes up to 0.60, back through 0.55, and comes to rest at 0.50.
			double rad = Math.PI * 3 / 2;
			double rad_per_freq = rad / freq;
			
			// Falling from 1 at 0.02 per call, the egg drops below 0.55 on its 23rd step. It is
			// then snapped to 0.55 and its landing count is recorded. From then on its height
			// comes only from the sine curve, whose angle Math.min clamps at 3π/2.
			if(count > eggAnimationTriggerCount + w1) {
				if (egg1_y > destination_y) {
					egg1_y -= v;
				}
				if (egg1_y < destination_y && destinationReacedCount1 == 0) {
					egg1_y = destination_y;
					destinationReacedCount1 = count;
				}
				if (destinationReacedCount1 != 0) {
					double radGt = Math.min((count - destinationReacedCount1) * rad_per_freq, rad);
					egg1_y = Math.sin(radGt) * amp + destination_y;
				}
			}
			
			// The egg is shown at its current height even before its delay has passed, so a
			// waiting egg sits at height 1.
			egg1.setEnabled(true);
			// Clearing before translate makes the height absolute, instead of adding to the
			// previous call's offset.
			egg1.clearTransformation();
			egg1.translate(0, egg1_y, 0);
			
			if(count > eggAnimationTriggerCount + w2) {
				if (egg2_y > destination_y) {
					egg2_y -= v;
				}
				if (egg2_y < destination_y && destinationReacedCount2 == 0) {
					egg2_y = destination_y;
					destinationReacedCount2 = count;
				}
				if (destinationReacedCount2 != 0) {
					double radGt = Math.min((count - destinationReacedCount2) * rad_per_freq, rad);
					egg2_y = Math.sin(radGt) * amp + destination_y;
				}
			}
			
			egg2.setEnabled(true);
			egg2.clearTransformation();
			egg2.translate(0, egg2_y, 0);
			
			if(count > eggAnimationTriggerCount + w3) {
				if (egg3_y > destination_y) {
					egg3_y -= v;
				}
				if (egg3_y < destination_y && destinationReacedCount3 == 0) {
					egg3_y = destination_y;
					destinationReacedCount3 = count;
				}
				if (destinationReacedCount3 != 0) {
					double radGt = Math.min((count - destinationReacedCount3) * rad_per_freq, rad);
					egg3_y = Math.sin(radGt) * amp + destination_y;
				}
			}
			
			egg3.setEnabled(true);
			egg3.clearTransformation();
			egg3.translate(0, egg3_y, 0);
			
			if(count > eggAnimationTriggerCount + w4) {
				if (egg4_y > destination_y) {
					egg4_y -= v;
				}
				if (egg4_y < destination_y && destinationReacedCount4 == 0) {
					egg4_y = destination_y;
					destinationReacedCount4 = count;
				}
				if (destinationReacedCount4 != 0) {
					double radGt = Math.min((count - destinationReacedCount4) * rad_per_freq, rad);
					egg4_y = Math.sin(radGt) * amp + destination_y;
				}
			}
			
			egg4.setEnabled(true);
			egg4.clearTransformation();
			egg4.translate(0, egg4_y, 0);
			
			if(count > eggAnimationTriggerCount + w5) {
				if (egg5_y > destination_y) {
					egg5_y -= v;
				}
				if (egg5_y < destination_y && destinationReacedCount5 == 0) {
					egg5_y = destination_y;
					destinationReacedCount5 = count;
				}
				if (destinationReacedCount5 != 0) {
					double radGt = Math.min((count - destinationReacedCount5) * rad_per_freq, rad);
					egg5_y = Math.sin(radGt) * amp + destination_y;
					// Math.min returns rad itself once the 20 counts have passed, so this exact
					// comparison does fire. Egg5 is released last and falls at the same speed, so
					// its bounce ends the sequence.
					if (radGt == rad) {
						shouldHideUI = false;
					}
				}
			}
			
			egg5.setEnabled(true);
			egg5.clearTransformation();
			egg5.translate(0, egg5_y, 0);
		}
		
		super.calculateAnimation(timeFromLastFrame);
	}
	
	/**
	 * Hides every frame first, so indexes 0 to 8 leave exactly that one frame enabled, and any
	 * other index leaves all frames hidden.
	 */
	private void showTable(int tableIndex)
	{
		hideAllTableImages();
		switch (tableIndex) {
		case 0:
			table1.setEnabled(true);
			break;
		case 1:
			table2.setEnabled(true);
			break;
		case 2:
			table3.setEnabled(true);
			break;
		case 3:
			table4.setEnabled(true);
			break;
		case 4:
			table5.setEnabled(true);
			break;
		case 5:
			table6.setEnabled(true);
			break;
		case 6:
			table7.setEnabled(true);
			break;
		case 7:
			table8.setEnabled(true);
			break;
		case 8:
			table9.setEnabled(true);
			break;

		default:
			break;
		}
	}

	private void hideAllTableImages()
	{
		table1.setEnabled(false);
		table2.setEnabled(false);
		table3.setEnabled(false);
		table4.setEnabled(false);
		table5.setEnabled(false);
		table6.setEnabled(false);
		table7.setEnabled(false);
		table8.setEnabled(false);
		table9.setEnabled(false);
	}

	/**
	 * Returns the count at which frame currentIndex ends, built by recursion: 20 for index 0, plus
	 * 25 for index 1, plus 5 for each later index, giving 80 for index 8. Any other index returns
	 * 20.
	 */
	private int getInterval(int currentIndex)
	{
		int duration;

		switch(currentIndex) {
		case 0:
			duration = 20;
			break;
		case 1:
			duration = getInterval(0) + 25;
			break;
		case 2:
			duration = getInterval(1) + 5;
			break;
		case 3:
			duration = getInterval(2) + 5;
			break;
		case 4:
			duration = getInterval(3) + 5;
			break;
		case 5:
			duration = getInterval(4) + 5;
			break;
		case 6:
			duration = getInterval(5) + 5;
			break;
		case 7:
			duration = getInterval(6) + 5;
			break;
		case 8:
			duration = getInterval(7) + 5;
			break;
		default:
			duration = 20;
			break;
		}

		return duration;
	}
}
