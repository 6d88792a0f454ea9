/*
 * Item decoration that, while enabled, adds 12 dp of bottom space under the adapter's last item
 * only; enabled starts false, so nothing is added until setEnabled(true).
 */
package com.galvonex.im.chat.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.Utils;

public class ChatItemDecoration extends RecyclerView.ItemDecoration {

    private boolean enabled;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Returning here keeps whatever offsets the super call left.
        if (!enabled) {
            return;
        }
        int currentPosition = parent.getChildAdapterPosition(view);
        if (currentPosition == parent.getAdapter().getItemCount() - 1) {
            //对outRect的每个边进行设置
            outRect.set(0, 0, 0, Utils.dp2px(MelvenixApplication.getContext(), 12.0F));
        }

    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
