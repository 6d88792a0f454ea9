/*
 * Reads and updates rows of bpm_card, keyed by card id and message id, either fetching slim
 * metadata projections or flagging rows for refresh.
 */
package com.galvonex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvonex.database.entity.BpmCard
import com.galvonex.database.entity.BpmCardIdMeta
import com.galvonex.database.entity.BpmCardMeta

@Dao
interface BpmCardDao {

    /**
     * REPLACE removes any row whose key conflicts and writes this card in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bpmCard: BpmCard)

    @Query("select msgId, cardId, interfaceVersion from bpm_card where cardId in (:cardIds)")
    fun findIdMetaByCardIds(cardIds: List<String>): List<BpmCardIdMeta>

    /**
     * Room expands :cardIds into one bound parameter per element; an empty list matches no rows.
     */
    @Query("update bpm_card set interfaceVersion = :interfaceVersion where cardId in (:cardIds)")
    fun updateInterfaceVersion(cardIds: List<String>, interfaceVersion: String)

    /**
     * Returns null when no row has this msgId.
     */
    @Query("select cardId, templateId, updateTime, needUpdate, interfaceVersion, fdVersionId from bpm_card where msgId = :msgId")
    fun findMetaByMsgId(msgId: String): BpmCardMeta?

    @Query("update bpm_card set needUpdate = 1 where msgId = :msgId")
    fun markNeedUpdateByMsgId(msgId: String)

    @Query("update bpm_card set needUpdate = 1 where cardId in (:cardIds)")
    fun markNeedUpdateByCardIds(cardIds: List<String>)
}
