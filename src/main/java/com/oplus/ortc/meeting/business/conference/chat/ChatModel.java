/*
 * Model of the chat page. The contract is empty, so getContract returns a new Model with no
 * methods each time.
 */
package com.oplus.ortc.meeting.business.conference.chat;

import com.oplus.ortc.meeting.base.BaseModel2;

public class ChatModel extends BaseModel2<ChatPresenter, ChatContract.Model> {
    public ChatModel(ChatPresenter presenter) {
        super(presenter);
    }

    @Override
    public ChatContract.Model getContract() {
        return new ChatContract.Model() {
        };
    }
}
