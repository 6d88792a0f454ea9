/*
 * Controls the opacity of the floating call-recognition window around drags handled by
 * AbsDragBallHelper. The window rests at 0.86 alpha, becomes fully opaque when a drag starts, and
 * is animated back to 0.86 as it moves. shouldAlwaysSnap returns false to the base class.
 */
package com.galvonex.telephone_rec;

import android.view.View;

import com.galvonex.common.helper.window.AbsDragBallHelper;
import com.galvonex.common.helper.window.WindowManagerHelper;

public class TelephoneRecognitionDragHelper extends AbsDragBallHelper {
    public TelephoneRecognitionDragHelper(WindowManagerHelper windowHelper) {
        super(windowHelper);
        setOnDragListener(new OnDragListener() {
            @Override
            public void onDragStart() {
                View rootView = getWindowHelper().getRootView();
                if (rootView != null) {
                    // Cancels any running alpha animation first, so it cannot overwrite the opaque
                    // value set next.
                    rootView.animate().cancel();
                    rootView.setAlpha(1f);
                }
            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragMoved(int dx, int dy) {
                View rootView = getWindowHelper().getRootView();
                if (rootView != null) {
                    rootView.animate()
                            .alpha(0.86F)
                            .start();
                }
            }

            @Override
            public void onUp() {
            }
        });
        // Sets the resting alpha; unlike the listeners, this has no null check and expects the
        // root view to exist when the helper is built.
        getWindowHelper().getRootView().setAlpha(0.86F);
    }

    @Override
    protected boolean shouldAlwaysSnap() {
        return false;
    }
}
