package com.melvenix.client;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melvenix.client.databinding.CollectionChatTopBannerBindingImpl;
import com.melvenix.client.databinding.CollectionContactLayoutBindingImpl;
import com.melvenix.client.databinding.CommonMemberItemBindingImpl;
import com.melvenix.client.databinding.ContactLoginEdittextCountryCodeBindingImpl;
import com.melvenix.client.databinding.ContactLoginTopCirclesBindingImpl;
import com.melvenix.client.databinding.ContactSelectBottomViewBindingImpl;
import com.melvenix.client.databinding.CopyV8SingleListItemBindingImpl;
import com.melvenix.client.databinding.CustomServiceItemBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectBottomBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectBottomItemBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectItemBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectLayoutBindingImpl;
import com.melvenix.client.databinding.DialogActivityFlutterFragmentBindingImpl;
import com.melvenix.client.databinding.DialogAnnouncementContentBindingImpl;
import com.melvenix.client.databinding.DialogAnnouncementGroupBindingImpl;
import com.melvenix.client.databinding.DialogAnnouncementGroupTitleBindingImpl;
import com.melvenix.client.databinding.DialogAssistantReminderBindingImpl;
import com.melvenix.client.databinding.DialogAssistantWeeklyPushTimePickerBindingImpl;
import com.melvenix.client.databinding.DialogDeptAddPeopleTipsBindingImpl;
import com.melvenix.client.databinding.DialogLoginUpdateAppBindingImpl;
import com.melvenix.client.databinding.DialogMiniappBottomBindingImpl;
import com.melvenix.client.databinding.DialogNonDisturbTypeBindingImpl;
import com.melvenix.client.databinding.DialogPinGuideBindingImpl;
import com.melvenix.client.databinding.DialogQuickSigninBindingImpl;
import com.melvenix.client.databinding.DialogReminderBindingImpl;
import com.melvenix.client.databinding.DialogShareOtherBindingImpl;
import com.melvenix.client.databinding.DialogUpdateAppBindingImpl;
import com.melvenix.client.databinding.DialogUserInfoRemarksBindingImpl;
import com.melvenix.client.databinding.DialogVoiceAssistantWaveBindingImpl;
import com.melvenix.client.databinding.DialogZhijiDeleteConfirmBindingImpl;
import com.melvenix.client.databinding.DialogZhijiFolderNameBindingImpl;
import com.melvenix.client.databinding.DialogZhijiSmartReplyPermissionTipBindingImpl;
import com.melvenix.client.databinding.DownloadAddressBindingImpl;
import com.melvenix.client.databinding.EditColleagueChangeDeptTipBindingImpl;
import com.melvenix.client.databinding.EmojiPopupLayoutBindingImpl;
import com.melvenix.client.databinding.EmojiPopupLayoutSmallBindingImpl;
import com.melvenix.client.databinding.EmotionEditListItemLayoutBindingImpl;
import com.melvenix.client.databinding.EmotionPackageViewPagerLayoutBindingImpl;
import com.melvenix.client.databinding.EmotionTabItemBindingImpl;
import com.melvenix.client.databinding.ExprRecyclerItem2BindingImpl;
import com.melvenix.client.databinding.ExprRecyclerItem3BindingImpl;
import com.melvenix.client.databinding.ExprRecyclerItemBindingImpl;
import com.melvenix.client.databinding.ExprVpItemBindingImpl;
import com.melvenix.client.databinding.ExtOrgPersonSelectChildBindingImpl;
import com.melvenix.client.databinding.FagAppCategoryBindingImpl;
import com.melvenix.client.databinding.FagAppCategoryListItemBindingImpl;
import com.melvenix.client.databinding.FagAppCenterListNewHeadBindingImpl;
import com.melvenix.client.databinding.FagChatfileItemBindingImpl;
import com.melvenix.client.databinding.FagCommonAdBindingImpl;
import com.melvenix.client.databinding.FagCommonBottomSelectPersonBindingImpl;

/**
 * Dispatches one range of layout ids to their binding classes. Each id is a private constant, so
 * only the switch below gives these numbers meaning. An id outside this class's range falls
 * through to the default case.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The constants run without gaps from 101 to 150, one per binding class, in the sort order of
   * the layout names. They must stay distinct, because two equal values used as case labels in the
   * switch fail to compile. Changing a value changes which incoming layoutId selects which
   * binding.
   */
  private static final int LAYOUT_COLLECTIONCHATTOPBANNER = 101;

  private static final int LAYOUT_COLLECTIONCONTACTLAYOUT = 102;

  private static final int LAYOUT_COMMONMEMBERITEM = 103;

  private static final int LAYOUT_CONTACTLOGINEDITTEXTCOUNTRYCODE = 104;

  private static final int LAYOUT_CONTACTLOGINTOPCIRCLES = 105;

  private static final int LAYOUT_CONTACTSELECTBOTTOMVIEW = 106;

  private static final int LAYOUT_COPYV8SINGLELISTITEM = 107;

  private static final int LAYOUT_CUSTOMSERVICEITEM = 108;

  private static final int LAYOUT_DEPARTMENTSELECTBOTTOM = 109;

  private static final int LAYOUT_DEPARTMENTSELECTBOTTOMITEM = 110;

  private static final int LAYOUT_DEPARTMENTSELECTITEM = 111;

  private static final int LAYOUT_DEPARTMENTSELECTLAYOUT = 112;

  /**
   * The tag check here is the same as for every other id. A view for
   * dialog_activity_flutter_fragment must carry exactly
   * "layout/dialog_activity_flutter_fragment_0", or the call throws.
   */
  private static final int LAYOUT_DIALOGACTIVITYFLUTTERFRAGMENT = 113;

  private static final int LAYOUT_DIALOGANNOUNCEMENTCONTENT = 114;

  private static final int LAYOUT_DIALOGANNOUNCEMENTGROUP = 115;

  private static final int LAYOUT_DIALOGANNOUNCEMENTGROUPTITLE = 116;

  private static final int LAYOUT_DIALOGASSISTANTREMINDER = 117;

  private static final int LAYOUT_DIALOGASSISTANTWEEKLYPUSHTIMEPICKER = 118;

  private static final int LAYOUT_DIALOGDEPTADDPEOPLETIPS = 119;

  private static final int LAYOUT_DIALOGLOGINUPDATEAPP = 120;

  private static final int LAYOUT_DIALOGMINIAPPBOTTOM = 121;

  private static final int LAYOUT_DIALOGNONDISTURBTYPE = 122;

  private static final int LAYOUT_DIALOGPINGUIDE = 123;

  private static final int LAYOUT_DIALOGQUICKSIGNIN = 124;

  private static final int LAYOUT_DIALOGREMINDER = 125;

  private static final int LAYOUT_DIALOGSHAREOTHER = 126;

  private static final int LAYOUT_DIALOGUPDATEAPP = 127;

  private static final int LAYOUT_DIALOGUSERINFOREMARKS = 128;

  private static final int LAYOUT_DIALOGVOICEASSISTANTWAVE = 129;

  /**
   * Names such as dialog_zhiji_delete_confirm are matched literally in the tag strings. Renaming
   * the constant alone changes nothing, but the tag literal and the class in the case must agree
   * with the view's actual tag.
   */
  private static final int LAYOUT_DIALOGZHIJIDELETECONFIRM = 130;

  private static final int LAYOUT_DIALOGZHIJIFOLDERNAME = 131;

  private static final int LAYOUT_DIALOGZHIJISMARTREPLYPERMISSIONTIP = 132;

  private static final int LAYOUT_DOWNLOADADDRESS = 133;

  private static final int LAYOUT_EDITCOLLEAGUECHANGEDEPTTIP = 134;

  private static final int LAYOUT_EMOJIPOPUPLAYOUT = 135;

  private static final int LAYOUT_EMOJIPOPUPLAYOUTSMALL = 136;

  private static final int LAYOUT_EMOTIONEDITLISTITEMLAYOUT = 137;

  private static final int LAYOUT_EMOTIONPACKAGEVIEWPAGERLAYOUT = 138;

  private static final int LAYOUT_EMOTIONTABITEM = 139;

  /**
   * Numbering follows the layout names, not the import order. So expr_recycler_item gets 140,
   * expr_recycler_item_2 gets 141 and expr_recycler_item_3 gets 142, even though the imports list
   * the 2 and 3 classes before the plain one.
   */
  private static final int LAYOUT_EXPRRECYCLERITEM = 140;

  private static final int LAYOUT_EXPRRECYCLERITEM2 = 141;

  private static final int LAYOUT_EXPRRECYCLERITEM3 = 142;

  private static final int LAYOUT_EXPRVPITEM = 143;

  private static final int LAYOUT_EXTORGPERSONSELECTCHILD = 144;

  private static final int LAYOUT_FAGAPPCATEGORY = 145;

  private static final int LAYOUT_FAGAPPCATEGORYLISTITEM = 146;

  private static final int LAYOUT_FAGAPPCENTERLISTNEWHEAD = 147;

  private static final int LAYOUT_FAGCHATFILEITEM = 148;

  private static final int LAYOUT_FAGCOMMONAD = 149;

  /**
   * This is the highest id this method handles. Anything above 150 reaches the default case and
   * returns null here.
   */
  private static final int LAYOUT_FAGCOMMONBOTTOMSELECTPERSON = 150;

  // Maps layout ids 101 to 150 to their generated binding classes after checking the view's tag.
  private final ViewDataBinding createLayoutBinding2(DataBindingComponent component, View view, int layoutId, Object tag) {
    // Every case either returns a new binding or throws, so control never falls through from one
    // case into the next. Each case body is wrapped in braces so it has its own scope.
    switch (layoutId) {
        case LAYOUT_COLLECTIONCHATTOPBANNER: {
          // The literal is the receiver of equals, so a null tag compares false and reaches the
          // IllegalArgumentException below instead of a NullPointerException. The message then
          // ends in "Received: null". The match is exact and case-sensitive, and only a String
          // equal to the literal passes.
          if ("layout/collection_chat_top_banner_0".equals(tag)) {
            // The component and view are handed to the binding constructor unchanged. A fresh
            // binding object is created on every call, and nothing is cached by this method.
            return new CollectionChatTopBannerBindingImpl(component, view);
          }
          // The message names the layout without the "layout/" prefix and the "_0" suffix. For
          // example, a view tagged "layout/collection_chat_top_banner_1" gives "The tag for
          // collection_chat_top_banner is invalid. Received: layout/collection_chat_top_banner_1".
          throw new IllegalArgumentException("The tag for collection_chat_top_banner is invalid. Received: " + tag);
        }
        case LAYOUT_COLLECTIONCONTACTLAYOUT: {
          if ("layout/collection_contact_layout_0".equals(tag)) {
            return new CollectionContactLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for collection_contact_layout is invalid. Received: " + tag);
        }
        case LAYOUT_COMMONMEMBERITEM: {
          if ("layout/common_member_item_0".equals(tag)) {
            return new CommonMemberItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_member_item is invalid. Received: " + tag);
        }
        case LAYOUT_CONTACTLOGINEDITTEXTCOUNTRYCODE: {
          if ("layout/contact_login_edittext_country_code_0".equals(tag)) {
            return new ContactLoginEdittextCountryCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_login_edittext_country_code is invalid. Received: " + tag);
        }
        case LAYOUT_CONTACTLOGINTOPCIRCLES: {
          if ("layout/contact_login_top_circles_0".equals(tag)) {
            return new ContactLoginTopCirclesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_login_top_circles is invalid. Received: " + tag);
        }
        case LAYOUT_CONTACTSELECTBOTTOMVIEW: {
          if ("layout/contact_select_bottom_view_0".equals(tag)) {
            return new ContactSelectBottomViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_select_bottom_view is invalid. Received: " + tag);
        }
        // The digit in copy_v8_single_list_item is part of the layout name and sits inside the
        // tag, as in "layout/copy_v8_single_list_item_0". Only the final "_0" is the suffix shared
        // by every tag here.
        case LAYOUT_COPYV8SINGLELISTITEM: {
          if ("layout/copy_v8_single_list_item_0".equals(tag)) {
            return new CopyV8SingleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for copy_v8_single_list_item is invalid. Received: " + tag);
        }
        case LAYOUT_CUSTOMSERVICEITEM: {
          if ("layout/custom_service_item_0".equals(tag)) {
            return new CustomServiceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_service_item is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTBOTTOM: {
          if ("layout/department_select_bottom_0".equals(tag)) {
            return new DepartmentSelectBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_bottom is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTBOTTOMITEM: {
          if ("layout/department_select_bottom_item_0".equals(tag)) {
            return new DepartmentSelectBottomItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_bottom_item is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTITEM: {
          if ("layout/department_select_item_0".equals(tag)) {
            return new DepartmentSelectItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_item is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTLAYOUT: {
          if ("layout/department_select_layout_0".equals(tag)) {
            return new DepartmentSelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_layout is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGACTIVITYFLUTTERFRAGMENT: {
          if ("layout/dialog_activity_flutter_fragment_0".equals(tag)) {
            return new DialogActivityFlutterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_activity_flutter_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGANNOUNCEMENTCONTENT: {
          if ("layout/dialog_announcement_content_0".equals(tag)) {
            return new DialogAnnouncementContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_announcement_content is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGANNOUNCEMENTGROUP: {
          if ("layout/dialog_announcement_group_0".equals(tag)) {
            return new DialogAnnouncementGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_announcement_group is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGANNOUNCEMENTGROUPTITLE: {
          if ("layout/dialog_announcement_group_title_0".equals(tag)) {
            return new DialogAnnouncementGroupTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_announcement_group_title is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGASSISTANTREMINDER: {
          if ("layout/dialog_assistant_reminder_0".equals(tag)) {
            return new DialogAssistantReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_assistant_reminder is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGASSISTANTWEEKLYPUSHTIMEPICKER: {
          if ("layout/dialog_assistant_weekly_push_time_picker_0".equals(tag)) {
            return new DialogAssistantWeeklyPushTimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_assistant_weekly_push_time_picker is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGDEPTADDPEOPLETIPS: {
          if ("layout/dialog_dept_add_people_tips_0".equals(tag)) {
            return new DialogDeptAddPeopleTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dept_add_people_tips is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGLOGINUPDATEAPP: {
          if ("layout/dialog_login_update_app_0".equals(tag)) {
            return new DialogLoginUpdateAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login_update_app is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGMINIAPPBOTTOM: {
          if ("layout/dialog_miniapp_bottom_0".equals(tag)) {
            return new DialogMiniappBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_miniapp_bottom is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGNONDISTURBTYPE: {
          if ("layout/dialog_non_disturb_type_0".equals(tag)) {
            return new DialogNonDisturbTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_non_disturb_type is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGPINGUIDE: {
          if ("layout/dialog_pin_guide_0".equals(tag)) {
            return new DialogPinGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pin_guide is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGQUICKSIGNIN: {
          if ("layout/dialog_quick_signin_0".equals(tag)) {
            return new DialogQuickSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_quick_signin is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGREMINDER: {
          if ("layout/dialog_reminder_0".equals(tag)) {
            return new DialogReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reminder is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGSHAREOTHER: {
          if ("layout/dialog_share_other_0".equals(tag)) {
            return new DialogShareOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share_other is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGUPDATEAPP: {
          if ("layout/dialog_update_app_0".equals(tag)) {
            return new DialogUpdateAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update_app is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGUSERINFOREMARKS: {
          if ("layout/dialog_user_info_remarks_0".equals(tag)) {
            return new DialogUserInfoRemarksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_info_remarks is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGVOICEASSISTANTWAVE: {
          if ("layout/dialog_voice_assistant_wave_0".equals(tag)) {
            return new DialogVoiceAssistantWaveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_voice_assistant_wave is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGZHIJIDELETECONFIRM: {
          if ("layout/dialog_zhiji_delete_confirm_0".equals(tag)) {
            return new DialogZhijiDeleteConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_zhiji_delete_confirm is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGZHIJIFOLDERNAME: {
          if ("layout/dialog_zhiji_folder_name_0".equals(tag)) {
            return new DialogZhijiFolderNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_zhiji_folder_name is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGZHIJISMARTREPLYPERMISSIONTIP: {
          if ("layout/dialog_zhiji_smart_reply_permission_tip_0".equals(tag)) {
            return new DialogZhijiSmartReplyPermissionTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_zhiji_smart_reply_permission_tip is invalid. Received: " + tag);
        }
        // The tag literal contains only the layout name with the "layout/" prefix and "_0" suffix.
        // Nothing in the view's content is checked, only its tag object.
        case LAYOUT_DOWNLOADADDRESS: {
          if ("layout/download_address_0".equals(tag)) {
            return new DownloadAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_address is invalid. Received: " + tag);
        }
        case LAYOUT_EDITCOLLEAGUECHANGEDEPTTIP: {
          if ("layout/edit_colleague_change_dept_tip_0".equals(tag)) {
            return new EditColleagueChangeDeptTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_colleague_change_dept_tip is invalid. Received: " + tag);
        }
        case LAYOUT_EMOJIPOPUPLAYOUT: {
          if ("layout/emoji_popup_layout_0".equals(tag)) {
            return new EmojiPopupLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emoji_popup_layout is invalid. Received: " + tag);
        }
        case LAYOUT_EMOJIPOPUPLAYOUTSMALL: {
          if ("layout/emoji_popup_layout_small_0".equals(tag)) {
            return new EmojiPopupLayoutSmallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emoji_popup_layout_small is invalid. Received: " + tag);
        }
        case LAYOUT_EMOTIONEDITLISTITEMLAYOUT: {
          if ("layout/emotion_edit_list_item_layout_0".equals(tag)) {
            return new EmotionEditListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emotion_edit_list_item_layout is invalid. Received: " + tag);
        }
        case LAYOUT_EMOTIONPACKAGEVIEWPAGERLAYOUT: {
          if ("layout/emotion_package_view_pager_layout_0".equals(tag)) {
            return new EmotionPackageViewPagerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emotion_package_view_pager_layout is invalid. Received: " + tag);
        }
        case LAYOUT_EMOTIONTABITEM: {
          if ("layout/emotion_tab_item_0".equals(tag)) {
            return new EmotionTabItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emotion_tab_item is invalid. Received: " + tag);
        }
        // This is the first of three ids whose layout names share the expr_recycler_item prefix.
        // Each case still checks its own full tag, so a view tagged for expr_recycler_item_2 is
        // rejected here with an exception.
        case LAYOUT_EXPRRECYCLERITEM: {
          if ("layout/expr_recycler_item_0".equals(tag)) {
            return new ExprRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_recycler_item is invalid. Received: " + tag);
        }
        case LAYOUT_EXPRRECYCLERITEM2: {
          // The expected tag is the layout name "expr_recycler_item_2" followed by "_0". It ends
          // "_2_0", so the whole string has to be compared; trimming one trailing "_<digit>" would
          // not reduce it to the expr_recycler_item tag.
          if ("layout/expr_recycler_item_2_0".equals(tag)) {
            return new ExprRecyclerItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_recycler_item_2 is invalid. Received: " + tag);
        }
        case LAYOUT_EXPRRECYCLERITEM3: {
          if ("layout/expr_recycler_item_3_0".equals(tag)) {
            return new ExprRecyclerItem3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_recycler_item_3 is invalid. Received: " + tag);
        }
        case LAYOUT_EXPRVPITEM: {
          if ("layout/expr_vp_item_0".equals(tag)) {
            return new ExprVpItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_vp_item is invalid. Received: " + tag);
        }
        case LAYOUT_EXTORGPERSONSELECTCHILD: {
          if ("layout/ext_org_person_select_child_0".equals(tag)) {
            return new ExtOrgPersonSelectChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ext_org_person_select_child is invalid. Received: " + tag);
        }
        case LAYOUT_FAGAPPCATEGORY: {
          if ("layout/fag_app_category_0".equals(tag)) {
            return new FagAppCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_app_category is invalid. Received: " + tag);
        }
        case LAYOUT_FAGAPPCATEGORYLISTITEM: {
          if ("layout/fag_app_category_list_item_0".equals(tag)) {
            return new FagAppCategoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_app_category_list_item is invalid. Received: " + tag);
        }
        case LAYOUT_FAGAPPCENTERLISTNEWHEAD: {
          if ("layout/fag_app_center_list_new_head_0".equals(tag)) {
            return new FagAppCenterListNewHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_app_center_list_new_head is invalid. Received: " + tag);
        }
        case LAYOUT_FAGCHATFILEITEM: {
          if ("layout/fag_chatfile_item_0".equals(tag)) {
            return new FagChatfileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_chatfile_item is invalid. Received: " + tag);
        }
        // Ids 149 and 150 differ only in layout name. Swapping their constant values would send
        // each id to the other's case, where the tag check would then throw for a correctly tagged
        // view.
        case LAYOUT_FAGCOMMONAD: {
          if ("layout/fag_common_ad_0".equals(tag)) {
            return new FagCommonAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_common_ad is invalid. Received: " + tag);
        }
        case LAYOUT_FAGCOMMONBOTTOMSELECTPERSON: {
          if ("layout/fag_common_bottom_select_person_0".equals(tag)) {
            return new FagCommonBottomSelectPersonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_common_bottom_select_person is invalid. Received: " + tag);
        }
      // Any layoutId outside 101 to 150 lands here and gets null rather than an exception. Callers
      // must null-check the result, because null here only means this method has no case for the
      // id. A tag mismatch on a known id throws instead of returning null.
      default:
        return null;
    }
  }
}
