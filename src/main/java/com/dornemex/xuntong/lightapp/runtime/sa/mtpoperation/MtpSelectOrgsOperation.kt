package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.support.net.Response
import com.dornemex.eas.eclite.ui.DepartmentSelectActivity
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * MTP 选择部门/组织的 JSBridge 操作。
 *
 * 操作将 JS 传参中的 `selectedOrgs`、`isMulti`、`isAllowEmpty`、`type`、`selectStatus`
 * 等字段映射为 [Bundle]，拉起原生组件 [com.dornemex.eas.eclite.ui.DepartmentSelectActivity]；
 * 用户完成选择后，经 `onActivityResult` 解析组织列表并通过 [WebJSCallHandler.sendCallback] 回传给 JS。
 *
 * 实现 [IJsActResult] 以接收组件的 `startActivityForResult` 回传。
 */
class MtpSelectOrgsOperation : BaseOperation(), IJsActResult {

    /**
     * JS 桥入口：解析 JSON 参数并拉起选择组件。
     *
     * 入参结构（`model.args`）：
     * ```
     * {
     *   "selectedOrgs": [{ "orgId": "...", "orgName": "...", "codePath": "...", "codeNamePath": "..." }],
     *   "isMulti": boolean,        // 是否多选
     *   "isAllowEmpty": boolean,   // 是否允许不选（透传给 DepartmentSelectActivity）
     *   "type": int,               // 透传给 DepartmentSelectActivity
     *   "selectStatus": boolean    // 选择状态（透传给 DepartmentSelectActivity）
     * }
     * ```
     *
     * 步骤：
     * 1. 空参校验，失败时回调 [JSCallbackCode.FAILED]；
     * 2. 解析 `selectedOrgs` 为 [ArrayList]<[OrgInfo]> 与对应的 groupsId 列表；
     * 3. 透传 MTP 侧其它控制字段写入 `Bundle`；
     * 4. `startActivityForResult` 拉起 `DepartmentSelectActivity`，等待 [onActivityResult]。
     */
    override fun handle() {
        YZJLog.debug(TAG, "handle: start select orgs operation")
        val args = model.args
        // Without args nothing is launched. JS gets FAILED immediately and onActivityResult is
        // never reached.
        if (args == null) {
            YZJLog.error(TAG, "handle: dataMap is null")
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error), "", JSONObject(), true)
            return
        }

        val (selectedOrgs, groupsId) = parseSelectedOrgs(args)
        YZJLog.debug(TAG, "handle: parsed selectedOrgs count=${selectedOrgs.size}, groupsId count=${groupsId.size}")

        // optBoolean gives false when the key is absent or not a boolean. Single choice is
        // therefore the default.
        val isMulti = args.optBoolean("isMulti")                  // 是否多选
        val isAllowEmpty = args.optBoolean("isAllowEmpty", false)   // 是否允许不选
        // Absent or non-numeric "type" becomes 0.
        val type = args.optInt("type", 0)                                  // 请求的部门类型
        val selectStatus = args.optBoolean("selectStatus", false)            // 选择状态

        YZJLog.debug(TAG, "handle: isMulti=$isMulti, isAllowEmpty=$isAllowEmpty, type=$type, selectStatus=$selectStatus")

        val bundle = buildSelectBundle(isMulti, isAllowEmpty, type, selectedOrgs, groupsId, selectStatus)
        YZJLog.debug(TAG, "handle: start DepartmentSelectActivity")
        ActivityIntentTools.startActivityForResultWithBundle(activity, DepartmentSelectActivity::class.java, bundle, RequestCodeConstants.REQUEST_SELECT_ORGS)
    }

    /**
     * 拦截原生组件的 `onActivityResult`，处理用户的确定 / 取消结果。
     *
     * 仅当 `requestCode == RequestCodeConstants.REQUEST_SELECT_ORGS` 时消费事件，
     * 其它请求码返回 `false`。成功时把用户选中的 [OrgInfo] 列表序列化为 JSON 数据返回；
     * 取消时回调 [JSCallbackCode.CANCEL]。
     *
     * @param requestCode 请求码
     * @param resultCode  Activity 结果码
     * @param data        回调 Intent，包含 `intent_select_dept_list`
     * @return 是否已消费当前回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only REQUEST_SELECT_ORGS is consumed. Any other request code returns false so the result
        // can go to another handler.
        if (requestCode == RequestCodeConstants.REQUEST_SELECT_ORGS) {
            YZJLog.debug(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
            handleSelectResult(resultCode, data)
            return true
        }
        return false
    }

    // 结果为空时返回空数组，取消或无数据时回调取消码
    private fun handleSelectResult(resultCode: Int, data: Intent?) {
        // RESULT_OK without an Intent is reported as cancel, the same as the user backing out.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The safe cast yields null when the extra is missing or of another type. That case is
            // treated like an empty selection, not as cancel.
            val orgList = data.getSerializableExtra("intent_select_dept_list") as? ArrayList<OrgInfo>
            // An empty or missing list still reports SUCCESS, with "orgs" set to an empty array.
            if (orgList.isNullOrEmpty()) {
                YZJLog.debug(TAG, "selectOrgsBack: orgList is null or empty, return empty result")
                sendSuccessResult(JSONArray())
                return
            }
            YZJLog.debug(TAG, "selectOrgsBack: selected orgs count=${orgList.size}")
            sendSuccessResult(buildOrgJsonArray(orgList))
        } else {
            YZJLog.debug(TAG, "selectOrgsBack: user cancelled or data is null")
            webJSCallHandler.sendCallback(model, JSCallbackCode.CANCEL, AndroidUtils.getStringRes(R.string.user_cancel), "", JSONObject(), true)
        }
    }

    /**
     * 解析 JS 侧 `selectedOrgs` 为组件 [OrgInfo] 列表与对应的 groupsId 列表。
     *
     * 字段映射：
     * - `orgs.orgId` -> `orgInfo.id`；标识优先使用 `orgId`，为空时回退到 `codePath`
     * - `orgs.orgName` -> `orgInfo.name`
     * - `orgs.codePath` -> `orgInfo.codePath`
     * - `orgs.codeNamePath` -> `orgInfo.codeNamePath`
     *
     * 跳过 ID/codePath 同时为空的脏数据。单项 JSON 解析失败时仅记录错误并继续处理其它项。
     *
     * @param args JS 下发的 JSON 参数，期望包含 `selectedOrgs` 数组
     * @return Pair(orgList, groupsId)：
     *         - first 写入 [DepartmentSelectActivity] 的 `INTENT_SELECT_ORGINFOS`；
     *         - second 为对应的标识集合，写入 `extra_whitelist_lightapp`。
     */
    private fun parseSelectedOrgs(args: JSONObject): Pair<ArrayList<OrgInfo>, ArrayList<String>> {
        val orgArray = ArrayList<OrgInfo>()
        val groupsId = ArrayList<String>()
        // Outer catch covers failures outside the loop. Whatever was parsed before the error is
        // still returned, and handle goes on to launch the selector.
        try {
        val selectedOrgsJsonArray = args.optJSONArray("selectedOrgs") //已选组织列表
            if (selectedOrgsJsonArray != null) {
                for (i in 0 until selectedOrgsJsonArray.length()) {
                    // Per-item catch: if one element is not a JSON object, getJSONObject throws
                    // and only that index is skipped. The remaining entries are still parsed.
                    try {
                        val org = selectedOrgsJsonArray.getJSONObject(i)
                        val orgId = Response.getString(org, "orgId")
                        val orgName = Response.getString(org, "orgName")
                        val codePath = org.optString("codePath", "")
                        val codeNamePath = org.optString("codeNamePath", "")

                        // A blank orgId falls back to codePath as the identifier, but orgInfo.id
                        // below still gets the blank orgId. Only groupsId carries the fallback, so
                        // {"orgId":"","codePath":"01!02"} yields id "" and groupsId entry "01!02".
                        val identifier = if (orgId.isEmpty()) codePath else orgId
                        // Entries with both orgId and codePath blank are dropped from both lists.
                        // This keeps orgArray and groupsId index-aligned, entry for entry.
                        if (identifier.isEmpty()) continue

                        val orgInfo = OrgInfo().apply {
                            id = orgId
                            name = orgName
                            this.codePath = codePath
                            this.codeNamePath = codeNamePath
                        }
                        orgArray.add(orgInfo)
                        groupsId.add(identifier)
                        YZJLog.debug(TAG, "parseSelectedOrgs: orgId=$orgId, codePath=$codePath, orgName=$orgName")
                    } catch (e: JSONException) {
                        YZJLog.errorWithThrowable(TAG, "parseSelectedOrgs: failed to parse org at index $i", e)
                    }
                }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "parseSelectedOrgs: failed to parse selectedOrgs", e)
        }
        return Pair(orgArray, groupsId)
    }

    /**
     * 构造拉起 `DepartmentSelectActivity` 所需的 [Bundle]。
     *
     * 透传字段：
     * - `is_multiple_choice` -> `isMulti`，是否多选；
     * - `intent_is_from_selectorgs_bridge` -> true，标记走 JS 桥调用；
     * - `INTENT_SELECT_ORGINFOS` -> 已选组织列表；
     * - `extra_whitelist_lightapp` -> 已选 groupsId；
     * - `intent_req_dept_types` -> `type`；
     * - `intent_is_allow_empty` -> `isAllowEmpty`，是否允许空选；
     * - `intent_select_status` -> `selectStatus`。
     *
     * @param isMulti   是否多选
     * @param isAllowEmpty 是否允许空选
     * @param type      请求的部门类型
     * @param selectedOrgs 已选组织列表，作为组件初始化数据
     * @param groupsId  对应的组织标识集合
     * @param selectStatus 选择状态标识
     * @return 已注入所有透传字段的 [Bundle]
     */
    private fun buildSelectBundle(isMulti: Boolean, isAllowEmpty: Boolean, type: Int, selectedOrgs: ArrayList<OrgInfo>, groupsId: ArrayList<String>, selectStatus: Boolean): Bundle {
        return Bundle().apply {
            putBoolean("is_multiple_choice", isMulti)
            // Always true here, so the selector can tell this launch came through the JS bridge.
            putBoolean("intent_is_from_selectorgs_bridge", true)
            putSerializable("INTENT_SELECT_ORGINFOS", selectedOrgs)
            // Parallel to INTENT_SELECT_ORGINFOS above: same length and same order, built by
            // parseSelectedOrgs.
            putStringArrayList("extra_whitelist_lightapp", groupsId)
            putInt("intent_req_dept_types", type)
            putBoolean("intent_is_allow_empty", isAllowEmpty)
            putBoolean("intent_select_status", selectStatus)
        }
    }

    /**
     * 把用户选中的 [OrgInfo] 列表映射为 JS 侧可消费的 JSON 数组。
     *
     * 输出结构：`[{ "orgId": "...", "orgName": "...", "codePath": "...", "codeNamePath": "..." }]`。
     * 字段为 null 时统一降级为空串，避免 JS 侧出现 `null` 字面量。
     *
     * @param orgList 用户选中的组织列表
     * @return 构造成功的 [JSONArray]
     */
    private fun buildOrgJsonArray(orgList: ArrayList<OrgInfo>): JSONArray {
        val jsonArray = JSONArray()
        for (orgInfo in orgList) {
            try {
                // Null fields become "", so every returned object has all four keys with string
                // values.
                val orgId = orgInfo.id ?: ""
                val orgName = orgInfo.name ?: ""
                val personCount = orgInfo.personCount ?: ""
                val codePath = orgInfo.codePath ?: ""
                val codeNamePath = orgInfo.codeNamePath ?: ""

                val jsonObject = JSONObject().apply {
                    put("orgId", orgId)
                    put("orgName", orgName)
                    put("codePath", codePath)
                    put("codeNamePath", codeNamePath)
                }

                jsonArray.put(jsonObject)
                YZJLog.debug(TAG, "buildOrgJsonArray: orgId=$orgId, orgName=$orgName, codePath=$codePath, codeNamePath=$codeNamePath")
            } catch (e: JSONException) {
                YZJLog.errorWithThrowable(TAG, "buildOrgJsonArray: failed to build org json", e)
            }
        }
        return jsonArray
    }

    /**
     * 通过 [WebJSCallHandler] 把成功结果写回 JS。
     *
     * 回调 payload 形如：`{ "orgs": [...] }`，结果码为 `JSCallbackCode.SUCCESS`；
     * 构造 JSON 失败时回调 `JSCallbackCode.FAILED`。
     *
     * @param jsonArray 已构造好的组织 JSON 数组
     */
    private fun sendSuccessResult(jsonArray: JSONArray) {
        try {
            val data = JSONObject().apply {
                put("orgs", jsonArray)
            }
            YZJLog.debug(TAG, "sendSuccessResult: success, orgs count=${jsonArray.length()}")
            // The payload is {"orgs": [...]}, holding the objects built by buildOrgJsonArray in
            // selection order.
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", data, true)
        } catch (e: JSONException) {
            YZJLog.errorWithThrowable(TAG, "sendSuccessResult: failed to build result json", e)
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_failure), "", JSONObject(), true)
        }
    }

    companion object {
        private const val TAG = "MtpSelectOrgsOperation"
    }
}
