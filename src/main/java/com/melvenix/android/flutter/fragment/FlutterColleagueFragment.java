/*
 * Keeps a Flutter-hosted fragment informed of app-wide contact and connectivity broadcasts while
 * its view exists. The receiver is registered in onCreateView before the parent builds the view,
 * and unregistered in onDestroyView, so one registration lives per view lifecycle. onReceive maps
 * each action to a static handler. Recent-contact and colleague-status changes both end in a
 * "notifyRecentContact" data event sent to Flutter through ChannelManager. Org-name and network
 * actions reach their own private handlers.
 */
package com.melvenix.android.flutter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.galvonex.logsdk.YZJLog;

public class FlutterColleagueFragment extends FlutterBoostFixedFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call builds a fresh filter and registers the same receiver instance, which is the
        // instance onDestroyView later unregisters.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.recent_contacts");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_change_orgname");
        filter.addAction("define_colleague_status_change");
        filter.addAction("com.dornemex.network.connect.success");
        if (getActivity() != null) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app; with
            // no activity attached, nothing is registered.
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreateView found no activity, so the failure is only
        // logged.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            YZJLog.debug("FlutterColleagueFragment", e.getMessage());
        }
    }

    /**
     * Anonymous inner class, so it holds a reference to this fragment and must stay registered no
     * longer than the view.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared one by one, and the colleague-status branch reuses the
            // recent-contact handler.
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                // 最近联系人改变
                handleRecentContactsChange(FlutterColleagueFragment.this);
            } else if (intent.getAction().equals("define_change_orgname")) {
                // 公司名称变更
                handleOrgNameChanged(FlutterColleagueFragment.this);
            } else if (intent.getAction().equals("define_colleague_status_change")) {
                // 人员状态变更
                handleRecentContactsChange(FlutterColleagueFragment.this);
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                handleNetworkConnected(FlutterColleagueFragment.this);
            }
        }
    };

    /**
     * Static helpers take the fragment explicitly and forward to its private instance methods.
     */
    static void handleRecentContactsChange(FlutterColleagueFragment fragment) {
        fragment.notifyRecentContact();
    }

    static void handleNetworkConnected(FlutterColleagueFragment fragment) {
        fragment.onNetworkConnected();
    }

    static void handleOrgNameChanged(FlutterColleagueFragment fragment) {
        fragment.onOrgNameChanged();
    }

    private void notifyRecentContact() {
        // The event carries no payload, so Flutter receives only the event name.
        ChannelManager.getInstance().sendDataEvent("notifyRecentContact", null);
    }

    private void onNetworkConnected() {
    }

    private void onOrgNameChanged() {
    }
}
