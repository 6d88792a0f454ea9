/*
 * Decides whether the current user may see a person's details: broad permission and a job-level
 * and organization check on Me grant access first, and only then are organization ids compared.
 */
package com.galvonex.im.chat.utils

import android.text.TextUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.upm.UPMPermUtil

class ImPermissionUtils {

    companion object {
        @JvmStatic
        fun canAccess(detail: PersonDetail?): Boolean {
            if (UPMPermUtil.hasSensitive()) {
                return true
            }
            // Passes when Me's job level name differs from the fixed value and Me's internal-organ
            // flag is set.
            if (!TextUtils.equals(Me.get().jobLevelName, "一职级") && (Me.get().isOPPOInternalOrgan)) {
                return true
            }
            if (detail == null) {
                return false
            }
            // A detail with no realOrgId is open to all; otherwise Me's realOrgId must match
            // exactly.
            return if (TextUtils.isEmpty(detail.realOrgId)) {
                true
            } else {
                TextUtils.equals(Me.get().realOrgId, detail.realOrgId)
            }
        }
    }
}
