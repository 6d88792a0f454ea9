/*
 * Answers a Flutter channel request for a contact list and returns each person as a map under
 * "persons". The "type" argument picks the source: "A" reads the address book for the
 * "contact_main" scene and "B" reads recent contacts. Database reads and writes run on the
 * database dispatcher. A person with an empty name is refetched from the server and stored locally
 * before being sent. A shared atomic flag allows only one load at a time.
 */
package com.melvenix.android.flutter.channel.handler.biz

import android.text.TextUtils
import com.melvenix.android.dao.XTPersonDao
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.domain.ResultSynPerson
import com.melvenix.android.util.PersonUtils
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.cache.RecentContactCacheItem
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.request.GetChangePersonInfoStringRequest
import com.galvonex.utils.GsonBuilders
import com.galvonex.utils.PersonDetailUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GetRecentContactListChannelMethod {


    /**
     * Flattens a person into the map sent over the channel, so renaming a key changes what the
     * caller receives; gender is sent as a string, personId comes from id, and isHidePhone is true
     * only when the field equals 1.
     */
    private fun personToMap(person: PersonDetail): MutableMap<String, Any?> {
        return mutableMapOf(
                "isContactFriend" to person.isContactFriend, "jobTitle" to person.jobTitle, "department" to person.department, "orgFlagName" to person.orgFlagName, "isAdminRight" to person.isAdminRight, "defaultPhone" to person.defaultPhone, "photoUrl" to person.photoUrl, "eid" to person.eid, "name" to person.name, "orgFlagId" to person.orgFlagId, "userId" to person.userId, "gender" to person.gender.toString(), "status" to person.status, "wbUserId" to person.wbUserId, "personId" to person.id, "isHidePhone" to (person.isHidePhone == 1), "openId" to person.openId, "jobNo" to person.jobNo, "digitalUser" to person.isDigitalUser, "oid" to person.oid, "fullPinyin" to person.pinyin, "extStatus" to person.extstatus, "remark" to person.remark, "spaceId" to person.spaceId, "instructor" to person.instructor
        )
    }

    /**
     * Shared by every call to this singleton: loadPersonsFromDB sets it with compareAndSet and
     * clears it in its finally block.
     */
    private val loadingFlag = AtomicBoolean(false)

    /**
     * Returns null when the request fails or the server list is empty; a parse exception is not
     * caught here, so it reaches loadPersonsFromDB and is reported as LOAD_ERROR.
     */
    private suspend fun syncPerson(personId: String): PersonDetail? {
        val request = GetChangePersonInfoStringRequest(listOf(personId), null)
        val response = NetManagerKt.request(request)
        if (!response.isSuccess) {
            return null
        }
        val syn = GsonBuilders.getSyncPersonGson().fromJson(response.result, ResultSynPerson::class.java)

        if (syn.list.isNullOrEmpty()) {
            return null
        }

        // Only the first entry is used, since the request carries a single person id.
        val c = syn.list[0].toCotentValues(true)

        // The bulk update must come before findByPersonId so that the lookup reads the refreshed
        // row rather than the stale one.
        return withContext(OCDDispatchers.dbDispatcher) {
            XTPersonDataHelper.getInstance().bulkUpdatePersons(listOf(c), true, false, true)
            XTPersonDao.findByPersonId(personId)
        }
    }

    /**
     * Builds a one-entry list with localized texts, used when the recent-contact source yields
     * nothing to show.
     */
    private fun placeholderPersons(): MutableList<PersonDetail> {
        val list = mutableListOf<PersonDetail>()

        val recentContactEmptyPersonDetail = PersonDetail().apply {
            name = FlutterMultiLangModel.getFormattedText("colleague_fragment_empty_colleague", null)
            identity_postion = "5"
            stort = FlutterMultiLangModel.getFormattedText("colleague_fragment_recent_contact", null)
            sortLetter = FlutterMultiLangModel.getFormattedText("contact_general_contact", null)
        }

        list.add(recentContactEmptyPersonDetail)

        return list
    }

    /**
     * On first use, copies the deduplicated recent persons from the older cache into the newer
     * table, then sets the preference so later calls skip the copy; a null read becomes an empty
     * list.
     */
    private suspend fun getRecentContactPersons(): MutableList<PersonDetail> = withContext(OCDDispatchers.dbDispatcher) {
        if (!UserPrefs.isUseNewRecentContactTable()) {
            RecentContactCacheItem.insertOrUpdateByPersons(PersonDetailUtil.distinctPersonDetails(Cache.getRecentPersonDetails(true)))
            UserPrefs.setUseNewRecentContactTable(true)
        }
        return@withContext RecentContactCacheItem.getAllRecentContactPersons(true) ?: ArrayList()
    }

    @JvmStatic
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The type is upper-cased, so "b" and "B" select the same source.
        call.argument<String>("type")?.let {
            loadPersonsFromDB(it.uppercase(), result)
        }
    }


    /**
     * 从数据库加载联系人并通过 result 返回
     *
     * @param schema A-通讯录 B-最近联系人
     */
    private fun loadPersonsFromDB(schema: String, result: MethodChannel.Result) {
        // While a load is running, further calls are answered at once with an error.
        if (!loadingFlag.compareAndSet(false, true)) {
            result.error("LOADING", "GetRecentContactListChannelMethod#loadPersonsFromDB already running", null)
            return
        }

        // The coroutine runs on the main scope, so result.success and result.error are called
        // there, while sortedAddressBooks moves the database work to the database dispatcher.
        MainScope().launch {
            try {
                YZJLog.debugDefault("GetRecentContactListChannelMethod#loadPersonsFromDB mScheme:$schema")

                val topPersons = sortedAddressBooks(schema)

                val resultMap = mutableMapOf<String, Any>()
                val responsePersons = mutableListOf<MutableMap<String, Any?>>()
                val excludePersonIds = mutableSetOf<String>()

                // Keeps only the first person for each non-empty id, so ids [p1, "", p1, p2]
                // produce two maps, p1 and p2; an exception while mapping one person drops only
                // that person.
                topPersons.forEach { personDetail: PersonDetail ->
                    try {
                        if (TextUtils.isEmpty(personDetail.id)) {
                            return@forEach
                        }
                        if (excludePersonIds.contains(personDetail.id)) return@forEach
                        excludePersonIds.add(personDetail.id)

                        val response: MutableMap<String, Any?> = personToMap(personDetail)
                        // The empType key is present only when the value is non-empty.
                        if (!TextUtils.isEmpty(personDetail.empType)) {
                            response["empType"] = personDetail.empType
                        }
                        YZJLog.debugDefault("GetRecentContactListChannelMethod#loadPersonsFromDB status:${personDetail.status},name:${personDetail.name}")
                        responsePersons.add(response)
                    } catch (ignore: Exception) {
                    }
                }
                resultMap["persons"] = responsePersons

                result.success(resultMap)
            } catch (e: Exception) {
                YZJLog.errorWithException("GetRecentContactListChannelMethod#loadPersonsFromDB error", e)
                result.error("LOAD_ERROR", e.message, null)
            } finally {
                // Clearing the flag in finally lets the next call run even after an error.
                loadingFlag.set(false)
            }
        }
    }

    /**
     * Any type other than A or B gives an empty list, so the reply is {"persons": []}. For B, the
     * placeholder list is used when no recent contacts are found or when sortPersons returns null.
     */
    private suspend fun sortedAddressBooks(schema: String) = withContext(OCDDispatchers.dbDispatcher) {
        if (schema == "A") {
            return@withContext (Cache.getContactPersonsByScene("contact_main")?.let {
                PersonDetailUtil.distinctPersonDetails(it)
            } ?: mutableListOf()).apply {
                this.fillMissingNames()
            }
        } else if (schema == "B") { //最近联系人
            return@withContext getRecentContactPersons().let {
                if (it.isEmpty()) {
                    placeholderPersons()
                } else {
                    it.fillMissingNames()
                    PersonUtils.sortPersons(it, schema) ?: placeholderPersons()
                }
            }
        }
        return@withContext mutableListOf()
    }

    /**
     * Replaces nameless entries in place by index and makes one server request for each of them,
     * one after another; an entry stays unchanged when syncPerson returns null.
     */
    private suspend fun MutableList<PersonDetail>.fillMissingNames() {
        for (i in 0 until this.size) {
            if (this[i].name.isNullOrEmpty()) {
                syncPerson(this[i].id)?.let {
                    this[i] = it
                }
            }
        }
    }
}
