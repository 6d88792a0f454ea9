package com.melvenix.android.dao

import android.database.Cursor
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.XtMenu
import com.tencent.wcdb.database.SQLiteDatabase
import com.galvonex.cooperation.present.EcoUtils
import com.galvonex.data.db.PersonalDatabase
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.InternationalUtils
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

/**
 * 人员缓存表 PersonCacheItem 的查询与删除。
 */
object XTPersonDao {

    @JvmStatic
    fun deleteByPersonIds(personIds: Collection<String>) {
        // One "?" per id keeps the values bound rather than spliced into the SQL, for example
        // three ids give "in (?,?,?)".
        val db = getDatabase(writable = false)
        val ids = personIds.toTypedArray()
        val placeholders = Collections.nCopies(ids.size, "?").joinToString(",")
        db.execSQL("delete from PersonCacheItem where personId in ($placeholders)", ids)
    }

    /**
     * 根据 openId 查询人员
     *
     * @param openId openId
     */
    @JvmStatic
    fun findByOpenId(openId: String): PersonDetail? {
        val db = getDatabase(writable = true)
        val cursor = db.rawQuery(
            "select * from PersonCacheItem where openId = ? limit 1",
            arrayOf(openId)
        )
        // The cursor is closed by use even if parsing throws; only the first row is read.
        return cursor.use { if (it.moveToNext()) parseDetail(it) else null }
    }

    /**
     * 根据人员Id查询人员
     *
     * @param personId 人的Id
     */
    @JvmStatic
    fun findByPersonId(personId: String): PersonDetail? {
        val db = getDatabase(writable = false)
        val cursor = db.rawQuery(
            "select * from PersonCacheItem where personId = ?",
            arrayOf(personId)
        )
        // There is no limit here, so if several rows share the personId, only the first one
        // returned is used.
        return cursor.use { if (it.moveToNext()) parseDetail(it) else null }
    }

    /**
     * 根据人员Id查询人员（自动选择 openId 或 personId 查询）
     *
     * @param userId 用户 ID；带扩展后缀时去掉后缀后按 openId 查询
     */
    @JvmStatic
    fun findByUserId(userId: String): PersonDetail? {
        // An id with the extension suffix is looked up by openId after the suffix is removed. Any
        // other id is treated as a personId.
        return if (EcoUtils.endsWithExtSuffix(userId)) {
            findByOpenId(EcoUtils.removeStringEndExt(userId))
        } else {
            findByPersonId(userId)
        }
    }

    private fun getDatabase(writable: Boolean): SQLiteDatabase = if (writable) {
        MelvenixDbBuilder.obtainHelper().writableDatabase
    } else {
        PersonalDatabase.getInstance().actual as SQLiteDatabase
    }

    private fun parseDetail(cursor: Cursor): PersonDetail {
        val personItem = mapCursorToDetail(cursor)
        personItem.openId = personItem.openId
        // A null name becomes an empty string before translation, so translate never receives null
        // here.
        personItem.name = (personItem.name?.trim() ?: "").toString()
        personItem.name = InternationalUtils.translate(personItem.name)

        // A missing eid is filled only for a non-null id without the extension suffix, using the
        // current user's open_eid. Suffixed or null ids get an empty eid.
        if (personItem.eid.isNullOrEmpty()) {
            if (personItem.id != null && !EcoUtils.endsWithExtSuffix(personItem.id)) {
                personItem.eid = Me.get().open_eid
            } else {
                personItem.eid = ""
            }
        }
        // An empty or null sort letter falls into the "#" group.
        if (personItem.sortLetter.isNullOrEmpty()) {
            personItem.sortLetter = "#"
        }
        // The company column holds JSON, and only its "name" is copied out. If parsing fails, the
        // error is logged and company_name is left unchanged.
        if (!personItem.company.isNullOrBlank()) {
            try {
                val companyJsonObj = JSONObject(personItem.company)
                personItem.company_name = companyJsonObj.optString("name")
            } catch (e: Exception) {
                YZJLog.error("XTPersonDao", "parse company json error: $e")
            }
        }
        // Entries are appended to menu. If a later entry fails to parse, the entries already added
        // stay and the rest are skipped.
        if (!personItem.menuStr.isNullOrEmpty()) {
            try {
                val menuList = JSONArray(personItem.menuStr)
                val length = menuList.length()
                (0 until length).forEach {
                    personItem.menu.add(XtMenu.parse(menuList.getJSONObject(it)))
                }
            } catch (e: Exception) {
                YZJLog.error("XTPersonDao", "parse menu json error: $e")
            }
        }
        return personItem
    }

    /**
     * Most fields copy a column of the same name. The exceptions are personId to id, menu to
     * menuStr, and work_status to workStatus.
     */
    private fun mapCursorToDetail(cursor: Cursor): PersonDetail {
        val personItem = PersonDetail()
        personItem.id = getStringOrNull(cursor, "personId")
        personItem.wbUserId = getStringOrNull(cursor, "wbUserId")
        personItem.name = getStringOrNull(cursor, "name")
        personItem.pinyin = getStringOrNull(cursor, "pinyin")
        personItem.defaultPhone = getStringOrNull(cursor, "defaultPhone")
        personItem.department = getStringOrNull(cursor, "department")
        personItem.jobTitle = getStringOrNull(cursor, "jobTitle")
        personItem.photoUrl = getStringOrNull(cursor, "photoUrl")
        personItem.orgIdPath = getStringOrNull(cursor, "orgIdPath")
        personItem.photoId = getStringOrNull(cursor, "photoId")
        personItem.hasOpened = getIntOrDefault(cursor, "hasOpened")
        personItem.status = getIntOrDefault(cursor, "status")
        personItem.personType = getIntOrDefault(cursor, "personType")
        personItem.clientId = getStringOrNull(cursor, "clientId")
        personItem.sychFlag = getIntOrDefault(cursor, "sychFlag")
        personItem.subscribe = getIntOrDefault(cursor, "subscribe")
        personItem.share = getIntOrDefault(cursor, "share")
        personItem.extstatus = getIntOrDefault(cursor, "extstatus")
        personItem.fold = getIntOrDefault(cursor, "fold")
        personItem.manager = getIntOrDefault(cursor, "manager")
        personItem.reply = getIntOrDefault(cursor, "reply")
        personItem.canUnsubscribe = getIntOrDefault(cursor, "canUnsubscribe")
        personItem.i18nNames = getStringOrNull(cursor, "i18nNames")
        personItem.note = getStringOrNull(cursor, "note")
        personItem.menuStr = getStringOrNull(cursor, "menu")
        personItem.activeTime = getStringOrNull(cursor, "activeTime")
        personItem.greeted = getIntOrDefault(cursor, "greeted")
        personItem.oid = getStringOrNull(cursor, "oid")
        personItem.eid = getStringOrNull(cursor, "eid")
        personItem.openId = getStringOrNull(cursor, "openId")
        personItem.gender = getIntOrDefault(cursor, "gender")
        personItem.friendRemarks = getStringOrNull(cursor, "friendRemarks")
        personItem.remindRegisterTime = getStringOrNull(cursor, "remindRegisterTime")
        personItem.remark_name = getStringOrNull(cursor, "remark_name")
        personItem.remark_companyname = getStringOrNull(cursor, "remark_companyname")
        personItem.remark = getStringOrNull(cursor, "remark")
        personItem.company = getStringOrNull(cursor, "company")
        personItem.lastUseTime = getStringOrNull(cursor, "lastUseTime")
        personItem.workStatus = getStringOrNull(cursor, "work_status")
        personItem.sortLetter = getStringOrNull(cursor, "sortLetter")
        personItem.workStatusJson = getStringOrNull(cursor, "workStatusJson")
        personItem.orgFlagId = getStringOrNull(cursor, "orgFlagId")
        personItem.orgFlagName = getStringOrNull(cursor, "orgFlagName")
        personItem.pubAttribute = getIntOrDefault(cursor, "pubAttribute")
        personItem.i18nNotes = getStringOrNull(cursor, "i18nNotes")
        personItem.jobNo = getStringOrNull(cursor, "jobNo")
        personItem.rootOrgId = getStringOrNull(cursor, "rootOrgId")
        personItem.signature = getStringOrNull(cursor, "signature")
        personItem.instructor = getStringOrNull(cursor, "instructor")
        personItem.empType = getStringOrNull(cursor, "empType")
        // These flags are stored as integers, and only the value 2 means true.
        personItem.canRejectMsg = getIntOrDefault(cursor, "canRejectMsg") == 2
        personItem.reject = getIntOrDefault(cursor, "reject") == 2
        return personItem
    }
}
