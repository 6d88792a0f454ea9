package badgeview;

import android.view.View;

/**
 * A number or text badge (a small red dot, "5", "99+") drawn over a target view.
 */
public interface Badge {

    /** Shows the badge over targetView: the badge view is laid on top of it. */
    Badge bindTarget(View targetView);

    /** number > 0 shows the number, -1 shows a dot without text, 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    /** Shows text (for example "99+"); null hides the badge. */
    Badge setBadgeText(String badgeText);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Where the badge sits on the target, a Gravity such as END | TOP. */
    Badge setBadgeGravity(int gravity);

    /** Moves the badge from its gravity corner inwards. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    /** With a listener the badge can be dragged away; null makes it fixed. */
    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    /** Hides the badge, with an exploding animation when animate is true. */
    void hide(boolean animate);

    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
