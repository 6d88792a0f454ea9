/*
 * Base fragment that adds a permission helper whose listener gets one result per request, an
 * opt-in timezone-change broadcast, a locale update on configuration changes, and empty default
 * answers for the IYzjFragment and IScreenNameInterface hooks. listenForTimezoneChange registers
 * timezoneChangeReceiver with LocalBroadcastManager, and onDestroy unregisters it. Each broadcast
 * calls onTimezoneChange, which only logs unless a subclass overrides it.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.base.BaseFragment;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KDBaseFragment extends BaseFragment implements IYzjFragment, IScreenNameInterface {

    protected boolean isHasShow = false;
    protected boolean isOnHidden = false;
    private PermissionListener permissionListener = null;

    public void checkPermission(int requestCode, @NonNull PermissionListener permissionListener, @NonNull String... permissions) {
        // The listener is stored before the finishing check. When isActivityFinish returns true,
        // no request is made and the listener is never called.
        this.permissionListener = permissionListener;
        if (isActivityFinish()) {
            return;
        }
        if (PermissionUtil.hasPermissions(getActivity(), permissions)) {
            List<String> permissionList = new ArrayList<String>();
            Collections.addAll(permissionList, permissions);
            permissionListener.onSucceed(requestCode, permissionList);
        } else {
            // The fragment itself is passed, and the answer is handled by
            // onRequestPermissionsResult below.
            PermissionUtil.requestPermissions2(this, requestCode, permissions);
        }
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onShowDoubleClick(Activity activity) {

    }


    public void onShowInParentActivity(Activity activity) {
    }

    @Override
    public void onShowRepeat(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The locale is reapplied to the activity before the base class handles the change.
        ConfigurationWrapper.applyLocale(getActivity(), newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AutoApplication.setDenForFragment(getActivity(), null);
        return super.onCreateView(inflater, container,
                savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering runs whether or not listenForTimezoneChange was called, and any exception
        // here is ignored.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timezoneChangeReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isOnHidden keeps the last show or hide state, so subclasses can check it outside this
        // callback.
        isOnHidden = hidden;
    }

    /*
    * 授权返回结果
    */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, permissionListener);
        }
        // The listener is cleared after every result, so a later result with no new
        // checkPermission call reaches no listener.
        permissionListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    public void backClick() {
        // Does nothing when the fragment has no activity or its activity is already finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().onBackPressed();
    }


    public void onTimezoneChange() {
        YZJLog.infoWithTag("edmund", getClass().getSimpleName() + "::onTimezoneChange");
    }


    public void listenForTimezoneChange() {
        // Without a context nothing is registered, so this only works once the fragment is
        // attached.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(timezoneChangeReceiver,
                            new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
        }
    }

    /**
     * The receiver is created together with the fragment, so the same object is used both to
     * register and to unregister.
     */
    private BroadcastReceiver timezoneChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimezoneChange();
        }
    };
}
