/*
 * Clears unread counts for groups and public-account sessions, and fills in missing group and
 * participant data from the server. Everything runs on one shared coroutine scope. Mark-read calls
 * the server first; only on success does it zero the local unread count, update the group row and
 * message cache, and post an unread-changed event on the database dispatcher. Participant sync
 * first refetches group info when the participant list is empty or the name or header URL is
 * blank. It then collects participants lacking a name or jobNo and fetches them in batches of 100
 * through one of two request types. If any person was saved, it refills the group's participants.
 * Callbacks, where given, are delivered on the main dispatcher.
 */
package com.galvonex.im.manager

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.event.UnreadChangedEvent
import com.melvenix.android.util.BusProvider
import com.dornemex.eas.eclite.cache.MsgCacheItem
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.RelatedPerson
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.chat.event.UpdateGroupNameEvent
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.request
import com.galvonex.request.GroupInfoRequest
import com.galvonex.request.contact.GetUsersByEidAndOpenIdRequest
import com.galvonex.request.contact.GetUsersByPersonIdsRequest
import com.galvonex.request.group.GroupMarkReadRequest
import com.galvonex.utils.GroupUtils

import java.util.ArrayList
import java.util.function.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Group business logic manager.
 * Uses OCDDispatchers for database operations.
 *
 * Responsibilities:
 * - Mark group/public-account as read
 * - Sync group participant info
 * - Group name/icon change + broadcast
 */
object GroupManager {

    private const val TAG = "GroupManager"
    /**
     * SupervisorJob keeps one failing launched job from cancelling the scope, so later calls can
     * still launch on it.
     */
    private val scope = CoroutineScope(OCDDispatchers.defaultDispatcher + SupervisorJob())

    /**
     * Mark a group as read (clear unread count).
     */
    @JvmStatic
    fun markRead(group: Group, dataHelper: XTMessageDataHelper) {
        // Checks only the in-memory group, not the database, and skips the network call when
        // nothing is unread.
        if (group.unreadCount == 0) return
        scope.launch {
            val groupId = group.groupId
            val result = request(GroupMarkReadRequest(groupId))
            if (result.isSuccess) {
                // Set before the database write so that updateGroup persists the zero count.
                group.unreadCount = 0
                withContext(OCDDispatchers.dbDispatcher) {
                    dataHelper.updateGroup(group)
                    MsgCacheItem.markAllAsRead(group.groupId)
                    BusProvider.post(UnreadChangedEvent())
                }
            }
        }
    }

    /** Mark public account as read. */
    @JvmStatic
    fun markPublicAccountRead(pubId: String, dataHelper: XTMessageDataHelper) {
        val myId = Me.get().id!!
        // Example: with my id "u1", pubId "p9" becomes "XT-u1-p9"; a pubId that already contains
        // "u1" is passed through unchanged.
        val actualGroupId = if (!pubId.contains(myId)) "XT-$myId-$pubId" else pubId
        markRead(actualGroupId, dataHelper)
    }

    /**
     * Async mark-as-read with completion callback.
     * Uses dbDispatcher for DB query.
     */
    @JvmStatic
    @JvmOverloads
    fun markRead(groupId: String, dataHelper: XTMessageDataHelper, callback: Consumer<Boolean>? = null) {
        scope.launch {
            val group = withContext(OCDDispatchers.dbDispatcher) {
                dataHelper.findGroupById(groupId)
            }
            // Only a group found locally with zero unread returns early with true; a group missing
            // from the database (null) still goes to the server.
            if (group != null && group.unreadCount == 0) {
                callback?.let { withContext(Dispatchers.Main) { it.accept(true) } }
                return@launch
            }
            val result = request(GroupMarkReadRequest(groupId))
            if (!result.isSuccess) {
                callback?.let { withContext(Dispatchers.Main) { it.accept(false) } }
                return@launch
            }
            withContext(OCDDispatchers.dbDispatcher) {
                // When the group was not found locally there is no row to update, but the message
                // cache is still marked read and the event is still posted.
                group?.let { it.unreadCount = 0; dataHelper.updateGroup(it) }
                MsgCacheItem.markAllAsRead(groupId)
                BusProvider.post(UnreadChangedEvent())
            }
            // Success is reported only after the database work has finished.
            callback?.let { withContext(Dispatchers.Main) { it.accept(true) } }
        }
    }

    /**
     * Tries to sync group and participant info for a given group. The invocation
     * does nothing if the participant list or group id is missing; participants
     * that already have names and jobNo are skipped.
     */
    @JvmStatic
    fun syncGroupAndParticipant(group: Group) {
        scope.launch {
            innerSyncGroupAndParticipant(group)
        }
    }

    /**
     * Reads the group from the database and runs the participant sync on it if found. It then
     * hands the possibly-null group to the callback on the main thread. The callback therefore
     * runs only after the sync has completed or failed.
     */
    @JvmStatic
    fun loadAndSyncGroup(groupId: String, callback: Consumer<Group?>) {
        scope.launch {
            val group = withContext(OCDDispatchers.dbDispatcher) {
                XTMessageDataHelper.findGroup(groupId, "")
            }
            group?.also {
                innerSyncGroupAndParticipant(it)
            }
            withContext(Dispatchers.Main) {
                callback.accept(group)
            }
        }
    }

    /**
     * Runs inside the caller's coroutine rather than launching its own. Any exception is caught
     * and logged here, so callers never see a failure. It does nothing when the participant list
     * is null or the groupId is null or empty.
     */
    suspend fun innerSyncGroupAndParticipant(group: Group) {
        val paticipant = group.paticipant ?: return
        if (group.groupId.isNullOrEmpty()) {
            return
        }
        try {
            // The refetched group is only broadcast and stored by syncParticipantEmpty; the local
            // paticipant list is not replaced, so an empty list still returns at the next check.
            if (paticipant.isEmpty() || group.groupName.isNullOrEmpty() || group.headerUrl.isNullOrEmpty()) {
                syncParticipantEmpty(group.groupId)?.run {
                    BusProvider.getBus().post(UpdateGroupNameEvent(this))
                }
            }
            if (paticipant.isEmpty()) {
                return
            }
            val ids = ArrayList<String>()
            val persons = ArrayList<PersonDetail>()
            for (person in paticipant) {
                // Null entries and entries with a null id are skipped, and entries that already
                // have both a name and a jobNo need no fetch.
                val id = person?.id ?: continue
                if (!person.name.isNullOrEmpty()
                    && !person.jobNo.isNullOrEmpty()
                ) {
                    continue
                }
                ids.add(id)
                persons.add(person)
            }
            YZJLog.debug(TAG, "syncParticipant, missing ids = ${ids.size}")
            if (ids.isEmpty()) {
                return
            }
            // Sync in batches of 100
            val idChunks = ids.chunked(100)
            // ids and persons are appended in the same step, so their chunks line up index by
            // index. For example, 250 incomplete participants give batches of 100, 100 and 50.
            val personChunks = persons.chunked(100)
            var syncedCount = 0
            for (index in idChunks.indices) {
                // A failed batch adds 0 and the remaining batches still run.
                syncedCount += syncParticipants(group, idChunks[index], personChunks[index])
            }
            // The group's participants are re-read from the database only when at least one person
            // was saved.
            if (syncedCount > 0) {
                withContext(OCDDispatchers.dbDispatcher) {
                    XTMessageDataHelper.fillParticipants(group)
                }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "syncParticipant error: ${e.message}", e)
        }
    }

    /**
     * Sync participants with missing name/jobNo fields.
     * For groups where GroupUtils.hasKdSuffix is true, calls GetUsersByEidAndOpenIdRequest.
     * Otherwise calls GetUsersByPersonIdsRequest.
     */
    private suspend fun syncParticipants(group: Group, ids: List<String>, persons: List<PersonDetail>): Int {
        return try {
            // hasKdSuffix on the groupId picks the request: matching groups send each person's id,
            // eid and openId, and all others send only the ids.
            if (GroupUtils.hasKdSuffix(group.groupId)) {
                syncExtParticipants(persons)
            } else{
                syncInnerParticipants(ids)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "syncParticipants error: ${e.message}", e)
            0
        }
    }

    /**
     * Sync internal (non-external) participants via GetUsersByPersonIdsRequest.
     * Returns the number of persons saved to the DB.
     */
    private suspend fun syncInnerParticipants(ids: List<String>): Int {
        try {
            val request = GetUsersByPersonIdsRequest(ids)
            val result = request(request)
            if (!result.isSuccess) {
                YZJLog.error(TAG, "syncInnerParticipants failed: ${result.error.errorMessage}")
                return 0
            }

            // A null result, a null list or an empty list returns 0, so nothing is written and the
            // caller does not count this batch.
            val persons = result.result?.list ?: return 0
            if (persons.isEmpty()) return 0

            val contentValues = persons.map { it.toCotentValues(true) }
            withContext(OCDDispatchers.dbDispatcher) {
                // Same bulk update as the external path except that the third flag is false here.
                XTPersonDataHelper.getInstance().bulkUpdatePersons(contentValues, true, false, true)
            }
            // The count returned is the number of persons the server sent back, which may differ
            // from the number of ids requested.
            return contentValues.size
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "syncInnerParticipants error: ${e.message}", e)
            return 0
        }
    }

    /**
     * Sync external participants via GetUsersByEidAndOpenIdRequest.
     * Returns the number of persons saved to the DB.
     */
    private suspend fun syncExtParticipants(persons: List<PersonDetail>): Int {
        try {
            val relatedPersons = ArrayList<RelatedPerson>()
            // Each person becomes a RelatedPerson carrying its id, eid and openId, in the same
            // order as the input batch.
            persons.forEach { person -> RelatedPerson().apply {
                    personId = person.id
                    eid = person.eid
                    openId = person.openId
            }.also {
                relatedPersons.add(it)
            } }
            
            val request = GetUsersByEidAndOpenIdRequest().apply {
                setPersonParams(relatedPersons)
            }
            val result = request(request)
            if (!result.isSuccess) {
                YZJLog.error(TAG, "syncExtParticipants failed: ${result.error.errorMessage}")
                return 0
            }

            val list = result.result?.data ?: return 0
            if (list.isEmpty()) return 0

            val contentValues = list.map { it.toCotentValues(true) }
            withContext(OCDDispatchers.dbDispatcher) {
                // Same bulk update as the internal path except that the third flag is true here.
                XTPersonDataHelper.getInstance().bulkUpdatePersons(contentValues, true, true, true)
            }
            return contentValues.size
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "syncExtParticipants error: ${e.message}", e)
            return 0
        }
    }

    /**
     * Sync empty participants for a group via GroupInfoRequest.
     * Returns updated Group or null on failure.
     */
    private suspend fun syncParticipantEmpty(groupId: String): Group? {
        try {
            YZJLog.debug(TAG,"syncParticipantEmpty $groupId")
            val request = GroupInfoRequest(groupId)
            val result = request(request)
            if (!result.isSuccess) {
                YZJLog.error(TAG, "syncParticipantEmpty failed: ${result.error.errorMessage}")
                return null
            }

            val group = result.result ?: return null

            group.newParticipantIds = result.result?.newParticipantIds

            withContext(OCDDispatchers.dbDispatcher) {
                // The group is written through a helper built with 0 and, for external groups,
                // also through one built with 4. It is then bulk-upserted through the first helper
                // with true. All of this happens on the database dispatcher before the group is
                // returned to the caller for broadcasting.
                val helper = XTMessageDataHelper(MelvenixApplication.getContext(), 0, null)
                helper.upsertGroup(group)

                if (group.isExtGroup) {
                    val extHelper = XTMessageDataHelper(MelvenixApplication.getContext(), 4, null)
                    extHelper.upsertGroup(group)
                }
                helper.bulkUpsertGroups(listOf(group), true)
            }
            return group
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "syncParticipantEmpty error: ${e.message}", e)
            return null
        }
    }

}
