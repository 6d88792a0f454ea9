/*
 * Static handlers that Flutter method-channel calls are routed to for colleague and person
 * features. Each takes the call or its arguments plus a MethodChannel.Result, and either replies
 * on the result, starts a screen from FlutterBoost's current activity, or both. Person data that
 * arrives as a map becomes a PersonDetail through parsePersonDetail, which openPersonRouter,
 * openPersonDetail and sharePersonalCard all use; openPersonDetail then passes the person to
 * openPersonChat. The two update handlers parse JSON on the database executor through RxUtils.
 * They store the parsed person with XTPersonDataHelper and post a PersonDetailUpdateEvent on
 * EventBus for each person emitted.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.PersonDetailUpdateEvent;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.alnedex.im.func.fold.bean.OpenChatFgEvent;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from TAG. Every method is static and looks up the current activity from
 * FlutterBoost at the moment it runs.
 */
public class ColleagueChannelMethod {

    public static final String TAG = ColleagueChannelMethod.class.getSimpleName();
    /**
     * With no "params" map, this answers at once with a fixed masked phone and an empty area.
     * Otherwise it hands the "phone" string to SecretDataManager and answers from its callback, so
     * the reply may arrive after this method returns.
     */
    public static void decryptPhone(MethodCall call,@NonNull final MethodChannel.Result result){
        Map params = (Map) call.argument("params");
        if(params == null){
            Map<String,Object> map = new HashMap<>();
            map.put("phone","***********");
            map.put("phoneArea","");
            result.success(map);
            return;
        }
        SecretDataManager.getInstance().decrypt(((String) params.get("phone")),new SecretDataManager.ICallBack(){
            @Override
            public void onResult(String var) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("phone",var);
                // phoneArea is not decrypted; it is copied from the request into the reply beside
                // the decrypted phone.
                resultMap.put("phoneArea", (String) params.get("phoneArea"));
                result.success(resultMap);
            }
        });
    }

    /**
     * Replies with {"exits": 1} when OrtcRouterManager returns a call service and {"exits": 0}
     * when it returns null. The Dart side must read the key spelled "exits". The request is only
     * answered when funcModule equals the one literal checked below.
     */
    public static void checkOppoCallExists(Object arguments,@NonNull final MethodChannel.Result result){
        HashMap<String,Object> resultMap = new HashMap<>();
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            final String funcModule = (String) argMap.get("funcModule");
            if(TextUtils.isEmpty(funcModule) || !"oppoCall".equals(funcModule)) return;
            if(OrtcRouterManager.getCallService() != null){
                resultMap.put("exits",1);
            }else{
                resultMap.put("exits",0);
            }
            result.success(resultMap);
        }
    }

    /**
     * Converts the channel's argument map into a PersonDetail by round-tripping it through JSON.
     * The map is adjusted in place, written out with GsonHelper's Gson and read back with
     * GsonUtils, so the map keys must match PersonDetail's JSON field names. Returns null when
     * arguments is null or not a Map.
     */
    public static PersonDetail parsePersonDetail(Object arguments){
        PersonDetail obj = null;
        if(arguments == null || !(arguments instanceof Map))return obj;
        final Map argMap = (Map) arguments;
        final Object isHidePhone = argMap.get("isHidePhone");
        // A Dart bool becomes 1 or 0, so true is stored as 1. Any other value, including null, is
        // put back unchanged. Because the caller's map is modified in place, callers that read the
        // map afterwards see these values.
        if(isHidePhone instanceof Boolean){
            argMap.put("isHidePhone",((boolean)isHidePhone ? 1 : 0));
        }else{
            argMap.put("isHidePhone", argMap.get("isHidePhone"));
        }
        // id is filled from personId through toString, so a numeric personId of 42 becomes the
        // string "42".
        argMap.put("id",argMap.get("personId").toString());
        String source = GsonHelper.getGson().toJson(arguments);
        obj = GsonUtils.fromJson(source,PersonDetail.class);
        return obj;
    }

    /**
     * Opens a one-to-one chat with the person, or only closes the current screen. openPersonDetail
     * passes its willToNewChat flag in as isMeeting. For example, mFromGroupType 1 with
     * willToNewChat false on a non-fold activity just finishes the current activity. With
     * willToNewChat left at its default true, the chat is opened. A null person does nothing.
     */
    private static void openPersonChat(PersonDetail personDetail,  boolean isMeeting, int mFromGroupType) {
            if (personDetail == null) {
                return;
            }
            Intent intent = new Intent();
            String targetId = personDetail.id;
            String defaultPhone=personDetail.defaultPhone;
            String title = personDetail.name;
            intent.putExtra("userId", targetId);
            intent.putExtra("header", personDetail);
            intent.putExtra("title", title);
            intent.putExtra("defaultPhone", defaultPhone);

            if (1 == mFromGroupType && !isMeeting && !FoldJumpUtils.isAFoldActivity(FlutterBoost.instance().currentActivity())) {
                FlutterBoost.instance().currentActivity().finish();
            } else {
                // The same user data goes into both the Bundle and the Intent. The fold-screen
                // path posts the Bundle, and the other path starts ChatActivity with the Intent.
                Bundle bundle = new Bundle();
                bundle.putString("userId", targetId);
                bundle.putSerializable("header", personDetail);
                bundle.putString("title", title);
                bundle.putString("defaultPhone", defaultPhone);
                intent.putExtra("comUserIds", new ComUserIds(personDetail.id, personDetail.getOpenId(), personDetail.eid));
                bundle.putSerializable("comUserIds", new ComUserIds(personDetail.id, personDetail.getOpenId(), personDetail.eid));

                // On a foldable phone, no Activity is started. OtherFoldActivity.inited is reset
                // first, then an OpenChatFgEvent carrying the bundle is posted on EventBus for a
                // subscriber to open the personal chat.
                if (FoldUIConfigUtils.isFoldPhone(FlutterBoost.instance().currentActivity())) {
                    OtherFoldActivity.inited = false;
                    OpenChatFgEvent openChatFgEvent = new OpenChatFgEvent();
                    openChatFgEvent.bundle = bundle;
                    openChatFgEvent.openPersonalChat = true;
                    EventBus.getDefault().post(openChatFgEvent);

                    // The current activity is closed unless it is the home activity, so the home
                    // screen stays while other screens close after posting the event.
                    if (!FoldUtils.isHomeActivity(FlutterBoost.instance().currentActivity())) {
                        FlutterBoost.instance().currentActivity().finish();
                    }
                } else {
                    // On other devices, ChatActivity is launched from the current FlutterBoost
                    // activity with the Intent extras set above.
                    intent.setClass(FlutterBoost.instance().currentActivity(), ChatActivity.class);
                    FlutterBoost.instance().currentActivity().startActivity(intent);
                }
            }
    }

    /**
     * Opens the mail web app with a new message addressed to the "mail" argument. When
     * AppListUtils reports that the special app is not installed, a localised toast is shown and
     * nothing opens.
     */
    public static void writeEmail(Object arguments,@NonNull final MethodChannel.Result result){
        String email = "";
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            email = argMap.get("mail") == null ? "" : (String) argMap.get("mail");
        }
        if (!AppListUtils.isSpecialAppInstalled()) {
            ToastUtils.showShortToastText(FlutterBoost.instance().currentActivity(),
                    FlutterMultiLangModel.getFormattedText("checkin_group_manage_email_empty",null));
            return;
        }
        // The name is the part before '@', so "lee@corp" gives "lee". An empty address gives "",
        // because split returns a single empty element.
        String name = email.split("@")[0];
        // Both values pass through EncodeUtils.encode before they are concatenated into the
        // route's query string.
        email = EncodeUtils.encode(email);
        name = EncodeUtils.encode(name);
        LightAppUIHelper.startWebWithUrl(FlutterBoost.instance().currentActivity(),"11009",
                "/?isNavHidden=true&name=" + name + "&email=" + email + "#/writemail?writeType=new");
    }


    /**
     * Opens stationUrl in a web app with jobNo appended as the TgUser parameter. It does nothing
     * when either value is missing or empty.
     */
    public static void openStationUrl(Object arguments,@NonNull final MethodChannel.Result result){
        String stationUrl = "";
        String jobNumber = "";
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            stationUrl = (String) argMap.get("stationUrl");
            jobNumber = (String) argMap.get("jobNo");
        }
        YZJLog.debug(TAG,"工位地址 = "+stationUrl);
        if (stationUrl == null || stationUrl.isEmpty() || TextUtils.isEmpty(jobNumber)) {
            return;
        }
        // The whole URL is encoded, not only the parameter value. For example, stationUrl "a/b"
        // with jobNo "123" sends encode("a/b?TgUser=123").
        String url = EncodeUtils.encode(stationUrl + "?TgUser=" + jobNumber);
        LightAppUIHelper.startWebWithUrl(FlutterBoost.instance().currentActivity(), "100000", url);
    }

    /**
     * Parsing and storing run on the database executor supplied by OCDThreadUtils, not on the
     * calling thread. Each PersonDetail that parsePersonInfo emits is posted to EventBus as a
     * PersonDetailUpdateEvent. An empty or missing personDetails string skips all work.
     */
    public static void updatePersonDetails(MethodCall call,@NonNull final MethodChannel.Result result){
        final String personDetails = (String) call.argument("personDetails");
        final String personId = (String) call.argument("personId");
        if(TextUtils.isEmpty(personDetails))return;
        RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> emitter) throws Exception {
                parsePersonInfo(personDetails,personId,emitter);
            }
        }, new Observer<PersonDetail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PersonDetail personDetail) {
                EventBus.getDefault().post(new PersonDetailUpdateEvent(personDetail));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, OCDThreadUtils.INSTANCE.getDbExecutorService());
    }

    /**
     * Follows the same flow as updatePersonDetails, but reads the "list" argument as a JSON array
     * and hands it to parsePersonInfoArray.
     */
    public static void updatePersonList(MethodCall call,@NonNull final MethodChannel.Result result){
        final String personList = (String) call.argument("list");
        if(TextUtils.isEmpty(personList))return;
        RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> emitter) throws Exception {
                parsePersonInfoArray(personList,emitter);
            }
        }, new Observer<PersonDetail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PersonDetail personDetail) {
                EventBus.getDefault().post(new PersonDetailUpdateEvent(personDetail));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, OCDThreadUtils.INSTANCE.getDbExecutorService());

    }

    /**
     * Builds a PersonInfo from the JSON object and personId, converts it with
     * parserToPerson(null), and saves it with updateDetail(…, false) before emitting. The store
     * therefore already holds the person when the update event is posted. A null conversion
     * result, or any exception such as malformed JSON, emits nothing.
     */
    private static void parsePersonInfo(final String personDetail,final String personId,ObservableEmitter<PersonDetail> emitter) throws Exception {
        try{
            JSONObject object = new JSONObject(personDetail);
            PersonDetail _PersonDetail =  new PersonInfo(object,personId).parserToPerson(null);
            if(_PersonDetail != null){
                XTPersonDataHelper.getInstance().updateDetail(_PersonDetail, false);
                emitter.onNext(_PersonDetail);
            }
        }catch (Exception e){
        }
    }

    /**
     * Only element 0 of the array is converted and stored, so an array of three people updates
     * just the first. An empty array returns before any conversion.
     */
    private static  void parsePersonInfoArray(final String personDetail,ObservableEmitter<PersonDetail> emitter) throws Exception {
        try{
            JSONArray array = new JSONArray(personDetail);
            if(array.length() == 0) return;
            PersonInfo info = new PersonInfo(array.optJSONObject(0));
            PersonDetail _PersonDetail =  info.parserToPerson(null);
            if(_PersonDetail != null){
                XTPersonDataHelper.getInstance().updateDetail(_PersonDetail, false);
                emitter.onNext(_PersonDetail);
            }
        }catch (Exception e){
        }
    }

    /**
     * Starts a call through OrtcRouterManager's person service, passing the person's id, the full
     * detail and the fixed argument 4. If parsing fails, it logs and returns.
     */
    public static void openPersonRouter(Object arguments,@NonNull final MethodChannel.Result result){
        PersonDetail obj = parsePersonDetail(arguments);
        if(obj == null){
            YZJLog.errorDefault("人员信息为空");
            return;
        }
        OrtcRouterManager.getPersonService().startCall(FlutterBoost.instance().currentActivity(), obj.id, obj, 4);
    }

    /**
     * An empty or missing permissionName is answered with an "InvokeError" error. Otherwise the
     * reply is {"permission": true or false}, taken from UPMPermUtil.hasPermission.
     */
    public static void checkPermission(MethodCall call,@NonNull final MethodChannel.Result result){
        Object arguments = call.arguments;
        if(arguments == null || !(arguments instanceof Map))return;
        final Map argMap = (Map) arguments;
        String perName = (String) argMap.get("permissionName");
        if(TextUtils.isEmpty(perName)){
            result.error("InvokeError", "参数为空", null);
            return;
        }
        boolean isPermission = UPMPermUtil.hasPermission(perName);
        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("permission",isPermission);
        result.success(resultMap);
    }

    /**
     * If the parsed person is the logged-in user, the operation guide opens instead of a chat.
     * Otherwise willToNewChat (default true) and mFromGroupType (default 0) are read from the same
     * map that parsePersonDetail has already modified, then passed to openPersonChat.
     */
    public static void openPersonDetail(Object arguments,@NonNull final MethodChannel.Result result){
        PersonDetail obj = parsePersonDetail(arguments);
        boolean willToNewChat = true;
        int mFromGroupType= 0;
        if (obj != null && Me.get().isCurrentMe(obj.id)){
            DocFileUtil.openOperationGuide(FlutterBoost.instance().currentActivity());
            return;
        }
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            // A value of the wrong type, such as a Long for mFromGroupType, throws
            // ClassCastException in the cast. It is logged, and the default or any value already
            // read is kept.
            try{
                if (argMap.get("willToNewChat") != null) {
                    willToNewChat = (boolean) argMap.get("willToNewChat");
                }
                if (argMap.get("mFromGroupType") != null) {
                    mFromGroupType = (int) argMap.get("mFromGroupType");
                }
            }catch (Exception e ){
                YZJLog.error(TAG,e.toString());
            }
        }
        openPersonChat(obj,willToNewChat,mFromGroupType);
    }

    /**
     * Builds a personal-card share message from the parsed person and opens
     * ForwardingSelectActivity through startActivityForResult with request code 666. A person that
     * cannot be parsed is logged and nothing opens.
     */
    public static void sharePersonalCard(Object arguments,@NonNull final MethodChannel.Result result){//分享名片
        PersonDetail personDetail = parsePersonDetail(arguments);
        if(personDetail == null){
            YZJLog.error(TAG, "人员信息为空");
            return;
        }
        String userName = personDetail.name;
        String photoUrl = personDetail.photoUrl;
        String userId = personDetail.id;
        String openId = personDetail.getOpenId();
        String eid = personDetail.eid;
        Intent intent = new Intent(FlutterBoost.instance().currentActivity(),
                ForwardingSelectActivity.class);
        SendMessageItem message = new SendMessageItem();
        message.msgType = 7;
        // content is the localised card label inside square brackets, and localPath carries the
        // person's name.
        message.content = "[" + FlutterMultiLangModel.getFormattedText("user_info_personal_card",null) + "]";
        message.localPath = userName;
        JSONObject param = new JSONObject();
        try {
            param.put("appName",FlutterMultiLangModel.getFormattedText("user_info_personal_card",null));
            param.put("title", userName);
            // The link is built by plain concatenation of id, eid and openId, with no encoding
            // applied.
            param.put("webpageUrl",
                    "gardavex://personinfo?id="
                            + userId
                            + "&eid="
                            + eid
                            + "&openId="
                            + openId);
            param.put("thumbUrl",  photoUrl);
            param.put("customStyle", "3");
            param.put("extUserId", userId);
            param.put("unreadMonitor", "1");
        } catch (JSONException e) {
        }
        // The card fields travel as a JSON string on the message, not as a JSON object.
        message.param = param.toString();
        intent.putExtra("ShareMsg", message);
        intent.putExtra("ActionType", 1);
        intent.putExtra("not_finish_itself", true);
        intent.putExtra("intent_operation_from_value", "operation_from_personal_card");
        FlutterBoost.instance().currentActivity().startActivityForResult(intent, 666);
    }
}
