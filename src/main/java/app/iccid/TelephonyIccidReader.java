package app.iccid;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.simalliance.openmobileapi.Session;

/**
 * ICCID reader based on Android's TelephonyManager.getSimSerialNumber() method. This implementation can be invoked by IccidReader2.
 * 
 */
final class TelephonyIccidReader implements IccidSource {

    private Context context;

    TelephonyIccidReader(Context aContext) {
        context = aContext;
    }

    @Override
    public String readIccid(Session aSession) {
        String ret = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        ret = tm.getSimSerialNumber();
        if ((ret != null) && (ret.startsWith("898110")))
            ret = null; // Serial numbers with this prefix are discarded
        if ((ret != null) && (ret.length() == 19)) // Pad 19-digit serial numbers to 20 characters
            ret += "F";
        return ret;
    }
}
