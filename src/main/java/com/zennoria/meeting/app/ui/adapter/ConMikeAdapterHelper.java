package com.zennoria.meeting.app.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps a list of attendees on the mike and its adapter in step: works out what changed between
 * the list shown and a new one (the data list, which the adapter holds too, takes the new list),
 * and tells the cells of new volumes and of other changes by payload.
 */
public class ConMikeAdapterHelper {

    private final AbsConMikePayloadsAdapter adapter;
    private final List<MeetingUserStatusModel> data;

    public ConMikeAdapterHelper(AbsConMikePayloadsAdapter adapter, List<MeetingUserStatusModel> data) {
        this.adapter = adapter;
        this.data = data;
    }

    /**
     * Puts the new list in the data list and returns the changes, each changed cell with the
     * payload of what changed; the caller dispatches them to the adapter.
     */
    public DiffUtil.DiffResult calculateDiff(List<MeetingUserStatusModel> newList) {
        final List<MeetingUserStatusModel> oldList = new ArrayList<>(data);
        final List<MeetingUserStatusModel> newData = new ArrayList<>(newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newData.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                MeetingUserStatusModel oldModel = oldList.get(oldItemPosition);
                MeetingUserStatusModel newModel = newData.get(newItemPosition);
                return oldModel.equalUserInfo(newModel) && oldModel.equalConMikeStatus(newModel);
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                MeetingUserStatusModel oldModel = oldList.get(oldItemPosition);
                MeetingUserStatusModel newModel = newData.get(newItemPosition);
                // A changed name or avatar rebinds the whole cell.
                if (!oldModel.equalUserInfo(newModel)) {
                    return null;
                }
                return oldModel.getConMikePayload(newModel);
            }
        });
        data.clear();
        data.addAll(newData);
        return result;
    }

    /**
     * The cells of attendees with audio show their new volume.
     */
    public void updateVolume(@Nullable VolumeMap volumeMap) {
        if (volumeMap == null) {
            return;
        }
        adapter.setVolumeMap(volumeMap);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isHadAudio()) {
                adapter.notifyItemChanged(i, AbsConMikePayloadsAdapter.createPayload(AbsConMikePayloadsAdapter.PAYLOAD_VOLUME));
            }
        }
    }

    /**
     * Payloads by engine uid: the cell of each uid rebinds the part its payload names.
     */
    public void updatePayloads(@Nullable Map<String, String> payloads) {
        if (payloads == null) {
            return;
        }
        for (Map.Entry<String, String> entry : payloads.entrySet()) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getUid(), entry.getKey())) {
                    Bundle payload = AbsConMikePayloadsAdapter.createPayload(entry.getValue());
                    adapter.notifyItemChanged(i, payload);
                }
            }
        }
    }
}
