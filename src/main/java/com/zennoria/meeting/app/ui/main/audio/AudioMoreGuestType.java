package com.zennoria.meeting.app.ui.main.audio;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;

/**
 * The audio grid's last row when more guests are in the meeting than the grid shows: a tap asks
 * for all of them.
 */
class AudioMoreGuestType implements ItemViewDelegate<IAudioAdapterModel> {

    interface OnMoreGuestClickListener {
        void onMoreGuestClick();
    }

    /**
     * The more-guests row.
     */
    static final class Row implements IAudioAdapterModel {
    }

    private final OnMoreGuestClickListener listener;

    AudioMoreGuestType(OnMoreGuestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.meeting_item_audio_more_guest;
    }

    @Override
    public boolean isForViewType(IAudioAdapterModel item, int position) {
        return item instanceof Row;
    }

    @Override
    public void convert(ViewHolder holder, IAudioAdapterModel item, int position) {
        holder.getConvertView().setOnClickListener(v -> listener.onMoreGuestClick());
    }
}
