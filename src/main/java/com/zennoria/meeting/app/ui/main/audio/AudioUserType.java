/*
 * Binds one user cell of the audio grid: avatar, name, host badge, and a status area that shows a
 * calling, microphone/volume, hand-raised or inviting view depending on the concrete user model. A
 * full bind in convert loads the avatar and name and then calls bindItemState to pick one state.
 * convertPayloads reruns bindItemState for type or calling changes, and otherwise updates only the
 * parts named in each Bundle payload. Volume levels are looked up by uid in a VolumeMap that the
 * owner can replace. The avatar view carries the model as its tag, which is how the shared click
 * listener finds the tapped user.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.common.ui.adapter.recyclerview.base.PayloadsItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ImageRequest;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.adapter.IVolumeUpdate;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.GuestUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.IUserModel;
import com.zennoria.meeting.app.ui.widget.AudioProgressView;

import java.util.List;

public class AudioUserType implements PayloadsItemViewDelegate<IAudioAdapterModel>, IVolumeUpdate {
    private static final String TAG = "AudioUserType";


    public interface OnUserClickListener {
        void onUserClick(MeetingUserStatusModel model);
    }

    private OnUserClickListener userClickListener;

    /**
     * Starts as an empty map so updateVolume can run before setVolumeMap is called.
     */
    private VolumeMap volumeMap = new VolumeMap();

    private Context context;

    AudioUserType(Context context,OnUserClickListener listener) {
        this.context = context;
        this.userClickListener = listener;
    }

    /**
     * Reads back the model that bindItemState stored on the avatar. Only hand-raised users fire
     * the callback, so taps on mic or guest avatars do nothing.
     */
    private View.OnClickListener handUpClickListener = v -> {
        IUserModel source = (IUserModel) v.getTag();
        if (source instanceof HandUpUserModel) {
            userClickListener.onUserClick(source.getUserStatus());
        }
    };



    /**
     * The tag has to be set on every bind because cells are recycled and the click listener is
     * shared.
     */
    private void bindItemState(ViewHolder holder, IUserModel dataModel) {
        holder.setTag(R.id.meeting_item_audio_avatar, dataModel);
        final MeetingUserStatusModel model = dataModel.getUserStatus();
        updateHostState(holder, model);

        ImageView mLoadingView = holder.getView(R.id.meeting_item_audio_loading);
        // The drawable may be null, so every start or stop below checks for null first.
        AnimationDrawable mLoadAnim = (AnimationDrawable) mLoadingView.getDrawable();
        // Calling overrides every other state: the spinner, volume bar and status icon are all
        // hidden, and only the calling indicator that updateCallingState just showed stays
        // visible.
        if (updateCallingState(holder, model)) {
            if (mLoadAnim != null && mLoadAnim.isRunning()) {
                mLoadAnim.stop();
            }
            mLoadingView.setVisibility(View.GONE);
            AudioProgressView view = holder.getView(R.id.meeting_item_audio_volume);
            view.hide();
            holder.setVisible(R.id.meeting_item_audio_status,false);
            return;
        }
        // Mic users never show the inviting spinner. Everyone else hides the volume bar.
        // Hand-raised users show the apply icon; guests hide the icon and show the spinner only
        // while a local invite is pending. Any other IUserModel type leaves the icon and spinner
        // as the recycled view had them.
        if (dataModel instanceof ConMikeUserModel) {
            if (mLoadAnim != null && mLoadAnim.isRunning()) {
                mLoadAnim.stop();
            }
            mLoadingView.setVisibility(View.GONE);
            updateMikeState(holder, model);
        } else {
            AudioProgressView view = holder.getView(R.id.meeting_item_audio_volume);
            view.hide();
            if (dataModel instanceof HandUpUserModel) {
                if (mLoadAnim != null && mLoadAnim.isRunning()) {
                    mLoadAnim.stop();
                }
                mLoadingView.setVisibility(View.GONE);
                updateHandUpState(holder, true);
            } else if (dataModel instanceof GuestUserModel) {
                updateHandUpState(holder, false);
                updateInvitingState(holder, model);
            }
        }
    }

    private void updateHandUpState(ViewHolder holder, boolean isHandUp) {
        if (isHandUp) {
            holder.setVisible(R.id.meeting_item_audio_status,true)
                    .setImageResource(R.id.meeting_item_audio_status, R.drawable.meeting_vector_main_apply);
        } else {
            holder.setVisible(R.id.meeting_item_audio_status,false);
        }
    }

    /**
     * Sets the calling indicator and returns the same flag so bindItemState can stop early.
     */
    private boolean updateCallingState(ViewHolder holder, MeetingUserStatusModel model) {
        holder.setVisible(R.id.meeting_item_audio_calling, model.isCalling());
        return model.isCalling();
    }

    /**
     * The animation is started only when not running and stopped only when running, so repeated
     * inviting payloads don't restart it.
     */
    private void updateInvitingState(ViewHolder holder, MeetingUserStatusModel model) {
        ImageView mLoadingView = holder.getView(R.id.meeting_item_audio_loading);
        final AnimationDrawable mLoadAnim = (AnimationDrawable) mLoadingView.getDrawable();
        boolean isInviting = model.isLocalInviting();
        if (isInviting) {
            if (mLoadAnim != null && !mLoadAnim.isRunning()) {
                mLoadAnim.start();
            }
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            if (mLoadAnim != null && mLoadAnim.isRunning()) {
                mLoadAnim.stop();
            }
            mLoadingView.setVisibility(View.GONE);
        }
    }


    /**
     * With audio, the mute icon is hidden and the bar jumps to the stored level without smoothing.
     * Without audio, the mike-off icon replaces the bar.
     */
    private void updateMikeState(ViewHolder holder, MeetingUserStatusModel model) {
        AudioProgressView volume = holder.getView(R.id.meeting_item_audio_volume);
        if (model.isHadAudio()) {
            holder.setVisible(R.id.meeting_item_audio_status, false);
            volume.setVisibility(View.VISIBLE);
            updateVolume(volume, model.getUid(), false);
        } else {
            holder.setVisible(R.id.meeting_item_audio_status, true)
                    .setImageResource(R.id.meeting_item_audio_status, R.drawable.meeting_vector_attendee_mike_off);
            volume.hide();
        }
    }


    /**
     * Both branches set the drawables, padding and colour, so a recycled cell that last showed a
     * host loses the badge.
     */
    private void updateHostState(ViewHolder holder, MeetingUserStatusModel model) {
        final TextView name = holder.getView(R.id.meeting_item_audio_name);
        if (MeetingLifeCycleHelper.getInstance().isHost(model.getUserId())) {
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.meeting_vector_audio_host, 0, R.drawable.meeting_drawable_space_audio_name, 0);
            name.setCompoundDrawablePadding((int) name.getResources().getDimension(R.dimen.meeting_dp_2));
            holder.setTextColorRes(R.id.meeting_item_audio_name, R.color.meeting_theme);
        } else {
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            name.setCompoundDrawablePadding(0);
            holder.setTextColorRes(R.id.meeting_item_audio_name, R.color.fcu6);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.meeting_item_audio;
    }

    @Override
    public boolean isForViewType(IAudioAdapterModel item, int position) {
        // Every IUserModel subtype shares this layout; other item types go to the adapter's other
        // delegates.
        return item instanceof IUserModel;
    }

    @Override
    public void convert(ViewHolder holder, IAudioAdapterModel originModel, int position) {
        IUserModel dataModel = (IUserModel) originModel;
        final MeetingUserStatusModel model = dataModel.getUserStatus();
        // Shows the people placeholder until the avatar URL has loaded.
        ImageRequest.Companion.fromContext(context)
                .placeholder(R.drawable.common_img_people, false)
                .loadUrl(model.getPersonAvatar(), null)
                .into(holder.getView(R.id.meeting_item_audio_avatar));
        holder.setText(R.id.meeting_item_audio_name, model.getPersonName());
        // One listener instance serves all cells; the per-cell model comes from the tag.
        holder.setOnClickListener(R.id. meeting_item_audio_avatar, handUpClickListener);
        bindItemState(holder, dataModel);
    }

    @Override
    public void convertPayloads(ViewHolder holder, IAudioAdapterModel item, int position, List<Object> payloads) {
        // Logs every partial bind at error level.
        YZJLog.error(TAG, "convert payloads: " + position);
        // Each Bundle is handled on its own and other payload types are ignored. A rebind for
        // PAYLOAD_TYPE or PAYLOAD_CALLING does not reload the avatar or name.
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                final Bundle bundle = (Bundle) payload;
                final IUserModel dataModel = (IUserModel) item;
                //  全量刷新
                if (bundle.containsKey("PAYLOAD_TYPE")) {
                    bindItemState(holder, dataModel);
                } else if (bundle.containsKey("PAYLOAD_CALLING")) {
                    bindItemState(holder, dataModel);
                } else {
                    // Skipped while calling, so a mic or volume update can't show views the
                    // calling state hid.
                    if (dataModel.getUserStatus().isCalling()) {
                        continue;
                    }
                    MeetingUserStatusModel model = dataModel.getUserStatus();

                    // The checks below are independent, so one Bundle can carry several keys and
                    // apply them all.
                    if (bundle.containsKey("PAYLOAD_MIKE") && dataModel instanceof ConMikeUserModel) {
                        updateMikeState(holder, model);
                    }
                    //邀请中
                    if (bundle.containsKey("PAYLOAD_INVITING")) {
                        updateInvitingState(holder, model);
                    }
                    //音量
                    if (bundle.containsKey("PAYLOAD_VOLUME")) {
                        // Live volume ticks animate smoothly, unlike the jump in a full bind.
                        // Users without audio, or not on the mic, keep their view unchanged.
                        if (dataModel instanceof ConMikeUserModel) {
                            if (model.isHadAudio()) {
                                AudioProgressView volumeView =
                                        holder.getView(R.id.meeting_item_audio_volume);
                                updateVolume(volumeView, model.getUid(), true);
                            }

                        }
                    }

                    //主持人
                    if (bundle.containsKey("PAYLOAD_HOST")) {
                        updateHostState(holder, model);
                    }
                }

            }

        }
    }

    private void updateVolume(AudioProgressView volumeView, String uid, boolean isSmooth) {
        volumeView.setProgressSmooth(volumeMap.getVolume(uid), isSmooth);
    }


    /**
     * Later binds use the new map; cells already on screen keep their level until the next volume
     * payload or rebind.
     */
    public void setVolumeMap(VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
    }
}
