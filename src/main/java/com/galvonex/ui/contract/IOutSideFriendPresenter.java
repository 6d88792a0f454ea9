/*
 * Declares the presenter of the outside friends list. It gets its view and the screen's Intent
 * through setters, and cancelTasks lets the screen stop work that is still running.
 */
package com.galvonex.ui.contract;

import android.content.Intent;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.IOutSideFriendView;

/**
 * Presenter of the outside friends list: loading, disabled persons and deletion.
 */
public interface IOutSideFriendPresenter {
    boolean isPersonDisabled(PersonDetail pdetail);

    /**
     * Passes the group's result together with the isClear flag, which decides how the group is
     * handled.
     */
    void handleGroupResult(boolean isClear, Group group);

    void cancelTasks();

    void deleteOutSideFriend(PersonDetail pd);

    void start();

    void loadListSection();

    void setView(IOutSideFriendView mView);

    void setIntent(Intent intent);
}
