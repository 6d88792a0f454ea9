/*
 * Converts group banner beans to and from GroupDynamic rows and reads or writes them through
 * GroupDynamicDao. Reads go from the DAO through toBanners and toBanner, producing a two-slot
 * array with WORKFLOW at index 0 and NOTICE at index 1. Writes and comparisons go through
 * toDynamic, which turns a bean into an entity or null. Person details are filled in separately
 * from XTPersonDao after a banner is built.
 */
package com.galvonex.database.repo

import com.melvenix.android.dao.XTPersonDao
import com.galvonex.database.MtpDatabase
import com.galvonex.database.dao.GroupDynamicDao
import com.galvonex.database.entity.GroupDynamic
import com.galvonex.domain.ChatBannerBean

object GroupDynamicRepo {
    private val dao: GroupDynamicDao
        get() = MtpDatabase.getInstance().groupDynamicDao

    @JvmStatic
    fun isSameDynamic(bean: ChatBannerBean?, other: ChatBannerBean?): Boolean {
        // Beans match when their converted entities are equal by GroupDynamic.equals, so two beans
        // both lacking groupId or dynamicType convert to null and count as the same; exactly one
        // null bean gives false.
        if (bean != null && other != null) {
            return toDynamic(bean) == toDynamic(other)
        } else if (bean == null && other == null) {
            return true
        }
        return false
    }

    @JvmStatic
    fun getGroupBanners(groupId: String): Array<ChatBannerBean?> {
        return toBanners(
            dao.findActiveByGroupAndTypes(
                groupId,
                listOf(
                    "WORKFLOW",
                    "NOTICE"
                )
            )
        )
    }

    @JvmStatic
    fun getGroupBannersFromDb(groupId: String): Array<ChatBannerBean?> {
        return toBanners(
            dao.findByGroupAndTypes(
                groupId,
                listOf(
                    "WORKFLOW",
                    "NOTICE"
                )
            )
        )
    }

    @JvmStatic
    fun fillPersonDetails(banner: ChatBannerBean) {
        if (!banner.personId.isNullOrEmpty()) {
            banner.personDetail = XTPersonDao.findByUserId(banner.personId)
        }
        // A modifier equal to the creator reuses the personDetail looked up just above instead of
        // querying again.
        if (!banner.modifierId.isNullOrEmpty()) {
            if (banner.modifierId == banner.personId) {
                banner.modifierDetail = banner.personDetail
            } else {
                banner.modifierDetail = XTPersonDao.findByUserId(banner.modifierId)
            }
        }
    }

    private fun toBanners(list: List<GroupDynamic>): Array<ChatBannerBean?> {
        // A slot stays null when no row of its type exists, and when several rows share a type the
        // last one in list order wins; other types are skipped.
        val result = arrayOfNulls<ChatBannerBean>(2)
        list.forEach {
            when (it.dynamicType) {
                "WORKFLOW" -> result[0] = toBanner(it)
                "NOTICE" -> result[1] = toBanner(it)
                else -> {}
            }
        }
        return result
    }

    private fun toBanner(dynamic: GroupDynamic): ChatBannerBean {
        return ChatBannerBean().apply {
            this.groupId = dynamic.groupId
            this.dynamicType = dynamic.dynamicType
            this.personId = dynamic.personId
            // Times become strings through string templates, and toDynamic parses them back with
            // toLongOrNull.
            this.createTime = "${dynamic.createTime}"
            this.modifierId = dynamic.modifierId
            this.updateTime = "${dynamic.updateTime}"
            this.isDeleted = dynamic.deleted
            this.closeTime = dynamic.closeTime
            this.sourceId = dynamic.sourceId
            this.params = dynamic.params
            this.localParams = dynamic.localParams
        }
    }

    private fun String?.nullToEmpty(): String {
        // Maps both a null reference and the literal text "null" to an empty string, so values
        // that went through a string template come back empty.
        if (this == null || this == "null") {
            return ""
        }
        return this
    }

    private fun toDynamic(bean: ChatBannerBean): GroupDynamic? {
        val groupId = bean.groupId
        val dynamicType = bean.dynamicType
        // Without both keys no entity is built, so saveBanner writes nothing and isSameDynamic
        // treats the bean as null.
        if (groupId.isNullOrEmpty() || dynamicType.isNullOrEmpty()) {
            return null
        }
        // Non-numeric time text falls back to 0, for example "12a" gives 0 while "42" gives 42.
        val createTime = bean.createTime.toLongOrNull() ?: 0
        val updateTime = bean.updateTime.toLongOrNull() ?: 0
        return GroupDynamic(
            groupId,
            dynamicType,
            bean.personId.nullToEmpty(),
            createTime,
            bean.modifierId.nullToEmpty(),
            updateTime,
            bean.isDeleted,
            bean.closeTime,
            bean.sourceId.nullToEmpty(),
            bean.params,
            bean.localParams
        )
    }

    @JvmStatic
    fun saveBanner(banner: ChatBannerBean) {
        // Beans rejected by toDynamic are dropped without notice; the rest go to dao.upsert.
        toDynamic(banner)?.let { dao.upsert(it) }
    }
}
