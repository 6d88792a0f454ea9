package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.Group;

/**
 * View of the screen that adds people to a group, driven by AddPersonInGroupPresenter.
 */
public interface IAddPersonInGroupView {
    void showToast(String toast);

    /**
     * Opens the chat of the group; with creatSuccess the screen only closes.
     */
    void gotoChatActivity(Group group, boolean creatSuccess);

    boolean isActivityFinishing();
}
