/*
 * Connects to the phone's secure element and reads one tagged value from an applet through the OMA
 * API. connect creates an SEService, blocks on the lock until serviceConnected stores the service,
 * picks the single reader whose name contains "UICC", and asks the subclass's getChannel for a
 * logical channel to the AID. getStringBuffer then sends a GET DATA APDU over that channel, checks
 * the status word and decodes the TLV reply. The service field is written by the callback thread
 * and the channel by connect, so connect must finish before getStringBuffer; otherwise the call
 * fails with 9000017.
 */
package com.zenlabex.uiif.commonlib.model.oma;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.oma.command.GetDataCommand;
import com.zenlabex.uiif.commonlib.utility.SyncLock;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

/**
 * AbsOma<br>
 * Access SE(UICC) via OMA_API.<br>
 */
public abstract class AbsOma implements IOma, org.simalliance.openmobileapi.SEService.CallBack {

    /** SE service */
    private volatile SEService service = null;
    /** logic channel */
    private Channel channel = null;
    /** lock object */
    private SyncLock lock = new SyncLock();
    /** UICC name */
    protected static final String READER_NAME = "UICC";

    /**
     *
     * findUiccReader()<br>
     * Check UICC reader is available.<br>
     * <br>
     *
     * @return Reader
     *
     * @throws ErrorException no reader list, or not exactly one UICC reader
     */
    private Reader findUiccReader() throws ErrorException {

        Reader reader = null;
        int uiccReaderNum = 0;

        // Exactly one matching reader is required; findName is the not-found result of indexOf.
        final int uiccName = 1;
        final int findName = (-1);
        // Reader array
        Reader[] objs = service.getReaders();

        // A null reader array is reported as code 1.
        if (objs == null) {
            throw new ErrorException(1);
        }

        for (Reader obj : objs) {

            // A substring match, so a reader named "SIM - UICC1" counts.
            if (obj.getName().indexOf(READER_NAME) != findName) {
                reader = obj;
                uiccReaderNum++;
            }
        }

        // Zero matches or two or more both give code 2; with one match, reader holds that match.
        if (uiccReaderNum != uiccName ) {
            throw new ErrorException(2);
        }

        return reader;
    }

    /**
     *
     * transmitApdu()<br>
     * <br>
     *
     * @param cmd byte[]
     *
     * @return byte[]
     *
     * @throws ErrorException channel not opened or transmit failed
     */
    private byte[] transmitApdu(final byte[] cmd) throws ErrorException {

        byte[] response = null;

        try {

            // The channel is null if connect was never called or the subclass's getChannel
            // returned null.
            if (null == channel) {
                throw new ErrorException(9000017);
            }

            try {
                response = channel.transmit(cmd);
            } catch (IOException e) {
                throw new ErrorException(9000018);
            }

        } catch (ErrorException ee) {
            throw ee;
        }

        return response;
    }


    /**
     * {@inheritDoc}
     *
     */
    @Override
    public final void connect(final Context pContext, final byte[] pAID) throws ErrorException  {

        // SE Service Init
        synchronized (lock) {

            // The lock is prepared before the service is created, because creating it leads to
            // serviceConnected notifying this lock.
            lock.initLock();

            try {
                new SEService(pContext, this);
            } catch (Throwable e) {
                // The prepared lock is cancelled before code 1 is thrown, so it is not left set
                // up.
                lock.initLockCancel();
                throw new ErrorException(1);
            }

            // Waits for serviceConnected; findUiccReader reads service, so it must run after this
            // wait.
            lock.waitLock(lock);

        }

        // Clearing first means that if finding the reader or opening the channel throws, channel
        // stays null and isAppletInstalled reports false.
        this.channel = null;
        this.channel = getChannel(findUiccReader(), pAID);

    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public final void disconnect() {

        if (this.isConnected()) {
            // The channel field is not cleared here, so isAppletInstalled can still return true
            // after disconnecting.
            this.service.shutdown();
        }

    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public final StringBuffer getStringBuffer(final byte[] apduHex, final byte[] tagType, final int tlvLength) throws ErrorException {

        StringBuffer response = null;
        GetDataCommand getData = new GetDataCommand();
        byte[] cmd = getData.getApdu(apduHex);
        byte[] recv = null;

        try {
            // response data
            recv = transmitApdu(cmd);

            // status code check
            if (!getData.isSuccess(recv)) {
                // Any status word other than 9000 gives 9000019; a reply shorter than two bytes
                // already fails inside isSuccess with 9000020.
                throw new ErrorException(9000019);
            }

        } catch (ErrorException ee) {
            throw ee;
        }

        try {
            // Parse failures (codes 7 or 8) are replaced by 9000021.
            getData.analizeResponse(recv, tagType, tlvLength);
        } catch (ErrorException ee) {
            throw new ErrorException(9000021);
        }

        response = getData.getStringBuffer();

        return response;
    }

    /**
     * Get logical channel.
     *
     * @param r Reader
     * @param pAID AID
     *
     * @return Channel
     *
     * @throws ErrorException channel open error
     */
    protected abstract Channel getChannel(final Reader r, final byte[] pAID) throws ErrorException;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public final boolean isAppletInstalled() {
        return (null != this.channel);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public final boolean isConnected() {

        boolean result = false;

        if (null != this.service) {
            // service stays null until serviceConnected has run.
            result = this.service.isConnected();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public final void serviceConnected(final SEService pService) {
        // Stored before notifying so that the thread waiting in connect sees the service.
        this.service = pService;
        lock.notifyLock(lock);
    }

}
