/*
 * Handles a dialog button click by doing nothing, while holding the object passed in at
 * construction.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.DialogInterface;

class VueBrowserFragmentClosure26x1 implements DialogInterface.OnClickListener {
	
	final VueBrowserFragment$26 outer;
	
	VueBrowserFragmentClosure26x1(VueBrowserFragment$26 outer){
		this.outer = outer;
	}
	
	/**
	 * whichButton is ignored, so every button gets the same empty response.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}	
}
