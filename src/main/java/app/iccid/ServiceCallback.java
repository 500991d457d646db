package app.iccid;

import android.util.Log;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * Callback implementation for SEService object 
 * 
 */
class ServiceCallback implements SEService.CallBack {

    private final Session[] sessions;
    private final SEService[] services;
    private final boolean[] readyFlags;

    /**
     * Instantiate the callback object with the parameters passed as the output containers of the needed objects
     */
    ServiceCallback(Session[] out_aSessions, SEService[] out_aServices, boolean[] out_aReadyFlags) {
        sessions = out_aSessions;
        services = out_aServices;
        readyFlags = out_aReadyFlags;
    }

    /**
     * (Non-Javadoc)
     * @see org.simalliance.openmobileapi.SEService.CallBack#serviceConnected(org.simalliance.openmobileapi.SEService)
     */
    public void serviceConnected(org.simalliance.openmobileapi.SEService aService) {
        // Stored first so the caller can shut the service down even when no reader or session is
        // found.
        services[0] = aService;
        // aService is null when construction failed; findSimReader then returns null.
        Reader simReader = IccidReader2.findSimReader(aService);
        if (simReader != null) {
            try {
                sessions[0] = simReader.openSession();
                services[0] = aService;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            Log.e("IccidReader", "Unable to obtain a Reader instance!");
        // Reached on every path, so the thread waiting in openSession is always released.
        synchronized (readyFlags) {
            readyFlags[0] = false; // Callback done: clearing the flag and notifying the waiting thread
            readyFlags.notifyAll();
        }
    }
}
