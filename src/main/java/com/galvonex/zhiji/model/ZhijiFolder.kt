/*
 * A serializable folder record with a default for every field; parentId is null unless one is
 * given.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiFolder(
    val id: Long = 0,
    val title: String = "",
    val parentId: Long? = null,
    val updatedAt: String = "",
    val hasSubfolder: Boolean = false
) : Serializable
