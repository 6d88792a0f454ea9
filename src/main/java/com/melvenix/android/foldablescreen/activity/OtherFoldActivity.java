/*
 * Runs a fold-screen activity whose content is picked by a FoldJumpBean plus a Bundle of extras.
 * onCreate sets up the status bar and the theme listener, then asks initData for that pair.
 * initData takes it from the first source that has one: the saved instance state, then the
 * FoldLoadModel, then the launching Intent built by start. It copies the pair into the model and
 * passes it to addFragment. onSaveInstanceState writes both values under the keys initData reads
 * back, and activity results are passed on to the left and right fragments.
 */
package com.melvenix.android.foldablescreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.foldablescreen.model.FoldLoadModel;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.NewWorkbenchBarUtil;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.ui.theme.ThemeManager;

import org.jetbrains.annotations.NotNull;

public class OtherFoldActivity extends BaseFoldActivity implements ThemeManager.OnThemeChangeListener {
    private static final String TAG = "im-otherFold";
    /**
     * 承载fragment
     */
    FoldJumpBean foldJumpBean;

    Bundle bundle;

    FoldLoadModel foldLoadModel;

    /**
     * Static, so it is shared by every instance: set true in onCreate and false in onDestroy, so
     * destroying any instance clears it even if another is still alive.
     */
    public static boolean inited = false;

    private void test() {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState, @NonNull @NotNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState, @Nullable @org.jetbrains.annotations.Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * The keys "foldInfo" and "bundler" must match those read in initData, or a restored activity
     * finds no bean and finishes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("foldInfo",foldJumpBean);
        outState.putBundle("bundler",bundle);
    }

    /**
     * Must run after FoldLoadModel is available for this activity. It leaves foldJumpBean null
     * whenever it calls finish, and onCreate relies on that to skip addFragment.
     */
    private void initData(Bundle savedInstanceState) {
        foldLoadModel = FoldLoadModel.getFoldLoadModel(this);
        if (savedInstanceState != null) {
            foldJumpBean = (FoldJumpBean) savedInstanceState.getSerializable("foldInfo");
            // finish does not stop onCreate from continuing, so the early return leaves
            // foldJumpBean null for the check in onCreate.
            if (foldJumpBean == null) {
                finish();
                return;
            }
            bundle = savedInstanceState.getBundle("bundler");
            foldLoadModel.foldJumpBean = foldJumpBean;
            foldLoadModel.foldTag = foldJumpBean.foldTag;
            foldLoadModel.bundle = bundle;
            YZJLog.error(TAG, "3 = " + JSON.toJSONString(foldJumpBean));
            return;
        }

        // Reached only without saved state. A bean already held by the model wins over the Intent,
        // and its bundle becomes the left fragment's arguments.
        if (foldLoadModel.foldJumpBean != null) {
            foldJumpBean = foldLoadModel.foldJumpBean;
            bundle = foldLoadModel.bundle;
            YZJLog.error(TAG, "1 = " + JSON.toJSONString(foldJumpBean));
            getLeftFragment().setArguments(bundle);
            return;
        }
        // A failed cast or deserialization leaves foldJumpBean null, which the check below turns
        // into finish.
        try {
            foldJumpBean = (FoldJumpBean) getIntent().getSerializableExtra("foldInfo");
        } catch (Exception e) {

        }
        if (foldJumpBean == null) {
            finish();
            return;
        }
        // The whole extras bundle is kept, so it also carries the "foldInfo" entry itself.
        bundle = getIntent().getExtras();
        foldLoadModel.foldJumpBean = foldJumpBean;
        foldLoadModel.foldTag = foldJumpBean.foldTag;
        foldLoadModel.bundle = bundle;
        YZJLog.error(TAG, "2 = " + JSON.toJSONString(foldJumpBean));
    }


    /**
     * The bean is put first and the bundle merged after, so a "foldInfo" key inside bundle would
     * replace the bean.
     */
    public static void start(Activity context, FoldJumpBean foldJumpBean, Bundle bundle) {
        Intent starter = new Intent(context, OtherFoldActivity.class);
        starter.putExtra("foldInfo", foldJumpBean);
        starter.putExtras(bundle);

        context.startActivity(starter);
    }

    @Override
    protected boolean autoInit() {
        callback(null);
        init();
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both fragments see every result whatever its request code, the float-app manager gets the
     * request code, and true is returned in every case.
     */
    @Override
    protected boolean onActivityResultSelfHandler(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        if (getLeftFragment() != null) {
            getLeftFragment().onActivityResult(requestCode, resultCode, data);
        }
        if (getRightFragment() != null) {
            getRightFragment().onActivityResult(requestCode, resultCode, data);
        }
        NewFloatAppManager.INSTANCE.onPermissionResult(requestCode);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YZJLog.error("im-fold", "newConfig = " + newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inited = true;
        UIutils.applyStatusBarStyle(this);
        // Only the LAYOUT_FULLSCREEN bit is cleared, so other visibility flags set by
        // applyStatusBarStyle are kept and content is laid out below the status bar.
        int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiVisibility &= ~option;
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        NewWorkbenchBarUtil.applyBarVisibility(this, true);
        // Registers the theme listener; onDestroy removes it.
        statusBarUiVisibility();
        initData(savedInstanceState);
        // initData may have called finish with no bean, and then no fragment is added.
        if (foldJumpBean != null) {
            addFragment(bundle, foldJumpBean);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.removeListener(this);
        inited = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onThemeChanged() {
        // recreate saves instance state first, so the new instance restores the bean through the
        // saved-state branch of initData.
        recreate();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
        super.onTopResumedActivityChanged(isTopResumed);
    }

    public void statusBarUiVisibility() {
        ThemeManager.addListener(this);
    }
}
