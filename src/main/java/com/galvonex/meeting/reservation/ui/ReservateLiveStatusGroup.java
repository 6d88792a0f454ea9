/*
 * Drives the reservation screen once a reservation is past waiting to start. It inflates a status
 * panel and fills it with the title, start time and creator, and for ended lives the duration and
 * viewer count, then wires the panel's bottom button. The holder builds it, calls bindViews from
 * start, and later passes in results through bindCreator and bindStat. The isActive flag is fixed
 * at construction and gates bindViews and bindCreator: for a null reservation, or a not-started or
 * start-time-close status, they do nothing.
 */
package com.galvonex.meeting.reservation.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.ocrm.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.request.XVideoStat;

import java.util.Date;

/**
 * 预约直播Activity状态处理
 */
public class ReservateLiveStatusGroup implements View.OnClickListener {

    private ReservateLiveActivity activity;
    private ReservateLiveViewHolder holder;
    private XVideoReservationWrap reservation;

    /**
     * Computed once from the status at construction, so a later status change on the reservation
     * object is not reflected here.
     */
    private boolean isActive;
    /**
     * Stored even when the views are inactive or unbound, because onBottomClick needs it to open
     * the chat. It stays null until the creator lookup returns.
     */
    private PersonDetail creator;

    private View spaceView;
    private View endInfoView;
    private View bottomLayout;
    private TextView bottomText;
    private ImageView statusImage;
    private TextView statusText;

    public ReservateLiveStatusGroup(ReservateLiveActivity activity, ReservateLiveViewHolder holder, XVideoReservationWrap reservation) {
        this.activity = activity;
        this.holder = holder;
        this.reservation = reservation;

        // Example: STATUS_HAS_END gives true, while STATUS_NOT_START gives false and leaves the
        // status panel uninflated.
        this.isActive = reservation != null
                && XVideoReservationWrap.ReservationStatus.STATUS_NOT_START != reservation.getStatus()
                && XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE != this.reservation.getStatus();
    }

    protected void bindViews() {
        if (!isActive) {
            return;
        }

        // TitleBar
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.transparent_bg, false, true);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_close_white, "");

        // 发起人基本信息
        holder.loadCreator(reservation.getCreatorUid());

        // 预约已取消、已结束
        ViewStub statusVs = activity.findViewById(R.id.reservation_status_vs);
        // A ViewStub can be inflated only once, so bindViews must not run twice. The ids looked up
        // below belong to the inflated layout.
        statusVs.inflate();

        TextView statusTitleTv = activity.findViewById(R.id.reservation_status_title_tv);
        statusTitleTv.setText(reservation.getTitle());

        TextView statusDateTimeTv = activity.findViewById(R.id.reservation_status_datetime_tv);
        statusDateTimeTv.setText(DateUtil.formatDate(new Date(this.reservation.getStartTime()), DateUtils.DATE_TIME_FORMAT));

        spaceView = activity.findViewById(R.id.reservation_status_space_view);
        endInfoView = activity.findViewById(R.id.reservation_status_end_info_rl);
        // Hidden by default; only the ended status shows it.
        endInfoView.setVisibility(View.GONE);

        bottomLayout = activity.findViewById(R.id.reservation_status_bottom_ll);
        bottomText = activity.findViewById(R.id.reservation_status_bottom_tv);
        bottomText.setOnClickListener(this);

        statusImage = activity.findViewById(R.id.reservation_status_live_status_im);
        statusText = activity.findViewById(R.id.reservation_status_live_status_tv);
        // The second argument is true when the signed-in user is the reservation's creator.
        updateStatus(this.reservation.getStatus(), Me.get().isCurrentMe(this.reservation.getCreatorUid()));
    }

    protected void bindCreator(PersonDetail personDetail) {
        creator = personDetail;

        // The person is stored before this check so the chat button can still use it. A null
        // person, which the presenter can forward, leaves the name and avatar unset.
        if (null == personDetail || !isActive) {
            return;
        }

        TextView creatorNameTv = activity.findViewById(R.id.reservation_status_creator_name_tv);
        creatorNameTv.setText(personDetail.name);

        ImageView creatorAvaterIm = activity.findViewById(R.id.reservation_status_creator_avater_im);
        ImageLoaderUtils.loadPlaceholderImage(MelvenixApplication.getContext(),
                ImageLoaderUtils.addSpecToUrl(personDetail.photoUrl, 180), creatorAvaterIm);
    }

    protected void bindStat(XVideoStat stat) {
        // Minutes from create to destroy, truncated and then plus one, so a partial minute counts
        // up. For example, 90,000 ms gives 1 + 1 = 2, and 0 ms still shows 1.
        long liveTotalTime = (stat.destroyTime - stat.createTime) / (1000 * 60) + 1;
        TextView durationTv = activity.findViewById(R.id.reservation_status_duration_tv);
        durationTv.setText(AndroidUtils.getFormattedString(R.string.live_duration_xx, liveTotalTime));

        TextView numTv = activity.findViewById(R.id.reservation_status_num_tv);
        numTv.setText(AndroidUtils.getFormattedString(R.string.live_see_num_xx, stat.totalNumber));
    }

    /**
     * isGuestStatus is true here for the creator. Time-out shows the bottom button to everyone.
     * Ended and cancelled hide it and show the spacer when the flag is true, so exactly one of the
     * two is visible. Only the ended case requests stats, which arrive later in bindStat. Other
     * statuses change no icon or visibility but still set the button text.
     */
    private void updateStatus(XVideoReservationWrap.ReservationStatus status, boolean isGuestStatus) {
        switch (status) {
            case STATUS_START_TIME_OUT:
                statusImage.setImageResource(R.drawable.live_reservation_time_out);
                statusText.setText(isGuestStatus ? R.string.reservation_guest_is_coming : R.string.reservation_master_is_coming);

                bottomLayout.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                break;
            case STATUS_HAS_END:
                statusImage.setImageResource(R.drawable.live_end_im);
                statusText.setText(R.string.reservation_has_end);
                endInfoView.setVisibility(View.VISIBLE);

                bottomLayout.setVisibility(isGuestStatus ? View.GONE : View.VISIBLE);
                spaceView.setVisibility(isGuestStatus ? View.VISIBLE : View.GONE);
                holder.loadLiveStat(reservation.getLiveYzjId());
                break;
            case STATUS_HAS_CANCEL:
                statusImage.setImageResource(R.drawable.live_cancel_im);
                statusText.setText(R.string.reservation_has_cancel);
                bottomLayout.setVisibility(isGuestStatus ? View.GONE : View.VISIBLE);
                spaceView.setVisibility(isGuestStatus ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        bottomText.setText(isGuestStatus ? R.string.live_start_live : R.string.connect_master);
    }

    /**
     * For the creator the button starts the live through the holder. Anyone else gets a chat with
     * the creator, and a click before the creator lookup returns does nothing.
     */
    private void onBottomClick() {
        if (Me.get().isCurrentMe(reservation.getCreatorUid())) {
            holder.enterLive(reservation.getReservationId());
            return;
        }

        if (null == creator) {
            return;
        }

        ActivityIntentTools.openPersonChat(activity, creator, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reservation_status_bottom_tv) {
            onBottomClick();
        }
    }
}
