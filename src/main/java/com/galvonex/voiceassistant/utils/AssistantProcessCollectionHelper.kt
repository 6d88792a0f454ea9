package com.galvonex.voiceassistant.utils

import android.app.Activity
import android.view.View
import com.melvenix.android.util.ToastUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.data.ProcessCollectionResult
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.wigdet.ProcessCollectionBottomView
import org.json.JSONObject

/**
 * 流程信息收集底部栏的控制：按 formId 拉取表单并展示在 [view] 中，提交/跳过后关闭，
 * 并把结果写入 [AssistantProcessCollectionStateStore]。
 */
class AssistantProcessCollectionHelper(
    private val activity: Activity,
    private val view: ProcessCollectionBottomView
) {

    companion object {
        private const val TAG = "AssistantProcessCollectionHelper"
    }

    private var currentFormId = ""
    private var currentTaskId = ""
    private var loadingFormId = ""

    init {
        view.setCallbacks(
            onSubmit = { json -> submit(json) },
            onClose = { json -> skip(json) },
            onDismiss = {
                currentFormId = ""
                currentTaskId = ""
            }
        )
    }

    fun isShowing(): Boolean = view.visibility == View.VISIBLE

    /**
     * Fetches the form and shows it. The form already showing, or one still loading, is not
     * fetched again.
     */
    fun loadData(formId: String, taskId: String) {
        if (view.isShowingForm(formId) || formId == loadingFormId) {
            return
        }
        loadingFormId = formId
        YZJLog.infoWithTag(TAG, "loadData formId=$formId, taskId=$taskId")
        AssistantDelegateRepository.loadProcessCollection(
            formId,
            taskId,
            object : AssistantDelegateRepository.ResultCallback<ProcessCollectionResult> {
                override fun onSuccess(value: ProcessCollectionResult) {
                    if (loadingFormId == formId) {
                        loadingFormId = ""
                    }
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    currentFormId = formId
                    currentTaskId = taskId
                    view.showResult(value)
                    view.show()
                }

                override fun onError(message: String) {
                    if (loadingFormId == formId) {
                        loadingFormId = ""
                    }
                    YZJLog.error(TAG, "loadData fail formId=$formId, $message")
                }
            }
        )
    }

    fun dismiss() {
        view.hide()
    }

    /**
     * Hides the bar once its form is no longer pending for its task (submitted, skipped or
     * expired).
     */
    fun refreshState() {
        if (!isShowing()) {
            return
        }
        if (AssistantProcessCollectionStateStore.getPendingFormId(currentTaskId) != currentFormId) {
            view.hide()
        }
    }

    private fun submit(json: String) {
        view.setSubmitting(true)
        AssistantDelegateRepository.submitProcessCollection(json, closingCallback("submit"))
    }

    private fun skip(json: String) {
        view.setSubmitting(true)
        AssistantDelegateRepository.skipProcessCollection(json, closingCallback("skip"))
    }

    /**
     * On success the task's form is closed in the store and the bar hides; on failure the bar
     * stays with its buttons enabled again.
     */
    private fun closingCallback(action: String): AssistantDelegateRepository.ResultCallback<JSONObject> {
        val taskId = currentTaskId
        return object : AssistantDelegateRepository.ResultCallback<JSONObject> {
            override fun onSuccess(value: JSONObject) {
                YZJLog.infoWithTag(TAG, "$action success taskId=$taskId")
                if (taskId.isNotEmpty()) {
                    AssistantProcessCollectionStateStore.closeState(taskId, 0)
                }
                view.hide()
            }

            override fun onError(message: String) {
                YZJLog.error(TAG, "$action fail taskId=$taskId, $message")
                view.setSubmitting(false)
                if (!activity.isFinishing && !activity.isDestroyed) {
                    ToastUtils.showShortToastText(activity, message)
                }
            }
        }
    }
}
