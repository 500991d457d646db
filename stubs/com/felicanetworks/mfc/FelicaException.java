// Stand-in for the FeliCa MFC SDK's FelicaException (com.felicanetworks.mfc): an ID (what failed) and a type (why).
// The callers read these pairs: (5,11) no such area or system, (6,17) PIN check failed, (3,0x3c) FeliCa not usable.
package com.felicanetworks.mfc;

public class FelicaException extends Exception {

    private final int id;
    private final int type;

    public FelicaException(int id, int type) {
        super("FeliCa error " + id + "/" + type);
        this.id = id;
        this.type = type;
    }

    public int getID() {
        return id;
    }

    public int getType() {
        return type;
    }
}
