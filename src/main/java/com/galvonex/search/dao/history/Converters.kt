/*
 * Room type converters that turn any Serializable into bytes with Java object serialization and
 * back again. In both directions a null input gives null, and any exception is caught and gives
 * null instead of being thrown.
 */
package com.galvonex.search.dao.history

import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 *desc   : 类型转换
 */
class Converters {
    @TypeConverter
    fun serialize(serializable: Serializable?): ByteArray? {
        serializable ?: return null
        // 序列化失败时返回 null
        return try {
            val baos = ByteArrayOutputStream()
            // use closes the stream, and flush pushes buffered object data into baos before
            // toByteArray reads it.
            ObjectOutputStream(baos).use { it.apply { writeObject(serializable);flush() } }
            baos.toByteArray()
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter
    @Throws(IOException::class)
    fun deserialize(bs: ByteArray?): Serializable? {
        bs ?: return null
        // 反序列化失败时返回 null
        return try {
            ObjectInputStream(ByteArrayInputStream(bs)).use {
                // A stored object that is not Serializable fails this cast and yields null, like
                // any other read error.
                return@use it.readObject() as Serializable
            }
        } catch (e: Exception) {
            null
        }
    }
}
