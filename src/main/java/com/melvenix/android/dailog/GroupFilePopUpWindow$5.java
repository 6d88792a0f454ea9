/*
 * Reapplies margins to the owner's list view when run: it reads the view's current LinearLayout
 * params, keeps the left margin, replaces top, right and bottom with this object's fields, then
 * assigns the params back.
 */
package com.melvenix.android.dailog;

import android.widget.LinearLayout;

class GroupFilePopUpWindow$5 implements Runnable {
    int topMargin;
    int rightMargin;
    int bottomMargin;
    GroupFilePopUpWindow owner;

    @Override
    public void run() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) owner.ensureListView().getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, rightMargin, bottomMargin);
        // Assigning the params back, rather than only mutating them, makes the view request a new
        // layout so the margins take effect.
        owner.ensureListView().setLayoutParams(layoutParams);
    }
}
