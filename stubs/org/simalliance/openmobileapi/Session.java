// Stand-in for the SIMalliance Open Mobile API's Session (org.simalliance.openmobileapi): selecting an applet
// of the stand-in Reader's secure element by AID on a new logical channel.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.Map;
import java.util.NoSuchElementException;

public class Session {

    private final Reader reader;
    private boolean closed;

    Session(Reader reader) {
        this.reader = reader;
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (closed) {
            throw new IllegalStateException("session closed");
        }
        if (!reader.isSecureElementPresent()) {
            throw new IOException("secure element removed");
        }
        if (aid == null || aid.length < 5 || aid.length > 16) {
            throw new IllegalArgumentException("bad AID");
        }
        Map<Integer, byte[]> applet;
        synchronized (reader) {
            applet = reader.applets.get(Reader.hex(aid));
        }
        if (applet == null) {
            throw new NoSuchElementException("applet " + Reader.hex(aid) + " not found");
        }
        return new Channel(reader, applet);
    }

    public void close() {
        closed = true;
    }
}
