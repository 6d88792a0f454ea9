/*
 * Builds and runs a bottom-sheet action menu for a link found by in-group search. getActionModels
 * reads the GLArgs held in data and offers up to three actions, each tagged with actionType 1, 2
 * or 3 and carrying that same GLArgs as its source. onActionSelected casts the source back and
 * dispatches on actionType: 1 forwards the message, 2 copies the link, and 3 opens the chat at the
 * original message. How the link text is rebuilt depends on searchInfo.linktype, where "1", "2"
 * and every other value take separate paths.
 */
package com.galvonex.search.ingroup.action

import android.os.Bundle
import android.view.View

import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.TrackUtil
import com.galvonex.biz.search.R
import com.galvonex.search.base.SearchModuleDelegate
import com.galvonex.search.entity.SearchInfo
import com.galvonex.search.router.SearchModuleRouter
import com.galvonex.ui.action.AbsCommActionBottomDialog
import com.galvonex.ui.action.CommActionModel
import com.galvonex.utils.CopyUtils
import com.galvonex.utils.MarkBlock

import org.json.JSONObject

/**
 * The menu contents come from getActionModels and the handling from onActionSelected, both
 * overrides of AbsCommActionBottomDialog.
 */
class GroupLinkTipDialogFragment : AbsCommActionBottomDialog() {
    /**
     * getLogTag exposes TAG to callers. newInstance creates the fragment without arguments, so
     * data must hold a GLArgs or getActionModels returns an empty list.
     */
    companion object {
        private val TAG = GroupLinkTipDialogFragment::class.java.simpleName
        fun getLogTag() = TAG
        fun newInstance() = GroupLinkTipDialogFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The copy action is left out when linktype is "2", giving two actions instead of three. Data
     * that is not a GLArgs yields an empty list.
     */
    override fun getActionModels(): List<CommActionModel> {
        return mutableListOf<CommActionModel>().apply {
            when (val args = data) {
                is GLArgs -> {
                    val curOpType = args.opType
                    val isAdmin = args.isGroupAdmin
                    // 重新分享
                    add(CommActionModel(
                        R.string.search_filter_more_text1,
                        R.color.text_common_base_1,
                        1,
                        args
                    ))
                    // 只有非 "2" 类型添加复制链接选项
                    if ("2" != args.searchInfo.linktype) {
                        // 复制链接
                        add(CommActionModel(
                            R.string.search_filter_more_text4,
                            R.color.text_common_base_1,
                            2,
                            args
                        ))
                    }
                    // 跳到原消息
                    add(CommActionModel(
                        R.string.search_filter_more_text2,
                        R.color.text_common_base_1,
                        3,
                        args
                    ))
                }
            }
        }
    }

    override fun onActionSelected(actionModel: CommActionModel) {
        // The cast holds because getActionModels stores the GLArgs as the source of every model it
        // creates.
        val arg: GLArgs = actionModel.source as GLArgs
        when (actionModel.actionType) {
            // 重新分享
            1 -> {
                // Nothing happens when the fragment has no activity, since forward and the string
                // lookups below take it.
                activity?.let { act ->
                    when (arg.searchInfo.linktype) {
                        "1" -> {
                            (arg.searchInfo.clone() as SearchInfo).let { item ->
                                item.message.content = arg.searchInfo.esmessage
                                // After content becomes esmessage, paramJson is emptied so no
                                // parameters from the original message travel with the plain text.
                                item.message.let { msg ->
                                    msg.paramJson = ""
                                    // msgType 23 is rewritten to 2 and any other type is kept,
                                    // e.g. 23 → 2 but 7 → 7. msgLen is then recomputed from the
                                    // new content, such as 20 for a 20-character link.
                                    msg.msgType = msg.msgType.let { if (it == 23) 2 else it }
                                    msg.msgLen = msg.content.length
                                }
                                // The forwarded group gets groupType 1 for a single chat and 2
                                // otherwise, plus the name from GLArgs. A null group is left as it
                                // is.
                                item.group?.also { group ->
                                    group.groupType = if (arg.isSingleChat) 1 else 2
                                    group.groupName = arg.groupName
                                }
                                SearchModuleDelegate.getInstance()
                                    .forward(act, item)
                            }
                        }
                        "2" -> {
                            // linktype "2" forwards the original SearchInfo object unchanged,
                            // without calling clone().
                            SearchModuleDelegate.getInstance()
                                .forward(act, arg.searchInfo)
                        }
                        else -> {
                            // For other link types esmessage is split on "|" and only the first
                            // piece is used as the link. A null esmessage makes the action do
                            // nothing.
                            val item = arg.searchInfo.clone() as SearchInfo
                            item.esmessage?.let {
                                val lins = it.split("|")
                                if (lins.isNotEmpty()) {
                                    item.message.parseParam()
                                    var pwd = ""
                                    val item2MB =
                                        item.message.markBlockRecs?.find { it.start == item.message.content.indexOf(lins[0]) }
                                            ?.apply {
                                                originUrl = lins[0]
                                                start = 0
                                            }
                                    // The list holds at most that one matched block and is empty
                                    // when none matched.
                                    val markBlocks = ArrayList<MarkBlock>()
                                    item2MB?.let { markBlocks.add(it) }
                                    val password = item2MB?.password
                                    if (!StringUtils.isEmpty(password)) {
                                        // A non-empty password on the matched block is appended
                                        // after the access-password string resource. The content
                                        // then reads link, label, password.
                                        pwd = activity?.getString(R.string.search_shimo_access_password) + password
                                    }
                                    // toMarkBlockJson turns the link and blocks into the value
                                    // stored under "desc"; that JSON replaces whatever paramJson
                                    // the message had.
                                    val arrayDesc = SearchModuleDelegate.getInstance()
                                        .toMarkBlockJson(lins[0], markBlocks)
                                    val json = JSONObject()
                                    json.put("desc", arrayDesc)
                                    // content, paramJson, msgType and msgLen are set together so
                                    // the type and length match the rebuilt text; the same 23 → 2
                                    // rule applies.
                                    item.message.let {
                                        it.content = lins[0] + pwd
                                        it.paramJson = json.toString()
                                        it.msgType = it.msgType.let { if (it == 23) 2 else it }
                                        it.msgLen = it.content.length
                                    }
                                    item.group?.also { group ->
                                        group.groupType = if (arg.isSingleChat) 1 else 2
                                        group.groupName = arg.groupName
                                    }
                                    SearchModuleDelegate.getInstance()
                                        .forward(act, item)

                                }
                            }
                        }
                    }
                }
            }
            // 复制链接
            2 -> {
                activity?.let { act ->
                    val msgContent = arg.searchInfo.message.content
                    // Type 7 messages take their link from jsonParam, not from linktype:
                    // webpageUrl first, then urlMb, then an empty string when both are missing.
                    // Here an empty toast text is passed, while other branches pass copy_success.
                    // return@let skips the linktype switch below.
                    if (arg.searchInfo.message.msgType == 7) {
                        // 分享链接类型
                        val paramObj = arg.searchInfo.message.jsonParam
                        val webUrl = paramObj.optString("webpageUrl", "")
                        val pasContent = if (webUrl.isEmpty()) {
                            paramObj.optString("urlMb", "")
                        } else webUrl
                        CopyUtils.copyWithToast(act, pasContent, "")
                        return@let
                    }
                    // linktype "1" copies esmessage as it is and "2" copies the message content.
                    when (arg.searchInfo.linktype) {
                        "1" -> CopyUtils.copyWithToast(act, arg.searchInfo.esmessage, act.getString(R.string.copy_success))
                        // 复制富文本
                        "2" -> CopyUtils.copyWithToast(act, arg.searchInfo.message.content, act.getString(R.string.copy_success))
                        else -> {
                            // Other types rebuild the same link-plus-optional-password text as the
                            // forward path, but only copy it to the clipboard instead of
                            // forwarding.
                            val item = arg.searchInfo.clone() as SearchInfo
                            item.esmessage?.let {
                                val lins = it.split("|")
                                if (lins.isNotEmpty()) {
                                    item.message.parseParam()
                                    var pwd = ""
                                    val item2MB =
                                        item.message.markBlockRecs?.find { it.start == item.message.content.indexOf(lins[0]) }
                                            ?.apply {
                                                originUrl = lins[0]
                                                start = 0
                                            }
                                    val markBlocks = ArrayList<MarkBlock>()
                                    item2MB?.let { markBlocks.add(it) }
                                    val password = item2MB?.password
                                    if (!StringUtils.isEmpty(password)) {
                                        pwd = activity?.getString(R.string.search_shimo_access_password) + password
                                    }
                                    CopyUtils.copyWithToast(
                                        act,
                                        "${lins[0]}${pwd}",
                                        act.getString(R.string.copy_success)
                                    )
                                }
                            }
                        }
                    }

                }
            }
            // 跳到原消息
            3 -> {
                // The event is reported before the chat opens at the message's msgId in the group
                // from GLArgs; the last argument is an empty string.
                activity?.also { act ->
                    TrackUtil.reportSimpleEvent("group_search_message_success")
                    SearchModuleRouter.openChatMessage(
                        act,
                        arg.groupId,
                        arg.searchInfo.message.msgId,
                        ""
                    )
                }
            }
        }
    }
}
