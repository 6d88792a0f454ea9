/*
 * Decides whether a contact counts as being in the current user's organization. A sensitive
 * permission, or a job level other than the fixed one combined with the internal-organization
 * flag, grants it outright. Otherwise the realOrgId from Me.get() must equal the contact's, and a
 * null contact fails.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.upm.UPMPermUtil;

/**
 * 联系人相关通用方法
 */
public class ContactCommonUtils {

    /**
     * 是否是和我一个机构
     *
     * @param contact 联系人
     * @return true 一个机构
     */
    public static boolean isSameOrganization(PersonInfo contact) {
        if (UPMPermUtil.hasSensitive()) {
            return true;
        }
        if (!TextUtils.equals(Me.get().jobLevelName, "一职级") && Me.get().isOPPOInternalOrgan) {
            return true;
        }
        if (contact == null) {
            return false;
        }
        return TextUtils.equals(Me.get().realOrgId, contact.realOrgId);
    }
}
