package com.zennoria.meeting.app.ui.main.audio;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;

/**
 * The audio grid's row saying that no one is on the mike.
 */
class AudioNoConMikeType implements ItemViewDelegate<IAudioAdapterModel> {

    /**
     * The no-one-on-the-mike row.
     */
    static final class Row implements IAudioAdapterModel {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.meeting_item_audio_no_con_mike;
    }

    @Override
    public boolean isForViewType(IAudioAdapterModel item, int position) {
        return item instanceof Row;
    }

    @Override
    public void convert(ViewHolder holder, IAudioAdapterModel item, int position) {
        // The layout holds the words.
    }
}
