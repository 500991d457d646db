// Stand-in for the FeliCa MFC SDK's FelicaEventListener (com.felicanetworks.mfc): the outcome of activateFelica.
package com.felicanetworks.mfc;

public interface FelicaEventListener {

    void errorOccurred(int errType, String errMessage, AppInfo appInfo);

    void finished();
}
