/*
 * Wires ChatFragment's annotated fields to the views in its layout and sends clicks on the notify
 * icon to ChatFragment.onClick through a DebouncingOnClickListener; unbind clears the fields and
 * that listener.
 */
package com.oplus.ortc.meeting.business.conference.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.widget.view.chatinput.ChatInput;

public class ChatFragment_ViewBinding implements Unbinder {
    private ChatFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View imvNotifyView;


    @UiThread
    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", NearAppBarLayout.class);
        View view;
        // A missing view throws, with a message naming both the field and the click method.
        view = Utils.findRequiredView(source, R.id.imv_notify, "field 'imvNotify' and method 'onClick'");
        target.imvNotify = Utils.castView(view, R.id.imv_notify, "field 'imvNotify'", ImageView.class);
        imvNotifyView = view;
        // ButterKnife's debouncing listener ignores a further click that comes before the current
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.rcyChatContent = Utils.findRequiredViewAsType(source, R.id.rcy_chat_content, "field 'rcyChatContent'", NearRecyclerView.class);
        target.inputExtension = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'inputExtension'", ChatInput.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatFragment fragment = target;
        // A second unbind throws because the first one sets target to null.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        fragment.mAppBarLayout = null;
        fragment.imvNotify = null;
        fragment.rcyChatContent = null;
        fragment.inputExtension = null;


        // Removing the listener drops its reference to the fragment.
        imvNotifyView.setOnClickListener(null);
        imvNotifyView = null;

    }
}
