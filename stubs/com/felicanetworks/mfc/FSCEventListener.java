// Stand-in for the FeliCa MFC SDK's FSCEventListener (com.felicanetworks.mfc): the events of an online (FSC) session.
package com.felicanetworks.mfc;

public interface FSCEventListener {

    byte[] operationRequested(int operation, String parameter, byte[] data);

    void errorOccurred(int errorType, String errorMessage);

    void finished(int statusCode);
}
