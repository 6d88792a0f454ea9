/*
 * Keeps locally stored public-account records in step with the server and copies each account's
 * name, photo, fold, attribute and translated names onto its public group. Each public entry point
 * launches on one shared scope and fetches through syncPubAcc, which also writes the server
 * response into the local person store; any callback is delivered on the main thread. compensate
 * fetches only ids seen in messages but absent locally, while refresh is throttled by a stored
 * timestamp, re-fetches every id seen in messages, prunes stale rows and updates groups. The
 * single-account methods differ in when they call the network and what they fall back to.
 */
package com.galvonex.im.manager

import com.melvenix.android.dao.XTGroupDao
import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.dao.XTPersonDao
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.data.prefs.GlobalPrefs
import com.dornemex.eas.eclite.cache.GroupCacheItem
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.request
import com.galvonex.publicaccounts.requests.PublicAccountInfoRequest
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

/**
 * 公共账号管理器
 *
 * 核心职责：
 * - 全面更新公共账号信息（服务器数据与本地缓存存在差异时，以服务器为准）
 * - 根据公共账号查询对应的公共群组，以及更新群组信息
 */
object PubAccManager {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     */
    private val scope = CoroutineScope(OCDDispatchers.dbDispatcher + SupervisorJob())

    /**
     * 补偿同步
     */
    @JvmStatic
    fun compensate() {
        scope.launch {
            val ids = XTMessageDataHelper.getXtPersonIds()
            if (ids.isNullOrEmpty()) {
                return@launch
            }
            val hit = XTPersonDataHelper.getInstance().getXtPersonIds()
            // Drops ids already stored locally; if the stored lookup yields null, every message id
            // is fetched.
            hit?.run { ids.removeAll(this) }
            if (ids.isNotEmpty()) {
                YZJLog.debug(TAG, "compensatePubAcc missing: $ids")
                syncPubAcc(ids.toList())
            }
        }
    }

    /**
     * 全量刷新
     * @param complete 可选的完成回调，在主线程执行
     */
    @JvmStatic
    fun refresh(delay: Boolean, complete: Runnable?) {
        scope.launch {
            val now = System.currentTimeMillis()
            val before = GlobalPrefs.getPersonFeature().getLong(KEY)
            // 4 小时内不重复刷新
            if (now - before < 4 * 60 * 60 * 1000L) {
                // The callback still runs, on the main thread, when the refresh is skipped, so
                // callers can treat it as plain completion.
                complete?.run {
                    withContext(Dispatchers.Main) {
                        complete.run()
                    }
                }
                return@launch
            }

            // The timestamp is saved before the delay and the fetch, so a failed or empty fetch
            // still blocks the next refresh for four hours.
            GlobalPrefs.getPersonFeature().putLong(KEY, now)

            if (delay) {
                delay(10.seconds)
            }

            val allIds = XTMessageDataHelper.getXtPersonIds() ?: emptySet()
            val hitIds = XTPersonDataHelper.getInstance().getXtPersonIds() ?: emptySet()
            // Union of both sets: once the re-fetch of the ids seen in messages returns data, every
            // stored public account row and every id seen in messages that it did not return is
            // dropped.
            val missIds = hitIds + allIds
            val data = syncPubAcc(allIds.toList())
            val returnedIds = data.map { it.id }.toSet()
            val goneIds = missIds.filter { it !in returnedIds }.toSet()
            // Example: messages {a,b}, stored {b,c}, server returns only a, so b and c are
            // deleted. An empty result, as on a failed request, deletes nothing.
            if (data.isNotEmpty() && goneIds.isNotEmpty()) {
                YZJLog.debug(TAG, "refresh remove: $goneIds")
                XTPersonDao.deleteByPersonIds(goneIds)
            }

            data.forEach {
                // 同步其对应的公共群组
                val groupId = XTGroupDao.getGroupIdsByPersonId(it.id).getOrNull(0) ?: return@forEach
                GroupCacheItem.syncPublicGroup(
                    groupId,
                    it.name, it.photoUrl, it.fold, it.pubAttribute, it.i18nNames
                )
            }
            YZJLog.debug(TAG, "refresh complete: ${data.size}")
            complete?.run {
                withContext(Dispatchers.Main) {
                    complete.run()
                }
            }
        }
    }

    /**
     * 更新某个公共账号
     */
    @JvmStatic
    fun sync(pubId: String, callback: Consumer<PersonDetail?>) {
        scope.launch {
            val list = syncPubAcc(listOf(pubId))
            // When the server returns nothing, the existing local row is handed back instead,
            // which is null if none is stored.
            val entry = list.getOrElse(0) { XTPersonDao.findByPersonId(pubId) }
            withContext(Dispatchers.Main) {
                callback.accept(entry)
            }
        }
    }

    /**
     * 如果某个公共账号不存在则更新
     */
    @JvmStatic
    fun syncIfAbsent(pubId: String, callback: Consumer<PersonDetail?>) {
        scope.launch {
            // A stored row is returned at once with no network call, even if it is out of date.
            XTPersonDao.findByPersonId(pubId)?.let {
                withContext(Dispatchers.Main) {
                    callback.accept(it)
                }
                return@launch
            }
            val list = syncPubAcc(listOf(pubId))
            withContext(Dispatchers.Main) {
                callback.accept(list.getOrNull(0))
            }
        }
    }

    /**
     * 更新群组时同步联动更新其对应的公共账号
     */
    @JvmStatic
    fun updateForPubGroup(pubId: String, group: Group, callback: Consumer<PersonDetail?>) {
        scope.launch {
            val list = syncPubAcc(listOf(pubId))
            // With no server data the group is left untouched and the caller gets null.
            if (list.isEmpty()) {
                withContext(Dispatchers.Main) {
                    callback.accept(null)
                }
                return@launch
            }
            val entry = list[0]
            // The group cache is written only when one of these five fields differs, which avoids
            // needless writes when nothing changed.
            if (
                group.groupName != entry.name
                || group.headerUrl != entry.photoUrl
                || group.fold != entry.fold
                || group.pubAttribute != entry.pubAttribute
                || group.i18nNames != entry.i18nNames
            ) {
                // 数据有差异才更新
                GroupCacheItem.syncPublicGroup(
                    group.groupId,
                    entry.name, entry.photoUrl, entry.fold, entry.pubAttribute, entry.i18nNames
                )
            }
            withContext(Dispatchers.Main) {
                callback.accept(entry)
            }
        }
    }

    // 更新公共账号
    suspend fun syncPubAcc(ids: List<String>): List<PersonDetail> {
        val req = PublicAccountInfoRequest(ids)
        val result = request(req)
        if (result.isSuccess) {
            // Rows the server returns are inserted or overwritten, so server data replaces local
            // copies.
            XTPersonDataHelper.getInstance().insertOrUpdateList(result.result, false)
        } else {
            YZJLog.error(TAG, "syncPubAcc error: ${result.error.errorMessage}")
        }
        // A failed request usually yields an empty list, which callers read as no data rather than
        // as an error.
        return result.result ?: emptyList()
    }

    private const val TAG = "PubAccManager"
    private const val KEY = "public_account_refresh_time"
}
