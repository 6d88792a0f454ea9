/*
 * Binds participant-list rows (one-letter avatar, full name, host or "me" label, and mic, video
 * and share icons) from a UserInfo and the shared MeetingState. As an Observer it receives volume
 * lists and refreshes only the matching rows, passing a VolumeInfo payload so the mic drawable's
 * level follows the volume. For a user whose metadata meetingRoler is 3, the mic, video and volume
 * state come from the user returned by UserOrderUtil.resolveUser, or from the row's own user when
 * that returns null. The name, the label and the share icon always use the row's own user. Both
 * bind entry points go through bindItem.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.engine.audio.VolumeInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.view.recyclerview.BaseViewHolder;
import com.oplus.ortc.meeting.baselib.view.recyclerview.RecyclerViewHolder;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.util.MeetingRoomHelper;
import com.oplus.ortc.meeting.util.UserOrderUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

public class UserInfoAdapter extends RecyclerViewHolder<UserInfo, BaseViewHolder> implements Observer {
    public UserInfoAdapter(int layoutResId, @Nullable List<UserInfo> dataList) {
        super(layoutResId, dataList);
    }

    private void bindItem(@NonNull BaseViewHolder holder, UserInfo item, int position, List<Object> payloads) {
        TextView nameView = holder.getView(R.id.tv_attend_name);
        TextView fullNameView = holder.getView(R.id.tv_attend_fullname);
        TextView nameHostMe = holder.getView(R.id.tv_host_me);
        ImageView micView = holder.getView(R.id.imv_microphone_state);
        ImageView imvVideoState = holder.getView(R.id.imv_video_state);
        ImageView imvShareState = holder.getView(R.id.imv_share_state);

        // A null or empty name leaves the avatar blank instead of taking a substring.
        if (TextUtils.isEmpty(item.mUserName) || item.mUserName.length() < 1) {
            nameView.setText("");
        } else {
            nameView.setText(item.mUserName.substring(0, 1));
        }
        fullNameView.setText(item.mUserName);

        // 判断会议中是否已有主持人
        boolean isHost = MeetingState.getInstance().hostInfo != null;

        // With a host present, the host's row reads host-me or host, the local user's other row
        // reads "me", and all others hide the label. With no host, only the local user's row shows
        // "me".
        if (isHost) {
            if (MeetingState.getInstance().hostInfo.mUserId.equals(item.mUserId)) {
                boolean isHostUser = item.mIsMySelf;
                nameHostMe.setText(isHostUser ? mContext.getString(R.string.omeet_is_host_me) : mContext.getString(R.string.omeet_is_host));
                nameHostMe.setVisibility(View.VISIBLE);
            } else {
                boolean isSelf = item.mIsMySelf;
                if (isSelf) {
                    nameHostMe.setText(mContext.getString(R.string.omeet_is_me));
                    nameHostMe.setVisibility(isSelf ? View.VISIBLE : View.GONE);
                } else {
                    nameHostMe.setVisibility(View.GONE);
                }
            }
        } else {
            boolean isSelf = item.mIsMySelf;
            if (isSelf) {
                nameHostMe.setText(mContext.getString(R.string.omeet_is_me));
                nameHostMe.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            } else {
                nameHostMe.setVisibility(View.GONE);
            }
        }

        // The flag is set only when metadata exists, has the key and its integer value equals 3. A
        // JSONException, for example from a non-numeric value, counts as not set.
        boolean isMeetingOrder = false;
        try {
            if (item.getMetaData() != null && item.getMetaData().has("meetingRoler")) {
                isMeetingOrder = item.getMetaData().getInt("meetingRoler")
                    == 3;
            }
        } catch (JSONException e) {
            isMeetingOrder = false;
        }

        UserInfo userInfo = isMeetingOrder ? UserOrderUtil.resolveUser(item) : item;
        if (userInfo == null) {
            userInfo = item;
        }

        // SIP devices show the mic by the pause flag; all others show it by whether any audio
        // producer exists.
        if (MeetingState.isSipDevice(userInfo)) {
            if (userInfo.mSipIsPause) {
                micView.setImageResource(R.drawable.omeet_icon_microphone_off_black);
            } else {
                micView.setImageResource(R.drawable.omeet_ic_mic_on_black);
            }
        } else {
            micView.setImageResource(userInfo.mProducingAudioCount > 0
                ? R.drawable.omeet_ic_mic_on_black : R.drawable.omeet_icon_microphone_off_black);
        }
        // Only the first payload is used, and only when it is a VolumeInfo. A bind without
        // payloads passes null here, so no level is applied.
        VolumeInfo obj = payloads == null || payloads.isEmpty()
            ? null : payloads.get(0) instanceof VolumeInfo
            ? (VolumeInfo) payloads.get(0) : null;
        // The level goes onto the drawable set just above, and only when the ids match, the user
        // produces audio and a drawable exists.
        if (obj != null && TextUtils.equals(obj.mUserId, userInfo.mUserId)) {
            int level = MeetingRoomHelper.volumeToLevel(obj.mVolume);
            if (userInfo.mProducingAudioCount > 0 && micView.getDrawable() != null) {
                micView.getDrawable().setLevel(level);
            }
        }
        // The share icon shows on the local row while the local screen is being shared, or on the
        // row whose id matches shareScreenUser.
        if ((MeetingState.getInstance().mScreenSharing && item.mIsMySelf)
            || (MeetingState.getInstance().shareScreenUser != null
            && MeetingState.getInstance().shareScreenUser.mUserId.equals(item.mUserId))) {
            imvShareState.setVisibility(View.VISIBLE);
        } else {
            imvShareState.setVisibility(View.GONE);
        }

        imvVideoState.setImageResource(userInfo.mProducingVideoCount > 0
            ? R.drawable.omeet_icon_video_on_green : R.drawable.omeet_icon_video_off_black);

        int index = position % 7;
        if (index == 0) {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_becc66_bg);
        } else if (index == 1) {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_81cc66_bg);
        } else if (index == 2) {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_66ccb4_bg);
        } else if (index == 3) {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_669ccc_bg);
        } else if (index == 4) {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_6670cc_bg);
        } else if (index == 5) {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_9f66cc_bg);
        } else {
            nameView.setBackgroundResource(R.drawable.omeet_shape_circle_cc669d_bg);
        }
    }

    private void bindItemWithoutPayload(@NonNull BaseViewHolder holder, UserInfo item, int position) {
        bindItem(holder, item, position, null);
    }

    @Override
    protected void onBindWithPayloads(@NonNull BaseViewHolder holder, int position, UserInfo item, @NonNull List<Object> payloads) {
        bindItem(holder, item, position, payloads);
    }

    @Override
    protected void onBind(@NonNull BaseViewHolder holder, UserInfo item, int position) {
        bindItemWithoutPayload(holder, item, position);
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a List of VolumeInfo. Null entries are skipped.
        List<VolumeInfo> audioVolumes = (List<VolumeInfo>) arg;
        for (int i = 0; i < audioVolumes.size(); i++) {
            VolumeInfo volumeInfo = audioVolumes.get(i);
            if (volumeInfo == null) {
                continue;
            }
            // Each volume entry scans the rows, resolving ordered users as bindItem does, and
            // stops at the first row whose id matches. A volume for an absent user triggers no
            // refresh.
            for (int j = 0; j < mData.size(); j++) {
                UserInfo info = mData.get(j);
                boolean isMeetingOrder = false;
                try {
                    if (info.getMetaData() != null && info.getMetaData().has("meetingRoler")) {
                        isMeetingOrder = info.getMetaData().getInt("meetingRoler")
                            == 3;
                    }
                } catch (JSONException e) {
                    isMeetingOrder = false;
                }

                UserInfo userInfo = isMeetingOrder ? UserOrderUtil.resolveUser(info) : info;
                if (userInfo == null) {
                    userInfo = info;
                }
                if (TextUtils.equals(userInfo.mUserId, volumeInfo.mUserId)) {
                    // Passes the volume as the payload, so the rebind reads it in bindItem and can
                    // set the mic level.
                    notifyItemChanged(j, volumeInfo);
                    break;
                }
            }
        }
    }
}
