package com.alnedex.im.router.zoom.module.common.init;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Opens the host's chat with a person.
 */
public interface IChat {

    void goToChat(Activity activity, PersonDetail personDetail);
}
