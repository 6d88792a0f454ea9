/*
 * Clicks the overlay's btn button when the overlay exists. That removes the overlay window and
 * clears debugTextView.
 */
package com.galvonex.logsdk;

class LogManager$6 implements Runnable {
    LogManager manager;

    @Override
    public void run() {
        if (LogManager.getDebugView(manager) != null) {
            LogManager.getDebugView(manager).getRootView().findViewById(R.id.btn).performClick();
        }
    }
}
