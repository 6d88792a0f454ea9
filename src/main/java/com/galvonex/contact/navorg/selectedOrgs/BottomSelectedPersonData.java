/*
 * Process-wide holder for a single selected-persons value that screens share. getInstance creates
 * the holder the first time it is called, and clear sets the value back to null. The value has no
 * declared type, so readers cast it; OrgPersonsResponseCacheData reads it as a list of
 * PersonDetail.
 */
package com.galvonex.contact.navorg.selectedOrgs;

/**
 * 描述：底部列表数据
 */
public class BottomSelectedPersonData {
    private static BottomSelectedPersonData instance;

    private Object selectedData; //选择的人员数据

    private BottomSelectedPersonData() {

    }

    public static BottomSelectedPersonData getInstance() {
        if (instance == null) {
            instance = new BottomSelectedPersonData();
        }
        return instance;
    }

    public void clear() {
        selectedData = null;
    }

    public Object getSelectedData() {
        return selectedData;
    }

    public void setSelectedData(Object selectedData) {
        this.selectedData = selectedData;
    }
}
