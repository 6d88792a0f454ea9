/*
 * Data-binding mapper for this module that binds no layouts of its own. The tag table and
 * layout-id map are empty, and both getDataBinder overloads end in null. What it passes on is the
 * base-adapters mapper from collectDependencies and the single BR name it knows.
 */
package com.alnedex.im.func.skin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
 public class DataBinderMapperImpl extends DataBinderMapper {
    
    /**
     * Layout ids whose root view must carry a tag. It is built empty, so get() yields the
     * SparseIntArray default of 0 for every id.
     */
    private static final SparseIntArray tagRequiredLayouts;


    static  {
        final SparseIntArray tempTagSet = new SparseIntArray(0);
        tagRequiredLayouts = tempTagSet;
    }


    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // With the empty table localizedLayoutId is 0, so the tag check is skipped and null comes
        // back for any layout id.
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty view array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Each call builds a new list holding one base-adapters mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0, the only entry put in brNames.
        String tmpVal = InnerBrLookup.brNames.get(localId);
        return tmpVal;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A null or unknown tag maps to 0; with the empty map, every tag does.
        Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Holder class whose brNames is filled when the class is first initialised, on the first
     * convertBrIdToString call.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> brNames;
        static {
            final SparseArray<String> sparseArray = new SparseArray<String>(1);
            brNames = sparseArray;
            brNames.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> layoutIds;
        static {
            final HashMap<String, Integer> tempHashMap = new HashMap<String, Integer>(0);
            layoutIds = tempHashMap;
        }
    }
}
