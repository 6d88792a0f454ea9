/*
 * Lets list screens move into a folder, given its id and name, or go back.
 */
package com.galvonex.zhiji.contract

internal interface ZhijiListPageNavigator {
    fun navigateToFolder(folderId: Long, folderName: String)
    fun navigateBack()
}
