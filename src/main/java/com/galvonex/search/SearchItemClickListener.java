/*
 * Routes a tap on a search result row to the action for that result's type, then sends an
 * analytics event for the click. onItemClick reads the row from the adapter and may save it to
 * search history on the database scheduler. It also intercepts group or person ids carrying a jump
 * marker or a fixed id, unwraps a recommendation, and switches on the search type to a handler.
 * The person-type handlers check choose mode, forwarding and Intent-result mode in that order
 * before opening the target normally; the group handler checks forwarding first. Forwarded results
 * leave only through the callback given to setForwardingCallback.
 */
package com.galvonex.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.search.base.ISearchForward;
import com.galvonex.search.base.SearchBaseAdapter;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.email.bean.EmailItemInfo;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchScheduleResultBean;
import com.galvonex.search.entity.SearchShimoResultBean;
import com.galvonex.search.entity.TTDestInfo;
import com.galvonex.search.groupchat.SearchGroupChatRecordMoreActivity;
import com.galvonex.search.helper.CommonChatJump;
import com.galvonex.search.home.event.ChangeTabSearchEvent;
import com.galvonex.search.home.event.JumpToUDeskEvent;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.search.sensors.SearchSensorsHelper;
import com.galvonex.utils.EnvironmentUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * onItemClick does nothing while any of these three is null. Past that guard, every handler
     * dereferences them without further checks.
     */
    private Activity activity;
    private SearchBaseAdapter adapter;
    private SearchParam searchParam;
    private String searchAllKeyWord;//搜索 "全部" 的关键字
    private CompositeDisposable disposables;

    public SearchItemClickListener(Activity activity,
                                   SearchBaseAdapter adapter,
                                   SearchParam searchParam) {
        this.activity = activity;
        this.adapter = adapter;
        this.searchParam = searchParam;
        // Read once from resources here, so the activity must be non-null at construction. A
        // keyword equal to this text is never saved to history by the first save in onItemClick.
        searchAllKeyWord = activity.getString(R.string.search_all_key_word);
    }

    /**
     * Static accessor so the nested response listener in the same package can read the private
     * activity field.
     */
    static Activity getActivity(SearchItemClickListener listener) {
        return listener.activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity == null || adapter == null || searchParam == null) {
            return;
        }

        // A null item for the tapped position ends the click with no navigation and no tracking.
        SearchInfo searchInfo = adapter.getItem(position);
        if (searchInfo == null) {
            return;
        }

        // The soft keyboard is hidden before any navigation, so it does not stay over the next
        // screen.
        if (KeyboardUtil.isSoftInputShown(activity)) {
            KeyboardUtil.hideSoftInput(activity);
        }

        //保存搜索记录
        if (searchParam.isRecordSearchesClick()) {
            // The save happens only when the keyword differs from the "all" keyword and the tapped
            // result is not the current user. A result without a person is compared using an empty
            // id in place of its userId.
            String keyWord = searchParam.getKeyWord();
            String personUserId = searchInfo.person != null ? searchInfo.person.userId : "";
            if (!searchAllKeyWord.equals(keyWord) && !Me.get().userId.equals(personUserId)) {
                // Fire-and-forget save: it is subscribed on the database scheduler with no result
                // or error handler, so a failed save is not reported.
                SearchHistoryRepo.getInstance().saveSearchInfo(Me.get().open_eid,
                        Me.get().userId,
                        searchParam.getKeyWord(),
                        searchInfo)
                        .subscribeOn(OCDSchedulers.getDbScheduler())
                        .subscribe();
            }
        }

        // Type 215 skips the marker and fixed-id checks below and goes straight to the switch.
        if (searchInfo.getSearchType() != 215) {
            // The group wins: person ids are checked only when the result has no group.
            Group group = searchInfo.group;
            if (group != null) {
                String groupId = group.groupId;
                // A marked group id posts JumpToUDeskEvent and ends the click, skipping tracking.
                // The search screen closes only on foldable phones or tablets, so on other devices
                // it stays open behind the jump.
                if (CommonChatJump.hasJumpMarker(groupId)) {
                    EventBus.getDefault().post(new JumpToUDeskEvent(groupId));
                    if (FoldUIConfigUtils.isFoldPhone(activity) || AutoApplication.isPad(
                            activity)) {
                        activity.finish();
                    }
                    return;
                }
                if (!TextUtils.isEmpty(groupId)) {
                    // An id containing this fixed value posts ChangeTabSearchEvent, closes the
                    // activity and returns, so neither the switch nor the analytics event runs.
                    if (groupId.contains("73573969-da89-4eea-b3a7-29c7747b9c48")) {
                        EventBus.getDefault().post(new ChangeTabSearchEvent());
                        activity.finish();
                        return;
                    } else if (groupId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db")) {
                        // no special handling for this id
                    }
                }
            } else {
                PersonDetail person = searchInfo.person;
                if (person != null) {
                    String personId = person.id;
                    // Same marker rule as for groups: post the jump event, close only on foldable
                    // phones or tablets, and return.
                    if (CommonChatJump.hasJumpMarker(personId)) {
                        EventBus.getDefault().post(new JumpToUDeskEvent(personId));
                        if (FoldUIConfigUtils.isFoldPhone(activity) || AutoApplication.isPad(
                                activity)) {
                            activity.finish();
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(personId)) {
                        // Same fixed-id rule as for groups: switch tabs, close and stop.
                        if (personId.contains("73573969-da89-4eea-b3a7-29c7747b9c48")) {
                            EventBus.getDefault().post(new ChangeTabSearchEvent());
                            activity.finish();
                            return;
                        } else if (personId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db")) {
                            // no special handling for this id
                        }
                    }
                    // Tapping your own entry while a forwarding callback is set ends the click
                    // here, before any handler or tracking runs.
                    if (!TextUtils.isEmpty(personId) && Me.get().id.equals(personId) && forwardingCallback != null) {//如果是我自己
                        return;
                    }
                }
            }
        }

        // typeName starts empty and is set by the switch. It later selects which result field
        // names the click in the analytics event.
        String typeName = "";
        int searchType = searchInfo.getSearchType();
        // Type 1 is a wrapper around a recommended result. The recommendation is saved to history
        // and replaces searchInfo, so the switch dispatches on its own type. Example: a type-1
        // wrapper holding a type-210 group runs handleGroupClick. The local searchType keeps 1, so
        // the category is later reported as a recommendation. With no recommendation, the wrapper
        // itself reaches the switch and falls to default.
        if (searchType == 1) {
            //点击搜索推荐
            SearchInfo recommendSearchInfo = searchInfo.getRecommendSearchInfo();
            //保存搜索记录
            if (recommendSearchInfo != null) {
                SearchHistoryRepo.getInstance().saveSearchInfo(Me.get().open_eid,
                        Me.get().userId,
                        searchParam.getKeyWord(),
                        recommendSearchInfo)
                        .subscribeOn(OCDSchedulers.getDbScheduler())
                        .subscribe();

                searchInfo = recommendSearchInfo;
            }
        }
        switch (searchInfo.getSearchType()) {
            case 35:
                typeName = "其他";
                handleChatRecordClick(searchInfo);
                break;
            case 230:
                typeName = "聊天记录";
                handleChatRecordMore(searchInfo, position);
                break;
            // Type 220 only sets the label; no screen is opened.
            case 220:
                typeName = "聊天记录";
                break;
            // Types 110 and 120 share the person handler.
            case 110:
            case 120:
                typeName = "联系人";
                handlePersonClick(searchInfo, position);
                break;
            case 130:
                typeName = "联系人";
                handlePersonRoute(searchInfo);
                break;
            case 210:
                typeName = "群组";
                handleGroupClick(searchInfo, position);
                break;
            case 410:
                typeName = "应用";
                handleApplicationClick(searchInfo, position);
                break;
            case 420:
                typeName = "订阅号";
                handleSubscriptionClick(searchInfo, position);
                break;
            case 310:
                typeName = "文件";
                handleFileClick(searchInfo, position);
                break;
            case 430:
                typeName = "文件";
                handleDocClick(searchInfo, position);
                break;
            case 320:
                typeName = "文件";
                handleKdriveClick(searchInfo, position);
                break;
            case 330:
                typeName = "文件";
                handleDriveClick(searchInfo, position);
                break;
            case 140:
                typeName = "联系人";
                handleExtFriendClick(searchInfo, position);
                break;
            case 360:
                typeName = "日程";
                SearchModuleRouter.openSchedule(activity,
                        searchInfo.getSearchScheduleResultBean(),
                        position);
                break;
            case 510:
                typeName = "关联组织";
                handleOrgClick(searchInfo, position);
                break;
            // Robot results are turned into a PersonDetail, which overwrites searchInfo.person,
            // and then go through the person handler like any contact.
            case 440:
            case 460:
                typeName = "其他";
                searchInfo.person = RobotSearchBean.robotToPersonDetail(searchInfo.getRobotSearchBean());
                handlePersonClick(searchInfo, position);
                break;
            case 350:
                typeName = "石墨文档";
                handleShimoClick(searchInfo, position);
                break;
            case 450:
                typeName = "其他";
                SearchModuleRouter.assignDesk(activity, searchInfo, position);
                break;
            // Type 240 posts its own "more" event and its own tracking event. typeName stays
            // empty, so the general tracking below still runs with an empty category.
            case 240:
                SearchItemMoreClickEvent itemMoreClickEvent = new SearchItemMoreClickEvent(
                        searchInfo.searchType);
                EventBus.getDefault().post(itemMoreClickEvent);

                Map<String, Object> trackMap = new HashMap<>();
                trackMap.put("search chat history more_click", "无聊天记录结果点击更多");
                SensorsManager.track2("search", trackMap);
                break;
            case 610:
                typeName = "邮件";
                SearchModuleRouter.openSearchEmail(activity, searchInfo.getEmailItemInfo(), position);
                break;
            // Type 215 acts only when searching to forward and the result has a non-empty
            // paTaskId; otherwise nothing happens beyond tracking.
            case 215:
                typeName = "未知";
                //转发
                if (searchParam != null && searchParam.isSearchToForwarding()&&!TextUtils.isEmpty(searchInfo.paTaskId)) {
                    forwardResult(searchInfo);
                }
                break;
            default:
                typeName = "未知";
                break;
        }
        //传感器埋点
        Map<String, Object> searchMap = new HashMap<>();
        // The guard at the top already returned on a null searchParam, and the field is not
        // reassigned, so this block runs for every click that reaches it.
        if (searchParam != null) {
            searchMap.put("search_entry",
                    SearchSensorsHelper.getSearchEntry(searchParam.getFromWhere()));
            if (!TextUtils.isEmpty(searchParam.getKeyWord())) {
                searchMap.put("search_term", searchParam.getKeyWord());
            }
            // The category label picks which field names the tapped result; a label that no branch
            // matches records a fixed placeholder. Example: type 420 sets "订阅号", which matches the
            // literal here, so the person's name is recorded, or a placeholder when there is no
            // person.
            if (AndroidUtils.getStringRes(R.string.search_recent_contacts_text)
                    .equalsIgnoreCase(typeName) ||
                    AndroidUtils.getStringRes(R.string.search_contacts_text)
                            .equalsIgnoreCase(typeName) ||
                    AndroidUtils.getStringRes(R.string.search_main_tab_array_type7)
                            .equalsIgnoreCase(typeName) ||
                    "订阅号".equalsIgnoreCase(typeName)) {
                PersonDetail person = searchInfo.person;
                searchMap.put("search_result_click", person != null ? person.name : "名字为空");
            } else if (AndroidUtils.getStringRes(R.string.search_group_text)
                    .equalsIgnoreCase(typeName) ||
                    AndroidUtils.getStringRes(R.string.search_chat_record_text)
                            .equalsIgnoreCase(typeName)) {
                Group group = searchInfo.group;
                searchMap.put("search_result_click", group != null ? group.groupName : "群组名字为空");
            } else if (AndroidUtils.getStringRes(R.string.search_main_tab_array_type7)
                    .equalsIgnoreCase(typeName)) {
                searchMap.put("search_result_click", "群组名字为空");
            } else if (AndroidUtils.getStringRes(R.string.search_main_tab_array_type4)
                    .equalsIgnoreCase(typeName)) {
                // A JSONException from malformed paramJson is caught and dropped, leaving
                // search_result_click absent from this event.
                try {
                    RecMessageItem recMessageItem = searchInfo.message;
                    if (recMessageItem == null || TextUtils.isEmpty(recMessageItem.paramJson)) {
                        searchMap.put("search_result_click", "文件名称为空");
                    } else {
                        // Only the "name" key is read from the message's paramJson. optString
                        // gives an empty string when the key is missing.
                        JSONObject jsonObject = new JSONObject(searchInfo.message.paramJson);
                        searchMap.put("search_result_click", jsonObject.optString("name"));
                    }
                } catch (JSONException e) {
                }

            } else if ("关联组织".equals(typeName)) {
                searchMap.put("search_result_click", "关联组织");
            } else if ("邮件".equals(typeName)) {
                EmailItemInfo emailItemInfo = searchInfo.getEmailItemInfo();
                if (emailItemInfo != null) {
                    // For mail results, the click is named by the sender's name from the email
                    // info.
                    searchMap.put("search_result_click", emailItemInfo.getFrom().getName());
                } else {
                    searchMap.put("search_result_click", "未知");
                }
            } else if ("应用".equals(typeName)) {
                PortalModel portal = searchInfo.getAppPortalModel();
                if (portal != null) {
                    searchMap.put("search_result_click", portal.getAppName());
                } else {
                    searchMap.put("search_result_click", "未知");
                }
            } else if (AndroidUtils.getStringRes(R.string.search_main_tab_array_type8)
                    .equalsIgnoreCase(typeName)) {
                TTDestInfo ttDestInfo = searchInfo.ttDestInfo;
                if (ttDestInfo != null) {
                    searchMap.put("search_result_click", ttDestInfo.name);
                } else {
                    searchMap.put("search_result_click", "未知");
                }
            } else if (AndroidUtils.getStringRes(R.string.search_main_tab_array_type5)
                    .equalsIgnoreCase(typeName)) {
                SearchShimoResultBean searchShimoResultBean = searchInfo.shiMoFileBean;
                searchMap.put("search_result_click",
                        searchShimoResultBean == null || searchShimoResultBean.source == null ?
                                "未知" :
                                searchShimoResultBean.source.name);
            } else if (AndroidUtils.getStringRes(R.string.search_main_tab_array_type6)
                    .equalsIgnoreCase(typeName)) {
                SearchScheduleResultBean bean = searchInfo.getSearchScheduleResultBean();
                searchMap.put("search_result_click",
                        bean == null ? "未知" : bean.getTitle());
            }
            else {
                searchMap.put("search_result_click", "其他item未添加");
            }
            // The category is overwritten after the label branch has been chosen, so a recommended
            // tap is named by its unwrapped type but reported under the recommendation category.
            if (searchType == 1) {
                typeName = "推荐";
            }
            // position is zero-based in the adapter but reported one-based. For example, the third
            // row, position 2, is sent as "3".
            searchMap.put("search_result_order", String.valueOf(position + 1));
            searchMap.put("search_result_category", typeName);
            searchMap.put("is_success", true);
            SensorsManager.track2("search", searchMap);
        }
    }

    /**
     * Receives results picked for forwarding. It is registered through setForwardingCallback and
     * invoked only from forwardResult.
     */
    public interface ForwardingCallback {
        void onForward(SearchInfo info);
    }

    /**
     * Checks forwarding before choose mode, unlike the person handlers. Only the last branch opens
     * the chat and reports tracking.
     */
    private void handleGroupClick(SearchInfo searchInfo, int position) {
        if (searchParam.isSearchToForwarding()) {
            forwardResult(searchInfo);
        } else if (searchParam.isChooseMode()) {
            //转为PersonDetail数据 会话/群组选取
            Group group = searchInfo.group;
            // In choose mode the group is passed as a PersonDetail marked isFake, carrying the
            // group's id, name and adjusted avatar url, because selectPerson accepts only
            // PersonDetail.
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = group.groupId;
            personDetail.name = group.groupName;
            //PersonDetail中的String photoUrl   对应 Group中的 String headerUrl
            String adjustedAvatarUrl = group.getAdjustedAvatarUrl();
            personDetail.photoUrl = adjustedAvatarUrl;
            personDetail.isFake = true;
            if (activity instanceof ISearchForward) {
                ((ISearchForward) activity).selectPerson(personDetail, false);
            }

        } else if (searchParam.isSearchToSendOutIntentData()) {
            Intent intent = new Intent();
            Group group  = searchInfo.group;
            // When the result has a person but no group, a fake Group is built from the person's
            // id, name and photo, so the returned Intent carries a Group whenever either one is
            // present.
            if(searchInfo.group == null && searchInfo.person != null){
                group = new Group();
                final PersonDetail person = searchInfo.person;
                group.groupId = person.id;
                group.groupName = person.name;
                group.headerUrl = person.photoUrl;
                group.isFake = true;
            }
            intent.putExtra("group_selected_choosed", group);
            // Setting the result and closing happen only through ISearchForward here.
            if (activity instanceof ISearchForward) {
                ((ISearchForward) activity).setResultBack(Activity.RESULT_OK, intent);
                ((ISearchForward) activity).finish(intent);
            }
        } else if (searchParam.isFromPersonSelect()) {
            // Person-select mode returns the group together with the forward flags and the forward
            // group id, for the caller to read from the result Intent.
            Intent intent = new Intent();
            intent.putExtra("group_selected_choosed", searchInfo.group);
            intent.putExtra("forward_msg", searchParam.isForward());
            intent.putExtra("is_from_forward", searchParam.isFromForwad());
            intent.putExtra("shareMergeMsgGroupId", searchParam.getForwardGroupId());
            if (activity instanceof ISearchForward) {
                ((ISearchForward) activity).setResultBack(Activity.RESULT_OK, intent);
                ((ISearchForward) activity).finish(intent);
            }
        } else {
            // Default path: the open event is reported only when the search came from messages or
            // from colleagues, with messages taking precedence. The chat is then opened and
            // success is tracked.
            HashMap<String, String> extraMap = new HashMap<>();
            if (searchParam.isFromMessage()) {
                extraMap.put(activity.getString(R.string.search_group_text), activity.getString(
                        R.string.search_file_from_msg_text));
                TrackUtil.reportEventMap("search_result_open", extraMap);
            } else if (searchParam.isFromColleague()) {
                extraMap.put(activity.getString(R.string.search_group_text), activity.getString(
                        R.string.search_file_from_col_text));
                TrackUtil.reportEventMap("search_result_open", extraMap);
            }
            TrackUtil.logReport("serarch_initiate_conversation_click");
            Group group = searchInfo.group;
            SearchModuleRouter.openGroupChat(activity, group);
            TrackUtil.reportEventWithFlags("search_message_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
            trackGroupType(searchInfo, position);
        }
    }

    /**
     * Picks the user's external id for group ids ending in "_ext" and the user's own id otherwise.
     * Any exception, such as a null group, is caught and ignored.
     */
    private void trackGroupType(SearchInfo searchInfo, int position) {
        try {
            String groupId = searchInfo.group.groupId;
            String isOrgOrExt;
            if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext")) {
                isOrgOrExt = Me.get().getExtId();
            } else {
                isOrgOrExt = Me.get().id;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mode order is choose mode, forwarding, Intent result, then normal. In choose mode a null
     * searchInfo is skipped; the later branches expect it to be non-null.
     */
    private void handlePersonClick(SearchInfo searchInfo, int position) {
        if (searchParam.isChooseMode()) {
            if (searchInfo != null && activity instanceof ISearchForward) {
                ISearchForward searchForward = (ISearchForward) activity;
                searchForward.selectPerson(searchInfo.person, false);
            }
        } else if (searchParam.isSearchToForwarding()) {
            forwardResult(searchInfo);
        } else if (searchParam.isSearchToSendOutIntentData()) {
            Intent intent = new Intent();
            Group group  = searchInfo.group;
            if(searchInfo.group == null && searchInfo.person != null) {
                group = new Group();
                final PersonDetail person = searchInfo.person;
                group.groupId = person.id;
                group.groupName = person.name;
                group.headerUrl = person.photoUrl;
                group.isFake = true;
            }
            intent.putExtra("group_selected_choosed", group);
            // The result is set on the activity directly and again through ISearchForward. An
            // activity that is not ISearchForward is closed with a plain finish.
            activity.setResult(Activity.RESULT_OK, intent);
            if (activity instanceof ISearchForward) {
                ((ISearchForward) activity).setResultBack(Activity.RESULT_OK, intent);
                ((ISearchForward) activity).finish(intent);
            } else {
                activity.finish();
            }
        } else {
            // Tapping your own entry in normal mode opens nothing and reports nothing.
            // searchInfo.person must be non-null here.
            if (!Me.get().id.equals(searchInfo.person.id)) {
                SearchModuleRouter.openPersonChat(activity, searchInfo.person);
                TrackUtil.reportEventWithFlags("search_colleague_click_chat", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
            }
        }
    }

    private void handleOrgClick(SearchInfo searchInfo, int position) {
        // Organisation results are forwarded in either forwarding or multi-choose forward mode;
        // otherwise the organisation page opens with the external org info and position.
        if (searchParam.isSearchToForwarding() || searchParam.isForwardMultiChoose()) {
            forwardResult(searchInfo);
        } else {
            SearchModuleRouter.openOrganization(activity, searchInfo.getExtOrgInfo(), position);
        }
    }

    /**
     * Same mode handling as handlePersonClick. The normal branch differs: it opens the person
     * detail page, does not skip your own entry, and reports open events under the external-friend
     * label.
     */
    private void handleExtFriendClick(SearchInfo searchInfo, int position) {
        if (searchParam.isChooseMode()) {
            if (searchInfo != null && activity instanceof ISearchForward) {
                ISearchForward searchForward = (ISearchForward) activity;
                searchForward.selectPerson(searchInfo.person, false);
            }
        } else if (searchParam.isSearchToForwarding()) {
            forwardResult(searchInfo);
        } else if (searchParam.isSearchToSendOutIntentData()) {
            Intent intent = new Intent();
            Group group  = searchInfo.group;
            if(searchInfo.group == null && searchInfo.person != null){
                group = new Group();
                final PersonDetail person = searchInfo.person;
                group.groupId = person.id;
                group.groupName = person.name;
                group.headerUrl = person.photoUrl;
                group.isFake = true;
            }
            intent.putExtra("group_selected_choosed", group);
            activity.setResult(Activity.RESULT_OK, intent);
            if (activity instanceof ISearchForward) {
                ((ISearchForward) activity).setResultBack(Activity.RESULT_OK, intent);
                ((ISearchForward) activity).finish(intent);
            } else {
                activity.finish();
            }
        } else {
            HashMap<String, String> extraMap = new HashMap<>();
            if (searchParam.isFromMessage()) {
                extraMap.put(activity.getString(R.string.search_ext_friend_text), activity.getString(
                        R.string.search_file_from_msg_text));
                TrackUtil.reportEventMap("search_result_open", extraMap);
            } else if (searchParam.isFromColleague()) {
                extraMap.put(activity.getString(R.string.search_ext_friend_text), activity.getString(
                        R.string.search_file_from_col_text));
                TrackUtil.reportEventMap("search_result_open", extraMap);
            }
            SearchModuleRouter.openPersonDetail(activity, searchInfo.person);
            TrackUtil.reportEventWithFlags("search_exfriends_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
        }
    }

    private void handleDocClick(SearchInfo searchInfo, int position) {
        KnowledgeDocBean knowledgeDocBean = searchInfo.getKnowledgeDocBean();
        // The doc id is appended as the id query parameter of the detail path under the base url.
        // The title and a fixed code are passed to the web page opener.
        String url = YzjFoundationEnv.getBaseUrl() + "/yzj-info/doc/detail?id=" + knowledgeDocBean.id;
        SearchModuleRouter.openWebPage(activity, url, knowledgeDocBean.title, "10879");
    }

    /**
     * Drive results open the file preview directly, without the tracking that handleKdriveClick
     * adds.
     */
    private void handleDriveClick(SearchInfo searchInfo, int position) {
        SearchModuleRouter.openFilePreview(activity, searchInfo);
    }

    /**
     * The open event is reported only for searches from messages or colleagues, but the success
     * event is sent in every case before the subscription's group is opened.
     */
    private void handleSubscriptionClick(SearchInfo searchInfo, int position) {
        HashMap<String, String> extraMap = new HashMap<>();
        if (searchParam.isFromMessage()) {
            extraMap.put(activity.getString(R.string.search_subscription_text), activity.getString(R.string.search_file_from_msg_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        } else if (searchParam.isFromColleague()) {
            extraMap.put(activity.getString(R.string.search_subscription_text), activity.getString(R.string.search_file_from_col_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        }
        TrackUtil.reportEventWithFlags("search_subscription_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
        SearchModuleRouter.openGroupOfPerson(activity, searchInfo.person);
    }

    /**
     * The page opens only when both the result bean and its source exist; otherwise the tap does
     * nothing.
     */
    private void handleShimoClick(SearchInfo searchInfo, int position) {
        SearchShimoResultBean searchShimoResultBean = searchInfo.shiMoFileBean;
        if (searchShimoResultBean != null && searchShimoResultBean.source != null) {
            // The source url and name are the same in both branches; only the last code passed to
            // openWebPage depends on private deployment.
            if (EnvironmentUtils.isPrivateDeployment()) {
                SearchModuleRouter.openWebPage(activity, searchInfo.shiMoFileBean.source.url,
                        searchInfo.shiMoFileBean.source.name, "100097");
            } else {
                SearchModuleRouter.openWebPage(activity, searchInfo.shiMoFileBean.source.url,
                        searchInfo.shiMoFileBean.source.name, "11026");
            }
        }
    }

    /**
     * Same mode order as handlePersonClick, but the normal branch opens the chat without the
     * own-entry check and reports no tracking.
     */
    private void handlePersonRoute(SearchInfo searchInfo) {
        if (searchParam.isChooseMode()) {
            if (searchInfo != null && activity instanceof ISearchForward) {
                ISearchForward searchForward = (ISearchForward) activity;
                searchForward.selectPerson(searchInfo.person, false);
            }
        } else if (searchParam.isSearchToForwarding()) {
            forwardResult(searchInfo);
        } else if (searchParam.isSearchToSendOutIntentData()) {
            Intent intent = new Intent();
            Group group  = searchInfo.group;
            if(searchInfo.group == null && searchInfo.person != null) {
                group = new Group();
                final PersonDetail person = searchInfo.person;
                group.groupId = person.id;
                group.groupName = person.name;
                group.headerUrl = person.photoUrl;
                group.isFake = true;
            }
            intent.putExtra("group_selected_choosed", group);
            activity.setResult(Activity.RESULT_OK, intent);
            if (activity instanceof ISearchForward) {
                ((ISearchForward) activity).setResultBack(Activity.RESULT_OK, intent);
                ((ISearchForward) activity).finish(intent);
            } else {
                activity.finish();
            }
        } else {
            SearchModuleRouter.openPersonChat(activity, searchInfo.person);
        }
    }

    /**
     * The open event is reported only for message or colleague searches. The app is opened through
     * the module delegate, then success is tracked.
     */
    private void handleApplicationClick(SearchInfo searchInfo, int position) {
        HashMap<String, String> extraMap = new HashMap<>();
        if (searchParam.isFromMessage()) {
            extraMap.put(activity.getString(R.string.search_light_app_text), activity.getString(R.string.search_file_from_msg_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        } else if (searchParam.isFromColleague()) {
            extraMap.put(activity.getString(R.string.search_light_app_text), activity.getString(R.string.search_file_from_col_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        }
        PortalModel portalModel = searchInfo.getAppPortalModel();
        SearchModuleDelegate.getInstance()
                .openApp(activity, portalModel);
        TrackUtil.reportEventWithFlags("search_application_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
    }

    /**
     * Unlike the kdrive and drive handlers, this one routes through openSearchResult with the row
     * position.
     */
    private void handleFileClick(SearchInfo searchInfo, int position) {
        HashMap<String, String> extraMap = new HashMap<>();
        if (searchParam.isFromMessage()) {
            extraMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_msg_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        } else if (searchParam.isFromColleague()) {
            extraMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_col_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        }
        SearchModuleRouter.openSearchResult(activity, searchInfo, position);
        TrackUtil.reportEventWithFlags("search_file_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
    }

    /**
     * Builds a fresh SearchParam for the "more" screen rather than reusing the current one. It
     * copies the keyword, sender and date range, sets a limit of 0 and group-message search, and
     * narrows to the result's person when there is one.
     */
    private void handleChatRecordMore(SearchInfo searchInfo, int position) {
        SearchParam searchParamOfMore = new SearchParam();
        searchParamOfMore.setSearchAll(false);
        searchParamOfMore.setKeyWord(searchParam.getKeyWord());
        searchParamOfMore.setSenderId(searchParam.getSenderId());
        searchParamOfMore.setStartDate(searchParam.getStartDate());
        searchParamOfMore.setEndDate(searchParam.getEndDate());
        searchParamOfMore.setLimitCount(0);
        searchParamOfMore.setSearchGroupMsg(true);
        searchParamOfMore.setMessageNumFound(searchInfo.messageNumFound);
        // The person filter is added only when the result has a person; otherwise the more screen
        // searches without it.
        if (searchInfo.person != null) {
            searchParamOfMore.setPersonId(searchInfo.person.id);
            searchParamOfMore.setPersonName(searchInfo.person.name);
        }
        Intent intent = new Intent();
        intent.putExtra("search_param", searchParamOfMore);
        intent.setClass(activity, SearchGroupChatRecordMoreActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Checks on the database scheduler that the result's group is still available, then opens the
     * matching message on the main thread or shows a notice.
     */
    private void handleChatRecordClick(final SearchInfo searchInfo) {
        HashMap<String, String> extraMap = new HashMap<>();
        if (searchParam.isFromMessage()) {
            extraMap.put(activity.getString(R.string.search_chat_record_text), activity.getString(R.string.search_file_from_msg_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        } else if (searchParam.isFromColleague()) {
            extraMap.put(activity.getString(R.string.search_chat_record_text), activity.getString(R.string.search_file_from_col_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        }

        //直接打开会话信息
        // checks whether the group is still available before opening the chat
        Observable<Boolean> checkItemInfoObservable = Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    // Looks up the group id in the cache first. On a miss it calls getGroupByName
                    // with that same id and saves any group found, so the next check hits the
                    // cache.
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        boolean isExist = false;
                        if (searchInfo != null) {
                            Group group = searchInfo.group;
                            // A null result, a missing group or an empty group id emits false,
                            // which leads to the exit-group dialog.
                            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                                Group groupCache = SearchModuleDelegate.getInstance()
                                        .getGroupById(
                                                searchInfo.group.groupId);
                                if (groupCache != null) {
                                    isExist = true;
                                }
                                if (!isExist) {
                                    Group itemGroup = SearchModuleDelegate.getInstance()
                                            .getGroupByName(
                                                    searchInfo.group.groupId);
                                    if (itemGroup != null) {
                                        SearchModuleDelegate.getInstance()
                                                .saveGroup(
                                                        activity,
                                                        itemGroup);

                                        isExist = true;
                                    }
                                }
                            }
                        }
                        // Emits exactly one value and never completes; the subscriber acts only on
                        // that value.
                        emitter.onNext(isExist);
                    }
                });
        // Errors from the lookup go to the empty error consumer, so a failed check shows neither
        // the chat nor the dialog.
        Disposable checkItemInfoDisposable = checkItemInfoObservable.subscribeOn(
                OCDSchedulers.getDbScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isExist) {
                        // Only an existing group with a message opens the chat at that message's
                        // id and send time; the item is then also saved to history. An existing
                        // group without a message does nothing.
                        if (isExist) {
                            if (searchInfo != null && searchInfo.message != null) {
                                RecMessageItem recMessageItem = searchInfo.message;
                                String msgId = recMessageItem.msgId;
                                String sendTime = recMessageItem.sendTime;
                                SearchModuleRouter.openChatMessage(activity,
                                        searchInfo.group.groupId, msgId, sendTime);
                                SearchHistoryRepo.getInstance().saveSearchInfo(Me.get().open_eid,
                                        Me.get().userId,
                                        searchParam.getKeyWord(),
                                        searchInfo).subscribeOn(OCDSchedulers.getDbScheduler()).subscribe();
                            }

                        } else {
                            // A group that could not be found shows the exit-group notice.
                            showDialog(activity.getString(R.string.m_search_exit_group_tips));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        // The subscription is tracked only when the container exists; otherwise it runs untracked
        // until its single emission.
        if (disposables != null) {
            disposables.add(checkItemInfoDisposable);
        }

    }

    /**
     * Same as handleFileClick for the open event, but it opens the file preview and reports its
     * own success event.
     */
    private void handleKdriveClick(SearchInfo searchInfo, int position) {
        HashMap<String, String> extraMap = new HashMap<>();
        if (searchParam.isFromMessage()) {
            extraMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_msg_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        } else if (searchParam.isFromColleague()) {
            extraMap.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_col_text));
            TrackUtil.reportEventMap("search_result_open", extraMap);
        }
        SearchModuleRouter.openFilePreview(activity, searchInfo);
        TrackUtil.reportEventWithFlags("search_kdrive_success_click", searchParam.isFromMessage(), searchParam.isFromColleague(), position);
    }

    /**
     * Without a registered callback, forwarding taps end here with no effect.
     */
    private void forwardResult(SearchInfo searchInfo) {
        if (forwardingCallback != null) {
            forwardingCallback.onForward(searchInfo);
        }
    }

    /**
     * Set from outside. Besides forwarding, onItemClick also uses its presence to ignore taps on
     * the user's own entry.
     */
    private ForwardingCallback forwardingCallback;

    public void setForwardingCallback(ForwardingCallback forwardingCallback) {
        this.forwardingCallback = forwardingCallback;
    }

    /**
     * Shows the message with a single confirm button whose null listener just closes the dialog.
     */
    private void showDialog(String tips) {
        AlertDialog.Builder alertBuilder = new HookAlertDialog.Builder(activity);
        alertBuilder.setMessage(tips)
                .setNegativeButton(activity.getString(R.string.m_search_text_confirm), null);
        alertBuilder.create().show();
    }
}
