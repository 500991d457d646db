/*
 * Supplies grid cells that each show a drawable: items are resource IDs, and getView puts each one
 * into the grid_image view of a newly inflated or recycled layout.
 */
package jp.co.telmevik.guideapp.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import jp.co.telmevik.guideapp.R;

public class MenuGridArrayAdapter extends ArrayAdapter<Integer> {

    private int resourceId = 0;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams params;

    public MenuGridArrayAdapter(Context context, int resourceId, Integer[] imgIdList) {
        super(context, resourceId, imgIdList);
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        // The screen width is split into three columns, so a 1080-pixel-wide display gives 360
        // pixels per item.
        int itemWidth = outMetrics.widthPixels / 3;
        params = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated without a parent only when there is no recycled view; recycled
            // views keep their previous image until it is replaced.
            convertView = inflater.inflate(resourceId, null);
        }

        try {
            ImageView i = (ImageView) convertView.findViewById(R.id.grid_image);
            i.setImageResource(getItem(position));
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                ImageView i = (ImageView) convertView.findViewById(R.id.grid_image);
                i.setImageResource(getItem(position));
            } catch (OutOfMemoryError ignored) {
            }
        }

        return convertView;
    }

}
