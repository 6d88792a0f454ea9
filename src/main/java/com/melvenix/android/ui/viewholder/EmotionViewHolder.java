/*
 * A plain holder that finds the emotion grid recycler view in a given view once and returns it
 * through getRecyclerView.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.ocrm.im.R;

public class EmotionViewHolder {

    private EmotionRecyclerView recyclerView;

    public EmotionViewHolder(View view) {
        recyclerView = view.findViewById(R.ViewId.rv_emotion_grid);
    }

    public EmotionRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
