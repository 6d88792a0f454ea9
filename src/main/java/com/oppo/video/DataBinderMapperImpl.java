/*
 * Maps layout resource ids and view tags to binding classes for two layouts, and lists other
 * modules' mappers through collectDependencies so their layouts can be resolved too. getDataBinder
 * turns a resource id into a local code through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root
 * view's tag before building a binding. getLayoutId does the reverse lookup, from tag string to
 * resource id. All lookup tables are static and filled once when their class loads.
 */
package com.oppo.video;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oppo.video.databinding.CallFeedBackVideoBindingImpl;
import com.oppo.video.databinding.CallFloatBallBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CALLFEEDBACKVIDEO = 1;

  private static final int LAYOUT_CALLFLOATBALL = 2;

  /**
   * Maps resource id to local code; a missing key yields 0, which callers treat as not one of
   * these layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_feed_back_video, LAYOUT_CALLFEEDBACKVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_float_ball, LAYOUT_CALLFLOATBALL);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 8 matches the eight mappers added below, each covering another module's layouts.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oppo.im.ttlib.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.meeting.common.DataBinderMapperImpl());
    result.add(new com.galvonex.ui.lib.DataBinderMapperImpl());
    result.add(new com.zennoria.meeting.app.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.call_float_ball gives 2, while an unknown id gives 0 and falls through
    // to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must equal the expected layout string exactly; a null tag throws rather than
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CALLFEEDBACKVIDEO: {
          if ("layout/call_feed_back_video_0".equals(tag)) {
            return new CallFeedBackVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_feed_back_video is invalid. Received: " + tag);
        }
        case  LAYOUT_CALLFLOATBALL: {
          if ("layout/call_float_ball_0".equals(tag)) {
            return new CallFloatBallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_float_ball is invalid. Received: " + tag);
        }
      }
    }
    // Null means the layout id is not one of this class's two layouts.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first view's tag is checked; neither layout has a multi-view binding, so every path
    // ends in null or an exception.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    // Ids other than 0 and 1 return null, since SparseArray.get gives null on a miss.
    return InnerBrLookup.sKeys.get(localizedId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "multiLangModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must equal the tags checked in getDataBinder, or a tag can resolve here yet be rejected
     * there.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/call_feed_back_video_0", R.layout.call_feed_back_video);
      sKeys.put("layout/call_float_ball_0", R.layout.call_float_ball);
    }
  }
}
