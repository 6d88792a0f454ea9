/*
 * Positions the floating ball and keeps the last dragged coordinates in static fields, so every
 * later helper starts from them. The constructor moves the window to the default position before
 * it registers the drag listener.
 */
package com.oppo.video.window;

import com.galvonex.common.helper.window.AbsDragBallHelper;
import com.galvonex.common.helper.window.WindowManagerHelper;

public class MeetingDragBallHelper extends AbsDragBallHelper {

    private static int lastX = -1;
    private static int lastY = -1;

    public MeetingDragBallHelper(WindowManagerHelper manager) {
        super(manager);
        manager.updatePosition(defaultX(),defaultY());
        setOnDragListener(new OnDragListener() {
            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragMoved(int x, int y) {
                lastX = x;
                lastY = y;

            }

            @Override
            public void onUp() {

            }
        });

    }

    /**
     * The first use puts the ball a quarter of the way down the screen, for example 600 on a
     * height of 2400. After that, the last dragged Y is kept.
     */
    private int defaultY(){
        if (lastY < 0) {
            lastY = getScreenHeight() / 4;
        }
        return lastY;
    }

    /**
     * A stored X is reused only when it is 0. Any other value, including the initial -1, is
     * replaced by the screen width minus the ball width, for example 1080 - 120 = 960.
     */
    private int defaultX(){
        if (lastX == 0) {
            return lastX;
        }
        lastX = getScreenWidth() - getBallWidth();
        return lastX;
    }

    @Override
    public void detach(){

        super.detach();
    }
}
