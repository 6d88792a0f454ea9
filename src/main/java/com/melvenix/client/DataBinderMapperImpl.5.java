package com.melvenix.client;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melvenix.client.databinding.FagCommonItemHeaderDiverBindingImpl;
import com.melvenix.client.databinding.FagCustomOppoMailWebBindingImpl;
import com.melvenix.client.databinding.FagCustomServiceBindingImpl;
import com.melvenix.client.databinding.FagCustomWebBindingImpl;
import com.melvenix.client.databinding.FagFloatAppContentItemBindingImpl;
import com.melvenix.client.databinding.FagFloatAppTitleItemBindingImpl;
import com.melvenix.client.databinding.FagFloatBusinessBindingImpl;
import com.melvenix.client.databinding.FagFloatBusinessFragmentBindingImpl;
import com.melvenix.client.databinding.FagFragmentPinBindingImpl;
import com.melvenix.client.databinding.FagFragmentPinSearchBindingImpl;
import com.melvenix.client.databinding.FagGroupTimelineBindingImpl;
import com.melvenix.client.databinding.FagHomemainContentBindingImpl;
import com.melvenix.client.databinding.FagHomemainContentChildBindingImpl;
import com.melvenix.client.databinding.FagInviteLocalContactSearchNullBindingImpl;
import com.melvenix.client.databinding.FagMessageTracelessBindingImpl;
import com.melvenix.client.databinding.FagMobileBindBindingImpl;
import com.melvenix.client.databinding.FagPinListItemHeaderBindingImpl;
import com.melvenix.client.databinding.FagSearchCommon1BindingImpl;
import com.melvenix.client.databinding.FagSearchCommonBindingImpl;
import com.melvenix.client.databinding.FagSearchForwardBindingImpl;
import com.melvenix.client.databinding.FagTagListItemAppBindingImpl;
import com.melvenix.client.databinding.FagTagListItemHeaderBindingImpl;
import com.melvenix.client.databinding.FagXtChatBottomBindingImpl;
import com.melvenix.client.databinding.FagXtchatNewBindingImpl;
import com.melvenix.client.databinding.FagXtchatNewContentShortcutAppBindingImpl;
import com.melvenix.client.databinding.FagXtchatNewContentTranslateBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSearchChildBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSearchChildItemBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSection1BindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSection2BindingImpl;
import com.melvenix.client.databinding.FagXtfileSimpleViewerBindingImpl;
import com.melvenix.client.databinding.FagXtpersonContactsSelectBindingImpl;
import com.melvenix.client.databinding.FagXtpersonContactsSelectItemBindingImpl;
import com.melvenix.client.databinding.FagXtpublicInfoBindingImpl;
import com.melvenix.client.databinding.FagXtshareFileItemBindingImpl;
import com.melvenix.client.databinding.FeatureSettingBindingImpl;
import com.melvenix.client.databinding.FloatToastInAppNotiBindingImpl;
import com.melvenix.client.databinding.FloatToastInAppNotiBtnBarDividerBindingImpl;
import com.melvenix.client.databinding.FloatToastReminderBindingImpl;
import com.melvenix.client.databinding.FloatWindowViewBindingImpl;
import com.melvenix.client.databinding.FoldFagHomemainContentBindingImpl;
import com.melvenix.client.databinding.FoldFagHomemainContentDrawerBindingImpl;
import com.melvenix.client.databinding.ForwardDialogBindingImpl;
import com.melvenix.client.databinding.ForwardDoubleButtonBindingImpl;
import com.melvenix.client.databinding.ForwardImageContentBindingImpl;
import com.melvenix.client.databinding.ForwardMultiTitleBindingImpl;
import com.melvenix.client.databinding.ForwardSingleTitleBindingImpl;
import com.melvenix.client.databinding.ForwardTextContentBindingImpl;
import com.melvenix.client.databinding.ForwardTextDetailBindingImpl;

/**
 * Maps data binding layout ids to their generated binding classes; this part covers layout ids 151
 * to 200, each tied to a single layout and a single binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Creates the binding for internal layout ids 151 to 200 after checking the root view's tag.
  private final ViewDataBinding createLayoutBinding3(DataBindingComponent bindingComponent,
      View view, int internal_layout_id, Object tag) {
    // Each case pairs an id with one layout name. The ids follow the ascending order of the layout
    // names, so a case's position and its number move together.
    switch(internal_layout_id) {
      // Every case follows one pattern: the tag must equal "layout/" plus the layout name plus
      // "_0". If it does, the matching BindingImpl is built from the component and the root view;
      // if not, the method throws.
      case  151: {
        // The literal is the receiver of equals, so a null tag simply fails the match and reaches
        // the throw, with no NullPointerException. Only the "_0" form of the tag is accepted; any
        // other suffix for the same layout is rejected.
        if ("layout/fag_common_item_header_diver_0".equals(tag)) {
          return new FagCommonItemHeaderDiverBindingImpl(bindingComponent, view);
        }
        // A mismatch between the id and the tag is treated as a caller error, not as "no binding".
        // Throwing stops a view inflated from another layout from being bound with this class. The
        // message carries the received tag, which reads "null" when the view had none.
        throw new IllegalArgumentException("The tag for fag_common_item_header_diver is invalid. Received: " + tag);
      }
      case  152: {
        if ("layout/fag_custom_oppo_mail_web_0".equals(tag)) {
          return new FagCustomOppoMailWebBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_custom_oppo_mail_web is invalid. Received: " + tag);
      }
      case  153: {
        if ("layout/fag_custom_service_0".equals(tag)) {
          return new FagCustomServiceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_custom_service is invalid. Received: " + tag);
      }
      case  154: {
        if ("layout/fag_custom_web_0".equals(tag)) {
          return new FagCustomWebBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_custom_web is invalid. Received: " + tag);
      }
      case  155: {
        if ("layout/fag_float_app_content_item_0".equals(tag)) {
          return new FagFloatAppContentItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_app_content_item is invalid. Received: " + tag);
      }
      case  156: {
        if ("layout/fag_float_app_title_item_0".equals(tag)) {
          return new FagFloatAppTitleItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_app_title_item is invalid. Received: " + tag);
      }
      case  157: {
        if ("layout/fag_float_business_0".equals(tag)) {
          return new FagFloatBusinessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_business is invalid. Received: " + tag);
      }
      case  158: {
        if ("layout/fag_float_business_fragment_0".equals(tag)) {
          return new FagFloatBusinessFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_business_fragment is invalid. Received: " + tag);
      }
      case  159: {
        if ("layout/fag_fragment_pin_0".equals(tag)) {
          return new FagFragmentPinBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_fragment_pin is invalid. Received: " + tag);
      }
      case  160: {
        if ("layout/fag_fragment_pin_search_0".equals(tag)) {
          return new FagFragmentPinSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_fragment_pin_search is invalid. Received: " + tag);
      }
      case  161: {
        if ("layout/fag_group_timeline_0".equals(tag)) {
          return new FagGroupTimelineBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_group_timeline is invalid. Received: " + tag);
      }
      // fag_homemain_content is here and fold_fag_homemain_content is at 192. They are separate
      // layouts with separate tags and binding classes, not two forms of one layout.
      case  162: {
        if ("layout/fag_homemain_content_0".equals(tag)) {
          return new FagHomemainContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_homemain_content is invalid. Received: " + tag);
      }
      case  163: {
        if ("layout/fag_homemain_content_child_0".equals(tag)) {
          return new FagHomemainContentChildBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_homemain_content_child is invalid. Received: " + tag);
      }
      case  164: {
        if ("layout/fag_invite_local_contact_search_null_0".equals(tag)) {
          return new FagInviteLocalContactSearchNullBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_invite_local_contact_search_null is invalid. Received: " + tag);
      }
      case  165: {
        if ("layout/fag_message_traceless_0".equals(tag)) {
          return new FagMessageTracelessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_message_traceless is invalid. Received: " + tag);
      }
      case  166: {
        if ("layout/fag_mobile_bind_0".equals(tag)) {
          return new FagMobileBindBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_mobile_bind is invalid. Received: " + tag);
      }
      case  167: {
        if ("layout/fag_pin_list_item_header_0".equals(tag)) {
          return new FagPinListItemHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_pin_list_item_header is invalid. Received: " + tag);
      }
      // fag_search_common sorts ahead of fag_search_common1, so it takes 168 and the "1" layout
      // takes 169. This is the reverse of the order of their imports, which are sorted by class
      // name.
      case  168: {
        if ("layout/fag_search_common_0".equals(tag)) {
          return new FagSearchCommonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_search_common is invalid. Received: " + tag);
      }
      // The tag and class both use "common1" with no separator. The layout name is matched exactly
      // as written, so the tag must be "layout/fag_search_common1_0".
      case  169: {
        if ("layout/fag_search_common1_0".equals(tag)) {
          return new FagSearchCommon1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_search_common1 is invalid. Received: " + tag);
      }
      case  170: {
        if ("layout/fag_search_forward_0".equals(tag)) {
          return new FagSearchForwardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_search_forward is invalid. Received: " + tag);
      }
      case  171: {
        if ("layout/fag_tag_list_item_app_0".equals(tag)) {
          return new FagTagListItemAppBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_tag_list_item_app is invalid. Received: " + tag);
      }
      case  172: {
        if ("layout/fag_tag_list_item_header_0".equals(tag)) {
          return new FagTagListItemHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_tag_list_item_header is invalid. Received: " + tag);
      }
      // fag_xt_chat_bottom gets 173, ahead of fag_xtchat_new at 174, because '_' comes before 'c'
      // in character order. Names that differ only in underscores are still distinct layouts.
      case  173: {
        if ("layout/fag_xt_chat_bottom_0".equals(tag)) {
          return new FagXtChatBottomBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xt_chat_bottom is invalid. Received: " + tag);
      }
      case  174: {
        if ("layout/fag_xtchat_new_0".equals(tag)) {
          return new FagXtchatNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_new is invalid. Received: " + tag);
      }
      case  175: {
        if ("layout/fag_xtchat_new_content_shortcut_app_0".equals(tag)) {
          return new FagXtchatNewContentShortcutAppBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_new_content_shortcut_app is invalid. Received: " + tag);
      }
      case  176: {
        if ("layout/fag_xtchat_new_content_translate_0".equals(tag)) {
          return new FagXtchatNewContentTranslateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_new_content_translate is invalid. Received: " + tag);
      }
      // Cases 177 through 181 share the fag_xtchat_setting prefix, and each has its own tag. A tag
      // for section1 sent with id 181 throws rather than building the section2 binding.
      case  177: {
        if ("layout/fag_xtchat_setting_0".equals(tag)) {
          return new FagXtchatSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting is invalid. Received: " + tag);
      }
      case  178: {
        if ("layout/fag_xtchat_setting_search_child_0".equals(tag)) {
          return new FagXtchatSettingSearchChildBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_search_child is invalid. Received: " + tag);
      }
      case  179: {
        if ("layout/fag_xtchat_setting_search_child_item_0".equals(tag)) {
          return new FagXtchatSettingSearchChildItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_search_child_item is invalid. Received: " + tag);
      }
      case  180: {
        if ("layout/fag_xtchat_setting_section1_0".equals(tag)) {
          return new FagXtchatSettingSection1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_section1 is invalid. Received: " + tag);
      }
      case  181: {
        if ("layout/fag_xtchat_setting_section2_0".equals(tag)) {
          return new FagXtchatSettingSection2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_section2 is invalid. Received: " + tag);
      }
      case  182: {
        if ("layout/fag_xtfile_simple_viewer_0".equals(tag)) {
          return new FagXtfileSimpleViewerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtfile_simple_viewer is invalid. Received: " + tag);
      }
      case  183: {
        if ("layout/fag_xtperson_contacts_select_0".equals(tag)) {
          return new FagXtpersonContactsSelectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtperson_contacts_select is invalid. Received: " + tag);
      }
      case  184: {
        if ("layout/fag_xtperson_contacts_select_item_0".equals(tag)) {
          return new FagXtpersonContactsSelectItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtperson_contacts_select_item is invalid. Received: " + tag);
      }
      case  185: {
        if ("layout/fag_xtpublic_info_0".equals(tag)) {
          return new FagXtpublicInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtpublic_info is invalid. Received: " + tag);
      }
      case  186: {
        if ("layout/fag_xtshare_file_item_0".equals(tag)) {
          return new FagXtshareFileItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtshare_file_item is invalid. Received: " + tag);
      }
      case  187: {
        if ("layout/feature_setting_0".equals(tag)) {
          return new FeatureSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for feature_setting is invalid. Received: " + tag);
      }
      // The float_toast_in_app_noti layouts at 188 and 189 differ only by a suffix. Each checks
      // its own full tag, so one cannot stand in for the other.
      case  188: {
        if ("layout/float_toast_in_app_noti_0".equals(tag)) {
          return new FloatToastInAppNotiBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_toast_in_app_noti is invalid. Received: " + tag);
      }
      case  189: {
        if ("layout/float_toast_in_app_noti_btn_bar_divider_0".equals(tag)) {
          return new FloatToastInAppNotiBtnBarDividerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_toast_in_app_noti_btn_bar_divider is invalid. Received: " + tag);
      }
      case  190: {
        if ("layout/float_toast_reminder_0".equals(tag)) {
          return new FloatToastReminderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_toast_reminder is invalid. Received: " + tag);
      }
      case  191: {
        if ("layout/float_window_view_0".equals(tag)) {
          return new FloatWindowViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_window_view is invalid. Received: " + tag);
      }
      // The fold_ layouts sort after float_ and before forward_, which puts them at 192 and 193,
      // between the float window and the forward dialogs.
      case  192: {
        if ("layout/fold_fag_homemain_content_0".equals(tag)) {
          return new FoldFagHomemainContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fold_fag_homemain_content is invalid. Received: " + tag);
      }
      case  193: {
        if ("layout/fold_fag_homemain_content_drawer_0".equals(tag)) {
          return new FoldFagHomemainContentDrawerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fold_fag_homemain_content_drawer is invalid. Received: " + tag);
      }
      case  194: {
        if ("layout/forward_dialog_0".equals(tag)) {
          return new ForwardDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_dialog is invalid. Received: " + tag);
      }
      case  195: {
        if ("layout/forward_double_button_0".equals(tag)) {
          return new ForwardDoubleButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_double_button is invalid. Received: " + tag);
      }
      case  196: {
        if ("layout/forward_image_content_0".equals(tag)) {
          return new ForwardImageContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_image_content is invalid. Received: " + tag);
      }
      case  197: {
        if ("layout/forward_multi_title_0".equals(tag)) {
          return new ForwardMultiTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_multi_title is invalid. Received: " + tag);
      }
      case  198: {
        if ("layout/forward_single_title_0".equals(tag)) {
          return new ForwardSingleTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_single_title is invalid. Received: " + tag);
      }
      case  199: {
        if ("layout/forward_text_content_0".equals(tag)) {
          return new ForwardTextContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_text_content is invalid. Received: " + tag);
      }
      case  200: {
        if ("layout/forward_text_detail_0".equals(tag)) {
          return new ForwardTextDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_text_detail is invalid. Received: " + tag);
      }
    }
    // An id outside 151 to 200 matches no case and returns null rather than throwing. Null means
    // "not in this range", while a wrong tag for an id inside the range always throws.
    return null;
  }
}
