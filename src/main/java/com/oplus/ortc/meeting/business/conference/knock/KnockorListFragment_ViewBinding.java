/*
 * Connects KnockorListFragment to its layout: the app bar and recycler view are looked up by id
 * into the fragment's fields, and the refuse-all and allow-all buttons get debouncing listeners
 * that call the fragment's onClick. unbind nulls those fields and detaches the listeners, and can
 * run only once.
 */
package com.oplus.ortc.meeting.business.conference.knock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.oplus.ortc.meeting.R;

public class KnockorListFragment_ViewBinding implements Unbinder {

    /**
     * Bound fragment; null after unbind, which uses that to detect a repeated call.
     */
    private KnockorListFragment target;
    /**
     * Kept so unbind can detach listeners; these buttons have no fields on the fragment.
     */
    private View btnRefuseAllView;
    private View btnAllowAllView;

    @UiThread
    public KnockorListFragment_ViewBinding(KnockorListFragment target, View view) {
        this.target = target;
        // Missing views raise an error naming the field from the description string.
        target.mAppBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'mAppBarLayout'", NearAppBarLayout.class);
        target.rcyKnockor = Utils.findRequiredViewAsType(view, R.id.rcy_knockor_list, "field 'rcyKnockor'", NearRecyclerView.class);
        // Description names only the method because the fragment holds no field for this button.
        View btnRefuseAll = Utils.findRequiredView(view, R.id.btn_refuse_all, "method 'onClick'");
        btnRefuseAllView = btnRefuseAll;
        // Debouncing drops rapid repeat taps, so one tap on refuse-all opens one confirmation
        // dialog.
        btnRefuseAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View btnAllowAll = Utils.findRequiredView(view, R.id.btn_allow_all, "method 'onClick'");
        btnAllowAllView = btnAllowAll;
        // Allow-all shares the same onClick, which tells the buttons apart by view id.
        btnAllowAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KnockorListFragment target = this.target;
        // A second unbind fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBarLayout = null;
        target.rcyKnockor = null;

        // Removing the listeners drops the views' references to the fragment.
        btnRefuseAllView.setOnClickListener(null);
        btnRefuseAllView = null;
        btnAllowAllView.setOnClickListener(null);
        btnAllowAllView = null;
    }
}
