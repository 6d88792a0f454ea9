/*
 * Draws announcement entries in the chat notification list: the label, the title, rich content,
 * and a line saying who published or last changed the announcement and when. Formatted create and
 * update times that are equal are treated as a publish; otherwise the entry is treated as an
 * update. Names come from the current user, the banner's stored detail, or a remote lookup. The
 * lookup result is kept on the notification and written to the row only if the row's tag still
 * points at that notification. Closing or opening an entry removes every entry with the same
 * sourceId from the shared adapter and sends a CloseAnnouncementRequest. Rx subscriptions are
 * added to the injected CompositeDisposable.
 */
package com.galvonex.ui.activity.chatnotification.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.TrackUtil
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.common.util.FormatUtils
import com.galvonex.domain.ChatBannerBean
import com.galvonex.im.MarkBlockHelper
import com.galvonex.language.AppLanguageManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.CloseAnnouncementRequest
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity
import com.galvonex.ui.activity.announcement.AnnouncementEntity
import com.galvonex.ui.activity.announcement.AnnouncementParam
import com.galvonex.ui.activity.chatnotification.data.AnnouncementChatNotification
import com.galvonex.ui.activity.chatnotification.data.IChatNotification
import com.galvonex.utils.DateUtilsFollowLocale
import com.galvonex.utils.ImExpressionUtilCore
import com.galvonex.utils.MarkBlock
import com.galvonex.utils.RxUtils
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * adapter is the shared list that entries are removed from when an announcement is closed.
 * disposables may be null, in which case subscriptions are started but not tracked.
 */
class AnnouncementDelegate(
    private val adapter: ChatNotificationAdapter, private var disposables: CompositeDisposable?
) : ItemViewDelegate<IChatNotification> {

    /**
     * This must be set before a row is tapped. While it is null, buildAnnouncementParam returns
     * null and tapping a row does nothing.
     */
    var group: Group? = null
    override fun getItemViewLayoutId() = R.layout.chat_notification_item

    /**
     * The whole bind runs inside one try block. Any exception, including a date that fails to
     * format, is logged and leaves the info line blank.
     */
    override fun convert(holder: ViewHolder?, notification: IChatNotification?, i: Int) {
        // Rows of other notification types belong to other delegates, so this delegate leaves them
        // untouched.
        if (notification !is AnnouncementChatNotification || holder == null) return
        try {
            val context = holder.itemView.context
            holder.itemView.setOnClickListener { openAnnouncementDetail(context, notification) }
            // The tag records which notification this recycled row is showing now. asyncPerson
            // compares it by reference before it writes a late result.
            holder.itemView.setTag(R.id.notification_setting_info, notification)
            holder.setText(
                R.id.notification_type,
                "${FlutterMultiLangModel.getFormattedText("announcement", null)}"
            )
            holder.setBackgroundRes(R.id.notification_type, R.drawable.bg_announcement_pop_icon)
            holder.setText(R.id.notification_title, notification.banner.title)
            holder.setOnClickListener(R.id.notification_close) { closeAnnouncement(notification) }
            (holder.getView(R.id.notification_content_text) as? TextView)?.run {
                var clonedMarkBlocks: List<MarkBlock>? =
                    MarkBlockHelper.cloneMarkBlocks(notification.banner.contentMarkBlockList)
                // The list is cloned a second time only when the first clone is non-null. If that
                // second clone throws CloneNotSupportedException, the first copy is used.
                clonedMarkBlocks = if (clonedMarkBlocks == null) null else try {
                    MarkBlockHelper.cloneMarkBlocks(
                        clonedMarkBlocks
                    )
                } catch (e: CloneNotSupportedException) {
                    clonedMarkBlocks
                }
                text = ImExpressionUtilCore.makeExpressionText(
                    context,
                    this,
                    notification.banner.content,
                    clonedMarkBlocks,
                    true,
                    null,
                    null
                )
            }

            // 日期格式化逻辑，解析失败时后续格式化会抛出异常，由外层 catch 处理
            val simpleDateFormat = DateUtilsFollowLocale.getDateTimeFormat()
            // The timestamp is formatted and then parsed back, so the Date keeps only the
            // precision the date-time pattern shows.
            val createDate: Any? = try {
                simpleDateFormat.parse(
                    simpleDateFormat.format(FormatUtils.parseLongCompat(notification.banner.createTime))
                )
            } catch (e: Exception) {
                Unit
            }
            val updateDate: Any? = try {
                simpleDateFormat.parse(
                    simpleDateFormat.format(FormatUtils.parseLongCompat(notification.banner.updateTime))
                )
            } catch (e: Exception) {
                Unit
            }
            var createTime: String? = null
            var updateTime: String? = null
            // Chinese locales use the pretty Chinese format. All others use the pretty date-time
            // format.
            if (AppLanguageManager.isChinese()) {
                createTime = createDate?.let { DateUtilsFollowLocale.getPrettyChineseFormat().format(it) }
                updateTime = updateDate?.let {
                    DateUtilsFollowLocale.getPrettyChineseFormat().format(
                        updateDate
                    )
                }
                // 含空格时去掉首个字符
                if (createTime?.contains(" ") == true && createTime.length > 1) {
                    createTime = createTime.substring(1)
                }
                if (updateTime?.contains(" ") == true && updateTime.length > 1) {
                    updateTime = updateTime.substring(1)
                }
            } else {
                createTime = createDate?.let { DateUtilsFollowLocale.getPrettyDateTimeFormat().format(it) }
                updateTime = updateDate?.let {
                    DateUtilsFollowLocale.getPrettyDateTimeFormat().format(
                        updateDate
                    )
                }
            }
            //日期相同则可能是发布的公告
            if (createTime == updateTime) {
                val personId = notification.banner.personId
                if (!TextUtils.isEmpty(personId)) {
                    // For the current user, the live Me record is used instead of the copy stored
                    // on the banner.
                    val personDetail = if (Me.get().isCurrentMe(personId)) {
                        Me.get().me
                    } else {
                        notification.banner.personDetail
                    }
                    if (personDetail != null) {
                        // The title field of the notification holds the publisher's display name.
                        // openAnnouncementDetail later reads it as the publisher.
                        notification.title = personDetail.displayName
                    } else {
                        // subtitle keeps the formatted creation time so asyncPerson can rebuild
                        // the line once the name arrives. Until then the line shows only the time,
                        // unless title already holds a name from an earlier lookup.
                        notification.subtitle = createTime.orEmpty()
                        asyncPerson(context, holder, notification, personId, true)
                    }
                }
                // title can hold a name set just above, or one that asyncPerson stored during an
                // earlier bind of this notification.
                if (!TextUtils.isEmpty(notification.title)) {
                    var publishInfo =
                        String.format(
                            FlutterMultiLangModel.getFormattedText("announcement_publish_info", null),
                            notification.title
                        )
                    holder.setText(R.id.notification_setting_info, "$publishInfo $createTime")
                } else {
                    holder.setText(R.id.notification_setting_info, createTime)
                }
            } else {
                val updateId = notification.banner.modifierId
                if (!TextUtils.isEmpty(updateId)) {
                    val personDetail = if (Me.get().isCurrentMe(updateId)) {
                        Me.get().me
                    } else {
                        notification.banner.modifierDetail
                    }
                    if (personDetail != null) {
                        // For updates, the content field holds the modifier's name and link holds
                        // the formatted update time, matching the title and subtitle pair used for
                        // publishes.
                        notification.content = personDetail.displayName
                    } else {
                        notification.link = updateTime.orEmpty()
                        asyncPerson(
                            context,
                            holder,
                            notification,
                            notification.banner.modifierId,
                            false
                        )
                    }
                }
                if (!TextUtils.isEmpty(notification.content)) {
                    var updateInfo =
                        String.format(
                            FlutterMultiLangModel.getFormattedText("announcement_update_info", null),
                            notification.content
                        )
                    holder.setText(R.id.notification_setting_info, "$updateInfo $updateTime")
                } else {
                    holder.setText(R.id.notification_setting_info, updateTime)
                }
            }
        } catch (e: Exception) {
            // Whatever was already written to the row stays as it is; only the info line is
            // cleared.
            YZJLog.error("msgTop", "convert: ${Log.getStackTraceString(e)}")
            holder.setText(R.id.notification_setting_info, "")
        }
    }

    override fun isForViewType(notification: IChatNotification?, position: Int): Boolean {
        return notification is AnnouncementChatNotification
    }

    /**
     * 异步获取人员名字
     */
    private fun asyncPerson(
        context: Context,
        holder: ViewHolder,
        notification: AnnouncementChatNotification,
        personId: String,
        isPublish: Boolean
    ) {
        if (TextUtils.isEmpty(personId)) return
        // The remote lookup runs through RxUtils.execute. If getPersonsByIdsFromRemote returns
        // null, nothing is emitted and the consumer never runs, so the line keeps showing only the
        // time.
        RxUtils.execute(ObservableOnSubscribe<List<PersonDetail?>> { emitter ->
            ArrayList<String>().apply { add(personId) }.run {
                ActivityIntentTools.getPersonsByIdsFromRemote(this)
            }?.let { emitter.onNext(it) }
            emitter.onComplete()
        }, Consumer<List<PersonDetail?>> { personDetails ->
            if (personDetails.isNullOrEmpty()) return@Consumer
            val detail = personDetails[0] ?: return@Consumer
            // The name is stored on the notification even when the row has since been recycled, so
            // a later bind shows it without a new lookup.
            if (!detail.name.isNullOrEmpty()) {
                if (isPublish) notification.title = detail.name else notification.content = detail.name
            }
            // If the row now shows a different notification, its text is left alone. For example,
            // after a scroll the row may hold entry B while the name for entry A arrives.
            if (holder.itemView.getTag(R.id.notification_setting_info) !== notification) return@Consumer
            when {
                // Without a name, the line falls back to the stored time alone.
                detail.name.isNullOrEmpty() -> holder.setText(
                    R.id.notification_setting_info,
                    if (isPublish) notification.subtitle else notification.link
                )
                isPublish -> {
                    val publishInfo =
                        String.format(
                            FlutterMultiLangModel.getFormattedText("announcement_publish_info", null),
                            notification.title
                        )
                    holder.setText(
                        R.id.notification_setting_info,
                        "$publishInfo ${notification.subtitle}"
                    )

                }
                else -> {
                    val updateInfo = String.format(
                        FlutterMultiLangModel.getFormattedText("announcement_update_info", null),
                        notification.content
                    )
                    holder.setText(
                        R.id.notification_setting_info,
                        "$updateInfo ${notification.link}"
                    )
                }
            }
        }, Consumer<Throwable> { it.printStackTrace() }).run {
            // The subscription is disposed together with the shared container. When that container
            // is null, nothing tracks it.
            disposables?.add(this)
        }
    }

    private fun closeAnnouncement(notification: AnnouncementChatNotification) {
        // Local entries are removed before the request is sent. If the server rejects it, only a
        // toast is shown, and the removed entries are not put back.
        removeSameAnnouncements(notification)
        CloseAnnouncementRequest().apply {
            groupId = notification.banner.groupId
            noticeId = notification.banner.sourceId
            userId = Me.get().id
        }.run {
            // The response is handled on the main thread, so the toast can be shown directly from
            // the callback.
            NetManager.getInstance().observe(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (!response.isSuccess) {
                        ToastUtils.showShortToastText(
                            MelvenixApplication.getContext(),
                            response.error?.errorMessage
                        )
                    }
                }) {
                    it.printStackTrace()
                }
        }.apply {
            disposables?.add(this)
        }
    }

    /**
     * This returns null while group is unset, and that null is what makes openAnnouncementDetail
     * do nothing.
     */
    private fun buildAnnouncementParam(bean: ChatBannerBean?) = group?.let { group ->
        AnnouncementParam().apply {
            groupId = group.groupId
            isAdmin = group.isGroupManagerIsMe
            announcementId = bean?.sourceId
        }
    }

    /**
     * 打开公告详情页面
     */
    private fun openAnnouncementDetail(
        context: Context,
        notification: AnnouncementChatNotification
    ) {
        val banner = notification.banner
        buildAnnouncementParam(banner)?.run {
            TrackUtil.logReport("session_groupnotice_detail")
            val intent = Intent(context, AnnouncementDetailActivity::class.java)
            val announcementEntity = AnnouncementEntity()
            announcementEntity.id = banner.sourceId
            announcementEntity.title = banner.title
            announcementEntity.content = banner.content
            // The publisher and modifier are whatever names convert or asyncPerson stored. They
            // may still be unset if the lookup has not finished.
            announcementEntity.publisher = notification.title
            announcementEntity.setPublishTime(FormatUtils.parseLongCompat(banner.createTime))
            announcementEntity.modifier = notification.content
            announcementEntity.setUpdateTime(FormatUtils.parseLongCompat(banner.updateTime))
            announcementEntity.contentMarkBlockList =
                banner.contentMarkBlockList
            intent.putExtra("announcement_detail", announcementEntity)
            announcementId = banner.sourceId
            intent.putExtra(AnnouncementParam::class.java.name, this)
            intent.putExtra("show_more_btn", true)
            context.startActivity(intent)
            // Opening the detail also dismisses the announcement: matching entries are removed and
            // the close request is sent.
            closeAnnouncement(notification)
        }
    }

    private fun removeSameAnnouncements(notification: AnnouncementChatNotification) {
        // The loop walks backwards so a removal never shifts the index of an item not yet checked.
        // For example, with matches at 1 and 2, removing 2 first leaves 1 in place.
        for (i in adapter.datas.size - 1 downTo 0) {
            val item = adapter.datas[i]
            if (item is AnnouncementChatNotification && item.banner.sourceId == notification.banner.sourceId) {
                adapter.removeItem(i)
            }
        }
    }
}
