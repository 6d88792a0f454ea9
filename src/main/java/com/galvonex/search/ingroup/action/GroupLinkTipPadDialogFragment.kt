/*
 * Shows the same link menu as GroupLinkTipDialogFragment, with the same three actions and
 * handling, but built on AbsCommBottomPadDialog. getActionModels turns the GLArgs in data into up
 * to three CommActionModel entries with actionType 1, 2 or 3, each keeping that GLArgs as its
 * source. onActionSelected reads the source back and forwards, copies or jumps to the original
 * message. The text sent or copied is derived from searchInfo.linktype and, for copying, from
 * msgType 7.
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
import com.galvonex.ui.action.AbsCommBottomPadDialog
import com.galvonex.ui.action.CommActionModel
import com.galvonex.utils.CopyUtils
import com.galvonex.utils.MarkBlock

import org.json.JSONObject

/**
 * Menu rows are supplied by getActionModels and choices handled in onActionSelected, both
 * overrides of AbsCommBottomPadDialog.
 */
class GroupLinkTipPadDialogFragment : AbsCommBottomPadDialog() {

    /**
     * newInstance passes no arguments, so a GLArgs has to be placed in data or the action list
     * comes out empty.
     */
    companion object {
        private val TAG = GroupLinkTipPadDialogFragment::class.java.simpleName
        fun newInstance() = GroupLinkTipPadDialogFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Up to three models are added; when linktype equals "2" the copy entry is skipped. Any
     * non-GLArgs data gives an empty list.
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
        // Every model built above carries the GLArgs as its source, which is what makes this cast
        // valid.
        val arg: GLArgs = actionModel.source as GLArgs
        when (actionModel.actionType) {
            // 重新分享
            1 -> {
                // Each branch needs the activity for forwarding, copying or strings, so a detached
                // fragment ignores the choice.
                activity?.let { act ->
                    when (arg.searchInfo.linktype) {
                        "1" -> {
                            (arg.searchInfo.clone() as SearchInfo).let { item ->
                                item.message.content = arg.searchInfo.esmessage
                                // content was just set to esmessage, so paramJson is blanked to
                                // keep the original message's parameters off the forwarded copy.
                                item.message.let { msg ->
                                    msg.paramJson = ""
                                    // Type 23 becomes 2 and all other types stay, e.g. 5 stays 5.
                                    // The length is taken from the replaced content, e.g. 12 for
                                    // "hello, world".
                                    msg.msgType = msg.msgType.let { if (it == 23) 2 else it }
                                    msg.msgLen = msg.content.length
                                }
                                // groupType is 1 for a single chat and 2 for anything else, and
                                // groupName comes from GLArgs. A null group skips both.
                                item.group?.also { group ->
                                    group.groupType = if (arg.isSingleChat) 1 else 2
                                    group.groupName = arg.groupName
                                }
                                SearchModuleDelegate.getInstance()
                                    .forward(act, item)
                            }
                        }
                        "2" -> {
                            // For linktype "2" the search result itself, not a clone, is forwarded
                            // as is.
                            SearchModuleDelegate.getInstance()
                                .forward(act, arg.searchInfo)
                        }
                        else -> {
                            // esmessage is split on "|" and the first segment is taken as the
                            // link. When esmessage is null, no forward happens.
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
                                    // The list is empty when no block matched, otherwise it holds
                                    // that single block.
                                    val markBlocks = ArrayList<MarkBlock>()
                                    item2MB?.let { markBlocks.add(it) }
                                    val password = item2MB?.password
                                    if (!StringUtils.isEmpty(password)) {
                                        // pwd stays empty unless the block has a password; then it
                                        // is the access-password resource text followed by the
                                        // password.
                                        pwd = activity?.getString(R.string.search_shimo_access_password) + password
                                    }
                                    // The link and its block list are converted by toMarkBlockJson
                                    // and stored under "desc", forming the whole new paramJson.
                                    val arrayDesc = SearchModuleDelegate.getInstance()
                                        .toMarkBlockJson(lins[0], markBlocks)
                                    val json = JSONObject()
                                    json.put("desc", arrayDesc)
                                    // Content, params, type and length are updated as a group so
                                    // msgLen counts the rebuilt text; type 23 again maps to 2.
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
                    // A type 7 message copies webpageUrl, or urlMb when that is empty, or an empty
                    // string when both are absent. Its toast text is empty, unlike the
                    // copy_success text elsewhere. return@let ends the copy here.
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
                    // "1" copies esmessage unchanged, and "2" copies the message content.
                    when (arg.searchInfo.linktype) {
                        "1" -> CopyUtils.copyWithToast(act, arg.searchInfo.esmessage, act.getString(R.string.copy_success))
                        // 复制富文本
                        "2" -> CopyUtils.copyWithToast(act, arg.searchInfo.message.content, act.getString(R.string.copy_success))
                        else -> {
                            // The same link and password text as in the forward branch is built,
                            // but it goes to the clipboard instead of being forwarded.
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
                // The success event is reported first, then the chat for the group from GLArgs
                // opens at the message's msgId, with an empty string as the last argument.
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
