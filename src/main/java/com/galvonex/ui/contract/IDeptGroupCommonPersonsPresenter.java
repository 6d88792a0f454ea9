package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IDeptGroupCommonPersonsView;

import java.util.List;

/**
 * Presenter of the department group persons list: loads a department's persons and filters them.
 */
public interface IDeptGroupCommonPersonsPresenter {
    void setView(IDeptGroupCommonPersonsView view);

    void setManagerIds(List<String> managerIds);

    void setEditMode(boolean editMode);

    void loadPersons(String orgId);

    void search(String keyword);
}
