/*
 * Static helpers that classify the device and activity for fold and tablet layouts and pass
 * home-screen calls on to whichever activity implements IHomeMain. Most of these forwarders check
 * instanceof IHomeMain and do nothing otherwise; the rest go through getHomeMainInter, which
 * substitutes the no-op IHomeMain.homeMain. getHomeActivity returns the foundation's top activity,
 * and the choice of home class and of which finishSelf to call depend on whether that device is a
 * fold phone. getAppService looks up the fold service through ARouter and falls back to an
 * implementation that does nothing.
 */
package com.melvenix.android.foldablescreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.router.fold.FoldService;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.AppPackageNameUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 获取App的一些管理类
 */
public class FoldUtils {
    /**
     * Layout states returned by getFoldStatus: the PAD_ values come only from tablet checks,
     * UNFOLD and FOLD only from fold-phone checks, and NORMAL from anything else.
     */
    public enum FoldStatus {
        NORMAL,          // 普通布局（一体机/手机）
        PAD_PORTRAIT,    // Pad 分屏模式中一半屏幕宽度(竖屏)
        PAD_LANDSCAPE,   // Pad 正常分屏/横屏
        UNFOLD,          // 折叠屏展开状态
        FOLD             // 折叠屏折叠状态
    }

    /**
     * Checks in order: an activity that is not a fold activity gives NORMAL, then the tablet rules
     * apply, then the fold-phone hinge state.
     */
    public static FoldStatus getFoldStatus(final Activity activity) {
        if (!isFoldActivity(activity)) return FoldStatus.NORMAL;

        if (AutoApplication.isPad(activity)) {
            final boolean portrait = FoldUIConfigUtils.isPortrait(activity);
            final boolean inMultiWindow = FoldUIConfigUtils.isInMultiWindow(activity);
            Configuration sourceConfig = activity.getResources().getConfiguration();
            int screenWidthDp = sourceConfig.screenWidthDp;
            // On a tablet in multi-window mode, a portrait window at least 680dp wide counts as
            // PAD_PORTRAIT and a narrower one as PAD_LANDSCAPE; for example, 700dp gives
            // PAD_PORTRAIT and 500dp gives PAD_LANDSCAPE. Every landscape window in multi-window
            // mode gives PAD_PORTRAIT. Outside multi-window mode the orientation maps directly.
            if (inMultiWindow) {
                if (portrait) {
                    if (screenWidthDp >= 680) {
                        return FoldStatus.PAD_PORTRAIT;
                    } else {
                        return FoldStatus.PAD_LANDSCAPE;
                    }
                } else {
                    return FoldStatus.PAD_PORTRAIT;
                }
            } else {
                if (portrait) {
                    return FoldStatus.PAD_PORTRAIT;
                } else {
                    return FoldStatus.PAD_LANDSCAPE;
                }
            }
        }

        // 判断折叠屏状态
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            if (FoldUIConfigUtils.isNotFolded(activity)) {
                return FoldStatus.UNFOLD;
            } else {
                return FoldStatus.FOLD;
            }
        } else {
            // A fold activity on a device that is neither a tablet nor a fold phone still reports
            // NORMAL.
            return FoldStatus.NORMAL;
        }
    }

    /**
     * Whether the activity is one of the fold (two-pane) pages.
     */
    public static boolean isFoldActivity(Activity activity) {
        return FoldUIConfigUtils.isFoldActivity(activity);
    }

    /**
     * Never returns null: any activity that does not implement IHomeMain, null included, gets the
     * shared no-op instance, whose queries return false, null or empty values.
     */
    public static IHomeMain getHomeMainInter(Activity activity) {
        if (activity instanceof IHomeMain) {
            return (IHomeMain) activity;
        } else {
            return IHomeMain.homeMain;
        }
    }

    /**
     * 获取首页类
     */
    public static Class getHomeClass() {
        // Falls back from the top activity to the current activity and then to the application
        // context. A context for which isLbs is true always gets the phone home class; otherwise
        // fold phones and tablets get FoldHomeMainActivity.
        Context context = getHomeActivity();
        if (context == null) {
            context = YzjFoundationEnv.getCurrentActivity();
        }
        if (context == null) {
            context = MelvenixApplication.getContext();
        }
        if (AppPackageNameUtils.isLbs(context)) {
            return HomeMainFragmentActivity.class;
        }
        boolean isPadOrFoldable = FoldUIConfigUtils.isFoldPhone(context) || PadAndFoldUtils.isPad(context);
        if (isPadOrFoldable) {
            return FoldHomeMainActivity.class;
        } else {
            return HomeMainFragmentActivity.class;
        }
    }

    /**
     * 获取首页类
     */
    public static Class getHomeClass(@NonNull Context context) {
        // Unlike the overload with no arguments, this checks only isFoldPhone and ignores both
        // tablets and isLbs, so a tablet that is not a fold phone gets HomeMainFragmentActivity.
        boolean isPadOrFoldable = FoldUIConfigUtils.isFoldPhone(context);
        if (isPadOrFoldable) {
            return FoldHomeMainActivity.class;
        } else {
            return HomeMainFragmentActivity.class;
        }
    }

    /**
     * Matches only these four activity classes and their subclasses.
     */
    public static boolean isChatContext(Context ctx) {
        return ctx instanceof ChatActivity
                || ctx instanceof FoldHomeMainActivity
                || ctx instanceof OtherFoldActivity
                || ctx instanceof SubjectRepliesActivity;
    }


    /**
     * 获取当前的指定的index实际的item对应的tag
     */
    public static TabMenuItem getMenuTypeInfo(Activity activity, int position) {
        // Returns null, rather than the no-op default's empty item, when the activity does not
        // implement IHomeMain.
        TabMenuItem data = null;
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            data = iHomeMain.getMenuTypeInfo(position);
        }
        return data;
    }

    /**
     * 是否有通信录Tab
     */
    public static boolean isHasContactTab(Activity activity) {
        return getHomeMainInter(activity).isHasContactTab();
    }

    /**
     * 是否持有分屏首页Activity
     *
     * @return true 持有
     */
    public static boolean isHoldHomeActivity(Activity context) {
        // Only FoldHomeMainActivity counts here, so the phone HomeMainFragmentActivity gives
        // false, unlike in isHomeActivity.
        if (context == null) return false;
        boolean isHoldHomeActivity = false;
        if (context instanceof FoldHomeMainActivity) {
            isHoldHomeActivity = true;
        }
        return isHoldHomeActivity;
    }

    /**
     * 是否是homeActivity及其子类
     */
    public static boolean isHomeActivity(Activity context) {
        if (context == null) return false;
        boolean isHomeActivity = false;
        if (context instanceof FoldHomeMainActivity || context instanceof HomeMainFragmentActivity) {
            isHomeActivity = true;
        }
        return isHomeActivity;
    }

    /**
     * 不结束首页Activity
     */
    public static void doNotFinishHomeActivity(Activity activity) {
        // Finishes any activity that is not a home activity; home activities of either kind stay
        // open.
        if (activity == null) return;
        if (!isHomeActivity(activity)) {
            activity.finish();
        }
    }

    public static Activity getHomeActivity() {
        // Returns the foundation's top activity, which need not be a home class, so callers check
        // its type before using it.
        return YzjFoundationEnv.getTopActivity();
    }

    /**
     * 结束首页
     */
    public static void finishSelf() {
        // Chooses which home class's static finishSelf to call from the device check on the top
        // activity.
        if (FoldUIConfigUtils.isFoldPhone(getHomeActivity())) {
            FoldHomeMainActivity.finishSelf();
        } else {
            HomeMainFragmentActivity.finishSelf();
        }
    }

    public static FoldService getAppService() {
        FoldService service = null;
        try {
            // If the ARouter lookup or the cast throws, the method returns an inert service whose
            // checks return false and whose actions do nothing. A null from navigation is returned
            // as null.
            service = (FoldService) ARouter.getInstance().build("APP_FOLD_SERVICE").navigation();
        } catch (Exception e) {
            service = new FoldService() {
                @Override
                public void init(Context context) {

                }

                @Override
                public boolean isAFoldActivity(@Nullable Activity activity) {
                    return false;
                }

                @Override
                public boolean isFoldPhone(@Nullable Activity activity) {
                    return false;
                }

                public boolean isUnFoldStatus(@Nullable Activity activity) {
                    return false;
                }

                public boolean popLeftOrRightFragment(@Nullable Activity activity, @Nullable String child, boolean isLeft) {
                    return false;
                }

                @Override
                public void finishActivity(@Nullable Activity activity) {

                }

                @Override
                public boolean startAFoldActivity(@androidx.annotation.Nullable Activity context, @androidx.annotation.Nullable Bundle bundle, @NonNull Class<?> currentActivityClass, boolean isPush) {
                    return false;
                }

                public void setFoldPhone(boolean status) {

                }

                public boolean isRightChatFragment() {
                    return false;
                }
            };
        }
        return service;
    }

    /**
     * 弹出左边或右边的fragment，始终返回false
     *
     * @param child 弹出的fragment的标记，用于区分要弹出的fragment
     */
    public static boolean popLeftOrRightFragment(Activity activity, String child, boolean isForward) {
        // Returns false on both branches, whatever the activity pops.
        if (activity instanceof BaseFoldActivity) {
            BaseFoldActivity baseFoldActivity = (BaseFoldActivity) activity;
            baseFoldActivity.popLeftOrRightFragment(child, isForward);
            return false;
        } else {
            return false;
        }
    }

    public static boolean popLeftOrRightFragment(Activity activity, String child) {
        return popLeftOrRightFragment(activity, child, false);
    }

    /**
     * 默认弹出右边的Fragment
     */
    public static boolean resetRightFragment(Activity activity, Fragment f, boolean isLeft, String tag) {
        // Ignores f, isLeft and tag: it only pops with a null child and isForward false, then
        // returns false.
        popLeftOrRightFragment(activity, null);
        return false;
    }

    /**
     * Returns null rather than an empty list when the activity does not implement IHomeMain, even
     * though the no-op default would return an empty list.
     */
    public static List<CommonAdList> getCommonAds(Activity activity) {
        List<CommonAdList> list = null;
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            list = iHomeMain.getCommonAds();
        }
        return list;
    }

    /**
     * 获取当前fragment的tag
     */
    public static String getCurrentFragmentTag(Activity activity) {
        String tag = "";
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            tag = iHomeMain.getCurrentFragmentTag();
        }
        return tag;
    }

    /**
     * May return null, because the no-op default returns null rather than a reference.
     */
    public static WeakReference<Fragment> getSelectedFragment(Activity activity) {
        return getHomeMainInter(activity).getSelectedFragment();
    }

    public static void changeEmailTab(Activity activity) {
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            iHomeMain.changeEmailTab();
        }
    }

    /**
     * The boolean that moveTaskToBack returns is dropped.
     */
    public static void moveTaskToBack(Activity activity) {
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            iHomeMain.moveTaskToBack();
        }
    }

    public static void openNavigationView(Activity activity) {
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            iHomeMain.openNavigationView();
        }
    }

    /**
     * 关闭抽屉布局
     */
    public static void closeNavigationView(Activity activity) {
        if (activity instanceof IHomeMain) {
            IHomeMain iHomeMain = (IHomeMain) activity;
            iHomeMain.closeNavigationView();
        }
    }

    /**
     * app tab 标签
     */
    public static String resolveCurrentTabTag(Context context) {
        // Looks up the tag in this order: the given home context, then the top activity if its tag
        // is non-empty, then the current activity whatever its tag. When the given context is an
        // IHomeMain activity, its tag is returned even if empty, without trying the others.
        if (context instanceof Activity && context instanceof IHomeMain) {
            Activity activity = (Activity) context;
            return getCurrentFragmentTag(activity);
        }
        Activity topActivity = YzjFoundationEnv.getTopActivity();
        if (topActivity instanceof IHomeMain) {
            final String tag = getCurrentFragmentTag(topActivity);
            if (!TextUtils.isEmpty(tag)) {
                return tag;
            }
        }
        Activity currentActivity = YzjFoundationEnv.getCurrentActivity();
        if (currentActivity instanceof IHomeMain) {
            final String tag = getCurrentFragmentTag(currentActivity);
            return tag;
        }
        return "";
    }
}
