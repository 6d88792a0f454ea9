/*
 * Callbacks a group content view uses to report selection changes, refresh and loading, and to
 * read its group.
 */
package com.galvonex.im.group.setting.ui.inter;

import com.dornemex.eas.eclite.model.Group;

public interface IGroupContentViewGroupListener {

    void onSelectionChanged(int id);

    void onRefresh();

    void onContentLoad();

    Group getGroup();

    String getGroupId();
}
