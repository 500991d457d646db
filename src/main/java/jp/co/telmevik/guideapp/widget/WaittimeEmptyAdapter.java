/*
 * Adapter for an empty waiting-time list. It inflates a message view and a button view once in the
 * constructor and always returns those same instances, ignoring convertView. The list has one row,
 * or two when the schedule button is enabled.
 */
package jp.co.telmevik.guideapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.telmevik.guideapp.R;

/**
 * 待ち時間がない場合の表示アダプター
 */
public class WaittimeEmptyAdapter extends BaseAdapter {

    private String statusText = null;
    private LayoutInflater inflater;
    private View mainView;
    private View dummyView;
    public boolean showScheduleButton;

    public WaittimeEmptyAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.waittime_empty_item, null);
        dummyView = inflater.inflate(R.layout.waittime_empty_button_layout, null);
        setScheduleButtonEnable(false);
    }

    /**
     * Notifies observers so the list redraws with the row count this flag selects.
     */
    public void setScheduleButtonEnable(boolean enable) {
        showScheduleButton = enable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showScheduleButton ? 2 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View part = null;
        switch (position) {
            case 0:
                part = mainView;
                // A null status leaves the layout's own text, and once set, the text stays until
                // replaced.
                if (statusText != null) {
                    TextView text = (TextView) part.findViewById(R.id.waittime_empty_text);
                    text.setText(statusText);
                }
                break;
            default:
                part = dummyView;
        }
        return part;
    }

    /**
     * This does not notify observers, so the new text appears at the next getView call for
     * position 0.
     */
    public void setStatus(String status) {
        statusText = status;
    }

}
