/*
 * Wraps the zhiji material, folder, auto-reply, smart-reply and import endpoints in suspend
 * functions that each build one request and send it through execute. execute calls
 * NetManagerKt.request and turns the response, or any non-cancellation exception, into a
 * ZhijiRepositoryResult Success or Error. Read calls return that result as is. Write calls turn it
 * into a ZhijiOperationResult, and folder writes first pass errors through toOperationResult so
 * that known server error codes become localized text.
 */
package com.galvonex.zhiji.repository

import android.app.Application

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import com.galvonex.zhiji.model.ZhijiFolderListResponse
import com.galvonex.zhiji.model.ZhijiImportParams
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListResponse
import com.galvonex.zhiji.model.ZhijiOperationResult
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import com.galvonex.zhiji.model.ZhijiSmartReplyConfig
import com.galvonex.zhiji.request.ZhijiCreateFolderRequest
import com.galvonex.zhiji.request.ZhijiDeleteDocumentsRequest
import com.galvonex.zhiji.request.ZhijiDeleteFolderRequest
import com.galvonex.zhiji.request.ZhijiFolderListRequest
import com.galvonex.zhiji.request.ZhijiImportStatusRequest
import com.galvonex.zhiji.request.ZhijiImportSubmitRequest
import com.galvonex.zhiji.request.ZhijiMaterialListRequest
import com.galvonex.zhiji.request.ZhijiMoveDocumentsRequest
import com.galvonex.zhiji.request.ZhijiRelearnDocumentRequest
import com.galvonex.zhiji.request.ZhijiRenameFolderRequest
import com.galvonex.zhiji.request.ZhijiSmartReplyConfigRequest
import com.galvonex.zhiji.request.ZhijiUpdateAutoReplyRequest

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Results are not cached between calls, so callers must request again to see changes made by the
 * write methods.
 */
class ZhijiRepository(
    private val application: Application
) {

    /**
     * Arguments are passed straight into the request under its own names (pageIndex to page,
     * keyword to query, folderId to parentId), and nothing is filtered on the device; isAutoReply
     * has no default, so callers must pass null explicitly to leave that filter unset.
     */
    suspend fun getMaterialList(
        pageIndex: Int,
        pageSize: Int,
        isAutoReply: Boolean?,
        keyword: String? = null,
        folderId: Long? = null
    ): ZhijiRepositoryResult<ZhijiListResponse> {
        return execute(
            ZhijiMaterialListRequest(
                page = pageIndex,
                size = pageSize,
                autoReply = isAutoReply,
                query = keyword,
                parentId = folderId
            )
        )
    }

    suspend fun getFolderList(
        pageIndex: Int,
        pageSize: Int,
        keyword: String?,
        parentId: Long?,
    ): ZhijiRepositoryResult<ZhijiFolderListResponse> {
        // The parent folder is sent as the request's parentId, so passing null lists the level
        // that the request treats as having no folder.
        return execute(
            ZhijiFolderListRequest(
                page = pageIndex,
                size = pageSize,
                query = keyword,
                parentId = parentId
            )
        )
    }

    suspend fun updateAutoReply(ids: List<String>, isAutoReply: Boolean): ZhijiOperationResult {
        // An empty id list returns success without any request, so callers cannot tell a skipped
        // call from a sent one.
        if (ids.isEmpty()) return ZhijiOperationResult.success()
        return when (val result = execute(ZhijiUpdateAutoReplyRequest(ids, isAutoReply))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success()
            is ZhijiRepositoryResult.Error -> ZhijiOperationResult.failure(result.message)
        }
    }

    suspend fun deleteMaterials(ids: List<String>, preserveAutoReplyImage: Boolean): ZhijiOperationResult {
        // Same empty-list shortcut as updateAutoReply, with no request sent for an empty list.
        if (ids.isEmpty()) return ZhijiOperationResult.success()
        return when (val result = execute(ZhijiDeleteDocumentsRequest(ids, preserveAutoReplyImage))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success()
            is ZhijiRepositoryResult.Error -> ZhijiOperationResult.failure(result.message)
        }
    }

    suspend fun moveDocuments(documentIds: List<String>, folderId: Long): ZhijiOperationResult {
        if (documentIds.isEmpty()) return ZhijiOperationResult.success()
        // Unlike the auto-reply and delete writes, success here carries a localized save message;
        // errors keep the raw server message because they do not go through toOperationResult.
        return when (val result = execute(ZhijiMoveDocumentsRequest(documentIds, folderId))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success(FlutterMultiLangModel.getTextByKey("zhiji_common_save_success"))
            is ZhijiRepositoryResult.Error -> ZhijiOperationResult.failure(result.message)
        }
    }

    suspend fun createFolder(name: String, parentId: Long?): ZhijiOperationResult {
        // Errors go through toOperationResult, so a server message containing
        // folder_already_exists reaches the caller as localized text rather than the raw code.
        return when (val result = execute(ZhijiCreateFolderRequest(name, parentId))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success(FlutterMultiLangModel.getTextByKey("zhiji_common_save_success"))
            is ZhijiRepositoryResult.Error -> toOperationResult(result)
        }
    }

    suspend fun renameFolder(folderId: Long, name: String): ZhijiOperationResult {
        return when (val result = execute(ZhijiRenameFolderRequest(folderId, name))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success(FlutterMultiLangModel.getTextByKey("zhiji_common_save_success"))
            is ZhijiRepositoryResult.Error -> toOperationResult(result)
        }
    }

    suspend fun deleteFolder(folderId: Long): ZhijiOperationResult {
        // Same mapping as createFolder, but success uses the delete-success text instead of the
        // save text.
        return when (val result = execute(ZhijiDeleteFolderRequest(folderId))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success(FlutterMultiLangModel.getTextByKey("zhiji_common_delete_success"))
            is ZhijiRepositoryResult.Error -> toOperationResult(result)
        }
    }

    suspend fun relearnDocument(id: String): ZhijiOperationResult {
        // A blank id, such as one made only of spaces, fails locally with a localized message and
        // sends no request.
        if (id.isBlank()) return ZhijiOperationResult.failure(FlutterMultiLangModel.getTextByKey("zhiji_material_invalid_id"))
        // Unlike the other non-folder writes, the failure keeps result.exception so the caller can
        // inspect the response error.
        return when (val result = execute(ZhijiRelearnDocumentRequest(id))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success()
            is ZhijiRepositoryResult.Error -> ZhijiOperationResult.failure(result.message, result.exception)
        }
    }

    /**
     * The Success or Error result from execute is returned unchanged, so callers handle both cases
     * themselves.
     */
    suspend fun getSmartReplyConfig(): ZhijiRepositoryResult<ZhijiSmartReplyConfig> {
        return execute(ZhijiSmartReplyConfigRequest())
    }

    suspend fun getImportStatus(): ZhijiRepositoryResult<ZhijiImportProgress> {
        return execute(ZhijiImportStatusRequest())
    }

    suspend fun submitImport(params: ZhijiImportParams): ZhijiOperationResult {
        // On failure only the message is kept and the exception is dropped.
        return when (val result = execute(ZhijiImportSubmitRequest(params))) {
            is ZhijiRepositoryResult.Success -> ZhijiOperationResult.success()
            is ZhijiRepositoryResult.Error -> ZhijiOperationResult.failure(result.message)
        }
    }

    // Any exception thrown while sending the request, other than cancellation, is turned into an Error result.
    private suspend fun <T : Any> execute(request: Request<T>): ZhijiRepositoryResult<T> {
        return try {
            // Suspends until the network layer answers, and the response's isSuccess flag alone
            // decides between the two branches.
            val response = NetManagerKt.request(request)
            if (response.isSuccess) {
                @Suppress("UNCHECKED_CAST")
                val result = response.result
                ZhijiRepositoryResult.Success(result)
            } else {
                // The response error object is stored as the exception, which lets callers such as
                // relearnDocument and toOperationResult pass it on.
                ZhijiRepositoryResult.Error(response.error.errorMessage, response.error)
            }
        } catch (e: CancellationException) {
            // CancellationException is a subclass of Exception, so without this rethrow the next
            // catch would swallow coroutine cancellation and return an Error instead.
            throw e
        } catch (e: Exception) {
            // An exception with a null message falls back to the localized request-failed text,
            // and no exception is attached in this branch.
            ZhijiRepositoryResult.Error(
                e.message ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
            )
        }
    }

    private fun toOperationResult(result: ZhijiRepositoryResult.Error): ZhijiOperationResult {
        val message = result.message
        // Checks run in order and match substrings, so the first match wins; for example, a
        // message "code: folder_not_found" becomes the localized not-found text.
        return when {
            "folder_already_exists" in message -> ZhijiOperationResult.failure(
                FlutterMultiLangModel.getTextByKey("zhiji_material_folder_already_exists"),
                result.exception
            )

            "folder_not_found" in message -> ZhijiOperationResult.failure(
                FlutterMultiLangModel.getTextByKey("zhiji_material_folder_not_found"),
                result.exception
            )

            // A message made only of spaces fails this check and falls through to the generic
            // request-failed text.
            message.isNotBlank() -> ZhijiOperationResult.failure(message, result.exception)
            else -> ZhijiOperationResult.failure(FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed"), result.exception)
        }
    }

    companion object {
        private val dispatcher: ExecutorCoroutineDispatcher =
            OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
    }
}
