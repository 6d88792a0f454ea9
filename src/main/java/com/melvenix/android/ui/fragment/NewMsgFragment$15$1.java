/*
 * Confirm-button handler for the dialog that cancels a group's important mark; it passes the
 * long-pressed group and its fragment to NewMsgFragment.cancelImportantGroupFor.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.utils.dialog.MyDialogBase;

class NewMsgFragment$15$1 implements MyDialogBase.onBtnClickListener {
        /**
         * Outer long-press listener, kept only to reach its fragment.
         */
        final NewMsgFragment$15 longClickListener;
        final Group group;

        NewMsgFragment$15$1(NewMsgFragment$15 longClickListener, Group group) {
            this.longClickListener = longClickListener;
            this.group = group;
        }

        @Override
        public void onBtnClick(View view) {
            NewMsgFragment.cancelImportantGroupFor(this.longClickListener.fragment, this.group);
        }
    }
