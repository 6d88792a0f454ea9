/*
 * DefaultZhijiHostService implements these calls; ids are nullable, and blank-note creation
 * reports success through an optional callback.
 */
package com.galvonex.zhiji.contract

/**
 * Zhiji 模块对宿主能力的抽象。
 */
interface ZhijiHostService {
    fun openNewZhijiBlankNote(articleId: Long?, onComplete: (() -> Unit)?)
    fun openAssistant()
    fun openFolderPage(folderId: Long?)
    fun openUrl(url: String)
    fun showToast(message: String)
}
