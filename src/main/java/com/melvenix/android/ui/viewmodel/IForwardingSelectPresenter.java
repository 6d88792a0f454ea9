package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;

import java.util.ArrayList;

/**
 * Forwards the page's content (messages, or files and text shared from another app) to the chat
 * the user picks.
 */
public interface IForwardingSelectPresenter {

    void attachView(IForwardingSelectView view);

    /** Reads what another app shared in the page's intent, if anything. */
    void handleOutsideShare();

    /** The objects shared from another app; empty when the page forwards messages. */
    ArrayList<Object> getShareObjects();

    /** Asks to send to this chat, with the forward dialog. */
    void onGroupSelected(Group group, int sourceType);

    /** Hands the people picked for an @mention to the forward dialog, if it is still open. */
    void dispatchMentionIntent(Intent intent);
}
