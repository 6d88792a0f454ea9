package com.zennoria.meeting.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.SmallMeetingVolumeView;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;

import java.util.List;

/**
 * The cells of the attendees on the mike: each shows the attendee's video (or avatar when the
 * camera is off or the attendee is being called), the mike and volume, and the calling mark. A
 * change comes as a payload naming what changed (see {@link MeetingUserStatusModel#getConMikePayload})
 * and rebinds only that part. Subclasses name the views of their cell layout.
 */
public abstract class AbsConMikePayloadsAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel>
        implements IVolumeUpdate {

    public static final String PAYLOAD_MIKE = "PAYLOAD_MIKE";
    public static final String PAYLOAD_CAMERA = "PAYLOAD_CAMERA";
    public static final String PAYLOAD_CALLING = "PAYLOAD_CALLING";
    public static final String PAYLOAD_VOLUME = "PAYLOAD_VOLUME";
    /** The engine's full-size stream. */
    private static final int STREAM_BIG = 1;

    private VolumeMap volumeMap = new VolumeMap();

    public AbsConMikePayloadsAdapter(Context context, int layoutId, List<MeetingUserStatusModel> datas) {
        super(context, layoutId, datas);
    }

    /**
     * A payload naming one part of a cell to rebind.
     */
    public static Bundle createPayload(String key) {
        Bundle bundle = new Bundle();
        bundle.putString(key, "");
        return bundle;
    }

    @Override
    protected final void convert(ViewHolder holder, MeetingUserStatusModel item, int position) {
        bindData(holder, item, position);
    }

    @Override
    protected final void convertPayloads(ViewHolder holder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                bindPayload(holder, item, position, (Bundle) payload);
            }
        }
    }

    protected void bindData(ViewHolder holder, MeetingUserStatusModel model, int position) {
        holder.setVisible(getDebugViewId(), false);
        updateVideo(holder, model);
        updateAudio(holder, model, false);
        holder.setVisible(getCallingViewId(), model.isCalling());
    }

    protected void bindPayload(ViewHolder holder, MeetingUserStatusModel model, int position, Bundle payload) {
        if (payload.containsKey(PAYLOAD_CAMERA) || payload.containsKey(PAYLOAD_CALLING)) {
            updateVideo(holder, model);
        }
        if (payload.containsKey(PAYLOAD_CALLING)) {
            holder.setVisible(getCallingViewId(), model.isCalling());
        }
        if (payload.containsKey(PAYLOAD_MIKE)) {
            updateAudio(holder, model, false);
        }
        if (payload.containsKey(PAYLOAD_VOLUME)) {
            updateAudio(holder, model, true);
        }
    }

    private void updateVideo(ViewHolder holder, MeetingUserStatusModel model) {
        VideoViewContainer container = holder.getView(getVvcViewId());
        ImageView avatar = holder.getView(getAvatarViewId());
        boolean self = isSelf(holder, model);
        if (model.isShowVideoView()) {
            // A recycled cell may still hold another attendee's surface.
            if (container.getTag() != null && !model.getUid().equals(container.getTag())) {
                container.clear();
            }
            // In portrait the cells lie over the main video, so their surfaces are drawn above it.
            MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().setupVideo(
                    container.getVideoView(!isLandscape()), model.getUid(), STREAM_BIG, self);
            container.setTag(model.getUid());
            container.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.INVISIBLE);
        } else {
            if (container.getTag() != null) {
                MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().stopVideo(
                        null, (String) container.getTag(), self);
            }
            container.clear();
            container.setTag(null);
            container.setVisibility(View.INVISIBLE);
            avatar.setVisibility(View.VISIBLE);
            loadAvatar(avatar, model.getPersonAvatar());
        }
    }

    private void updateAudio(ViewHolder holder, MeetingUserStatusModel model, boolean volumeOnly) {
        SmallMeetingVolumeView volumeView = holder.getView(getMvvViewId());
        if (volumeOnly) {
            volumeView.updateVolumeProgress(model, true, volumeMap);
        } else {
            volumeView.updateUserAudio(model, false, volumeMap);
        }
    }

    /**
     * Takes the latest volumes; the cells show them when told with a {@link #PAYLOAD_VOLUME}
     * payload.
     */
    @Override
    public void setVolumeMap(VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
    }

    protected abstract boolean isLandscape();

    protected abstract boolean isSelf(ViewHolder viewHolder, MeetingUserStatusModel meetingUserStatusModel);

    protected abstract int getMvvViewId();

    protected abstract int getCallingViewId();

    protected abstract int getVvcViewId();

    protected abstract int getAvatarViewId();

    protected abstract int getDebugViewId();

    protected abstract void loadAvatar(ImageView ivAvatar, String imgUrl);
}
