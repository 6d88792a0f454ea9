/*
 * Maps this module's layout resource ids and view tag strings to its data-binding classes, for the
 * androidx data binding library. A static table turns each R.layout id into a local number from 1
 * to 27. getDataBinder switches on that number, checks that the root view carries the expected tag
 * string, and builds the matching binding class from the given component and view. getLayoutId
 * works the other way, from a tag string back to an R.layout id, and convertBrIdToString names
 * binding-resource ids. collectDependencies returns mapper instances from other packages alongside
 * this one, and every table here is filled once in a static initializer and only read afterwards.
 */
package com.galvonex.biz.search;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.databinding.ActSearchInGroupBindingImpl;
import com.galvonex.biz.search.databinding.ChatMsgItemBindingImpl;
import com.galvonex.biz.search.databinding.FagCommonItemFooterMoreBindingImpl;
import com.galvonex.biz.search.databinding.FagSearchGroupmsgsMoreBindingImpl;
import com.galvonex.biz.search.databinding.FagSearchInGroupTabCommonBindingImpl;
import com.galvonex.biz.search.databinding.FagSearchTabCommonBindingImpl;
import com.galvonex.biz.search.databinding.FagSearchTabFileBindingImpl;
import com.galvonex.biz.search.databinding.FagSearchTabShimoBindingImpl;
import com.galvonex.biz.search.databinding.LayoutChooseTimePopmenuBindingImpl;
import com.galvonex.biz.search.databinding.ListMessageLeftFileItemBindingImpl;
import com.galvonex.biz.search.databinding.MSearchAppCenterListNewHeadBindingImpl;
import com.galvonex.biz.search.databinding.SearchAppListItemBindingImpl;
import com.galvonex.biz.search.databinding.SearchAppMsgsItemBindingImpl;
import com.galvonex.biz.search.databinding.SearchConversationFilterLayoutBindingImpl;
import com.galvonex.biz.search.databinding.SearchHistoryNewItemBindingImpl;
import com.galvonex.biz.search.databinding.SearchInGroupHeaderBindingImpl;
import com.galvonex.biz.search.databinding.SearchInGroupLinkItemBindingImpl;
import com.galvonex.biz.search.databinding.SearchInGroupQuickLayoutBindingImpl;
import com.galvonex.biz.search.databinding.SearchItemCommonItemWithavatarBindingImpl;
import com.galvonex.biz.search.databinding.SearchKnowledgeListItemBindingImpl;
import com.galvonex.biz.search.databinding.SearchListHeaderTitleBindingImpl;
import com.galvonex.biz.search.databinding.SearchMainFeedbackLayoutBindingImpl;
import com.galvonex.biz.search.databinding.SearchMainHeaderBindingImpl;
import com.galvonex.biz.search.databinding.SearchMainNoResultLayoutBindingImpl;
import com.galvonex.biz.search.databinding.SearchRecentSearchesBindingImpl;
import com.galvonex.biz.search.databinding.SearchShimoFilesFilterLayoutBindingImpl;
import com.galvonex.biz.search.databinding.V8FagFileItemWithavatarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key, and getDataBinder reads a result of 0 as a layout this mapper does not own. Each number
   * must be unique and needs both an entry in INTERNAL_LAYOUT_ID_LOOKUP and a case in the switch;
   * if either is missing, that layout yields null instead of a binding.
   */
  private static final int LAYOUT_ACTSEARCHINGROUP = 1;

  private static final int LAYOUT_CHATMSGITEM = 2;

  private static final int LAYOUT_FAGCOMMONITEMFOOTERMORE = 3;

  private static final int LAYOUT_FAGSEARCHGROUPMSGSMORE = 4;

  private static final int LAYOUT_FAGSEARCHINGROUPTABCOMMON = 5;

  private static final int LAYOUT_FAGSEARCHTABCOMMON = 6;

  private static final int LAYOUT_FAGSEARCHTABFILE = 7;

  private static final int LAYOUT_FAGSEARCHTABSHIMO = 8;

  private static final int LAYOUT_LAYOUTCHOOSETIMEPOPMENU = 9;

  private static final int LAYOUT_LISTMESSAGELEFTFILEITEM = 10;

  private static final int LAYOUT_MSEARCHAPPCENTERLISTNEWHEAD = 11;

  private static final int LAYOUT_SEARCHAPPLISTITEM = 12;

  private static final int LAYOUT_SEARCHAPPMSGSITEM = 13;

  private static final int LAYOUT_SEARCHCONVERSATIONFILTERLAYOUT = 14;

  private static final int LAYOUT_SEARCHHISTORYNEWITEM = 15;

  private static final int LAYOUT_SEARCHINGROUPHEADER = 16;

  private static final int LAYOUT_SEARCHINGROUPLINKITEM = 17;

  private static final int LAYOUT_SEARCHINGROUPQUICKLAYOUT = 18;

  private static final int LAYOUT_SEARCHITEMCOMMONITEMWITHAVATAR = 19;

  private static final int LAYOUT_SEARCHKNOWLEDGELISTITEM = 20;

  private static final int LAYOUT_SEARCHLISTHEADERTITLE = 21;

  private static final int LAYOUT_SEARCHMAINFEEDBACKLAYOUT = 22;

  private static final int LAYOUT_SEARCHMAINHEADER = 23;

  private static final int LAYOUT_SEARCHMAINNORESULTLAYOUT = 24;

  private static final int LAYOUT_SEARCHRECENTSEARCHES = 25;

  private static final int LAYOUT_SEARCHSHIMOFILESFILTERLAYOUT = 26;

  private static final int LAYOUT_V8FAGFILEITEMWITHAVATAR = 27;

  /**
   * Translates R.layout ids, whose values are set by the resource build and are arbitrary, into
   * the small dense constants above so that getDataBinder can switch on them. The initial capacity
   * of 27 equals the number of puts in the static block below. Adding a layout means adding a
   * constant, a put here and a case in the switch.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each put links one layout resource to its constant. A duplicate R.layout key would overwrite
    // the earlier mapping, and a duplicate value would send two layouts into the same case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_search_in_group, LAYOUT_ACTSEARCHINGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_msg_item, LAYOUT_CHATMSGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fag_common_item_footer_more, LAYOUT_FAGCOMMONITEMFOOTERMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fag_search_groupmsgs_more, LAYOUT_FAGSEARCHGROUPMSGSMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fag_search_in_group_tab_common, LAYOUT_FAGSEARCHINGROUPTABCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fag_search_tab_common, LAYOUT_FAGSEARCHTABCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fag_search_tab_file, LAYOUT_FAGSEARCHTABFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fag_search_tab_shimo, LAYOUT_FAGSEARCHTABSHIMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_choose_time_popmenu, LAYOUT_LAYOUTCHOOSETIMEPOPMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_message_left_file_item, LAYOUT_LISTMESSAGELEFTFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.m_search_app_center_list_new_head, LAYOUT_MSEARCHAPPCENTERLISTNEWHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_app_list_item, LAYOUT_SEARCHAPPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_app_msgs_item, LAYOUT_SEARCHAPPMSGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_conversation_filter_layout, LAYOUT_SEARCHCONVERSATIONFILTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_history_new_item, LAYOUT_SEARCHHISTORYNEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_in_group_header, LAYOUT_SEARCHINGROUPHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_in_group_link_item, LAYOUT_SEARCHINGROUPLINKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_in_group_quick_layout, LAYOUT_SEARCHINGROUPQUICKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_item_common_item_withavatar, LAYOUT_SEARCHITEMCOMMONITEMWITHAVATAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_knowledge_list_item, LAYOUT_SEARCHKNOWLEDGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_list_header_title, LAYOUT_SEARCHLISTHEADERTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_main_feedback_layout, LAYOUT_SEARCHMAINFEEDBACKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_main_header, LAYOUT_SEARCHMAINHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_main_no_result_layout, LAYOUT_SEARCHMAINNORESULTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_recent_searches, LAYOUT_SEARCHRECENTSEARCHES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_shimo_files_filter_layout, LAYOUT_SEARCHSHIMOFILESFILTERLAYOUT);
    // This is the last of 27 puts, so every constant from 1 to 27 has exactly one layout behind
    // it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v8_fag_file_item_withavatar, LAYOUT_V8FAGFILEITEMWITHAVATAR);
  }

  /**
   * Builds the binding for a single root view inflated from layoutId. Example: for
   * R.layout.chat_msg_item the lookup yields 2, the switch reaches LAYOUT_CHATMSGITEM, and if the
   * view's tag equals "layout/chat_msg_item_0" a new ChatMsgItemBindingImpl wraps the view. An
   * unknown layoutId returns null instead of throwing, while an owned layout with a missing or
   * different tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only owned layouts reach the tag checks; any other id skips straight to the null return at
    // the end.
    if(localizedLayoutId > 0) {
      // The tag is read and checked before the switch, so a missing tag fails the same way for
      // every owned layout. Because the comparison below uses String.equals, a tag that is not a
      // String never matches and ends in that case's IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag gets a plain RuntimeException, which differs from the
        // IllegalArgumentException thrown for a tag that is present but has the wrong value.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, the layout's path with an _0 suffix, and no case
      // falls through: each one either returns a binding or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTSEARCHINGROUP: {
          // The literal is the receiver of equals, so the comparison does not depend on the tag's
          // runtime class.
          if ("layout/act_search_in_group_0".equals(tag)) {
            return new ActSearchInGroupBindingImpl(component, view);
          }
          // The message includes the received tag. For a view inflated from another layout in this
          // table, that shows the other layout's tag string, which points to a mismatched
          // layoutId.
          throw new IllegalArgumentException("The tag for act_search_in_group is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATMSGITEM: {
          if ("layout/chat_msg_item_0".equals(tag)) {
            return new ChatMsgItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_msg_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FAGCOMMONITEMFOOTERMORE: {
          if ("layout/fag_common_item_footer_more_0".equals(tag)) {
            return new FagCommonItemFooterMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_common_item_footer_more is invalid. Received: " + tag);
        }
        case  LAYOUT_FAGSEARCHGROUPMSGSMORE: {
          if ("layout/fag_search_groupmsgs_more_0".equals(tag)) {
            return new FagSearchGroupmsgsMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_search_groupmsgs_more is invalid. Received: " + tag);
        }
        case  LAYOUT_FAGSEARCHINGROUPTABCOMMON: {
          if ("layout/fag_search_in_group_tab_common_0".equals(tag)) {
            return new FagSearchInGroupTabCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_search_in_group_tab_common is invalid. Received: " + tag);
        }
        case  LAYOUT_FAGSEARCHTABCOMMON: {
          if ("layout/fag_search_tab_common_0".equals(tag)) {
            return new FagSearchTabCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_search_tab_common is invalid. Received: " + tag);
        }
        case  LAYOUT_FAGSEARCHTABFILE: {
          if ("layout/fag_search_tab_file_0".equals(tag)) {
            return new FagSearchTabFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_search_tab_file is invalid. Received: " + tag);
        }
        // Like every other case, this one constructs a fresh binding object on each call; nothing
        // is cached per view here.
        case  LAYOUT_FAGSEARCHTABSHIMO: {
          if ("layout/fag_search_tab_shimo_0".equals(tag)) {
            return new FagSearchTabShimoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_search_tab_shimo is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHOOSETIMEPOPMENU: {
          if ("layout/layout_choose_time_popmenu_0".equals(tag)) {
            return new LayoutChooseTimePopmenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_choose_time_popmenu is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMESSAGELEFTFILEITEM: {
          if ("layout/list_message_left_file_item_0".equals(tag)) {
            return new ListMessageLeftFileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_message_left_file_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MSEARCHAPPCENTERLISTNEWHEAD: {
          if ("layout/m_search_app_center_list_new_head_0".equals(tag)) {
            return new MSearchAppCenterListNewHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for m_search_app_center_list_new_head is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHAPPLISTITEM: {
          if ("layout/search_app_list_item_0".equals(tag)) {
            return new SearchAppListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_app_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHAPPMSGSITEM: {
          if ("layout/search_app_msgs_item_0".equals(tag)) {
            return new SearchAppMsgsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_app_msgs_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHCONVERSATIONFILTERLAYOUT: {
          if ("layout/search_conversation_filter_layout_0".equals(tag)) {
            return new SearchConversationFilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_conversation_filter_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHHISTORYNEWITEM: {
          if ("layout/search_history_new_item_0".equals(tag)) {
            return new SearchHistoryNewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_history_new_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHINGROUPHEADER: {
          if ("layout/search_in_group_header_0".equals(tag)) {
            return new SearchInGroupHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_in_group_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHINGROUPLINKITEM: {
          if ("layout/search_in_group_link_item_0".equals(tag)) {
            return new SearchInGroupLinkItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_in_group_link_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHINGROUPQUICKLAYOUT: {
          if ("layout/search_in_group_quick_layout_0".equals(tag)) {
            return new SearchInGroupQuickLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_in_group_quick_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHITEMCOMMONITEMWITHAVATAR: {
          if ("layout/search_item_common_item_withavatar_0".equals(tag)) {
            return new SearchItemCommonItemWithavatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_item_common_item_withavatar is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHKNOWLEDGELISTITEM: {
          if ("layout/search_knowledge_list_item_0".equals(tag)) {
            return new SearchKnowledgeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_knowledge_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHLISTHEADERTITLE: {
          if ("layout/search_list_header_title_0".equals(tag)) {
            return new SearchListHeaderTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_list_header_title is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHMAINFEEDBACKLAYOUT: {
          if ("layout/search_main_feedback_layout_0".equals(tag)) {
            return new SearchMainFeedbackLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_main_feedback_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHMAINHEADER: {
          if ("layout/search_main_header_0".equals(tag)) {
            return new SearchMainHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_main_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHMAINNORESULTLAYOUT: {
          if ("layout/search_main_no_result_layout_0".equals(tag)) {
            return new SearchMainNoResultLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_main_no_result_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRECENTSEARCHES: {
          if ("layout/search_recent_searches_0".equals(tag)) {
            return new SearchRecentSearchesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_recent_searches is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHSHIMOFILESFILTERLAYOUT: {
          if ("layout/search_shimo_files_filter_layout_0".equals(tag)) {
            return new SearchShimoFilesFilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_shimo_files_filter_layout is invalid. Received: " + tag);
        }
        // This is the last of the 27 cases. A new layout's case follows the same pattern of one
        // exact tag test and one constructor call.
        case  LAYOUT_V8FAGFILEITEMWITHAVATAR: {
          if ("layout/v8_fag_file_item_withavatar_0".equals(tag)) {
            return new V8FagFileItemWithavatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v8_fag_file_item_withavatar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layoutId absent from INTERNAL_LAYOUT_ID_LOOKUP, or for a local number
    // with no case. Null tells the caller that this mapper built no binding.
    return null;
  }

  /**
   * Variant for a layout whose binding spans several root views. The tag is taken from the first
   * view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method; 0 means the layout is not owned here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked for a tag; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Builds a new list on each call, with a new instance of each listed mapper: the androidx
   * base-adapters mapper first, then six mappers from other packages.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.func.calendar.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    result.add(new com.galvonex.ui.lib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverses the tag check in getDataBinder. For example, "layout/search_main_header_0" becomes
   * R.layout.search_main_header. A null or unknown tag returns 0, the same value
   * INTERNAL_LAYOUT_ID_LOOKUP uses for absence.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so that class is not initialised
    // and its map is not built in this case.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that class's static block, so the 27-entry
    // map is built on the first non-null lookup, not when this mapper loads. The Integer is
    // unboxed only after the null test, because unboxing a missing value would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name of a local binding-resource id. SparseArray.get returns null for an id with
   * no entry, so every id except 0 yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holds the id-to-name table. Because it is a nested class, its static block runs only when
   * convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry and maps to "_all", which matches the capacity of 1 above.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the tag-to-layout map used by getLayoutId. Its keys must match, character for character,
   * the strings the switch in getDataBinder accepts; otherwise a tag that builds a binding would
   * map back to 0.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Values are the real R.layout ids, not the local numbers from INTERNAL_LAYOUT_ID_LOOKUP.
      // The result of getLayoutId can therefore be passed straight back to getDataBinder as
      // layoutId.
      sKeys.put("layout/act_search_in_group_0", R.layout.act_search_in_group);
      sKeys.put("layout/chat_msg_item_0", R.layout.chat_msg_item);
      sKeys.put("layout/fag_common_item_footer_more_0", R.layout.fag_common_item_footer_more);
      sKeys.put("layout/fag_search_groupmsgs_more_0", R.layout.fag_search_groupmsgs_more);
      sKeys.put("layout/fag_search_in_group_tab_common_0", R.layout.fag_search_in_group_tab_common);
      sKeys.put("layout/fag_search_tab_common_0", R.layout.fag_search_tab_common);
      sKeys.put("layout/fag_search_tab_file_0", R.layout.fag_search_tab_file);
      sKeys.put("layout/fag_search_tab_shimo_0", R.layout.fag_search_tab_shimo);
      sKeys.put("layout/layout_choose_time_popmenu_0", R.layout.layout_choose_time_popmenu);
      sKeys.put("layout/list_message_left_file_item_0", R.layout.list_message_left_file_item);
      sKeys.put("layout/m_search_app_center_list_new_head_0", R.layout.m_search_app_center_list_new_head);
      sKeys.put("layout/search_app_list_item_0", R.layout.search_app_list_item);
      sKeys.put("layout/search_app_msgs_item_0", R.layout.search_app_msgs_item);
      sKeys.put("layout/search_conversation_filter_layout_0", R.layout.search_conversation_filter_layout);
      sKeys.put("layout/search_history_new_item_0", R.layout.search_history_new_item);
      sKeys.put("layout/search_in_group_header_0", R.layout.search_in_group_header);
      sKeys.put("layout/search_in_group_link_item_0", R.layout.search_in_group_link_item);
      sKeys.put("layout/search_in_group_quick_layout_0", R.layout.search_in_group_quick_layout);
      sKeys.put("layout/search_item_common_item_withavatar_0", R.layout.search_item_common_item_withavatar);
      sKeys.put("layout/search_knowledge_list_item_0", R.layout.search_knowledge_list_item);
      sKeys.put("layout/search_list_header_title_0", R.layout.search_list_header_title);
      sKeys.put("layout/search_main_feedback_layout_0", R.layout.search_main_feedback_layout);
      sKeys.put("layout/search_main_header_0", R.layout.search_main_header);
      sKeys.put("layout/search_main_no_result_layout_0", R.layout.search_main_no_result_layout);
      sKeys.put("layout/search_recent_searches_0", R.layout.search_recent_searches);
      sKeys.put("layout/search_shimo_files_filter_layout_0", R.layout.search_shimo_files_filter_layout);
      sKeys.put("layout/v8_fag_file_item_withavatar_0", R.layout.v8_fag_file_item_withavatar);
    }
  }
}
