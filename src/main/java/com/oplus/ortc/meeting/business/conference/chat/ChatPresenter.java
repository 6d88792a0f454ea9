/*
 * Chat presenter that returns an empty ChatContract.Presenter and a new ChatModel tied to itself
 * each time either getter is called.
 */
package com.oplus.ortc.meeting.business.conference.chat;

import com.oplus.ortc.meeting.base.BaseActivity2;
import com.oplus.ortc.meeting.base.BasePresenter2;

public class ChatPresenter extends BasePresenter2<ChatModel, BaseActivity2, ChatContract.Presenter> {

    @Override
    public ChatContract.Presenter getContract() {
        return new ChatContract.Presenter() {
        };
    }


    @Override
    public ChatModel getModel() {
        return new ChatModel(this);
    }
}
