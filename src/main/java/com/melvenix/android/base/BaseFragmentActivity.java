/*
 * Base activity for the app: it wraps the context in the app locale, hooks orientation and
 * fold-screen changes into UIConfigMonitor, and logs each lifecycle step under the concrete
 * subclass name. checkPermission stores one listener that onRequestPermissionsResult later feeds,
 * while the launchers registered in onCreate deliver batch permission and activity results to
 * callbacks set from outside. Fragment helpers hide, show and add fragments in single transactions
 * committed with state loss allowed. Event-bus registration follows resume and pause, and the
 * CompositeDisposable lives until onDestroy clears and drops it.
 */
package com.melvenix.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.easyfloat.EasyFloat;
import com.melvenix.android.fold.UIConfigMonitor;
import com.melvenix.android.ui.IScreenNameInterface;
import com.melvenix.android.ui.model.OrientationStatusBean;
import com.melvenix.android.util.BusProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ICompositeDisposable;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BaseFragmentActivity extends AppCompatActivity implements IScreenNameInterface, ICompositeDisposable, UIConfigMonitor.OnUIConfigChangeListener {
    protected String mClassName;
    protected StringBuffer mBuffer = new StringBuffer();
    /**
     * Target of onRequestPermissionsResult; each checkPermission call replaces it, and it stays
     * set after a result.
     */
    private PermissionListener permissionListener = null;
    private ActivityResultLauncher<String[]> activityMultiplePermissionsResultLauncher;
    /**
     * One-shot: cleared after the first batch permission result is delivered.
     */
    private ActivityResultCallback<Map<String, Boolean>> multiplePermissionsCallback;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    private ActivityResultCallback<ActivityResult> activityResultCallback;
    /**
     * When true (the default), the activity is on the event bus only between onResume and onPause;
     * change it only while paused so each register stays paired with an unregister.
     */
    private boolean stopListeningEventsOnPause = true;
    private DynamicResources dynamicResources;
    /**
     * When true, onCreate skips hooking into UIConfigMonitor, so it must be set before onCreate
     * runs, such as from a subclass constructor.
     */
    private boolean bCustomizeOrientation = false;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected boolean actResume = false;

    @Override
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    /**
     * Hides orgF if it is added, then adds newF into layoutId under newFTag, or shows it if
     * already added. The same instance, or both null, does nothing. Example: A visible and B never
     * added gives hide(A) then add(layoutId, B, tag); a null newF only hides orgF.
     * commitAllowingStateLoss lets this run after state is saved, but then the change can be lost
     * if the activity is recreated.
     */
    public void changeFragment(int layoutId, Fragment orgF, Fragment newF, String newFTag) {
        if (orgF == newF) {
            YZJLog.debug("HomeMain", "change fragment early return due to orgF=newF");
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (orgF != null && orgF.isAdded()) {
            ft.hide(orgF);
        }
        if (newF != null) {
            if (!newF.isAdded()) {
                ft.add(layoutId, newF, newFTag);
            } else {
                ft.show(newF);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as the other overload, except orgF is hidden only when isHiddenSet is true; with false,
     * newF is added or shown while orgF stays visible.
     */
    public void changeFragment(int layoutId, Fragment orgF, Fragment newF, String newFTag, boolean isHiddenSet) {
        if (orgF == newF) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (orgF != null && orgF.isAdded()) {
            if (isHiddenSet) {
                ft.hide(orgF);
            }
        }
        if (newF != null) {
            if (!newF.isAdded()) {
                ft.add(layoutId, newF, newFTag);
            } else {
                ft.show(newF);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Uses reflection to set screenOrientation in the activity's private mActivityInfo to
     * unspecified, so a fixed manifest orientation no longer applies. Returns false if the field
     * cannot be found, read or written, leaving the orientation unchanged.
     */
    private boolean fixOrientation() {
        boolean restoreOrientation = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            restoreOrientation = false;
        }
        return restoreOrientation;
    }

    /**
     * Must run during onCreate, because AndroidX accepts registerForActivityResult only before the
     * activity is started. With no callback set, the activity-result launcher falls back to
     * filePermissionsOnActivityResult. Unlike the permission callback, its callback is not cleared
     * after a delivery.
     */
    private void initActivityResult() {
        activityMultiplePermissionsResultLauncher = registerForActivityResult(
                // 批量权限
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    if (multiplePermissionsCallback != null) {
                        // 每个权限的申请结果
                        multiplePermissionsCallback.onActivityResult(result);
                        // 防止多次触发回调
                        unregisterMultiplePermissionsCallback();
                    }
                });

        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (activityResultCallback != null) {
                        activityResultCallback.onActivityResult(result);
                    } else {
                        filePermissionsOnActivityResult(result);
                    }
                }
        );

    }

    private void initTheme() {
    }


    /**
     * 判断 Activity 是否为空、正在结束或已销毁
     */
    public static boolean isActivityFinishing(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the platform's internal Window styleable attributes from this activity's theme and
     * passes them to the hidden static ActivityInfo.isTranslucentOrFloating, both through
     * reflection. The TypedArray is recycled in finally even when the call fails. Any reflection
     * error yields false, so callers then treat the activity as opaque.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {

        }
        return isTranslucentOrFloating;
    }

    /**
     * Runs from onCreate before super.onCreate: resets the orientation in the activity-scoped
     * OrientationStatusBean view model, then attaches to UIConfigMonitor. Activities whose local
     * class name contains "WebSplitActivity" are attached but get no change listener and no
     * initial orientation update.
     */
    private void registerUIConfigChange() {
        ViewModelProvider provider = new ViewModelProvider(this);
        OrientationStatusBean orientationStatusBean = provider.get(OrientationStatusBean.class);
        orientationStatusBean.orientation = -111;
        UIConfigMonitor.INSTANCE.attachActivity(this);
        if (!getLocalClassName().contains("WebSplitActivity")) {
            UIConfigMonitor.INSTANCE.addOnUIConfigChangeListener(this);
            UIConfigMonitor.INSTANCE.updateUIOrientation(this);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resource lookups through this context then use the locale chosen in AppLanguageManager.
        Context context = ConfigurationWrapper.createContextWithLocale(newBase, AppLanguageManager.getLocale());
        super.attachBaseContext(context);
    }

    /**
     * @param layoutId  fragment 的填充容器
     */
    public void changeFragmentEnsuringSingleVisibleInContainer(int layoutId, Fragment newF, Fragment orgF, String newFTag) {
        // The argument order differs from changeFragment: newF comes before orgF.
        HomeMainTabFragmentTransactionHelper.ensureSingleVisible(getSupportFragmentManager(), layoutId, newF, orgF, newFTag);
    }


    /**
     * 检查权限，已授权则直接回调
     */
    public void checkPermission(int requestCode, @NonNull PermissionListener permissionListener, @NonNull String... permissions) {
        // Stored before the check so onRequestPermissionsResult can reach it later. If every
        // permission is already held, onSucceed fires at once with all requested names; otherwise
        // the outcome arrives through onRequestPermissionsResult.
        this.permissionListener = permissionListener;
        if (PermissionUtil.hasPermissions(this, permissions)) {
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, permissions);
            permissionListener.onSucceed(requestCode, list);
        } else {
            PermissionUtil.requestPermissions2(this, requestCode, permissions);
        }
    }


    /**
     * 文件权限 通过回调
     */
    protected void filePermissionsOnActivityResult(ActivityResult result) {
        //子类实现
    }

    @Override
    public void finish() {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".finish()");
        YZJLog.info(mBuffer.toString());
        super.finish();
    }

    public ActivityResultLauncher<String[]> getActivityMultiplePermissionsResultLauncher() {
        return activityMultiplePermissionsResultLauncher;
    }

    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return activityResultLauncher;
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public Resources getResources() {
        // Keeps the cached DynamicResources while its AssetManager is the same instance as the
        // base resources'; otherwise it builds a new wrapper. onConfigurationChanged nulls the
        // cache to force a rebuild.
        Resources resources = super.getResources();
        if (dynamicResources != null && dynamicResources.getAssets() == resources.getAssets()) {
            return this.dynamicResources;
        }
        this.dynamicResources = new DynamicResources(resources, getPackageName());
        return this.dynamicResources;
    }

    /**
     * 当前界面的名称，需要被重载实现
     */
    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * Hides every non-null fragment in one transaction, visible or not; commits nothing if the
     * list is null.
     */
    public void hideAllFragment() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : list) {
                if (f != null) {
                    ft.hide(f);
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment orgF) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (orgF != null && orgF.isAdded()) {
            ft.hide(orgF);
        }
        // Commits even when orgF is null or not added, in which case the transaction is empty.
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes the soft keyboard through the focused view's window token. It returns early with no
     * input manager, an inactive one, or no focused view, and swallows any exception so callers
     * need no handling.
     */
    protected void hideInputManager() {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            if (!imm.isActive()) {
                return;
            }
            View holdView = this.getCurrentFocus();
            if (holdView != null) {
                imm.hideSoftInputFromWindow(holdView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception err) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onAttachedToWindow()");
        YZJLog.info(mBuffer.toString());
    }

    @Override
    public void onBackPressed() {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onBackPressed()");
        YZJLog.info(mBuffer.toString());
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The locale goes into the new configuration before super sees it, so the change keeps the
        // app language.
        ConfigurationWrapper.applyLocale(this, newConfig);
        super.onConfigurationChanged(newConfig);
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onConfigurationChanged()").append(newConfig.toString());
        YZJLog.info(mBuffer.toString());
        // Refreshed first so the fold checks below use the new configuration.
        FoldUIConfigUtils.initFoldState(this);
        if (FoldUIConfigUtils.isFoldPhone(this)) {
            UIConfigMonitor.INSTANCE.onActivityConfigChanged(this, newConfig);
        }

        // True on a pad, or on a fold device in open folding mode; a closed fold device that is
        // not a pad gives false.
        boolean bFlush = PadAndFoldUtils.isPad ||
                (FoldUIConfigUtils.isFoldDevice(this) && FoldUIConfigUtils.isFoldingModeOpen(this));
        //按平板或折叠屏展开状态更新 float_tag 悬浮窗
        EasyFloat.dismiss("float_tag", bFlush);
        dynamicResources = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26: for a translucent or floating activity the fixed orientation is cleared
        // before super.onCreate, since that version rejects a requested orientation for such
        // activities.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                final boolean result = fixOrientation();
                YZJLog.debug("yzj-base", "onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        if (!bCustomizeOrientation) {
            registerUIConfigChange();
        }
        super.onCreate(savedInstanceState);
        initActivityResult();

        // Set only here, so it is null in any callback that logs before onCreate.
        mClassName = this.getClass().getSimpleName();
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onCreate()");
        YZJLog.info(mBuffer.toString());

        YZJLog.logToChannel("yzj-base", mClassName + " onCreate, intent: " + (getIntent() == null ? "null" : getIntent().toUri(0)));
        YZJLog.logToChannel("yzj-base", mClassName + " onCreate, intent: " + (getIntent() != null ? (getIntent().getExtras() == null ? " getExtras is null " : getIntent().getExtras().toString()) : "null"));

        // When the feature config turns screenshots off, FLAG_SECURE keeps the window out of
        // screenshots; a missing key counts as enabled.
        if (!FeatureConfigsManager.getInstance().getBoolean("screenshotEnable", true)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    @Override
    protected void onDestroy() {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onDestroy()");
        YZJLog.info(mBuffer.toString());
        super.onDestroy();
        YZJLog.logToChannel("yzj-base", mClassName + " onDestroy");
        mCompositeDisposable.clear();
        // From here on getCompositeDisposable returns null, so nothing may add to it after
        // destruction.
        mCompositeDisposable = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YZJLog.logToChannel("yzj-base", mClassName + " onNewIntent");
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onNewIntent()");
        YZJLog.info(mBuffer.toString());
    }

    @Override
    protected void onPause() {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onPause()");
        YZJLog.info(mBuffer.toString());
        super.onPause();
        actResume = false;

        if (stopListeningEventsOnPause) {
            //注销监听
            BusProvider.unregister(this);
        }

        YZJLog.logToChannel("yzj-base", mClassName + " onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to AndroidPermissionModel first, then to the stored listener through
        // PermissionUtil if checkPermission set one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermission
        AndroidPermissionModel.getInstance().handleEasyPermissionsResult(requestCode, permissions, grantResults, this);
        //将结果通过PermissionUtil 将回调通知到对应的 PermissionListener
        if (permissionListener != null) {
            PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, permissionListener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //由后台开始运行
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onRestart()");
        YZJLog.info(mBuffer.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onRestoreInstanceState()");
        YZJLog.info(mBuffer.toString());
        inState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actResume = true;
        // Paired with the unregister in onPause; both follow stopListeningEventsOnPause.
        if (stopListeningEventsOnPause) {
            BusProvider.register(this);
        }

        YZJLog.logToChannel("yzj-base", mClassName + " onResume");
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onResume()");
        YZJLog.info(mBuffer.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onSaveInstanceState()");
        YZJLog.info(mBuffer.toString());
    }

    @Override
    public boolean onSearchRequested() {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onSearchRequested()");
        YZJLog.info(mBuffer.toString());
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        YZJLog.logToChannel("yzj-base", mClassName + " onStart");
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onStart()");
        YZJLog.info(mBuffer.toString());
    }

    @Override
    protected void onStop() {
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onStop()");
        YZJLog.info(mBuffer.toString());
        super.onStop();
        YZJLog.logToChannel("yzj-base", mClassName + " onStop");
    }

    @Override
    public void onUIConfigChanged(@NotNull Collection<UIConfigMonitor.ScreenFoldConfig> screenFoldConfigs) {
        // The orientation is updated once per non-null entry: two configs with one null give one
        // update. Fold state is refreshed afterwards, even for an empty list.
        for (UIConfigMonitor.ScreenFoldConfig config : screenFoldConfigs) {
            if (config != null) {
                UIConfigMonitor.INSTANCE.updateUIOrientation(this);
            }
        }
        FoldUIConfigUtils.initFoldState(this);
    }

    @Override
    public void onUIRotationChanged() {
        UIConfigMonitor.INSTANCE.updateUIOrientation(this);
    }

    /**
     * Holds one callback, and a new registration replaces it. Register before launching the batch
     * permission launcher, since the result handler delivers nothing when none is set.
     */
    public void registerMultiplePermissionsCallback(
            ActivityResultCallback<Map<String, Boolean>> callback
    ) {
        multiplePermissionsCallback = callback;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        initTheme();
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 a translucent or floating activity ignores the request, matching the
        // orientation clearing in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                YZJLog.infoWithTag("yzj-base", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void setStopListeningEventsOnPause(boolean stopListeningEventsOnPause) {
        this.stopListeningEventsOnPause = stopListeningEventsOnPause;
    }

    public void setbCustomizeOrientation(boolean bCustomizeOrientation) {
        this.bCustomizeOrientation = bCustomizeOrientation;
    }

    /**
     * Runs after each batch permission result; callers may also call it to drop a pending
     * callback.
     */
    public void unregisterMultiplePermissionsCallback() {
        multiplePermissionsCallback = null;
    }
}
