/*
 * Builds a lazily created static list that maps route URLs to the Activity classes that open them.
 * The first call to getRouterConfigs fills the list, and later calls return the same instance, so
 * the entries are built once per process. The voice-meeting route is added only when the meeting
 * router service supplies an activity class, so the list holds 18 or 19 entries.
 */
package com.galvonex.router.activity;

import android.app.Activity;

import com.melvenix.android.ui.activity.DredgeAppSelectRoleActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.ecosystem.ui.linkspace.EcoLinkSpaceActivity;
import com.galvonex.ecosystem.ui.main.EcoMainActivity;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.group.add_manager.AddManagerActivity;
import com.galvonex.group.select.DefaultSelectGroupMemberActivity;
import com.galvonex.group.select.SelectOneGroupMemberActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.web.ui.WebActivity;

import java.util.ArrayList;

public final class RouterConfig {
    /**
     * Null until the first getRouterConfigs call, and addRoute depends on it having been created
     * first.
     */
    private static ArrayList<RouterConfigBean> routerBeans;

    /**
     * Appends a path and activity pair. It is called only inside the initialization block of
     * getRouterConfigs, after routerBeans exists.
     */
    private static void addRoute(String path, Class<? extends Activity> clz) {
        routerBeans.add(new RouterConfigBean(path, clz));
    }

    public static ArrayList<RouterConfigBean> getRouterConfigs() {
        // Entries are added in the order written, so callers that iterate the list see the chat
        // route first.
        if (routerBeans == null) {
            routerBeans = new ArrayList<>();
            //聊天页面
            addRoute("gardavex://chat/activity", ChatActivity.class);
            //语音会议页面，获取不到时不注册
            Class<? extends Activity> agoraVoiceActivityClass = BizMeetingRouterManager.Companion.getMeetingHelperRouterService()
                    .getAgoraVoiceActivityClass();
            // Without a class, the voice join URL is left out of the list rather than mapped to
            // null.
            if (null != agoraVoiceActivityClass) {
                addRoute("gardavex://vvoip/voice/join", agoraVoiceActivityClass);
            }
            //沟通联系人选择页面
            addRoute("gardavex://person/select/data/back", PersonContactsSelectActivity.class);
            //聊天记录转发选择联系人
            addRoute("gardavex://chat/select/data/back", ForwardingSelectActivity.class);
            //角色选择
            addRoute("gardavex://dredgeApp/selectRole", DredgeAppSelectRoleActivity.class);
            //在群里查找消息
            addRoute("gardavex://search/ingroup", SearchInGroupActivity.class);
            //人员详情页面
            addRoute("gardavex://person/detail", XTUserInfoFragmentNewActivity.class);
            //应用详情页面
            addRoute("gardavex://app/detail", AppDetailActivity.class);
            //新建消息页面
            addRoute("gardavex://new/message", NewMsgActivity.class);
            //文件预览
            addRoute("gardavex://file/preview", FileSamplePreviewActivity.class);
            //web页面跳转
            addRoute("gardavex://web/new", WebActivity.class);
            //群文件,群文件夹，群附件，群文件选择
            addRoute("gardavex://chatFiles", GroupFileMainActivity.class);
            //选择普通群成员
            addRoute("gardavex://group_person/select/data/back", DefaultSelectGroupMemberActivity.class);
            //选择某一个群成员
            addRoute("gardavex://group_person_one/select/data/back", SelectOneGroupMemberActivity.class);
            //添加群管理员
            addRoute("gardavex://group_person_manager/select/data/back", AddManagerActivity.class);
            //个人文件
            addRoute("gardavex://storage/select", FileExplorerUI.class);
            //应用中心应用列表
            addRoute("gardavex://eco/main", EcoMainActivity.class);
            //链接空间选择
            addRoute("gardavex://eco/linkspace/select", EcoLinkSpaceActivity.class);
            //群组选择
            addRoute("gardavex://group/select/data/back", GroupSelectListActivity.class);
        }
        // Returns the shared list itself, so any change a caller makes is seen by later callers.
        return routerBeans;
    }

}
