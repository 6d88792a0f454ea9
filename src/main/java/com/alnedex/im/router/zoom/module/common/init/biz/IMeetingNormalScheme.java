package com.alnedex.im.router.zoom.module.common.init.biz;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/**
 * Handles a meeting scheme opened from outside a chat (a link) for one kind of meeting.
 */
public interface IMeetingNormalScheme {

    boolean isSupported(String type);

    void parse(FragmentActivity activity, Uri uri);
}
