/*
 * Runnable whose run calls performLookup on the NsLookup held in pinger, which must be set before
 * run.
 */
package com.qiniu.android.netdiag;

final class NsLookup$1 implements Runnable {
    NsLookup pinger;

    @Override
    public void run() {
        pinger.performLookup();
    }
}
