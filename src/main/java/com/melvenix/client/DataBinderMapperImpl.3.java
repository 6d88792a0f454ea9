package com.melvenix.client;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Factory that turns a layout index and an inflated root view into its generated ...BindingImpl.
 * Each index resolves to exactly one binding class, and that class is built only when the view's
 * tag names the same layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps the internal layout index to its binding, checking the root view's tag first.
  private final ViewDataBinding createLayoutBinding(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // Every case ends in either return or throw, so control never falls through from one case to
    // the next. An index outside 51 to 100 matches no case and skips the switch entirely.
    switch(layoutId) {
      // Index 51 pairs with act_selected_person_item2. A case's index, tag string and binding
      // class must change together. A view whose tag names another layout throws here rather than
      // being bound with the wrong class.
      case 51: {
        // The literal is the receiver of equals, so a null tag gives false instead of a
        // NullPointerException and ends in the throw below. The match is exact and case-sensitive:
        // "layout/act_selected_person_item2" without the "_0" suffix is rejected.
        if ("layout/act_selected_person_item2_0".equals(tag)) {
          // Each call builds a new binding instance, and nothing is cached here. Calling twice for
          // the same view yields two separate objects.
          return new com.melvenix.client.databinding.ActSelectedPersonItem2BindingImpl(component, view);
        }
        // The message echoes whatever tag arrived. An untagged view gives "... Received: null". A
        // view inflated from another layout shows that layout's tag, which points to an index and
        // view that do not agree.
        throw new IllegalArgumentException("The tag for act_selected_person_item2 is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/act_start_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActStartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_start is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/act_subprocess_about_webview_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActSubprocessAboutWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_subprocess_about_webview is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/act_translate_setting_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActTranslateSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_translate_setting is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/act_tt_footer_menu_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActTtFooterMenuItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_tt_footer_menu_item is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/act_web_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/act_web_container_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web_container is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/act_web_fragment_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web_fragment is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/act_web_layout_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web_layout is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/act_xtuserinfo_layout_main_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActXtuserinfoLayoutMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_xtuserinfo_layout_main is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/act_xtuserinfo_view_bottom_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActXtuserinfoViewBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_xtuserinfo_view_bottom is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/activity_assistant_delegate_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityAssistantDelegateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_assistant_delegate is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/activity_assistant_setting_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityAssistantSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_assistant_setting is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/activity_at_contact_and_group_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityAtContactAndGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_at_contact_and_group is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/activity_base_slide_up_down_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBaseSlideUpDownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_base_slide_up_down is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/activity_base_translation_appraise_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBaseTranslationAppraiseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_base_translation_appraise is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/activity_bottom_drawer_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBottomDrawerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bottom_drawer is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/activity_bottom_drawer_show_text_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBottomDrawerShowTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bottom_drawer_show_text is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/activity_conversation_files_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityConversationFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_conversation_files is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/activity_create_group_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityCreateGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_create_group is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/activity_desktop_login_status_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityDesktopLoginStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_desktop_login_status is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/activity_ext_org_person_select_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityExtOrgPersonSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ext_org_person_select is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/activity_fullscreen_input_real_content_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityFullscreenInputRealContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fullscreen_input_real_content is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/activity_group_invite_detail_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityGroupInviteDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_invite_detail is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/activity_group_type_select_operation_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityGroupTypeSelectOperationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_type_select_operation is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/activity_in_group_cause_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityInGroupCauseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_in_group_cause is invalid. Received: " + tag);
      }
      case 77: {
        if ("layout/activity_msgfastapplist_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityMsgfastapplistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_msgfastapplist is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/activity_scan_common_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityScanCommonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_scan_common is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/activity_subject_replies_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivitySubjectRepliesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subject_replies is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/activity_translation_appraise_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityTranslationAppraiseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_translation_appraise is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/activity_tt_files_select_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityTtFilesSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tt_files_select is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/activity_update_avatar_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityUpdateAvatarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_avatar is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/announcement_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_item is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/announcement_no_data_view_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementNoDataViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_no_data_view is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/announcement_popup_window_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_popup_window is invalid. Received: " + tag);
      }
      case 86: {
        if ("layout/announcement_popup_window_manager_no_data_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementPopupWindowManagerNoDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_popup_window_manager_no_data is invalid. Received: " + tag);
      }
      case 87: {
        if ("layout/announcement_popup_window_no_data_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementPopupWindowNoDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_popup_window_no_data is invalid. Received: " + tag);
      }
      case 88: {
        if ("layout/app_center_normal_list_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.AppCenterNormalListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_center_normal_list_item is invalid. Received: " + tag);
      }
      case 89: {
        if ("layout/assistant_delegate_whitelist_add_popup_0".equals(tag)) {
          return new com.melvenix.client.databinding.AssistantDelegateWhitelistAddPopupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assistant_delegate_whitelist_add_popup is invalid. Received: " + tag);
      }
      case 90: {
        if ("layout/assistant_process_collection_dialog_main_0".equals(tag)) {
          return new com.melvenix.client.databinding.AssistantProcessCollectionDialogMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assistant_process_collection_dialog_main is invalid. Received: " + tag);
      }
      case 91: {
        if ("layout/assistant_right_text_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.AssistantRightTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assistant_right_text_item is invalid. Received: " + tag);
      }
      case 92: {
        if ("layout/base_merge_msg_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.BaseMergeMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_merge_msg_item is invalid. Received: " + tag);
      }
      case 93: {
        if ("layout/chat_banner_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_banner is invalid. Received: " + tag);
      }
      case 94: {
        if ("layout/chat_banner_bottom_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatBannerBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_banner_bottom is invalid. Received: " + tag);
      }
      case 95: {
        if ("layout/chat_full_screen_content_layout_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatFullScreenContentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_full_screen_content_layout is invalid. Received: " + tag);
      }
      case 96: {
        if ("layout/chat_notification_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatNotificationItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_notification_item is invalid. Received: " + tag);
      }
      case 97: {
        if ("layout/chat_notification_popup_window_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatNotificationPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_notification_popup_window is invalid. Received: " + tag);
      }
      case 98: {
        if ("layout/chat_setting_groupname_editor_activity_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatSettingGroupnameEditorActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_setting_groupname_editor_activity is invalid. Received: " + tag);
      }
      case 99: {
        if ("layout/choose_group_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChooseGroupItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for choose_group_item is invalid. Received: " + tag);
      }
      // 100 is the highest index handled here. Cases run in ascending index with layout names in
      // alphabetical order, from act_selected_person_item2 at 51 to colleague_list_item_new at
      // 100. A new case has to keep its index unique within this switch.
      case 100: {
        if ("layout/colleague_list_item_new_0".equals(tag)) {
          return new com.melvenix.client.databinding.ColleagueListItemNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for colleague_list_item_new is invalid. Received: " + tag);
      }
    }
    // Null, not an exception, means this method does not handle the index, so callers must check
    // for null before using the result. A handled index with a wrong or missing tag never reaches
    // this line, because its case has already thrown.
    return null;
  }
}
