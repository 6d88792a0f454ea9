/*
 * Refreshes locally stored related-person data from the server on a background executor through a
 * single shared instance. startUpdate() schedules runSync(), which runs syncChangedPersons() and
 * then syncPersons(). Each step is gated by its own stored timestamp and the two-hour interval.
 * With changePersonsOnly, each step hands locally selected persons to OrgPersonUpdateManager
 * instead of calling the server. The full paths page through blocking requests and write the
 * results through XTRelatedPersonDataHelper. They save progress in Cache and MMkvUtil, so the next
 * run resumes a pending ext list. isRunning and lastUpdateTime hold state shared by every caller
 * of getInstance().
 */
package com.melvenix.android.present

import android.text.TextUtils
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.dao.XTRelatedPersonDataHelper
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.util.AppUtil
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.RelatedPerson
import com.galvonex.account.util.AccountUtil
import com.galvonex.common.util.GsonTools
import com.galvonex.common.util.NetworkUtils
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.networksdk.network.NetManager
import com.galvonex.org.OrgPersonUpdateManager
import com.galvonex.org.PersonUpdateFromWhere
import com.galvonex.request.GetChangePersonIdsNewRequest
import com.galvonex.request.GetExtChangePersonIdsNewRequest
import com.galvonex.utils.MMkvUtil
import com.galvonex.utils.RxUtils
import io.reactivex.ObservableEmitter
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * The private constructor makes INSTANCE the only object, so both fields are shared process-wide.
 */
class UpdatePersonPresent private constructor (){

    //任务是否在运行
    private var isRunning = false;

    //最后一次同步完成的时间
    private var lastUpdateTime: Long = 0;

    companion object {
        private val INSTANCE: UpdatePersonPresent = UpdatePersonPresent()

        @JvmStatic
        fun getInstance(): UpdatePersonPresent {
            return INSTANCE
        }
    }

    /**
     * A time of 0 gives an empty string. Any other time is formatted with the default time zone
     * and locale, and a formatting failure also gives an empty string.
     */
    private fun formatTime(time: Long): String {
        if (time == 0L) {
            return ""
        }
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 7,200,000 ms, shared by both gates.
     */
    private fun getUpdateIntervalMillis(): Long {
        return 120 * 60 * 1000L //同步时间间隔为2小时
    }

    /**
     * Returns false with no network or when the AppUtil and UserPrefs checks both hold. Otherwise
     * it compares updateTime with server time. A stamp three hours old gives 10,800,000 >
     * 7,200,000, so it returns true. Because abs is used, a stamp more than two hours in the
     * future also returns true.
     */
    private fun needsNetworkUpdate(updateTime: Long): Boolean {
        val hasNetwork = NetworkUtils.isNetworkAvailable()
        if (!hasNetwork) {
            return false
        }
        if (AppUtil.isOppoPreBuild() && UserPrefs.isAutoUpdate()) {
            YZJLog.debug("im-updatePerson", "oppo pre phone, do not update")
            return false
        }
        val currentTimeMillis: Long = NetWorkManager.getInstance().getServerTime()
        //本次同步离上次的间隔不足5分钟直接return掉
        if (lastUpdateTime != 0L && abs(currentTimeMillis - lastUpdateTime) < 5 * 60 * 1000) {
            return false
        }
        return abs(currentTimeMillis - updateTime) > getUpdateIntervalMillis()
    }

    /**
     * Uses the same network and device checks but compares with the device clock and has no
     * five-minute guard. That matches how syncChangedPersons saves its stamp with
     * System.currentTimeMillis().
     */
    private fun isCacheExpired(updateTime: Long): Boolean {
        val hasNetwork = NetworkUtils.isNetworkAvailable()
        if (!hasNetwork) {
            return false
        }
        if (AppUtil.isOppoPreBuild() && UserPrefs.isAutoUpdate()) {
            YZJLog.debug("im-updatePerson", "oppo pre phone, do not update")
            return false
        }
        return abs(System.currentTimeMillis() - updateTime) > getUpdateIntervalMillis()
    }

    /**
     * Changed persons are synced before ext persons. lastUpdateTime moves only when both return
     * without throwing, while finally clears isRunning even after an exception.
     */
    private fun runSync(changePersonsOnly: Boolean, emitter: ObservableEmitter<Any?>) {
        if (isRunning){
            return
        }
        isRunning = true;
        try {
            syncChangedPersons(changePersonsOnly)
            syncPersons(changePersonsOnly)
            lastUpdateTime = NetWorkManager.getInstance().getServerTime()
        } finally {
            isRunning = false;
        }
    }

    /**
     * Does nothing unless needsNetworkUpdate() passes for the ext update time stored in MMKV.
     */
    private fun syncPersons(changePersonsOnly: Boolean) {

        val updateTime: Long = MMkvUtil.getExtUpdateTime(
            MelvenixApplication.getContext()
        )

        val needsUpdate = needsNetworkUpdate(updateTime)
        if (needsUpdate){

            if (changePersonsOnly){
                // This branch neither reads nor writes the stored ext list or time.
                val relatedPersons = XTRelatedPersonDataHelper.getInstance().getPersonsWithEid()
                OrgPersonUpdateManager.getInstance().updateExtPersons(
                    relatedPersons, null, null, PersonUpdateFromWhere.TASK_UPDATE_INNER_FULL
                );
            } else {
                val totalPersons: List<ComUserIds> = XTRelatedPersonDataHelper.getInstance().getPendingUserIds()
                var pendingPersons: List<ComUserIds>

                // The list holds what earlier runs had not yet fetched. Missing or unparseable
                // JSON counts as empty, and a parse error is logged.
                val extUpdateList = MMkvUtil.getExtUpdateList(MelvenixApplication.getContext())
                if (extUpdateList == null || TextUtils.isEmpty(extUpdateList)) {
                    pendingPersons = emptyList()
                } else {
                    try {
                        pendingPersons = GsonTools.gsonFormatToList(extUpdateList, ComUserIds::class.java)
                    } catch (t: Throwable) {
                        pendingPersons = emptyList()
                        YZJLog.error("im-UpdatePersonPresent", t.message)
                    }
                }

                //totalPersons和pendingPersons的合集
                val distPersons: Set<ComUserIds?> = totalPersons.union<ComUserIds?>(pendingPersons.toSet())

                if (distPersons.isEmpty()) {
                    // Stamps ten minutes before server time, so the next check passes after about
                    // 1h50m. The early return also skips updateExtPersons.
                    MMkvUtil.saveExtUpdateTime(
                        MelvenixApplication.getContext(),
                        NetWorkManager.getInstance().getServerTime() - 10 * 60 * 1000
                    )
                    return
                } else {
                    // The merged list is saved before any request, so an interrupted run leaves it
                    // for the next one.
                    MMkvUtil.saveExtUpdateList(
                        MelvenixApplication.getContext(), GsonTools.toJson(distPersons)
                    )
                }


                YZJLog.debug("im-UpdatePersonPresent","totalPersons size = "+distPersons.size)
                var success = false
                val resultPersonList: MutableList<RelatedPerson> = ArrayList()
                var remainingPersons: List<ComUserIds?> = distPersons.toList()
                val size = 50
                // The count is one more than n/50. For 120 persons that gives 3 batches: 0–50,
                // 50–100 and 100–120. For 100 persons the third batch has start == end and the
                // loop breaks.
                val count = distPersons.size / size + 1
                for (i in 0 until count) {
                    val endIndex = Math.min((i + 1) * size, distPersons.size)
                    val startIndex = i * size
                    if (startIndex == endIndex) {
                        YZJLog.debug("im-tag", "size = $endIndex")
                        break
                    }

                    val list = distPersons.toList().subList(startIndex, endIndex)

                    // Blocking call. Every batch asks for changes since the same formatted
                    // updateTime.
                    val json = NetManager.getInstance()
                        .executeSync(
                            GetExtChangePersonIdsNewRequest(
                                list, formatTime(updateTime), null
                            )
                        )
                    if (json.isSuccess) {
                        //只有获取成功的id才从待更新列表中删除
                        val newDistPersons: MutableList<ComUserIds?> = ArrayList()

                        //默认不替换,subList和list都从开头删除过之后才做替换
                        var isRewrite = false
                        // Drops the leading run of entries found in this batch from what earlier
                        // batches left, and keeps everything after the first miss. With [a,b,c,d]
                        // and batch [a,b], the result is [c,d]; the next batch [c,d] leaves [].
                        for (person in remainingPersons) {
                            if (isRewrite) {
                                newDistPersons.add(person)
                            } else {
                                if (!list.contains(person)) {
                                    newDistPersons.add(person)
                                    isRewrite = true
                                }
                            }
                        }
                        // After each successful batch only the unfetched remainder is saved, so a
                        // later failure restarts from there.
                        MMkvUtil.saveExtUpdateList(
                            MelvenixApplication.getContext(),
                            GsonTools.toJson(newDistPersons)
                        )
                        remainingPersons = newDistPersons

                        val obj = json.result

                        try {
                            // A null result throws on !! and is treated as a failure. An empty or
                            // missing data array counts as success and moves on to the next batch.
                            var data = obj!!.optJSONArray("data")
                            if (data == null || data.length() == 0) {
                                success = true
                                continue
                            }

                            val sync: MutableList<ComUserIds> = ArrayList()
                            for (index in 0 until data.length()) {
                                val personObj = data.optJSONObject(index)
                                val personId = personObj.optString("personId")
                                val openId = personObj.optString("openId")
                                val eid = personObj.optString("eid")
                                sync.add(ComUserIds(personId, openId, eid))

                                val relatedPerson = RelatedPerson(personObj.optString("eid"),
                                    personObj.optString("openId"))
                                // The collected persons are handed to OrgPersonUpdateManager after
                                // the loop.
                                resultPersonList.add(relatedPerson)
                            }

                            val helper = XTRelatedPersonDataHelper.getInstance();
                            helper.initIfEmpty(1, 100);
                            helper.updateByJsonArray(data, 1, 100);


                            success = true;
                        } catch (e: Exception) {
                            // A parse or storage error stops the remaining batches. Their ids are
                            // still in the saved list.
                            success = false
                            YZJLog.errorException(e)
                            break
                        }
                    } else {
                        // A failed response marks failure and ends the loop.
                        success = false
                        break
                    }
                }

                // success is true only when the loop ran to the end without a failed batch. Only
                // then is the time advanced, which defers the next check by about 1h50m.
                if (success) {
                    MMkvUtil.saveExtUpdateTime(
                        MelvenixApplication.getContext(),
                        NetWorkManager.getInstance().getServerTime() - 10 * 60 * 1000
                    )
                }

                // Runs after failures too, so persons from batches that did succeed are still
                // passed on.
                OrgPersonUpdateManager.getInstance()
                    .updateExtPersons(resultPersonList, null, null, PersonUpdateFromWhere.TASK_UPDATE_INNER)
            }


        }






    }

    /**
     * Gated by a device-clock stamp. The log line marks a skipped call.
     */
    private fun syncChangedPersons(changePersonsOnly: Boolean) {
        val updateTime: Long = Cache.getLocalLastUpdatePersonInfoUpdateTime()
        if (!isCacheExpired(updateTime)) {
            YZJLog.debug("RelatedPersonConsumer", "time dead")
            return
        }

        if (changePersonsOnly) {
            // Only the full branch below refreshes the local stamp. This branch leaves it
            // unchanged.
            val pendingPersons = XTRelatedPersonDataHelper.getInstance().getPersonsWithStateOne()
            val personIds = ArrayList<String>()
            for (person in pendingPersons) {
                personIds.add(person.personId)
            }

            OrgPersonUpdateManager.getInstance().updatePersonIds(
                personIds, null, null, PersonUpdateFromWhere.TASK_UPDATE_INNER_FULL, true);
        } else {
            // Pages through changed ids. oldTime starts from the cached server time and date from
            // an empty batchId. Each page returns the next updateTime and batchId.
            var oldTime: String? = Cache.getLastUpdatePersonInfoUpdateTime()
            var date = ""
            var count = 0
            while (true) {
                val response = NetManager.getInstance()
                    .executeSync(
                        GetChangePersonIdsNewRequest(
                            oldTime, date, null
                        )
                    )

                if (response.isSuccess) {
                    val json = response.result

                    try {
                        val tCount = json!!.optInt("count")
                        val list = json.optJSONArray("list")
                        val tDate: String = json.optString("updateTime")
                        date = json.optString("batchId")
                        val tMore = json.optBoolean("hasMore", false)

                        val ids = ArrayList<String>()
                        val length = list.length()
                        for (i in 0 until length) {
                            val id = list.optString(i)
                            if (!TextUtils.isEmpty(id)) {
                                ids.add(id)
                            }
                        }

                        YZJLog.debug("UpdatePersonPresent", "list = "+ids.size+", count = "+tCount);

                        val helper = XTRelatedPersonDataHelper.getInstance();
                        helper.updateByPersonIds(ids, 1, 100);

                        YZJLog.debug("UpdatePersonPresent", "oldTime compare = "+oldTime);
                        // The cached time advances only while more pages follow. The last page's
                        // updateTime is not stored.
                        if (!TextUtils.isEmpty(tDate) && tMore) {
                            Cache.saveLastUpdatePersonInfoUpdateTime(tDate)
                        }

                        // count grows only when hasMore is true. That caps paging at 34 requests,
                        // the first plus 33 follow-ups. Paging also stops when the server returns
                        // an unchanged updateTime.
                        if (tMore && ++count <= 33 && oldTime != tDate) {
                            oldTime = tDate
                            continue
                        }

                    } catch (t: Throwable) {
                        // A malformed page is logged and ends paging through the break below.
                        YZJLog.errorDefault(t.message)
                    }
                    break
                } else {
                    break
                }
            }


            // Saved after paging whether or not the requests succeeded, so the next full pass
            // waits two hours by device clock.
            Cache.saveLocalLastUpdatePersonInfoUpdateTime(System.currentTimeMillis())
            val pendingPersons = XTRelatedPersonDataHelper.getInstance().getPersonsWithStateOne()
            val personIds = java.util.ArrayList<String>()
            for (p in pendingPersons) {
                personIds.add(p.personId)
            }

            OrgPersonUpdateManager.getInstance().updatePersonIds(
                personIds, null, null, PersonUpdateFromWhere.TASK_UPDATE_INNER, false);
        }
    }

    /**
     * Returns at once. Without a home activity or a logged-in account nothing is scheduled.
     * Otherwise runSync runs on httpSlowExecutorService.
     */
    fun startUpdate(changePersonsOnly: Boolean) {
        if (FoldUtils.getHomeActivity() == null) {
            return
        }

        if (!AccountUtil.isLoggedIn()) {
            return
        }

        RxUtils.subscribeOnService(
            { emitter ->
                runSync(changePersonsOnly, emitter)
            },
            OCDThreadUtils.httpSlowExecutorService
        )
    }

}
