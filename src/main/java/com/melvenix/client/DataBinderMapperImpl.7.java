package com.melvenix.client;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melvenix.client.databinding.ItemVoiceAssistantImageContentBindingImpl;
import com.melvenix.client.databinding.ItemVoiceAssistantImageContentRightBindingImpl;
import com.melvenix.client.databinding.ItemWorkbenchBindingImpl;
import com.melvenix.client.databinding.LayoutAppInfoAuthtypeBindingImpl;
import com.melvenix.client.databinding.LayoutDisturbNotifyDetailBindingImpl;
import com.melvenix.client.databinding.LayoutDisturbSelectWorkdayBindingImpl;
import com.melvenix.client.databinding.LayoutGfNoFileBindingImpl;
import com.melvenix.client.databinding.LayoutGfSearchNoResultBindingImpl;
import com.melvenix.client.databinding.LayoutGroupAvatarBindingImpl;
import com.melvenix.client.databinding.LayoutGroupFileProgressBindingImpl;
import com.melvenix.client.databinding.LayoutLeaderItemOneNewBindingImpl;
import com.melvenix.client.databinding.LayoutLeaderItemTowNewBindingImpl;
import com.melvenix.client.databinding.LayoutMediaDateTitleItemBindingImpl;
import com.melvenix.client.databinding.LayoutPopupCelebrationImageBindingImpl;
import com.melvenix.client.databinding.LayoutTabCommonFileBindingImpl;
import com.melvenix.client.databinding.LayoutTabMediaFileBindingImpl;
import com.melvenix.client.databinding.ListAuthTypeItemBindingImpl;
import com.melvenix.client.databinding.LocalAppsGridItemBindingImpl;
import com.melvenix.client.databinding.LongClickMenuQuickExprItemBindingImpl;
import com.melvenix.client.databinding.LyMergeBottomSelectedBindingImpl;
import com.melvenix.client.databinding.MainDrawerListItemBindingImpl;
import com.melvenix.client.databinding.MergeMsgChatRecordActivityBindingImpl;
import com.melvenix.client.databinding.MergeMsgItemBindingImpl;
import com.melvenix.client.databinding.MessageLeftTracelessItemBindingImpl;
import com.melvenix.client.databinding.MessageNameRecognitionSystemMsgBindingImpl;
import com.melvenix.client.databinding.MessageRightTracelessItemBindingImpl;
import com.melvenix.client.databinding.MessageUnknowItemBindingImpl;
import com.melvenix.client.databinding.MsgMoreBottomBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemCountBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemReplyBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemRootBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemRootImageBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemTextMsgLayoutBindingImpl;
import com.melvenix.client.databinding.MtpProgressDialogFragBindingImpl;
import com.melvenix.client.databinding.MultiImgChooseItemBindingImpl;
import com.melvenix.client.databinding.NameRecBodyItemBindingImpl;
import com.melvenix.client.databinding.NameRecItemBindingImpl;
import com.melvenix.client.databinding.NavHeaderMainBindingImpl;
import com.melvenix.client.databinding.NavMeBindingImpl;
import com.melvenix.client.databinding.NavorgBottomSettingTipsBindingImpl;
import com.melvenix.client.databinding.NavorgHeaderBodyBindingImpl;
import com.melvenix.client.databinding.NoFileMergeBindingImpl;
import com.melvenix.client.databinding.OppActCreateZoomBindingImpl;
import com.melvenix.client.databinding.OppoLoginEdittextWithEyeBindingImpl;
import com.melvenix.client.databinding.OppoLoginEdittextWithUsernameBindingImpl;
import com.melvenix.client.databinding.OppoLoginLayoutBindingImpl;
import com.melvenix.client.databinding.PersonContactsSelectHeaderXtBindingImpl;
import com.melvenix.client.databinding.PinMsgItemBindingImpl;
import com.melvenix.client.databinding.PopGroupfileBindingImpl;
import com.melvenix.client.databinding.PopGroupfileItemBindingImpl;

/**
 * Maps a layout id and the root view's tag to the matching binding class. Each id stands for
 * exactly one layout. The tag check makes sure the view really came from that layout before a
 * binding is built over it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Builds the view binding for layout ids 251 to 300 after checking the root view's tag.
  private final ViewDataBinding createBinding2(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // There is no default branch, so any id outside 251 to 300 falls past the switch to the null
    // return. Every case block either returns a new binding or throws, so no case can fall through
    // into the next one.
    switch(localizedLayoutId) {
      // The id and the tag literal in each case must stay paired. If a case is renumbered without
      // moving its tag check, a valid view for one layout is rejected, or a binding is built over
      // the wrong view hierarchy.
      case  251: {
        // The literal is the receiver of equals, so a null tag does not throw NullPointerException
        // here. It fails the comparison and reaches the IllegalArgumentException below, whose
        // message then reads "Received: null". Only this exact string, with the "_0" suffix, is
        // accepted. A tag with any other suffix, or a tag that is not a String, also fails.
        if ("layout/item_voice_assistant_image_content_0".equals(tag)) {
          // A new binding object is created on every call and nothing is cached. Two calls with
          // the same view therefore give two distinct bindings.
          return new ItemVoiceAssistantImageContentBindingImpl(component, view);
        }
        // The received tag is put into the message so that a mismatch between the expected layout
        // and the actual view can be traced from the stack trace alone. This path throws rather
        // than returning null, so a caller can tell a bad tag apart from an id this method does
        // not cover.
        throw new IllegalArgumentException("The tag for item_voice_assistant_image_content is invalid. Received: " + tag);
      }
      case  252: {
        if ("layout/item_voice_assistant_image_content_right_0".equals(tag)) {
          return new ItemVoiceAssistantImageContentRightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_voice_assistant_image_content_right is invalid. Received: " + tag);
      }
      case  253: {
        if ("layout/item_workbench_0".equals(tag)) {
          return new ItemWorkbenchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_workbench is invalid. Received: " + tag);
      }
      case  254: {
        if ("layout/layout_app_info_authtype_0".equals(tag)) {
          return new LayoutAppInfoAuthtypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_info_authtype is invalid. Received: " + tag);
      }
      case  255: {
        if ("layout/layout_disturb_notify_detail_0".equals(tag)) {
          return new LayoutDisturbNotifyDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_disturb_notify_detail is invalid. Received: " + tag);
      }
      case  256: {
        if ("layout/layout_disturb_select_workday_0".equals(tag)) {
          return new LayoutDisturbSelectWorkdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_disturb_select_workday is invalid. Received: " + tag);
      }
      case  257: {
        if ("layout/layout_gf_no_file_0".equals(tag)) {
          return new LayoutGfNoFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_gf_no_file is invalid. Received: " + tag);
      }
      case  258: {
        if ("layout/layout_gf_search_no_result_0".equals(tag)) {
          return new LayoutGfSearchNoResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_gf_search_no_result is invalid. Received: " + tag);
      }
      case  259: {
        if ("layout/layout_group_avatar_0".equals(tag)) {
          return new LayoutGroupAvatarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_group_avatar is invalid. Received: " + tag);
      }
      case  260: {
        if ("layout/layout_group_file_progress_0".equals(tag)) {
          return new LayoutGroupFileProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_group_file_progress is invalid. Received: " + tag);
      }
      case  261: {
        if ("layout/layout_leader_item_one_new_0".equals(tag)) {
          return new LayoutLeaderItemOneNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_leader_item_one_new is invalid. Received: " + tag);
      }
      case  262: {
        if ("layout/layout_leader_item_tow_new_0".equals(tag)) {
          return new LayoutLeaderItemTowNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_leader_item_tow_new is invalid. Received: " + tag);
      }
      case  263: {
        if ("layout/layout_media_date_title_item_0".equals(tag)) {
          return new LayoutMediaDateTitleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_media_date_title_item is invalid. Received: " + tag);
      }
      case  264: {
        if ("layout/layout_popup_celebration_image_0".equals(tag)) {
          return new LayoutPopupCelebrationImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_popup_celebration_image is invalid. Received: " + tag);
      }
      case  265: {
        if ("layout/layout_tab_common_file_0".equals(tag)) {
          return new LayoutTabCommonFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_common_file is invalid. Received: " + tag);
      }
      case  266: {
        if ("layout/layout_tab_media_file_0".equals(tag)) {
          return new LayoutTabMediaFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_media_file is invalid. Received: " + tag);
      }
      case  267: {
        if ("layout/list_auth_type_item_0".equals(tag)) {
          return new ListAuthTypeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_auth_type_item is invalid. Received: " + tag);
      }
      case  268: {
        if ("layout/local_apps_grid_item_0".equals(tag)) {
          return new LocalAppsGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for local_apps_grid_item is invalid. Received: " + tag);
      }
      case  269: {
        if ("layout/long_click_menu_quick_expr_item_0".equals(tag)) {
          return new LongClickMenuQuickExprItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for long_click_menu_quick_expr_item is invalid. Received: " + tag);
      }
      case  270: {
        if ("layout/ly_merge_bottom_selected_0".equals(tag)) {
          return new LyMergeBottomSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ly_merge_bottom_selected is invalid. Received: " + tag);
      }
      case  271: {
        if ("layout/main_drawer_list_item_0".equals(tag)) {
          return new MainDrawerListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_drawer_list_item is invalid. Received: " + tag);
      }
      case  272: {
        if ("layout/merge_msg_chat_record_activity_0".equals(tag)) {
          return new MergeMsgChatRecordActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for merge_msg_chat_record_activity is invalid. Received: " + tag);
      }
      case  273: {
        if ("layout/merge_msg_item_0".equals(tag)) {
          return new MergeMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for merge_msg_item is invalid. Received: " + tag);
      }
      case  274: {
        if ("layout/message_left_traceless_item_0".equals(tag)) {
          return new MessageLeftTracelessItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_left_traceless_item is invalid. Received: " + tag);
      }
      case  275: {
        if ("layout/message_name_recognition_system_msg_0".equals(tag)) {
          return new MessageNameRecognitionSystemMsgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_name_recognition_system_msg is invalid. Received: " + tag);
      }
      case  276: {
        if ("layout/message_right_traceless_item_0".equals(tag)) {
          return new MessageRightTracelessItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_right_traceless_item is invalid. Received: " + tag);
      }
      case  277: {
        if ("layout/message_unknow_item_0".equals(tag)) {
          return new MessageUnknowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_unknow_item is invalid. Received: " + tag);
      }
      case  278: {
        if ("layout/msg_more_bottom_0".equals(tag)) {
          return new MsgMoreBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_more_bottom is invalid. Received: " + tag);
      }
      case  279: {
        if ("layout/msg_reply_item_count_0".equals(tag)) {
          return new MsgReplyItemCountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_count is invalid. Received: " + tag);
      }
      case  280: {
        if ("layout/msg_reply_item_reply_0".equals(tag)) {
          return new MsgReplyItemReplyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_reply is invalid. Received: " + tag);
      }
      case  281: {
        if ("layout/msg_reply_item_root_0".equals(tag)) {
          return new MsgReplyItemRootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_root is invalid. Received: " + tag);
      }
      case  282: {
        if ("layout/msg_reply_item_root_image_0".equals(tag)) {
          return new MsgReplyItemRootImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_root_image is invalid. Received: " + tag);
      }
      case  283: {
        if ("layout/msg_reply_item_text_msg_layout_0".equals(tag)) {
          return new MsgReplyItemTextMsgLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_text_msg_layout is invalid. Received: " + tag);
      }
      case  284: {
        if ("layout/mtp_progress_dialog_frag_0".equals(tag)) {
          return new MtpProgressDialogFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtp_progress_dialog_frag is invalid. Received: " + tag);
      }
      case  285: {
        if ("layout/multi_img_choose_item_0".equals(tag)) {
          return new MultiImgChooseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for multi_img_choose_item is invalid. Received: " + tag);
      }
      case  286: {
        if ("layout/name_rec_body_item_0".equals(tag)) {
          return new NameRecBodyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for name_rec_body_item is invalid. Received: " + tag);
      }
      case  287: {
        if ("layout/name_rec_item_0".equals(tag)) {
          return new NameRecItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for name_rec_item is invalid. Received: " + tag);
      }
      case  288: {
        if ("layout/nav_header_main_0".equals(tag)) {
          return new NavHeaderMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
      }
      case  289: {
        if ("layout/nav_me_0".equals(tag)) {
          return new NavMeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nav_me is invalid. Received: " + tag);
      }
      case  290: {
        if ("layout/navorg_bottom_setting_tips_0".equals(tag)) {
          return new NavorgBottomSettingTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for navorg_bottom_setting_tips is invalid. Received: " + tag);
      }
      case  291: {
        if ("layout/navorg_header_body_0".equals(tag)) {
          return new NavorgHeaderBodyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for navorg_header_body is invalid. Received: " + tag);
      }
      case  292: {
        if ("layout/no_file_merge_0".equals(tag)) {
          return new NoFileMergeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for no_file_merge is invalid. Received: " + tag);
      }
      case  293: {
        if ("layout/opp_act_create_zoom_0".equals(tag)) {
          return new OppActCreateZoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for opp_act_create_zoom is invalid. Received: " + tag);
      }
      case  294: {
        if ("layout/oppo_login_edittext_with_eye_0".equals(tag)) {
          return new OppoLoginEdittextWithEyeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for oppo_login_edittext_with_eye is invalid. Received: " + tag);
      }
      case  295: {
        if ("layout/oppo_login_edittext_with_username_0".equals(tag)) {
          return new OppoLoginEdittextWithUsernameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for oppo_login_edittext_with_username is invalid. Received: " + tag);
      }
      case  296: {
        if ("layout/oppo_login_layout_0".equals(tag)) {
          return new OppoLoginLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for oppo_login_layout is invalid. Received: " + tag);
      }
      case  297: {
        if ("layout/person_contacts_select_header_xt_0".equals(tag)) {
          return new PersonContactsSelectHeaderXtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for person_contacts_select_header_xt is invalid. Received: " + tag);
      }
      case  298: {
        if ("layout/pin_msg_item_0".equals(tag)) {
          return new PinMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pin_msg_item is invalid. Received: " + tag);
      }
      case  299: {
        if ("layout/pop_groupfile_0".equals(tag)) {
          return new PopGroupfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pop_groupfile is invalid. Received: " + tag);
      }
      // 300 is the last id handled in this switch, and any higher id reaches the null return
      // below.
      case  300: {
        if ("layout/pop_groupfile_item_0".equals(tag)) {
          return new PopGroupfileItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pop_groupfile_item is invalid. Received: " + tag);
      }
    }
    // Null here means the id is not covered by this method, not that the tag was wrong. No
    // exception is raised on this path, so the caller has to check for null before using the
    // result as a binding.
    return null;
  }

}
