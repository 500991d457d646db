/*
 * Maps child view IDs to their views, so a recycled row need not call findViewById again.
 */
package jp.co.telmevik.guideapp.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	private SparseArray<View> map = new SparseArray<>();

	public void putView(Integer key, View view)
	{
		map.put(key, view);
	}

	public View getView(Integer key)
	{
		return map.get(key);
	}

}
