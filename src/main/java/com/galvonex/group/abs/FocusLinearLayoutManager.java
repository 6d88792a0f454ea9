package com.galvonex.group.abs;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the group member screens.
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }
}
