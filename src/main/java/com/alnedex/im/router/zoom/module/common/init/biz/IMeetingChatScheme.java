package com.alnedex.im.router.zoom.module.common.init.biz;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

/**
 * Handles a meeting scheme met in a chat (a meeting message or card) for one kind of meeting.
 */
public interface IMeetingChatScheme {

    boolean isSupported(String scheme);

    void parse(FragmentActivity activity, Group group, String moduleName, String moduleUrl, String fromContact,
               String messageId, long longShowExitScreen, boolean isFlutter);
}
