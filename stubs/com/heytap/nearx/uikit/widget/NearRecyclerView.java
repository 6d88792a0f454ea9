/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NearRecyclerView extends RecyclerView {
    public NearRecyclerView(Context context) {
        super(context);
    }

    public NearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
