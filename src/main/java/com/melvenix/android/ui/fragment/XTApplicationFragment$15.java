/*
 * Orders PortalModel values by seq ascending, returning 0 for equal seq, 1 when the first is
 * larger, otherwise -1.
 */
package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.Comparator;

/**
 * 按 seq 升序比较应用
 */
class XTApplicationFragment$15 implements Comparator<PortalModel> {
    @Override
    public int compare(PortalModel o1, PortalModel o2) {
        return o1.seq == o2.seq ? 0 : o1.seq > o2.seq ? 1 : -1;
    }
}
