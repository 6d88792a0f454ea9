/*
 * Resolves bindings for this module's two data-binding layouts, layout_storage_sort and
 * layout_open_mode. layoutIdMap turns a resource id into a local case number, and getDataBinder
 * checks that the root view's tag names that same layout before it builds the matching Impl.
 * getLayoutId maps a tag back to its resource id, and collectDependencies chains in the base
 * adapters mapper.
 */
package com.galvonex.biz.filemanager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.filemanager.databinding.LayoutOpenModeBindingImpl;
import com.galvonex.biz.filemanager.databinding.LayoutStorageSortBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layouts (by layout id and by root tag "layout/<name>_0") to their
 * binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers; both must be distinct and above 0, because layoutIdMap answers 0 for ids
   * it does not hold.
   */
  private static final int LAYOUT_LAYOUTSTORAGESORT = 1;

  private static final int LAYOUT_LAYOUTOPENMODE = 2;

  /**
   * Sized for the two entries added just below.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(com.galvonex.biz.filemanager.R.layout.layout_storage_sort, LAYOUT_LAYOUTSTORAGESORT);
    layoutIdMap.put(com.galvonex.biz.filemanager.R.layout.layout_open_mode, LAYOUT_LAYOUTOPENMODE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id from outside this module gives 0, which skips straight to returning null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root of a known layout with no tag is rejected before the tag's value is checked.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_LAYOUTSTORAGESORT: {
          // The tag must name the same layout as the id; a root tagged "layout/layout_open_mode_0"
          // passed with the storage-sort id throws IllegalArgumentException.
          if ("layout/layout_storage_sort_0".equals(tag)) {
            return new LayoutStorageSortBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_storage_sort is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTOPENMODE: {
          // Same check for the open-mode layout; only the "_0" tag is accepted.
          if ("layout/layout_open_mode_0".equals(tag)) {
            return new LayoutOpenModeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_open_mode is invalid. Received: " + tag);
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
    // Neither layout is bound from several root views, so this form only checks the first root's
    // tag and then returns null.
    if (layoutIdMap.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the mapper from the base adapters library, so its bindings are looked up along with
    // this module's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 ("_all") is known; any other id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value a null tag gets.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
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
      // These tags are the same strings that getDataBinder compares against, so a change to one
      // must be made to both.
      sKeys.put("layout/layout_storage_sort_0", com.galvonex.biz.filemanager.R.layout.layout_storage_sort);
      sKeys.put("layout/layout_open_mode_0", com.galvonex.biz.filemanager.R.layout.layout_open_mode);
    }
  }
}
