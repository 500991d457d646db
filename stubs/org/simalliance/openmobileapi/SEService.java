// Stand-in for the SIMalliance Open Mobile API's SEService (org.simalliance.openmobileapi), which only a
// handset with a secure element has. The readers of this "device" are the ones a test or run inserts.
package org.simalliance.openmobileapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    /** the device's readers, as a test or run inserts them */
    private static final List<Reader> READERS = new ArrayList<Reader>();

    private boolean connected;

    public static void insertReader(Reader reader) {
        synchronized (READERS) {
            READERS.add(reader);
        }
    }

    public static void removeReaders() {
        synchronized (READERS) {
            READERS.clear();
        }
    }

    public SEService(Context context, CallBack listener) {
        connected = true;
        listener.serviceConnected(this);
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected");
        }
        synchronized (READERS) {
            return READERS.toArray(new Reader[READERS.size()]);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void shutdown() {
        connected = false;
    }
}
