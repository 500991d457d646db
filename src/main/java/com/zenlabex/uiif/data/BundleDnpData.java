/*
 * Keeps card bundle values in one instance shared by the whole process, reached through
 * getInstance, and reads or writes them by string key. Keys match exactly and case-sensitively:
 * STATUS and CARRIER address the int fields, while CHIPTYPE, ID, KEYVERSION and APPLETVERSION
 * address the StringBuffer fields. Setters ignore blank or unknown keys, and getters return 0 or
 * null for them.
 */
package com.zenlabex.uiif.data;

import com.zenlabex.uiif.commonlib.utility.StringUtility;
import com.zenlabex.uiif.lib.BundleDnp;

public final class BundleDnpData implements BundleDnp {

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static BundleDnpData sInstance = new BundleDnpData();

    /**
     * Status.
     */
    private int status = 0;

    /**
     * ChipType.
     */
    private StringBuffer chipType = null;

    /**
     * CarrierId.
     */
    private int carrier = 4;

    /**
     * ID.
     */
    private StringBuffer cardId = null;

    /**
     * Key version.
     */
    private StringBuffer keyVersion = null;

    /**
     * Applet version.
     */
    private StringBuffer appletVersion = null;

    /**
     * Bundle DNP.
     */
    private BundleDnp bundleDnp = this;

    private BundleDnpData() {
    }

    public static BundleDnpData getInstance() {
        return sInstance;
    }

    /**
     * Always returns this same object, because bundleDnp starts as this and is never reassigned.
     */
    public final BundleDnp getBundleDnp() {
        return this.bundleDnp;
    }

    @Override
    public final int getInt(final String key) {

        // A blank or unknown key also yields 0, which callers cannot tell apart from a stored 0.
        int retVal = 0;

        if (!StringUtility.isBlank(key)) {
            if (key.equals("STATUS")) {
                retVal = this.status;
            } else if (key.equals("CARRIER")) {
                retVal = this.carrier;
            }
        }
        return retVal;
    }

    @Override
    public final StringBuffer getStringBuffer(final String key) {

        // Null here means either an unknown key or a value that was never set.
        StringBuffer retVal = null;

        if (!StringUtility.isBlank(key)) {
            if (key.equals("CHIPTYPE")) {
                retVal = this.chipType;
            } else if (key.equals("ID")) {
                retVal = this.cardId;
            } else if (key.equals("KEYVERSION")) {
                retVal = this.keyVersion;
            } else if (key.equals("APPLETVERSION")) {
                retVal = this.appletVersion;
            }
        }
        return retVal;
    }

    public final void setInt(final String key, final int value) {

        if (!StringUtility.isBlank(key)) {
            if (key.equals("STATUS")) {
                this.status = value;
            } else if (key.equals("CARRIER")) {
                this.carrier = value;
            }
        }
    }

    public final void setStringBuffer(final String key,
            final StringBuffer value) {

        if (!StringUtility.isBlank(key)) {
            if (key.equals("CHIPTYPE")) {
                // Only the reference is stored, so later changes the caller makes to the buffer
                // show up through getStringBuffer.
                this.chipType = value;
            } else if (key.equals("ID")) {
                this.cardId = value;
            } else if (key.equals("KEYVERSION")) {
                this.keyVersion = value;
            } else if (key.equals("APPLETVERSION")) {
                this.appletVersion = value;
            }
        }
    }
}
