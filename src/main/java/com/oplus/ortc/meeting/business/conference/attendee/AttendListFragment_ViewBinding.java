/*
 * Connects an AttendListFragment to the views of its layout and sends clicks on seven of those
 * views to the fragment's onClick, then undoes both in unbind. The constructor looks up each view
 * under source by resource id through ButterKnife's Utils, which fails with a message naming the
 * field when a required view is absent or has the wrong type. Each view that gets a listener is
 * also kept in a private field, so unbind can detach the listener after the fragment's own fields
 * are cleared. unbind may succeed only once per instance.
 */
package com.oplus.ortc.meeting.business.conference.attendee;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.oplus.ortc.meeting.R;

public class AttendListFragment_ViewBinding implements Unbinder {

    /**
     * The fragment that receives the views. unbind sets this to null, and that null is how a
     * second unbind call is detected.
     */
    private AttendListFragment target;

    /**
     * Holds the clickable views for unbind. Three of the seven (btnHostCopyView, rlJoinView,
     * rlOffView) have no matching field on the fragment, so these references are the only way to
     * reach them again.
     */
    private View btnAllSlientView;

    private View knockorRequestView;

    private View tvJoinPeersView;

    private View tvOffPeersView;

    private View btnHostCopyView;

    private View rlJoinView;

    private View rlOffView;

    /**
     * Must run on the UI thread. source is the root view under which every id below is searched.
     */
    @UiThread
    public AttendListFragment_ViewBinding(AttendListFragment target, View source) {
        this.target = target;


        target.mAppBarLayout = Utils
                .findRequiredViewAsType(source, R.ResourceIds.appBarLayout, "field 'mAppBarLayout'",
                        NearAppBarLayout.class);
        target.rcyAttendee = Utils.findRequiredViewAsType(source, R.ResourceIds.rcy_attendee_list, "field 'rcyAttendee'",
                NearRecyclerView.class);
        target.hostOperate = Utils.findRequiredViewAsType(source, R.ResourceIds.rl_host_operate, "field 'hostOperate'",
                LinearLayout.class);
        target.space = Utils.findRequiredViewAsType(source, R.ResourceIds.space, "field 'space'", LinearLayout.class);
        // The view is first fetched as a plain View and then cast. The same object serves both as
        // the typed fragment field and as the listener holder, and the description names both uses
        // for the error text.
        int btn_all_slient = R.ResourceIds.btn_all_slient;
        View btnAllSlient = Utils.findRequiredView(source, btn_all_slient, "field 'btnAllSlient' and method 'onClick'");
        target.btnAllSlient = Utils.castView(btnAllSlient, btn_all_slient, "field 'btnAllSlient'", NearButton.class);
        btnAllSlientView = btnAllSlient;
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // been handled. All seven listeners call the same target.onClick, so the fragment must
        // tell the views apart by clickedView's id.
        btnAllSlient.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // This uses the constructor parameter captured by the anonymous class, not
                // this.target. As a result, the listener keeps a reference to the fragment until
                // it is removed in unbind.
                target.onClick(clickedView);
            }
        });
        int knockor_list_view = R.ResourceIds.knockor_list_view;
        View knockorRequest = Utils.findRequiredView(source, knockor_list_view, "field 'knockorRequestView' and method 'onClick'");
        target.knockorRequestView = Utils.castView(knockorRequest, knockor_list_view, "field 'knockorRequestView'",
                RelativeLayout.class);
        knockorRequestView = knockorRequest;
        knockorRequest.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.textViewKnockor = Utils
                .findRequiredViewAsType(source, R.ResourceIds.knockor_label, "field 'textViewKnockor'", TextView.class);
        target.netSearch = Utils.findRequiredViewAsType(source, R.ResourceIds.net_search, "field 'netSearch'", EditText.class);
        target.llPeerTag = Utils.findRequiredViewAsType(source, R.ResourceIds.peer_tag, "field 'llPeerTag'", LinearLayout.class);
        int join = R.ResourceIds.join;
        View tvJoinPeers = Utils.findRequiredView(source, join, "field 'tvJoinPeers' and method 'onClick'");
        target.tvJoinPeers = Utils.castView(tvJoinPeers, join, "field 'tvJoinPeers'", TextView.class);
        tvJoinPeersView = tvJoinPeers;
        tvJoinPeers.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        int off_call = R.ResourceIds.off_call;
        View tvOffPeers = Utils.findRequiredView(source, off_call, "field 'tvOffPeers' and method 'onClick'");
        target.tvOffPeers = Utils.castView(tvOffPeers, off_call, "field 'tvOffPeers'", TextView.class);
        tvOffPeersView = tvOffPeers;
        tvOffPeers.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.lineJoin = Utils.findRequiredViewAsType(source, R.ResourceIds.line_join, "field 'lineJoin'", ImageView.class);
        target.lineOff = Utils.findRequiredViewAsType(source, R.ResourceIds.line_off, "field 'lineOff'", ImageView.class);
        target.rcyCall = Utils.findRequiredViewAsType(source, R.ResourceIds.rcy_call_list, "field 'rcyCall'",
                NearRecyclerView.class);
        // This view is bound only for its click handler. The fragment gets no field for it.
        btnHostCopyView = Utils.findRequiredView(source, R.ResourceIds.btn_host_copy, "method 'onClick'");
        btnHostCopyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        rlJoinView = Utils.findRequiredView(source, R.ResourceIds.rl_join, "method 'onClick'");
        rlJoinView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        rlOffView = Utils.findRequiredView(source, R.ResourceIds.rl_off, "method 'onClick'");
        rlOffView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Subclasses that override this must call super so that the fields and listeners are still
     * released.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The fragment is copied to a local first, so this.target can be cleared before its fields
        // are nulled.
        AttendListFragment target = this.target;
        // A second call finds target already null and throws. This makes unbind one-shot.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;


        // Clearing the fragment's fields drops its references to the view hierarchy. A fragment
        // that outlives its views then does not keep them alive.
        target.mAppBarLayout = null;
        target.rcyAttendee = null;
        target.hostOperate = null;
        target.space = null;
        target.btnAllSlient = null;
        target.knockorRequestView = null;
        target.textViewKnockor = null;
        target.netSearch = null;
        target.llPeerTag = null;
        target.tvJoinPeers = null;
        target.tvOffPeers = null;
        target.lineJoin = null;
        target.lineOff = null;
        target.rcyCall = null;

        // Each listener is removed as well because it holds the fragment. A view that survives
        // unbinding would otherwise keep the fragment reachable and could still call onClick.
        btnAllSlientView.setOnClickListener(null);
        btnAllSlientView = null;
        knockorRequestView.setOnClickListener(null);
        knockorRequestView = null;
        tvJoinPeersView.setOnClickListener(null);
        tvJoinPeersView = null;
        tvOffPeersView.setOnClickListener(null);
        tvOffPeersView = null;
        btnHostCopyView.setOnClickListener(null);
        btnHostCopyView = null;
        rlJoinView.setOnClickListener(null);
        rlJoinView = null;
        rlOffView.setOnClickListener(null);
        rlOffView = null;
    }
}
