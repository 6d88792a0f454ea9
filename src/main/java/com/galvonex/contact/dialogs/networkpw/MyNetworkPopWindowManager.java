/*
 * Opens the joined-network pop window under a title bar and switches the user to a network that is
 * tapped. show wires the click and dismiss listeners and shows the cached joinedNetworks at once.
 * When that cache is empty or older than 30 seconds, it also requests a fresh list that replaces
 * it. A switch starts SwitchCompanyActivity, closes the window, calls FoldUtils.finishSelf 200 ms
 * later and clears the cache so the next show loads again. joinedNetworks and lastUpdateTime are
 * static and shared.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;

import com.galvonex.contact.request.GetMyNetworksRequestNew;
import com.galvonex.networksdk.network.NetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的网络弹出框管理
 **/

public class MyNetworkPopWindowManager {

    private MyNetworkPopWindowManager() {

    }

    /**
     * Gives the listeners the activity from the last show call.
     */
    static Context getContext(MyNetworkPopWindowManager mgr) {
        return mgr.context;
    }

    private static MyNetworkPopWindowManager instance = null;
    private Context context;
    private final int requestCode = 11;

    public static MyNetworkPopWindowManager getInstance() {
        if (instance == null) {
            synchronized (MyNetworkPopWindowManager.class) {
                instance = new MyNetworkPopWindowManager();
            }
        }

        return instance;
    }

    /**
     * 已加入的网络列表
     */
    public static List<CompanyContact> joinedNetworks = new ArrayList<>();

    /**
     * Lets the click listener reach the private switchNetwork.
     */
    static void selectNetwork(MyNetworkPopWindowManager mgr, CompanyContact data) {
        mgr.switchNetwork(data);
    }

    //刷新间隔（毫秒）
    public final long refreshIntervalMs = 30 * 1000;
    /**
     * Zero means the list has never been loaded. A successful load sets it, and
     * resetJoinedNetworks sets it back to zero.
     */
    public static long lastUpdateTime = 0L;

    /**
     * 从Context开启Activity
     */
    private void startActivityWithExtras(Context activity, Class klass, final Bundle extra) {

        Intent intent = new Intent(activity, klass);
        intent.putExtras(extra);

        if (activity instanceof Activity) {
            ((Activity) activity).startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the target network id with fromWhere 1; switchNetwork passes isFromLogin as false.
     */
    private void startSwitchCompany(Context activity, final String selComId, boolean isFromLogin) {
        Bundle data = new Bundle();
        data.putString("networkid", selComId);
        data.putBoolean("BUNDLE_COM_FROM_LOGIN", isFromLogin);
        data.putInt("fromWhere", 1);
        startActivityWithExtras(activity, SwitchCompanyActivity.class, data);
    }

    private void switchNetwork(CompanyContact data) {
        if (data == null) return;

        String currNetworkId = UserPrefs.getNetworkId();
        // Only a non-null id that differs from the current one starts a switch; tapping the
        // current network does nothing.
        if (data.networkId != null && !data.networkId.equals(currNetworkId)) {
            UserPrefs.setIsRelation(false);
            // Uses the activity saved by show, so show must have run first.
            startSwitchCompany(context, data.networkId, false);
            //关闭我的网络左面弹出框
            MyNetworkPopWindow.getInstance().dismiss();

            //当前界面 0.2s 后自行关闭我的网络
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //结束我的网络
                    FoldUtils.finishSelf();
                }
            }, 200);

            //重置JoinedNetworks集合 和 最近更新时间
            resetJoinedNetworks();

        }
    }

    /**
     * Shows the joined networks below the title bar; on dismiss the title bar's arrow turns back.
     * The list is loaded again when it is empty or older than refreshIntervalMs.
     */
    public void show(Activity activity, View titleBar) {
        // Saved for the listeners and for switchNetwork.
        context = activity;
        MyNetworkPopWindowManager$1 clickListener = new MyNetworkPopWindowManager$1();
        clickListener.mgr = this;
        MyNetworkPopWindowManager$2 dismissListener = new MyNetworkPopWindowManager$2();
        dismissListener.titleBar = titleBar;

        MyNetworkPopWindow popWindow = MyNetworkPopWindow.getInstance();
        popWindow.init(activity, clickListener);
        popWindow.setOnDismissListener(dismissListener);
        // Cached rows appear at once; an empty cache shows the empty view until the request
        // answers.
        popWindow.updateData(joinedNetworks);
        popWindow.showAsDropDown(titleBar);

        // Example: a last load 40 s ago is past the 30 000 ms interval, so a reload is queued; one
        // 10 s ago with rows cached is skipped. After resetJoinedNetworks the zero timestamp
        // always forces a load.
        if (joinedNetworks.isEmpty() || System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
            MyNetworkPopWindowManager$3 listener = new MyNetworkPopWindowManager$3();
            listener.mgr = this;
            NetManager.getInstance().enqueue(new GetMyNetworksRequestNew(listener));
        }
    }

    /**
     * 重置JoinedNetworks集合 和 最近更新时间
     */
    public void resetJoinedNetworks() {
        // A new list object replaces the old one; the pop window keeps its own copy of the rows
        // until updateData runs again.
        lastUpdateTime = 0;
        joinedNetworks = new ArrayList<>();
    }

}
