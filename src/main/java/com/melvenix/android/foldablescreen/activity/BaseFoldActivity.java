/*
 * Hosts a two-pane screen for foldables and tablets: a left container (fold_parent_layout) and a
 * right container (fold_child_fragment_layout), plus an empty placeholder and a divider whose
 * sizes follow the fold, tablet, orientation and multi-window state. Fragments are tagged with a
 * "left_" or "right_" prefix, and the newest fragment with that prefix is the pane's current page.
 * addFragment either replaces a pane's base fragment under a fixed tag or pushes a timestamped one
 * onto the back stack; popLeftOrRightFragment and removeRightFragment undo these. Back presses go
 * to the right pane first, through KDBaseFragment.onBackPressed or a Flutter channel call. One
 * window-insets listener passes the keyboard height to every registered listener, and the view
 * model's foldJumpMap remembers each right page's open animation by tag.
 */
package com.melvenix.android.foldablescreen.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.coui.responsiveui.config.ResponsiveUIConfig;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.flutter.eventbus.CallWebViewEvent;
import com.melvenix.android.foldablescreen.inter.IFoldCallback;
import com.melvenix.android.foldablescreen.model.BaseViewModel;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentChildFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homeskin.model.SkinConfig;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.MultiWindowViewModelHelper;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IWindowInsetsListener;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.config.WindowManagerConfig;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.checkin.SignInTimeRangeManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.im.chat.model.BaseFoldActivityViewModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.WebFragment;

import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Subclasses change behaviour through hooks left empty or false here: autoInit, controlReminder,
 * imeChange, onActivityResultSelfHandler, enableUserCloseFragmentAmin and the two interceptor
 * methods. FoldHomeMainActivity is special-cased in several places, where leaving the screen sends
 * the task to the back instead of finishing.
 */
public class BaseFoldActivity extends KDBaseFragmentActivity implements IFoldCallback {
    /**
     * Set in onCreate to the concrete class's simple name, so every subclass gets its own fixed
     * tags "left_<name>" and "right_<name>". Until onCreate runs the fixed tags are just "left_"
     * and "right_".
     */
    private String fragmentTag = "";
    private FrameLayout parentLayout;
    private View childLayout;
    private ConstraintLayout clBottomView;
    private ConstraintLayout clTopView;
    private FrameLayout childEmptyLayout;
    private TextView emptyText;
    private View lineView;
    private Class cls;

    /**
     * Last keyboard height passed on by the "fold" insets listener, already reduced by the
     * navigation bar height and clamped at 0.
     */
    public int emiHeight = 0;

    /**
     * Fetched from the ViewModel store, so it outlives configuration changes; its foldJumpMap maps
     * fragment tags to the FoldJumpBean that opened them and is read back when a right fragment is
     * removed.
     */
    private BaseViewModel baseViewModel;

    /**
     * Written only by updateLeftFragmentParentViewWidth on tablets and read by showRightEmptyView
     * to decide whether the right placeholder shows its image and text; it stays NONE on phones.
     */
    private PadStatus padStatus = PadStatus.NONE; // 平板状态，有展开和折叠两个状态

    /**
     * Listeners that the single window-insets listener calls on each insets pass. The list is
     * created lazily by addIWindowInsetsListener and dropped in onDestroy; the key set below keeps
     * one listener per key.
     */
    private List<IWindowInsetsListener> list;

    /**
     * 右侧re-create后，重制肤设置标记
     */
    public boolean isResetSkin;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState, @NonNull @NotNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Removes both the key and the listener, so a later setOnApplyWindowInsetsListener with the
     * same key can register again. Exceptions are swallowed, so a call made after onDestroy has
     * nulled the list does nothing.
     */
    public void removeIWindowInsetsListener(String key, IWindowInsetsListener listener) {
        try {
            this.key.remove(key);
            list.remove(listener);
        } catch (Exception e) {
        }
    }

    public void updateView(boolean isLeftFragment) {
        updateView(isLeftFragment, null);
    }

    @Override
    public void onRestoreInstanceState(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState, @Nullable @org.jetbrains.annotations.Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Tells the chosen pane's page that it is visible again; from is passed through as a reason,
     * for example removeRightFragment passes "removeRight". A null fragment, or one of another
     * type, is ignored.
     */
    public void updateView(boolean isLeftFragment, String from) {
        Fragment fragment;
        if (isLeftFragment) {
            fragment = getLeftFragment();
        } else {
            fragment = getRightFragment();
        }
        if (fragment != null) {
            if (fragment instanceof WebFragment) {
                ((WebFragment) fragment).updateTitleBar(true, from);
            } else if (fragment instanceof HomeMainFragmentChildFragment) { // 如果是首页
                // For the home container the signal goes to its selected tab instead. The
                // reference can be empty or cleared, and then nothing happens.
                Reference<Fragment> selectedFragment = ((HomeMainFragmentChildFragment) fragment).getSelectedFragment();
                if (selectedFragment != null && selectedFragment.get() != null) {
                    Fragment leftSelectedFragment = selectedFragment.get();
                    if (leftSelectedFragment instanceof AbsWebHomeFragment) { // 左侧定制fragment,是web
                        ((AbsWebHomeFragment) leftSelectedFragment).applyWebOption(true, from);
                    } else if (leftSelectedFragment instanceof FlutterBoostFixedFragment) { // 左侧定制fragment为flutter
                        // Flutter tabs are not called directly; an "appear" CallWebViewEvent goes
                        // out on the default EventBus to whatever subscribes to it.
                        CallWebViewEvent event = new CallWebViewEvent();
                        event.setEventName("appear");
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    }

    /**
     * Called from onDestroy so that the insets callback, which is still attached to a view, no
     * longer reaches listeners tied to this activity.
     */
    private void removeIWindowInsetsListener() {
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    private void addIWindowInsetsListener(IWindowInsetsListener listener) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(listener);
    }

    enum PadStatus {
        NONE, FOLD, UNFOLD
    }

    /**
     * Last fold state and orientation that led to a UI update. Orientation starts at -1, which no
     * real Configuration orientation equals, so the first emission always updates.
     */
    WindowManagerConfig.FoldState curFoldState = WindowManagerConfig.FoldState.DEFAULT;
    int curOrientation = -1;
    /**
     * 平板左侧宽度，-1表示占满
     */
    public int padLeftWidth = -1;

    /**
     * Observes the shared fold state with this activity as lifecycle owner. updateUI runs only
     * when the state or the orientation has changed, so repeated emissions of the same value do
     * not re-layout. Exceptions are logged, so a failed layout pass does not crash the observer.
     */
    private void changeUI() {
        WindowManagerConfig.Companion.getInstance().getFoldState().observe(this, new Observer<WindowManagerConfig.FoldState>() {
            @Override
            public void onChanged(WindowManagerConfig.FoldState foldState) {
                try {
                    int orientation = getResources().getConfiguration().orientation;
                    YZJLog.error("im-fold", "折叠屏 foldState = " + foldState.toString() + ", ori = " + orientation);
                    // Example: FOLD then FOLD again with the same orientation is skipped; FOLD in
                    // portrait followed by FOLD in landscape still triggers updateUI.
                    if (foldState != curFoldState || orientation != curOrientation) {
                        curFoldState = foldState;
                        curOrientation = orientation;
                        updateUI();
                    }
                } catch (Exception e) {
                    YZJLog.error("im-fold", "首页view设置异常：" + e.toString());
                }
            }
        });
    }

    /**
     * 固定左边界宽度
     *
     * @param state 子Fragment布局的隐藏/显示状态
     */
    private void fixParentWidth(int state) {
        // Sizes the top and bottom containers for the current device. A
        // HomeMainFragmentChildFragment on the left does this itself and is the only receiver of
        // state; otherwise the choice goes tablet, then isFolded, then isFoldPhone. A device that
        // matches none of these keeps its current widths, and every exception is swallowed.
        try {
            if (getLeftFragment() != null) {
                if (getLeftFragment() instanceof HomeMainFragmentChildFragment) {
                    ((HomeMainFragmentChildFragment) getLeftFragment()).fixParentWidth(state);
                } else {
                    if (AutoApplication.isPad(this)) {
                        parentPadWidth();
                    } else {
                        if (FoldUIConfigUtils.isFolded(this)) { //全面屏
                            parentFullWidth();
                        } else if (FoldUIConfigUtils.isFoldPhone(this)) { // 折叠屏
                            parentHalfWidth();
                        }
                    }
                }
            } else {
                if (AutoApplication.isPad(this)) {
                    parentPadWidth();
                } else {
                    if (FoldUIConfigUtils.isFolded(this)) { //全面屏
                        parentFullWidth();
                    } else if (FoldUIConfigUtils.isFoldPhone(this)) { // 折叠屏
                        parentHalfWidth();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 返回栈里fragment,最上面的元素，且tag前缀以参数值开始
     *
     * @param tag
     * @return
     */
    private Fragment getTopFragment(String tag) {
        // getFragments lists fragments in the order they were added, so walking it backwards
        // returns the newest fragment whose tag starts with the prefix. A timestamped back-stack
        // page therefore wins over the pane's base fragment.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        try {
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    Fragment fragment = list.get(i);
                    String fragmentTag = fragment.getTag();
                    // Fragments without a tag, such as headless ones, are skipped, and a prefix of
                    // "left_" does not match a tag that starts with "right_".
                    if (!TextUtils.isEmpty(fragmentTag) && fragmentTag.startsWith(tag)) {
                        return fragment;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Needs the content view set by callback first; every view lookup here returns null before
     * setContentView.
     */
    private void initView() {
        parentLayout = findViewById(R.id.fold_parent_layout);
        clBottomView = findViewById(R.id.cl_bottom_view);
        clTopView = findViewById(R.id.cl_top_view);
        childLayout = findViewById(R.id.fold_child_layout);
        lineView = findViewById(R.id.fold_separate_line);
        childEmptyLayout = findViewById(R.id.fold_child_empty_layout);
        // The text is searched inside the empty layout, so an id reused elsewhere in the layout
        // cannot be picked up by mistake.
        emptyText = childEmptyLayout.findViewById(R.id.empty_description);
    }

    /**
     * fragment是否是flutter
     *
     * @param fragment
     * @return
     */
    private boolean isFlutterFragment(Fragment fragment) {
        if (fragment instanceof FlutterBoostFragment) {
            return true;
        }
        return false;
    }

    /**
     * fragment是否是web
     *
     * @param fragment
     * @return
     */
    private boolean isWebFragment(Fragment fragment) {
        if (fragment instanceof WebFragment || fragment instanceof AbsWebHomeFragment) {
            return true;
        }
        return false;
    }

    /**
     * 仅当皮肤开启、左侧是HomeMainFragmentChildFragment且右侧是WebFragment时，
     * 注册右侧fragment destroy时的回调，以便之后刷新左侧皮肤
     */
    private void tryRegisterRightFragmentDestroyCallbackForSkinRefresh() {
        // Only the skin feature needs this; with skins off no callback is registered and
        // isResetSkin is left unchanged.
        if (!SkinUtil.isSkinSettingOn()) {
            return;
        }

        final Fragment userLeftFragment = getLeftFragment();
        if (!(userLeftFragment instanceof HomeMainFragmentChildFragment)) {
            return;
        }

        final Fragment defaultRightFragment = getRightFragment();
        // Only the case of the home fragment on the left with a web page on the right is handled;
        // any other pair returns without changes.
        if (!(defaultRightFragment instanceof WebFragment)) {
            return;
        }
        registerRightFragmentDestroyCallbackForSkinRefresh((HomeMainFragmentChildFragment) userLeftFragment);
    }

    /**
     * 注册右侧fragment destroy时的回调，在右侧销毁后将皮肤应用到左侧fragment
     *
     * @param homeMainFragmentChildFragment 传入的默认显示在左侧的HomeMainFragmentChildFragment
     */
    private void registerRightFragmentDestroyCallbackForSkinRefresh(@NonNull final HomeMainFragmentChildFragment homeMainFragmentChildFragment) {
        // The left tab background is hidden while the right page covers the screen and is restored
        // only when that right page is destroyed.
        homeMainFragmentChildFragment.hideSkinBackground();

        // Stays true until a skin config has been applied to the left fragment; if loadSkinConfig
        // returns null the flag keeps its true value.
        isResetSkin = true;

        // Captured once, so only the fixed "right_<name>" fragment triggers the refresh; a
        // timestamped "right_<millis>_..." page being destroyed is ignored.
        final String rightTag = getRightTag();
        // A weak reference keeps the registered callback from holding the home fragment in memory
        // after it is gone.
        final WeakReference<HomeMainFragmentChildFragment> homeMainRef = new WeakReference<>(homeMainFragmentChildFragment);
        // A one-slot array lets the anonymous callback reach its own instance and unregister
        // itself, because a local variable it captures must be effectively final.
        final FragmentManager.FragmentLifecycleCallbacks[] callbackRef = new FragmentManager.FragmentLifecycleCallbacks[1];
        callbackRef[0] = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
                String ftag = fragment.getTag();
                if (ftag != null && ftag.equals(rightTag)) {
                    HomeMainFragmentChildFragment homeMainFragmentChild = homeMainRef.get();
                    // If the home fragment has been collected, detached or has no view, there is
                    // nothing to repaint, and the callback still removes itself so it does not
                    // fire again.
                    if (homeMainFragmentChild == null || !homeMainFragmentChild.isAdded() || homeMainFragmentChild.getView() == null) {
                        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbackRef[0]);
                        return;
                    }

                    SkinConfig config = SkinUtil.loadSkinConfig();
                    if (config != null) {
                        homeMainFragmentChild.applySkinTabBackground(config);
                        isResetSkin = false;
                    }
                    getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbackRef[0]);
                }
            }
        };
        // false means only fragments of the activity's own FragmentManager are reported, not child
        // fragments nested inside them.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbackRef[0], false);
    }

    /**
     * Back handling for the right pane. A KDBaseFragment that consumes the back press keeps its
     * page, except in multi-window mode where the right pane is removed as well; otherwise one
     * level is popped. Pages of other types, Flutter ones for instance, go to
     * handleFlutterRightBack. Every path shown returns true.
     */
    private boolean rightFragmentActionBack() {
        Fragment curFragment = getRightFragment();
        if (curFragment instanceof KDBaseFragment) {
            if (((KDBaseFragment) curFragment).onBackPressed()) {
                if (MultiWindowViewModelHelper.Companion.isMultiWindow(curFragment.requireActivity())) { // 如果是分屏情况，且onBackPressed 返回true
                    removeRightFragment();
                }
                return true;
            }
            popLeftOrRightFragment(null, false);
            return true;
        }
        // 处理flutter页面
        return handleFlutterRightBack(true);
    }

    protected void addFragmentFromOnCreate(Bundle bundle, FoldJumpBean bean, boolean isNew) {
        if (isNew) {
            // With isNew set, for instance on first creation, a fragment already present on the
            // target side stops the add, so it is not stacked a second time.
            final Fragment topFragment = bean.isLeft ? getLeftFragment() : getRightFragment();
            if (topFragment != null) {
                return;
            }
        }
        addFragment(bundle, bean);
    }

    protected boolean autoInit() {
        return true;
    }

    /**
     * 更新左侧宽度并展示对应的fragment
     */
    private void showFragmentAndChangeViewWidth(int padLeftWidth, boolean isDoubleFragment) {
        // 更新leftWidth
        updateLeftWidth(padLeftWidth);
        // With isDoubleFragment both panes are made visible through showRightEmptyView; otherwise
        // a right fragment, if one exists, decides which show method runs.
        if (isDoubleFragment) {
            controlReminder();
            showRightEmptyView();
        } else {
            if (getRightFragment() != null) {
                showRightFragmentAndHideLeftFragment();
            } else {
                showLeftFragmentAndHideRightFragment();
            }
        }
    }

    /**
     * 根据折叠状态展示UI
     */
    private void showScreenByFoldStatus() {
        // When isFolded reports true the right fragment takes priority if present, and the
        // skin-refresh callback is armed first; otherwise both panes are shown with the right
        // placeholder.
        if (FoldUIConfigUtils.isFolded(this)) { // 全面屏
            if (getRightFragment() != null) {
                tryRegisterRightFragmentDestroyCallbackForSkinRefresh();
                showRightFragmentAndHideLeftFragment();
            } else {
                showLeftFragmentAndHideRightFragment();
            }
        } else {
            controlReminder();
            showRightEmptyView();
        }
        // Runs after the pane choice so that, on tablets, the left width and padStatus also match
        // the new configuration.
        updateLeftFragmentParentViewWidth();
    }

    private void updateLeftFragmentParentViewWidth() {
        // Guards against calls before initView or during finishing, when the containers are
        // missing or being torn down.
        if (isFinishing() || parentLayout == null) {
            return;
        }
        if (AutoApplication.isPad(this)) {
            boolean isPortrait = FoldUIConfigUtils.isPortrait(this);
            boolean isMultiWindow = FoldUIConfigUtils.isInMultiWindow(this);
            int screenWidth = getResources().getConfiguration().screenWidthDp;
            boolean isPadUnfoldOrMultiSplitScreen = false; // 是否为平板展开 或 多窗口模式
            // Outside multi-window, landscape alone counts as unfolded. In multi-window the window
            // must also be at least 680dp wide: a landscape split at 640dp gives FOLD, at 720dp it
            // gives UNFOLD.
            if (!isMultiWindow) { // 非多窗口
                isPadUnfoldOrMultiSplitScreen = !isPortrait; // 当且仅当是横屏时为true
            } else {
                if (!isPortrait && screenWidth >= 680) isPadUnfoldOrMultiSplitScreen = true;
            }
            if (isPadUnfoldOrMultiSplitScreen) {
                padStatus = PadStatus.UNFOLD;
                // Unfolded tablets give the left pane the width from getThirdWidthDp in dp; folded
                // ones pass -1, which updateLeftWidth keeps as "fill the width".
                showFragmentAndChangeViewWidth(FoldUIConfigUtils.getThirdWidthDp(this), false);
            } else {
                padStatus = PadStatus.FOLD;
                showFragmentAndChangeViewWidth(-1, false);
            }
        }
        YZJLog.error("im-fold", " 是否是竖屏：" + FoldUIConfigUtils.isPortrait(this) + "," + "是否开启分屏模式：" + FoldUIConfigUtils.isInMultiWindow(this));

    }

    private void updateLeftWidth(int width) {
        // -1 is kept as is because LayoutParams treats -1 as MATCH_PARENT; any other value is
        // taken as dp and converted to pixels before being stored.
        if (-1 == width) {
            padLeftWidth = width;
        } else {
            padLeftWidth = DensityUtil.dip2px(this, width);
        }
        // 控制页面
        fixParentWidth(0);
    }

    public void addFragment(Bundle bundle, FoldJumpBean bean) {
        // Order inside the transaction: choose container and tag, fill the bundle, set animations,
        // update foldJumpMap, then either replace the base fragment or push a new page, and commit
        // last. On tablets and when isFolded is true, pane visibility is changed after the commit
        // in a posted runnable.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        YZJLog.error("im-fold", "addFragment bean = " + JSON.toJSONString(bean));
        // While a right page is opening on a folded device, the home activity's drawer is turned
        // off; removeRightFragment turns it back on.
        if (FoldUtils.getFoldStatus(this) == FoldUtils.FoldStatus.FOLD) {
            if (this instanceof FoldHomeMainActivity) { // 禁用左侧滑动
                ((FoldHomeMainActivity) this).setDrawerEnable(false);
            }
        }
        int id;
        if (bean.isLeft) {
            id = R.id.fold_parent_layout;
        } else {
            id = R.id.fold_child_fragment_layout;
        }
        String leftTag = bean.isLeft ? getLeftTag() : getRightTag();
        tx.setReorderingAllowed(true);
        // The pane's current fragment, taken before any change. With isAdd set but no fragment on
        // that side, the code takes the replace branch below.
        Fragment fragment = bean.isLeft ? getLeftFragment() : getRightFragment();
        // WebFragment receives its side and add mode through the bundle; a missing bundle is
        // created first so the flags are never lost.
        if (bean.cls == WebFragment.class) {
            if (bundle == null) bundle = new Bundle();
            bundle.putBoolean("isLeft", bean.isLeft);
            bundle.putBoolean("isAddFragment", bean.isAdd);
        }
        if (bean.isLeft == false) {
            if (bundle == null) bundle = new Bundle();
            bundle.putBoolean("right", true);
        }
        // Flutter pages get their engine arguments (url and params) merged into the same bundle,
        // so flags set above stay next to them.
        if (bean.isFlutter) {
            if (bundle == null) bundle = new Bundle();
            bundle.putAll(((FlutterBoostFixedFragment.CachedEngineFragmentBuilderImpl) new FlutterBoostFixedFragment.CachedEngineFragmentBuilderImpl(FlutterBoostFixedFragment.class)
                    .url(bean.flutterUrl).urlParams(bean.flutterParams)).createArgs());
        }
        // The same four animations are used for enter, exit, pop-enter and pop-exit;
        // removeRightFragment chooses the matching pair again from foldJumpMap.
        if (FoldJumpBean.FOLD_ANIM_BOTTOM_TO_TOP.equals(bean.openPageAnim)) {
            tx.setCustomAnimations(R.anim.anim_bottom_top_in, R.anim.anim_top_to_bottom_out, R.anim.anim_bottom_top_in, R.anim.anim_top_to_bottom_out);
        } else {
            tx.setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_right, R.anim.activity_in_from_right, R.anim.activity_out_to_right);
        }
        // A right page that replaces rather than stacks starts a new history, so earlier entries
        // are cleared before this bean is recorded under bean.tag.
        if (!bean.isLeft) {
            if (!bean.isAdd) {
                baseViewModel.foldJumpMap.clear();
            }
            baseViewModel.foldJumpMap.put(bean.tag, bean);
        }
        // Replace branch: used when the page is not stacked or the pane is empty. It uses the
        // fixed "left_<name>" or "right_<name>" tag, so at most one base fragment lives in each
        // pane.
        if (!bean.isAdd || fragment == null) {
            YZJLog.error("im-fold", "tag = " + leftTag);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        String entryName = fm.getBackStackEntryAt(i).getName();
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE: the first "right_"
                        // entry and every entry above it are popped, which clears stacked right
                        // pages before the base fragment is replaced. Left entries below it stay.
                        if (entryName != null && entryName.startsWith("right_")) {
                            fm.popBackStack(entryName, 1);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The fixed right tag is recorded as well, because removeRightFragment looks beans up
            // by the fragment's actual tag.
            if (!bean.isLeft) baseViewModel.foldJumpMap.put(leftTag, bean);
            try {
                // replace with a Class lets the FragmentManager create the instance with bundle as
                // its arguments; a failure is logged and the commit below goes ahead without it.
                tx.replace(id, bean.cls, bundle, leftTag);
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        } else {
            // Stacked pages get a unique tag such as "right_<millis>_<bean.tag>". It keeps the
            // side prefix that getTopFragment searches for and names the back-stack entry, so
            // pressing back pops exactly this page.
            String tag = (bean.isLeft ? "left" : "right") + "_" + System.currentTimeMillis() + "_" + bean.tag;
            YZJLog.error("im-fold", "tag = " + tag);
            if (!bean.isLeft) {
                baseViewModel.foldJumpMap.put(tag, bean);
                fragment = getRightFragment();
                // A Flutter page under a new right page is hidden rather than removed, so it is
                // still there when the new page is popped.
                if (fragment instanceof FlutterBoostFragment) {
                    try {
                        tx.hide(fragment);
                    } catch (Exception e) {

                    }
                }
            }
            tx.addToBackStack(tag);
            tx.add(id, bean.cls, bundle, tag);
        }

        boolean isPortrait = FoldUIConfigUtils.isPortrait(this);
        boolean isMultiWindow = FoldUIConfigUtils.isInMultiWindow(this);
        if (AutoApplication.isPad(this)) {
            // Commits allow state loss, so an add made after onSaveInstanceState is still applied
            // and may not be restored after recreation.
            tx.commitAllowingStateLoss();
            // A right page on a portrait, non-split tablet gets the full width. The work is posted
            // so it runs after the commit and getRightFragment can already find the new page.
            if (!isMultiWindow && isPortrait && !bean.isLeft) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateLeftWidth(-1);
                            // 控制右侧页面显示
                            showRightFragmentAndHideLeftFragment();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else if (FoldUIConfigUtils.isFolded(this)) {
            tx.commitAllowingStateLoss();
            // When isFolded is true, the skin callback must be registered after the commit,
            // because tryRegister... checks that a WebFragment is already the right fragment.
            if (!bean.isLeft) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tryRegisterRightFragmentDestroyCallbackForSkinRefresh();
                            // 控制右侧页面显示
                            showRightFragmentAndHideLeftFragment();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            tx.commitAllowingStateLoss();
        }
    }

    @Override
    public Object callback(Object obj) {
        // Called from onCreate before init; it inflates the two-pane layout through data binding,
        // which initView depends on. The obj argument is ignored and null is returned.
        DataBindingUtil.setContentView(this, R.layout.fold_fag_homemain_content);
        return null;
    }

    public void controlChildEmptyLayout(boolean isVisible, String text) {
        // The image follows isVisible alone. The text shows only when non-empty, and an empty text
        // leaves the previous string in place, merely hidden.
        childEmptyLayout.findViewById(R.id.empty_img).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        boolean emptyVisible = !TextUtils.isEmpty(text);
        if (emptyVisible) emptyText.setText(text);
        int vis = emptyVisible ? View.VISIBLE : View.GONE;
        if (emptyText.getVisibility() != vis) emptyText.setVisibility(vis);
    }

    protected void controlReminder() {

    }

    public void dispatchKeyBackEvent(boolean isShowImg, String showText) {
        // Must run on the main thread because it changes views and fragments; any other thread
        // reposts the same call to the main handler, which then takes this branch. isShowImg and
        // showText are passed through unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            YZJLog.error("im-web", "dispatchKeyBackEvent");
            // close keyboard
            hideInputManager();
            rightFragmentActionBack();
            showRightEmptyView();
        } else {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatchKeyBackEvent(isShowImg, showText);
                }
            });
        }
    }

    protected boolean enableUserCloseFragmentAmin() {
        return false;
    }

    /**
     * Keys already registered with setOnApplyWindowInsetsListener; a second registration under the
     * same key keeps the first listener.
     */
    private Set<String> key = new HashSet<>();
    /**
     * Set once fixAndroidBug5497 has run, so its listener is added only once per activity.
     */
    boolean isBindBug5497 = false;
    /**
     * Set once an insets listener has been attached to a view; later registrations only add
     * listeners to the list.
     */
    boolean isAddWindowInsetsListener = false;

    public void fixAndroidBug5497() {
        if (isBindBug5497) return;
        isBindBug5497 = true;
        setOnApplyWindowInsetsListener("webKeyBoard", getWindow().getDecorView(), new IWindowInsetsListener() {
            @Override
            public void onKeyboardShown(int h) {
                // Adjusts only while a web page is on the right, but h == 0 always passes so the
                // layout is restored when the keyboard closes.
                if (isChangeView() || h == 0) {
                    View childBottomLayout = findViewById(R.id.fold_child_bottom_empty_layout);
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) childBottomLayout.getLayoutParams();
                    // The spacer below the right pane takes the keyboard height; for example h =
                    // 780 gives a 780px spacer, and setting layout params only on change avoids
                    // extra layout passes.
                    if (h != linearLayoutParams.height) {
                        linearLayoutParams.height = h;
                        childBottomLayout.setLayoutParams(linearLayoutParams);
                    }
                    if (h > 0) {
                        childBottomLayout.setVisibility(View.VISIBLE);
                        childEmptyLayout.setVisibility(View.INVISIBLE);
                    } else {
                        childBottomLayout.setVisibility(View.INVISIBLE);
                        childEmptyLayout.setVisibility(View.VISIBLE);
                        // After the keyboard closes the left width is applied again, since the
                        // keyboard layout may have changed the pane sizes.
                        fixParentWidth(0);
                    }
                }
            }
        });

    }

    public Fragment getLeftFragment() {
        // A stacked page, found by prefix and newest first, has priority; only when there is none
        // is the fixed base tag looked up.
        Fragment fragment = getTopFragment("left_");
        if (fragment != null) {
            return fragment;
        }
        return getSupportFragmentManager().findFragmentByTag(getLeftTag());
    }

    protected String getLeftTag() {
        return "left_" + fragmentTag;
    }

    protected FrameLayout getParentLayout() {
        return parentLayout;
    }

    public Fragment getRightFragment() {
        Fragment fragment = getTopFragment("right_");
        if (fragment != null) {
            return fragment;
        }
        return getSupportFragmentManager().findFragmentByTag(getRightTag());
    }

    public String getRightTag() {
        return "right_" + fragmentTag;
    }

    /**
     * 根据不同屏幕 获取实际的页面宽度
     *
     * @return
     */
    public double getWidth() {
        // Returns the left pane width in dp. A HomeMainFragmentChildFragment reports its own
        // width. An empty left pane asks the parent* helpers, which also resize the containers. A
        // left fragment of another type, or a device matched by none of the helpers, falls through
        // to the full-width formula below.
        if (getLeftFragment() != null) {
            if (getLeftFragment() instanceof HomeMainFragmentChildFragment) {
                return ((HomeMainFragmentChildFragment) getLeftFragment()).getParentWidth();
            }
        } else {
            if (AutoApplication.isPad(this)) { // 是平板
                return parentPadWidth();
            } else {
                if (FoldUIConfigUtils.isFolded(this)) { //全面屏
                    return parentFullWidth();
                } else if (FoldUIConfigUtils.isFoldPhone(this)) { // 折叠屏
                    return parentHalfWidth();
                }
            }
        }
        // Full display width in dp, minus the DensityUtil value for 1dp divided by density; with
        // 1080px at density 3 the first term is 360dp.
        return getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density - DensityUtil.dip2px(this, 1.0F) / getResources().getDisplayMetrics().density;
    }

    /**
     * 返回处理结果
     *
     * @param callback 向flutter传递的事件是否需要有返回
     * @return
     */
    public boolean handleFlutterRightBack(boolean callback) {
        // Back handling when the right pane holds a page that is not a KDBaseFragment. With the
        // home fragment on the left, the current tab picks the Flutter "page" value, and the
        // native side pops only if Flutter answers "fail". With any other left fragment, it may
        // consume the back press itself, otherwise one level is popped. All paths return true.
        Fragment fragment = getLeftFragment();
        if (fragment instanceof HomeMainFragmentChildFragment) {
            Map<String, Object> map = new HashMap<>();
            HomeMainFragmentChildFragment childFragment = (HomeMainFragmentChildFragment) fragment;
            // The workbench tab sends its value only while the Flutter workbench is enabled; when
            // it is not, the checks continue down to the other tabs.
            if (MenuType.FLUTTER_WORKBENCH.getStaticKey().equals(childFragment.getCurrentFragmentTag()) && UserPrefs.isWorkbenchFlutterEnabled()) {
                map.put("page", "workbench_double");
            } else if ((MenuType.FLUTTER_COLLEAGUE.getStaticKey().equals(childFragment.getCurrentFragmentTag()))) {
                map.put("page", "colleague_double");
            } else if (MenuType.FLUTTER_CALENDAR.getStaticKey().equals(childFragment.getCurrentFragmentTag())) {
                map.put("page", "calendar_double");
            } else if (MenuType.FLUTTER_MAIL.getStaticKey().equals(childFragment.getCurrentFragmentTag())) {
                map.put("page", "/mail_double");
            } else {
                TabMenuItem currentTabMenuItem = childFragment.currentTab;
                // A custom tab that does not use Flutter, or any other tab, pops natively.
                // finishAllAc is true only when no right fragment exists, so the back press then
                // leaves the screen.
                if (currentTabMenuItem == null || currentTabMenuItem.menuType != MenuType.CUSTOM || !FlutterSwitchConfig.INSTANCE.shouldUseFlutter(currentTabMenuItem.getAppId())) {
                    // 其他状态下，当右侧有fragment时，直接走默认返回逻辑，关闭右侧
                    popLeftOrRightFragment(null, getRightFragment() == null);
                    return true;
                }
                map.put("page", "web_double");
            }
            MethodChannel.Result result = null;
            // With callback false the event goes to Flutter with a null result, and the native
            // side never pops.
            if (callback) {
                // Only "fail" leads to a native pop. Any other success value, an error or
                // notImplemented means Flutter handled the back press.
                result = new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable @org.jetbrains.annotations.Nullable Object result) {
                        // 根据flutter 返回的response响应信息判断
                        if ("fail".equals(result)) {
                            popLeftOrRightFragment(null, false);
                        }
                    }

                    @Override
                    public void error(@NonNull @NotNull String errorCode, @Nullable @org.jetbrains.annotations.Nullable String errorMessage, @Nullable @org.jetbrains.annotations.Nullable Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                };
            }
            ChannelManager.getInstance().callDataMethod("backRightEvent", map, result);
        } else {
            // A left fragment that consumes the back press ends handling here; otherwise the
            // default pops the top right page or the right pane.
            if (fragment instanceof KDBaseFragment) {
                if (((KDBaseFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
            // 默认关闭右侧fragment
            popLeftOrRightFragment(null, false);
        }
        return true;
    }

    /**
     * ime状态改变后
     *
     * @param isVisible
     */
    protected void imeChange(boolean isVisible) {

    }

    /**
     * Subclasses that return false from autoInit call this themselves, after setting a content
     * view that has the same view ids.
     */
    protected void init() {
        initView();
        showScreenByFoldStatus();
    }

    protected void initiateWindowInsets() {
        View topView = findViewById(R.id.fold_main_layout);
        if (topView != null) {
            YZJLog.error("im-fold", "initiateWindowInsets");
            // Registered under key "fold". If another key attached the insets listener first, this
            // view is ignored and only the listener is added to the list.
            BaseFoldActivity.this.setOnApplyWindowInsetsListener("fold", topView, new IWindowInsetsListener() {
                @Override
                public void onKeyboardShown(int h) {
                    emiHeight = h;
                    // Values above 1 count as the keyboard being open; 0 or 1 count as closed.
                    if (h > 1) imeChange(true);
                    else imeChange(false);
                }
            });
        }
    }

    public boolean interceptBackDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean interceptDispatchKeyEventResult(KeyEvent event) {
        return false;
    }

    /**
     * Keyboard-driven resizing in fixAndroidBug5497 applies only while the right page is a
     * WebFragment or an AbsWebHomeFragment.
     */
    boolean isChangeView() {
        boolean isWebFragment = isWebFragment(getRightFragment());
        if (isWebFragment) {
            return true;
        }
        return false;
    }

    public boolean isLeftFragment(Fragment fragment) {
        if (fragment == null) return false;
        String tag = fragment.getTag();
        if (!TextUtils.isEmpty(tag) && tag.startsWith("left_")) {
            return true;
        }
        return false;
    }

    public boolean moveTaskToBack() {
        try {
            YZJLog.error("im-fold", "fragment count = " + getSupportFragmentManager().getBackStackEntryCount());
            // A back-stack entry, such as a stacked page from addFragment, is popped first and the
            // task is not moved.
            if (getSupportFragmentManager().popBackStackImmediate()) {
                return true;
            } else {
                YZJLog.error("im-fold", "moveTaskToBack");

                // When isFolded reports true and a right base fragment exists, closing it takes
                // priority over leaving.
                if (FoldUIConfigUtils.isFolded(this)) { // 是全面屏
                    if (getRightFragment() != null) {
                        YZJLog.error("im-fold", "showLeftFragmentAndHideRightFragment");
                        removeRightFragment();
                        return true;
                    } else {
                        YZJLog.error("im-fold", "right is null");
                    }
                }
                // Otherwise the whole task goes to the back. The activity is not finished, and any
                // exception reports false.
                return moveTaskToBack(true);
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A subclass that returns true owns the result, and nothing is forwarded.
        if (onActivityResultSelfHandler(requestCode, resultCode, data)) {
            return;
        }
        // The same result goes to both panes, so each fragment has to check that the request code
        // is its own.
        if (getLeftFragment() != null) getLeftFragment().onActivityResult(requestCode, resultCode, data);
        if (getRightFragment() != null) getRightFragment().onActivityResult(requestCode, resultCode, data);
        if (BreenoMeetChannelMethod.alertHelper != null) {
            BreenoMeetChannelMethod.alertHelper.onActivityResult(requestCode);
        }
    }

    /**
     * 当前Activity自己处理回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    protected boolean onActivityResultSelfHandler(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        return false;
    }

    @Override
    public void onBackPressed() {
        YZJLog.error("im-web", "onBackPressed");
        hideInputManager();
        if (rightFragmentActionBack()) {
            showRightEmptyView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YZJLog.error("im-fold", getClass().getSimpleName() + " onConfigurationChanged 屏幕折叠状态变更" + ", value = " + ResponsiveUIConfig.getDefault(this).getUiStatus().getValue());
        try {
            showScreenByFoldStatus();
            SignInTimeRangeManager.Companion.getInstance().smartRefreshDialog(false);
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After process recreation this path is logged; the view model is fetched here and again
        // below, and both calls return the same instance from the store.
        if (savedInstanceState != null) {
            YZJLog.error("im-fold", "重新初始化");
            baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
            savedInstanceState.remove("android:fragments");
        }
        baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        // Must be set before any tag is built; init below already looks fragments up through
        // getLeftTag and getRightTag.
        fragmentTag = getClass().getSimpleName();
        YZJLog.error("im-fold", "tag = " + fragmentTag);
        // callback has to run before init, because init finds the views in the layout that
        // callback inflates.
        if (autoInit()) {
            callback(null);
            init();
        }

        BaseFoldActivityViewModel model = new ViewModelProvider(this).get(BaseFoldActivityViewModel.class);
        // Each change in the fold status pops one level: the top stacked page, or the right pane,
        // or it leaves the screen as popLeftOrRightFragment decides.
        model.getFoldStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                popLeftOrRightFragment(null, false);
            }
        });

        model.getEventData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // 媒体选择结果延迟回传给onActivityResult
                if (o instanceof Bundle) {
                    Bundle bundle = (Bundle) o;
                    // Missing jumpType reads as "", so events without it fall out of the switch
                    // unhandled.
                    switch (bundle.getString("jumpType", "")) {
                        case "mediaChoose": {
                            String source = bundle.getString("EXTRA_MEDIA_FROM_WHERE", "");
                            // Results whose source is "chat" or "voice_assistant" are not replayed
                            // here.
                            if ("chat".equals(source) || "voice_assistant".equals(source)) {
                            } else {
                                // After 800ms the bundle is replayed through onActivityResult with
                                // request code 17 and RESULT_OK, so both panes receive the media
                                // result.
                                getWindow().getDecorView().postDelayed(() -> {
                                    onActivityResult(17, RESULT_OK, new Intent().putExtras(bundle));
                                }, 800);
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops every insets listener so later insets passes reach
        // none of them.
        removeIWindowInsetsListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are tracked first and then sent to the Flutter engine's plugins;
        // catching Throwable means a missing engine only logs.
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults, PermissionUtil.getQualifiedName(this));
        try {
            FlutterBoost.instance().getEngine().getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Throwable e) {
            YZJLog.error("BaseFoldActivity", "FlutterBoost onRequestPermissionsResult" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
    }

    /**
     * Both containers become MATCH_PARENT. The return value is params.width, so callers such as
     * getWidth get -1 here, not a dp width.
     */
    public double parentFullWidth() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clBottomView.getLayoutParams();
        params.width = -1;
        clBottomView.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) clTopView.getLayoutParams();
        params2.width = -1;
        clTopView.setLayoutParams(params2);
        return params.width;
    }

    /**
     * Each container gets half the display width in pixels, and the return value is half the width
     * in dp minus the 1dp term. With 2000px at density 2 that is 500dp less that term.
     */
    public double parentHalfWidth() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clBottomView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels / 2;
        clBottomView.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) clTopView.getLayoutParams();
        params2.width = getResources().getDisplayMetrics().widthPixels / 2;
        clTopView.setLayoutParams(params2);
        return getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density / 2.0F - DensityUtil.dip2px(this, 1.0F) / getResources().getDisplayMetrics().density;
    }

    /**
     * The bottom container takes padLeftWidth and the top container takes the rest. With 2560px
     * and padLeftWidth 800, top is 1760px; with -1 both fill the width.
     */
    public double parentPadWidth() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clBottomView.getLayoutParams();
        params.width = padLeftWidth;
        clBottomView.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) clTopView.getLayoutParams();
        if (padLeftWidth == -1) {
            params2.width = padLeftWidth;
        } else {
            params2.width = getResources().getDisplayMetrics().widthPixels - padLeftWidth;
        }
        clTopView.setLayoutParams(params2);
        // The return is in dp: 800px at density 2 gives 400 minus the 1dp term, and -1 falls back
        // to the full-width formula.
        if (padLeftWidth == -1) {
            return getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density - DensityUtil.dip2px(this, 1.0F) / getResources().getDisplayMetrics().density;
        } else {
            return padLeftWidth / getResources().getDisplayMetrics().density - DensityUtil.dip2px(this, 1.0F) / getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Keeps the bottom container full width and halves only the top one; nothing here calls it.
     */
    public void parentTopHalfWidth() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clBottomView.getLayoutParams();
        params.width = -1;
        clBottomView.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) clTopView.getLayoutParams();
        params2.width = getResources().getDisplayMetrics().widthPixels / 2;
        clTopView.setLayoutParams(params2);

    }

    /**
     * Like parentPadWidth for the top container, but the bottom one always fills, so the left pane
     * is not narrowed.
     */
    public void parentTopPadWidth() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clBottomView.getLayoutParams();
        params.width = -1;
        clBottomView.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) clTopView.getLayoutParams();
        if (padLeftWidth == -1) {
            params2.width = padLeftWidth;
        } else {
            params2.width = getResources().getDisplayMetrics().widthPixels - padLeftWidth;
        }
        clTopView.setLayoutParams(params2);
    }

    public void popAllFragmentTask() {
        if (parentLayout == null) {
            return;
        }
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // Each right fragment is removed in its own transaction. The prefix "right" has no
        // underscore, so every tag starting with those letters is removed. Back-stack entries are
        // not popped here.
        if (!list.isEmpty()) {

            YZJLog.error("im-fold", "popAllFragmentTask fragment count = " + list.size());
            for (Fragment temp : list) {
                String tag = temp.getTag();
                if (!TextUtils.isEmpty(tag) && tag.startsWith("right")) {
                    try {
                        YZJLog.error("im-fold", "popAllFragmentTask 移除右边fragment:" + tag);
                        getSupportFragmentManager().beginTransaction().remove(temp).commitAllowingStateLoss();
                    } catch (Exception e) {
                        YZJLog.error("im-fold", "popAllFragmentTask error:" + e.getMessage());
                    }
                }
            }
        }
        showRightEmptyView();
    }

    /**
     * @param tag         未使用
     * @param finishAllAc true时直接关闭Activity（首页则退到后台）
     * @return 是否删除成功，如果返回false，则没有删除fragment
     */
    public boolean popLeftOrRightFragment(String tag, boolean finishAllAc) {
        try {
            // finishAllAc leaves the screen: the home activity moves its task back, and any other
            // activity finishes.
            if (finishAllAc) {
                if (this instanceof FoldHomeMainActivity) {
                    moveTaskToBack(true);
                } else {
                    finish();
                }
                return true;
            } else {
                // With an empty back stack, the right base fragment is removed if present.
                // Otherwise the home activity returns false and stays, and others finish.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (getRightFragment() == null) { // 右侧fragment没有，去关闭activity
                        if (!(this instanceof FoldHomeMainActivity)) {
                            finish();
                            return true;
                        }
                        return false;
                    } else {
                        removeRightFragment();
                        return true;
                    }
                } else {
                    // popBackStack is asynchronous, so the top stacked page is still present right
                    // after this returns true.
                    getSupportFragmentManager().popBackStack();
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void removeRightFragment() {
        if (parentLayout == null) {
            return;
        }
        // Re-enables the drawer that addFragment turned off on folded devices.
        if (FoldUtils.getFoldStatus(this) == FoldUtils.FoldStatus.FOLD) {
            if (this instanceof FoldHomeMainActivity) { // 打开左侧滑动
                ((FoldHomeMainActivity) this).setDrawerEnable(true);
            }
        }
        // Runs before the right fragment lookup, so the panes are reset even when there is nothing
        // to remove.
        if (FoldUIConfigUtils.isFolded(this)) { // 全面屏
            showLeftFragmentAndHideRightFragment();
        }
        YZJLog.error("im-fold", "移除右边fragment");
        Fragment rightFragment = getRightFragment();

        if (rightFragment == null) {
            return;
        }
        // The left page is told it is visible again before the right one is removed.
        updateView(true, "removeRight");
        try {
            // The tag finds the bean that opened this page, so it closes with the same animation
            // pair; a tag with no bean uses the side-slide pair.
            FoldJumpBean foldJumpBean = baseViewModel.foldJumpMap.get(rightFragment.getTag());
            if (foldJumpBean != null && FoldJumpBean.FOLD_ANIM_BOTTOM_TO_TOP.equals(foldJumpBean.openPageAnim)) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_bottom_top_in, R.anim.anim_top_to_bottom_out, R.anim.anim_bottom_top_in, R.anim.anim_top_to_bottom_out).remove(rightFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_in_from_right, R.anim.activity_out_to_right, R.anim.activity_in_from_right, R.anim.activity_out_to_right).remove(rightFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        boolean isPortrait = FoldUIConfigUtils.isPortrait(this);
        boolean isMultiWindow = FoldUIConfigUtils.isInMultiWindow(this);

        if (AutoApplication.isPad(this)) { // 是平板
            // Portrait, non-split tablets give the left pane full width again, posted so it runs
            // after the removal; other tablet layouts and fold devices only recompute the widths.
            if (!isMultiWindow && isPortrait) { // 竖屏且非分屏
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateLeftWidth(-1);
                            // 展示左侧fragment
                            showLeftFragmentAndHideRightFragment();
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                // 固定左边宽度
                fixParentWidth(0);
            }
        } else if (FoldUIConfigUtils.isFoldDevice(this)) {
            // 固定左边宽度
            fixParentWidth(0);
        }
    }

    /**
     * 重置右侧fragment
     *
     * @param fragment
     * @param isShowImg
     * @param showText
     */
    public void resetRightFragment(Fragment fragment, boolean isShowImg, String showText) {
        // The fragment, isShowImg and showText arguments are only carried across the thread hop;
        // the work is to pop one level and show the placeholder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // close keyboard
            hideInputManager();
            popLeftOrRightFragment(null, false);
            showRightEmptyView();
        } else {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    resetRightFragment(fragment, isShowImg, showText);
                }
            });
        }
    }

    public void rightWebBackFragment(Fragment fragment, boolean isShowImg, String showText) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Fragment rightfragment = getRightFragment();
            // Unlike resetRightFragment, nothing happens when the right pane is already empty, so
            // no back level is popped by mistake.
            if (rightfragment == null) return;
            // close keyboard
            hideInputManager();
            popLeftOrRightFragment(null, false);
            showRightEmptyView();
        } else {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    rightWebBackFragment(fragment, isShowImg, showText);
                }
            });
        }
    }

    protected void setLeftVisible(int visible) {
        // Acts only on a real change, so calling it with the current visibility does not repeat
        // hideFragment.
        if (parentLayout.getVisibility() != visible) {
            parentLayout.setVisibility(visible);
            hideFragment(getLeftFragment(), visible == View.VISIBLE);
        }
    }

    /**
     * @param key 如果两个页面都绑定同一个key则只能以前执行的监听器为准
     */
    public void setOnApplyWindowInsetsListener(String key, View view, IWindowInsetsListener listener) {
        // Keys deduplicate listeners: with two registrations under one key, only the first
        // listener is kept.
        if (!this.key.contains(key)) {
            this.key.add(key);
            addIWindowInsetsListener(listener);
        }
        // Only the first call attaches to a view; later calls ignore their view argument, and
        // their listeners are driven by that first view's insets.
        if (isAddWindowInsetsListener) return;
        isAddWindowInsetsListener = true;
        // ViewCompat keeps one such listener per view, so this replaces any insets listener
        // already set on that view.
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 获取键盘的高度
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                int imeHeight = imeInsets.bottom;
                YZJLog.error("im-baseFold", "imeInsets height = " + imeHeight + ", top = " + imeInsets.top);

                Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int navigationHeight = navigationInsets.bottom;
                YZJLog.error("im-baseFold", "navigationBars height = " + navigationInsets.bottom + ", top = " + navigationInsets.top);
                try {
                    // The navigation bar height is taken off and negatives become 0: IME 900 with
                    // nav bar 120 gives 780, and IME 0 with nav bar 120 gives 0.
                    int h = imeHeight - navigationHeight;
                    if (list != null && list.size() > 0) {
                        for (IWindowInsetsListener listener : list) {
                            listener.onKeyboardShown(h > 0 ? h : 0);
                        }
                    }
                } catch (Exception e) {
                }
                return insets;
            }
        });
    }

    protected void setRightVisible(int visible) {
        // On a change the bottom spacer is reset to GONE and the placeholder follows the pane's
        // visibility.
        if (childLayout.getVisibility() != visible) {
            childLayout.setVisibility(visible);
            findViewById(R.id.fold_child_bottom_empty_layout).setVisibility(View.GONE);
            childEmptyLayout.setVisibility(visible);
            hideFragment(getRightFragment(), visible == View.VISIBLE);
        }
        boolean isPortrait = FoldUIConfigUtils.isPortrait(this);
        boolean isMultiWindow = FoldUIConfigUtils.isInMultiWindow(this);
        // The divider is hidden on portrait, non-split tablets, where one pane fills the width;
        // elsewhere it follows the right pane.
        if (AutoApplication.isPad(this) && !isMultiWindow && isPortrait) { // 平板
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(visible);
        }
        // 控制页面
        fixParentWidth(visible);
    }

    protected void showLeftFragmentAndHideRightFragment() {
        // The base version shows both panes; subclasses override it to actually hide one side.
        showRightEmptyView();

        controlReminder();
    }

    protected void showRightEmptyView() {
        setLeftVisible(View.VISIBLE);
        setRightVisible(View.VISIBLE);
        if (AutoApplication.isPad(this)) { // 如果是平板
            // Folded tablets show an empty placeholder, while NONE and UNFOLD show the image and
            // the "nodata_temporary" text.
            if (padStatus == PadStatus.FOLD) {
                controlChildEmptyLayout(false, null);
            } else {
                controlChildEmptyLayout(true, FlutterMultiLangModel.getFormattedText("nodata_temporary", null));
            }
        } else {
            // When isFolded is true the placeholder stays empty; otherwise it gets the image and
            // the localized "nodata_temporary" text.
            if (FoldUIConfigUtils.isFolded(this)) { // 全面屏
                controlChildEmptyLayout(false, null);
            } else {
                controlChildEmptyLayout(true, FlutterMultiLangModel.getFormattedText("nodata_temporary", null));
            }
        }
    }

    protected void showRightFragmentAndHideLeftFragment() {
        showRightEmptyView();
    }

    /**
     * Called from the fold-state observer in changeUI; subclasses can add work on top of the
     * re-layout.
     */
    protected void updateUI() {
        showScreenByFoldStatus();
    }

}
