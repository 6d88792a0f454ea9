/*
 * Runnable posted to the UI thread to dismiss the loading dialog when a group has no participant
 * ids whose concern rule could change.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.util.LoadingDialog;

class NewMsgFragment$15$2$4 implements Runnable {
        final NewMsgFragment$15$2 menuListener;

        NewMsgFragment$15$2$4(NewMsgFragment$15$2 menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void run() {
            LoadingDialog.getInstance().dismissLoading();
        }
    }
