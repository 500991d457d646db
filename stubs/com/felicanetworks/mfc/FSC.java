// Stand-in for the FeliCa MFC SDK's FSC service (com.felicanetworks.mfc), which runs an online session between the
// chip and a FeliCa Networks server. This one asks the listener for the data to send ("opWrite"), posts it to the
// session URL, and writes the blocks the server answers with (records of system code, service code, block number,
// each 2 bytes big-endian, then 16 bytes of data) into the chip's selected system; then finished(0), or
// finished(HTTP status) when the server refuses, or errorOccurred(1, ...) when it cannot be reached.
package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FSC extends Service {

    public class LocalBinder extends Binder {
        public FSC getInstance() {
            return FSC.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();
    private Felica felica;
    private FSCEventListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setDeviceList(DeviceList deviceList) {
    }

    public void setFelica(Felica felica) {
        this.felica = felica;
    }

    public void setFSCEventListener(FSCEventListener listener) {
        this.listener = listener;
    }

    public void start(final String url) {
        final Felica chip = felica;
        final FSCEventListener events = listener;
        new Thread(new Runnable() {
            public void run() {
                int status;
                try {
                    status = session(url, chip, events);
                } catch (Exception e) {
                    events.errorOccurred(1, String.valueOf(e));
                    return;
                }
                events.finished(status);
            }
        }).start();
    }

    private static int session(String url, Felica chip, FSCEventListener events) throws IOException {
        byte[] out = events.operationRequested(1, "opWrite", new byte[0]);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            os.write(out);
            os.close();
            int code = con.getResponseCode();
            if (code != 200) {
                return code;
            }
            InputStream is = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                body.write(buf, 0, len);
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
            while (in.available() >= 22) {
                int system = in.readUnsignedShort();
                int service = in.readUnsignedShort();
                int block = in.readUnsignedShort();
                byte[] data = new byte[16];
                in.readFully(data);
                chip.putBlock(system, service, block, data);
            }
            return 0;
        } finally {
            con.disconnect();
        }
    }
}
