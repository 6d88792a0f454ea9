/*
 * Thin repository that forwards card lookups, inserts, interface-version updates and marking calls
 * to the BpmCardDao. It takes that DAO from the MtpDatabase singleton on each access, so no DAO
 * reference is held between calls.
 */
package com.galvonex.database.repo

import com.galvonex.database.MtpDatabase
import com.galvonex.database.dao.BpmCardDao
import com.galvonex.database.entity.BpmCard
import com.galvonex.database.entity.BpmCardIdMeta
import com.galvonex.database.entity.BpmCardMeta

object BpmCardRepo {
    private val dao: BpmCardDao
        get() = MtpDatabase.getInstance().bpmCardDao

    fun findCardIdMetas(cardIds: List<String>): List<BpmCardIdMeta> = dao.findIdMetaByCardIds(cardIds)

    fun findCardMeta(msgId: String): BpmCardMeta? = dao.findMetaByMsgId(msgId)

    /**
     * Despite the name, it delegates to markNeedUpdateByMsgId and issues no delete query itself.
     */
    fun deleteByMsgId(msgId: String) {
        dao.markNeedUpdateByMsgId(msgId)
    }

    fun deleteByCardIds(cardIds: List<String>) {
        dao.markNeedUpdateByCardIds(cardIds)
    }

    fun saveCard(bpmCard: BpmCard) {
        dao.insert(bpmCard)
    }

    fun updateInterfaceVersion(cardIds: List<String>, interfaceVersion: String) {
        dao.updateInterfaceVersion(cardIds, interfaceVersion)
    }
}
