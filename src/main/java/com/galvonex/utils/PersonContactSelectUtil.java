/*
 * Builds intents that open PersonContactsSelectActivity in several modes, and maps an operation
 * tag to a display title. Each of the five launchers fills a PersonContactUIInfo that sets what
 * the picker shows. All but the forward launcher also add a PersonContactResultBackType that sets
 * what it returns, plus flags under fixed string keys. The two create-group launchers put both
 * objects in a Bundle and start without a result. The plain picker and the multi-select launcher
 * start for a result. The forward and multi-select launchers reuse the calling activity's own
 * intent.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

public class PersonContactSelectUtil {
    /**
     * The tags "operation_from_create_group" and "operation_from_forwarding" are the ones the
     * launchers below set under intent_operation_from_value. equals is called on the literal, so a
     * null argument does not throw; null and any unknown value get the final third-party title.
     */
    public static String getOperationTitle(String operationValue) {
        if ("operation_from_create_group".equals(operationValue)) {
            return "创建群组";
        } else if ("operation_from_single_chat".equals(operationValue)) {
            return "单聊";
        } else if ("operation_from_multi_chat".equals(operationValue)) {
            return "群聊";
        } else if ("operation_from_forwarding".equals(operationValue)) {
            return "转发桥";
        } else {
            return "第三方选人";
        }
    }

    /**
     * context must be an Activity, because it is cast for startActivityForResult. The picker shows
     * organization and groups but hides external friends, and the result type asks for the
     * selected person list. onlymultichoice goes under is_multiple_choice, the same key
     * startMultiSelectForResult sets to true.
     */
    public static void startPersonSelectForResult(Context context, Boolean onlymultichoice, int requestcode) {
        Intent intent = new Intent(context, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowExtraFriendView(false);
        personContactUIInfo.setShowGroupView(true);
        // These keys match the ones the create-group launchers put in their Bundle. putExtras
        // merges that Bundle into the same extras map, so both routes deliver the objects under
        // the same names.
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        intent.putExtra("is_multiple_choice", onlymultichoice);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
        intent.putExtra("intent_extra_extfriend", false);
        ((Activity) context).startActivityForResult(intent, requestcode);
    }

    /**
     * Shows organization and groups, but not external friends or the current user. The result type
     * asks for the operation business callback instead of a person list.
     */
    public static void startCreateGroupSelect(Activity activity, boolean isone, boolean ischekcdept, boolean isextfriend, boolean isshow, boolean iscomefromcreate) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowExtraFriendView(false);
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(false);
        personContactUIInfo.setShowMobileContactSelector(true);
        personContactUIInfo.setShowLinkSpace(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);
        personContactUIInfo.setBottomBtnText(FlutterMultiLangModel.getText("personcontactselect_btnText_confirm", null));
        personContactUIInfo.setShowGroupSelectAllBigger100(false);
        intent.putExtra("intent_extra_extfriend", false);
        intent.putExtra("intent_extra_from_chatting", true);
        // ischekcdept, isextfriend, isshow and iscomefromcreate are copied into extras as passed.
        // Every other flag in this method is fixed.
        intent.putExtra("intent_is_show_dept_chat", ischekcdept);
        intent.putExtra("intent_extra_create_extgroup", isextfriend);
        intent.putExtra("is_show_ext_recent_list", isshow);
        intent.putExtra("is_come_from_create_group", iscomefromcreate);
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_new_msg_fragment_to_select", true);
        intent.putExtra("is_show_header_companyrole", false);
        intent.putExtra("is_from_message_tab", true);
        intent.putExtra("intent_is_org_hidden_mode", true);

        intent.putExtra("intent_type_form_home_main_create_group", true);
        intent.putExtra("intent_operation_from_value", "operation_from_create_group");//使用什么操作的记录的

        intent.putExtra("grouplist", "create");
        // Both objects must be Serializable for putSerializable. They are merged into the intent
        // by putExtras just before the activity starts.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A null activity makes this a no-op. getIntent returns the activity's own intent object, so
     * changing it in place also rewires that activity's intent to the selector. Every extra
     * already on it travels to the picker along with the nested forward_intent. No result type is
     * set and no result is requested.
     */
    public static void startForwardSelect(Activity activity, Intent forward_intent) {
        if (activity == null) {
            return;
        }
        // reuse the current intent and carry the original one along as "forward_intent"
        Intent selectIntent = activity.getIntent();
        selectIntent.setClass(activity, PersonContactsSelectActivity.class);
        selectIntent.putExtra("intent_extra_extfriend", true);
        selectIntent.putExtra("forward_multi_mode", true);
        selectIntent.putExtra("share_to_other", true);
        selectIntent.putExtra("intent_extra_from_chatting", true);
        selectIntent.putExtra("forward_intent", forward_intent);
        selectIntent.putExtra("intent_is_org_hidden_mode", true);
        selectIntent.putExtra("intent_operation_from_value", "operation_from_forwarding");
        // External friends are shown here, unlike the create-group launchers, and select-all is
        // turned off.
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowExtraFriendView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);
        personContactUIInfo.setShowSelectAll(false);
        selectIntent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        activity.startActivity(selectIntent);
    }


    /**
     * Repeats startCreateGroupSelect line for line and adds isSearchCreateGroup and keyWord. A
     * change to the shared extras in one method is not picked up by the other, so both need
     * editing together.
     */
    public static void startCreateGroupSearch(Activity activity, boolean isone, boolean ischekcdept, boolean isextfriend, boolean isshow, boolean iscomefromcreate, boolean isSearchCreateGroup, String serchkeyword) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowExtraFriendView(false);
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(false);
        personContactUIInfo.setShowMobileContactSelector(true);
        personContactUIInfo.setShowLinkSpace(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);
        personContactUIInfo.setBottomBtnText(FlutterMultiLangModel.getText("personcontactselect_btnText_confirm", null));
        personContactUIInfo.setShowGroupSelectAllBigger100(false);
        intent.putExtra("intent_extra_extfriend", false);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", ischekcdept);
        intent.putExtra("intent_extra_create_extgroup", isextfriend);
        intent.putExtra("is_show_ext_recent_list", isshow);
        intent.putExtra("is_come_from_create_group", iscomefromcreate);
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_new_msg_fragment_to_select", true);
        intent.putExtra("is_show_header_companyrole", false);
        intent.putExtra("is_from_message_tab", true);
        intent.putExtra("intent_is_org_hidden_mode", true);
        intent.putExtra("intent_type_form_home_main_create_group", true);
        intent.putExtra("intent_operation_from_value", "operation_from_create_group");//使用什么操作的记录的
        intent.putExtra("grouplist", "create");
        intent.putExtra("isSearchCreateGroup", isSearchCreateGroup);
        // serchkeyword is stored as given, including null.
        intent.putExtra("keyWord", serchkeyword);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Like startForwardSelect, this reuses and changes the activity's own intent, so existing
     * extras carry over, but activity must be non-null here. External friends are shown only when
     * extfriend is true. The result type asks for the person list.
     */
    public static void startMultiSelectForResult(Activity activity, boolean extfriend) {
        Intent intent = activity.getIntent();
        intent.setClass(activity, PersonContactsSelectActivity.class);

        intent.putExtra("intent_extra_extfriend", extfriend);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_org_hidden_mode", true);
        intent.putExtra("is_multiple_choice", true);//设定是单选还是多选
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowExtraFriendView(extfriend);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);
        personContactUIInfo.setShowSelectAll(false);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
        // The caller must match request code 103 in onActivityResult to receive the selection.
        activity.startActivityForResult(intent, 103);
    }

}
