/*
 * Maps layout resource ids and root view tags to data-binding classes for four dialog layouts. A
 * layout id is first narrowed by INTERNAL_LAYOUT_ID_LOOKUP to a small local number. The root
 * view's tag must then match that layout's expected tag string before a binding is built.
 * getLayoutId does the reverse lookup, from tag to layout id. collectDependencies lists five other
 * mappers to be used alongside this one, and convertBrIdToString can only turn property id 0 back
 * into a name.
 */
package com.oppo.im.ttlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttlib.databinding.TtCustomInputDialogBindingImpl;
import com.oppo.im.ttlib.databinding.TtCustomNormalCopyDialogBindingImpl;
import com.oppo.im.ttlib.databinding.TtCustomNormalDialogBindingImpl;
import com.oppo.im.ttlib.databinding.TtCustomSimpleDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because the lookup yields 0 for a layout it does not hold, so 0 must
   * stay free to mean not ours.
   */
  private static final int LAYOUT_TTCUSTOMINPUTDIALOG = 1;

  private static final int LAYOUT_TTCUSTOMNORMALCOPYDIALOG = 2;

  private static final int LAYOUT_TTCUSTOMNORMALDIALOG = 3;

  private static final int LAYOUT_TTCUSTOMSIMPLEDIALOG = 4;

  /**
   * Capacity 4 matches the four layouts put into it below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_custom_input_dialog, LAYOUT_TTCUSTOMINPUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_custom_normal_copy_dialog, LAYOUT_TTCUSTOMNORMALCOPYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_custom_normal_dialog, LAYOUT_TTCUSTOMNORMALDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_custom_simple_dialog, LAYOUT_TTCUSTOMSIMPLEDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an absent key, so for any layout outside these four
    // localizedLayoutId is 0 and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is the only thing checked to confirm that the view really came from the expected
      // layout, so a missing tag is an error rather than a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_TTCUSTOMINPUTDIALOG: {
          // Only an exact string match builds a binding; a view of a known layout id with any
          // other tag throws IllegalArgumentException instead of returning null.
          if("layout/tt_custom_input_dialog_0".equals(tag)) {
            return new TtCustomInputDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_custom_input_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTCUSTOMNORMALCOPYDIALOG: {
          if("layout/tt_custom_normal_copy_dialog_0".equals(tag)) {
            return new TtCustomNormalCopyDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_custom_normal_copy_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTCUSTOMNORMALDIALOG: {
          if("layout/tt_custom_normal_dialog_0".equals(tag)) {
            return new TtCustomNormalDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_custom_normal_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTCUSTOMSIMPLEDIALOG: {
          if("layout/tt_custom_simple_dialog_0".equals(tag)) {
            return new TtCustomSimpleDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_custom_simple_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not own the layout, so another mapper can handle
    // it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array returns null before any lookup; for a known layout the method below
    // only checks the first view's tag and still returns null, so none of the four layouts is
    // bound from several root views.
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
  public List<DataBinderMapper> collectDependencies() {
    // Five mappers are added, so the initial capacity fits exactly.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id other than 0 is absent from InnerBrLookup, so SparseArray.get returns null; for
    // example BR.progress, which is 8, gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means no layout here, both for a null tag and for a tag that is not in the map below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the exact tags that getDataBinder compares against, so the two tables must be
     * changed together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/tt_custom_input_dialog_0", R.layout.tt_custom_input_dialog);
      sKeys.put("layout/tt_custom_normal_copy_dialog_0", R.layout.tt_custom_normal_copy_dialog);
      sKeys.put("layout/tt_custom_normal_dialog_0", R.layout.tt_custom_normal_dialog);
      sKeys.put("layout/tt_custom_simple_dialog_0", R.layout.tt_custom_simple_dialog);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
