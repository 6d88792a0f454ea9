package com.melvenix.client;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.databinding.AboutBindingImpl;
import com.melvenix.client.databinding.ActAdMiniappBindingImpl;
import com.melvenix.client.databinding.ActAdminSettingBindingImpl;
import com.melvenix.client.databinding.ActAnnouncementDetailBindingImpl;
import com.melvenix.client.databinding.ActAnnouncementListBindingImpl;
import com.melvenix.client.databinding.ActAppSchemeBindingImpl;
import com.melvenix.client.databinding.ActAppdetailImageListItemBindingImpl;
import com.melvenix.client.databinding.ActCameraLayoutBindingImpl;
import com.melvenix.client.databinding.ActChangeLanguageBindingImpl;
import com.melvenix.client.databinding.ActChangeThemeBindingImpl;
import com.melvenix.client.databinding.ActChooseGroupBindingImpl;
import com.melvenix.client.databinding.ActColleagueListHeaderBindingImpl;
import com.melvenix.client.databinding.ActCornetSettingBindingImpl;
import com.melvenix.client.databinding.ActEditGroupManagersBindingImpl;
import com.melvenix.client.databinding.ActEfficiencySetBindingImpl;
import com.melvenix.client.databinding.ActEfficiencySetNotifyDialogBindingImpl;
import com.melvenix.client.databinding.ActEmotionEditLayoutBindingImpl;
import com.melvenix.client.databinding.ActFlutterBaseBindingImpl;
import com.melvenix.client.databinding.ActFooterMenuItemBindingImpl;
import com.melvenix.client.databinding.ActForwardAssistantConversationBindingImpl;
import com.melvenix.client.databinding.ActFragmentEmptyLayoutBindingImpl;
import com.melvenix.client.databinding.ActGeneralSettingBindingImpl;
import com.melvenix.client.databinding.ActGroupFileMainBindingImpl;
import com.melvenix.client.databinding.ActGroupFileSearchBindingImpl;
import com.melvenix.client.databinding.ActGroupQrcodeBindingImpl;
import com.melvenix.client.databinding.ActHuaweiSdkScanLayoutBindingImpl;
import com.melvenix.client.databinding.ActLoginCountryCodeBindingImpl;
import com.melvenix.client.databinding.ActLoginCountryCodeListitemBindingImpl;
import com.melvenix.client.databinding.ActMessageUnreadUserHeaderBindingImpl;
import com.melvenix.client.databinding.ActMessageUnreadUsersBindingImpl;
import com.melvenix.client.databinding.ActMiniappBindingImpl;
import com.melvenix.client.databinding.ActMyCompanyBindingImpl;
import com.melvenix.client.databinding.ActMyCompanyItemBindingImpl;
import com.melvenix.client.databinding.ActMyCompanyItemHeaderBindingImpl;
import com.melvenix.client.databinding.ActNewmsgNotifyBindingImpl;
import com.melvenix.client.databinding.ActNoDisturbDetailBindingImpl;
import com.melvenix.client.databinding.ActNoDisturbSettingBindingImpl;
import com.melvenix.client.databinding.ActOrganstructBottomSettingBindingImpl;
import com.melvenix.client.databinding.ActOrganstructChoosePersonsDividerBindingImpl;
import com.melvenix.client.databinding.ActOrganstructDividerBindingImpl;
import com.melvenix.client.databinding.ActOrganstructLoadmoreBindingImpl;
import com.melvenix.client.databinding.ActOrganstructMainBindingImpl;
import com.melvenix.client.databinding.ActOrganstructManagersBindingImpl;
import com.melvenix.client.databinding.ActOrganstructOrgsBindingImpl;
import com.melvenix.client.databinding.ActOrganstructSelectedAllBindingImpl;
import com.melvenix.client.databinding.ActPersonSelectedBindingImpl;
import com.melvenix.client.databinding.ActPersoncontactSelectThirdSelectedBindingImpl;
import com.melvenix.client.databinding.ActQrcodeScanLayoutBindingImpl;
import com.melvenix.client.databinding.ActSearchAppMsgBindingImpl;
import com.melvenix.client.databinding.ActSearchInGroupMainBindingImpl;

/**
 * Turns an inflated view's layout resource id into its generated binding class. The view's tag
 * must name that same layout. Any layout id not found in layoutIdMap gets null back, not an
 * exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a dense localized id starting at 1. The constructor argument is
   * only an initial capacity; the array grows past it if needed.
   */
  private static final android.util.SparseIntArray layoutIdMap = new SparseIntArray(355);

  /**
   * Binds a single root view. The layout id is first reduced to its localized id, which then picks
   * one creator per block of ids. A null result means this mapper does not know the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key. Localized ids start at 1, so 0 always means
    // "not mapped here".
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once and passed to the creator, which matches it against the exact layout
      // name. Doing the null check here gives a clearer error than the tag mismatch the creator
      // would raise.
      final Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout whose root view carries no tag is treated as an error, not as "no
        // binding". Returning null here would hide a view that was not inflated through data
        // binding.
        throw new RuntimeException("view must have a tag");
      }
      // Each creator handles one block of 50 localized layout ids.
      switch(((localizedLayoutId - 1) / 50)) {
        // Ids 1 to 50 land here: (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0. Id 51 gives (51 - 1) / 50
        // = 1 and goes to the next case. Subtracting 1 first keeps id 50 in block 0 instead of
        // starting block 1.
        case 0: {
          return createBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Ids 51 to 100. The callee must switch on the same localized id, not on an offset within
        // the block.
        case 1: {
          return createLayoutBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        case 2: {
          return createLayoutBinding2(bindingComponent, view, localizedLayoutId, tag);
        }
        case 3: {
          return createLayoutBinding3(bindingComponent, view, localizedLayoutId, tag);
        }
        case 4: {
          return createBindingForLayoutId(bindingComponent, view, localizedLayoutId, tag);
        }
        case 5: {
          return createBinding2(bindingComponent, view, localizedLayoutId, tag);
        }
        case 6: {
          return createBindingGroupOne(bindingComponent, view, localizedLayoutId, tag);
        }
        // Ids 351 to 400 end the covered range. A localized id of 401 or more matches no case and
        // falls through to the null below.
        case 7: {
          return createBindingGroupTwo(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for an unmapped layout id or one past the last block. Callers read null as "not
    // handled by this mapper".
    return null;
  }

  /**
   * Variant for layouts bound through several root views. Null, empty or unmapped input gives
   * null. A mapped layout whose first view has no tag throws. Even a mapped layout with a tagged
   * first view gets null from this method, so these checks only decide between null and the
   * missing-tag exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // The length check comes before any element is read, so an empty array returns null instead of
    // failing on view[0].
    if(view == null || view.length == 0 || layoutIdMap.get(layoutId) <= 0) {
      return null;
    }
    // Only the first view's tag is checked. The other elements are never read.
    if(view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Creates bindings for localized ids 1 to 50, the first block. Each id accepts exactly one tag
   * string of the form "layout/<name>_0". Any other tag, including a non-String object, fails
   * equals and throws IllegalArgumentException naming the layout. A view inflated from a different
   * layout is never bound with the wrong class.
   */
  private final ViewDataBinding createBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Each case number must match the localized id stored for the same layout in layoutIdMap.
    // Reordering cases without updating the map would build the wrong binding or reject a valid
    // tag.
    switch(localizedLayoutId) {
      case 1: {
        // The constant string is the receiver of equals, so a non-String tag simply compares
        // unequal. The null case never gets here, because getDataBinder throws on a null tag
        // first.
        if ("layout/about_0".equals(tag)) {
          return new AboutBindingImpl(bindingComponent, view);
        }
        // A tag naming another layout, or another variant than _0, ends here. An exception is used
        // instead of null so the mismatch is not mistaken for an unmapped layout.
        throw new IllegalArgumentException("The tag for about is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/act_ad_miniapp_0".equals(tag)) {
          return new ActAdMiniappBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_ad_miniapp is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/act_admin_setting_0".equals(tag)) {
          return new ActAdminSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_admin_setting is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/act_announcement_detail_0".equals(tag)) {
          return new ActAnnouncementDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_announcement_detail is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/act_announcement_list_0".equals(tag)) {
          return new ActAnnouncementListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_announcement_list is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/act_app_scheme_0".equals(tag)) {
          return new ActAppSchemeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_app_scheme is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/act_appdetail_image_list_item_0".equals(tag)) {
          return new ActAppdetailImageListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_appdetail_image_list_item is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/act_camera_layout_0".equals(tag)) {
          return new ActCameraLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_camera_layout is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/act_change_language_0".equals(tag)) {
          return new ActChangeLanguageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_change_language is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/act_change_theme_0".equals(tag)) {
          return new ActChangeThemeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_change_theme is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/act_choose_group_0".equals(tag)) {
          return new ActChooseGroupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_choose_group is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/act_colleague_list_header_0".equals(tag)) {
          return new ActColleagueListHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_colleague_list_header is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/act_cornet_setting_0".equals(tag)) {
          return new ActCornetSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_cornet_setting is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/act_edit_group_managers_0".equals(tag)) {
          return new ActEditGroupManagersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_edit_group_managers is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/act_efficiency_set_0".equals(tag)) {
          return new ActEfficiencySetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_efficiency_set is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/act_efficiency_set_notify_dialog_0".equals(tag)) {
          return new ActEfficiencySetNotifyDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_efficiency_set_notify_dialog is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/act_emotion_edit_layout_0".equals(tag)) {
          return new ActEmotionEditLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_emotion_edit_layout is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/act_flutter_base_0".equals(tag)) {
          return new ActFlutterBaseBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_flutter_base is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/act_footer_menu_item_0".equals(tag)) {
          return new ActFooterMenuItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_footer_menu_item is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/act_forward_assistant_conversation_0".equals(tag)) {
          return new ActForwardAssistantConversationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_forward_assistant_conversation is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/act_fragment_empty_layout_0".equals(tag)) {
          return new ActFragmentEmptyLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_fragment_empty_layout is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/act_general_setting_0".equals(tag)) {
          return new ActGeneralSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_general_setting is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/act_group_file_main_0".equals(tag)) {
          return new ActGroupFileMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_group_file_main is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/act_group_file_search_0".equals(tag)) {
          return new ActGroupFileSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_group_file_search is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/act_group_qrcode_0".equals(tag)) {
          return new ActGroupQrcodeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_group_qrcode is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/act_huawei_sdk_scan_layout_0".equals(tag)) {
          return new ActHuaweiSdkScanLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_huawei_sdk_scan_layout is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/act_login_country_code_0".equals(tag)) {
          return new ActLoginCountryCodeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_login_country_code is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/act_login_country_code_listitem_0".equals(tag)) {
          return new ActLoginCountryCodeListitemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_login_country_code_listitem is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/act_message_unread_user_header_0".equals(tag)) {
          return new ActMessageUnreadUserHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_message_unread_user_header is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/act_message_unread_users_0".equals(tag)) {
          return new ActMessageUnreadUsersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_message_unread_users is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/act_miniapp_0".equals(tag)) {
          return new ActMiniappBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_miniapp is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/act_my_company_0".equals(tag)) {
          return new ActMyCompanyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_my_company is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/act_my_company_item_0".equals(tag)) {
          return new ActMyCompanyItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_my_company_item is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/act_my_company_item_header_0".equals(tag)) {
          return new ActMyCompanyItemHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_my_company_item_header is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/act_newmsg_notify_0".equals(tag)) {
          return new ActNewmsgNotifyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_newmsg_notify is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/act_no_disturb_detail_0".equals(tag)) {
          return new ActNoDisturbDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_no_disturb_detail is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/act_no_disturb_setting_0".equals(tag)) {
          return new ActNoDisturbSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_no_disturb_setting is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/act_organstruct_bottom_setting_0".equals(tag)) {
          return new ActOrganstructBottomSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_bottom_setting is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/act_organstruct_choose_persons_divider_0".equals(tag)) {
          return new ActOrganstructChoosePersonsDividerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_choose_persons_divider is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/act_organstruct_divider_0".equals(tag)) {
          return new ActOrganstructDividerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_divider is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/act_organstruct_loadmore_0".equals(tag)) {
          return new ActOrganstructLoadmoreBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_loadmore is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/act_organstruct_main_0".equals(tag)) {
          return new ActOrganstructMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_main is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/act_organstruct_managers_0".equals(tag)) {
          return new ActOrganstructManagersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_managers is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/act_organstruct_orgs_0".equals(tag)) {
          return new ActOrganstructOrgsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_orgs is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/act_organstruct_selected_all_0".equals(tag)) {
          return new ActOrganstructSelectedAllBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_selected_all is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/act_person_selected_0".equals(tag)) {
          return new ActPersonSelectedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_person_selected is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/act_personcontact_select_third_selected_0".equals(tag)) {
          return new ActPersoncontactSelectThirdSelectedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_personcontact_select_third_selected is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/act_qrcode_scan_layout_0".equals(tag)) {
          return new ActQrcodeScanLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_qrcode_scan_layout is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/act_search_app_msg_0".equals(tag)) {
          return new ActSearchAppMsgBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_search_app_msg is invalid. Received: " + tag);
      }
      // Id 50 is the last id in block 0. Id 51 belongs to the next creator because (51 - 1) / 50 =
      // 1.
      case 50: {
        if ("layout/act_search_in_group_main_0".equals(tag)) {
          return new ActSearchInGroupMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_search_in_group_main is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 1 to 50. The block dispatch in getDataBinder never sends one
    // here.
    return null;
  }

}
