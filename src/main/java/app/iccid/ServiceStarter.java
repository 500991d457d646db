/*
 * Builds an SEService on a worker thread, handing it the callback that receives the connected
 * service.
 */
package app.iccid;

import android.content.Context;

import org.simalliance.openmobileapi.SEService;

/**
 * Runnable implementation for SEService initialization 
 * 
 */
class ServiceStarter implements Runnable {

    private final SEService.CallBack callBack;
    private final Context context;
    
    ServiceStarter(Context aContext, SEService.CallBack aCallBack) {
        callBack = aCallBack;
        context = aContext;
    }

    @Override
    public void run() {
        try {
            new SEService(context, callBack);
        } catch (Throwable e) {
            // Any failure, even an Error, is reported as a null service, so ServiceCallback still
            // clears the ready flag and openSession stops waiting.
            callBack.serviceConnected(null);
        }
    }
}
