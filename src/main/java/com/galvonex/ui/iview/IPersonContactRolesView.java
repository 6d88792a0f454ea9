/*
 * Declares the two lists the contact roles presenter pushes to its screen: role tags for the main
 * list and selected persons for the bottom view.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.CompanyRoleTagInfo;
import java.util.List;

/**
 * View of the contact roles screen.
 */
public interface IPersonContactRolesView {
    void refreshListView(List<CompanyRoleTagInfo> info);

    void refreshBottomView(List<PersonDetail> info);
}
