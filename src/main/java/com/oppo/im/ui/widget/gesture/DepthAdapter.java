package com.oppo.im.ui.widget.gesture;

import android.content.Context;

import java.util.Arrays;

/**
 * A 3 x 3 gesture lock that expects the given pattern (indexes padded with -1). An empty pattern
 * matches nothing, which is what the first drawing of a new password uses.
 */
public class DepthAdapter implements GestureLock.GestureLockAdapter {
    private static final int DEPTH = 3;
    private final int[] correctGestures;

    public DepthAdapter(int[] correctGestures) {
        int[] padded = new int[DEPTH * DEPTH];
        Arrays.fill(padded, -1);
        if (correctGestures != null) {
            System.arraycopy(correctGestures, 0, padded, 0, Math.min(correctGestures.length, padded.length));
        }
        this.correctGestures = correctGestures == null || correctGestures.length == 0 ? new int[0] : padded;
    }

    @Override
    public int getDepth() {
        return DEPTH;
    }

    @Override
    public int[] getCorrectGestures() {
        return correctGestures;
    }

    @Override
    public int getUnmatchedBoundary() {
        return 5;
    }

    @Override
    public int getBlockGapSize() {
        return 60;
    }

    @Override
    public GestureLockView getGestureLockViewInstance(Context context, int position) {
        return new MyStyleLockView(context);
    }
}
