/*
 * A plain holder, not a RecyclerView.ViewHolder, that finds an emotion view pager and its page
 * indicator list in a given view once and returns them through getters.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.EmojiViewPager;
import com.ocrm.im.R;

public class EmotionPacketViewHolder {

    private EmojiViewPager viewPager;
    private RecyclerView indicatorRecycler;

    public EmotionPacketViewHolder(View view) {
        viewPager = view.findViewById(R.ViewId.vp_emotion_page);
        indicatorRecycler = view.findViewById(R.ViewId.rv_emotion_page_indicator);
    }

    public EmojiViewPager getViewPager() {
        return viewPager;
    }

    public RecyclerView getIndicatorRecycler() {
        return indicatorRecycler;
    }
}
