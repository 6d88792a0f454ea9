/*
 * Sends recent-search records to the server for chats, persons, fallback ids and links opened in
 * web views. recordRecentSearch resolves an id in a background task, trying the group, then the
 * person, then the fallback id. saveRecentSearch then builds a JSON body holding the id and an ext
 * object, and postRecentSearch sends it asynchronously. The URL-based entry points take the second
 * path segment as the id and send it through saveRecentId. Subscriptions are bound to the
 * activity's disposables when the activity implements ICompositeDisposable.
 */
package com.melvenix.android.ui.controller

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.dao.XTMessageDataHelper
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode
import com.galvonex.concurrent.RxTask
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.core.YzjFoundationConstants
import com.galvonex.im.group.PersonLoader
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.publicaccounts.PublicAccountsTrackHelper
import com.galvonex.request.SaveUserRecentSearchDataRequest
import com.galvonex.utils.ICompositeDisposable
import com.galvonex.web.ui.WebParams
import io.reactivex.ObservableEmitter
import org.json.JSONObject

object RecodeClickController {

    /**
     * External persons key as openId, EXT_SUFFIX, "_" and eid; others use personId, which
     * must be non-null or this throws.
     */
    private fun buildUserKey(comUserIds: ComUserIds): String =
        if (comUserIds.isExtPerson) {
            "${comUserIds.openId}${YzjFoundationConstants.EXT_SUFFIX}_${comUserIds.eid}"
        } else {
            comUserIds.personId!!
        }

    /**
     * For groupType 1 the key comes from the cached person, else from the first participant ids in
     * the message store, else from the group's public account id; other types use the groupId
     * itself.
     */
    private fun resolveGroupKey(group: Group): String? {
        return if (group.groupType == 1) {
            val person = PersonLoader.getCachedPerson(group.groupId)
            val comUserIds = if (person != null) {
                person.comUserIds
            } else {
                XTMessageDataHelper.loadParticipantIds(group.groupId).firstOrNull()
            }
            comUserIds?.let { buildUserKey(it) } ?: PublicAccountsTrackHelper.toPublicAccountId(group.groupId)
        } else {
            group.groupId
        }
    }

    private fun emitResolvedId(
        groupInfo: Group?,
        person: PersonDetail?,
        fallbackId: String?,
        emitter: ObservableEmitter<String>
    ) {
        // At most one id is emitted and the observable always completes, so nothing is saved when
        // no id resolves.
        when {
            groupInfo != null -> resolveGroupKey(groupInfo)?.let { emitter.onNext(it) }
            person != null -> emitter.onNext(buildUserKey(person.comUserIds))
            !fallbackId.isNullOrEmpty() -> emitter.onNext(fallbackId)
        }
        emitter.onComplete()
    }

    private fun saveRecentSearch(
        type: String,
        groupInfo: Group?,
        activity: Activity?,
        id: String?
    ) {
        val param = JSONObject()
        param.put("id", id)
        val ext = JSONObject()
        ext.put("type", type)
        // groupType follows the group when there is one. Otherwise an id containing xt or bot in
        // any case counts as 3 and any other id as 1, so Bot42 gives 3 and u123 gives 1.
        if (groupInfo != null) {
            ext.put("groupType", groupInfo.groupType)
        } else if (id!!.lowercase().contains("xt") || id.lowercase().contains("bot")) {
            ext.put("groupType", 3)
        } else {
            ext.put("groupType", 1)
        }
        param.put("ext", ext)
        postRecentSearch(activity, param)
    }

    private fun saveFromWebParams(builder: WebParams.Builder, activity: Activity?) {
        val params = builder.build()
        // Only URLs from which an app id can be read are recorded; any exception is swallowed.
        try {
            val appId = BridgeInterceptCode.getAppIdFromUrl(params.getUrlParams())
            if (TextUtils.isEmpty(appId)) {
                return
            }
            val segments = Uri.parse(params.getUrlParams()).pathSegments
            if (segments.size >= 2) {
                saveRecentId(activity, segments[1])
            }
        } catch (_: Exception) {
        }
    }

    fun recordRecentSearch(
        activity: Activity?,
        type: String,
        groupInfo: Group?,
        person: PersonDetail?,
        fallbackId: String?
    ) {
        // Groups of types other than 1, 2 and 3 are never recorded.
        if (groupInfo != null) {
            val groupType = groupInfo.groupType
            if (groupType != 1 && groupType != 2 && groupType != 3) {
                return
            }
        }

        RxTask.ofDefault<String>()
            .fromObservable { emitter ->
                emitResolvedId(groupInfo, person, fallbackId, emitter)
            }
            .setOnNext { id ->
                saveRecentSearch(type, groupInfo, activity, id)
            }
            .bindCompositeDisposable(if (activity is ICompositeDisposable) activity else null)
            .subscribe()
    }

    fun postRecentSearch(activity: Activity?, param: JSONObject) {
        SaveUserRecentSearchDataRequest(null).apply { setParam(param) }
            .let { NetManager.getInstance().executeAsync(it) }
            .bindCompositeDisposable(if (activity is ICompositeDisposable) activity else null)
            .subscribe()
    }

    /**
     * The type comes from SaveUserRecentSearchDataRequest.getShimo, not from the caller.
     */
    fun saveRecentId(activity: Activity?, id: String?) {
        val param = JSONObject()
        param.put("id", id)
        YZJLog.debug("im-recode", "guid = $id")

        val ext = JSONObject()
        ext.put("type", SaveUserRecentSearchDataRequest.getShimo())
        param.put("ext", ext)
        postRecentSearch(activity, param)
    }

    /**
     * The id is the second path segment, so /docs/abc123 yields abc123; shorter paths record
     * nothing. Parsing runs on the caller's thread, unlike saveRecentFromParams.
     */
    fun saveRecentFromUrl(activity: Activity?, url: String?) {
        val segments = Uri.parse(url).pathSegments
        if (segments.size >= 2) {
            saveRecentId(activity, segments[1])
        }
    }

    /**
     * Null builders are ignored; URL parsing and the save run in a background task.
     */
    fun saveRecentFromParams(activity: Activity?, paramsBuilder: WebParams.Builder?) {
        if (paramsBuilder == null) {
            return
        }
        RxTask.ofDefault<Any>()
            .fromAction { saveFromWebParams(paramsBuilder, activity) }
            .subscribe()
    }
}
