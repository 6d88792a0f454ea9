/*
 * Maps layout ids and view tags to data-binding classes for this module. Every lookup table here
 * is empty, so the getDataBinder overloads return null, getLayoutId returns 0, and
 * convertBrIdToString knows only id 0. Lookups for other layouts rely on the six mappers returned
 * by collectDependencies.
 */
package com.galvonex.mediapicker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, and tagRequiredIds holds no entries, so this
    // branch is skipped and the method returns null.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // When a layout is listed as needing a tag, a view without one throws instead of returning a
      // binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // Returns null for a null or empty array before view[0] is read.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    result.add(new com.galvonex.ui.lib.DataBinderMapperImpl());
    return result;
  }

  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id other than 0, which maps to "_all".
    return InnerBrLookup.brNames.get(id);
  }
  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(1);
    static {
        brNames.put(0, "_all");
    }
  }
    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both return 0; layoutIds is empty, so every tag ends up
        // there.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = InnerLayoutIdLookup.layoutIds.get(tag);
        if (layoutId == null) {
            return 0;
        }
        return layoutId;
    }
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}
