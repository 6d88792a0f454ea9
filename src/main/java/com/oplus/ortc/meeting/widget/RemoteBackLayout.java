/*
 * A RelativeLayout that fills itself with the omeet_view_remote_back layout on creation and keeps
 * an Activity reference for callers to set and read.
 */
package com.oplus.ortc.meeting.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.ortc.meeting.R;

public class RemoteBackLayout extends RelativeLayout {
    private Activity currActivity;

    public RemoteBackLayout(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.omeet_view_remote_back, this, true);
        TextView timeView = findViewById(R.id.meet_time);
    }

    public Activity getCurrActivity() {
        return currActivity;
    }

    public void setCurrActivity(Activity currActivity) {
        this.currActivity = currActivity;
    }
}
