/*
 * Shows an existing reservation that has not started yet or starts soon: its title, start time,
 * description, creator, a status line and two bottom buttons. The button labels depend on the
 * status and on whether the current user created the reservation. The constructor fixes editable,
 * and every method except onClick, markSignedUp and showMorePopup returns early when it is false.
 * The creator gets a More menu with a cancel item plus share and start-early buttons, while others
 * get a single sign-up button. onClick picks an action by comparing a button's current text with
 * string resources, so the labels set in updateStatus and markSignedUp decide what a tap does.
 */
package com.galvonex.meeting.reservation.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.ocrm.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 查看预约界面
 */
public class ReservateLiveInviteGroup implements View.OnClickListener {
    private ReservateLiveActivity activity;
    private ReservateLiveViewHolder viewHolder;
    private XVideoReservationWrap reservation;
    private boolean editable;
    private TextView bottomLeftButton;
    private TextView bottomRightButton;

    public ReservateLiveInviteGroup(ReservateLiveActivity context, ReservateLiveViewHolder stateHolder, XVideoReservationWrap reservation) {
        super();
        this.activity = context;
        this.viewHolder = stateHolder;
        this.reservation = reservation;

        // True only for a non-null reservation in STATUS_NOT_START or STATUS_START_TIME_CLOSE. The
        // null check comes first, so getStatus is never called on null.
        editable = reservation != null && (XVideoReservationWrap.ReservationStatus.STATUS_NOT_START == reservation.getStatus() || XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE == this.reservation.getStatus());
    }

    protected void setupViews() {
        if (!editable) {
            // 不是查看界面，保持静默
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.background_common_2, false, true);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        activity.getTitleBar().setRightBtnText(R.string.more);
        activity.getTitleBar().setRightBtnTextColor(R.color.fc1);

        // Starts the creator lookup before inflating; bindCreator ignores a null person, so a
        // failed lookup leaves the creator views as inflated.
        viewHolder.loadCreator(reservation.getCreatorUid());

        // 内容
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.reservation_check_vs);
        viewStub.inflate();

        TextView tv = (TextView) activity.findViewById(R.id.reservation_check_title_tv);
        tv.setText(reservation.getTitle());

        tv = (TextView) activity.findViewById(R.id.reservation_check_datetime_tv);
        tv.setText(DateUtil.formatDate(new Date(reservation.getStartTime()), DateUtils.DATE_TIME_FORMAT));

        // A null or empty description shows the no_more_info text instead.
        String description = TextUtils.isEmpty(reservation.getDescription()) ? AndroidUtils.getStringRes(R.string.no_more_info) : reservation.getDescription();
        tv = (TextView) activity.findViewById(R.id.reservation_check_descrip_tv);
        tv.setText(description);

        this.bottomLeftButton = (TextView) activity.findViewById(R.id.reservation_check_bottom_tv1);
        this.bottomRightButton = (TextView) activity.findViewById(R.id.reservation_check_bottom_tv2);
        bottomLeftButton.setOnClickListener(this);
        bottomRightButton.setOnClickListener(this);

        activity.getTitleBar().getTopRightBtn().setOnClickListener(this);

        // Non-creators lose the right button and the More menu, which leaves the left button for
        // sign-up.
        if (!Me.get().isCurrentMe(reservation.getCreatorUid())) {
            bottomRightButton.setVisibility(View.GONE);
            activity.getTitleBar().getTopRightBtn().setVisibility(View.GONE);
        } else {
            LinkedHashMap<Integer, Integer> popPairs = new LinkedHashMap<>();
            // A single entry keyed by its text resource with no icon; the click handler ignores
            // the index because there is only this item.
            popPairs.put(R.string.cancel_reservation, null);
            activity.getTitleBar().getPopUpWindow().updateItems(
                    activity,
                    popPairs,
                    new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
                        @Override
                        public void onItemClick3(StatusPopWindowItem item, int index) {
                            activity.getTitleBar().getPopUpWindow().dismiss();
                            viewHolder.confirmCancel(reservation.getReservationId());
                        }
                    });
            activity.getTitleBar().getPopUpWindow().setListBackground(R.drawable.message_bg_list);
            activity.getTitleBar().getPopUpWindow().setListMargins(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        }

        updateStatus(reservation);
    }

    private void updateStatus(XVideoReservationWrap reservation) {
        if (!editable) {
            return;
        }

        TextView tv;
        // The two statuses swap the buttons for the creator: when the start is close,
        // continue-share is on the right and start-early on the left; when not started, it is the
        // reverse.
        switch (reservation.getStatus()) {
            case STATUS_START_TIME_CLOSE:
                tv = (TextView) activity.findViewById(R.id.reservation_check_status_tv);
                // Minutes left are floored and then raised by one: an offset of 90,000 ms gives 1
                // + 1 = 2, and 30,000 ms gives 1.
                tv.setText(AndroidUtils.getFormattedString(R.string.reservation_start_in_xx, (reservation.getStartTimeOffset() / 60000L + 1)));
                if (Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
                    bottomRightButton.setText(R.string.reservation_continue_share);
                    bottomLeftButton.setText(R.string.reservation_start_early);
                }
                break;
            case STATUS_NOT_START:
                tv = (TextView) activity.findViewById(R.id.reservation_check_status_tv);
                tv.setText(R.string.reservation_not_start);
                if (Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
                    bottomLeftButton.setText(R.string.reservation_continue_share);
                    bottomRightButton.setText(R.string.reservation_start_early);
                }
                break;
            default:
                break;
        }

        // For non-creators, an existing sign-up disables the button; otherwise the button offers
        // sign-up.
        if (!Me.get().isCurrentMe(this.reservation.getCreatorUid())) {
            if (this.reservation.signup) {
                bottomLeftButton.setText(R.string.reservation_has_signup);
                bottomLeftButton.setEnabled(false);
            } else {
                bottomLeftButton.setText(R.string.reservation_signup);
                bottomLeftButton.setEnabled(true);
            }
        }
    }

    protected void bindCreator(PersonDetail person) {
        if (person == null || !editable) {
            return;
        }
        TextView tv = (TextView) activity.findViewById(R.id.reservation_check_creator_name_tv);
        tv.setText(person.name);

        // Requests a 180-size variant of the photo URL before loading it into the avatar view.
        String avaterUrl = ImageLoaderUtils.addSpecToUrl(person.photoUrl, 180);
        ImageView avater = (ImageView) activity.findViewById(R.id.reservation_check_creator_avater_im);
        ImageLoaderUtils.loadPeopleAvatar(MelvenixApplication.getContext(),
                avaterUrl, avater);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                showMorePopup();
                break;
            case R.id.reservation_check_bottom_tv1: {
                // The disabled has_signup label matches none of these branches, so a signed-up
                // button does nothing even if it receives a click.
                if (AndroidUtils.getStringRes(R.string.reservation_continue_share).equals(bottomLeftButton.getText())) {
                    viewHolder.shareReservationInfo(reservation.getReservationId(), reservation.videoReservation);
                } else if (AndroidUtils.getStringRes(R.string.reservation_start_early).equals(bottomLeftButton.getText())) {
                    viewHolder.confirmStartEarly(reservation.getReservationId());
                } else if (AndroidUtils.getStringRes(R.string.reservation_signup).equals(bottomLeftButton.getText())) {
                    // Sign-up is the only action a non-creator can trigger from this screen.
                    viewHolder.refreshInvite(reservation.getReservationId());
                }
                break;
            }
            // The right button never shows sign-up, so only share and start-early are checked.
            case R.id.reservation_check_bottom_tv2:
                if (AndroidUtils.getStringRes(R.string.reservation_continue_share).equals(bottomRightButton.getText())) {
                    viewHolder.shareReservationInfo(reservation.getReservationId(), reservation.videoReservation);
                } else if (AndroidUtils.getStringRes(R.string.reservation_start_early).equals(bottomRightButton.getText())) {
                    viewHolder.confirmStartEarly(reservation.getReservationId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has no editable check, so setupViews must have bound bottomLeftButton before this is called.
     */
    protected void markSignedUp() {
        bottomLeftButton.setText(R.string.reservation_has_signup);
        bottomLeftButton.setEnabled(false);
    }

    private void showMorePopup() {
        // Opens the popup under the title bar's right button, using the items and margins set in
        // setupViews.
        activity.getTitleBar().getPopUpWindow().showBelow(activity.getTitleBar().getTopRightBtn());
    }
}
