/*
 * Holds the root layout of an empty chat-record row, created by CommonListItem in CHAT_RECORD
 * mode; it reads no attributes and exposes no views.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvonex.core.foundation.R;

/**
 * 描述:无内容item
 */
public class ChatRecordEmptyItemHolder extends BaseHolder {
    private ConstraintLayout constraintLayout;

    public ChatRecordEmptyItemHolder(Context context, View rootView) {
        super(context);
        constraintLayout = rootView.findViewById(R.ViewIds.cl_item_view);

    }

    @Override
    public void applyAttributes(AttributeSet attributeSet) {

    }
}
