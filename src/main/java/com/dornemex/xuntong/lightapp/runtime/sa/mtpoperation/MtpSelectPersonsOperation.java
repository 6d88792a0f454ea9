/*
 * Opens the contact picker for a web light app and returns the chosen people to the page as JSON.
 * handle reads the bridge args and builds the ignore list, the selected list and a range. It
 * launches the picker directly, or, when userType is 1, first turns each of those lists into open
 * IDs on an IO thread and launches once back on the main thread. onActivityResult passes the
 * picker result to handleSelectResult, which takes the picked people from the shared
 * IntentExtraData holder and gives them to replyPersonDetails. That method replies at once, or
 * first refreshes some people through OrgPersonUpdateManager and replies from its callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.ocrm.im.R;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.bridge.operation.IAutoUnJsActResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtpSelectPersonsOperation extends BaseOperation implements IAutoUnJsActResult {
    /**
     * Set from the args in handle, defaulting to true, and read later by replyPersonDetails,
     * toPersonDetailJson and toPersonJson, so handle must run before a picker result arrives.
     */
    boolean needEmail;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The operation is unregistered from the handler before the result is dispatched.
        webJSCallHandler.unregisterOperation(this);
        // The request code only decides the isMulti flag passed down to handleSelectResult.
        if (requestCode == RequestCodeConstants.REQUEST_SELECT_PERSONS_MULTI) {
            handleSelectResult(resultCode, data, true);
        } else if (requestCode == RequestCodeConstants.REQUEST_SELECT_PERSONS) {
            handleSelectResult(resultCode, data, false);
        }
        return false;
    }

    @Override
    public void handle() {
        webJSCallHandler = this.webJSCallHandler;
        model = this.model;
        // Taken from the web context here; startPersonSelectActivity launches the picker from this
        // activity.
        activity = webJSCallHandler.getWebContext().getActivity();
        JSONObject jsonObject = model.getArgs();
        // Without args the page gets FAILED with the parameter-error text and no picker opens.
        if (null == jsonObject) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error), "", new JSONObject(), true);
            return;
        }
        boolean isMulti = jsonObject.optBoolean("isMulti");
        String extra = jsonObject.optString("extra");
        // needEmail defaults to true when the key is absent, which changes how replyPersonDetails
        // routes every picked person.
        needEmail = jsonObject.optBoolean("needEmail", true);
        // extra为only时不跳转选人页面
        if ("only".equals(extra)) {
            return;
        }
        int userType = jsonObject.optInt("userType");
        // "ignore" wins over "blacklist" when both are arrays, and blank entries are dropped; for
        // example ["a", "", " "] gives ["a"]. The list stays null when neither key holds an array.
        JSONArray ignore = jsonObject.optJSONArray("ignore") != null ? jsonObject.optJSONArray("ignore") : jsonObject.optJSONArray("blacklist");
        ArrayList<String> blackList = null;
        if (ignore != null) {
            blackList = new ArrayList<>();
            for (int i = 0; i < ignore.length(); i++) {
                String openId = ignore.optString(i);
                if (!StringUtils.isBlank(openId)) {
                    blackList.add(openId);
                }
            }
        }
        // Same rule as the ignore list: "selected" wins over "whitelist", blanks are dropped, and
        // the list stays null when neither is an array.
        JSONArray selected = jsonObject.optJSONArray("selected") != null ? jsonObject.optJSONArray("selected") : jsonObject.optJSONArray("whitelist");
        ArrayList<String> whiteList = null;
        if (selected != null) {
            whiteList = new ArrayList<>();
            for (int i = 0; i < selected.length(); i++) {
                String openId = selected.optString(i);
                if (!StringUtils.isBlank(openId)) {
                    whiteList.add(openId);
                }
            }
        }
        // A non-empty range array is passed on as its JSON text, for example ["d1","d2"] becomes
        // the string ["d1","d2"]; a missing or empty array gives "".
        JSONArray arrayRange = jsonObject.optJSONArray("range");
        final String range;
        if (arrayRange != null && arrayRange.length() > 0) {
            range = arrayRange.toString();
        } else {
            range = "";
        }
        // With userType 1 the three lists are treated as job numbers and resolved to open IDs
        // before the picker opens.
        if (userType == 1) {
            // Copied into effectively final locals so the anonymous classes below can capture
            // them.
            ArrayList<String> finalWhiteList = whiteList;
            ArrayList<String> finalBlackList = blackList;
            // The three steps run one after another on the IO scheduler, each doing one blocking
            // lookup and adding its key to the shared map only when the lookup returned something.
            Observable.create(new ObservableOnSubscribe<Map>() {
                @Override
                public void subscribe(ObservableEmitter<Map> e) throws Exception {
                    Map map = new HashMap();
                    JSONArray origFilterArray = getOpenIdsByJobNo(new JSONArray(finalWhiteList));
                    if (origFilterArray.length() > 0) {
                        map.put("whiteList", origFilterArray);
                    }
                    e.onNext(map);
                }
            }).map(new Function<Map, Map>() {
                @Override
                public Map apply(Map map) throws Exception {
                    JSONArray origIgnoreArray = getOpenIdsByJobNo(new JSONArray(finalBlackList));
                    if (origIgnoreArray.length() > 0) {
                        map.put("blacklist", origIgnoreArray);
                    }
                    return map;
                }
            }).map(new Function<Map, Map>() {
                @Override
                public Map apply(Map map) throws Exception {
                    // The range step uses the raw arrayRange array, not the range string built
                    // above.
                    JSONArray origSelectedArray = getOpenIdsByJobNo(arrayRange);
                    if (origSelectedArray.length() > 0) {
                        map.put("arrayRange", origSelectedArray);
                    }
                    return map;
                }
            }).subscribeOn(OCDSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map>() {
                @Override
                public void accept(Map map) throws Exception {
                    // Fresh lists are built here, so a list whose lookup found nothing is passed
                    // empty rather than null, and startPersonSelectActivity then leaves it out of
                    // the bundle.
                    ArrayList<String> blackList = new ArrayList<>();
                    ArrayList<String> whiteList = new ArrayList<>();
                    JSONArray origFilterArray = (JSONArray) map.get("whiteList");
                    if (origFilterArray != null) {
                        for (int i = 0; i < origFilterArray.length(); i++) {
                            String openId = origFilterArray.optString(i);
                            if (!StringUtils.isBlank(openId)) {
                                whiteList.add(openId);
                            }
                        }
                    }
                    JSONArray origIgnoreArray = (JSONArray) map.get("blacklist");
                    if (origIgnoreArray != null) {
                        blackList.clear();
                        for (int i = 0; i < origIgnoreArray.length(); i++) {
                            String openId = origIgnoreArray.optString(i);
                            if (!StringUtils.isBlank(openId)) {
                                blackList.add(openId);
                            }
                        }
                    }
                    JSONArray origSelectedArray = (JSONArray) map.get("arrayRange");
                    // When no range resolved, range is null here, whereas the direct path passes
                    // "".
                    String range = null;
                    if (origSelectedArray != null) {
                        range = origSelectedArray.toString();
                    }
                    startPersonSelectActivity(jsonObject, isMulti, range, blackList, whiteList);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // Any exception in the chain, such as a failed request, ends in a FAILED
                    // callback with the unknown-error text, and the picker is not opened.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_unknown_error), "", new JSONObject(), true);
                }
            });
        } else {
            startPersonSelectActivity(jsonObject, isMulti, range, blackList, whiteList);
        }
    }

    /**
     * Copies the page options into the intent and bundle read by PersonContactsSelectActivity and
     * starts it for REQUEST_SELECT_PERSONS, so onActivityResult sees that code and passes isMulti
     * false.
     */
    private void startPersonSelectActivity(JSONObject jsonObject, boolean isMulti, String range, ArrayList<String> blackList, ArrayList<String> whiteList) {
        boolean isShowMe = jsonObject.optBoolean("isShowMe");
        boolean hasExtaction = false;
        JSONObject extraParam = jsonObject.optJSONObject("param");
        if (extraParam != null) {
            String isShowExt = extraParam.optString("isShowExt");
            // External contacts are shown only when param.isShowExt is exactly the string "yes".
            if ("yes".equals(isShowExt)) {
                hasExtaction = true;
            }
        }
        boolean isShowEcosphere = jsonObject.optBoolean("isShowEcosphere", false);
        // The organization view is hidden unless the page passes hideOrg false.
        boolean hideOrg = jsonObject.optBoolean("hideOrg", true);
        boolean selectStatus = jsonObject.optBoolean("selectStatus", false);
        String title = jsonObject.optString("title");
        // Falls back to the confirm-button string resource when buttonTitle is not given.
        String buttonTitle = jsonObject.optString("buttonTitle", AndroidUtils.getStringRes(R.string.personcontactselect_btnText_confirm));
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", hasExtaction);//外部人
        intent.putExtra("is_show_ext_recent_list", hasExtaction);
        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        // Asks the picker to hand back the person list, which handleSelectResult later reads from
        // IntentExtraData.
        personContactResultBackType.setNeedPersonListBack(true);//need personList back
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putString("js_selectpersons_range", range);
        // 选人界面最少选中人数，-1表示不设置
        int minSelect = jsonObject.optInt("minSelect", -1);
        // -1 is passed through unchanged to mean no minimum.
        bundle.putInt("intent_min_select_selectperson", minSelect);
        // 选人界面最多选中人数
        final int maxSelect = jsonObject.optInt("maxSelect", -1);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(!hideOrg);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(isShowMe);
        personContactUIInfo.setShowExtraFriendView(hasExtaction);
        // maxSelect also defaults to -1 and goes only into the UI info, not into the bundle.
        personContactUIInfo.setMaxSelect(maxSelect);
        personContactUIInfo.setShowLinkSpace(isShowEcosphere);
        if (!TextUtils.isEmpty(title)) {
            personContactUIInfo.setTitle(title);
        }
        if (!TextUtils.isEmpty(buttonTitle)) {
            personContactUIInfo.setBottomBtnText(buttonTitle);
        }
        // With the default -1 the empty-selection bottom button is not shown; any explicit
        // minSelect, including 0, turns it on.
        if (minSelect == -1) {
            personContactUIInfo.setShowBottomBtnEmptySelected(false);
        } else {
            personContactUIInfo.setShowBottomBtnEmptySelected(true);
        }
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);//UI elements
        // Empty lists are left out entirely, so the picker gets no blacklist or whitelist key.
        if (blackList != null && !blackList.isEmpty()) {
            bundle.putStringArrayList("extra_blacklist_lightapp", blackList);
        }
        //whiteList
        if (whiteList != null && !whiteList.isEmpty()) {
            // selectStatus decides whether the whitelisted people are shown disabled in the
            // picker.
            bundle.putBoolean("intent_is_white_list_disable", selectStatus);
            bundle.putBoolean("intent_is_back_disable_person_detail_list", true);
            bundle.putStringArrayList("extra_whitelist_lightapp", whiteList);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCodeConstants.REQUEST_SELECT_PERSONS);
    }

    /**
     * Makes a blocking network request, so it is only called from the IO chain in handle. It keeps
     * only the oid of people whose eid matches the current user's open_eid; for example, three job
     * numbers of which two belong to that enterprise give two open IDs. A null or empty input, or
     * a failed response, gives an empty array, and the empty-input case sends no request.
     */
    private JSONArray getOpenIdsByJobNo(JSONArray jobNoJsonArr) {
        JSONArray jobNoToOpenIdArr = new JSONArray();
        if (jobNoJsonArr == null || jobNoJsonArr.length() == 0)
            return jobNoToOpenIdArr;
        GetUserByJobNoRequest getUserByJobNoRequest = new GetUserByJobNoRequest(jobNoJsonArr, null);
        Response resp = NetManager.getInstance().executeSync(getUserByJobNoRequest);
        if (resp.isSuccess() && resp.getResult() != null) {
            // The response result is cast on the assumption that it is a list of PersonDetail.
            List<PersonDetail> personDetailList = (List<PersonDetail>) resp.getResult();
            for (PersonDetail personDetail : personDetailList) {
                if (TextUtils.equals(Me.get().open_eid, personDetail.eid)) {// 只允许选取本企业的成员
                    jobNoToOpenIdArr.put(personDetail.oid);
                }
            }
        }
        return jobNoToOpenIdArr;
    }

    private void handleSelectResult(int resultCode, Intent data, boolean isMulti) {
        if (resultCode == Activity.RESULT_OK) {
            // The list comes through a process-wide holder rather than the result intent, and is
            // cleared right away so a later pick cannot read this one.
            List<PersonDetail> personlist = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().setData(null);
            // The whitelist returned by the picker becomes ignoreOpenIds, which replyPersonDetails
            // appends as entries carrying only an openId.
            List<String> ignoreOpenIds = (List<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            if (personlist != null && personlist.size() >= 0) {
                replyPersonDetails(personlist, ignoreOpenIds, isMulti, false);
            } else {
                TrackUtil.reportKeyValue("selectPesron_noback", "onActivityResult");
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_failure), "", new JSONObject(), true);
            }
        } else {
            // Any result code other than RESULT_OK is reported to the page as CANCEL.
            webJSCallHandler.sendCallback(model, JSCallbackCode.CANCEL, AndroidUtils.getStringRes(R.string.js_bridge_common_cancel), "", new JSONObject(), true);
        }
    }

    /**
     * Returns null when both oid and id are blank, or when a put throws, and replyPersonDetails
     * skips null entries. The encrypted, lowercased wbUserId is added under the key "wbUseId" only
     * when isNeedWbUserId is set. The email key gets cloumnName, which replyPersonDetails passes
     * as "".
     */
    private JSONObject toPersonDetailJson(PersonDetail personDetail, boolean isMulti, boolean isNeedWbUserId, String cloumnName) {
        JSONObject svBackObj = new JSONObject();
        String oid = personDetail.oid;
        String name = personDetail.name;
        String avatarUrl = personDetail.photoUrl;
        String phone = StringUtils.isBlank(personDetail.defaultPhone) ? "" : personDetail.defaultPhone;
        String personId = personDetail.id;
        String eid = personDetail.eid;
        String remarkName = StringUtils.isBlank(personDetail.remark_name) ? "" : personDetail.remark_name;
        String remarkCompanyName = StringUtils.isBlank(personDetail.remark_companyname) ? "" : personDetail.remark_companyname;
        String wbUserId = StringUtils.isEmpty(personDetail.wbUserId) ? "" : EncryptUtils.encrypt(personDetail.wbUserId).toLowerCase();
        if (!StringUtils.isBlank(oid) || !StringUtils.isBlank(personId)) {
            try {
                svBackObj.put("openId", oid);
                svBackObj.put("jobNo", personDetail.jobNo);
                svBackObj.put("name", name);
                svBackObj.put("eid", eid);
                svBackObj.put("avatarUrl", StringUtils.isEmpty(avatarUrl) ? MelvenixConfiguration.buildPhotoUrl(null) : avatarUrl);
                svBackObj.put("phone", phone);
                svBackObj.put("personId", personId);
                svBackObj.put("remarkName", remarkName);
                svBackObj.put("remarkCompanyName", remarkCompanyName);

                if (isNeedWbUserId && !StringUtils.isEmpty(wbUserId)) {
                    svBackObj.put("wbUseId", wbUserId);
                }

                if (needEmail) {
                    svBackObj.put("email", cloumnName);
                }

            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        return svBackObj;
    }

    /**
     * Output order is direct entries first, then openId-only entries from ignoreOpenIds, then any
     * refreshed people appended later by replyPersonsResult. For example, with needEmail false,
     * two people with an oid, one without, and a whitelist of ["x"], the reply holds two full
     * entries, then {"openId":"x"}, then the third person once refreshed.
     */
    private void replyPersonDetails(List<PersonDetail> datas, List<String> ignoreOpenIds, final boolean isMulti, boolean isNeedWbUserId) {
        JSONArray jsonArray = new JSONArray();
        String cloumnName = "";
        final List<ComUserIds> notExitPersons = new ArrayList<>();
        try {
            JSONObject svBackObj;
            for (PersonDetail data : datas) {
                // A person goes to the refresh list when their oid is empty; when needEmail is
                // set, every person goes there, so emails come from SynPerson data through
                // toPersonJson.
                if (TextUtils.isEmpty(data.oid) || needEmail) {
                    notExitPersons.add(new ComUserIds(data));
                    continue;
                }

                svBackObj = toPersonDetailJson(data, isMulti, isNeedWbUserId, cloumnName);
                if (svBackObj != null) {
                    jsonArray.put(svBackObj);
                }
            }
            if (ignoreOpenIds != null && !ignoreOpenIds.isEmpty()) {
                for (String openId : ignoreOpenIds) {
                    if(StringUtils.isBlank(openId)){
                        continue;
                    }
                    final JSONObject object = new JSONObject();
                    object.put("openId", openId);
                    jsonArray.put(object);
                }
            }

            if (!ListHelper.isEmpty(notExitPersons)) {
                // The callback appends to the same jsonArray and sends the reply itself, so this
                // method returns at once to avoid a second reply.
                OrgPersonUpdateManager.getInstance().updateChatPersons(notExitPersons, personList -> replyPersonsResult(jsonArray, personList));
                return;
            }

            if (jsonArray.length() >= 0) {
                JSONObject obj = new JSONObject();
                obj.put("persons", jsonArray);
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", obj, true);
            } else {
                TrackUtil.reportKeyValue("selectPesron_noback", "toJumpSelectPersons");
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_failure), "", new JSONObject(), true);
            }
        } catch (Exception e) {
            // An exception here is only logged, and no callback reaches the page.
            YZJLog.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }

    /**
     * A null or empty refreshed list gives FAILED, even when jsonArray already holds entries built
     * by replyPersonDetails.
     */
    private void replyPersonsResult(JSONArray jsonArray, List<SynPerson> persons) {
        if (persons == null || persons.isEmpty()) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_failure), "", new JSONObject(), true);
            return;
        }

        for (SynPerson person : persons) {
            JSONObject obj = toPersonJson(person);
            if (obj != null) {
                jsonArray.put(obj);
            }
        }

        try {
            if (jsonArray.length() >= 0) {
                JSONObject obj = new JSONObject();
                obj.put("persons", jsonArray);
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", obj, true);
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_failure), "", new JSONObject(), true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same fields as toPersonDetailJson from a refreshed SynPerson, but takes the email
     * from the person itself and never adds a wbUserId; it returns null when both oid and id are
     * blank.
     */
    private JSONObject toPersonJson(SynPerson person) {
        final JSONObject obj = new JSONObject();

        String oid = person.oid;
        String name = person.name;
        String avatarUrl = person.photoUrl;
        String phone = StringUtils.isBlank(person.defaultPhone) ? "" : person.defaultPhone;
        String personId = person.id;
        String eid = person.eid;
        String remarkName = StringUtils.isBlank(person.remark_name) ? "" : person.remark_name;
        String remarkCompanyName = StringUtils.isBlank(person.remark_companyname) ? "" : person.remark_companyname;
        if (!StringUtils.isBlank(oid) || !StringUtils.isBlank(personId)) {
            try {
                obj.put("openId", oid);
                obj.put("jobNo", person.jobNo);
                obj.put("name", name);
                obj.put("eid", eid);
                obj.put("avatarUrl", StringUtils.isEmpty(avatarUrl) ? MelvenixConfiguration.buildPhotoUrl(null) : avatarUrl);
                obj.put("phone", phone);
                obj.put("personId", personId);
                obj.put("remarkName", remarkName);
                obj.put("remarkCompanyName", remarkCompanyName);

                if (needEmail) {
                    obj.put("email", person.email);
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        return obj;
    }
}
