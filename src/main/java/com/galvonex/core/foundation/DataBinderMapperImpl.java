/*
 * Resolves layout resource ids to the generated data binding classes for this module's 28 layouts.
 * A layout id is first turned into a small local code through INTERNAL_LAYOUT_ID_LOOKUP, then the
 * root view's tag is compared with the expected "layout/<name>_0" string before the matching
 * binding class is built. getLayoutId runs the reverse path from tag string to resource id,
 * convertBrIdToString names binding variable ids, and collectDependencies returns the mappers of
 * other modules. Both lookup tables are filled once in static initializers and are only read
 * afterwards.
 */
package com.galvonex.core.foundation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ActTitlebarBindingImpl;
import com.galvonex.core.foundation.databinding.ActivityCommonActionDialogBindingImpl;
import com.galvonex.core.foundation.databinding.AiMessageReplyDialogMainBindingImpl;
import com.galvonex.core.foundation.databinding.CommonActionDialogBindingImpl;
import com.galvonex.core.foundation.databinding.CommonActionShimoFileDialogBindingImpl;
import com.galvonex.core.foundation.databinding.CommonItemActionDialogBindingImpl;
import com.galvonex.core.foundation.databinding.CommonShimoItemActionDialogBindingImpl;
import com.galvonex.core.foundation.databinding.CommonShimoSeniorSearchFilterDialogBindingImpl;
import com.galvonex.core.foundation.databinding.CorefoundationDialogBindingImpl;
import com.galvonex.core.foundation.databinding.CorefoundationDialogSelectDoubleBindingImpl;
import com.galvonex.core.foundation.databinding.CorefoundationMergeSideBindingImpl;
import com.galvonex.core.foundation.databinding.DepartmentTreeItemBindingImpl;
import com.galvonex.core.foundation.databinding.HomeWebviewToolbarBindingImpl;
import com.galvonex.core.foundation.databinding.ItemChatRecordEmptyBindingImpl;
import com.galvonex.core.foundation.databinding.ItemCliContactBindingImpl;
import com.galvonex.core.foundation.databinding.ItemNavCrumbBindingImpl;
import com.galvonex.core.foundation.databinding.LayoutHomeFilterPopShowDarkBindingImpl;
import com.galvonex.core.foundation.databinding.MydialogBtnEditLinkBindingImpl;
import com.galvonex.core.foundation.databinding.MydialogBtnLongBindingImpl;
import com.galvonex.core.foundation.databinding.MydialogBtnNormalBindingImpl;
import com.galvonex.core.foundation.databinding.MydialogCenterLongBindingImpl;
import com.galvonex.core.foundation.databinding.MydialogCenterNormalBindingImpl;
import com.galvonex.core.foundation.databinding.MydialogListNormalBindingImpl;
import com.galvonex.core.foundation.databinding.TitlebarCenterTitleBindingImpl;
import com.galvonex.core.foundation.databinding.V8AppCenterListItemBindingImpl;
import com.galvonex.core.foundation.databinding.V8ContactListItemBindingImpl;
import com.galvonex.core.foundation.databinding.V8SingleListItemBindingImpl;
import com.galvonex.core.foundation.databinding.V8SmallTitleItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layouts absent from the lookup table make both getDataBinder overloads return null rather than
 * throw, and unknown tags make getLayoutId return 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must stay
   * free to mean that the layout does not belong to this module.
   */
  private static final int LAYOUT_ACTTITLEBAR = 1;

  private static final int LAYOUT_ACTIVITYCOMMONACTIONDIALOG = 2;

  private static final int LAYOUT_AIMESSAGEREPLYDIALOGMAIN = 3;

  private static final int LAYOUT_COMMONACTIONDIALOG = 4;

  private static final int LAYOUT_COMMONACTIONSHIMOFILEDIALOG = 5;

  private static final int LAYOUT_COMMONITEMACTIONDIALOG = 6;

  private static final int LAYOUT_COMMONSHIMOITEMACTIONDIALOG = 7;

  private static final int LAYOUT_COMMONSHIMOSENIORSEARCHFILTERDIALOG = 8;

  private static final int LAYOUT_COREFOUNDATIONDIALOG = 9;

  private static final int LAYOUT_COREFOUNDATIONDIALOGSELECTDOUBLE = 10;

  private static final int LAYOUT_COREFOUNDATIONMERGESIDE = 11;

  private static final int LAYOUT_DEPARTMENTTREEITEM = 12;

  private static final int LAYOUT_HOMEWEBVIEWTOOLBAR = 13;

  private static final int LAYOUT_ITEMCHATRECORDEMPTY = 14;

  private static final int LAYOUT_ITEMCLICONTACT = 15;

  private static final int LAYOUT_ITEMNAVCRUMB = 16;

  private static final int LAYOUT_LAYOUTHOMEFILTERPOPSHOWDARK = 17;

  private static final int LAYOUT_MYDIALOGBTNEDITLINK = 18;

  private static final int LAYOUT_MYDIALOGBTNLONG = 19;

  private static final int LAYOUT_MYDIALOGBTNNORMAL = 20;

  private static final int LAYOUT_MYDIALOGCENTERLONG = 21;

  private static final int LAYOUT_MYDIALOGCENTERNORMAL = 22;

  private static final int LAYOUT_MYDIALOGLISTNORMAL = 23;

  private static final int LAYOUT_TITLEBARCENTERTITLE = 24;

  private static final int LAYOUT_V8APPCENTERLISTITEM = 25;

  private static final int LAYOUT_V8CONTACTLISTITEM = 26;

  private static final int LAYOUT_V8SINGLELISTITEM = 27;

  /**
   * The highest code equals the table capacity of 28; adding a layout needs a new unique positive
   * constant, a put in both static blocks and a new switch case.
   */
  private static final int LAYOUT_V8SMALLTITLEITEM = 28;

  /**
   * Keyed by R.layout resource id, valued by the LAYOUT_ constants; an initial capacity of 28
   * matches the number of entries, so the array never has to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // Each resource id needs its own code, because two layouts sharing a code would be routed to
    // the same switch case and the second one would always fail that case's tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_titlebar, LAYOUT_ACTTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_action_dialog, LAYOUT_ACTIVITYCOMMONACTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ai_message_reply_dialog_main, LAYOUT_AIMESSAGEREPLYDIALOGMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_action_dialog, LAYOUT_COMMONACTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_action_shimo_file_dialog, LAYOUT_COMMONACTIONSHIMOFILEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_item_action_dialog, LAYOUT_COMMONITEMACTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_shimo_item_action_dialog, LAYOUT_COMMONSHIMOITEMACTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_shimo_senior_search_filter_dialog, LAYOUT_COMMONSHIMOSENIORSEARCHFILTERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.corefoundation_dialog, LAYOUT_COREFOUNDATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.corefoundation_dialog_select_double, LAYOUT_COREFOUNDATIONDIALOGSELECTDOUBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.corefoundation_merge_side, LAYOUT_COREFOUNDATIONMERGESIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.department_tree_item, LAYOUT_DEPARTMENTTREEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_webview_toolbar, LAYOUT_HOMEWEBVIEWTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_record_empty, LAYOUT_ITEMCHATRECORDEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cli_contact, LAYOUT_ITEMCLICONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nav_crumb, LAYOUT_ITEMNAVCRUMB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_filter_pop_show_dark, LAYOUT_LAYOUTHOMEFILTERPOPSHOWDARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mydialog_btn_edit_link, LAYOUT_MYDIALOGBTNEDITLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mydialog_btn_long, LAYOUT_MYDIALOGBTNLONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mydialog_btn_normal, LAYOUT_MYDIALOGBTNNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mydialog_center_long, LAYOUT_MYDIALOGCENTERLONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mydialog_center_normal, LAYOUT_MYDIALOGCENTERNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mydialog_list_normal, LAYOUT_MYDIALOGLISTNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.titlebar_center_title, LAYOUT_TITLEBARCENTERTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v8_app_center_list_item, LAYOUT_V8APPCENTERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v8_contact_list_item, LAYOUT_V8CONTACTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v8_single_list_item, LAYOUT_V8SINGLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v8_small_title_item, LAYOUT_V8SMALLTITLEITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_nav_crumb gives 16, while an id from another module gives 0 and
    // falls through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this module knows; for those, a missing tag is treated as
      // an error and not as a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag string of its own layout; any other tag throws
      // IllegalArgumentException naming the expected layout and the tag received.
      switch(localizedLayoutId) {
        // Example: layoutId R.layout.act_titlebar with tag "layout/act_titlebar_0" yields an
        // ActTitlebarBindingImpl, while the same layoutId with tag "layout/item_nav_crumb_0"
        // throws.
        case  LAYOUT_ACTTITLEBAR: {
          if ("layout/act_titlebar_0".equals(tag)) {
            return new ActTitlebarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_titlebar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMONACTIONDIALOG: {
          if ("layout/activity_common_action_dialog_0".equals(tag)) {
            return new ActivityCommonActionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_action_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_AIMESSAGEREPLYDIALOGMAIN: {
          if ("layout/ai_message_reply_dialog_main_0".equals(tag)) {
            return new AiMessageReplyDialogMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ai_message_reply_dialog_main is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONACTIONDIALOG: {
          if ("layout/common_action_dialog_0".equals(tag)) {
            return new CommonActionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_action_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONACTIONSHIMOFILEDIALOG: {
          if ("layout/common_action_shimo_file_dialog_0".equals(tag)) {
            return new CommonActionShimoFileDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_action_shimo_file_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONITEMACTIONDIALOG: {
          if ("layout/common_item_action_dialog_0".equals(tag)) {
            return new CommonItemActionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_item_action_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONSHIMOITEMACTIONDIALOG: {
          if ("layout/common_shimo_item_action_dialog_0".equals(tag)) {
            return new CommonShimoItemActionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_shimo_item_action_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONSHIMOSENIORSEARCHFILTERDIALOG: {
          if ("layout/common_shimo_senior_search_filter_dialog_0".equals(tag)) {
            return new CommonShimoSeniorSearchFilterDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_shimo_senior_search_filter_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COREFOUNDATIONDIALOG: {
          if ("layout/corefoundation_dialog_0".equals(tag)) {
            return new CorefoundationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for corefoundation_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COREFOUNDATIONDIALOGSELECTDOUBLE: {
          if ("layout/corefoundation_dialog_select_double_0".equals(tag)) {
            return new CorefoundationDialogSelectDoubleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for corefoundation_dialog_select_double is invalid. Received: " + tag);
        }
        case  LAYOUT_COREFOUNDATIONMERGESIDE: {
          if ("layout/corefoundation_merge_side_0".equals(tag)) {
            return new CorefoundationMergeSideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for corefoundation_merge_side is invalid. Received: " + tag);
        }
        case  LAYOUT_DEPARTMENTTREEITEM: {
          if ("layout/department_tree_item_0".equals(tag)) {
            return new DepartmentTreeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_tree_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEWEBVIEWTOOLBAR: {
          if ("layout/home_webview_toolbar_0".equals(tag)) {
            return new HomeWebviewToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_webview_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATRECORDEMPTY: {
          if ("layout/item_chat_record_empty_0".equals(tag)) {
            return new ItemChatRecordEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_record_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCLICONTACT: {
          if ("layout/item_cli_contact_0".equals(tag)) {
            return new ItemCliContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cli_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNAVCRUMB: {
          if ("layout/item_nav_crumb_0".equals(tag)) {
            return new ItemNavCrumbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nav_crumb is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHOMEFILTERPOPSHOWDARK: {
          if ("layout/layout_home_filter_pop_show_dark_0".equals(tag)) {
            return new LayoutHomeFilterPopShowDarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_filter_pop_show_dark is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDIALOGBTNEDITLINK: {
          if ("layout/mydialog_btn_edit_link_0".equals(tag)) {
            return new MydialogBtnEditLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mydialog_btn_edit_link is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDIALOGBTNLONG: {
          if ("layout/mydialog_btn_long_0".equals(tag)) {
            return new MydialogBtnLongBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mydialog_btn_long is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDIALOGBTNNORMAL: {
          if ("layout/mydialog_btn_normal_0".equals(tag)) {
            return new MydialogBtnNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mydialog_btn_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDIALOGCENTERLONG: {
          if ("layout/mydialog_center_long_0".equals(tag)) {
            return new MydialogCenterLongBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mydialog_center_long is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDIALOGCENTERNORMAL: {
          if ("layout/mydialog_center_normal_0".equals(tag)) {
            return new MydialogCenterNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mydialog_center_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDIALOGLISTNORMAL: {
          if ("layout/mydialog_list_normal_0".equals(tag)) {
            return new MydialogListNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mydialog_list_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_TITLEBARCENTERTITLE: {
          if ("layout/titlebar_center_title_0".equals(tag)) {
            return new TitlebarCenterTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for titlebar_center_title is invalid. Received: " + tag);
        }
        case  LAYOUT_V8APPCENTERLISTITEM: {
          if ("layout/v8_app_center_list_item_0".equals(tag)) {
            return new V8AppCenterListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v8_app_center_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V8CONTACTLISTITEM: {
          if ("layout/v8_contact_list_item_0".equals(tag)) {
            return new V8ContactListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v8_contact_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V8SINGLELISTITEM: {
          if ("layout/v8_single_list_item_0".equals(tag)) {
            return new V8SingleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v8_single_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V8SMALLTITLEITEM: {
          if ("layout/v8_small_title_item_0".equals(tag)) {
            return new V8SmallTitleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v8_small_title_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since the lookup only
    // yields codes 1 to 28 and every one of those cases returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, which keeps the views[0] read below from
    // indexing an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and only to reject a missing tag; no case builds a
      // binding here, so every call that does not throw returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag checks in getDataBinder: "layout/v8_small_title_item_0" returns
    // R.layout.v8_small_title_item.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives a null Integer, and the null check returns 0 instead of letting
    // unboxing throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present, giving "_all" to match BR.all; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below, and each call builds new mapper
    // instances instead of reusing earlier ones.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.library.badgeView.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    result.add(new com.galvonex.ui.lib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested holder class, so this table is built only when convertBrIdToString first
   * reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Initialized lazily in the same way, on the first getLayoutId call with a non-null tag, since a
   * null tag returns before this class is touched.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

    static {
      // Keys must match the tag strings compared in getDataBinder exactly; if a spelling differed,
      // getLayoutId could return an id whose binding then fails the tag check and throws.
      sKeys.put("layout/act_titlebar_0", R.layout.act_titlebar);
      sKeys.put("layout/activity_common_action_dialog_0", R.layout.activity_common_action_dialog);
      sKeys.put("layout/ai_message_reply_dialog_main_0", R.layout.ai_message_reply_dialog_main);
      sKeys.put("layout/common_action_dialog_0", R.layout.common_action_dialog);
      sKeys.put("layout/common_action_shimo_file_dialog_0", R.layout.common_action_shimo_file_dialog);
      sKeys.put("layout/common_item_action_dialog_0", R.layout.common_item_action_dialog);
      sKeys.put("layout/common_shimo_item_action_dialog_0", R.layout.common_shimo_item_action_dialog);
      sKeys.put("layout/common_shimo_senior_search_filter_dialog_0", R.layout.common_shimo_senior_search_filter_dialog);
      sKeys.put("layout/corefoundation_dialog_0", R.layout.corefoundation_dialog);
      sKeys.put("layout/corefoundation_dialog_select_double_0", R.layout.corefoundation_dialog_select_double);
      sKeys.put("layout/corefoundation_merge_side_0", R.layout.corefoundation_merge_side);
      sKeys.put("layout/department_tree_item_0", R.layout.department_tree_item);
      sKeys.put("layout/home_webview_toolbar_0", R.layout.home_webview_toolbar);
      sKeys.put("layout/item_chat_record_empty_0", R.layout.item_chat_record_empty);
      sKeys.put("layout/item_cli_contact_0", R.layout.item_cli_contact);
      sKeys.put("layout/item_nav_crumb_0", R.layout.item_nav_crumb);
      sKeys.put("layout/layout_home_filter_pop_show_dark_0", R.layout.layout_home_filter_pop_show_dark);
      sKeys.put("layout/mydialog_btn_edit_link_0", R.layout.mydialog_btn_edit_link);
      sKeys.put("layout/mydialog_btn_long_0", R.layout.mydialog_btn_long);
      sKeys.put("layout/mydialog_btn_normal_0", R.layout.mydialog_btn_normal);
      sKeys.put("layout/mydialog_center_long_0", R.layout.mydialog_center_long);
      sKeys.put("layout/mydialog_center_normal_0", R.layout.mydialog_center_normal);
      sKeys.put("layout/mydialog_list_normal_0", R.layout.mydialog_list_normal);
      sKeys.put("layout/titlebar_center_title_0", R.layout.titlebar_center_title);
      sKeys.put("layout/v8_app_center_list_item_0", R.layout.v8_app_center_list_item);
      sKeys.put("layout/v8_contact_list_item_0", R.layout.v8_contact_list_item);
      sKeys.put("layout/v8_single_list_item_0", R.layout.v8_single_list_item);
      sKeys.put("layout/v8_small_title_item_0", R.layout.v8_small_title_item);
    }
  }
}
