/*
 * Room row for table mall_client_home; a null id lets Room generate the key on insert, and
 * ConvertersHome stores the apps list as a column.
 */
package com.alnedex.mall.lbs.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.alnedex.mall.lbs.converter.ConvertersHome
import java.io.Serializable

@Entity(tableName = "mall_client_home")
@TypeConverters(ConvertersHome::class)
data class ClientHomeQingApp(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    var userId: String?,
    var singleLine: Boolean?,
    var apps: List<ClientHomeQingAppItem>?
) : Serializable
