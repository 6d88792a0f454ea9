package com.oplus.ortc.meeting.baselib.view.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * View holder of the adapters that bind through onBind.
 */
public class BaseViewHolder extends ItemViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
