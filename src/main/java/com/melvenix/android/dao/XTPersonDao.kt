/*
 * Reads and deletes rows of the PersonCacheItem table and turns a matching row into a
 * PersonDetail. findByUserId chooses between an openId and a personId query. Each query runs on a
 * handle from getDatabase, reads only the cursor's first row and closes the cursor through use.
 * That row goes to parseDetail, which has mapCursorToDetail copy the raw columns and then fills in
 * name, eid, sortLetter, company name and menu. The object holds no state between calls.
 */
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

    /**
     * Deletes every cached row whose personId is in the collection, with one bound parameter per
     * id. For example, three ids build "in (?,?,?)" and pass the three strings as the arguments.
     */
    @JvmStatic
    fun deleteByPersonIds(personIds: Collection<String>) {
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
        // use closes the cursor even if parsing throws, and at most one row is parsed, which
        // matches the limit 1 in the query.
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
        // The query has no limit, so when several rows share a personId only the first row the
        // cursor returns is parsed.
        return cursor.use { if (it.moveToNext()) parseDetail(it) else null }
    }

    /**
     * 根据人员Id查询人员（自动选择 openId 或 personId 查询）
     *
     * @param userId 用户 ID；带扩展后缀时去掉后缀后按 openId 查询
     */
    @JvmStatic
    fun findByUserId(userId: String): PersonDetail? {
        // The suffix check decides the lookup column: a suffixed id is stripped and matched
        // against openId, and any other id is matched against personId.
        return if (EcoUtils.endsWithExtSuffix(userId)) {
            findByOpenId(EcoUtils.stripExtSuffix(userId))
        } else {
            findByPersonId(userId)
        }
    }

    /**
     * Returns the writable handle from MelvenixDbBuilder when writable is true, otherwise the
     * handle held by PersonalDatabase, cast to the WCDB SQLiteDatabase type.
     */
    private fun getDatabase(writable: Boolean): SQLiteDatabase = if (writable) {
        MelvenixDbBuilder.obtainHelper().writableDatabase
    } else {
        PersonalDatabase.getInstance().actual as SQLiteDatabase
    }

    /**
     * Builds the PersonDetail from the current cursor row and then fills in derived or missing
     * values. JSON parse failures are logged and do not stop the method from returning the item.
     */
    private fun parseDetail(cursor: Cursor): PersonDetail {
        val personItem = mapCursorToDetail(cursor)
        personItem.openId = personItem.openId
        // A null name becomes an empty string after trimming, so translate gets a non-null value
        // from this code.
        personItem.name = (personItem.name?.trim() ?: "").toString()
        personItem.name = InternationalUtils.translate(personItem.name)

        // A stored eid is kept as it is. When it is null or empty, an id without the ext suffix
        // takes the current user's open_eid, while a null id or a suffixed id gets an empty
        // string.
        if (personItem.eid.isNullOrEmpty()) {
            if (personItem.id != null && !EcoUtils.endsWithExtSuffix(personItem.id)) {
                personItem.eid = Me.get().open_eid
            } else {
                personItem.eid = ""
            }
        }
        // An empty or missing sort letter falls back to "#".
        if (personItem.sortLetter.isNullOrEmpty()) {
            personItem.sortLetter = "#"
        }
        // The company column is expected to hold a JSON object, and only its "name" is copied. If
        // the JSON is malformed, company_name keeps its previous value.
        if (!personItem.company.isNullOrBlank()) {
            try {
                val companyJsonObj = JSONObject(personItem.company)
                personItem.company_name = companyJsonObj.optString("name")
            } catch (e: Exception) {
                YZJLog.error("XTPersonDao", "parse company json error: $e")
            }
        }
        // The menu column holds a JSON array, and each element is parsed with XtMenu.parse and
        // appended to menu. If an element fails, the loop stops but items already appended stay in
        // the list.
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
     * Copies the columns by name into a fresh PersonDetail through the getStringOrNull and
     * getIntOrDefault cursor helpers. A few names differ between column and field: personId goes
     * to id, menu to menuStr and work_status to workStatus.
     */
    private fun mapCursorToDetail(cursor: Cursor): PersonDetail {
        val personItem = PersonDetail()
        personItem.id = cursor.getStringOrNull("personId")
        personItem.wbUserId = cursor.getStringOrNull("wbUserId")
        personItem.name = cursor.getStringOrNull("name")
        personItem.pinyin = cursor.getStringOrNull("pinyin")
        personItem.defaultPhone = cursor.getStringOrNull("defaultPhone")
        personItem.department = cursor.getStringOrNull("department")
        personItem.jobTitle = cursor.getStringOrNull("jobTitle")
        personItem.photoUrl = cursor.getStringOrNull("photoUrl")
        personItem.orgIdPath = cursor.getStringOrNull("orgIdPath")
        personItem.photoId = cursor.getStringOrNull("photoId")
        personItem.hasOpened = cursor.getIntOrDefault("hasOpened")
        personItem.status = cursor.getIntOrDefault("status")
        personItem.personType = cursor.getIntOrDefault("personType")
        personItem.clientId = cursor.getStringOrNull("clientId")
        personItem.sychFlag = cursor.getIntOrDefault("sychFlag")
        personItem.subscribe = cursor.getIntOrDefault("subscribe")
        personItem.share = cursor.getIntOrDefault("share")
        personItem.extstatus = cursor.getIntOrDefault("extstatus")
        personItem.fold = cursor.getIntOrDefault("fold")
        personItem.manager = cursor.getIntOrDefault("manager")
        personItem.reply = cursor.getIntOrDefault("reply")
        personItem.canUnsubscribe = cursor.getIntOrDefault("canUnsubscribe")
        personItem.i18nNames = cursor.getStringOrNull("i18nNames")
        personItem.note = cursor.getStringOrNull("note")
        personItem.menuStr = cursor.getStringOrNull("menu")
        personItem.activeTime = cursor.getStringOrNull("activeTime")
        personItem.greeted = cursor.getIntOrDefault("greeted")
        personItem.oid = cursor.getStringOrNull("oid")
        personItem.eid = cursor.getStringOrNull("eid")
        personItem.openId = cursor.getStringOrNull("openId")
        personItem.gender = cursor.getIntOrDefault("gender")
        personItem.friendRemarks = cursor.getStringOrNull("friendRemarks")
        personItem.remindRegisterTime = cursor.getStringOrNull("remindRegisterTime")
        personItem.remark_name = cursor.getStringOrNull("remark_name")
        personItem.remark_companyname = cursor.getStringOrNull("remark_companyname")
        personItem.remark = cursor.getStringOrNull("remark")
        personItem.company = cursor.getStringOrNull("company")
        personItem.lastUseTime = cursor.getStringOrNull("lastUseTime")
        personItem.workStatus = cursor.getStringOrNull("work_status")
        personItem.sortLetter = cursor.getStringOrNull("sortLetter")
        personItem.workStatusJson = cursor.getStringOrNull("workStatusJson")
        personItem.orgFlagId = cursor.getStringOrNull("orgFlagId")
        personItem.orgFlagName = cursor.getStringOrNull("orgFlagName")
        personItem.pubAttribute = cursor.getIntOrDefault("pubAttribute")
        personItem.i18nNotes = cursor.getStringOrNull("i18nNotes")
        personItem.jobNo = cursor.getStringOrNull("jobNo")
        personItem.rootOrgId = cursor.getStringOrNull("rootOrgId")
        personItem.signature = cursor.getStringOrNull("signature")
        personItem.instructor = cursor.getStringOrNull("instructor")
        personItem.empType = cursor.getStringOrNull("empType")
        // Only a stored value of 2 gives true; for example, 1 gives false for both canRejectMsg
        // and reject.
        personItem.canRejectMsg = cursor.getIntOrDefault("canRejectMsg") == 2
        personItem.reject = cursor.getIntOrDefault("reject") == 2
        return personItem
    }
}
