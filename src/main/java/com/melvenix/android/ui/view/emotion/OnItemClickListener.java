package com.melvenix.android.ui.view.emotion;

import android.view.View;

import com.melvenix.android.data.dataitem.IEmotionDataItem;

/**
 * A tap on an emotion of the emotion pager: the view, the type of its set (1 standard, 5
 * character, ...), its position in the set and the emotion.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int emotionType, int position, IEmotionDataItem data);
}
