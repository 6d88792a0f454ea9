/*
 * Implements the meeting module's person and group pickers and the sharing of a meeting invite
 * card. Most pickers go through CommonRouter with a Bundle of extras. openRouteSelect clears the
 * shared IntentExtraData singleton before navigating and reads the chosen ids back from it in the
 * route callback. The group-aware selectPerson overload instead starts an activity for result and
 * leaves the result to the caller's onActivityResult. shareBreenoCardToChat looks up the host's
 * name by job number when none is given, then hands a Bundle to the forwarding screen.
 */
package com.galvonex.meeting.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.nearme.common.util.TimeUtil;
import com.alnedex.im.router.zoom.module.common.init.ISelectPerson;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoByJobNoRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonImpl implements ISelectPerson {
    @Override
    public void selectPerson(Activity activity, List<String> wbUserIds, OnPersonCallback callback) {
        // Integer.MAX_VALUE as maxSelectCount means no selection limit.
        this.selectPerson(activity, wbUserIds, Integer.MAX_VALUE, callback);
    }

    @Override
    public void selectPerson(Activity activity, List<String> wbUserIds, int maxSelectCount, OnPersonCallback callback) {
        Bundle bundle = new Bundle();

        // Picker UI: organisation, group and external-friend views on, company-role tags off,
        // empty header views filtered, select-all shown, and selection capped at maxSelectCount.
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowHeaderCompanyRoleTags(false);
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowExtraFriendView(true);
        uiInfo.setFilterEmptyHeaderView(true);
        uiInfo.setShowSelectAll(true);
        uiInfo.setMaxSelect(maxSelectCount);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiInfo);
        bundle.putBoolean("intent_extra_extfriend", true);

        // The cast requires wbUserIds to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        bundle.putStringArrayList("intent_extra_chosen_wbUserIds", (ArrayList<String>) wbUserIds);

        // The result of this route is read back from IntentExtraData by openRouteSelect, not from
        // the route's own result object.
        String personSelectRoute = "gardavex://person/select/data/back";
        openRouteSelect(activity, personSelectRoute, bundle, callback);
    }

    @Override
    public void selectPerson(final Activity activity,
                             final ArrayList<String> wbUserIds,
                             final Group group,
                             final int maxSelectCount,
                             final int which,
                             final boolean flag) {
        // With a group, CollectionContactActivity is started with the group's id and name; without
        // one, the general contact picker is used. Either way the result returns to the activity's
        // onActivityResult under request code which, and nothing here calls back.
        if (group != null) {
            final Intent intent = new Intent();
            intent.setClass(activity, CollectionContactActivity.class);
            // Seeds the shared store with an empty list before the picker opens, whereas
            // openRouteSelect clears it instead.
            IntentExtraData.getInstance().setData(new ArrayList<Object>());
            intent.putExtra("extra_intent_groupid", group.groupId);
            intent.putExtra("limit_count", maxSelectCount);
            intent.putExtra("intent_is_from_what", group.groupName);
            intent.putExtra("intent_is_show_selectAll", false);
            intent.putExtra("intent_extra_from_breeno", true);
            // flag is forwarded under the same tencent key in both branches.
            intent.putExtra("intent_extra_from_tencent", flag);
            intent.putExtra("intent_extra_from_breeno_group", true);
            intent.putExtra("is_show_bottom_btn_selected_empty", false);
            activity.startActivityForResult(intent, which);
        } else {
            Bundle bundle = new Bundle();
            PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
            personContactUIInfo.setShowHeaderCompanyRoleTags(false);
            personContactUIInfo.setShowOrganizationView(true);
            personContactUIInfo.setShowGroupView(true);
            personContactUIInfo.setShowExtraFriendView(true);
            personContactUIInfo.setFilterEmptyHeaderView(true);
            personContactUIInfo.setShowSelectAll(true);
            personContactUIInfo.setMaxSelect(maxSelectCount);
            bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
            bundle.putBoolean("intent_extra_extfriend", true);
            bundle.putBoolean("intent_extra_from_breeno", true);
            bundle.putBoolean("intent_extra_from_tencent", flag);
            // Here wbUserIds is already typed as an ArrayList, so no cast is needed.
            bundle.putStringArrayList("intent_extra_chosen_wbUserIds", wbUserIds);
            final PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
            personContactResultBackType.setNeedPersonIdListBack(true);
            bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
            final Intent intent2 = new Intent(activity, PersonContactsSelectActivity.class);
            intent2.putExtras(bundle);
            activity.startActivityForResult(intent2, which);
        }
    }

    @Override
    public void selectGroup(Activity activity, int maxSelectCount, final OnPersonCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_maxselect_person_count", maxSelectCount);
        bundle.putBoolean("forward_multi_mode", true);
        bundle.putBoolean("from_select_groups_bridge", true);

        bundle.putString("group_select_chosen_classify_id", "5");
        bundle.putBoolean("group_select_enalbe_classify", false);

        // Groups come back through the same IntentExtraData path as the person picker, so callback
        // receives whatever list the group screen stores there.
        String groupSelectRoute = "gardavex://group/select/data/back";
        openRouteSelect(activity, groupSelectRoute, bundle, callback);
    }

    @Override
    public void selectGroupPerson(Activity activity, String groupId, int maxSelectCount, boolean showSelectAll, final OnPersonCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("maxSelectCount", maxSelectCount);
        bundle.putBoolean("showSelectAll", showSelectAll);

        String groupPersonSelectRoute = "gardavex://group_person/select/data/back";

        // Unlike the other pickers, results arrive typed through onRouteResult rather than
        // IntentExtraData. On failure the callback is never called.
        CommonRouter.route(activity, groupPersonSelectRoute)
                .withExtras(bundle)
                .navigate(new CommonRouteCallback<List<PersonDetail>>() {
                    @Override
                    public void onRouteResult(boolean success, List<PersonDetail> list) {
                        if (success) {
                            callback.onSuccess(list);
                        }
                    }
                });
    }

    private void openRouteSelect(Activity activity, String route, Bundle intendExtras, final OnPersonCallback callback) {
        // Clearing first keeps a list left over from an earlier picker from being taken as this
        // result.
        IntentExtraData.getInstance().clear();

        CommonRouter.route(activity, route)
                .withExtras(intendExtras)
                .navigate(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object object) {
                        // The store is read whatever success says, and the route's object is
                        // ignored; if nothing was stored (null), callback is never called.
                        List chosenWbUserIds = (List) IntentExtraData.getInstance().getData();
                        if (chosenWbUserIds != null) {
                            // The list is copied before the store is cleared, so the caller's ids
                            // survive the clear.
                            ArrayList nonnulWbUserIds = new ArrayList<>(chosenWbUserIds);
                            IntentExtraData.getInstance().clear();
                            callback.onSuccess(nonnulWbUserIds);
                        }
                    }
                });
    }

    public void shareMeetingInvite(Activity activity, String meetingNo, long startTime, String userName, String meetingUrl) {
        // The forwarding screen is started from this activity, so a null or finishing one ends the
        // call; this also covers the late network callback from shareBreenoCardToChat.
        if (activity == null || activity.isFinishing()) return;

        Bundle bundle = new Bundle();
        //目标弹窗UI
        bundle.putString("grouplist", "create");
        //分享给朋友传appId
        bundle.putString("appId", "example-app-id");
        //分享类型
        bundle.putString("shareType", ShareConstants.ShareTypes.MEET.value());
        bundle.putInt("customStyle", 0);
        bundle.putString("sharedObject", "all");
        //是否跳转到群聊天界面
        bundle.putBoolean("toChat", false);
        //会议开始时间
        String startTimeShareFormat = TimeUtil.formatTime(startTime);
        //app下载链接
        bundle.putString("appUrl", "");
        // The language only changes appName and content; startTime is formatted once and used in
        // both the content text and the startTime key.
        if (!AppLanguageManager.isChinese()) {
            //分享平台标题
            bundle.putString("appName", "Acme Video Call");
            bundle.putString("content", "startTime：" + startTimeShareFormat + "\nhost：" + userName);
        } else {
            //分享平台标题
            bundle.putString("appName", "Acme视频通话");
            bundle.putString("content", "发起时间：" + startTimeShareFormat + "\n主持人：" + userName);
        }
        bundle.putString("lightAppId", "example-app-id");
        bundle.putString("meetType", "breenoMeet");
        bundle.putString("startTime", startTimeShareFormat);
        // The meeting number becomes the card title; shareBreenoCardToChat passes its own title
        // argument into meetingNo.
        bundle.putString("title", meetingNo);
        bundle.putString("thumbUrl", "");
        bundle.putInt("unreadMonitor", 1);
        // The meeting URL is sent under both webLink and webpageUrl.
        bundle.putString("webLink", meetingUrl);
        bundle.putString("webpageUrl", meetingUrl);
        bundle.putString("zthUrl", "");

        ActivityIntentTools.startActivitySingleTop(activity, ForwardingSelectActivity.class, bundle);
    }

    @Override
    public void shareBreenoCardToChat(Activity activity, final String title, final long startTime, String name,
                                      final String meetingUrl, String jobNo) {
        // A null or empty name triggers a lookup by jobNo. The invite is shared only if the lookup
        // returns non-null data, so a failed request only logs and shares nothing.
        if (TextUtils.isEmpty(name)) {
            GetPersonInfoByJobNoRequest request =
                    new GetPersonInfoByJobNoRequest(new Response.Listener<PersonInfo>() {
                        @Override
                        protected void onSuccess(PersonInfo data) {
                            if (data != null) {
                                // The listener captures activity; shareMeetingInvite's finishing
                                // check covers an activity closed while the request was in flight.
                                shareMeetingInvite(activity, title, startTime, data.userName, meetingUrl);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            YZJLog.debugDefault("shareBreenoCardToChat#onFail");
                        }
                    });
            request.setJobNo(jobNo);
            NetManager.getInstance().enqueue(request);
        } else {
            // With a name given, the invite is shared at once on the calling thread.
            shareMeetingInvite(activity, title, startTime, name, meetingUrl);
        }
    }
}
