package com.galvonex.im.group

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.event.UserWorkStatusEvent
import com.melvenix.android.util.BusProvider
import com.dornemex.eas.eclite.cache.PersonAvatarFrameItem
import com.dornemex.eas.eclite.commons.store.StoreManager
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds which avatar frames (frame keys: the frame list's md5 plus the frame id) apply to which
 * person (by oid). Keys come from the frame list being saved (cacheOidList), from the
 * PersonAvatarFrameItem table, and per chat (avatarId, the group id) from loadPersonAvatar and
 * loadGroupAvatars. AvatarFrameManager replaces the loader when it resets.
 */
class PersonAvatarLoader {
    // oid -> frame keys
    private val personFrameKeys = ConcurrentHashMap<String, Set<String>>()
    // avatarId (group id) -> oid -> frame keys
    private val groupFrameKeys = ConcurrentHashMap<String, Map<String, Set<String>>>()
    private var meOid: String? = null

    fun initMe(oid: String?) {
        meOid = oid
        if (!TextUtils.isEmpty(oid)) {
            personFrameKeys[oid!!] = queryFrameKeys(oid)
        }
    }

    fun cacheFrameMap(avatarId: String?, avatarFrameMap: Map<String, Set<String>>) {
        if (TextUtils.isEmpty(avatarId)) return
        groupFrameKeys[avatarId!!] = HashMap(avatarFrameMap)
    }

    fun cacheOidList(oidList: List<String>?, frameKey: String) {
        oidList?.forEach { oid ->
            personFrameKeys[oid] = personFrameKeys[oid].orEmpty() + frameKey
        }
    }

    /**
     * The keys cached for the chat avatarId come first, then the keys cached for the person. With
     * remote set (or for the current user), a person not cached yet is read from the table.
     */
    fun getFrameKeys(oid: String?, avatarId: String?, remote: Boolean): Set<String>? {
        if (TextUtils.isEmpty(oid)) return null
        if (!TextUtils.isEmpty(avatarId)) {
            groupFrameKeys[avatarId!!]?.get(oid)?.let { return it }
        }
        personFrameKeys[oid!!]?.let { return it }
        if (!remote && oid != meOid) return null
        val keys = queryFrameKeys(oid)
        personFrameKeys[oid] = keys
        return keys
    }

    /**
     * Runs on the calling thread (PersonLoader's database dispatcher).
     */
    fun loadPersonAvatar(avatarId: String?, person: PersonDetail) {
        val oid = person.oid
        if (TextUtils.isEmpty(avatarId) || TextUtils.isEmpty(oid)) return
        val keys = queryFrameKeys(oid)
        personFrameKeys[oid] = keys
        groupFrameKeys[avatarId!!] = mapOf(oid to keys)
    }

    /**
     * The keys given in flagMap are kept; the other members are read from the table on the
     * database executor. The lists are told to refresh unless the activity is finishing.
     */
    fun loadGroupAvatars(
        activity: FragmentActivity,
        groupId: String?,
        personList: List<PersonDetail>,
        flagMap: Map<String, Set<String>>
    ) {
        if (TextUtils.isEmpty(groupId)) return
        OCDThreadUtils.dbSlowExecutorService.execute {
            val map = HashMap(flagMap)
            for (person in personList) {
                val oid = person.oid
                if (TextUtils.isEmpty(oid) || map.containsKey(oid)) continue
                map[oid] = personFrameKeys[oid] ?: queryFrameKeys(oid).also { personFrameKeys[oid] = it }
            }
            groupFrameKeys[groupId!!] = map
            if (!activity.isFinishing) {
                BusProvider.post(UserWorkStatusEvent())
            }
        }
    }

    fun clear() {
        personFrameKeys.clear()
        groupFrameKeys.clear()
        meOid = null
    }

    private fun queryFrameKeys(oid: String): Set<String> {
        val keys = HashSet<String>()
        try {
            StoreManager.getWritableDb().rawQuery(
                "SELECT frameKey FROM " + PersonAvatarFrameItem.DUMY.storeName + " WHERE oid = ?",
                arrayOf(oid)
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    cursor.getString(0)?.let { keys.add(it) }
                }
            }
        } catch (e: Exception) {
            // The table is dropped and recreated while a new frame list is saved.
            YZJLog.errorWithException("im-avatar-frame", e)
        }
        return keys
    }
}
