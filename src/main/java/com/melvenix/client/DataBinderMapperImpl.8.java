package com.melvenix.client;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melvenix.client.databinding.PopupAssistantDelegateItemOperationBindingImpl;
import com.melvenix.client.databinding.PushdialogItemBindingImpl;
import com.melvenix.client.databinding.QuickExprFlowItem2BindingImpl;
import com.melvenix.client.databinding.QuickExprFlowItemBindingImpl;
import com.melvenix.client.databinding.QuickExprReplyDetailsBindingImpl;
import com.melvenix.client.databinding.QuickExprReplyPersonItemBindingImpl;
import com.melvenix.client.databinding.QuickExprReplyTagItemBindingImpl;
import com.melvenix.client.databinding.ReplyMsgTipBindingImpl;
import com.melvenix.client.databinding.SearchSkillDetailsBindingImpl;
import com.melvenix.client.databinding.SearchSkillMainBindingImpl;
import com.melvenix.client.databinding.SearchSkillSelectedBindingImpl;
import com.melvenix.client.databinding.SessionFunctionItemBindingImpl;
import com.melvenix.client.databinding.SettingPhonesItemBindingImpl;
import com.melvenix.client.databinding.SignaturePopBindingImpl;
import com.melvenix.client.databinding.SortListBindingImpl;
import com.melvenix.client.databinding.SortListItemBindingImpl;
import com.melvenix.client.databinding.SortListItemDividerBindingImpl;
import com.melvenix.client.databinding.SortListItemEmptyHintBindingImpl;
import com.melvenix.client.databinding.SwitchNetworkBindingImpl;
import com.melvenix.client.databinding.TagChatBottomBindingImpl;
import com.melvenix.client.databinding.TipShowPreinstallOrgBindingImpl;
import com.melvenix.client.databinding.TitlebarMiniappBindingImpl;
import com.melvenix.client.databinding.TodoNodata1ViewBindingImpl;
import com.melvenix.client.databinding.TodoPubGridItemBindingImpl;
import com.melvenix.client.databinding.ToolbarMiniBindingImpl;
import com.melvenix.client.databinding.UserProfileSettingBindingImpl;
import com.melvenix.client.databinding.V8ColleagueListItemBindingImpl;
import com.melvenix.client.databinding.V8NavOrgNormalListItemBindingImpl;
import com.melvenix.client.databinding.ViewCardFlutterBindingImpl;
import com.melvenix.client.databinding.WebMtpMoreItemsDialogBindingImpl;
import com.melvenix.client.databinding.WebMtpMoreItemsDialogItemBindingImpl;
import com.melvenix.client.databinding.WebMtpMoreItemsPermissionDialogBindingImpl;
import com.melvenix.client.databinding.WebVsDebugBindingImpl;
import com.melvenix.client.databinding.WebviewBottomFileBindingImpl;
import com.melvenix.client.databinding.WebviewRefreshBindingImpl;
import com.melvenix.client.databinding.WebviewSslErrorBindingImpl;
import com.melvenix.client.databinding.WindowPhoneRecognitionBindingImpl;
import com.melvenix.client.databinding.WindowPortalBindingImpl;
import com.melvenix.client.databinding.WmsLoginLayoutBindingImpl;
import com.melvenix.client.databinding.WorkbenchItemBindingImpl;
import com.melvenix.client.databinding.XtMenuItemHBindingImpl;
import com.melvenix.client.databinding.XtMenuItemVBindingImpl;
import com.melvenix.client.databinding.XtNavOrgEmptyBindingImpl;
import com.melvenix.client.databinding.XtNavOrgQuickPersonItemBindingImpl;
import com.melvenix.client.databinding.XtPopuMenuLayoutBindingImpl;
import com.melvenix.client.databinding.XtPopuMenuSignatureBindingImpl;
import com.melvenix.client.databinding.XtUserInfoBlackListBindingImpl;
import com.melvenix.client.databinding.XtUserInfoExtpersonApplyAreaBindingImpl;
import com.melvenix.client.databinding.XtUserInfoExtpersonHeaderBindingImpl;
import com.melvenix.client.databinding.XtUserInfoHeaderBindingImpl;
import com.melvenix.client.databinding.XtuserinfoDepartmentItemViewBindingImpl;
import com.melvenix.client.databinding.XtuserinfoLoadingFooterBindingImpl;
import com.melvenix.client.databinding.XtuserinfoMedalItemViewBindingImpl;
import com.melvenix.client.databinding.XtuserinfoPhoneItemPopTipBindingImpl;
import com.melvenix.client.databinding.XtuserinfoPhoneItemViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout ids and tag strings to binding classes for this module, and lists the mappers of
 * other modules through collectDependencies. Internal ids run from 1 to 355, so both lookup tables
 * are sized for 355 entries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The initial capacity of 355 matches the highest internal layout id handled here (355), so
   * filling one entry per layout needs no array growth.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(355);

  // Creates the binding for internal layout ids 301 to 350 after checking the view's tag.
  private final ViewDataBinding getBindingForLayouts301To350(DataBindingComponent component, View view, int layoutId, Object tag) {
    // Ids are handled in blocks of fifty. An id outside 301 to 350 falls to the default branch and
    // returns null instead of throwing, so the caller must route each id to the right block.
    switch (layoutId) {
      case 301:
        // The constant string is the receiver of equals, so a null tag returns false and ends in
        // the IllegalArgumentException with "Received: null" rather than a NullPointerException. A
        // view inflated from a different layout, or from another variant of this one, fails the
        // same way.
        if (!"layout/popup_assistant_delegate_item_operation_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for popup_assistant_delegate_item_operation is invalid. Received: "
              + tag);
        }
        // Only reached when the tag matched exactly, so each binding class is only built over a
        // view whose root tag names that class's layout.
        return new PopupAssistantDelegateItemOperationBindingImpl(component, view);
      case 302:
        if (!"layout/pushdialog_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pushdialog_item is invalid. Received: " + tag);
        }
        return new PushdialogItemBindingImpl(component, view);
      case 303:
        if (!"layout/quick_expr_flow_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_flow_item is invalid. Received: " + tag);
        }
        return new QuickExprFlowItemBindingImpl(component, view);
      case 304:
        if (!"layout/quick_expr_flow_item_2_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_flow_item_2 is invalid. Received: " + tag);
        }
        return new QuickExprFlowItem2BindingImpl(component, view);
      case 305:
        if (!"layout/quick_expr_reply_details_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_reply_details is invalid. Received: " + tag);
        }
        return new QuickExprReplyDetailsBindingImpl(component, view);
      case 306:
        if (!"layout/quick_expr_reply_person_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_reply_person_item is invalid. Received: "
              + tag);
        }
        return new QuickExprReplyPersonItemBindingImpl(component, view);
      case 307:
        if (!"layout/quick_expr_reply_tag_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_reply_tag_item is invalid. Received: "
              + tag);
        }
        return new QuickExprReplyTagItemBindingImpl(component, view);
      case 308:
        if (!"layout/reply_msg_tip_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for reply_msg_tip is invalid. Received: " + tag);
        }
        return new ReplyMsgTipBindingImpl(component, view);
      case 309:
        if (!"layout/search_skill_details_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for search_skill_details is invalid. Received: " + tag);
        }
        return new SearchSkillDetailsBindingImpl(component, view);
      case 310:
        if (!"layout/search_skill_main_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for search_skill_main is invalid. Received: " + tag);
        }
        return new SearchSkillMainBindingImpl(component, view);
      case 311:
        if (!"layout/search_skill_selected_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for search_skill_selected is invalid. Received: " + tag);
        }
        return new SearchSkillSelectedBindingImpl(component, view);
      case 312:
        if (!"layout/session_function_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for session_function_item is invalid. Received: " + tag);
        }
        return new SessionFunctionItemBindingImpl(component, view);
      case 313:
        if (!"layout/setting_phones_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for setting_phones_item is invalid. Received: " + tag);
        }
        return new SettingPhonesItemBindingImpl(component, view);
      case 314:
        if (!"layout/signature_pop_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for signature_pop is invalid. Received: " + tag);
        }
        return new SignaturePopBindingImpl(component, view);
      case 315:
        if (!"layout/sort_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list is invalid. Received: " + tag);
        }
        return new SortListBindingImpl(component, view);
      case 316:
        if (!"layout/sort_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list_item is invalid. Received: " + tag);
        }
        return new SortListItemBindingImpl(component, view);
      case 317:
        if (!"layout/sort_list_item_divider_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list_item_divider is invalid. Received: " + tag);
        }
        return new SortListItemDividerBindingImpl(component, view);
      case 318:
        if (!"layout/sort_list_item_empty_hint_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list_item_empty_hint is invalid. Received: "
              + tag);
        }
        return new SortListItemEmptyHintBindingImpl(component, view);
      case 319:
        if (!"layout/switch_network_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for switch_network is invalid. Received: " + tag);
        }
        return new SwitchNetworkBindingImpl(component, view);
      case 320:
        if (!"layout/tag_chat_bottom_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for tag_chat_bottom is invalid. Received: " + tag);
        }
        return new TagChatBottomBindingImpl(component, view);
      case 321:
        if (!"layout/tip_show_preinstall_org_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for tip_show_preinstall_org is invalid. Received: " + tag);
        }
        return new TipShowPreinstallOrgBindingImpl(component, view);
      case 322:
        if (!"layout/titlebar_miniapp_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for titlebar_miniapp is invalid. Received: " + tag);
        }
        return new TitlebarMiniappBindingImpl(component, view);
      case 323:
        if (!"layout/todo_nodata1_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for todo_nodata1_view is invalid. Received: " + tag);
        }
        return new TodoNodata1ViewBindingImpl(component, view);
      case 324:
        if (!"layout/todo_pub_grid_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for todo_pub_grid_item is invalid. Received: " + tag);
        }
        return new TodoPubGridItemBindingImpl(component, view);
      case 325:
        if (!"layout/toolbar_mini_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for toolbar_mini is invalid. Received: " + tag);
        }
        return new ToolbarMiniBindingImpl(component, view);
      case 326:
        if (!"layout/user_profile_setting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for user_profile_setting is invalid. Received: " + tag);
        }
        return new UserProfileSettingBindingImpl(component, view);
      case 327:
        if (!"layout/v8_colleague_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for v8_colleague_list_item is invalid. Received: " + tag);
        }
        return new V8ColleagueListItemBindingImpl(component, view);
      case 328:
        if (!"layout/v8_nav_org_normal_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for v8_nav_org_normal_list_item is invalid. Received: "
              + tag);
        }
        return new V8NavOrgNormalListItemBindingImpl(component, view);
      case 329:
        if (!"layout/view_card_flutter_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_card_flutter is invalid. Received: " + tag);
        }
        return new ViewCardFlutterBindingImpl(component, view);
      case 330:
        if (!"layout/web_mtp_more_items_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_mtp_more_items_dialog is invalid. Received: "
              + tag);
        }
        return new WebMtpMoreItemsDialogBindingImpl(component, view);
      case 331:
        if (!"layout/web_mtp_more_items_dialog_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_mtp_more_items_dialog_item is invalid. Received: "
              + tag);
        }
        return new WebMtpMoreItemsDialogItemBindingImpl(component, view);
      case 332:
        if (!"layout/web_mtp_more_items_permission_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_mtp_more_items_permission_dialog is invalid. Received: "
              + tag);
        }
        return new WebMtpMoreItemsPermissionDialogBindingImpl(component, view);
      case 333:
        if (!"layout/web_vs_debug_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_vs_debug is invalid. Received: " + tag);
        }
        return new WebVsDebugBindingImpl(component, view);
      case 334:
        if (!"layout/webview_bottom_file_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for webview_bottom_file is invalid. Received: " + tag);
        }
        return new WebviewBottomFileBindingImpl(component, view);
      case 335:
        if (!"layout/webview_refresh_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for webview_refresh is invalid. Received: " + tag);
        }
        return new WebviewRefreshBindingImpl(component, view);
      case 336:
        if (!"layout/webview_ssl_error_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for webview_ssl_error is invalid. Received: " + tag);
        }
        return new WebviewSslErrorBindingImpl(component, view);
      case 337:
        if (!"layout/window_phone_recognition_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for window_phone_recognition is invalid. Received: " + tag);
        }
        return new WindowPhoneRecognitionBindingImpl(component, view);
      case 338:
        if (!"layout/window_portal_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for window_portal is invalid. Received: " + tag);
        }
        return new WindowPortalBindingImpl(component, view);
      case 339:
        if (!"layout/wms_login_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for wms_login_layout is invalid. Received: " + tag);
        }
        return new WmsLoginLayoutBindingImpl(component, view);
      case 340:
        if (!"layout/workbench_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for workbench_item is invalid. Received: " + tag);
        }
        return new WorkbenchItemBindingImpl(component, view);
      case 341:
        if (!"layout/xt_menu_item_h_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_menu_item_h is invalid. Received: " + tag);
        }
        return new XtMenuItemHBindingImpl(component, view);
      case 342:
        if (!"layout/xt_menu_item_v_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_menu_item_v is invalid. Received: " + tag);
        }
        return new XtMenuItemVBindingImpl(component, view);
      case 343:
        if (!"layout/xt_nav_org_empty_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_nav_org_empty is invalid. Received: " + tag);
        }
        return new XtNavOrgEmptyBindingImpl(component, view);
      case 344:
        if (!"layout/xt_nav_org_quick_person_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_nav_org_quick_person_item is invalid. Received: "
              + tag);
        }
        return new XtNavOrgQuickPersonItemBindingImpl(component, view);
      case 345:
        if (!"layout/xt_popu_menu_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_popu_menu_layout is invalid. Received: " + tag);
        }
        return new XtPopuMenuLayoutBindingImpl(component, view);
      case 346:
        if (!"layout/xt_popu_menu_signature_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_popu_menu_signature is invalid. Received: " + tag);
        }
        return new XtPopuMenuSignatureBindingImpl(component, view);
      case 347:
        if (!"layout/xt_user_info_black_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_black_list is invalid. Received: " + tag);
        }
        return new XtUserInfoBlackListBindingImpl(component, view);
      case 348:
        if (!"layout/xt_user_info_extperson_apply_area_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_extperson_apply_area is invalid. Received: "
              + tag);
        }
        return new XtUserInfoExtpersonApplyAreaBindingImpl(component, view);
      case 349:
        if (!"layout/xt_user_info_extperson_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_extperson_header is invalid. Received: "
              + tag);
        }
        return new XtUserInfoExtpersonHeaderBindingImpl(component, view);
      case 350:
        if (!"layout/xt_user_info_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_header is invalid. Received: " + tag);
        }
        return new XtUserInfoHeaderBindingImpl(component, view);
      // Null here means "not a layout of this block", which is different from a wrong tag. A known
      // id with a mismatched tag always throws instead of returning null.
      default:
        return null;
    }
  }

  // Creates the binding for internal layout ids 351 to 355 after checking the view's tag.
  private final ViewDataBinding getBindingForLayouts351To355(DataBindingComponent component, View view, int layoutId, Object tag) {
    // Same rule as the previous block: every id from 351 to 355 needs the exact "layout/<name>_0"
    // tag, and any other id returns null.
    switch (layoutId) {
      case 351:
        // For example, id 351 with the tag "layout/xtuserinfo_department_item_view_0" yields an
        // XtuserinfoDepartmentItemViewBindingImpl. Id 351 with any other tag, including null,
        // throws.
        if (!"layout/xtuserinfo_department_item_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_department_item_view is invalid. Received: "
              + tag);
        }
        return new XtuserinfoDepartmentItemViewBindingImpl(component, view);
      case 352:
        if (!"layout/xtuserinfo_loading_footer_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_loading_footer is invalid. Received: "
              + tag);
        }
        return new XtuserinfoLoadingFooterBindingImpl(component, view);
      case 353:
        if (!"layout/xtuserinfo_medal_item_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_medal_item_view is invalid. Received: "
              + tag);
        }
        return new XtuserinfoMedalItemViewBindingImpl(component, view);
      case 354:
        if (!"layout/xtuserinfo_phone_item_pop_tip_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_phone_item_pop_tip is invalid. Received: "
              + tag);
        }
        return new XtuserinfoPhoneItemPopTipBindingImpl(component, view);
      case 355:
        if (!"layout/xtuserinfo_phone_item_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_phone_item_view is invalid. Received: "
              + tag);
        }
        return new XtuserinfoPhoneItemViewBindingImpl(component, view);
      // An id above 355 lands here and returns null.
      default:
        return null;
    }
  }

  /**
   * Returns the mappers of the other modules whose layouts this app can inflate. Each call builds
   * a new list and new mapper instances, so nothing is shared between calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 20 equals the number of mappers added below, so the list is never resized.
    // Keep it in step when adding or removing a dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(20);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oppo.im.ttlib.DataBinderMapperImpl());
    result.add(new com.oppo.im.ttverify.DataBinderMapperImpl());
    result.add(new com.oppo.video.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.alnedex.mall.lbs.DataBinderMapperImpl());
    result.add(new com.galvonex.biz.ecosystem.DataBinderMapperImpl());
    result.add(new com.galvonex.biz.filemanager.DataBinderMapperImpl());
    result.add(new com.galvonex.biz.search.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.func.calendar.DataBinderMapperImpl());
    result.add(new com.galvonex.library.badgeView.DataBinderMapperImpl());
    result.add(new com.galvonex.library.oaid.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    result.add(new com.galvonex.mediapicker.DataBinderMapperImpl());
    result.add(new com.galvonex.meeting.common.DataBinderMapperImpl());
    result.add(new com.galvonex.ui.lib.DataBinderMapperImpl());
    result.add(new com.zennoria.meeting.app.DataBinderMapperImpl());
    result.add(new com.zennoria.meeting.zoom.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a numeric binding-variable id back into its name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Whatever the lookup holds for localId is returned unchanged. An id it does not know is
    // passed straight through to the caller, with no default name substituted.
    String localizedName = InnerBrLookup.sKeys.get(localId);
    return localizedName;
  }

  /**
   * Turns a view tag of the form "layout/<name>_0" into this module's layout id. 0 is the
   * "unknown" answer for a null or unrecognised tag, so callers can treat 0 as "not mine".
   */
  @Override
  public int getLayoutId(String tag) {
    // The early return keeps null out of the map lookup and gives the same 0 that an unknown tag
    // gets.
    if (tag == null) {
      return 0;
    }
    // The result is kept as an Integer before unboxing, because unboxing the null from a missed
    // lookup directly into int would throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeping the map in a nested class means it is only created the first time getLayoutId reads
   * it, not when the outer mapper class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default load factor of 0.75, a requested capacity of 355 rounds up to a table of
     * 512 buckets with a resize threshold of 384. All 355 tags therefore fit without rehashing.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(355);
  }
}
