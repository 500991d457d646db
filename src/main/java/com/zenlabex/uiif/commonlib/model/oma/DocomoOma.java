package com.zenlabex.uiif.commonlib.model.oma;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.utility.Consts;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.Session;

/**
 * DocomoOma<br>
 * <br>
 */
public class DocomoOma extends AbsOma {

    /**
     *
     * openChannel()<br>
     *
     * <br>
     *
     * @param session Session
     * @param pAID byte[]
     * @return Channel
     *
     * @throws ErrorException channel open error
     */
    protected final Channel openChannel(final Session session, final byte[] pAID) throws ErrorException {

        // Return value
        Channel tempChannel = null;

        try {
            try {
                tempChannel = session.openLogicalChannel(pAID);
            } catch (NoSuchElementException nsee) {
                // Applet is not installed.
            } catch (SecurityException se) {

                try {
                    session.openLogicalChannel(Consts.Appli.ISD_AID);
                } catch (Throwable t) {
                    throw new ErrorException(1);
                }

            } catch (IllegalArgumentException iae) {
                throw new ErrorException(2);
            } catch (IllegalStateException ise) {
                throw new ErrorException(3);
            } catch (IOException ioe) {
                throw new ErrorException(4);
            } catch (Throwable t) {
                throw new ErrorException(5);
            }
        } catch (ErrorException ee) {
            throw ee;
        }

        return tempChannel;
    }

    /**
     * get Session.
     *
     * @param reader
     *            Reader
     * @return Session
     * @throws ErrorException
     *             session open error
     */
    protected final Session openSession(final Reader reader) throws ErrorException {

        Session session = null;

        try {

            // Get Session Obj
            session = reader.openSession();

        } catch (IOException ioe) {
            throw new ErrorException(1);
        }

        return session;
    }

    /**
     * Called after registration of "SEService" is completed.
     *
     */
    @Override
    protected final Channel getChannel(final Reader r, final byte[] pAID) throws ErrorException {
        return openChannel(openSession(r), pAID);
    }

}
