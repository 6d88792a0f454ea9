/*
 * Runnable whose run calls performPing on the HttpPing held in pinger, which must be set before
 * run.
 */
package com.qiniu.android.netdiag;

final class HttpPing$1 implements Runnable {
    HttpPing pinger;

    @Override
    public void run() {
        pinger.performPing();
    }
}
