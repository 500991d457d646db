package com.zenlabex.uiif.commonlib.model.oma;

import com.zenlabex.uiif.commonlib.error.ErrorException;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.Session;

/**
 * SoftBankOma<br>
 * <br>
 */
public class SoftBankOma extends AbsOma {

    /**
     *
     * openChannel()<br>
     * <br>
     *
     * @param session Session
     * @param pAID byte[]
     * @return Channel
     */
    private static Channel openChannel(final Session session, final byte[] pAID) {

        // Return value
        Channel channel;

        try {

            channel = session.openLogicalChannel(pAID);

        } catch (Throwable t) {
            channel = null;
        }

        return channel;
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
        return openChannel(this.openSession(r), pAID);
    }

}
