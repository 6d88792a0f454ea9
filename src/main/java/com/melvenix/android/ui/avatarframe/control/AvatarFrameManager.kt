/*
 * Keeps the avatar-frame configuration for the signed-in user and decides which frame URL applies
 * to a person. refresh parses a JSON snapshot from preferences on a database executor, then either
 * publishes the current state or, at most once per twelve hours unless forced, fetches the frame
 * list and pages each item's person and org range lists. The fetched model is hashed; when the
 * hash differs from the in-memory one, saveModelToDb rebuilds the PersonAvatarFrameItem table,
 * frameModel and memorySwitch. Person matches rely on key sets built from md5 plus item id.
 * frameModel, memorySwitch, currentFrame and initFlag live on the singleton and are shared by
 * lookups, sync calls and the refresh pipeline.
 */
package com.melvenix.android.ui.avatarframe.control

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.melvenix.android.data.prefs.UserGroupPrefs
import com.melvenix.android.event.UserWorkStatusEvent
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.image.ImageLoaderUtils
import com.melvenix.android.ui.avatarframe.model.AvatarFrameModel
import com.melvenix.android.ui.avatarframe.request.AvatarFrameRangeRequest
import com.melvenix.android.ui.avatarframe.request.AvatarFrameRequest
import com.melvenix.android.ui.homeskin.utils.SkinUtil
import com.melvenix.android.util.BusProvider
import com.dornemex.eas.eclite.cache.PersonAvatarFrameItem
import com.dornemex.eas.eclite.commons.store.StoreManager
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent
import com.galvonex.common.util.EncryptUtils
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.im.group.PersonAvatarLoader
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.oppobiz.file.validity.FileValidHelper
import com.galvonex.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable

/**
 * 个人动态头像数据处理类
 */
class AvatarFrameManager {
    /**
     * Items stay in server order with sortId set to their index; it is replaced wholesale by
     * saveModelToDb or by the cache parse in loadCachedModel, and is read by both matchers.
     */
    private var frameModel: AvatarFrameModel? = null
    /**
     * Gates the timing and per-item debug logging.
     */
    private var debug = false
    private var startTime: Long? = null
    private var avatarLoader: PersonAvatarLoader = PersonAvatarLoader()
    /**
     * Holds the subscription created when a frame-list response arrives.
     */
    private var disposables = CompositeDisposable()
    /**
     * Result of the last model rebuild: true only when an item was kept and the skin setting was
     * on. When false, the cached JSON is not parsed, sendAvatarEvent stops early and frames for
     * other people are not resolved.
     */
    private var memorySwitch = true
    /**
     * Becomes true on the first sendAvatarEvent; until then the sync methods load frame data
     * without checking canUseFrame.
     */
    private var initFlag = false
    /**
     * Frame resolved for the current user; canUseFrame requires its URL to be non-empty.
     */
    private var currentFrame: AvatarFrameModel.AvatarFrameItem? = null

    companion object {
        val instance: AvatarFrameManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AvatarFrameManager()
        }
    }

    /**
     * Stores the time that shouldFetch measures the twelve-hour interval from.
     */
    private fun markFetchSuccess() {
        val current = NetWorkManager.getInstance().currentTime
        UserGroupPrefs.getInstance().avatarFrameFetchSucTime = current
        YZJLog.debug("im-avatar-frame", "mark fetch success time=$current")
    }

    fun saveAvatarFrameMap(avatarId: String?, avatarFrameMap: Map<String, Set<String>>) {
        avatarLoader.cacheFrameMap(avatarId, avatarFrameMap)
    }

    /**
     * A fresh loader replaces the cleared one. firstCheck is reset, so the next checkOrgFlagAndRefreshMeAvatar
     * call again only marks.
     */
    fun reset() {
        frameModel = null
        avatarLoader.clear()
        avatarLoader = PersonAvatarLoader()
        // Back to true so the next loadCachedModel parses the cached snapshot again.
        memorySwitch = true
        initFlag = false
        currentFrame = null
        // With firstCheck false again, the next checkOrgFlagAndRefreshMeAvatar call only sets the flag and
        // returns.
        firstCheck = false
    }

    /**
     * Local lookup: no avatar id, and remote is false when asking the loader for keys.
     */
    fun getAvatarUrl(person: PersonDetail?) = resolveAvatarUrl(person, null, false)

    fun getAvatarUrlWithId(person: PersonDetail?, avatarId: String?): String? {
        return resolveAvatarUrl(person, avatarId, false)
    }

    fun resolveAvatarUrl(person: PersonDetail?, avatarId: String?, remote: Boolean): String? {
        return findFrameItem(person, avatarId, remote)?.url
    }

    /**
     * Returns the org match, the person match or the higher-priority of the two. A person match
     * needs an effective item whose md5 + id key is in the loader's key set for that oid and
     * avatar id.
     */
    private fun findFrameItem(person: PersonDetail?, avatarId: String?, remote: Boolean): AvatarFrameModel.AvatarFrameItem? {
        if (null == person) return null
        // The current user is exempt so that sendAvatarEvent and checkOrgFlagAndRefreshMeAvatar
        // can compute currentFrame while it is still empty.
        if (person.oid != Me.get().oId && !canUseFrame()) return null
        if (debug) startTime = System.currentTimeMillis()
        val orgFlagItem = matchOrgFrame(person)
        val personFlagKeys = avatarLoader.getFrameKeys(
            person.oid,
            avatarId,
            remote
        )
        val personFlagItem = matchPersonFrame(personFlagKeys)
        if (person.oid == Me.get().oId) {
            val serverTimeForFile = NetWorkManager.getInstance().serverTime
            val effectiveItems = frameModel?.items.orEmpty().count { isEffective(it) }
            YZJLog.debug(
                "im-avatar-frame",
                "matchMe orgUrl=${orgFlagItem?.url} orgId=${orgFlagItem?.id} personUrl=${personFlagItem?.url} personId=${personFlagItem?.id} " +
                    "orgIdPath=${person.orgIdPath} effectiveItems=$effectiveItems serverTimeForFile=$serverTimeForFile memSwitch=$memorySwitch prefsSwitch=${UserGroupPrefs.getInstance().isAvatarFrameSwitch}"
            )
        }
        if (debug) {
            startTime = System.currentTimeMillis()
            YZJLog.debug("im-avatar-frame", "getAvatarFrameUrl time = ${System.currentTimeMillis() - startTime!!}")
        }
        // A lower sortId wins and a tie goes to the person match. Org 3 and person 1 gives person;
        // 2 and 2 gives person; 1 and 4 gives org.
        return when {
            null == orgFlagItem -> personFlagItem
            null == personFlagItem -> orgFlagItem
            else -> {
                if (orgFlagItem.sortId >= personFlagItem.sortId) personFlagItem else orgFlagItem
            }
        }
    }

    /**
     * Lets Java callers use refresh() without the argument.
     */
    @JvmOverloads
    fun refresh(forceLoad: Boolean = false) = initFromDb(forceLoad)

    private fun initFromDb(forceLoad: Boolean) {
        RxUtils.subscribeOnService(
            ObservableOnSubscribe<Any> { e -> loadCachedModel(forceLoad, e) },
            OCDThreadUtils.dbSlowExecutorService
        )
    }

    /**
     * Both bounds are strict and use server time. With start 100 and end 200, time 150 is
     * effective, while 100 and 200 are not.
     */
    private fun isEffective(item: AvatarFrameModel.AvatarFrameItem): Boolean {
        val currentTime = NetWorkManager.getInstance().serverTime
        return item.effectiveEndTime > currentTime && item.effectiveStartTime < currentTime
    }

    /**
     * Returns FileValidHelper.isFileNotValidOrExpired with start 0 and the item's end time;
     * addEffectiveItem keeps the item only when this is true.
     */
    private fun isNotExpired(item: AvatarFrameModel.AvatarFrameItem): Boolean {
        return FileValidHelper.isFileNotValidOrExpired(0, item.effectiveEndTime)
    }

    /**
     * Returns true when the item was kept. model.items must already be non-null, which
     * saveModelToDb ensures.
     */
    private fun addEffectiveItem(model: AvatarFrameModel, item: AvatarFrameModel.AvatarFrameItem, md5: String): Boolean {
        return if (isNotExpired(item)) {
            // 未过期
            if (debug) {
                YZJLog.debug("im-avatar-frame", "未过期 item = ${JSON.toJSONString(item)}")
            }
            if ((item.oidList?.size ?: 0) > 0) {
                // The md5 + id key is what matchPersonFrame looks for, so keys written under an
                // older model hash no longer match items of a new one.
                PersonAvatarFrameItem.insertsPersonAvatarFrame(item.oidList, md5 + item.id)
                avatarLoader.cacheOidList(item.oidList, md5 + item.id)
                // The person list now lives in the table and the loader cache. It is dropped from
                // the item so the snapshot written to preferences does not carry it.
                item.oidList = null
            }
            // Snapshot of effectiveness at rebuild time; checkOrgFlagAndRefreshMeAvatar compares
            // it with the current value to detect a start or end time being crossed.
            item.effective = isEffective(item)
            model.items!!.add(item)
            true
        } else {
            if (debug) {
                YZJLog.debug("im-avatar-frame", "未过期 item = ${JSON.toJSONString(item)}")
            }
            false
        }
    }

    fun syncGroupAvatarFrames(
        activity: FragmentActivity,
        group: Group,
        personList: List<PersonDetail>,
        flagMap: Map<String, Set<String>>
    ) {
        // Frame data is loaded for the group's members unless the first event has already been
        // sent and frames are unusable.
        if (initFlag && !canUseFrame()) return
        avatarLoader.loadGroupAvatars(activity, group.groupId, personList, flagMap)
    }

    fun syncPersonAvatarFrame(oid: String?, pt: PersonDetail) {
        if (initFlag && !canUseFrame()) return
        avatarLoader.loadPersonAvatar(oid, pt)
    }

    /**
     * 检查「我」的可用头像框是否变化了，首次调用只做标记
     */
    private var firstCheck = false
    fun checkOrgFlagAndRefreshMeAvatar() {
        if (!firstCheck) {
            firstCheck = true
            return
        }
        val manager = instance
        var change = false
        // Compared by id only, so a different item object with the same id counts as no change.
        val item = manager.findFrameItem(Me.get().me, null, false)
        if (item?.id != currentFrame?.id) {
            currentFrame = item
            change = true
        }
        // 检查有没有头像框到期
        if (!change) {
            // For example, an item saved as not effective whose start time has since passed now
            // differs from its snapshot and triggers a notification.
            frameModel?.items?.forEach {
                if (!change && it.effective != isEffective(it)) {
                    change = true
                }
            }
        }
        if (change) {
            notifyAvatarUpdate()
            BusProvider.post(AvatarChangeEvent())
            BusProvider.post(UserWorkStatusEvent())
        }
    }

    private fun canUseFrame(): Boolean {
        if (TextUtils.isEmpty(currentFrame?.url)) return false
        return memorySwitch
    }

    /**
     * Scans items in list order and returns the first effective one whose md5 + id is in the key
     * set; md5 is frameModel's via apply.
     */
    private fun matchPersonFrame(personFlagKeys: Set<String>?): AvatarFrameModel.AvatarFrameItem? {
        if (personFlagKeys.isNullOrEmpty()) return null
        frameModel?.apply {
            items?.forEach {
                if (isEffective(it)) {
                    if (personFlagKeys.contains(md5 + it.id)) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * First effective item in list order with any org flag id that occurs as a substring of the
     * person's orgIdPath; for example, path "10/20/30" contains flag "20". A null path never
     * matches.
     */
    private fun matchOrgFrame(person: PersonDetail): AvatarFrameModel.AvatarFrameItem? {
        frameModel?.apply {
            for (item in items.orEmpty()) {
                if (isEffective(item)) {
                    val iterator = item.orgFlagIdList.orEmpty().iterator()
                    while (iterator.hasNext()) {
                        val oidPath = iterator.next()
                        if (person.orgIdPath?.contains(oidPath) == true) return item
                    }
                }
            }
        }
        return null
    }

    /**
     * Pushes an "updateAvatar" event over the Flutter channel with the photo URL at spec 180 and
     * the current frame URL, which is null when no frame matched.
     */
    private fun notifyAvatarUpdate() {
        val map = HashMap<String, Any?>()
        map["photoUrl"] = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180)
        map["adHeaderUrl"] = currentFrame?.url
        YZJLog.debug("im-avatar-frame", "updateAvatar adHeaderUrl=${currentFrame?.url}")
        ChannelManager.getInstance().sendDataEvent("updateAvatar", map)
    }

    /**
     * Runs at the end of every path through the refresh pipeline except a failed request. It marks
     * initialisation, then, if frames are enabled, registers the user with the loader, resolves
     * currentFrame and notifies the Flutter channel and bus listeners.
     */
    private fun sendAvatarEvent() {
        initFlag = true
        val prefsSwitch = UserGroupPrefs.getInstance().isAvatarFrameSwitch
        val me = Me.get().me
        if (!memorySwitch) {
            YZJLog.debug(
                "im-avatar-frame",
                "sendEvent abort memSwitch=false prefsSwitch=$prefsSwitch meOid=${Me.get().oId} orgIdPath=${me?.orgIdPath}"
            )
            return
        }
        // The loader learns the current user's oid before findFrameItem asks it for key sets.
        avatarLoader.initMe(Me.get().oId)
        currentFrame = instance.findFrameItem(me, null, false)
        YZJLog.debug(
            "im-avatar-frame",
            "sendEvent memSwitch=$memorySwitch prefsSwitch=$prefsSwitch meOid=${Me.get().oId} orgIdPath=${me?.orgIdPath} " +
                    "meFrameId=${currentFrame?.id} meFrameUrl=${currentFrame?.url} cacheItems=${frameModel?.items?.size ?: 0}"
        )
        notifyAvatarUpdate()
        BusProvider.post(AvatarChangeEvent())
        BusProvider.post(UserWorkStatusEvent())
    }

    /**
     * On success, the range pages are fetched on the slow HTTP scheduler, and the hash and rebuild
     * run on the slow DB scheduler. On failure, only a log line is written and no event is sent.
     */
    private fun requestAvatarFrames() {
        val request = AvatarFrameRequest(object : Response.Listener<AvatarFrameModel>() {
            override fun onSuccess(avatarFrameModel: AvatarFrameModel?) {
                YZJLog.debug("im-avatar-frame", "response: ${avatarFrameModel?.toString()}")
                Observable.create<Unit> {
                    buildFrameItems(avatarFrameModel, it)
                }.flatMap {
                    YZJLog.debugDefault("im-avatar-frame next model:model$avatarFrameModel")
                    Observable.just(Unit)
                }.subscribeOn(OCDSchedulers.slowHttpScheduler).observeOn(OCDSchedulers.slowDbScheduler).subscribe(
                    { finishModel(avatarFrameModel, it) },
                    { handleError(it) }
                ).also {
                    disposables.add(it)
                }
            }

            override fun onFail(e: NetworkException?) {
                YZJLog.error("im-avatar-frame", e?.toString())
            }
        })
        NetManager.getInstance().enqueue(request)
    }

    /**
     * For each item with an id, it blocks while it pages the PERSON and then the ORG range lists
     * into that item. It then emits once and completes, so the downstream step runs exactly once.
     */
    private fun buildFrameItems(model: AvatarFrameModel?, it: ObservableEmitter<Unit>) {
        YZJLog.debugDefault("im-avatar-frame first")
        model?.items.orEmpty().forEach { item ->
            val id = item.id
            if (id.isNullOrEmpty()) {
                return@forEach
            }
            loadRange(id, "PERSON", 1, item)
            loadRange(id, "ORG", 1, item)
        }
        it.onNext(Unit)
        it.onComplete()
    }

    private fun handleError(throwable: Throwable?) {
        if (throwable is Exception) {
            YZJLog.errorWithException("im-avatar-frame", throwable)
        } else {
            YZJLog.error("im-avatar-frame", throwable?.toString())
        }
    }

    /**
     * The hash covers the model text after the range lists are added, so a change in who is in
     * range also changes md5. A null digest is stored as an empty string.
     */
    private fun finishModel(model: AvatarFrameModel?, it: Unit) {
        YZJLog.error("im-avatar-frame finish", model?.toString())
        markFetchSuccess()
        model.apply {
            this?.md5 = EncryptUtils.md5(this.toString()) ?: ""
        }
        parseAvatarFrameModel(model)
    }

    /**
     * 43200000 ms is twelve hours. With a last success of 0 it fetches; if eleven hours have
     * passed since the last success, it skips.
     */
    private fun shouldFetch(forceLoad: Boolean): Boolean {
        if (forceLoad) return true
        val now = NetWorkManager.getInstance().currentTime
        val last = UserGroupPrefs.getInstance().avatarFrameFetchSucTime
        YZJLog.debug("im-avatar-frame", "shouldFetch current=$now lastSuc=$last")
        // 12 小时内不重复请求
        return now - last >= 43200000L
    }

    /**
     * Fetches one page synchronously and appends its results to the item's oidList or
     * orgFlagIdList, creating the list when null. It then recurses while page < totalPages; for
     * example, totalPages 3 loads pages 1, 2 and 3. A null response defaults totalPages to 1, so
     * paging stops.
     */
    private fun loadRange(
        avatarId: String,
        type: String,
        page: Int,
        item: AvatarFrameModel.AvatarFrameItem?
    ) {
        val request = AvatarFrameRangeRequest(null)
        request.setParams(avatarId, type, page)
        val response = NetManager.getInstance().executeSync(request)
        val rangeModel = response?.result
        YZJLog.debugDefault("im-avatar-frame after rangeModel:$rangeModel  ,  avatarId:$avatarId, rangeType:$type")
        val size = rangeModel?.item?.result?.size?:0
        if(size > 0){
            try{
                YZJLog.debugDefault("im-avatar-frame after rangeType:$type ,  avatarId:$avatarId")
                if (type == "PERSON") {
                    val oIdList = rangeModel?.item?.result
                    if (oIdList != null) {
                        // The elvis expression only creates the list when it is null, so lists
                        // from earlier pages keep their entries.
                        item?.oidList ?: run {
                            item?.oidList = ArrayList<String>()
                        }
                        item?.oidList?.addAll(oIdList)
                    }
                }
                YZJLog.debugDefault("im-avatar-frame after oidList:${item?.oidList?.size} ,  avatarId:$avatarId")
                if (type == "ORG") {
                    val orgFlagIdList = rangeModel?.item?.result
                    if (orgFlagIdList != null) {
                        item?.orgFlagIdList ?: run {
                            item?.orgFlagIdList = ArrayList<String>()
                        }
                        item?.orgFlagIdList?.addAll(orgFlagIdList)
                    }
                    YZJLog.debugDefault("im-avatar-frame after orgFlagIdList:${item?.orgFlagIdList?.size} ,  avatarId:$avatarId")
                }
            } catch (e:Exception){
                YZJLog.errorWithException("im-avatar-frame", e)
            }
        }

        val totalPages = rangeModel?.item?.totalPages ?: 1
        if (page < totalPages) {
            loadRange(avatarId, type, page + 1, item)
        }
    }

    private fun loadCachedModel(forceLoad: Boolean, e: ObservableEmitter<Any>) {
        val prefs = UserGroupPrefs.getInstance()
        val snapshotSwitch = prefs.isAvatarFrameSwitch
        val cachedData = prefs.avatarFrameData
        YZJLog.debug(
            "im-avatar-frame",
            "initDb start forceLoad=$forceLoad memSwitch=$memorySwitch prefsSwitch=$snapshotSwitch initFlag=$initFlag " +
                "dataLen=${cachedData?.length ?: 0} lastSuc=${prefs.avatarFrameFetchSucTime} meOid=${Me.get().oId}"
        )
        // When frames are disabled, the previous frameModel is kept rather than re-read from
        // preferences.
        if (memorySwitch) {
            try {
                frameModel = JSON.parseObject(cachedData, AvatarFrameModel::class.java)
            } catch (e: Exception) {
                // A snapshot that cannot be parsed leaves no model, so matches fail until a
                // rebuild succeeds.
                frameModel = null
                YZJLog.error("im-avatar-frame", "init 解析失败")
            }
        }
        val cacheItems = frameModel?.items.orEmpty()
        val cacheItemsWithOrg = cacheItems.count {
            !it.orgFlagIdList.isNullOrEmpty()
        }
        YZJLog.debug(
            "im-avatar-frame",
            "initDb cache items=${cacheItems.size} withOrgList=$cacheItemsWithOrg md5=${frameModel?.md5}"
        )
        // Within the interval, the cached state is published instead of requesting the frame list.
        if (!shouldFetch(forceLoad)) {
            YZJLog.debug("im-avatar-frame", "skip fetch avatar frame, within interval, initFlag=$initFlag")
            sendAvatarEvent()
            return
        }
        YZJLog.debug("im-avatar-frame", "fetch avatar frame send request. forceLoad=$forceLoad")
        requestAvatarFrames()
    }

    fun parseAvatarFrameModel(model: AvatarFrameModel?) {
        // The model is rebuilt only when its hash differs from the in-memory model. With a null
        // model or the same hash, the existing state is published again.
        if (model != null && model.md5 != frameModel?.md5) {
            RxUtils.subscribeOnService(
                ObservableOnSubscribe<Any> { e -> saveModelToDb(model, e) },
                OCDThreadUtils.dbSlowExecutorService
            )
        } else {
            YZJLog.debug("im-avatar-frame", "parseAvatarFrameModel md5 is same")
            sendAvatarEvent()
        }
    }

    private fun saveModelToDb(model: AvatarFrameModel, e: ObservableEmitter<Any>) {
        val start = System.currentTimeMillis()
        // The class lock serialises rebuilds, so two of them cannot interleave drop, create and
        // insert on the table.
        synchronized(AvatarFrameManager::class.java) {
            try {
                // Failure here, for example when the table does not exist, is logged and the table
                // is still created below.
                StoreManager.getWritableDb().execSQL("drop Table PersonAvatarFrameItem")
            } catch (ex: Exception) {
                YZJLog.errorWithException("im-avatar-frame", ex)
            }
            //建表及创建索引
            StoreManager.createTableAndIndexes(StoreManager.getWritableDb(), PersonAvatarFrameItem.DUMY)
            var switchOn = false
            val temModel: AvatarFrameModel = AvatarFrameModel().apply {
                if ((model.items?.size ?: 0) > 0) {
                    items = ArrayList()
                    try {
                        var index = 0
                        for (it in model.items!!) {
                            // The index becomes sortId, the priority used when an org match and a
                            // person match compete.
                            it.sortId = index++
                            switchOn = addEffectiveItem(this, it, model.md5!!) || switchOn
                        }
                        // Frames stay enabled only if an item was kept and the skin setting is on.
                        switchOn = switchOn && SkinUtil.isSkinSettingOn()
                    } catch (ex: Exception) {
                        YZJLog.errorWithException("im-avatar-frame", ex)
                    }
                }
                this.md5 = model.md5
            }
            if (debug) {
                YZJLog.debug("im-avatar-frame", "temModel = $temModel")
            }
            frameModel = temModel
            // instance is this singleton, so this also sets the switch read by canUseFrame and
            // loadCachedModel.
            instance.memorySwitch = switchOn
            val skinSetting = SkinUtil.isSkinSettingOn()
            YZJLog.debug(
                "im-avatar-frame",
                "parse done switch=$switchOn skinSetting=$skinSetting items=${temModel.items?.size ?: 0} orgListItems=${temModel.items?.count { !it.orgFlagIdList.isNullOrEmpty() } ?: 0} md5=${temModel.md5}"
            )
            // The snapshot is written only when frames are enabled. Otherwise the previous JSON
            // stays in preferences, but the false switch stops loadCachedModel from parsing it.
            if (switchOn) {
                UserGroupPrefs.getInstance().avatarFrameData = temModel.toString()
            }
            UserGroupPrefs.getInstance().isAvatarFrameSwitch = switchOn
            sendAvatarEvent()
        }
        YZJLog.debug("im-personAvatarFrame", "time = ${System.currentTimeMillis() - start}")
    }
}
