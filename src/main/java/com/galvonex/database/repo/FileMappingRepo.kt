/*
 * Suspending wrapper over FileMappingDao that looks up and stores file mappings by file id,
 * fetching the DAO from the MtpDatabase singleton each time.
 */
package com.galvonex.database.repo

import com.galvonex.database.MtpDatabase
import com.galvonex.database.dao.FileMappingDao
import com.galvonex.database.entity.FileMapping

object FileMappingRepo {
    private val dao: FileMappingDao
        get() = MtpDatabase.getInstance().fileMappingDao

    suspend fun findFileMapping(fileId: String): FileMapping? {
        return dao.findByFileId(fileId)
    }

    suspend fun saveFileMapping(mapping: FileMapping) {
        dao.insert(mapping)
    }
}
