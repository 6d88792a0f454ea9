/*
 * Entry screen for meeting scheme links. It copies the incoming intent onto itself, reads the
 * "type" query parameter from its data URI, and picks a meeting builder for that type. It finishes
 * at once when there is no URI or no builder; otherwise it finishes when the builder reports it is
 * done, or when the user taps the root view.
 */
package com.galvonex.meeting.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.ocrm.im.R;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.module.create.IAbsCreateMeeting;
import com.alnedex.im.router.zoom.module.create.OnAfterListener;

/**
 * 处理统一的会议Scheme页面
 *
 */

public class MeetingSchemeActivity extends MelveNixFragmentActivity {

    /**
     * Copying the target intent keeps its data URI and extras; only the component is replaced, so
     * onCreate can read the URI.
     */
    public static void start(Context context, Intent targetIntent) {
        Intent intent = new Intent(targetIntent);
        intent.setClass(context, MeetingSchemeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_scheme);
        // A tap anywhere on the root view closes the screen, even while a meeting is being
        // created.
        findViewById(R.id.act_meeting_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        String type = data.getQueryParameter("type");
        // A missing or empty type defaults to "1", which the switch below does not handle, so such
        // links end in finish().
        type = TextUtils.isEmpty(type) ? "1" : type;
        IAbsCreateMeeting builder = null;
        // Only type "3" creates a builder, the call-video meeting builder; every other value
        // leaves it null.
        switch (type) {
            case "3":
                builder = BizMeetingRouterManager.Companion.getMeetingHelperRouterService().newCreateCallVideoMeetingImpl();
                break;
            default:
                break;
        }
        if (builder == null) {
            finish();
            return;
        }
        // The listener must be set before createFromScheme so the activity can finish once
        // creation completes.
        builder.setOnAfterListener(new OnAfterListener() {
            @Override
            public void onAfter() {
                finish();
            }
        });
        builder.createFromScheme(this,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
