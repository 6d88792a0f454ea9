/*
 * Binds each shared-file row: a title, a more button, a tip line about the sharer or uploader, and
 * a conversion status label with a file-type icon. A full bind in convert sets all of these.
 * convertPayloads re-sets the more button's tag and listener, then redraws only the parts named by
 * keys in Bundle payloads. The row's model travels in the more button's tag, so one click listener
 * serves every row and passes the model to the registered OnMoreClickListener.
 */
package com.zennoria.meeting.app.ui.file

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.melvenix.android.util.AndroidUtils
import com.ktexpands.isMe
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.ImageRequest
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance

/**
 * 文件列表适配器
 */
class ShareFileListAdapter(
    context: Context,
    shareFileCtoModels: List<ShareFileCtoModel>
) : CommonPayloadsAdapter<ShareFileCtoModel>(context, R.layout.meeting_item_share_file, shareFileCtoModels) {

    companion object {
        /**
         * Only the presence of the PAYLOAD_SHARING key matters: convertPayloads checks containsKey
         * and never reads the value.
         */
        fun createSharingPayload(): Bundle {
            return Bundle().apply {
                putString("PAYLOAD_SHARING", "")
            }
        }
    }

    private var moreClickListener: OnMoreClickListener? = null
    /**
     * Shared by all rows. A click does nothing when the view's tag is not a ShareFileCtoModel or
     * when no listener is set.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener {
        val tag = it.tag
        if (tag is ShareFileCtoModel) {
            moreClickListener?.onMoreClick(tag)
        }
    }

    /**
     * The explicit extension is tried first, with exact matches. If it is null or unmatched, the
     * end of the file name decides. For example, a null fileExt with fileName "deck.pptx" falls
     * through to the name check and gets the ppt icon; anything unmatched gets the unknown icon.
     */
    private fun getFileIconRes(model: ShareFileCtoModel): Int {
        model.fileExt?.let {
            if (it == "ppt" || it == "pptx") {
                return R.mipmap.meeting_file_ppt
            } else if (it == "doc" || it == "docx") {
                return R.mipmap.meeting_file_word
            } else if (it == "pdf") {
                return R.mipmap.meeting_file_pdf
            }
        }

        val name = model.fileName

        if (name.endsWith(".ppt") || name.endsWith("pptx")) {
            return R.mipmap.meeting_file_ppt
        } else if (name.endsWith(".doc") || name.endsWith("docx")) {
            return R.mipmap.meeting_file_word
        } else if (name.endsWith(".pdf")) {
            return R.mipmap.meeting_file_pdf
        }
        return R.mipmap.meeting_file_unknown
    }

    private fun bindConvertStatus(holder: ViewHolder, model: ShareFileCtoModel) {
        // A successful file hides the status label. Otherwise the label shows uploading text in
        // fct2 while converting, or failure text in fc4.
        if (model.isSuccess) {
            holder.setVisible(R.id.meeting_item_share_file_converting, false)
        } else {
            holder.setVisible(R.id.meeting_item_share_file_converting, true)
                .setTextRes(
                    R.id.meeting_item_share_file_converting,
                    if (model.isConverting) {
                        R.string.meeting_file_uploading
                    } else {
                        R.string.meeting_file_fail
                    }
                )
                .setTextColorRes(
                    R.id.meeting_item_share_file_converting,
                    if (model.isConverting) {
                        R.color.fct2
                    } else {
                        R.color.fc4
                    }
                )
        }

        // The icon is reloaded on every call, and any file that is not yet successful gets the
        // fcu1_70 colour filter.
        ImageRequest.fromContext(context)
            .loadResource(getFileIconRes(model))
            .roundedCorner(R.dimen.meeting_dp_4)
            .apply {
                if (!model.isSuccess) {
                    this.colorFilter(R.color.fcu1_70)
                }
            }
            .into(holder.getView(R.id.meeting_item_share_file_icon) as ImageView)
    }

    private fun bindShareTip(holder: ViewHolder, model: ShareFileCtoModel) {
        val showingInfo = MeetingShowingInstance.getInstance().fileBean
        // The row whose id equals the fileId of the file currently shown gets the sharing text
        // with the sharer's name. This case wins over both the unsupported text and the uploader
        // text.
        if (showingInfo.fileId == model.id) {
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fct2)
                .setText(
                    R.id.meeting_item_share_file_tip,
                    AndroidUtils.getFormattedString(R.string.meeting_file_format_sharing, showingInfo.sharerName)
                )
        } else {
            // Unsupported files show their errorMsg in fc4. Other files show the uploader's name,
            // wrapped in the "me" format when userId.isMe() is true.
            if (model.isUnSupportFile) {
                holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fc4)
                    .setText(R.id.meeting_item_share_file_tip, model.errorMsg)
            } else {
                holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fcu5)
                    .setText(
                        R.id.meeting_item_share_file_tip,
                        if (model.userId.isMe()) {
                            AndroidUtils.getFormattedString(R.string.meeting_file_item_format_name_me, model.name)
                        } else {
                            model.name
                        }
                    )
            }
        }
    }

    override fun convert(holder: ViewHolder, shareFileCtoModel: ShareFileCtoModel, i: Int) {
        // The more button is visible for the current user's own files or for the host. The model
        // is stored in its tag for itemClickListener.
        holder.setText(R.id.meeting_item_share_file_title, shareFileCtoModel.fileName)
            .setVisible(
                R.id.meeting_item_share_file_more,
                shareFileCtoModel.userId.isMe() ||
                    MeetingLifeCycleHelper.getInstance().isHost()
            )
            .setTag(R.id.meeting_item_share_file_more, shareFileCtoModel)
            .setOnClickListener(R.id.meeting_item_share_file_more, itemClickListener)
        bindShareTip(holder, shareFileCtoModel)
        bindConvertStatus(holder, shareFileCtoModel)
    }

    override fun convertPayloads(
        holder: ViewHolder,
        shareFileCtoModel: ShareFileCtoModel,
        i: Int,
        payloads: MutableList<Any>
    ) {
        // These are set again on every partial update. After a diff puts a new model object at
        // this position, the more button then hands over that object instead of the one from the
        // last full bind.
        holder.setTag(R.id.meeting_item_share_file_more, shareFileCtoModel)
            .setOnClickListener(R.id.meeting_item_share_file_more, itemClickListener)
        // Payloads that are not Bundles are ignored, and one Bundle may carry both keys.
        payloads.forEach {
            if (it is Bundle) {
                if (it.containsKey("PAYLOAD_SHARING")) {
                    YZJLog.error("convert", "PAYLOAD_SHARING")
                    bindShareTip(holder, shareFileCtoModel)
                }
                // The tip is refreshed here as well, because it also reads isUnSupportFile and
                // errorMsg.
                if (it.containsKey("PAYLOAD_CONVERT")) {
                    YZJLog.error("convert", "PAYLOAD_CONVERT")
                    bindConvertStatus(holder, shareFileCtoModel)
                    bindShareTip(holder, shareFileCtoModel)
                }
            }
        }
    }

    /**
     * Passing null clears the listener, after which more-button clicks do nothing.
     */
    fun setOnMoreClickListener(listener: OnMoreClickListener?) {
        moreClickListener = listener
    }
}
