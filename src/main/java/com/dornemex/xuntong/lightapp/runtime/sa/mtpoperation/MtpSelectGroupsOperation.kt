/*
 * Opens a group-and-person selector for a JS bridge request with some entries preselected, then
 * returns the user's choice to the web page. handle splits the "selected" argument into full
 * entries (JSON objects) and bare IDs. Bare IDs are looked up in the local DB on the shared scope
 * before launchSelectChat registers a result callback under a fixed request code and starts the
 * selector. onActivityResult hands results to BpmCardSelectUtil, which routes them through that
 * callback into onSelectResult. onSelectResult unregisters this operation, then replies CANCEL, or
 * SUCCESS after filling in missing jobNo values from the DB.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.app.Activity
import android.content.Intent
import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.ocrm.im.R
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.BpmCardSelectUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 选择群操作
 *
 * 参数格式：
 * ```json
 * {
 *   "isMulti": true,
 *   "selected": {
 *     "groups": ["groupId1", "groupId2"],   // 仅需群 ID 字符串即可，宿主会从本地 DB 补全展示信息
 *     "persons": ["personId1", "personId2"] // 仅需人员 ID 即可，宿主会从本地 DB 补全展示信息
 *   }
 * }
 * ```
 *
 * groups/persons 也可传对象数组，此时直接解析对象中的字段。
 */
class MtpSelectGroupsOperation : BaseOperation(), IJsActResult {

    companion object {
        private const val TAG = "MtpSelectGroupsOperation"

        /** 选群界面的请求码 */
        private const val SELECT_REQUEST_CODE = 28674
    }

    /**
     * Database work runs on this scope, off the main thread. The SupervisorJob keeps one failed
     * coroutine from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(OCDDispatchers.dbDispatcher + SupervisorJob())

    private fun replySuccess(result: BpmCardSelectUtil.BpmCardSelectResult) {
        // The whole selection result is serialized with Gson and sent as the callback's data
        // string.
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            AndroidUtils.getStringRes(R.string.js_bridge_common_success),
            GsonUtils.toJson(result),
            JSONObject(),
            true
        )
    }

    /**
     * 从本地 DB 根据 ID 补全数据后启动选人页
     */
    private fun fetchFromDb(
        groupValues: List<String>,
        existingGroups: List<PersonDetail>,
        personValues: List<String>,
        existingPersons: List<PersonDetail>,
        isMulti: Boolean
    ) {
        YZJLog.debug(TAG, "fetchFromDb: groupValues=$groupValues, personValues=$personValues")
        // Each ID yields exactly one entry, whether or not it is found, so the preselection count
        // matches the IDs passed in.
        scope.launch {
            val dbGroups = mutableListOf<PersonDetail>()
            val dbPersons = mutableListOf<PersonDetail>()

            // 1. 从本地 DB 补全群数据
            for (groupId in groupValues) {
                val groupInfo = XTMessageDataHelper.findGroup(groupId, null)
                if (groupInfo != null) {
                    YZJLog.debug(TAG, "fetchFromDb group hit: groupId=$groupId name=${groupInfo.groupName}")
                    dbGroups.add(PersonDetail().apply {
                        id = groupInfo.groupId
                        name = groupInfo.groupName ?: ""
                        photoUrl = groupInfo.headerUrl ?: ""
                        // isFake is true for every group entry, here and in parseGroupDetails.
                        // Person entries get false, so the flag differs between the two kinds in
                        // the combined list.
                        isFake = true
                    })
                } else {
                    // DB 未命中，使用最小数据
                    YZJLog.debug(TAG, "fetchFromDb group miss: groupId=$groupId, fallback")
                    // On a miss the bare ID is still kept, so the group stays preselected; its
                    // name and photo remain PersonDetail defaults.
                    dbGroups.add(PersonDetail().apply { id = groupId; isFake = true })
                }
            }

            // 2. 从本地 DB 补全人员数据
            val dataHelper = XTPersonDataHelper.getInstance()
            for (personId in personValues) {
                // The lookup with false is tried first; only if it returns null is the call with
                // true made.
                val personDetail =
                    dataHelper.findByPersonIdWithFallback(personId, false)
                        ?: dataHelper.findByPersonIdWithFallback(personId, true)
                if (personDetail != null) {
                    YZJLog.debug(TAG, "fetchFromDb person hit: id=${personDetail.id} name=${personDetail.name}")
                    dbPersons.add(personDetail)
                } else {
                    YZJLog.debug(TAG, "fetchFromDb person miss: personId=$personId, fallback")
                    // A person not found in the DB is kept as an ID-only entry, so it is not
                    // dropped from the preselection.
                    dbPersons.add(PersonDetail().apply { id = personId; isFake = false })
                }
            }

            withContext(Dispatchers.Main) {
                // Switching to Main is needed because the selector activity is started from here.
                // The list is ordered as given groups, given persons, then DB-resolved groups and
                // DB-resolved persons.
                launchSelectChat(isMulti, existingGroups + existingPersons + dbGroups + dbPersons)
            }
        }
    }

    /**
     * 启动选群界面
     */
    private fun launchSelectChat(isMulti: Boolean, preSelected: List<PersonDetail>) {
        YZJLog.debug(TAG, "launchSelectChat: isMulti=$isMulti, preSelected size=${preSelected.size}")
        // The callback is registered before the selector starts, so the result later forwarded by
        // onActivityResult can be matched by request code.
        BpmCardSelectUtil.registerCallback(SELECT_REQUEST_CODE) { resultCode, data ->
            onSelectResult(resultCode, data)
        }
        BpmCardSelectUtil.startPersonSelect(
            activity, SELECT_REQUEST_CODE, isMulti, preSelected.ifEmpty { null }
        )
    }

    /**
     * 处理选群结果
     */
    private fun onSelectResult(resultCode: Int, data: Intent?) {
        YZJLog.debug(TAG, "onSelectResult: resultCode=$resultCode")
        // The operation is unregistered before either reply, so both the cancel path and the
        // success path release it.
        webJSCallHandler.unregisterOperation(this)
        // Any result code other than RESULT_OK, including RESULT_CANCELED, becomes a CANCEL
        // callback with empty data.
        if (resultCode != Activity.RESULT_OK) {
            YZJLog.debug(TAG, "onSelectResult: user cancelled, skip callback")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.CANCEL,
                AndroidUtils.getStringRes(R.string.js_bridge_common_cancel),
                "",
                JSONObject(),
                true
            )
            return
        }
        val result = BpmCardSelectUtil.buildResult(resultCode, data)

        // 仅当人员缺 jobNo 但有 id 时需查 DB 补全
        val personsToFetch = result.persons.filter { it.jobNo.isBlank() && it.personId.isNotBlank() }
        if (personsToFetch.isNotEmpty()) {
            scope.launch {
                val dataHelper = XTPersonDataHelper.getInstance()
                for (p in personsToFetch) {
                    val fromDb =
                        dataHelper.findByPersonIdWithFallback(p.personId, false)
                            ?: dataHelper.findByPersonIdWithFallback(p.personId, true)
                    if (fromDb != null && !fromDb.jobNo.isNullOrBlank()) {
                        // The entry is replaced in place at its index. When the DB has no
                        // non-blank jobNo for the person, the selector's entry is kept.
                        val idx = result.persons.indexOf(p)
                        if (idx >= 0) result.persons[idx] = BpmCardSelectUtil.BpmPersonInfo(fromDb)
                    }
                }
                // A single success reply is sent after all lookups finish, back on Main.
                withContext(Dispatchers.Main) { replySuccess(result) }
            }
            return
        }
        replySuccess(result)
    }

    // ---- 辅助解析方法 ----

    /** 从 selected.groups 数组中提取群 ID 字符串列表 */
    private fun parseGroupIds(selected: JSONObject?): List<String> {
        val list = mutableListOf<String>()
        val groupsArray = selected?.optJSONArray("groups") ?: return list
        for (i in 0 until groupsArray.length()) {
            val item = groupsArray.opt(i)
            // Only non-object items count as IDs, converted with toString. For example, ["g1", 42,
            // {…}] gives ["g1", "42"]. The object items go to parseGroupDetails instead.
            if (item != null && item !is JSONObject) {
                val s = item.toString()
                if (s.isNotBlank()) list.add(s)
            }
        }
        return list
    }

    /** 从 selected.groups 数组中解析完整群数据（对象数组） */
    private fun parseGroupDetails(selected: JSONObject?): List<PersonDetail> {
        val list = mutableListOf<PersonDetail>()
        val groupsArray = selected?.optJSONArray("groups") ?: return list
        for (i in 0 until groupsArray.length()) {
            val item = groupsArray.opt(i)
            // This is the complement of parseGroupIds: only object items are read, and any without
            // a groupId are dropped.
            if (item !is JSONObject) continue
            val groupId = item.optString("groupId", "")
            if (groupId.isBlank()) continue
            list.add(PersonDetail().apply {
                id = groupId
                name = item.optString("groupName", "")
                photoUrl = item.optString("headerUrl", "")
                    .ifEmpty { item.optString("avatarUrl", "") }
                isFake = true
            })
        }
        return list
    }

    /** 从 selected.persons 数组中解析人员，返回 完整人员列表 + 仅有 ID 的列表 */
    private fun parsePersons(selected: JSONObject?): Pair<List<PersonDetail>, List<String>> {
        val completePersons = mutableListOf<PersonDetail>()
        val idOnlyPersons = mutableListOf<String>()
        val personsArray = selected?.optJSONArray("persons") ?: return Pair(completePersons, idOnlyPersons)
        for (i in 0 until personsArray.length()) {
            val item = personsArray.opt(i)
            if (item is JSONObject) {
                // The "personId" key is preferred and "id" is the fallback; objects with neither
                // are skipped.
                val personId = item.optString("personId", "").ifEmpty { item.optString("id", "") }
                if (personId.isBlank()) continue
                completePersons.add(PersonDetail().apply {
                    id = personId
                    openId = item.optString("openId", "")
                    eid = item.optString("eid", "")
                    jobNo = item.optString("jobNo", "")
                    name = item.optString("name", "")
                    // avatarUrl is preferred over photoUrl, and the page's "phone" key is stored
                    // as mobile.
                    photoUrl = item.optString("avatarUrl", "").ifEmpty { item.optString("photoUrl", "") }
                    mobile = item.optString("phone", "")
                    isFake = false
                })
            } else {
                // Null items are skipped; any other non-object item is stringified and treated as
                // a bare person ID.
                val s = item?.toString() ?: continue
                if (s.isNotBlank()) idOnlyPersons.add(s)
            }
        }
        return Pair(completePersons, idOnlyPersons)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        YZJLog.debug(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
        // Every result is handed to BpmCardSelectUtil, which dispatches it to the callback
        // registered for its request code. This method returns false in all cases.
        BpmCardSelectUtil.handleActivityResult(requestCode, resultCode, data)
        return false
    }

    override fun handle() {
        YZJLog.debug(TAG, "handle: start select groups operation")
        val dataMap = model.args
        // Missing args end the request with a FAILED parameter-error callback, and no selector is
        // opened.
        if (dataMap == null) {
            YZJLog.error(TAG, "handle: dataMap is null")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error),
                "",
                JSONObject(),
                true
            )
            return
        }

        // isMulti defaults to false. A missing "selected" object makes all three parsers return
        // empty lists, which opens the selector with no preselection.
        val isMulti = dataMap.optBoolean("isMulti", false)
        val selected = dataMap.optJSONObject("selected")

        val existingGroups = parseGroupDetails(selected)
        val groupIdsOnly = parseGroupIds(selected)
        val (existingPersons, personIdsOnly) = parsePersons(selected)

        // 若仅传 ID（无完整数据），从本地 DB 补全后再启动选人页；否则直接启动
        if (groupIdsOnly.isNotEmpty() || personIdsOnly.isNotEmpty()) {
            fetchFromDb(groupIdsOnly, existingGroups, personIdsOnly, existingPersons, isMulti)
        } else {
            launchSelectChat(isMulti, existingGroups + existingPersons)
        }
    }
}
