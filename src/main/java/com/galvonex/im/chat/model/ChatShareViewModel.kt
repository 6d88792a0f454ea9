/*
 * Builds outgoing chat messages and posts each one as a SendMessageItem on sendMessageLiveData.
 * Shared text gets an "@name " prefix and an "at" MarkBlock in multi-person groups. On Android 12
 * and later, images pasted or dropped into an EditText are split out by URI, typed as png or gif,
 * and sent as emoji messages; when the type is unknown, the file is copied locally first.
 * initialize must run before sendShareText, because chatGroupData is lateinit. The BPM card
 * observer is registered on construction and removed in releaseResources, which onCleared calls.
 */
package com.galvonex.im.chat.model

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import androidx.annotation.RequiresApi
import androidx.core.view.ContentInfoCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.melvenix.android.config.MelvenixApplication
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.SendMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UriPathConverterUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardDataManager
import com.galvonex.im.chat.event.BpmCardChangeEvent
import com.galvonex.im.chat.model.faqcard.ui.FaqViewModel
import com.galvonex.im.chat.view.mimeTypes
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MarkBlock
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

class ChatShareViewModel : ViewModel() {
    val markdownModel = MarkdownModel()
    val faqViewModel = FaqViewModel()
    val cardModel = CardModel()
    @JvmField
    val bpmCardViewModel = BpmCardViewModel()
    lateinit var chatGroupData: ChatGroupData

    val sendMessageLiveData = MutableLiveData<SendMessageItem>()
    private var disposables: CompositeDisposable? = null

    /**
     * Removes the card view for the event's msgId whenever BpmCardDataManager reports a card
     * change.
     */
    private val bpmCardObserver: Observer<BpmCardChangeEvent> = Observer { event ->
        bpmCardViewModel.removeCardView(event.msgId)
    }

    init {
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // releaseResources removes it.
        BpmCardDataManager.cardChangeEvents.observeForever(bpmCardObserver)
    }


    /**
     * Stores the disposable container and group data and hands this model to faqViewModel;
     * sendShareText reads chatGroupData, so this call must come first.
     */
    fun initialize(
        content: Context,
        disposables: CompositeDisposable?,
        chatGroupData: ChatGroupData,
    ) {
        this.disposables = disposables
        cardModel.compositeDisposable = disposables
        this.chatGroupData = chatGroupData
        faqViewModel.init(content, this)
    }

    fun bindReceiveContent(editText: EditText) {
        // setOnReceiveContentListener and ContentInfo exist only from API 31, so earlier versions
        // register no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            editText.setOnReceiveContentListener(mimeTypes) { view, contentInfo ->
                onReceiveContent(view, contentInfo)
            }
        }
    }

    override fun onCleared() {
        releaseResources()
    }

    /**
     * LiveData.removeObserver returns quietly for an observer that is not registered.
     */
    fun releaseResources() {
        markdownModel.release()
        cardModel.clearCaches()
        bpmCardViewModel.clearAll()
        BpmCardDataManager.cardChangeEvents.removeObserver(bpmCardObserver)
    }

    /**
     * 发送文本分享消息
     *
     * @param fromUserId 发送人id
     * @param str 消息文本内容
     */
    fun sendShareText(fromUserId: String, str: String) {
        var messageText = str
        val msgSendItem = SendMessageItem()
        msgSendItem.content = messageText
        // Missing reference data or a missing group counts as a single chat, so the text is sent
        // unchanged.
        var isMultiChat = chatGroupData.referenceData?.group?.isMultiChat ?: false
        if (isMultiChat) {
            val user = chatGroupData.referenceData?.getPersonDetail(fromUserId)
            // In a group, a sender with no known name drops the message entirely, and nothing is
            // posted.
            if (user == null || TextUtils.isEmpty(user.name)) {
                return
            }
            // The block starts at 0 because it covers the prefix added on the next line; for
            // example, name "Ann" and text "hi" give "@Ann hi" with a block of length 5.
            addAtMarkBlock(fromUserId, msgSendItem, user)
            messageText = "@" + user.name + " " + messageText
            msgSendItem.content = messageText
        }
        msgSendItem.msgType = 2
        sendMessageLiveData.value = msgSendItem
    }

    private fun addAtMarkBlock(
        senderOpenId: String,
        msgSendItem: SendMessageItem,
        user: PersonDetail
    ) {
        val name = user.name!!
        // "@" + 名称 + 空格
        val addMarkCount = name.length + 1 + 1
        val markBlock = MarkBlock()
        markBlock.start = 0
        markBlock.length = addMarkCount
        markBlock.type = "at"
        markBlock.userId = user.id
        markBlock.data = user.wbUserId
        markBlock.personDetail = user
        val newMarkBlocks = ArrayList<MarkBlock>()
        // Replaces any existing markBlocks list with one that holds only this block.
        msgSendItem.markBlocks = newMarkBlocks
        newMarkBlocks.add(markBlock)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun onReceiveContent(view: View, contentInfo: ContentInfo): ContentInfo? {
        var fileType = ""
        // first holds the items with a URI, which this method sends; second holds the rest and is
        // returned to the platform.
        val split = ContentInfoCompat.partition(contentInfo) { item ->
            item.uri != null
        }
        kotlin.runCatching {
            // Only the first MIME type in the clip decides the type for every item; a non-image
            // type leaves "", which forces detection after copying.
            val mimeType = contentInfo.clip.description.getMimeType(0)
            mimeType?.let {
                fileType = toFileType(mimeType)
            }
        }.onFailure {
            YZJLog.errorDefault(it.toString())
        }
        // A separate runCatching means a failed type lookup still leads to a send attempt, and a
        // send failure is logged instead of thrown into the view.
        kotlin.runCatching {
            sendShareEmoji(split.first, fileType)
        }.onFailure {
            YZJLog.errorDefault(it.toString())
        }
        // Returning the non-URI items lets the EditText apply its default handling to them, such
        // as inserting text.
        return split.second
    }

    /**
     * 发送其他应用分享到输入框的表情图片
     *
     * 已知文件类型时直接按uri发送；否则先将uri对应的文件复制到本地，
     * 检测出文件类型后再发送
     *
     * @param contentInfo 接收到的内容，只处理其中带uri的项
     * @param fileType 文件类型（png/gif），为空时需要检测
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun sendShareEmoji(
        contentInfo: ContentInfo?,
        fileType: String
    ) {
        YZJLog.debug("chat-share-emoji", "sendShareEmoji fileType: $fileType")
        // contentInfo is null when no item has a URI, so nothing is sent.
        contentInfo?.run {
            val localEmoName = FlutterMultiLangModel.getTextByKey("expression_im")
            val clip = contentInfo.clip
            repeat(clip.itemCount) { i ->
                val uri = clip.getItemAt(i).uri
                if (uri == null) {
                    return@repeat
                }
                YZJLog.debug("chat-share-emoji", "sendShareEmoji uri: $uri")
                // With a known type the URI is sent directly with an empty localPath; otherwise
                // the file is copied first so its type can be read.
                if (!TextUtils.isEmpty(fileType)) {
                    sendEmojiMessage(
                        "", localEmoName!!, uri, localEmoName, fileType,
                    )
                } else {
                    UriPathConverterUtils
                        .getPath(
                            MelvenixApplication.getContext(),
                            listOf(uri),
                            object : UriPathConverterUtils.FileCopyListener {
                                override fun onFilesCopied(localPaths: List<String?>) {
                                    // Only the first copied path is used, which matches the single
                                    // URI passed in; a null path sends nothing.
                                    if (localPaths.isEmpty()) return
                                    val localPath = localPaths[0]
                                    if (localPath != null) {
                                        // Detection returns "" for non-images or failures, and the
                                        // message is still sent, with ftype 0.
                                        val detectFileType =
                                            detectFileType(localPath)
                                        YZJLog.debug(
                                            "chat-share-emoji",
                                            "sendShareEmoji onAllComplete: $detectFileType"
                                        )
                                        // The URI is passed as well, so sendEmojiMessage stores
                                        // the share URI rather than localPath; here the copy only
                                        // serves type detection.
                                        sendEmojiMessage(
                                            localPath,
                                            localEmoName!!,
                                            uri,
                                            localEmoName,
                                            detectFileType
                                        )
                                    }
                                }
                            }
                        )
                }
            }
        }
    }

    /**
     * 检测图片文件类型
     * @param filePath 文件本地路径
     * @return gif或png，非图片或检测失败时返回空串
     */
    private fun detectFileType(filePath: String): String {
        return try {
            val options = BitmapFactory.Options().apply {
                // Only the header is decoded, so no pixel memory is allocated; outMimeType stays
                // null if the file cannot be decoded.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(filePath, options)
            val fileType = options.outMimeType
            if (fileType != null) {
                toFileType(fileType)
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun toFileType(displayType: String): String {
        return if (displayType == "image/gif") {
            gifFileType
        } else if (displayType.startsWith("image/")) {
            pngFileType  // GIF返回"gif"，其他图片都返回"png"
        } else {
            ""
        }
    }

    private val pngFileType: String = "png"
    private val gifFileType: String = "gif"

    /**
     * 构建表情消息
     * @param localPath 本地文件路径
     * @param emoName 表情名称
     * @param shareUri 分享uri
     * @param localEmoName 本地表情名称
     * @param fileType 文件类型（png/gif）
     */
    private fun sendEmojiMessage(
        localPath: String?, emoName: String?,
        shareUri: Uri?, localEmoName: String, fileType: String,
    ) {
        if (emoName == null) {
            return
        }

        val messageItem = SendMessageItem()
        // 表情名称，格式为[表情名]
        val name = "[$emoName]"
        // 表情大小：随机20-24KB
        val size = "" + (20 + Random().nextInt(5)) * 1024
        // 表情修改时间
        val mtime = "" + System.currentTimeMillis() / 1000
        // nextInt(5) yields 0 to 4, so size is a string between 20480 and 24576; mtime is in
        // seconds and is reused as uploadDate.
        messageItem.localSendMsgType = 1
        // When a URI is present, localPath is not stored, even if one was given.
        if (shareUri != null) {
            messageItem.localShareUriAndName = Pair(shareUri, emoName)
        } else {
            messageItem.localPath = localPath
        }
        try {
            messageItem.msgType = 8
            val json = JSONObject().apply {
                put("name", name)
                put("ext", fileType)
                put("size", size)
                put("mtime", mtime)
                put("emojiType", "original")
                // ftype is 2 for gif, 1 for png, and 0 for an empty or other type.
                when (fileType) {
                    gifFileType -> put("ftype", 2)
                    pngFileType -> put("ftype", 1)
                    else -> put("ftype", 0)
                }
                put("uploadDate", mtime)
            }
            // msgLen is the length of the bracketed name; for example, "[Smile]" gives 7.
            messageItem.msgLen = ("" + name.length).toInt()
            // Both call sites pass the same value for emoName and localEmoName, so content matches
            // name.
            messageItem.content = "[$localEmoName]"
            messageItem.param = json.toString()
            // LiveData.setValue must be called on the main thread, and this also applies when it
            // is reached from the file-copy callback.
            sendMessageLiveData.value = messageItem
        } catch (e: JSONException) {
        }
    }
}
