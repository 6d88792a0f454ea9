/*
 * Defers a call to loadMedia on the view assigned to the field until run executes.
 */
package com.galvonex.mediapicker.widget;

class LoadMediaRunnable implements Runnable {

    MPTouchImageView view;

    @Override
    public void run() {

        view.loadMedia();

    }
}
