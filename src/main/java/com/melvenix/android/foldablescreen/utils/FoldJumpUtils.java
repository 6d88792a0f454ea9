/*
 * Routes navigation on fold phones into two-pane pages and finds the chat and voice-assistant
 * fragments currently shown. startAFoldActivity first settles a FoldJumpBean's foldTag: an
 * explicit tag, a timestamp for left-pane jumps, or the calling BaseFoldActivity's tag read from
 * FoldLoadModel. It then picks one destination: the calling activity when the tags match, the fold
 * home activity in multi-window mode or for the home-main tag, or a newly started left-pane
 * activity. startFWeb fills the bean for a Flutter web page and then uses the same routing. The
 * lookup helpers try the top activity first, fall back to the application's current activity, and
 * log when they find nothing.
 */
package com.melvenix.android.foldablescreen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAppActivity;
import com.melvenix.android.flutter.activity.FoldFlutterWebActivity;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.foldablescreen.model.FoldLoadModel;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentChildFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.util.MultiWindowViewModelHelper;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.voiceassistant.fragment.AssistantContainerFragment;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment;
import com.galvonex.web.ui.WebParams;

import java.util.Map;

/**
 * 分屏App里面activity跳转的配置
 */
public class FoldJumpUtils {
    /**
     * A fold tag that sends a jump into the pane of the top home activity instead of starting a
     * new activity; startAFoldActivity checks for it once tag matching and multi-window routing
     * have not applied.
     */
    public final static String FOLD_HOME_MAIN_TAG = "homeMain";
    public final static String FOLD_MSG_ACTIVITY_TAG = "NewMsgActivity";

    /**
     * 判断当前对应的activity是不是BaseFoldActivity，并获取对应的Tag
     */
    public static String getActivityFoldTag(Activity activity) {
        // Stays null unless isAFoldActivity passes, which needs both a fold phone and a
        // BaseFoldActivity; the tag then comes from the FoldLoadModel attached to that activity.
        String fold_tag = null;
        if (isAFoldActivity(activity)) {
            FragmentActivity rightFragment = (FragmentActivity) activity;
            fold_tag = FoldLoadModel.getFoldLoadModel(rightFragment).foldTag;
        } else {
            fold_tag = null;
        }
        return fold_tag;
    }

    /**
     * 判断当前是否是分屏手机
     */
    public static boolean isFoldScreen() {
        // Tells only whether FoldHomeMainActivity.getSelfAct() currently returns an activity, not
        // what kind of device this is, so it is false on a fold phone when no such activity is
        // returned.
        FragmentActivity selfAct = FoldHomeMainActivity.getSelfAct();
        if (selfAct != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前页面是不是分屏页面
     */
    public static boolean isAFoldActivity(Activity activity) {
        // Both checks must pass: a BaseFoldActivity on a device that isFoldPhone rejects still
        // gives false.
        if (!FoldUIConfigUtils.isFoldPhone(activity)) {
            return false;
        }
        if (activity instanceof BaseFoldActivity) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 启动一个分屏的activity.实现自动添加fragment
     *
     * @param context              需要使用的上下文
     * @param currentActivityClass 当前想要到达的页面
     * @param tag                  foldTag 用于标记fragment真正显示的位置。
     * @return true 当前启动的页面是一个分屏页面
     * false 当前启动的页面不是一个分屏页面
     */
    public static boolean startAFoldActivity(Activity context, Bundle bundle, Class currentActivityClass, String tag) {
        // An empty tag falls back to the caller's own fold tag, which is null when the caller is
        // not a fold activity; the overload below then resolves it further.
        FoldJumpBean foldJumpBean = FoldJumpBean.createBean(currentActivityClass);
        String finalTag = TextUtils.isEmpty(tag) ? getActivityFoldTag(context) : tag;
        foldJumpBean.setFoldTag(finalTag);
        return startAFoldActivity(context, bundle, foldJumpBean);
    }

    /**
     * 启动一个分屏的Activity，并设置是否左屏
     *
     * @param context      上下文
     * @param bundle       携带的数据
     * @param foldJumpBean 携带的数据，携带主要数据，用来判断，当前的fragment会插在那边，以及是否覆盖过去,
     *                     如果这里的tag传的空，会自动生成或取当前分屏页面的tag
     */
    public static boolean startAFoldActivity(Activity context, Bundle bundle, FoldJumpBean foldJumpBean) {
        // Read up front because a missing tag is still allowed in multi-window mode, where every
        // jump is later handed to the fold home activity.
        boolean multiWindow = MultiWindowViewModelHelper.Companion.isMultiWindow(context);
        // False here tells the caller that no fold page was started.
        if (!FoldUIConfigUtils.isFoldPhone(context)) {
            return false;
        }
        if (foldJumpBean == null) {
            return false;
        }
        // Jumps made from the workbench all-apps Flutter page always open on the left pane.
        if (context instanceof FlutterWorkbenchAllAppActivity) {
            foldJumpBean.isLeft = true;
        }
        // A left-pane jump with no tag gets a fresh one from the current time in milliseconds (a
        // 13-digit number), so it opens as its own page. A right-pane jump instead takes the
        // calling BaseFoldActivity's tag, so its fragment lands beside that page.
        if (TextUtils.isEmpty(foldJumpBean.foldTag)) {
            if (foldJumpBean.isLeft) {
                foldJumpBean.foldTag = System.currentTimeMillis() + "";
            } else {
                if (context instanceof BaseFoldActivity) {
                    FragmentActivity rightFragment = (FragmentActivity) context;
                    foldJumpBean.foldTag = FoldLoadModel.getFoldLoadModel(rightFragment).foldTag;
                }
            }
            // With still no tag and no multi-window mode, there is no page to place the fragment
            // in, so nothing is started.
            if (TextUtils.isEmpty(foldJumpBean.foldTag) && !multiWindow) {
                return false;
            }
        }
        // Serialises the whole bean with fastjson for the debug log.
        YZJLog.debug("im-fold", "foldJumpBean = " + JSON.toJSON(foldJumpBean));
        // From here on, addFragment and OtherFoldActivity.start always receive a non-null bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (context instanceof BaseFoldActivity) {
            BaseFoldActivity baseFoldActivity = (BaseFoldActivity) context;
            FragmentActivity rightFragment = (FragmentActivity) context;
            String tag = FoldLoadModel.getFoldLoadModel(rightFragment).foldTag;
            // A tag that matches the caller wins over every other destination, multi-window mode
            // included.
            if (foldJumpBean.foldTag != null && foldJumpBean.foldTag.equals(tag)) {
                //foldTag与当前页面一致时，由当前页面直接添加fragment
                baseFoldActivity.addFragment(bundle, foldJumpBean);
                return true;
            }
        }
        // In multi-window mode every remaining jump, even one with an empty tag, goes to the fold
        // home activity. The result of getSelfAct is cast to BaseFoldActivity, so when it is not
        // null it must be one.
        if (multiWindow) {
            BaseFoldActivity selfAct = (BaseFoldActivity) FoldHomeMainActivity.getSelfAct();
            if (selfAct == null) {
                return false;
            }
            selfAct.addFragment(bundle, foldJumpBean);
            return true;
        }
        // The home-main tag targets the top activity from FoldUtils.getHomeActivity; if that is
        // not a BaseFoldActivity, the jump fails with false.
        if (FOLD_HOME_MAIN_TAG.equals(foldJumpBean.foldTag)) {
            Activity baseFoldActivity = FoldUtils.getHomeActivity();
            if (baseFoldActivity != null && baseFoldActivity instanceof BaseFoldActivity) {
                ((BaseFoldActivity) baseFoldActivity).addFragment(bundle, foldJumpBean);
                return true;
            } else {
                return false;
            }
        }
        // Right-pane jumps whose tag matched no page return false. Left-pane jumps start a new
        // activity: a FlutterBoost page when isFlutter is set, with an opaque route built from
        // flutterUrl and flutterParams, or otherwise OtherFoldActivity with the bean and bundle.
        if (foldJumpBean.isLeft) {
            if (foldJumpBean.isFlutter) {
                FlutterBoostRouteOptions routeOptions = new FlutterBoostRouteOptions.Builder()
                        .pageName(foldJumpBean.flutterUrl)
                        .arguments(foldJumpBean.flutterParams)
                        .opaque(true)
                        .build();
                FoldFlutterWebActivity.Companion.start(context, routeOptions);
            } else {
                OtherFoldActivity.start(context, foldJumpBean, bundle);
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * 查找语音助手排任务列表页，兼容 AI Home 嵌入布局。
     */
    public static VoiceAssistantTaskFragment getAssistantFragment() {
        // Searches the top activity first, then the application's current activity. An exception
        // from the cast or the lookup is logged and leaves the result null.
        VoiceAssistantTaskFragment targetFragment = findAssistantFragmentInActivity(FoldUtils.getHomeActivity());
        if (targetFragment != null) {
            return targetFragment;
        }
        try {
            Activity currentActivity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
            if (currentActivity != null) {
                targetFragment = findAssistantFragmentInActivity(currentActivity);
            }
        } catch (Exception e) {
            YZJLog.errorWithException("im-fold", e);
        }
        if (targetFragment == null) {
            YZJLog.error("im-fold", "assistantFragment is null");
        }
        return targetFragment;
    }

    /**
     * Searches in this order: an added task fragment found by AssistantUnreadSheetDialogFragment
     * in the support fragment manager; then, for a BaseFoldActivity, the AI voice assistant tab of
     * a HomeMainFragmentChildFragment left pane; otherwise that tab from a KDBaseFragmentActivity.
     * A BaseFoldActivity without such a left fragment stops at null and never reaches the
     * KDBaseFragmentActivity branch.
     */
    private static VoiceAssistantTaskFragment findAssistantFragmentInActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (activity instanceof FragmentActivity) {
            VoiceAssistantTaskFragment taskFragment = AssistantUnreadSheetDialogFragment.Companion
                    .findTaskFragment(((FragmentActivity) activity).getSupportFragmentManager());
            if (taskFragment != null && taskFragment.isAdded()) {
                return taskFragment;
            }
        }
        if (activity instanceof BaseFoldActivity) {
            Fragment leftFragment = ((BaseFoldActivity) activity).getLeftFragment();
            if (leftFragment instanceof HomeMainFragmentChildFragment) {
                return resolveVoiceAssistantHomeFragment(((HomeMainFragmentChildFragment) leftFragment)
                        .getFragment(MenuType.AI_VOICE_ASSISTANT.getStaticKey()));
            }
            return null;
        }
        if (activity instanceof KDBaseFragmentActivity) {
            return resolveVoiceAssistantHomeFragment(((KDBaseFragmentActivity) activity)
                    .getFragment(MenuType.AI_VOICE_ASSISTANT.getStaticKey()));
        }
        return null;
    }

    /**
     * 优先取首页或分屏页面本身，否则取当前Activity
     */
    private static Activity resolveHomeActivity(Context context) {
        // A context that is neither IHomeMain nor BaseFoldActivity, including one that is not an
        // activity at all, falls through to the foundation's current activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity instanceof IHomeMain || activity instanceof BaseFoldActivity) {
                return activity;
            }
        }
        return YzjFoundationEnv.getCurrentActivity();
    }

    /**
     * 查找语音助手会话页。
     * AI Home 下优先返回当前可见会话页。
     */
    private static VoiceAssistantTaskFragment resolveVoiceAssistantHomeFragment(Fragment fragment) {
        // For a container, the active session is used if it is added and not hidden. Otherwise the
        // first added, visible VoiceAssistantTaskFragment among its children is used, and failing
        // that the direct type check below.
        if (fragment instanceof AssistantContainerFragment) {
            VoiceAssistantTaskFragment activeFragment = ((AssistantContainerFragment) fragment)
                    .getActiveSessionFragment();
            if (activeFragment != null && activeFragment.isAdded() && !activeFragment.isHidden()) {
                return activeFragment;
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof VoiceAssistantTaskFragment && child.isAdded() && !child.isHidden()) {
                    return (VoiceAssistantTaskFragment) child;
                }
            }
        }
        if (fragment instanceof VoiceAssistantTaskFragment) {
            return (VoiceAssistantTaskFragment) fragment;
        }
        return null;
    }

    /**
     * Runs two passes. The first uses the given context: the FoldHomeMainActivity right pane,
     * ChatActivity's chat fragment, or OtherFoldActivity's right pane. If that does not give a
     * ChatFragment, the second pass repeats the search on the application's current activity. The
     * method logs and returns null when neither pass gives a ChatFragment.
     */
    public static ChatFragment getChatFragment(Context context) {
        ChatFragment chatFragment = null;
        Fragment rightFragment = null;
        if (context instanceof FoldHomeMainActivity) {
            FoldHomeMainActivity foldActivity = (FoldHomeMainActivity) context;
            try {
                rightFragment = foldActivity.getRightFragment();
                // An empty right pane falls back to whatever fragment fills fold_child_layout in
                // the fold home activity returned by getSelfAct.
                if ((rightFragment == null)) {
                    FragmentActivity activity = FoldHomeMainActivity.getSelfAct();
                    if (activity != null) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        rightFragment = fragmentManager.findFragmentById(R.id.fold_child_layout);
                    }
                }
            } catch (Exception e) {
                YZJLog.errorWithException("im-fold", e);
            }
        } else if (context instanceof ChatActivity) {
            rightFragment = ((ChatActivity) context).getChatFg();
        } else if (context instanceof OtherFoldActivity) {
            OtherFoldActivity otherFoldActivity = (OtherFoldActivity) context;
            rightFragment = otherFoldActivity.getRightFragment();
        }
        if (rightFragment instanceof ChatFragment) {
            chatFragment = (ChatFragment) rightFragment;
        }
        // If the current activity is neither a BaseFoldActivity nor a ChatActivity, rightFragment
        // keeps its first-pass value, which is already known not to be a ChatFragment, so the
        // result stays null.
        if (chatFragment == null) {
            try {
                MelvenixApplication application = (MelvenixApplication) MelvenixApplication.getContext();
                Activity activity = application.getCurrentActivity();
                if (activity instanceof BaseFoldActivity) {
                    BaseFoldActivity baseFoldActivity = (BaseFoldActivity) activity;
                    rightFragment = baseFoldActivity.getRightFragment();
                } else if (activity instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) activity;
                    rightFragment = chatActivity.getChatFg();
                }
                if (rightFragment instanceof ChatFragment) {
                    chatFragment = (ChatFragment) rightFragment;
                }
            } catch (Exception e) {
                YZJLog.errorWithException("im-fold", e);
            }
        }
        if (chatFragment == null) {
            YZJLog.error("im-fold", "chatFragment is null");
        }
        return chatFragment;
    }

    /**
     * 当前是否是聊天界面
     */
    public static boolean isCurIsChatFragment(Activity context) {
        // Compares the exact class, so a ChatFragment subclass in the right pane gives false here,
        // while getChatFragment's instanceof check would accept it.
        boolean curIsChatFragmentState = false;
        if (isAFoldActivity(context)) {
            BaseFoldActivity baseFoldActivity = (BaseFoldActivity) context;
            Fragment rightFragment = baseFoldActivity.getRightFragment();
            if (rightFragment != null) {
                final Class<? extends Fragment> aClass = rightFragment.getClass();
                if (ChatFragment.class == aClass) {
                    curIsChatFragmentState = true;
                }
            }
        }
        return curIsChatFragmentState;
    }

    /**
     * 加载web页面
     */
    public static boolean startFWeb(Activity context, FoldJumpBean foldJumpBean, Bundle bundle, WebParams webParams) {
        //定死是flutter的fragment
        foldJumpBean.cls = FlutterBoostFixedFragment.class;
        // foldJumpBean must be non-null here, unlike in startAFoldActivity. With isFlutter set, a
        // left-pane jump is launched through FoldFlutterWebActivity.
        foldJumpBean.setFlutter(true);
        // The route name depends on the pane: the left pane uses web_double and the right uses
        // tab_web_view, each followed by _appId when an app id is present. For example, app id 123
        // on the right pane gives tab_web_view_123.
        if (foldJumpBean.isLeft) {
            //ID 拼在后面
            if (webParams != null && !TextUtils.isEmpty(webParams.getAppId())) {
                foldJumpBean.setFlutterUrl("web_double" + "_" + webParams.getAppId());
            } else {
                foldJumpBean.setFlutterUrl("web_double");
            }
        } else {
            if (webParams != null && !TextUtils.isEmpty(webParams.getAppId())) {
                foldJumpBean.setFlutterUrl("tab_web_view" + "_" + webParams.getAppId());
            } else {
                foldJumpBean.setFlutterUrl("tab_web_view");
            }
        }
        // Status-bar transparency follows the skin setting; this step is skipped when
        // flutterParams is null.
        if (foldJumpBean.flutterParams != null) {
            foldJumpBean.flutterParams.put("isStatusBarTransparent", SkinUtil.isSkinSettingOn());
        }
        return startAFoldActivity(context, bundle, foldJumpBean);
    }
}
