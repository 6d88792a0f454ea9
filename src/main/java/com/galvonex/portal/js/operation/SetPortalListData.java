/*
 * Payload of setPortalList: the portal list, the selected id, a default id and a portal type that
 * defaults to TYPE_NEW. getItems never returns null, and getSelectedTitle decides which title the
 * header shows.
 */
package com.galvonex.portal.js.operation;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.portal.js.PortalBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SetPortalListData implements IProguard {
    public static final int TYPE_OLD = 0;
    public static final int TYPE_NEW = 1;
    private List<PortalBean> items;
    private String selected;
    private String defaultPortalId;
    private int portalType = TYPE_NEW;

    public String getDefaultPortalId() {
        return defaultPortalId;
    }

    public List<PortalBean> getItems() {
        // Created lazily so callers can iterate or add without a null check. getSelectedTitle
        // reads the field directly, so a null list there counts as empty.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public int getPortalType() {
        return portalType;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * With no items, returns the localized personal-portal name. With no selection, returns the
     * first item's title. Otherwise it returns the title of the item whose id matches, or the
     * first item's title if none matches. For example, with items a and b, "b" gives b's title and
     * "c" gives a's.
     */
    public String getSelectedTitle() {
        if (CollectionUtils.isEmpty(items)) {
            return AndroidUtils.getStringRes(R.string.portal_personal);
        }
        if (TextUtils.isEmpty(selected)) {
            return items.get(0).getShowTitle();
        }
        for (PortalBean positionData : items) {
            if (TextUtils.equals(positionData.getId(), selected)) {
                return positionData.getShowTitle();
            }
        }
        return items.get(0).getShowTitle();
    }

    public void setItems(List<PortalBean> items) {
        this.items = items;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "SetPortalListData{" +
                "items=" + items +
                ", selected='" + selected + '\'' +
                ", defaultPortalId='" + defaultPortalId + '\'' +
                ", portalType=" + portalType +
                '}';
    }
}
