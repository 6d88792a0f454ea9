/*
 * Keeps a local table of assistant spaces in step with a remote service. Reads come from the DAO,
 * and each create, update, list or delete request writes its result into the DAO before returning
 * it. Callers of observeSpaces therefore see those writes through the DAO's flow. Network
 * operations run inside runApi and return an AssistantOutcome.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantSpaceCreateRequest
import com.alnedex.assistant.api.request.AssistantSpaceDeleteRequest
import com.alnedex.assistant.api.request.AssistantSpaceListRequest
import com.alnedex.assistant.api.request.AssistantSpaceUpdateRequest
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.db.dao.AssistantSpaceDao
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantPageResult
import com.alnedex.assistant.model.AssistantSpace
import com.galvonex.database.MtpDatabase
import com.galvonex.networksdk.network.NetManagerKt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AssistantSpaceRepository {
    /**
     * The DAO is fetched from the database singleton on every access rather than held in a field.
     */
    private val dao: AssistantSpaceDao
        get() = MtpDatabase.getInstance().assistantSpaceDao

    fun observeSpaces(): Flow<List<AssistantSpace>> =
        dao.observeActive().map { entities -> entities.map { AssistantMapper.toSpace(it) } }.guardAgainstClosedDb()

    suspend fun getSpace(spaceId: String): AssistantSpace? =
        dao.findBySpaceId(spaceId)?.let { AssistantMapper.toSpace(it) }

    suspend fun refreshSpaces(
        pageIndex: Int = 1,
        pageRows: Int = 50,
        status: String? = "active",
    ): AssistantOutcome<AssistantPageResult<AssistantSpace>> =
        runApi {
            val result = NetManagerKt.request(AssistantSpaceListRequest(status, pageIndex, pageRows)).result
            // Items the mapper cannot convert are dropped, so the returned page can be shorter
            // than the server's list.
            val entities = result.list.orEmpty().mapNotNull(AssistantMapper::toSpaceEntity)
            dao.insertAll(entities)
            val spaces = entities.map { AssistantMapper.toSpace(it) }
            // If the server omits numFound, the total falls back to the number of kept entities,
            // and a null hasMore counts as false.
            AssistantPageResult(spaces, result.numFound ?: entities.size, result.hasMore == true)
        }

    suspend fun createSpace(name: String): AssistantOutcome<AssistantSpace> =
        runApi {
            val space = NetManagerKt.request(AssistantSpaceCreateRequest(name)).result.space
                ?.let(AssistantMapper::toSpaceEntity) ?: fail("empty space")
            dao.insert(space)
            AssistantMapper.toSpace(space)
        }

    suspend fun updateSpace(spaceId: String, name: String?, sortOrder: Int?): AssistantOutcome<AssistantSpace> =
        runApi {
            val space = NetManagerKt.request(AssistantSpaceUpdateRequest(spaceId, name, sortOrder)).result.space
                ?.let(AssistantMapper::toSpaceEntity) ?: fail("empty space")
            dao.insert(space)
            AssistantMapper.toSpace(space)
        }

    suspend fun deleteSpace(spaceId: String): AssistantOutcome<Unit> =
        runApi {
            NetManagerKt.request(AssistantSpaceDeleteRequest(spaceId))
            // The local row is marked only after the request call returns.
            dao.markDeleted(spaceId)
        }

    /**
     * Changes only the local table, and no request is sent to the server.
     */
    suspend fun deleteSpaceLocally(spaceId: String) {
        dao.markDeleted(spaceId)
    }

}
