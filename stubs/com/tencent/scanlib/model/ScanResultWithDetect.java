/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.model;

import android.graphics.Point;

import java.util.List;

/** A decoded code with the corner points where it was found in the image. */
public class ScanResultWithDetect {
    public List<Point> points;
    private final ScanResult scanResult;

    public ScanResultWithDetect(ScanResult scanResult, List<Point> points) {
        this.scanResult = scanResult;
        this.points = points;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
