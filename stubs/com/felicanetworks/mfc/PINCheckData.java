// Stand-in for the FeliCa MFC SDK's PINCheckData (com.felicanetworks.mfc): a PIN written to a PIN service to open its areas.
package com.felicanetworks.mfc;

public class PINCheckData extends Data {

    final long pin;

    public PINCheckData(long pin) {
        this.pin = pin;
    }
}
