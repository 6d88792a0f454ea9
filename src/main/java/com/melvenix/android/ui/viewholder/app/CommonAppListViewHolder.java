package com.melvenix.android.ui.viewholder.app;

import androidx.recyclerview.widget.RecyclerView;

public class CommonAppListViewHolder extends RecyclerView.ViewHolder {
    protected CommonAppListViewHolder() {
        super(null);
    }
}
