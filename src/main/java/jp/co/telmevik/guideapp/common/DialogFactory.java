/*
 * Static helpers that build an AlertDialog, show it at once and return it so callers can dismiss
 * it later. The location-setting dialog takes its message from the launch flag and offers a button
 * that opens the system location settings. The other helpers show a fixed message with a single OK
 * button whose null listener simply closes the dialog. The context must be able to host a dialog
 * window, in practice an Activity.
 */
package jp.co.telmevik.guideapp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import jp.co.telmevik.guideapp.R;

public class DialogFactory {

    /**
     * The private constructor keeps the class from being instantiated; it only holds static
     * methods.
     */
    private DialogFactory(){}

    /**
     * Passes launch=false to get the map-screen message M03; the launch variant below passes true
     * for M02.
     */
    public static final AlertDialog showMapLocatioinSettingDialog(final Context context) {
        return showLocatioinSettingDialog(context, false);
    }

    public static final AlertDialog showLaunchLocatioinSettingDialog(final Context context) {
        return showLocatioinSettingDialog(context, true);
    }

    public static final AlertDialog showLocatioinSettingDialog(final Context context, boolean launch) {

        // ダイアログイベントクラス
        class DialogClickListener implements DialogInterface.OnClickListener
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings through the captured context, then closes
                // this dialog.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
            }

        }

        DialogClickListener dialogListener = new DialogClickListener();

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        if(launch)
            dlg.setMessage(R.string.M02_gps_off_launch);
        else
            dlg.setMessage(R.string.M03_gps_off_map);
        dlg.setPositiveButton("設定画面へ", dialogListener);
        // The negative "OK" button has no listener, so it only closes the dialog and leaves
        // location off.
        dlg.setNegativeButton("OK", null);
        // Builder.show() creates and displays the dialog in one step, so the returned instance is
        // already visible.
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    /**
     * This and the following helpers share one single-button pattern and differ only in the
     * message.
     */
    public static final AlertDialog showMapOutOfParkDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.M05_out_of_park_map);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showNoLocationDataDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.M08_waittime_no_location_data);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showSensingLocationDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.message_location_sensing);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showNetworkUnavailableDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.M01_network_unavailable);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showBrowserNetworkUnavailableDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.M17_brower_receive_error);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showDataGetFailedDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.M16_api_cache_get_failed);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showCouldNotGetLocationDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(R.string.M04_location_failed);
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }

    public static final AlertDialog showLowStorageDialog(final Context context) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        // Unlike the other helpers, this message is a literal string, not a string resource.
        dlg.setMessage("端末のディスク容量がいっぱいです。");
        dlg.setPositiveButton("OK", null);
        AlertDialog dialog = dlg.show();

        return dialog;
    }
}
