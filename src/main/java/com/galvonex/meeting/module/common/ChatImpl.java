/*
 * When the meeting module asks to chat with someone, this opens that contact's person-info screen
 * rather than a chat screen.
 */
package com.galvonex.meeting.module.common;

import android.app.Activity;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.zoom.module.common.init.IChat;

public class ChatImpl implements IChat {

    @Override
    public void goToChat(Activity activity, PersonDetail personDetail) {
        ActivityIntentTools.openPersonInfo(activity, personDetail);
    }
}
