/*
 * Describes one portal entry: id, title, business unit name and type. The type defaults to the
 * personal-portal value, so a bean built by createNormalBean with only an id counts as a personal
 * portal.
 */
package com.galvonex.portal.js;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.request.IProguardKeeper;

public class PortalBean implements IProguard, IProguardKeeper {
    private String id;
    private String title = "";
    private String buName;
    private String type = PERSON_TYPE;

    public static final String PERSON_TYPE = "self-portal";

    public PortalBean() {
    }

    public static PortalBean createNormalBean(String id) {
        PortalBean bean = new PortalBean();
        bean.id = id;
        return bean;
    }

    private boolean showHeader;

    public String getBuName() {
        return buName;
    }

    public String getId() {
        return id;
    }

    /**
     * A personal portal with an empty title shows the localized default name. Other types return
     * the title as stored, which may be empty.
     */
    public String getShowTitle() {
        if (isPersonalPortal() && TextUtils.isEmpty(title)) {
            return AndroidUtils.getStringRes(R.string.portal_personal);
        }
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isPersonalPortal() {
        // TextUtils.equals treats a null type as not personal.
        return TextUtils.equals(type, PERSON_TYPE);
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    @Override
    public String toString() {
        return "Portal{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", showHeader=" + showHeader +
                ", type='" + type + '\'' +
                '}';
    }
}
