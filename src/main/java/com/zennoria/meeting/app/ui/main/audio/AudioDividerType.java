package com.zennoria.meeting.app.ui.main.audio;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;

/**
 * The line of the audio grid between the attendees on the mike and the guests.
 */
class AudioDividerType implements ItemViewDelegate<IAudioAdapterModel> {

    /**
     * The divider's row.
     */
    static final class Row implements IAudioAdapterModel {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.meeting_item_audio_divider;
    }

    @Override
    public boolean isForViewType(IAudioAdapterModel item, int position) {
        return item instanceof Row;
    }

    @Override
    public void convert(ViewHolder holder, IAudioAdapterModel item, int position) {
        // A plain line: nothing to bind.
    }
}
