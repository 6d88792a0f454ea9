/*
 * A RecyclerView row holder that also carries a MsgProvider.FrameHolder, which callers attach with
 * setFrameHolder and read back with getFrameHolder.
 */
package com.galvonex.im.chat.adapter.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.provider.MsgProvider;

public class ContentHolder extends RecyclerView.ViewHolder {
    /**
     * Stays null until setFrameHolder is called, because the constructor only passes the view to
     * the superclass.
     */
    private MsgProvider.FrameHolder frameHolder;

    public ContentHolder(View itemView) {
        super(itemView);
    }

    public MsgProvider.FrameHolder getFrameHolder() {
        return frameHolder;
    }

    public void setFrameHolder(MsgProvider.FrameHolder frameHolder) {
        this.frameHolder = frameHolder;
    }

    public void reset() {

    }
}
