/*
 * Sends an update request built with a null argument through the network manager and returns its
 * typed response unchanged.
 */
package com.alnedex.upgrade

import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response
import com.galvonex.update.mtp.UpdateRequestNew
import com.galvonex.update.mtp.UpdateResponseInfo

internal suspend fun UpgradeManager.fetchUpdateResponse(): Response<UpdateResponseInfo> {
    return NetManagerKt.request(UpdateRequestNew(null))
}
