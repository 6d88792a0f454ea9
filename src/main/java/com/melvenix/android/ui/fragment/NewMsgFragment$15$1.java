package com.melvenix.android.ui.fragment;

import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Confirm-button listener for the showType 2 dialog. It passes the long-pressed group to
 * cancelImportantGroupFor.
 */
class NewMsgFragment$15$1 implements MyDialogBase.onBtnClickListener {
        final NewMsgFragment$15 this$1;
        final Group val$group;

        NewMsgFragment$15$1(NewMsgFragment$15 outer, Group group) {
            this.this$1 = outer;
            this.val$group = group;
        }

        @Override
        public void onBtnClick(View view) {
            NewMsgFragment.cancelImportantGroupFor(this.this$1.this$0, this.val$group);
        }
    }
