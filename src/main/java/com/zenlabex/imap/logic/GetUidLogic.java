/*
 * Runs only the shared boot of AbstractLogic, because its own step does nothing; execute()
 * therefore just obtains the UID and passes the connectivity, card and optional server checks.
 */
package com.zenlabex.imap.logic;

import android.content.Context;

import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.exception.MobileSiteCommunicateException;
import com.zenlabex.imap.exception.SystemException;

public class GetUidLogic extends AbstractLogic {
    private String nextUrl;
    private String paramString;
    private String c;

    public GetUidLogic(Context context, String nextUrl, String c, boolean bootCheck) {
        super(context, bootCheck);
        this.nextUrl = nextUrl;
        this.c = c;
    }

    /**
     * All the work happens in bootProcess(), so success depends on it alone.
     */
    @Override
    protected void execute_() throws
                                SystemException,
                                MobileSiteCommunicateException,
                                FelicaException,
                                FelicaActivateException {
        // no execution
    }
    
    public String getParamString() {
        return paramString;
    }
}
