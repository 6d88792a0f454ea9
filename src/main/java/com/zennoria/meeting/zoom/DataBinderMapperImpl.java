/*
 * Turns a layout id into the binding object for this module's two data-binding layouts.
 * getDataBinder looks the id up in layoutIdMap, checks that the root view's tag names the same
 * layout, and builds the matching Impl. Ids it does not know return null, which leaves them to the
 * mappers listed by collectDependencies. getLayoutId works the other way, from a root tag to its
 * layout id.
 */
package com.zennoria.meeting.zoom;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennoria.meeting.zoom.databinding.MeetingZoomActEditJoinBindingImpl;
import com.zennoria.meeting.zoom.databinding.MeetingZoomActInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layouts (by layout id and by root tag "layout/<name>_0") to their
 * binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MEETINGZOOMACTEDITJOIN = 1;

  private static final int LAYOUT_MEETINGZOOMACTINFO = 2;

  /**
   * A SparseIntArray returns 0 for a missing key, which is why callers test for a value above 0.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(com.zennoria.meeting.zoom.R.layout.meeting_zoom_act_edit_join, LAYOUT_MEETINGZOOMACTEDITJOIN);
    layoutIdMap.put(com.zennoria.meeting.zoom.R.layout.meeting_zoom_act_info, LAYOUT_MEETINGZOOMACTINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tagged root is required because the tag is the only way to confirm which layout the view
      // came from.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_MEETINGZOOMACTEDITJOIN: {
          // The id and the tag must name the same layout; a root from another layout throws
          // instead of being bound to the wrong fields.
          if ("layout/meeting_zoom_act_edit_join_0".equals(tag)) {
            return new MeetingZoomActEditJoinBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for meeting_zoom_act_edit_join is invalid. Received: " + tag);
        }
        case LAYOUT_MEETINGZOOMACTINFO: {
          if ("layout/meeting_zoom_act_info_0".equals(tag)) {
            return new MeetingZoomActInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for meeting_zoom_act_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    // Neither layout in this module has several roots, so a known id only gets its first root's
    // tag checked, and null is returned.
    if (layoutIdMap.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Layouts from the base adapters library are resolved by that library's own mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, "_all", is known here; any other id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag maps to 0, the same "none" value that layoutIdMap uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/meeting_zoom_act_edit_join_0", com.zennoria.meeting.zoom.R.layout.meeting_zoom_act_edit_join);
      sKeys.put("layout/meeting_zoom_act_info_0", com.zennoria.meeting.zoom.R.layout.meeting_zoom_act_info);
    }
  }
}
