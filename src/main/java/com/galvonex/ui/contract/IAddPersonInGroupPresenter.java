package com.galvonex.ui.contract;

import android.content.Intent;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.iview.IAddPersonInGroupView;

/**
 * Presenter that adds the persons picked in the selector to a group.
 */
public interface IAddPersonInGroupPresenter {
    void setView(IAddPersonInGroupView view);

    void handleSelectedPersons(Intent data, Group group, int source, String groupName, boolean isCreate);
}
