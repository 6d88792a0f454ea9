/*
 * Runnable that writes the stored title into the owning helper's title bar text view when run.
 */
package com.galvonex.web.miniapp;

class MiniAppTitleBarHelper$InnerNavigationBarOperation$1 implements Runnable {
      MiniAppTitleBarHelper.InnerNavigationBarOperation  outer;
      String title;

    @Override
    public void run() {
        MiniAppTitleBarHelper.getTitleBar(outer.owner).getTvTitle().setText(title);
    }
}
