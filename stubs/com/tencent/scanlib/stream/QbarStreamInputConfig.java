/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.stream;

import android.graphics.Point;

/** Camera stream set-up: frame size, preview view size and camera rotation. */
public class QbarStreamInputConfig {
    private Point size;
    private Point preViewSize;
    private int cameraRotation;

    public Point getSize() {
        return size;
    }

    public void setSize(Point size) {
        this.size = size;
    }

    public Point getPreViewSize() {
        return preViewSize;
    }

    public void setPreViewSize(Point preViewSize) {
        this.preViewSize = preViewSize;
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    public void setCameraRotation(int cameraRotation) {
        this.cameraRotation = cameraRotation;
    }
}
