/*
 * Connects KnockFragment to its inflated layout: each required view is looked up by id, cast and
 * stored in the fragment's field, and both buttons route clicks through debouncing listeners to
 * the fragment's onClick. unbind reverses this, nulling the fragment's fields and detaching the
 * listeners, and can run only once.
 */
package com.oplus.ortc.meeting.business.conference.knock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearOutlineButton;
import com.oplus.ortc.meeting.R;

public class KnockFragment_ViewBinding implements Unbinder {

    /**
     * Bound fragment; set to null by unbind, which treats null as already unbound.
     */
    private KnockFragment target;
    /**
     * Button views are kept here so unbind can remove their listeners after the fragment's fields
     * are nulled.
     */
    private View nbtAllowView;
    private View nbtCancelView;

    @UiThread
    public KnockFragment_ViewBinding(KnockFragment target, View view) {
        this.target = target;
        // The description string is used in the error raised when the id is missing from the
        // layout.
        View nbtAllow = Utils.findRequiredView(view, R.id.nbt_knock, "field 'nbtAllow' and method 'onClick'");
        target.nbtAllow = Utils.castView(nbtAllow, R.id.nbt_knock, "field 'nbtAllow'", NearButton.class);
        nbtAllowView = nbtAllow;
        // Debouncing drops rapid repeat taps, so one tap on knock reaches onClick once.
        nbtAllow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View nbtCancel = Utils.findRequiredView(view, R.id.nbt_cancel, "field 'nbtCancel' and method 'onClick'");
        target.nbtCancel = Utils.castView(nbtCancel, R.id.nbt_cancel, "field 'nbtCancel'", NearOutlineButton.class);
        nbtCancelView = nbtCancel;
        // The cancel button shares the same onClick, which tells the two apart by view id.
        nbtCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views only receive text and images, so no listeners are attached.
        target.knockTitle = Utils.findRequiredViewAsType(view, R.id.knock_title, "field 'knockTitle'", TextView.class);
        target.knockLabel = Utils.findRequiredViewAsType(view, R.id.knock_label, "field 'knockLabel'", TextView.class);
        target.knockImg = Utils.findRequiredViewAsType(view, R.id.knock_img, "field 'knockImg'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        KnockFragment target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nbtAllow = null;
        target.nbtCancel = null;
        target.knockTitle = null;
        target.knockLabel = null;
        target.knockImg = null;

        // Removing the listeners drops their references to the fragment held by the views.
        nbtAllowView.setOnClickListener(null);
        nbtAllowView = null;
        nbtCancelView.setOnClickListener(null);
        nbtCancelView = null;
    }
}
