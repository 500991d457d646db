package app.iccid;

import android.content.Context;
import android.util.Log;

import app.hex.HexUtilsFacade;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

class IccidReader2 {

    /**
     * Obtain the UICC's ICCID
     * 
     * @return the ICCID as upper-case hexadecimal string or null if something went wrong
     */
    final public static String readIccid(Context aContext) {
        String ret = null;
        // The array lets the callback hand the service back, so it can be shut down even when no
        // session opens.
        SEService[] services = { null }; // We need to keep track of the instantiated service, since we're going to shut it down anyway
        Channel channel = null;
        IccidSource source = null;

        Session session = openSession(aContext, services);
        if (session != null) {
            try {
                try {
                    // Default source, replaced only if the channel below opens and closes without
                    // throwing.
                    source = new TelephonyIccidReader(aContext);
                    // Probe only: any failure falls into the empty catch and keeps the telephony
                    // source.
                    channel = session.openLogicalChannel(HexUtilsFacade.fromHex(IccidConstants.AID_SMARTLINK_1));
                    channel.close();
                    source = new ChannelIccidReader();
                    // Already closed, so the finally block must not close it again.
                    channel = null;

                    Log.w("IccidReader", "Possibly non-KDDI UICC detected!");
                } catch (Exception ex) {
                }

                Log.w("IccidReader", "ICCID reader used: " + source);
                ret = source.readIccid(session);
                // A null result passes through; a value of any other length is discarded.
                if (ret != null && ret.length() != IccidConstants.LEN_ICCID) {
                    Log.e("IccidReader", "Invalid ICCID length!");
                    ret = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (channel != null)
                    try {
                        channel.close();
                    } catch (Exception ex) {
                    }
                if (session != null)
                    try {
                        session.close();
                    } catch (Exception ex) {
                    }
                if (services[0] != null) {
                    Log.d("IccidReader", "Shutting down " + services[0]);
                    try {
                        services[0].shutdown();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (services[0] != null) {
            try {
                services[0].shutdown();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Instantiate new SEService object and retrieve an active UICC session
     * 
     * @param out_aService the instantiated SEService. Since we're always going to shut it down right after use, this parameter can be used to keep track of its
     *            reference.
     * @return the Session object to be used for further APDUs or null if something went wrong
     */
    final private static Session openSession(Context aContext, final SEService[] out_aService) {
        Session ret = null;
        final Session[] sessionReturnArray = { null };
        final boolean waiting[] = new boolean[] { true };

        /* Instantiate a callback instance and start the service to bind it */
        SEService.CallBack serviceCallBack = new ServiceCallback(sessionReturnArray, out_aService, waiting);
        Runnable runnableConnect = new ServiceStarter(aContext, serviceCallBack);
        // The service starts on its own thread while this one blocks until serviceConnected()
        // clears the flag, with no timeout.
        new Thread(runnableConnect).start();

        synchronized (waiting) {
            while (waiting[0]) {
                try {
                    waiting.wait(); // Wait for the serviceConnected() callback to clear the flag
                } catch (InterruptedException ex) {
                    // On interrupt, the session stored so far is returned, possibly null.
                    Thread.currentThread().interrupt(); // Let the caller cancel the wait
                    break;
                }
            }
        }
        // Written by the callback before its synchronized block, so it is visible once the flag
        // reads false.
        ret = sessionReturnArray[0];
        return ret;
    }

    /**
     * Scan the service's readers for a SIM reader. Used by the ServiceCallback class.
     * 
     * @return the SIM reader obtained from within the passed SEService object, or null if no suitable Reader or UICC was detected.
     */
    final static Reader findSimReader(SEService aService) {
        Reader ret = null;
        try {
            // A null service or reader name throws here and yields null.
            for (Reader reader : aService.getReaders()) {
                // Only SIM/UICC readers with a secure element present are accepted
                if (reader != null && (reader.getName().toUpperCase().startsWith("SIM") || reader.getName().toUpperCase().startsWith("UICC"))
                        && reader.isSecureElementPresent()) {
                    ret = reader;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
