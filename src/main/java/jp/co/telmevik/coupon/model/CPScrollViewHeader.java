/*
 * A pull-to-refresh header built on LinearLayout: the two-argument constructor inflates
 * cp_refreshable_list_header into this view and keeps its text and arrow views, which callers read
 * through the getters and may swap through the setters.
 */
package jp.co.telmevik.coupon.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.telmevik.guideapp.R;

/**
 * 引っ張った時に表示されるヘッダー
 */

public class CPScrollViewHeader extends LinearLayout {

	// 引っ張った時のテキスト
	private TextView mRefreshText;

	// 引っ張った時の矢印画像
	private ImageView mRefreshArrow;

	/**
	 * Inflates no layout, so both fields stay null and both getters return null for a header built
	 * this way.
	 */
	public CPScrollViewHeader(Context context) {
		super(context);
	}

	public CPScrollViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated layout to this header and returns the
		// header itself, so the lookups below search its new children.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.cp_refreshable_list_header, this);
		mRefreshText = (TextView) layout
				.findViewById(R.id.refreshable_list_text);
		mRefreshArrow = (ImageView) layout
				.findViewById(R.id.refreshable_list_arrow);
	}

	public ImageView getRefreshArrow() {
		return mRefreshArrow;
	}

	public void setRefreshArrow(ImageView mRefreshArrow) {
		this.mRefreshArrow = mRefreshArrow;
	}

	public TextView getRefreshText() {
		return mRefreshText;
	}

	public void setRefreshText(TextView mRefreshText) {
		this.mRefreshText = mRefreshText;
	}
}
