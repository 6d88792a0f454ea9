/*
 * Process-wide holder, reached through getInstance, for one captured frame bitmap and the scan
 * results found in it. clear recycles the bitmap and drops both references, so a bitmap obtained
 * from getFrameBitmap cannot be drawn after clear.
 */
package com.tencent.scanlib.util;

import android.graphics.Bitmap;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

public class ScanFrameCache {

    private static class InstanceHolder {
        private static final ScanFrameCache INSTANCE = new ScanFrameCache();
    }

    public static ScanFrameCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Bitmap frameBitmap;
    private List<ScanResultWithDetect> results;

    public void clear() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (results != null) {
            results = null;
        }
    }

    /**
     * Replacing the bitmap does not recycle the previous one; only clear does that.
     */
    public void setFrameBitmap(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    public void setResults(List<ScanResultWithDetect> results) {
        this.results = results;
    }

    public List<ScanResultWithDetect> getResults() {
        return results;
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }
}
