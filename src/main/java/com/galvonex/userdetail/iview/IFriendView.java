package com.galvonex.userdetail.iview;

/**
 * View of a person's friend state, refreshed by FriendPresenter's listeners.
 */
public interface IFriendView {
    /** status 1: the friendship has ended, 2: it has been created. */
    void refreshFriendStatus(int status);

    void refreshExtFriendMoved(boolean moved);
}
