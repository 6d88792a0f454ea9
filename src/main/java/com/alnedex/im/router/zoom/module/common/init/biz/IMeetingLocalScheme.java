package com.alnedex.im.router.zoom.module.common.init.biz;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Handles a meeting scheme started inside the app (with its data) for one kind of meeting.
 */
public interface IMeetingLocalScheme {

    boolean isSupported(String scheme);

    void parse(FragmentActivity activity, JSONObject data);
}
