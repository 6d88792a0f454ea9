package com.galvonex.ui.presenter;

/**
 * Presenter of the external-friend recommendation in the message list.
 */
public interface IMsgExtFriendRecommendPresenter {
}
