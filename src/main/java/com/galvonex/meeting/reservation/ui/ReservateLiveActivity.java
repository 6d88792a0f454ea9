/*
 * Hosts the reservation screen. start launches it with a reservation in the intent. onCreate sets
 * the layout and action bar and hands all screen logic to a ReservateLiveViewHolder, which
 * onDestroy releases. Results from screens it launched reach that holder only when they return
 * RESULT_OK.
 */
package com.galvonex.meeting.reservation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.ocrm.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

/**
 * 预约视频见面页面承载activity
 * 负责界面流程
 */
public class ReservateLiveActivity extends MelveNixFragmentActivity {
    /**
     * Passed to viewHolder.onActivityResult; 0x2711 is 10001 and 0x2712 is 10002, so they do not clash
     * with each other.
     */
    public static final int REQ_CREATE_SHARE_LIVE_RESERVATION = 0x2711;
    public static final int REQ_CONTINUE_SHARE_LIVE_RESERVATION = 0x2712;

    private ReservateLiveViewHolder viewHolder;

    public static void start(Activity from, XVideoReservationWrap videoReservation) {
        Intent intent = new Intent(from, ReservateLiveActivity.class);
        // Stored under the key "xvideoReservation"; any reader must use the same key.
        intent.putExtra("xvideoReservation", videoReservation);
        from.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the base class and never reach the view holder.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_live_reservation);
        initActionBar(this);

        viewHolder = new ReservateLiveViewHolder(this);
        // Runs after setContentView and initActionBar, so the layout and title bar exist when the
        // holder starts.
        viewHolder.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.release();
    }
}
