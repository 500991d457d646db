/*
 * Shows a one-row settings screen whose checkbox turns push reception on or off. The starting
 * value comes from the intent extra pushFlag. Tapping the row flips checkStatus and redraws the
 * list, and valueSetter copies the value into the checkbox. The value is written to the default
 * shared preferences as push_receive only when the screen is left, through either the back button
 * or system back. The lifecycle hooks log foreground and background events, using
 * startOtherActivity to tell opening another screen apart from the user leaving.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.widget.ListItem;
import jp.co.telmevik.guideapp.widget.MultiLayoutListViewAdapter;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PushSettingActivity";

    /**
     * This is the number of rows built; onItemClick only acts on position 0.
     */
    private static final int    ITEM_COUNT       = 1;

    private ArrayList<ListItem> itemList         = new ArrayList<ListItem>();

    private ListView            listView;
    private ImageView           backButton;

    private CheckBox                     checkBox;
    private MultiLayoutListViewAdapter   listAdapter;
    /**
     * Pending push setting; nothing is stored until the screen is left.
     */
    private Boolean                      checkStatus;

    protected boolean           isBackground;
    protected boolean           startOtherActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            checkStatus = intent.getBooleanExtra("pushFlag",false);
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_push);
        setViews();

        ArrayList<Integer> targetList;

        targetList = new ArrayList<Integer>();
        // These are the view ids the adapter fills in each row, but valueSetter only acts on the
        // checkbox id.
        targetList.add(R.id.push_settings_check_text);
        targetList.add(R.id.push_settings_check_text_mini);
        targetList.add(R.id.push_settings_checkbox);
        for (int i = 0; i < ITEM_COUNT; i++) {
            ListItem item = new ListItem(null, R.layout.settings_push_item_check, targetList, true);
            itemList.add(item);
        }

        listAdapter = new MultiLayoutListViewAdapter(getApplicationContext(), itemList, valueSetter);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    private void setViews() {
        listView  = (ListView)findViewById(R.id.push_setting_list);
        backButton = (ImageView)findViewById(R.id.btn_backtomenu);
        backButton.setOnClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                // Flipping the value and then calling notifyDataSetChanged makes the adapter
                // rebind the row, so valueSetter shows the new state in the checkbox.
                checkStatus = !checkStatus;
                listAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    public void onClick(View v) {
        if (v.equals(backButton)) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // commit writes synchronously, so the value is stored before the screen finishes.
            preference.edit().putBoolean("push_receive", checkStatus).commit();
            finish();
            // The slide-out animation has to be set right after finish to apply to this exit.
            overridePendingTransition(R.anim.activity_pause, R.anim.activity_slideright_out);
        }
    }

    @Override
    public void onBackPressed() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // System back saves the value the same way as the back button.
        preference.edit().putBoolean("push_receive", checkStatus).commit();
        super.onBackPressed();
    }

    private MultiLayoutListViewAdapter.ViewValueSetter valueSetter = new MultiLayoutListViewAdapter.ViewValueSetter() {
        public void setViewValue(int position, int resId, int toId, View view, Object data) {

            switch (toId) {
                case R.id.push_settings_checkbox:
                    // Keeps a reference to the checkbox bound most recently.
                    checkBox = (CheckBox)view;
                    checkBox.setChecked(checkStatus);
                    break;
            }

        }
    };

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The flag lets the next onUserLeaveHint treat this launch as moving to another screen
        // rather than leaving the app.
        this.startOtherActivity = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen-view event is logged on every resume, including a return from the background.
        getLogMaker().logInfo("6", "UI48", "EV006");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onGoBackground();
        // Leaving for another screen only clears the flag; any other leave is logged and marks the
        // screen as in the background.
        if (!this.startOtherActivity) {
            this.isBackground = true;
            getLogMaker().logInfo("99", "UI48", "EV003");
        } else {
            startOtherActivity = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The return event is logged only after a logged leave, and the mark is cleared either
        // way.
        if (this.isBackground) {
            getLogMaker().logInfo("7", "UI48", "EV004");
        }
        this.isBackground = false;
    }
}
