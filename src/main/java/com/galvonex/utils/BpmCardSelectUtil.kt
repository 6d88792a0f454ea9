/*
 * Launches PersonContactsSelectActivity for a result and turns what comes back into serializable
 * group and person lists. Both start methods pass any preselected PersonDetail entries through the
 * IntentExtraData singleton and configure the picker with Intent extras. buildResult later reads
 * that same singleton, clears it, and sorts the entries by isFake into groups and persons. Callers
 * that want a lambda instead of their own onActivityResult code register one per request code and
 * forward results to handleActivityResult, which runs it once and then forgets it.
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.compose.runtime.internal.StabilityInferred
import com.melvenix.android.util.IntentExtraData
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.domain.PersonContactResultBackType
import com.galvonex.contact.domain.PersonContactUIInfo
import com.galvonex.contact.personselected.PersonContactsSelectActivity
import java.io.Serializable

@StabilityInferred(parameters = 0)
object BpmCardSelectUtil {
    /**
     * Group snapshot built from a PersonDetail whose isFake flag is set; every null source field
     * becomes an empty string, so readers never see null.
     */
    class BpmGroupInfo(p: PersonDetail) : Serializable {
        val groupId:String
        val groupName:String
        val headerUrl:String
        init {
            groupId = p.id.orEmpty()
            groupName = p.name.orEmpty()
            headerUrl = p.photoUrl.orEmpty()
        }
    }

    /**
     * Person snapshot of a non-fake PersonDetail; phone comes from mobile and personId from id,
     * and nulls become empty strings as in BpmGroupInfo.
     */
    class BpmPersonInfo(p: PersonDetail) : Serializable {
        val openId:String
        val jobNo:String
        val oid:String
        val name:String
        val eid:String
        val avatarUrl:String
        val phone:String
        val personId:String
        init {
            openId = p.openId.orEmpty()
            jobNo = p.jobNo.orEmpty()
            oid = p.oid.orEmpty()
            name = p.name.orEmpty()
            eid = p.eid.orEmpty()
            avatarUrl = p.photoUrl.orEmpty()
            phone = p.mobile.orEmpty()
            personId = p.id.orEmpty()
        }
    }

    /**
     * Result of buildResult; both lists start empty, and they stay empty for a cancelled or empty
     * selection.
     */
    class BpmCardSelectResult : Serializable {
        var groups: MutableList<BpmGroupInfo> = ArrayList()
        var persons: MutableList<BpmPersonInfo> = ArrayList()
    }

    /**
     * One-shot result handlers keyed by request code, kept in this object until
     * handleActivityResult or clearCallbacks removes them.
     */
    private val callbacks = SparseArray<(Int, Intent?) -> Unit>()

    /**
     * 选人
     */
    @JvmStatic
    @JvmOverloads
    fun startPersonSelect(
        activity: Activity?,
        requestCode: Int,
        isMultipleChoice: Boolean,
        personList: List<PersonDetail>? = null
    ) {
        // A null activity makes the call a no-op, so no picker opens and no result arrives.
        if (activity == null) return
        if (activity.packageName == "") return
        // 已选人员列表
        val filterList: List<PersonDetail> = personList?.toList() ?: emptyList()

        // Non-fake entries with an oid are not put in seletedData; only their oids go into the
        // whitelist extra. Example: [group G (fake), Ann with oid "a1", Bob with blank oid] gives
        // list ["a1"] here and seletedData [G, Bob] below.
        val list = filterList.filter {
                    !it.isFake
        }.filter {
            !it.oid.isNullOrBlank()
        }.map {
            it.oid
        }

        // Null rather than an empty list, so the whitelist extras below are skipped entirely when
        // no oid was found.
        val whiteList = if (list.isEmpty()) null else ArrayList(list)

        // 已经选择的非人员，将其添加在已选人员列表中
        val list2 = filterList.filter {
            !it.isFake
        }.filter {
            it.oid.isNullOrBlank()
        }

        // 已经选择的群组， 将其添加在已选人员列表中
        val list3 = filterList.filter {
            it.isFake
        }
        // 重组数据源
        val seletedData: MutableList<PersonDetail> = (list3 + list2).toMutableList()
        if (seletedData.isNotEmpty()) {
            // Preselected entries travel through this shared singleton, not the Intent; the
            // is_initselectpersononcreate_choice flag below is added under the same condition, and
            // buildResult later reads and clears this singleton.
            IntentExtraData.getInstance().setData(seletedData)
        }
        val naviIntent = Intent(activity, PersonContactsSelectActivity::class.java)
        naviIntent.putExtra("intent_extra_extfriend", false)
        naviIntent.putExtra("forward_multi_mode", true)
        naviIntent.putExtra("intent_extra_from_chatting", true)
        naviIntent.putExtra("intent_is_org_hidden_mode", true)
        naviIntent.putExtra("is_multiple_choice", isMultipleChoice)
        naviIntent.putExtra("is_hide_right_btn", true)

        // 白名单
        if (whiteList != null && whiteList.isNotEmpty()) {
            naviIntent.putStringArrayListExtra("extra_whitelist_lightapp", whiteList)
            naviIntent.putExtra("intent_is_white_list_disable", false)
            naviIntent.putExtra("intent_is_back_disable_person_detail_list", true)
        }

        if (seletedData.isNotEmpty()) {
            naviIntent.putExtra("is_initselectpersononcreate_choice", true)
        }

        val uiInfo = PersonContactUIInfo().apply {
            isShowOrganizationView = true
            isShowExtraFriendView = false
            isShowGroupView = true
            setShowHeaderCompanyRoleTags(true)
            isShowSelectAll = false
        }
        naviIntent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo)
        // isNeedPersonListBack asks for the chosen people back; buildResult then looks for them in
        // IntentExtraData rather than in the returned Intent.
        val resultType = PersonContactResultBackType().apply {
            isNeedPersonListBack = true
        }

        naviIntent.putExtra("personcontactselect_needresult_type", resultType)

        // The result reaches the activity's onActivityResult with this requestCode; forward it to
        // handleActivityResult when a callback was registered.
        activity.startActivityForResult(naviIntent, requestCode)
    }

    /**
     * Light-app variant: it passes all preselected entries unchanged, fake or not, and builds no
     * whitelist. Most picker options go into a Bundle that is merged into the Intent before
     * launch.
     */
    @JvmStatic
    @JvmOverloads
    fun startLightAppPersonSelect(
        activity: Activity?,
        requestCode: Int,
        isMultipleChoice: Boolean,
        personList: List<PersonDetail>? = null
    ) {
        if (activity == null) return
        if (activity.packageName == "") return

        // 已选人员列表
        val filterList: List<PersonDetail>? = personList?.toList()

        // 重组数据源
        if (filterList != null && filterList.isNotEmpty()) {
            IntentExtraData.getInstance().setData(ArrayList(filterList))
        }
        val naviIntent = Intent(activity, PersonContactsSelectActivity::class.java)
        naviIntent.putExtra("intent_extra_extfriend", false)
        naviIntent.putExtra("is_show_ext_recent_list", false)
        naviIntent.putExtra("is_hide_right_btn", true)
        if (filterList != null && filterList.isNotEmpty()) {
            naviIntent.putExtra("is_initselectpersononcreate_choice", true)
        }
        // These keys are copied in by putExtras below, so they end up in the same extras as the
        // putExtra calls.
        val bundle = Bundle()
        val resultType = PersonContactResultBackType().apply {
           this.isNeedPersonListBack=true
        }

        bundle.putSerializable("personcontactselect_needresult_type", resultType)
        bundle.putString("intent_is_from_type_key", "is_from_lightapp")
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true)
        bundle.putBoolean("is_multiple_choice", isMultipleChoice)

        //传最少选择的人数，为-1
        val minSelect = -1
        bundle.putInt("intent_min_select_selectperson", minSelect)

        val uiInfo = PersonContactUIInfo().apply {
            isShowOrganizationView = true
            isShowGroupView = true
            isShowMe =true
            isShowExtraFriendView = false
            maxSelect = -1
            setShowLinkSpace(false)
            // minSelect is fixed at -1, so this is always false.
            isShowBottomBtnEmptySelected = minSelect!=-1
        }

        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiInfo)
        naviIntent.putExtras(bundle)
        naviIntent.putExtra("from_bpm_person_select", true)
        activity.startActivityForResult(naviIntent, requestCode)
    }

    @JvmStatic
    fun registerCallback(requestCode: Int, callback: (resultCode: Int, Intent?) -> Unit) {
        // Registering the same requestCode again replaces the earlier callback.
        callbacks.put(requestCode, callback)
    }

    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false when no callback is registered, so the caller can fall back to its own
        // handling. The entry is removed before the call, so each registration fires at most once,
        // and a callback may register the same code again from inside itself.
        val callback = callbacks.get(requestCode) ?: return false
        callbacks.remove(requestCode)
        callback(resultCode, data)
        return true
    }

    @JvmStatic
    fun clearCallbacks() {
        // Drops every pending callback; results that arrive afterwards make handleActivityResult
        // return false.
        callbacks.clear()
    }

    /**
     * The intent argument is not read; the selection comes from IntentExtraData. On any result
     * other than RESULT_OK it returns an empty result without touching the singleton.
     */
    fun buildResult(resultCode: Int, intent: Intent?): BpmCardSelectResult {
        val result = BpmCardSelectResult()
        if (resultCode != Activity.RESULT_OK) {
            return result
        }
        val selectedList = IntentExtraData.getInstance().getData()
        // Cleared right after reading, whether or not the data turns out to be a list.
        IntentExtraData.getInstance().clear()
        if (selectedList !is MutableList<*>) {
            return result
        }
        for (item in selectedList) {
            // Items that are not PersonDetail are skipped. Fake entries become groups and the rest
            // become persons, so [G fake, Ann] gives groups [G] and persons [Ann].
            val person = item as? PersonDetail ?: continue
            if (person.isFake) {
                result.groups.add(BpmGroupInfo(person))
            } else {
                result.persons.add(BpmPersonInfo(person))
            }
        }
        return result
    }
}
