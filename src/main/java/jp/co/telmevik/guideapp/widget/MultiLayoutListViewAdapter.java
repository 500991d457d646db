/*
 * List adapter over ListItem objects in which each item inflates and fills its own row view, using
 * the same inflater and ViewValueSetter for every item. An item's ID is just its position.
 */
package jp.co.telmevik.guideapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MultiLayoutListViewAdapter extends BaseAdapter {
	private static final String TAG = "RoundEdgeListViewAdapter";

	private LayoutInflater inflater = null;
	private ArrayList<ListItem> arrayList = null;
	private ViewValueSetter valueSetter = null;

	public MultiLayoutListViewAdapter(Context context, ArrayList<ListItem> array,ViewValueSetter valueSetter) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList = array;
		this.valueSetter = valueSetter;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end is clamped to the last index; for example, position 5 in a
		// 3-item list shows item 2.
		if(position > (arrayList.size() -1)) {
			position = arrayList.size() -1;
		}
		ListItem item = arrayList.get(position);
		return item.getView(position, convertView, parent, inflater, valueSetter);
	}

	/**
	 * Called once per target view ID with the row position, the layout ID, the view found and the
	 * item's data.
	 */
	public interface ViewValueSetter {
		public void setViewValue(int position, int resourceId, int targetId, View targetView, Object data);
	}
}
