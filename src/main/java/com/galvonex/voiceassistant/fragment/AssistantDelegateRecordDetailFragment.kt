/*
 * Shows one run of a scheduled job: its summary, formatted run time, a success or failure status
 * badge and, for failures, the reason. newInstance flattens the record into string arguments,
 * onCreate rebuilds it from them, and onViewCreated fills the views from that rebuilt copy, so the
 * record comes back whenever the fragment is recreated. The title joins a task name with the page
 * title. Both the title bar back action and the back press return through the parent container.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.StringUtils
import com.melvenix.client.databinding.FragmentAssistantDelegateRecordDetailBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordItem
import com.galvonex.voiceassistant.utils.AssistantDelegateRunRecordUi
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * 运行记录详情页。
 *
 * 根据整条 [ScheduledJobRunRecordItem] 信息展示单次执行的摘要和结果，
 * 成功、失败两种状态会分别使用不同的视觉反馈和文案逻辑。
 */
class AssistantDelegateRecordDetailFragment : KDBaseFragment() {
    private var binding: FragmentAssistantDelegateRecordDetailBinding? = null
    /**
     * Always assigned in onCreate, before any view work reads it.
     */
    private lateinit var record: ScheduledJobRunRecordItem
    /**
     * Task name supplied by the caller; preferred over the record's own name in the title.
     */
    private var taskName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments; newInstance always sets them, and
        // each missing key becomes an empty string.
        val arguments = requireArguments()
        taskName = arguments.getString(ARG_TASK_NAME).orEmpty()
        record = ScheduledJobRunRecordItem(
            traceId = arguments.getString(ARG_TRACE_ID).orEmpty(),
            taskId = arguments.getString(ARG_TASK_ID).orEmpty(),
            taskName = arguments.getString(ARG_RECORD_TASK_NAME).orEmpty(),
            triggerType = arguments.getString(ARG_TRIGGER_TYPE).orEmpty(),
            runAt = arguments.getString(ARG_RUN_AT).orEmpty(),
            runSummary = arguments.getString(ARG_RUN_SUMMARY).orEmpty(),
            runStatus = arguments.getString(ARG_RUN_STATUS).orEmpty(),
            failureReason = arguments.getString(ARG_FAILURE_REASON).orEmpty()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantDelegateRecordDetailBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so this check cannot fail here.
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        AssistantDelegateTitleBarHelper.setupTitleBar(binding.titlebar, buildTitle()) { navigateBack() }
        bindRecordDetails(binding)
    }

    /**
     * Returns true so the press counts as handled once the pop has been requested through the
     * container.
     */
    override fun onBackPressed(): Boolean {
        navigateBack()
        return true
    }

    /**
     * 填充摘要和运行时间，并根据成功或失败状态切换状态标签样式和失败原因展示。
     */
    private fun bindRecordDetails(binding: FragmentAssistantDelegateRecordDetailBinding) {
        // Summary and time are shown for both statuses; only the badge and the failure line
        // differ.
        binding.labelFour.text = record.runSummary
        binding.labelTwo.text = AssistantDelegateRunRecordUi.formatRunTime(record.runAt)

        // The success path hides the failure line and returns early, so a reason stored on the
        // record is never shown for a successful run.
        if (record.isSuccess) {
            binding.labelThree.text = translate("ai_assistant_todo_run_status_success")
            binding.labelThree.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.assistant_delegate_run_record_status_success)
            )
            binding.labelThree.setBackgroundResource(R.drawable.bg_assistant_delegate_run_record_status_success)
            binding.labelOne.visibility = View.GONE
            return
        }

        binding.labelThree.text = translate("ai_assistant_todo_run_status_failed")
        binding.labelThree.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.assistant_delegate_run_record_status_failed)
        )
        binding.labelThree.setBackgroundResource(R.drawable.bg_assistant_delegate_run_record_status_failed)
        val failureReason = record.failureReason
        binding.labelOne.text = failureReason
        // A failed run with an empty reason shows only the failed badge.
        binding.labelOne.visibility = if (!StringUtils.isEmpty(failureReason)) View.VISIBLE else View.GONE
    }

    private fun navigateBack() {
        (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
    }

    private fun buildTitle(): String {
        val pageTitle = translate("ai_assistant_todo_operation_run_record")
        // Example: a blank taskName and a record.taskName of "Daily report" give "Daily report-"
        // followed by the page title; if both are blank, only the page title is returned.
        val scopedTaskName = taskName.ifBlank { record.taskName }
        if (scopedTaskName.isBlank()) {
            return pageTitle
        }
        return "$scopedTaskName-$pageTitle"
    }

    private fun translate(key: String): String {
        // A null translation becomes an empty string.
        return FlutterMultiLangModel.getTextByKey(key).orEmpty()
    }

    companion object {
        /**
         * Argument keys; each must match between newInstance and onCreate, or that field comes
         * back empty.
         */
        private const val ARG_TASK_NAME = "arg_task_name"
        private const val ARG_TRACE_ID = "arg_trace_id"
        private const val ARG_TASK_ID = "arg_task_id"
        private const val ARG_RECORD_TASK_NAME = "arg_record_task_name"
        private const val ARG_TRIGGER_TYPE = "arg_trigger_type"
        private const val ARG_RUN_AT = "arg_run_at"
        private const val ARG_RUN_SUMMARY = "arg_run_summary"
        private const val ARG_RUN_STATUS = "arg_run_status"
        private const val ARG_FAILURE_REASON = "arg_failure_reason"

        /**
         * Stores all eight record fields plus the caller's task name as separate strings.
         */
        fun newInstance(
            taskName: String,
            item: ScheduledJobRunRecordItem
        ): AssistantDelegateRecordDetailFragment {
            return AssistantDelegateRecordDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TASK_NAME, taskName)
                    putString(ARG_TRACE_ID, item.traceId)
                    putString(ARG_TASK_ID, item.taskId)
                    putString(ARG_RECORD_TASK_NAME, item.taskName)
                    putString(ARG_TRIGGER_TYPE, item.triggerType)
                    putString(ARG_RUN_AT, item.runAt)
                    putString(ARG_RUN_SUMMARY, item.runSummary)
                    putString(ARG_RUN_STATUS, item.runStatus)
                    putString(ARG_FAILURE_REASON, item.failureReason)
                }
            }
        }
    }
}
