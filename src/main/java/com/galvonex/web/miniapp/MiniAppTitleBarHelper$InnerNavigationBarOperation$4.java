/*
 * Runnable that shows or hides the owner's home icon. setVisible fills both fields and posts it to
 * the title bar.
 */
package com.galvonex.web.miniapp;

import android.view.View;

class MiniAppTitleBarHelper$InnerNavigationBarOperation$4 implements Runnable {
    MiniAppTitleBarHelper.InnerNavigationBarOperation  outer;
    boolean visible;

    @Override
    public void run() {
        // false uses GONE rather than INVISIBLE, so the hidden icon takes no layout space.
        MiniAppTitleBarHelper.getTitleBar(outer.owner).getIvHome().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
