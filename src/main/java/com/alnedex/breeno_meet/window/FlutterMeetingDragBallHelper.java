/*
 * Places the meeting ball at a starting position that persists across instances in static fields.
 * It records every final position the base class reports so the next ball can reuse it.
 */
package com.alnedex.breeno_meet.window;

public class FlutterMeetingDragBallHelper extends FlutterAbsDragBallHelper {
    /**
     * These fields are shared by all instances for the life of the process, and -1 means no
     * position has been saved yet.
     */
    private static int savedX = -1, savedY = -1;

    public FlutterMeetingDragBallHelper(FlutterWindowManagerHelper win) {
        super(win);
        win.moveTo(getDefaultX(), getDefaultY());
        setOnDragListener(new OnDragListener() {
            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragMove(int newX, int newY) {
                // Only the base class's final positions arrive here: after a tap, after a snap
                // animation, or the start position when snapping is off.
                savedX = newX;
                savedY = newY;
            }

            @Override
            public void onUp() {

            }
        });
    }

    private int getDefaultY() {
        // On first use the ball sits a quarter of the way down the screen, for example 600 on a
        // 2400-pixel-tall screen. Later uses reuse the saved y.
        if (savedY < 0) {
            savedY = getScreenHeight() / 4;
        }
        return savedY;
    }

    private int getDefaultX() {
        // Only a saved x of exactly 0 is kept. Any other value, including -1, is recomputed as the
        // screen width minus the ball width.
        if (savedX == 0) {
            return savedX;
        }

        savedX = getScreenWidth() - getBallWidth();
        return savedX;
    }

    @Override
    public void release() {
        super.release();
    }
}
