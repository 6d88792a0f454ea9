/*
 * Handles taps on a markdown form card's buttons and suggestion items by validating the card's
 * fields, building a submit payload and posting a message-update request that records the new
 * field or option state. The controller registers itself as the card's action listener when it is
 * built. Results go out through an optional Callback, and debug logs stand in when no callback is
 * set. The message set through setCurrentMessage supplies msgId and groupId, and without it the
 * update body is an empty JSON object.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

import androidx.fragment.app.Fragment
import com.melvenix.android.util.ToastUtils
import com.ocrm.im.R
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.PersonalAssistantMsgUpdateRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * <pre>
 *     <br/>desc:   表单按钮与建议项的点击处理
 * </pre>
 */
class FormActionController(
    private val fragment: Fragment,
    private val parser: MarkdownFormProtocolParser,
    private val cardView: MarkdownFormCardView,
    private val validator: FormFieldValidator,
    private val payloadBuilder: FormSubmitPayloadBuilder
) : MarkdownFormCardView.ActionListener {

    /**
     * Only onText must be implemented, and it receives both suggestion text and text from response
     * data; the other two methods default to doing nothing.
     */
    interface Callback {
        fun onText(text: String)
        fun onErrors(errors: Map<String, String>) {}
        fun onPayloadReady(config: FormButtonConfig, payload: JSONObject) {}
    }

    private var callback: Callback? = null
    /**
     * Message whose ids fill the update request and the payload's message id; while null, both
     * build methods return an empty JSONObject.
     */
    private var currentMessage: TextMsgEntity? = null

    init {
        // Because this runs in init, the card routes actions here as soon as the controller
        // exists, and a later controller built on the same card takes the listener over.
        cardView.actionListener = this
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun getCallback(): Callback? = callback

    override fun onButtonAction(config: FormButtonConfig) {
        if (config.disabled) return
        val isReject = isRejectButton(config)
        val fields = cardView.collectFieldRuntimes(config.protocolGroupId)
        // Reject buttons are validated in "REJECT" mode, and what that mode relaxes is decided by
        // the validator.
        val validationMode = if (isReject) "REJECT" else "SUBMIT"
        val result = validator.validate(validationMode, fields)
        if (!result.passed) {
            cardView.showErrors(result.errors)
            // onErrors returns Unit rather than null, so the log runs only when no callback is
            // set.
            callback?.onErrors(result.errors) ?: YZJLog.debug(
                LOG_TAG,
                "[markdown-form] validation failed: ${result.errors}"
            )
            return
        }
        // Even after validation passes, a reject needs at least one filled field. The error goes
        // on the first visible field, so label "Reason" gives "Reason不能为空". If all fields are
        // hidden, nothing is shown and onErrors gets an empty map.
        if (isReject && fields.isNotEmpty() && !cardView.hasFilledField(config.protocolGroupId)) {
            val errors = LinkedHashMap<String, String>()
            fields.firstOrNull { !it.hidden }?.let { first ->
                errors[first.runtimeKey] = "${first.label}不能为空"
                cardView.showErrors(errors)
            }
            callback?.onErrors(errors)
            return
        }
        cardView.showErrors(emptyMap())
        cardView.uiState = FormUiState.LOADING
        val submitText = cardView.collectMarkdownText(config.protocolGroupId)
        val payload = payloadBuilder.buildSubmitPayload(
            config,
            submitText,
            cardView.collectFieldValues(config.protocolGroupId),
            currentMessage?.msgId.orEmpty()
        )
        val msgUpdateReqBody = buildButtonMsgUpdate(config, payload)
        // The request is asynchronous: onPayloadReady below fires at once, response text reaches
        // onText later, and LOADING is cleared before this method returns, so it does not span the
        // request.
        postFormStateUpdate(msgUpdateReqBody) { dataContent ->
            callback?.onText(dataContent)
                ?: YZJLog.debug(LOG_TAG, "[markdown-form] submit text from response data: $dataContent")
        }
        callback?.onPayloadReady(config, payload)
            ?: YZJLog.debug(LOG_TAG, "[markdown-form] payload prepared: $payload")
        // 提交后恢复为可编辑状态，不置为只读
        cardView.uiState = FormUiState.READY
    }

    override fun onSuggestAction(config: FormSuggestConfig) {
        // A "FORBID" status blocks the item like disabled does, and blank text is dropped so an
        // empty message is never sent.
        if (config.disabled || config.status == "FORBID") return
        if (config.displayText.isBlank()) return
        cardView.uiState = FormUiState.LOADING
        // The suggestion text is delivered before the request, so a response carrying data leads
        // to a second onText call.
        callback?.onText(config.displayText)
            ?: YZJLog.debug(LOG_TAG, "[markdown-form] suggest text: ${config.displayText}")
        val msgUpdateReqBody = buildSuggestMsgUpdate(config)
        postFormStateUpdate(msgUpdateReqBody) { dataContent ->
            callback?.onText(dataContent)
                ?: YZJLog.debug(LOG_TAG, "[markdown-form] suggest text from response data: $dataContent")
        }
        cardView.uiState = FormUiState.READY
    }

    fun setCurrentMessage(message: TextMsgEntity?) {
        currentMessage = message
    }

    private fun isRejectButton(config: FormButtonConfig): Boolean {
        val id = config.buttonId.trim().lowercase()
        // After trimming and lowercasing, any id containing "reject" matches, e.g. " Btn_Reject_2
        // ".
        return id.contains("btn_reject") || id.contains("reject")
    }

    /**
     * Turns payload "fields" into single-key objects marked disabled. For example,
     * {"name":"Tom","note":""} gives
     * [{"name":{"value":"Tom","disabled":"true","hidden":"false"}},{"note":{"value":"","disabled":"true"}}].
     * If "fields" is missing, the result is an empty array.
     */
    private fun buildFieldUpdates(config: FormButtonConfig, payload: JSONObject): JSONArray {
        val updates = JSONArray()
        val fields = payload.optJSONObject("fields") ?: return updates
        val keys = fields.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = fields.optString(key, "")
            val hasValue = value.trim().isNotEmpty()
            val fieldItem = JSONObject().apply {
                put("value", value)
                put("disabled", "true")
                if (hasValue) put("hidden", "false")
            }
            updates.put(JSONObject().apply { put(key, fieldItem) })
        }
        return updates
    }

    /**
     * A blank suggestId yields an empty array; otherwise there is one entry keyed by the id that
     * marks that option disabled.
     */
    private fun buildSuggestOptions(config: FormSuggestConfig): JSONArray {
        val options = JSONArray()
        val suggestId = config.suggestId.trim()
        if (suggestId.isEmpty()) return options
        val suggestOption = JSONObject().apply {
            put("value", suggestId)
            put("disabled", "true")
        }
        options.put(JSONObject().apply { put(suggestId, suggestOption) })
        return options
    }

    fun buildButtonMsgUpdate(
        config: FormButtonConfig,
        submitPayload: JSONObject
    ): JSONObject {
        val message = currentMessage
        // Only msgId and groupId are required; fromUserId is not checked.
        if (message == null || message.msgId.isNullOrBlank() || message.groupId.isNullOrBlank()) {
            YZJLog.debug(LOG_TAG, "[markdown-form] skip msg update: missing msg context")
            return JSONObject()
        }
        return JSONObject().apply {
            put("msgId", message.msgId)
            put("messageGroupId", message.groupId)
            put("fromUserId", message.fromUserId)
            put("groupId", config.protocolGroupId)
            // Falls back to formId when the button has no id.
            put("hintBtnId", config.buttonId.ifBlank { config.formId })
            put("updateKeyValue", buildFieldUpdates(config, submitPayload))
        }
    }

    fun buildSuggestMsgUpdate(config: FormSuggestConfig): JSONObject {
        val message = currentMessage
        if (message == null || message.msgId.isNullOrBlank() || message.groupId.isNullOrBlank()) {
            YZJLog.debug(LOG_TAG, "[markdown-form] skip msg update: missing msg context")
            return JSONObject()
        }
        return JSONObject().apply {
            put("msgId", message.msgId)
            put("messageGroupId", message.groupId)
            put("fromUserId", message.fromUserId)
            put("groupId", config.protocolGroupId)
            put("updateKeyValue", buildSuggestOptions(config))
        }
    }

    private fun postFormStateUpdate(
        body: JSONObject,
        onText: ((String) -> Unit)?
    ) {
        val logTag = "[markdown-form] "
        YZJLog.error(LOG_TAG, "${logTag}postFormStateUpdateRequest reqBody: $body")
        try {
            val request = PersonalAssistantMsgUpdateRequest(
                body,
                object : Response.Listener<JSONObject>() {
                    override fun onSuccess(response: JSONObject) {
                        YZJLog.debug(LOG_TAG, "${logTag}personalAssistantMsgUpdate success: $response")
                        // A response lacking "success": true is a failure that resets the card.
                        // Error code 1401011 shows a toast, and only while the fragment still has
                        // a context.
                        if (!response.optBoolean("success", false)) {
                            resetUiState()
                            val errorCode = response.optInt("errorCode", 0)
                            if (errorCode == 1401011) {
                                val context = fragment.context ?: return
                                ToastUtils.showShortToastText(
                                    context,
                                    context.getString(R.string.markdown_quickly_cmd_exc_error_1401011)
                                )
                            }
                            return
                        }
                        // Missing data gives "" and skips onText; non-string values use their JSON
                        // text.
                        val dataContent = extractDataText(response)
                        if (dataContent.isNotEmpty()) {
                            onText?.invoke(dataContent)
                        }
                    }

                    override fun onFail(e: NetworkException) {
                        YZJLog.error(LOG_TAG, "${logTag}personalAssistantMsgUpdate fail: ${e.message}")
                        resetUiState()
                    }
                })
            NetManager.getInstance().enqueue(request)
        } catch (e: Exception) {
            YZJLog.error(LOG_TAG, "${logTag}personalAssistantMsgUpdate build error: ${e.message}")
        }
    }

    /**
     * Public so callers can return the card to READY themselves.
     */
    fun resetUiState() {
        cardView.uiState = FormUiState.READY
    }

    private fun extractDataText(data: JSONObject): String {
        val value = data.opt("data") ?: return ""
        return when (value) {
            is String -> value.trim()
            else -> value.toString().trim()
        }
    }

    companion object {
        private const val LOG_TAG = "MarkdownFormActionCtl"
    }
}
