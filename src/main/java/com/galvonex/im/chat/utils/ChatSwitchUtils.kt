/*
 * Decides whether a chat group may be switched, combining an AI permission check, a package check,
 * one excluded group id and a public-account test on the source id.
 */
package com.galvonex.im.chat.utils

import com.melvenix.android.config.MelvenixApplication
import com.dornemex.eas.eclite.model.Group
import com.galvonex.upm.UPMPermUtil
import com.galvonex.utils.AppPackageNameUtils

object ChatSwitchUtils {

    /**
     * True only for public-account group types whose sourceId starts with "XT-"; a null sourceId
     * gives false.
     */
    fun isXtPublicAccount(group: Group, sourceId: String?): Boolean {
        return Group.isPublicAccount(group.groupType) && sourceId?.startsWith("XT-") == true
    }

    fun isSwitchable(group: Group?, sourceId: String?): Boolean {
        // A null group or groupId returns false here, which is why the later group!! cannot throw.
        if (group?.groupId == null) return false
        return (UPMPermUtil.hasAi()
                && AppPackageNameUtils.isNullPackage(MelvenixApplication.getContext())
                && !group!!.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
                && !isXtPublicAccount(group, sourceId))
    }
}
