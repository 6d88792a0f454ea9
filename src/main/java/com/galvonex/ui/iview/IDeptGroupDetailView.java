package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;
import java.util.List;

/**
 * View of the department group detail screen.
 */
public interface IDeptGroupDetailView {
    void refreshDeptGroupManagersListView(List<PersonDetail> personDetails);

    void setCreateDeptGroupBtnEnable(boolean enable);
}
