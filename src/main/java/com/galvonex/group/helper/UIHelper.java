/*
 * Builds and launches the contact picker used to add people to a group. The Group itself is handed
 * over through the IntentExtraData singleton, while the intent carries flags derived from whether
 * the group is external, its groupType and its chat kind. It also carries a serialized
 * PersonContactUIInfo that decides which selector sections appear. The picker's result returns to
 * the caller's onActivityResult under the given requestCode, and KeyValue holds a localized label.
 */
package com.galvonex.group.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

public class UIHelper {
    public static void openPersonSelector(Activity activity, Group group, int requestCode, boolean isAdd) {
        // The group is passed through a shared singleton rather than as an intent extra, so the
        // picker has to read it from there.
        IntentExtraData.getInstance().setData(group);
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_is_org_hidden_mode", true);
        if (group.groupId != null && group.isExtGroup()) {
            intent.putExtra("intent_extra_extfriend", true);
        }
        // An internal group with groupType 2 gets the CREATE_EXT_GROUP_REMIND flag; external
        // groups never do.
        if (!group.isExtGroup() && group.groupType == 2) {
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
        }
        intent.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("intent_extra_groupid", group.groupId);
        intent.putExtra("intent_extra_from_chatting", true);
        // isAdd picks the mode string: add for adding to a group, creates otherwise.
        intent.putExtra("grouplist", isAdd ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);

        Bundle b = new Bundle();
        PersonContactResultBackType type = new PersonContactResultBackType();
        // Asks the picker to return the ids of the selected people.
        type.setNeedSelectPersonId(true);
        b.putSerializable("personcontactselect_needresult_type", type);
        PersonContactUIInfo info = new PersonContactUIInfo();
        // All four sections are shown for external groups and for any groupType other than 2; for
        // groupType 2 they depend on isCanAddExt. Example: an internal type-2 group whose
        // isCanAddExt is false shows no mobile contacts, external friends, organization or group
        // views.
        if (group.isExtGroup() || group.groupType != 2) {
            info.setShowMobileContactSelector(true);
            info.setShowExtraFriendView(true);
            info.setShowOrganizationView(true);
            info.setShowGroupView(true);
        } else if (!group.isCanAddExt()) {
            info.setShowMobileContactSelector(false);
            info.setShowExtraFriendView(false);
            info.setShowOrganizationView(false);
            info.setShowGroupView(false);
        } else {
            info.setShowMobileContactSelector(true);
            info.setShowExtraFriendView(true);
            info.setShowOrganizationView(true);
            info.setShowGroupView(true);
        }

        info.setShowHeaderCompanyRoleTags(false);
        info.setShowLinkSpace(true);
        info.setBottomBtnText(FlutterMultiLangModel.getFormattedText("personcontactselect_btnText_confirm",null));
        info.setShowGroupSelectAllBigger100(false);
        b.putSerializable("intent_personcontact_select_personcontactuiinfo", info);

        // Single and multi chats are tagged with their origin; a group that is neither gets no
        // origin extra.
        if (group.isSingleChat()) {
            intent.putExtra("intent_operation_from_value", "operation_from_single_chat");
        } else if (group.isMultiChat()) {
            intent.putExtra("intent_operation_from_value", "operation_from_multi_chat");
        }
        intent.putExtras(b);

        activity.startActivityForResult(intent, requestCode);
        // Slide-in-from-right transition while the current screen holds in place.
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public static class KeyValue {
        /**
         * Evaluated once when KeyValue is initialized; being static final, it is never re-read
         * afterwards.
         */
        public static final String administratorLabel = FlutterMultiLangModel.getFormattedText("administrator",null);
    }
}
