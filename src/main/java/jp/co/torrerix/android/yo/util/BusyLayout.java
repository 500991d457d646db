/*
 * Provides a busy overlay that shows a centred spinner above a label on a translucent black
 * background. setVisibility never calls the superclass, so the view stays on screen. Hiding it
 * only hides the two children and fades the background to nearly clear, while the requested value
 * is kept in visibilityValue and returned by getVisibility. While that stored value is VISIBLE,
 * onTouchEvent consumes every touch.
 */
package jp.co.torrerix.android.yo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BusyLayout extends LinearLayout {	
	private ProgressBar progressBar;
	private TextView textView;
	private String viewLabel;
	
	public static final int FP = LayoutParams.FILL_PARENT;
	public static final int WC = LayoutParams.WRAP_CONTENT;	

	//
	// 構築
	//
	
	public BusyLayout(Context context) {
		super(context);
		viewLabel="";
		initWidgets();
	}

	public BusyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewLabel="";
		initWidgets();
	}
	
	private FrameLayout.LayoutParams getLPForProgressBar() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WC, WC);
		lp.gravity = Gravity.CENTER;
		return lp;
	}
	
	/**
	 * viewLabel is always "" at this point, so the label starts empty until setLabel is called.
	 */
	private void initWidgets() {
		setOrientation(VERTICAL);
		
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setText(viewLabel);
		
		this.setGravity(Gravity.CENTER);
		// The colour is ARGB black with alpha 0x99, about 60% opaque.
		this.setBackgroundColor(0x99000000);
		this.addView(progressBar, getLPForProgressBar());
		// The label fills the width so its centred gravity centres the text across the whole
		// overlay.
		this.addView(textView, FP, WC);
	}
	
	public void setLabel(String label) {
		textView.setText(label);
	}
	
	/**
	 * This starts at 0, which equals View.VISIBLE, so before the first setVisibility call the
	 * overlay already reports itself visible and blocks touches.
	 */
	private int visibilityValue;

	@Override
	public int getVisibility() {
		return visibilityValue;
	}
	
	@Override
	public void setVisibility(int visibility) {
		if(visibility == VISIBLE) {
			progressBar.setVisibility(VISIBLE);
			textView.setVisibility(VISIBLE);
			this.setBackgroundColor(0x99000000);
		} else {
			progressBar.setVisibility(INVISIBLE);
			textView.setVisibility(INVISIBLE);
			// Alpha 0x01 leaves the background almost fully transparent.
			this.setBackgroundColor(0x01000000);
		}
		visibilityValue = visibility;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch, so views behind the overlay do not receive it.
		if (getVisibility() == View.VISIBLE) {
			return true;
		}
		return super.onTouchEvent(event);
	}
	
}
