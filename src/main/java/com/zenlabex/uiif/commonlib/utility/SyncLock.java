/*
 * One-shot signal between threads: a waiter loops in waitLock until another thread calls
 * notifyLock on the same sync object, and initLock rearms the flag before the next round.
 * Object.wait requires the caller to hold syncObject's monitor, so waitLock must be called inside
 * synchronized(syncObject).
 */
package com.zenlabex.uiif.commonlib.utility;

import com.zenlabex.uiif.commonlib.error.ErrorException;

public class SyncLock {
    private boolean signaled = false;

    public final void initLock() {
        this.signaled = false;
    }

    /**
     * Marks the signal as already given so a following waitLock returns at once.
     */
    public final void initLockCancel() {
        this.signaled = true;
    }

    public final void notifyLock(Object syncObject) {
        synchronized (syncObject) {
            this.signaled = true;
            syncObject.notifyAll();
        }
    }

    public final void waitLock(Object syncObject) {
        while (!this.signaled) {
            try {
                // Interrupts are swallowed and the loop keeps waiting until the flag is set.
                syncObject.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public final void waitLock(Object syncObject, int timeout) throws ErrorException {
        while (!this.signaled) {
            try {
                long elapsed = System.currentTimeMillis();
                syncObject.wait((long) timeout);
                // Each wait is timed on its own: with timeout 3000 and a notify after 1000 ms, the
                // loop sees the flag set and returns, while a full 3000 ms wait sets the flag and
                // throws code 524289.
                if (System.currentTimeMillis() - elapsed >= ((long) timeout)) {
                    this.signaled = true;
                    throw new ErrorException(524289);
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
