/*
 * Grid adapter for the audio meeting screen. It registers one delegate for user cells and three
 * others for divider, no-mic and more-guest rows. A single click listener serves both the user and
 * more-guest callbacks. The span lookup gives user cells one span and every other item four.
 * Volume maps are passed through to the user delegate.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.zennoria.meeting.app.ui.adapter.IVolumeUpdate;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.IUserModel;

import java.util.List;

class MainAudioAdapter extends MultiItemTypeAdapter<IAudioAdapterModel> implements IVolumeUpdate {

    /**
     * Lets the caller hand one object to both delegates that need a callback.
     */
    interface OnClickListener extends AudioUserType.OnUserClickListener ,
            AudioMoreGuestType.OnMoreGuestClickListener{
    }

    /**
     * Kept as a field so setVolumeMap can reach it after construction.
     */
    private AudioUserType audioUserType;

    MainAudioAdapter(Context context,  List<IAudioAdapterModel> data,OnClickListener clickListener) {
        super(context,  data);
        audioUserType = new AudioUserType(context,clickListener);
        this.addItemViewDelegate(audioUserType);
        this.addItemViewDelegate(new AudioDividerType());
        this.addItemViewDelegate(new AudioNoConMikeType());
        this.addItemViewDelegate(new AudioMoreGuestType(clickListener));

    }

     void setupSpanSizeLookup(GridLayoutManager gm){
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looks up the model by adapter position in the current data list.
                IAudioAdapterModel model = getData().get(position);
                if(model instanceof IUserModel){
                    return 1;
                }else {
                    // Non-user rows take four spans, so they fill a row when the grid has four
                    // columns.
                    return 4;
                }
            }
        });
    }



    public void setVolumeMap(VolumeMap map) {
            audioUserType.setVolumeMap(map);
    }

}
