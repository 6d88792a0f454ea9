/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.panel;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class NearBottomSheetDialog extends BottomSheetDialog {
    public NearBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Whether the sheet can be dragged. */
    public void i1(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }
}
