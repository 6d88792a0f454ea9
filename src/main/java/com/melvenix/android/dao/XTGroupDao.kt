/*
 * Returns the ids of every cached group in which the given person is a participant, by joining
 * groups to participants on groupId.
 */
package com.melvenix.android.dao

import com.dornemex.eas.eclite.commons.store.StoreManager

object XTGroupDao {
    @JvmStatic
    fun getGroupIdsByPersonId(personId: String): List<String> {
        val sql = """select g.groupId from GroupCacheItem g, ParticipantCacheItem p
WHERE g.groupId = p.groupId and p.personId = ?"""
        val db = StoreManager.getWritableDb()
        val cursor = db.rawQuery(sql, arrayOf(personId))
        val ret = mutableListOf<String>()
        // use closes the cursor even if reading throws, and a missing groupId column adds ""
        // entries.
        cursor.use {
            while (cursor.moveToNext()) {
                ret.add(cursor.getStringOrDefault("groupId"))
            }
        }
        return ret
    }
}
