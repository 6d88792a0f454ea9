/*
 * Adapter base that maps side-index section names to list positions, shifted by sectionOffset to
 * account for rows placed before the data.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.ui.side.ISideSection;

import java.util.List;
import java.util.Map;

public abstract class SideAdapter<T> extends CommonAdapter<T> implements ISideSection {
    private int sectionOffset = 0;

    private Map<String, Integer> sectionIndexMap;

    public SideAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public void setSectionOffset(int sectionOffset) {
        this.sectionOffset = sectionOffset;
    }

    public void setSectionIndexMap(Map<String, Integer> sectionIndexMap) {
        this.sectionIndexMap = sectionIndexMap;
    }

    @Override
    public int positionForSection(int position, String sectionName) {
        Map<String, Integer> indexMap = sectionIndexMap;
        if (indexMap == null) {
            return -1;
        }
        Integer i = indexMap.get(sectionName);
        if (i != null && i >= 0) {
            // For example, "B" mapped to 4 with an offset of 2 gives 6.
            return i + sectionOffset;
        }
        return -1;
    }
}
