package com.melvenix.client;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melvenix.client.databinding.FragNoPermissionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateConfigBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateDailySubscriptionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateHomeBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateMsgForwardBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateNavBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateRecordDetailBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateReplyPickerBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateRunRecordBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateSummaryInstructionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateWeeklySubscriptionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateWhitelistBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegeteHomeNewBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantSettingBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantTodoGroupSettingsBindingImpl;
import com.melvenix.client.databinding.FragmentNewMsgNotifySettingBindingImpl;
import com.melvenix.client.databinding.FragmentVoiceAssistantBindingImpl;
import com.melvenix.client.databinding.FragmentWorkbenchHomeBindingImpl;
import com.melvenix.client.databinding.GesturepasswordCreateBindingImpl;
import com.melvenix.client.databinding.GesturepasswordUnlockBindingImpl;
import com.melvenix.client.databinding.GroupDetailParticipantsItem2BindingImpl;
import com.melvenix.client.databinding.GroupInviteDetailItemBindingImpl;
import com.melvenix.client.databinding.GroupParticipantsLayoutBindingImpl;
import com.melvenix.client.databinding.HomeMenuListItemBindingImpl;
import com.melvenix.client.databinding.HomeMenuListItemTtBindingImpl;
import com.melvenix.client.databinding.HomeMenuMoreDialogBindingImpl;
import com.melvenix.client.databinding.HomeMenuMoreDialogTtBindingImpl;
import com.melvenix.client.databinding.HomeMenuTabEditDialogTtBindingImpl;
import com.melvenix.client.databinding.ItemAdvancedSettingBindingImpl;
import com.melvenix.client.databinding.ItemAssistantDelegateReplyContentBindingImpl;
import com.melvenix.client.databinding.ItemAssistantDelegateRunRecordBindingImpl;
import com.melvenix.client.databinding.ItemAssistantDelegateScheduledJobBindingImpl;
import com.melvenix.client.databinding.ItemAssistantRestrictedEntityBindingImpl;
import com.melvenix.client.databinding.ItemAssistantTodoGroupAddBindingImpl;
import com.melvenix.client.databinding.ItemBottomSelectedBindingImpl;
import com.melvenix.client.databinding.ItemChangeLanguageLayoutBindingImpl;
import com.melvenix.client.databinding.ItemChangeThemeLayoutBindingImpl;
import com.melvenix.client.databinding.ItemChatMsgLongClickBindingImpl;
import com.melvenix.client.databinding.ItemCommonFileItemBindingImpl;
import com.melvenix.client.databinding.ItemCommonFolderItemBindingImpl;
import com.melvenix.client.databinding.ItemConversationFileBindingImpl;
import com.melvenix.client.databinding.ItemConversationFileSelectedBindingImpl;
import com.melvenix.client.databinding.ItemForwardRvBindingImpl;
import com.melvenix.client.databinding.ItemImgWordBindingImpl;
import com.melvenix.client.databinding.ItemMediaItemBindingImpl;
import com.melvenix.client.databinding.ItemMiniappBottomItemBindingImpl;
import com.melvenix.client.databinding.ItemMiniappBottomOptionBindingImpl;
import com.melvenix.client.databinding.ItemPortalBindingImpl;
import com.melvenix.client.databinding.ItemShortcutAppViewBindingImpl;
import com.melvenix.client.databinding.ItemUserOptionBindingImpl;

/**
 * Maps a layout number in the range 201 to 250 to the binding class for that layout. Each entry
 * needs both the number and the matching tag string before anything is built, so a view paired
 * with the wrong number fails loudly instead of being bound with the wrong field layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Builds a fresh binding object on every call, with no caching in this method. The tag must
   * equal "layout/<name>_0" exactly. The check is case-sensitive, with no trimming and no prefix
   * match, so any other value, including null or a non-String object, throws
   * IllegalArgumentException. A layout number outside 201 to 250 does not throw and returns null
   * instead, so callers must tell "unknown layout" (null) apart from "known layout, wrong view"
   * (exception).
   */
  private final ViewDataBinding createBindingForLayoutId(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // Switching on the int means entry order has no effect. Java rejects duplicate case labels, so
    // two layouts cannot share a number here. Adding a layout means adding a new number, its own
    // tag literal and its own binding class together.
    switch(layoutId) {
      // Example: layoutId 201 with tag "layout/frag_no_permission_0" returns a
      // FragNoPermissionBindingImpl. The same id with tag "layout/frag_no_permission_1", or with a
      // null tag, throws.
      case  201: {
        // The literal stands on the left of equals, so a null tag gives false rather than a
        // NullPointerException. It then falls through to the throw below.
        if ("layout/frag_no_permission_0".equals(tag)) {
          return new FragNoPermissionBindingImpl(component, view);
        }
        // Concatenating a null tag puts the text "null" in the message, so the message shows what
        // the view actually carried.
        throw new IllegalArgumentException("The tag for frag_no_permission is invalid. Received: " + tag);
      }
      case  202: {
        if ("layout/fragment_assistant_delegate_config_0".equals(tag)) {
          return new FragmentAssistantDelegateConfigBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_config is invalid. Received: " + tag);
      }
      case  203: {
        if ("layout/fragment_assistant_delegate_daily_subscription_0".equals(tag)) {
          return new FragmentAssistantDelegateDailySubscriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_daily_subscription is invalid. Received: " + tag);
      }
      case  204: {
        if ("layout/fragment_assistant_delegate_home_0".equals(tag)) {
          return new FragmentAssistantDelegateHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_home is invalid. Received: " + tag);
      }
      case  205: {
        if ("layout/fragment_assistant_delegate_msg_forward_0".equals(tag)) {
          return new FragmentAssistantDelegateMsgForwardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_msg_forward is invalid. Received: " + tag);
      }
      case  206: {
        if ("layout/fragment_assistant_delegate_nav_0".equals(tag)) {
          return new FragmentAssistantDelegateNavBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_nav is invalid. Received: " + tag);
      }
      case  207: {
        if ("layout/fragment_assistant_delegate_record_detail_0".equals(tag)) {
          return new FragmentAssistantDelegateRecordDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_record_detail is invalid. Received: " + tag);
      }
      case  208: {
        if ("layout/fragment_assistant_delegate_reply_picker_0".equals(tag)) {
          return new FragmentAssistantDelegateReplyPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_reply_picker is invalid. Received: " + tag);
      }
      case  209: {
        if ("layout/fragment_assistant_delegate_run_record_0".equals(tag)) {
          return new FragmentAssistantDelegateRunRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_run_record is invalid. Received: " + tag);
      }
      case  210: {
        if ("layout/fragment_assistant_delegate_summary_instruction_0".equals(tag)) {
          return new FragmentAssistantDelegateSummaryInstructionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_summary_instruction is invalid. Received: " + tag);
      }
      case  211: {
        if ("layout/fragment_assistant_delegate_weekly_subscription_0".equals(tag)) {
          return new FragmentAssistantDelegateWeeklySubscriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_weekly_subscription is invalid. Received: " + tag);
      }
      case  212: {
        if ("layout/fragment_assistant_delegate_whitelist_0".equals(tag)) {
          return new FragmentAssistantDelegateWhitelistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_whitelist is invalid. Received: " + tag);
      }
      // This entry's tag and class name are matched character for character like every other
      // entry. Renaming the layout file, the tag literal or the binding class without the other
      // two makes this case throw for every view inflated from it.
      case  213: {
        // Case 204 handles a tag with a different spelling. A tag written in that spelling with
        // "_new" added does not match here and throws.
        if ("layout/fragment_assistant_delegete_home_new_0".equals(tag)) {
          return new FragmentAssistantDelegeteHomeNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegete_home_new is invalid. Received: " + tag);
      }
      case  214: {
        if ("layout/fragment_assistant_setting_0".equals(tag)) {
          return new FragmentAssistantSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_setting is invalid. Received: " + tag);
      }
      case  215: {
        if ("layout/fragment_assistant_todo_group_settings_0".equals(tag)) {
          return new FragmentAssistantTodoGroupSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_todo_group_settings is invalid. Received: " + tag);
      }
      case  216: {
        if ("layout/fragment_new_msg_notify_setting_0".equals(tag)) {
          return new FragmentNewMsgNotifySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_msg_notify_setting is invalid. Received: " + tag);
      }
      case  217: {
        if ("layout/fragment_voice_assistant_0".equals(tag)) {
          return new FragmentVoiceAssistantBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_voice_assistant is invalid. Received: " + tag);
      }
      case  218: {
        if ("layout/fragment_workbench_home_0".equals(tag)) {
          return new FragmentWorkbenchHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_workbench_home is invalid. Received: " + tag);
      }
      case  219: {
        if ("layout/gesturepassword_create_0".equals(tag)) {
          return new GesturepasswordCreateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gesturepassword_create is invalid. Received: " + tag);
      }
      case  220: {
        if ("layout/gesturepassword_unlock_0".equals(tag)) {
          return new GesturepasswordUnlockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gesturepassword_unlock is invalid. Received: " + tag);
      }
      case  221: {
        if ("layout/group_detail_participants_item2_0".equals(tag)) {
          return new GroupDetailParticipantsItem2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_detail_participants_item2 is invalid. Received: " + tag);
      }
      case  222: {
        if ("layout/group_invite_detail_item_0".equals(tag)) {
          return new GroupInviteDetailItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_invite_detail_item is invalid. Received: " + tag);
      }
      case  223: {
        if ("layout/group_participants_layout_0".equals(tag)) {
          return new GroupParticipantsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_participants_layout is invalid. Received: " + tag);
      }
      case  224: {
        if ("layout/home_menu_list_item_0".equals(tag)) {
          return new HomeMenuListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_list_item is invalid. Received: " + tag);
      }
      // The "_tt" layouts are separate entries with their own numbers and binding classes. A view
      // tagged "layout/home_menu_list_item_0" passed with id 225 throws, because this case only
      // accepts the "_tt_0" tag, and the reverse holds for 224.
      case  225: {
        if ("layout/home_menu_list_item_tt_0".equals(tag)) {
          return new HomeMenuListItemTtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_list_item_tt is invalid. Received: " + tag);
      }
      case  226: {
        if ("layout/home_menu_more_dialog_0".equals(tag)) {
          return new HomeMenuMoreDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_more_dialog is invalid. Received: " + tag);
      }
      // The two gesturepassword layouts have adjacent numbers but different tags. Swapping the ids
      // between them throws rather than building the other binding.
      case  227: {
        if ("layout/home_menu_more_dialog_tt_0".equals(tag)) {
          // The trailing "2" is part of the layout name. The tag must read
          // "group_detail_participants_item2_0", with no separator between "item" and "2".
          return new HomeMenuMoreDialogTtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_more_dialog_tt is invalid. Received: " + tag);
      }
      // Same rule as 207. Only "layout/home_menu_list_item_tt_0" is accepted for 225.
      case  228: {
        // Cases 226 and 227 mirror 224 and 225 for the dialog layouts. Each number accepts only
        // its own tag.
        if ("layout/home_menu_tab_edit_dialog_tt_0".equals(tag)) {
          return new HomeMenuTabEditDialogTtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_tab_edit_dialog_tt is invalid. Received: " + tag);
      }
      case  229: {
        if ("layout/item_advanced_setting_0".equals(tag)) {
          return new ItemAdvancedSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_advanced_setting is invalid. Received: " + tag);
      }
      case  230: {
        if ("layout/item_assistant_delegate_reply_content_0".equals(tag)) {
          return new ItemAssistantDelegateReplyContentBindingImpl(component, view);
        }
        // Cases 241 and 242 differ only by the "_selected" suffix. A view from one layout passed
        // with the other's number throws.
        throw new IllegalArgumentException("The tag for item_assistant_delegate_reply_content is invalid. Received: " + tag);
      }
      case  231: {
        if ("layout/item_assistant_delegate_run_record_0".equals(tag)) {
          return new ItemAssistantDelegateRunRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_delegate_run_record is invalid. Received: " + tag);
      }
      case  232: {
        if ("layout/item_assistant_delegate_scheduled_job_0".equals(tag)) {
          return new ItemAssistantDelegateScheduledJobBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_delegate_scheduled_job is invalid. Received: " + tag);
      }
      case  233: {
        if ("layout/item_assistant_restricted_entity_0".equals(tag)) {
          return new ItemAssistantRestrictedEntityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_restricted_entity is invalid. Received: " + tag);
      }
      case  234: {
        if ("layout/item_assistant_todo_group_add_0".equals(tag)) {
          return new ItemAssistantTodoGroupAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_todo_group_add is invalid. Received: " + tag);
      }
      case  235: {
        if ("layout/item_bottom_selected_0".equals(tag)) {
          return new ItemBottomSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bottom_selected is invalid. Received: " + tag);
      }
      case  236: {
        if ("layout/item_change_language_layout_0".equals(tag)) {
          return new ItemChangeLanguageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_change_language_layout is invalid. Received: " + tag);
      }
      case  237: {
        if ("layout/item_change_theme_layout_0".equals(tag)) {
          return new ItemChangeThemeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_change_theme_layout is invalid. Received: " + tag);
      }
      case  238: {
        if ("layout/item_chat_msg_long_click_0".equals(tag)) {
          return new ItemChatMsgLongClickBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_msg_long_click is invalid. Received: " + tag);
      }
      case  239: {
        if ("layout/item_common_file_item_0".equals(tag)) {
          return new ItemCommonFileItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_common_file_item is invalid. Received: " + tag);
      }
      case  240: {
        if ("layout/item_common_folder_item_0".equals(tag)) {
          return new ItemCommonFolderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_common_folder_item is invalid. Received: " + tag);
      }
      case  241: {
        if ("layout/item_conversation_file_0".equals(tag)) {
          return new ItemConversationFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation_file is invalid. Received: " + tag);
      }
      case  242: {
        if ("layout/item_conversation_file_selected_0".equals(tag)) {
          return new ItemConversationFileSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation_file_selected is invalid. Received: " + tag);
      }
      case  243: {
        if ("layout/item_forward_rv_0".equals(tag)) {
          return new ItemForwardRvBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_forward_rv is invalid. Received: " + tag);
      }
      case  244: {
        if ("layout/item_img_word_0".equals(tag)) {
          return new ItemImgWordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_img_word is invalid. Received: " + tag);
      }
      case  245: {
        if ("layout/item_media_item_0".equals(tag)) {
          return new ItemMediaItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_item is invalid. Received: " + tag);
      }
      case  246: {
        if ("layout/item_miniapp_bottom_item_0".equals(tag)) {
          return new ItemMiniappBottomItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_miniapp_bottom_item is invalid. Received: " + tag);
      }
      case  247: {
        if ("layout/item_miniapp_bottom_option_0".equals(tag)) {
          return new ItemMiniappBottomOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_miniapp_bottom_option is invalid. Received: " + tag);
      }
      case  248: {
        if ("layout/item_portal_0".equals(tag)) {
          return new ItemPortalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_portal is invalid. Received: " + tag);
      }
      case  249: {
        if ("layout/item_shortcut_app_view_0".equals(tag)) {
          return new ItemShortcutAppViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_shortcut_app_view is invalid. Received: " + tag);
      }
      // Last number in the range. Any id above 250 skips every case and reaches the null return.
      case  250: {
        if ("layout/item_user_option_0".equals(tag)) {
          return new ItemUserOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_option is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId is not one of 201 to 250, for example 200 or 251. In that case
    // the tag is never examined, so even a valid-looking tag yields null here.
    return null;
  }
}
