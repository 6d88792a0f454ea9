/*
 * Implements ViewBinding for a reply dialog item by returning its rootLayout field as the root
 * ConstraintLayout.
 */
package com.galvonex.core.foundation.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AiMessageReplyDialogItemBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootLayout;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
