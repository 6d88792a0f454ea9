/*
 * Caches, per conversation id, the PersonDetail of the first participant who is not the current
 * user, loading it on a database dispatcher coroutine. enqueueLoad starts at most one job per id,
 * and that job runs fetchPerson, which fills personCache and a second map keyed by the user key.
 * updatePerson uses the second map to pass synced person data to the cached object. When no loads
 * remain, a 300 ms debounced check posts UserWorkStatusEvent. reset bumps a generation counter so
 * that fetches already in flight drop their result, and pause blocks new enqueues until resume.
 */
package com.galvonex.im.group

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.domain.SynPerson
import com.melvenix.android.event.UserWorkStatusEvent
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager
import com.melvenix.android.util.BusProvider
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.cooperation.present.EcoUtils
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PersonLoader {
    // groupId -> 详情
    private val personCache = ConcurrentHashMap<String, PersonDetail>()
    /**
     * Holds the same details, keyed by EcoUtils user key, so updatePerson can find a person by
     * identity instead of by conversation id.
     */
    private val personByEcoKey: ConcurrentHashMap<String, PersonDetail> = ConcurrentHashMap()
    /**
     * Holds one entry per id while its load is running; it blocks duplicate enqueues and shows
     * when every load has finished.
     */
    private val loadingJobs = ConcurrentHashMap<String, Job>()

    /**
     * SupervisorJob keeps one failed load from cancelling the other loads in this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.dbDispatcher + SupervisorJob())

    private var paused = false

    private var checkJob: Job? = null

    /**
     * reset increments this, and fetchPerson drops its result if the value changed during its
     * query.
     */
    @Volatile
    private var generation = 0

    // 防抖映射：只有在无新加入时才推送状态更新
    private fun scheduleStatusCheck() {
        if (personCache.isEmpty()) {
            return
        }
        //还没有所有人名字获取
        if (loadingJobs.isNotEmpty()) {
            return
        }
        // Cancelling the previous post means several completions within 300 ms yield a single
        // event.
        checkJob?.cancel()
        checkJob = scope.launch {
            delay(300)
            BusProvider.post(UserWorkStatusEvent())
        }
    }

    // 拉取人员的真正实现
    private fun fetchPerson(id: String) {
        // 通过真实查询拿到 PersonDetail
        val gen = generation
        var detail: PersonDetail? = null
        val list: List<ComUserIds> = XTMessageDataHelper.loadParticipantIds(id)
        // With no participants, nothing is cached and the id can be fetched again later.
        if (list.isEmpty()) {
            return
        }

        // If every participant is the current user, detail stays null and nothing is cached.
        for (ids in list) {
            if (!Me.get().isCurrentMe(ids)) {
                detail = XTPersonDataHelper.getInstance().findByComUserIds(ids)
                break
            }
        }
        if (detail == null) {
            return
        }
        // reset ran during the query, and writing now would refill caches it had just cleared.
        if (gen != generation) {
            return
        }

        //这里只针对单聊
        if (list.size <= 2) {
            AvatarFrameManager.instance.syncPersonAvatarFrame(id, detail)
        }
        personCache[id] = detail
        cacheByEcoKey(detail)

        loadingJobs.remove(id)
        if (loadingJobs.isEmpty()) {
            scheduleStatusCheck()
        }
    }

    private fun cacheByEcoKey(detail: PersonDetail) {
        val key = EcoUtils.getUserKey(detail.comUserIds)
        if (!TextUtils.isEmpty(key)) {
            // TextUtils.isEmpty returns true for null, so key is non-null here.
            personByEcoKey[key!!] = detail
        }
    }

    fun enqueueLoad(groupId: String) {
        if (TextUtils.isEmpty(groupId)) {
            return
        }
        if (personCache.containsKey(groupId)) {
            return
        }
        if (loadingJobs.containsKey(groupId)) {
            return
        }

        if (paused) {
            return
        }

        // The job starts lazily so it is stored in loadingJobs before it can run, and its finally
        // block then always finds its own entry.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                YZJLog.debug("PersonLoader", "loadPerson start: $groupId")
                fetchPerson(groupId)
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("PersonLoader", "loadPerson error: $groupId", e)
            } finally {
                // This runs after success, an early return, an exception or a cancellation, so the
                // id can be enqueued again.
                loadingJobs.remove(groupId)
                scheduleStatusCheck()
            }
        }
        loadingJobs[groupId] = job
        job.start()
    }

    fun putPerson(groupId: String, personDetail: PersonDetail) {
        personCache[groupId] = personDetail
        cacheByEcoKey(personDetail)
    }

    fun updatePerson(oldPd: SynPerson) {
        val key = EcoUtils.getUserKey(ComUserIds(oldPd.id, oldPd.getOpenId(), oldPd.eid))
        // Only people already cached under the key built from the synced ids are updated.
        if (!TextUtils.isEmpty(key) && personByEcoKey.containsKey(key)) {
            YZJLog.debug(
                "im-person",
                "update personInfo, key = $key, name = ${oldPd.name}"
            )
            personByEcoKey[key]?.let {
                // Both maps hold the same PersonDetail instance, so whatever copySynPerson writes
                // into it shows through both.
                XTPersonDataHelper.copySynPerson(
                    oldPd,
                    it
                )
            }
        }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun reset() {
        // The counter is bumped first, so a fetch already past its query sees the change.
        generation++
        loadingJobs.values.forEach { it.cancel() }
        loadingJobs.clear()
        checkJob?.cancel()
        checkJob = null
        personCache.clear()
        personByEcoKey.clear()
    }

    fun getCachedPerson(groupId: String): PersonDetail? = personCache[groupId]

    /**
     * Entries are matched by the person id in the value, not by the key, and personByEcoKey is
     * left as is. For example, two chats with the same person remove two entries and return 2.
     */
    fun removePersons(personIds: List<String>): Int {
        val iterator = personCache.entries.iterator()
        var count = 0
        val removeIdSet = personIds.toHashSet()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (removeIdSet.contains(entry.value.id)) {
                iterator.remove()
                count++
            }
        }
        return count
    }

    @WorkerThread
    fun getPersonOrLoad(groupId: String): PersonDetail? {
        val cached = getCachedPerson(groupId)
        if (cached != null) return cached

        // 若正在被调度器加载，直接返回 null，由调用方决定是否触发加入
        if (loadingJobs.containsKey(groupId)) {
            return null
        }

        // The fetch runs synchronously on the calling thread. It returns null if no other
        // participant was found or if reset interfered.
        fetchPerson(groupId)
        return personCache[groupId]
    }
}
