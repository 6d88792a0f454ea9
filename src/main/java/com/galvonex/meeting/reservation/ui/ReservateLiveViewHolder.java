/*
 * Coordinates the live-reservation screen. It reads the reservation from the activity's intent,
 * builds the create, invite and status groups around it, and relays their requests to a presenter.
 * The presenter's results come back through the ICallback methods, which route them to the
 * matching group or turn them into toasts, shares or navigation. The activity calls start to let
 * each group bind its views, and release when closing. Two fields carry state across calls:
 * reservationId, set by the first successful create, and cancelPending, set when the loading
 * dialog is cancelled during a create.
 */
package com.galvonex.meeting.reservation.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.ocrm.im.R;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.request.XVideoStat;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.Date;

/**
 * 直播预约ViewHolder
 */
public class ReservateLiveViewHolder extends ITopView implements XVideoReservatePresenter.ICallback {

    private ReservateLiveActivity activity;
    private ReservateLiveCreateGroup createGroup;
    private ReservateLiveInviteGroup inviteGroup;
    private ReservateLiveStatusGroup statusGroup;

    private XVideoReservationWrap reservation;
    private XVideoReservatePresenter presenter;

    /**
     * Reset at each create and set by the dialog's cancel listener. onReservationCreated checks it
     * to undo a create the user abandoned.
     */
    private boolean cancelPending;  // 预约创建中，用户取消
    /**
     * Empty until a create succeeds. After that, createReservation shares this id instead of
     * creating a second reservation.
     */
    private String reservationId;   // 已发表预约ID

    public ReservateLiveViewHolder(ReservateLiveActivity activity) {
        this.activity = activity;
        // Null when the intent lacks this extra; the status group treats null as inactive.
        reservation = (XVideoReservationWrap) activity.getIntent().getSerializableExtra("xvideoReservation");
        presenter = new XVideoReservatePresenter(this);

        createGroup = new ReservateLiveCreateGroup(activity, this, reservation);
        inviteGroup = new ReservateLiveInviteGroup(activity, this, reservation);
        statusGroup = new ReservateLiveStatusGroup(activity, this, reservation);
    }


    /**
     * Binds the create views first, then invite, then status.
     */
    public void start() {
        createGroup.initViews();
        inviteGroup.setupViews();
        statusGroup.bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
                activity.finish();
                break;
            // 10002 is the request code shareReservation passes to shareWebpage, so a return from
            // sharing shows the success toast.
            case 10002:
                ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.live_share_succ);
                break;
            default:
                break;
        }
    }

    /**
     * The screen is closing: a loading dialog still shown goes with it.
     */
    public void release() {
        LoadingDialog.getInstance().dismissLoading();
    }

    protected void loadCreator(String creatorId) {
        presenter.loadCreator(creatorId);
    }

    protected void loadLiveStat(String liveId) {
        presenter.loadStat(liveId);
    }


    protected void createReservation(String title, String description, long startTimestamp) {
        if (TextUtils.isEmpty(reservationId)) {
            cancelPending = false;
            // The cancel listener only sets the flag. The request sent below still completes, and
            // onReservationCreated decides what to do with its result.
            LoadingDialog.getInstance().showCancelableLoading(activity,
                    AndroidUtils.getStringRes(R.string.please_waiting),
                    true,
                    false,
                    dialog -> ReservateLiveViewHolder.this.cancelPending = true);
            presenter.createReservation(title, description, startTimestamp);
        } else {
            // 转发
            shareReservation(reservationId, createGroup.getShareText());
        }
    }

    protected void refreshInvite(String reservationId) {
        presenter.refreshInvite(reservationId);
    }

    protected void confirmCancel(String reservationId) {
        DialogFactory.createNormalDialogWithTitle(activity, "", AndroidUtils.getStringRes(R.string.reservation_sure_to_cancel),
                AndroidUtils.getStringRes(R.string.btn_dialog_cancel), null,
                AndroidUtils.getStringRes(R.string.btn_dialog_ok),
                v -> {
                    // Loading is shown only after the user confirms. onCancelled dismisses it and
                    // closes the screen on success.
                    LoadingDialog.getInstance().showLoading(activity, AndroidUtils.getStringRes(R.string.please_waiting), true, false);
                    presenter.cancelReservation(reservationId);
                });
    }

    protected void confirmStartEarly(String reservationId) {
        DialogFactory.createNormalDialogWithTitle(activity, "", AndroidUtils.getStringRes(R.string.reservation_sure_to_start_early),
                AndroidUtils.getStringRes(R.string.btn_dialog_cancel), null,
                AndroidUtils.getStringRes(R.string.btn_dialog_ok),
                v -> enterLive(reservationId));
    }


    /**
     * The share text is the title, a line break, then the start time in DATE_TIME_FORMAT.
     */
    void shareReservationInfo(String reservationId, XVideoReservation reservation) {
        shareReservation(reservationId, reservation.title
                + "\n" + DateUtil.formatDate(new Date(reservation.startTime), DateUtils.DATE_TIME_FORMAT));
    }

    private void shareReservation(String reservationId, String text) {
        // A deep link that carries the reservation id as a query parameter. The thumbnail comes
        // from the signed-in user's photo.
        String url = "gardavex://liveReservation?reservationId=" + reservationId;
        ActivityIntentTools.shareWebpage(activity,
                AndroidUtils.getStringRes(R.string.live_share_reservatoin_title),
                AndroidUtils.getStringRes(R.string.share_live_footer),
                AndroidUtils.getStringRes(R.string.live_share_reservatoin_title),
                text,
                url,
                ImageUtils.getShareThumb(Me.get().photoUrl),
                10002);
    }

    protected void enterLive(String reservationId) {
        // Refuses to enter while the meeting router reports a joined channel. Otherwise the lookup
        // continues in onGroupLoaded.
        if (BizMeetingRouterManager.Companion.getMeetingHelperRouterService().checkIsJoinChannel()) {
            ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.live_close_voice_first);
            return;
        }
        presenter.loadGroup(reservationId);
    }

    @Override
    public void onCreatorLoaded(PersonDetail personDetail) {
        inviteGroup.bindCreator(personDetail);
        statusGroup.bindCreator(personDetail);
    }

    @Override
    public void onReservationCreated(boolean isSucc, String reservationId, String errorMsg) {
        LoadingDialog.getInstance().dismissLoading();

        // A create that succeeds after the user cancelled is cancelled on the server at once, and
        // onCancelled then toasts and closes the screen. A failed create after a cancel falls
        // through to the error toast.
        if (cancelPending && isSucc) {
            // 如果已经发起预约创建成功，且取消
            presenter.cancelReservation(reservationId);
            return;
        }

        if (isSucc) {
            this.reservationId = reservationId;
            shareReservation(this.reservationId, createGroup.getShareText());
        } else {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), errorMsg);
        }
    }

    @Override
    public void onCancelled(boolean isSucc, String reservationId, String errorMsg) {
        LoadingDialog.getInstance().dismissLoading();

        if (isSucc) {
            ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.reservation_has_cancel);
            activity.finish();
        } else {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), errorMsg);
        }
    }

    @Override
    public void onInviteRefreshed(boolean isSucc, String reservationId, String errorMsg) {

        // Failures are ignored; only success marks the invite as signed up.
        if (isSucc) {
            inviteGroup.markSignedUp();
        }
    }

    @Override
    public void onStatLoaded(boolean isSucc, XVideoStat stat, String errorMsg) {
        // The presenter drops null stats before this point. On failure the stat views keep their
        // layout text.
        if (isSucc) {
            statusGroup.bindStat(stat);
        }
    }

    @Override
    public void onGroupLoaded(boolean isSucc, XVideoGroup group, String errorMsg) {
        // The presenter forwards only non-null groups, so the else branch runs when isSucc is
        // false. The group goes to the live screen as JSON, and this screen closes.
        if (isSucc && group != null) {
            BizMeetingRouterManager.Companion.getMeetingHelperRouterService().jumpToLiveAct(activity, GsonHelper.getGson().toJson(group));
            activity.finish();
        } else {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), errorMsg);
        }
    }
}
