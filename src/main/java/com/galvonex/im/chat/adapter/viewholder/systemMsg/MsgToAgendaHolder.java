package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.SchemeUtil;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * System message telling that a message was added to the agenda: its text, and a tap opens the
 * message's page (a web address as a light app, an app scheme through SchemeUtil).
 */
public class MsgToAgendaHolder {

    private final Activity activity;
    private final ViewGroup parentView;
    private final TextView contentView;

    public MsgToAgendaHolder(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parentView = parent;
        this.contentView = new TextView(activity);
    }

    public void show(SystemMsgEntity systemMsg) {
        contentView.setText(systemMsg.content);
        contentView.setOnClickListener(v -> openUrl(systemMsg.webpageUrl));
        parentView.addView(contentView);
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            LightAppUIHelper.startWebByUrl(activity, url);
        } else if (SchemeUtil.isGardavexScheme(url)) {
            SchemeUtil.handleScheme(activity, url, null);
        }
    }
}
