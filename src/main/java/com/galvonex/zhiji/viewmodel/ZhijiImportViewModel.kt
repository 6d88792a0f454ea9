/*
 * Keeps the import form state in one LiveData and replaces it with an edited copy each time a
 * toggle or time range changes. Submitting checks the form, refuses a second run while one is in
 * flight, and then sends the import in viewModelScope. It reads back the import status and
 * publishes either progress or a message through one-shot LiveData. The submitting flag is set
 * before the request and cleared on every outcome, including cancellation.
 */
package com.galvonex.zhiji.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.utils.SingleLiveData
import com.galvonex.zhiji.model.ZhijiImportFormState
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiImportTimeRange
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import com.galvonex.zhiji.repository.ZhijiRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 知记素材导入页面状态管理 ViewModel
 */
class ZhijiImportViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ZhijiRepository(application)

    companion object

    val formLiveData = MutableLiveData(ZhijiImportFormState())

    val messageLiveData = SingleLiveData<String>()

    val progressLiveData = SingleLiveData<ZhijiImportProgress>()

    /**
     * Falls back to a fresh default state when the LiveData holds null, so transforms never
     * receive null.
     */
    private fun currentState(): ZhijiImportFormState {
        return formLiveData.value ?: ZhijiImportFormState()
    }

    private fun updateState(transform: (ZhijiImportFormState) -> ZhijiImportFormState) {
        // Assigns value directly, which LiveData only allows on the main thread. The coroutine in
        // submit runs on viewModelScope's main dispatcher, so it can call this too.
        formLiveData.value = transform(currentState())
    }

    /**
     * 设置收藏素材导入时间范围
     */
    fun setFavoritesTimeRange(timeRange: ZhijiImportTimeRange) {
        updateState { it.copy(favoritesTimeRange = timeRange) }
    }

    /**
     * 设置文件小助手导入时间范围
     */
    fun setFileAssistantTimeRange(timeRange: ZhijiImportTimeRange) {
        updateState { it.copy(fileAssistantTimeRange = timeRange) }
    }

    /**
     * 提交导入任务
     */
    fun submit() {
        val state = currentState()
        // The form check runs before the in-flight check, so an invalid form shows the toast even
        // while a request is running.
        if (!state.params.canSubmit) {
            messageLiveData.value = FlutterMultiLangModel.getTextByKey("zhiji_material_toast_select_import_source")
            return
        }
        if (state.isSubmitting) return
        viewModelScope.launch {
            updateState { it.copy(isSubmitting = true) }
            try {
                val payload = repository.submitImport(currentState().params)
                if (payload.success) {
                    // The status request runs alongside a 500 ms delay. Progress is therefore
                    // published no sooner than 500 ms after success, or later if the status call
                    // is slower.
                    val importStatusDeferred = async { repository.getImportStatus() }
                    delay(500)
                    // Any non-Success result becomes null, and that null is still posted to
                    // progressLiveData.
                    val importStatus = when (val statusRes = importStatusDeferred.await()) {
                        is ZhijiRepositoryResult.Success -> statusRes.data
                        else -> null
                    }
                    updateState { it.copy(isSubmitting = false) }
                    progressLiveData.value = importStatus
                } else {
                    updateState { it.copy(isSubmitting = false) }
                    messageLiveData.value = payload.message
                }
            } catch (e: CancellationException) {
                updateState { it.copy(isSubmitting = false) }
                throw e
            } catch (e: Exception) {
                updateState { it.copy(isSubmitting = false) }
                // Falls back to the localized request-failed text when the exception has no
                // message.
                messageLiveData.value = e.message ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
            }
        }
    }

    /**
     * 切换收藏开关
     */
    fun toggleFavorites(enabled: Boolean) {
        updateState { it.copy(favoritesEnabled = enabled) }
    }

    /**
     * 切换文件小助手开关
     */
    fun toggleFileAssistant(enabled: Boolean) {
        updateState { it.copy(fileAssistantEnabled = enabled) }
    }

    /**
     * 切换签名开关
     */
    fun toggleSignature(enabled: Boolean) {
        updateState { it.copy(signatureEnabled = enabled) }
    }
}
