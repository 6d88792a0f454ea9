/*
 * Holds an upgrade type, an optional database entity and an optional zip file path as mutable
 * data; its companion object is empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid

import com.melvenix.android.domain.HybridAppDBEntity

data class HybridLocalSnapshot(
        var upgradeType: Int,
        var dbEntity: HybridAppDBEntity?,
        var zipFilePath: String?
) {
    companion object
}
