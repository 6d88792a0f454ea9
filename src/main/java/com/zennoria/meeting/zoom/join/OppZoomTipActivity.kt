package com.zennoria.meeting.zoom.join

import android.os.Bundle

import com.melvenix.android.ui.SwipeBackActivity
import com.zennoria.meeting.zoom.R

/**
 * Explains, from the join page, how Zoom meetings are joined without the company's own meeting
 * app.
 */
class OppZoomTipActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_zoom_act_tip)
        initActionBar(this)
        mTitleBar.setTopTitle(R.string.zoom_meeting_tip_title)
    }
}
