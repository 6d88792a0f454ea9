/*
 * Bridges Flutter search calls to native Android. Each public method reads a MethodCall's
 * arguments or a keyword, then runs a native picker, lookup or opener. Person picks all flow
 * through loadPersonsAndReply: it fills in missing job numbers inside an RxTask, serialises each
 * person with personsToJson, and replies under selectedPersons. Public-group, contact and id
 * lookups also run as RxTask or Rx streams and reply with Gson JSON strings under data or persons.
 * The person-card, message-file and in-group openers, and the Shimo file flow, navigate without
 * answering the Result.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.app.AppRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.GsonTools;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.org.PersonUpdateFromWhere;
import com.galvonex.request.contact.GetUserDetailByEidAndOpenId;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.shimo.request.GetShimoFilePasswordRequest;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flutter Search 统一的 MethodCannel 中间层
 */
public class SearchChannelMethod {

    /**
     * Adapts the untyped list from the multi-person picker; its elements are treated as
     * PersonDetail from here on, with no check at this point.
     */
    private static void returnPersons(MethodChannel.Result result, List personsResults) {
        List<PersonDetail> persons = personsResults;
        loadPersonsAndReply(persons, result);
    }

    /**
     * 取得对象的 MAP 表示
     */
    public static Map<String, Object> toMap(Object object) {
        // Round-trips the object through fastjson: serialising to a JSON string and parsing it
        // back turns the object and anything nested in it into maps and lists keyed by the
        // serialised property names.
        String json = JSON.toJSONString(object);
        return JSON.parseObject(json, Map.class);
    }

    //选人处理
    private static void loadPersonsAndReply(final List<PersonDetail> persons, MethodChannel.Result result) {
        // The fill step can make a synchronous network request, so it is wrapped in an RxTask
        // callable, and the reply is sent from setOnNext with the filled list.
        RxTask.ofDefault().fromCallable(() -> fillMissingJobNo(persons))
                .setOnNext(item -> replySelectedPersons(result, item))
                .subscribe();
    }

    private static List fillMissingJobNo(List<PersonDetail> persons) throws Exception {
        return fillJobNo(persons);
    }

    private static void replySelectedPersons(MethodChannel.Result result, Object item) throws Exception {
        Map<String, Object> reply = new HashMap<>();
        // The whole person list goes out as one JSON array string rather than a list of maps, so
        // the Flutter side must decode it.
        reply.put(KEY_PICKED_PERSONS, personsToJson((List<PersonDetail>) item));
        result.success(reply);
    }

    /**
     * Starts each entry from the Gson JSON of the PersonDetail, then adds or overwrites flat keys
     * the Flutter side reads: personId, openId and eid from getComUserIds, plus name, pinyin and
     * organisation fields. A null or empty list yields "[]". An exception on any person stops the
     * loop and is logged, and the array built so far is still returned.
     */
    private static String personsToJson(List<PersonDetail> gotPersons) {
        JSONArray pers = new JSONArray();
        if (gotPersons != null) {
            try {
                if (gotPersons.size() > 0) {
                    for (PersonDetail person : gotPersons) {
                        String personDetailJson = GsonTools.toJson(person);
                        JSONObject perJs = new JSONObject(personDetailJson);
                        perJs.put("personId", person.getComUserIds().getPersonId());
                        perJs.put("openId", person.getComUserIds().getOpenId());
                        perJs.put("eid", person.getComUserIds().getEid());
                        perJs.put("personName", person.name);
                        perJs.put("jobNo", person.jobNo);
                        perJs.put("fullPinyin", person.pinyin);
                        perJs.put("company", person.company);
                        perJs.put("remark", person.remark);
                        perJs.put("spaceId", person.spaceId);
                        perJs.put("orgFlagId", person.orgFlagId);
                        perJs.put("orgFlagName", person.orgFlagName);
                        perJs.put("realOrgId", person.realOrgId);
                        perJs.put("recommend", person.recommend);
                        perJs.put("shortPhone", person.shortPhone);
                        pers.put(perJs);
                    }
                }
            } catch (Exception e) {
                YZJLog.errorDefault("resultPersonToFlutter#error:" + e);
            }
        }
        return pers.toString();
    }

    /**
     * Returns a new list with one entry per input person, in input order. A person whose jobNo is
     * already set is kept unchanged. Otherwise the local store is searched by id, openId and eid,
     * and a stored record with a non-empty name takes that person's place. Failing that, an
     * external-person refresh is requested, then a synchronous user-detail request by eid and
     * openId runs; on success its jobNo is written into the caller's own object. If the request
     * fails, the person is still added with jobNo left as it was.
     */
    private static List<PersonDetail> fillJobNo(List<PersonDetail> persons) {
        List<PersonDetail> rst = new ArrayList<>();
        for (PersonDetail person : persons) {
            if (TextUtils.isEmpty(person.jobNo)) {
                ComUserIds pi = new ComUserIds(person.id, person.getOpenId(), person.eid);
                PersonDetail personX = XTPersonDataHelper.getInstance().findByComUserIds(pi);
                if (personX != null && !TextUtils.isEmpty(personX.name)) {
                    rst.add(personX);
                    // The stored record replaces the input person outright, even when the record's
                    // own jobNo is empty.
                    continue;
                }
                RelatedPerson relatedPerson1 = new RelatedPerson(person.eid, person.getOpenId());
                OrgPersonUpdateManager.getInstance().updateExtPersons(Collections.singletonList(relatedPerson1), null, null, PersonUpdateFromWhere.PERSON_CONTACTS_SELECT);
                GetUserDetailByEidAndOpenId req = new GetUserDetailByEidAndOpenId(null);
                req.setParam(person.eid, person.getOpenId());
                Response rsp = NetManager.getInstance().executeSync(req);
                if (rsp.isSuccess()) {
                    // optString returns an empty string when jobNo is absent, so jobNo ends up
                    // empty rather than null in that case.
                    JSONObject js = (JSONObject) rsp.getResult();
                    person.jobNo = js.optString("jobNo");
                }
            }
            rst.add(person);
        }
        return rst;
    }


    /**
     * Reads the nested person map and opens the native profile; the Flutter key oid supplies
     * orgFlagId. No Result is involved.
     */
    public static void openPersonCard(MethodCall call, Activity mActivity) {
        Object map = call.arguments;
        if (map != null) {
            Map<String, String> personMap = (Map<String, String>) call.argument("person");
            if (personMap != null) {
                String id = personMap.get("personId");
                String eid = personMap.get("eid");
                String openId = personMap.get("openId");
                String spaceId = personMap.get("spaceId");
                String orgFlagId = personMap.get("oid");
                SensorsManager.flushCount = 2;
                openPersonDetail(mActivity, openId, eid, id, spaceId, orgFlagId);
            }
        }
    }

    /**
     * A blank openId makes this a no-op, so a person known only by personId and eid does not open.
     */
    public static void openPersonDetail(Activity activity, String openId, String eid, String pid, String spaceId, String orgFlagId) {
        if (StringUtils.isBlank(openId))
            return;
        ActivityIntentTools.openUserInfoFromHeader(activity, new ComUserIds(pid, openId, eid, spaceId, orgFlagId), null);
    }

    /**
     * Runs the cached public-account search as an RxTask and replies with the JSON of the
     * SearchInfo list it builds; the catch only logs at debug level.
     */
    public static void searchPublicGroups(MethodChannel.Result result, String keyWord) {
        try {
            RxTask.ofDefault().fromCallable(() -> queryPublicGroups(keyWord))
                    .setOnNext(item -> replyPublicGroups(result, item))
                    .subscribe();
        } catch (Exception e) {
            YZJLog.debugDefault("searchPublicGroup error:" + e);
        }
    }

    /**
     * Sorts matches with comparePersonIds, then turns each non-null person into a SearchInfo
     * carrying its name, photo and id, the id going into pubAccId. Null entries survive the sort
     * but are left out of the result.
     */
    private static List queryPublicGroups(String keyword) throws Exception {
        List<SearchInfo> searchPublicAccGroupList = new ArrayList<>();
        List<PersonDetail> publicdata = Cache.searchSubscriptionPersons(0, keyword);
        Collections.sort(publicdata, (o1, o2) -> comparePersonIds(o1, o2));
        for (PersonDetail searchPublicAcc : publicdata) {
            SearchInfo searchInfo = new SearchInfo();
            searchInfo.searchType = 420;
            searchInfo.person = searchPublicAcc;
            if (searchPublicAcc != null) {
                searchInfo.name = searchPublicAcc.name;
                searchInfo.photoUrl = searchPublicAcc.photoUrl;
                searchInfo.pubAccId = searchPublicAcc.id;
                searchPublicAccGroupList.add(searchInfo);
            }
        }
        return searchPublicAccGroupList;
    }

    private static void replyPublicGroups(MethodChannel.Result result, Object item) throws Exception {
        Map<String, Object> rst = new HashMap<>();
        List list = (List) item;
        rst.put(KEY_DATA, GsonTools.toJson(list));
        YZJLog.debugDefault("searchPublicGroup#" + GsonTools.toJson(list));
        result.success(rst);
    }

    /**
     * Orders by id string. For example, ids "b2" and "a9" give "a9" first, and a null person or
     * null id counts as "", so it sorts before both.
     */
    private static int comparePersonIds(PersonDetail o1, PersonDetail o2) {
        String id1 = (o1 == null || o1.id == null) ? "" : o1.id;
        String id2 = (o2 == null || o2.id == null) ? "" : o2.id;
        return id1.compareTo(id2);
    }

    /**
     * Opens the native conversation chooser with a localised title and replies only when the
     * chooser reports success with a Group. The reply holds the group as a map, plus that group's
     * PersonDetail as a map when the group service returns one for the group id. On cancel, or for
     * any other data type, this callback sends no reply.
     */
    public static void pickConversation(final MethodChannel.Result result, final Activity context) {
        String title = FlutterMultiLangModel.getFormattedText("search_filter_choose_conversation_text", null);
        SearchModuleDelegate.getInstance().chooseConversation(context, title, new RouteCallback() {
            @Override
            public void onResult(boolean isSuc, Object data) {
                if (isSuc && (data instanceof Group)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group", SearchChannelMethod.toMap(data));
                    String groupId = ((Group) data).groupId;
                    PersonDetail personDetail = AppRouterManager.Group.getAppGroupService().getGroupPersonDetail(groupId);
                    if (personDetail != null) {
                        String groupJson = GsonTools.toJson(personDetail);
                        map.put("person", JSON.parseObject(groupJson, Map.class));
                    }
                    result.success(map);
                }
            }
        });
    }


    /**
     * isMultChoose and maxSelectCount are unboxed directly, so both must be present in the
     * argument map. Single mode without selectedPersonNames opens the single-person picker. Every
     * other case opens the multi-person picker only when selectedPersonIds is present; without
     * ids, no picker opens and no reply is sent.
     */
    public static void selectPersons(MethodCall call, MethodChannel.Result result, Activity context) {
        Object paramsMap = call.arguments;
        if (paramsMap != null) {
            Map<String, Object> params = (Map<String, Object>) paramsMap;
            boolean isMultChoose = (boolean) params.get("isMultChoose");
            List<String> selectedPersonIds = (List<String>) params.get("selectedPersonIds");
            List<String> selectedPersonNames = (List<String>) params.get("selectedPersonNames");
            int maxSelectCount = (int) params.get("maxSelectCount");
            // personMode is the picker's limit. For example, isMultChoose true with maxSelectCount
            // 9 gives 9, while isMultChoose false gives 1 whatever maxSelectCount is.
            int personMode = isMultChoose ? maxSelectCount : 1;
            YZJLog.error("SearchChannelMethod", "selectedPersonIds:" + selectedPersonIds);
            if (selectedPersonNames == null && personMode == 1) {
                SearchModuleDelegate.getInstance().selectSinglePerson(context, contactResults -> replySinglePerson(result, contactResults));
            } else {
                if (selectedPersonIds != null)
                    SearchModuleDelegate.getInstance().selectPersons(context, isMultChoose, personMode, (ArrayList<String>) selectedPersonIds, personsResults -> returnPersons(result, personsResults));
            }

        }
    }

    /**
     * Wraps the single picked PersonDetail in a one-element list, so it goes through the same
     * job-number fill and selectedPersons reply as a multi pick.
     */
    private static void replySinglePerson(MethodChannel.Result result, Object item) {
        List<PersonDetail> pickedPersons = new ArrayList<>();
        pickedPersons.add((PersonDetail) item);
        loadPersonsAndReply(pickedPersons, result);
    }

    /**
     * Hands the messageFileData map to the delegate as received; result is not answered.
     */
    public static void openMessageFile(MethodCall call, MethodChannel.Result result, Activity mActivity) {
        Object map = call.arguments;
        if (map != null) {
            Map<String, Object> messageFileData = (Map<String, Object>) call.argument("messageFileData");
            SearchModuleDelegate.getInstance().openMessageFile(mActivity, messageFileData);
        }
    }

    /**
     * Observes the local contact search on the main thread, so result is answered there. Success
     * replies with infoList as Gson JSON under data; failure logs and replies with error code
     * searchResults and the exception message.
     */
    public static void searchResults(MethodChannel.Result result, String keyword) {
        SearchModuleDelegate.getInstance().getLocalSearch().searchContacts(false, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rs -> replySearchResult(result, rs), e -> {
                    YZJLog.errorDefault("searchResults#error:" + e);
                    result.error("searchResults", e.getMessage(), null);
                });
    }

    private static void replySearchResult(MethodChannel.Result result, SearchResultWrapper rs) throws Exception {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(KEY_DATA, GsonTools.toJson(rs.infoList));
        result.success(dataMap);
    }

    /**
     * msgId and groupId go to the delegate as read, null included; result is not answered.
     */
    public static void openMessageInGroup(MethodCall call, MethodChannel.Result result, Activity mActivity) {
        Object map = call.arguments;
        if (map != null) {
            String msgId = (String) call.argument("msgId");
            String groupId = (String) call.argument("groupId");
            SearchModuleDelegate.getInstance().openMessageInGroup(mActivity, msgId, groupId);
        }
    }

    /**
     * Fetches the Shimo password settings for the document guid and the current user's jobNo, then
     * opens the file on the main thread in openShimoDocument. When the activity is a
     * BaseFragmentActivity, the subscription joins its CompositeDisposable, so clearing that
     * container disposes a pending request. A failed request only dismisses the loading dialog.
     */
    public static void openShimoFile(MethodCall call, MethodChannel.Result result, Activity mActivity) {
        Object map = call.arguments;
        if (map != null) {
            Map shimoInfo = (Map) call.argument("shimoInfo");
            // shimoInfo is dereferenced without a check, so this call requires the shimoInfo
            // argument.
            String guid = (String) shimoInfo.get("guid");
            String highlightName = (String) shimoInfo.get("highlightName");
            String url = (String) shimoInfo.get("url");
            String highlightContent = (String) shimoInfo.get("highlightContent");
            String shimoType = (String) shimoInfo.get("type");
            GetShimoFilePasswordRequest getShimoFilePasswordRequest = new GetShimoFilePasswordRequest();
            getShimoFilePasswordRequest.guid = guid;
            getShimoFilePasswordRequest.jobNo = Me.get().jobNo;
            Disposable dispose = NetManager.getInstance().observe(getShimoFilePasswordRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> openShimoDocument(mActivity, highlightName, url, highlightContent, shimoType, res),
                            throwable -> LoadingDialog.getInstance().dismissLoading());
            if (mActivity instanceof BaseFragmentActivity)
                ((BaseFragmentActivity) mActivity).getCompositeDisposable().add(dispose);
        }
    }

    /**
     * Dismisses the loading dialog first, whatever the outcome. On success the result is parsed as
     * a JSON string; the password is passed only when passwordProtected is true, otherwise null,
     * and the file opens either way. On failure a short toast shows the response's error message
     * and nothing opens.
     */
    private static void openShimoDocument(Activity mActivity, String name, String url, String content, String type, Response res) throws Exception {
        LoadingDialog.getInstance().dismissLoading();
        String password = null;
        if (res.isSuccess()) {
            String shimoPasswordResponse = (String) res.getResult();
            JSONObject object = new JSONObject(shimoPasswordResponse);
            boolean passwordProtected = object.optBoolean("passwordProtected");
            if (passwordProtected)
                password = object.optString("password");
            SearchModuleDelegate.getInstance().openShimoFile(mActivity, name, url, content, type, password);
        } else {
            ToastUtils.showShortToastText(mActivity, res.getError().getErrorMessage());
        }
    }

    /**
     * Resolves the ids and names as an RxTask and replies with the map loadPersonsByIds returns.
     */
    public static void getPersonsByIds(MethodChannel.Result result, String personIds, String personNames, String groupId) {
        RxTask.ofDefault().fromCallable(() -> loadPersonsByIds(personIds, groupId, personNames))
                .setOnNext(item -> result.success(item))
                .subscribe();
    }

    /**
     * Adds one entry for each id or name that resolves to a PersonDetail, holding the person's
     * Gson JSON and the source string; unresolved parts are skipped. In personIds, an id that
     * EcoUtils.isExtId accepts is looked up inside groupId, and any other id is looked up as a
     * personId with the current user's open_eid. Each part of personNames goes to
     * getGroupPersonDetail, the same call pickConversation makes with a group id. The list returns
     * as one JSON string under persons.
     */
    private static Object loadPersonsByIds(String personIds, String groupId, String personNames) throws Exception {
        List list = new ArrayList();
        if (!TextUtils.isEmpty(personIds)) {
            // split drops trailing empty parts but keeps inner ones; for example, "a,,b" gives
            // "a", "" and "b", so the empty part is still looked up.
            String[] idArr = personIds.split(",");
            if (idArr != null && idArr.length > 0) {
                for (String id : idArr) {
                    String pid = null;
                    boolean isEcoId = EcoUtils.isExtId(id);
                    if (!isEcoId) {
                        pid = id;
                    }
                    String openId = null;
                    if (isEcoId) {
                        openId = EcoUtils.stripExtSuffix(id);
                    }
                    // For an external id, pid stays null and openId is the id with its suffix
                    // stripped; for a plain id, openId stays null. pi is only read in the plain-id
                    // branch.
                    ComUserIds pi = new ComUserIds(pid, openId, Me.get().open_eid);
                    PersonDetail person = null;
                    if (isEcoId) {
                        // The group lookup receives the original id, not the stripped openId.
                        person = XTPersonDataHelper.getInstance().findPersonInGroup(groupId, id);
                    } else {
                        person = XTPersonDataHelper.getInstance().findByComUserIds(pi);
                    }
                    if (person != null) {
                        Map<String, Object> rst = new HashMap<>();
                        rst.put("person", GsonTools.toJson(person));
                        rst.put("id", id);
                        list.add(rst);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(personNames)) {
            String[] idArr = personNames.split(",");
            if (idArr != null && idArr.length > 0) {
                for (String id : idArr) {
                    PersonDetail pi = AppRouterManager.Group.getAppGroupService().getGroupPersonDetail(id);
                    if (pi != null) {
                        Map<String, Object> rst = new HashMap<>();
                        rst.put("person", GsonTools.toJson(pi));
                        rst.put("id", id);
                        list.add(rst);
                    }
                }
            }
        }
        Map<String, Object> rsp = new HashMap<>();
        rsp.put("persons", GsonTools.toJson(list));
        return rsp;
    }

    /**
     * Reply map keys: data carries the search and public-group JSON, and selectedPersons carries
     * the picked-person JSON.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_PICKED_PERSONS = "selectedPersons";
}
