package com.oplus.ortc.meeting.business.conference.chat;

/**
 * Chat page: messages go through the engine directly, so the contract has no calls.
 */
public interface ChatContract {
    interface Model {
    }

    interface Presenter {
    }
}
