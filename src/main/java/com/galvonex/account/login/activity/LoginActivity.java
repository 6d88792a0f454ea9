/*
 * Hosts the login screens as fragments in one container and switches between them by a tag that is
 * the simple class name of the requested screen. onCreate reads that name from EXTRA_SHOW_FAGMENT,
 * defaulting to the phone screen, and shows it without animation. showFragment2 reuses the
 * fragment getFragment returns for the tag or creates one, and changeFragment hides the old one
 * and shows or adds the new one in a single transaction. currentFragment and currentFragmentTag
 * are shared state read by onActivityResult, onWindowFocusChanged and onBackPressed. A broadcast
 * receiver closes the activity on login or bind success, and a multi-tap target opens a dialog
 * that switches the server environment.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.LoginBaseFragment;
import com.galvonex.account.login.fragment.OppoJobLoginFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.WmsLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.common.util.BarUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.AppPackageNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录主页面
 */
public class LoginActivity extends KDBaseFragmentActivity {

    /**
     * Tag of the screen last requested. Fragments are added under this tag, and showFragment2 uses
     * it to find the fragment to hide.
     */
    private String currentFragmentTag;
    /**
     * Screen that receives the forwarded onActivityResult and window-focus calls. It is null when
     * a tag matched no fragment.
     */
    private LoginBaseFragment currentFragment;
    /**
     * EXTRA_SHOW_FAGMENT value: PhoneLoginFragment, EmailLoginFragment,
     * XTLoginFragment, CirrusCloudLoginFragment
     */
    public static final String EXTRA_SHOW_FAGMENT = "extra_show_fagment";
    /**
     * Created on the first showMenuDialog call and reused after that.
     */
    private DialogBottom menuDialog = null;
    /**
     * The tap target is added in onStart only when this is true, so setIsShowServerMenu must be
     * called before onStart to have effect.
     */
    private boolean showServerMenu = false;

    /**
     * Set when the XT tag creates its fragment. Back then returns to that screen instead of
     * closing. onDestroy clears it.
     */
    private boolean returnToXtLogin = false;
    /**
     * Assigned to this in onCreate, so it is null until then. Views, dialogs and the receiver's
     * finishing check all read it.
     */
    private Activity hostActivity;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dornemex.xt.login_succeed")
                    || action.equals("com.dornemex.xt.bind_succeed")
                    || action.equals("light_app_share")) {
                // Finishes only if the host is not already finishing, so a second success
                // broadcast does not call finish again.
                if (!getHostActivity(LoginActivity.this).isFinishing())
                    finish();
            } else if (action.equals("SMS_SENT_OUT")) {
                getResultCode();
            }
        }

    };


    /**
     * 切换或者显示 fragment
     */
    public void changeOrNewFragment(String targetFragment) {
        // Passes isReLogin false, so the new screen slides in from the right.
        showFragment2(targetFragment, false, false);
    }


    /**
     * The flag is passed as isReLogin. True selects the left-to-right slide that onBackPressed
     * uses when returning to the XT screen.
     */
    public void changeOrNewFragment(String targetFragment, boolean b) {
        showFragment2(targetFragment, b, false);
    }

    /**
     * Adds an invisible 70 by 70 pixel tap target just below the status bar. It is skipped when
     * the menu flag is off or AppPackageNameUtils reports disabled.
     */
    private void addServerMenuButton() {
        if (!showServerMenu || AppPackageNameUtils.isDisabled())
            return;
        int statusBarHeight = UIutils.getStatusBarHeight(this);
        TextView tv = new TextView(hostActivity);
        tv.setId(R.id.login_menu_textview);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(70, 70);
        params.topMargin = statusBarHeight + 10;
        params.rightMargin = 10;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        tv.setBackgroundResource(0);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In the release flavor the target is still added, but taps do nothing.
                if (ProductFlavors.isRelease()) {
                    return;
                }
                // The dialog opens only when DeviceTool.isMultiClick reports a match for a count
                // of 5 and a window of 1000.
                if (DeviceTool.isMultiClick(v, 5, 1000)) {
                    showMenuDialog();
                }
            }
        });
        addContentView(tv, params);
    }


    /**
     * Null tags are ignored. In the WMS package every new fragment is WmsLoginFragment, whatever
     * the tag. The XT and phone tags both create OppoJobLoginFragment, but it is still added under
     * the requested tag. For example, "XTLoginFragment" adds an OppoJobLoginFragment tagged
     * "XTLoginFragment" and sets returnToXtLogin. An unknown tag leaves the target null, so the
     * old screen is hidden and nothing is shown.
     */
    private void showFragment2(String fragment, boolean isReLogin, boolean isNoAnim) {
        if (fragment == null) {
            return;
        }
        // The lookup runs before currentFragmentTag is overwritten below, so it finds the screen
        // being left.
        final KDBaseFragment oldFragment = (KDBaseFragment) getFragment(currentFragmentTag);
        KDBaseFragment targetFragment = (KDBaseFragment) getFragment(fragment);
        //存在就不新建Fragment
        if (oldFragment != null && oldFragment == targetFragment)
            return;
        // A new fragment is built only when none is registered under the tag yet, so revisiting a
        // screen keeps its state.
        if (targetFragment == null) {
            if (AppPackageNameUtils.isWmsEither(this))
                targetFragment = new WmsLoginFragment();
            else if (fragment.equals(XTLoginFragment.class.getSimpleName())) {
                targetFragment = new OppoJobLoginFragment();
                returnToXtLogin = true;
            } else if (fragment.equals(PhoneLoginFragment.class.getSimpleName())) {
                targetFragment = new OppoJobLoginFragment();
            } else if (fragment.equals(EmailLoginFragment.class.getSimpleName()))
                targetFragment = new EmailLoginFragment();
            else if (fragment.equals(CirrusCloudLoginFragment.class.getSimpleName()))
                targetFragment = new CirrusCloudLoginFragment();
            else if (fragment.equals(OppoJobLoginFragment.class.getSimpleName()))
                targetFragment = new OppoJobLoginFragment();
        }
        // Throws ClassCastException if a fragment found under the tag is not a LoginBaseFragment.
        currentFragment = (LoginBaseFragment) targetFragment;
        // 切换fragment
        currentFragmentTag = fragment;
        changeFragment(R.id.fragment_container, oldFragment, targetFragment,
                fragment, isReLogin, isNoAnim);
    }


    /**
     * Static accessor used by the anonymous listeners. It returns null before onCreate.
     */
    static Activity getHostActivity(LoginActivity activity) {
        return activity.hostActivity;
    }


    /**
     * Gives any view the same multi-tap trigger for the environment dialog. Unlike the tap target,
     * it has no release-flavor check.
     */
    public void addChangeEnvironment(View v) {
        if (v == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceTool.isMultiClick(v, 5, 1000)) {
                    showMenuDialog();
                }
            }
        });
    }


    /**
     * Does nothing when both fragments are the same instance, including when both are null.
     */
    public void changeFragment(int viewId, Fragment oldFragment,
                               Fragment targetFragment, String tag, boolean isReLogin, boolean isNoAnim) {
        if (oldFragment == targetFragment)
            return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // isNoAnim skips animation, which onCreate uses for the first screen. Otherwise isReLogin
        // picks the backward slide.
        if (!isNoAnim) {
            if (isReLogin) {
                fragmentTransaction.setCustomAnimations(R.anim.in_from_left,
                        R.anim.out_to_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        }
        // Hiding rather than removing keeps the old fragment added, so a later switch back takes
        // the show branch with its state intact.
        if (oldFragment != null && oldFragment.isAdded()) {
            fragmentTransaction.hide(oldFragment);
        }

        if (targetFragment != null) {
            if (targetFragment.isAdded()) {
                fragmentTransaction.show(targetFragment);
            } else {
                fragmentTransaction.add(viewId, targetFragment, tag);
            }
        }
        // Commits even after the activity state has been saved, accepting that the change may be
        // lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != currentFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backEntryCount = fm.getBackStackEntryCount();
        // Entries on the back stack are popped first. Only an empty stack reaches the XT return or
        // the default back behaviour.
        if (backEntryCount > 0) {
            fm.popBackStack();
        } else {
            // Example: opened on the XT tag, then switched to email. Back returns to the XT screen
            // with the left slide. A further back on the XT screen closes the activity.
            if (returnToXtLogin && !XTLoginFragment.class.getSimpleName().equals(currentFragmentTag)) {
                changeOrNewFragment(XTLoginFragment.class.getSimpleName(), true);
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Must be set before showFragment2 and before the receiver can fire, because both reach
        // hostActivity.
        hostActivity = this;
        setContentView(R.layout.atto_act_image_choose);
        BarUtils.setStatusBarLightMode(this, true);
        String fragment = getIntent().getStringExtra(EXTRA_SHOW_FAGMENT);
        if (TextUtils.isEmpty(fragment)) {
            fragment = PhoneLoginFragment.class.getSimpleName();
        }
        // Set before showFragment2, so on first display the old and target lookups use the same
        // tag. Both are null, and the screen is added.
        currentFragmentTag = fragment;
        showFragment2(currentFragmentTag, false, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        intentFilter.addAction("com.dornemex.xt.bind_succeed");
        // Only the login and bind success actions are registered, and not exported, so other apps
        // cannot trigger the finish.
        registerReceiver(loginReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        returnToXtLogin = false;
        // Pairs with the registration in onCreate. Unregistering an unregistered receiver throws.
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first.
        addServerMenuButton();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != currentFragment) {
            currentFragment.onWindowFocusChanged(hasFocus);
        }
    }

    public void setIsShowServerMenu(boolean isShowServerMenu) {
        this.showServerMenu = isShowServerMenu;
    }

    /**
     * Builds four labels and appends the "have_chosen" text to the one whose code matches
     * AppPrefs.getServerType(). The codes are 1, 4, 9 and 10, in label order. For example, server
     * type 4 marks the second, staging label.
     */
    public void showMenuDialog() {
        if (menuDialog == null) {
            menuDialog = new DialogBottom(hostActivity);
            menuDialog.setCanceledOnTouchOutside(true);
        }
        int serverType = AppPrefs.getServerType();
        final String devEnv = FlutterMultiLangModel.getFormattedText("dev_env", null) + (serverType == 1 ? FlutterMultiLangModel.getFormattedText("have_chosen", null) : "");
        final String stgEnv = FlutterMultiLangModel.getFormattedText("stg_env", null) + (serverType == 4 ? FlutterMultiLangModel.getFormattedText("have_chosen", null) : "");
        final String prdEnv = FlutterMultiLangModel.getFormattedText("prd_env", null) + (serverType == 9 ? FlutterMultiLangModel.getFormattedText("have_chosen", null) : "");
        final String uatEnv = FlutterMultiLangModel.getFormattedText("uat_env", null) + (serverType == 10 ? FlutterMultiLangModel.getFormattedText("have_chosen", null) : "");
        final List<String> items = new ArrayList<String>();
        items.add(devEnv);
        items.add(stgEnv);
        items.add(prdEnv);
        items.add(uatEnv);
        // The item list is rebuilt and re-bound on each call, so the chosen marker reflects the
        // current server type.
        menuDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {
            @Override
            public void onItemSelected(int position) {
                // The selected label is matched by string equality and then mapped back to the
                // same code used for the marker.
                String selectedItem = items.get(position);
                if (devEnv.equals(selectedItem)) {
                    MelvenixConfiguration.switchEnvironment(getHostActivity(LoginActivity.this), 1);
                    ToastUtils.showShortToastText(getHostActivity(LoginActivity.this), FlutterMultiLangModel.getFormattedText("change_to_dev_env", null));
                } else if (stgEnv.equals(selectedItem)) {
                    MelvenixConfiguration.switchEnvironment(getHostActivity(LoginActivity.this), 4);
                    ToastUtils.showShortToastText(getHostActivity(LoginActivity.this), FlutterMultiLangModel.getFormattedText("change_to_stg_env", null));
                } else if (prdEnv.equals(selectedItem)) {
                    MelvenixConfiguration.switchEnvironment(getHostActivity(LoginActivity.this), 9);
                    ToastUtils.showShortToastText(getHostActivity(LoginActivity.this), FlutterMultiLangModel.getFormattedText("checkout_normal_env", null));
                } else if (uatEnv.equals(selectedItem)) {
                    MelvenixConfiguration.switchEnvironment(getHostActivity(LoginActivity.this), 10);
                    ToastUtils.showShortToastText(getHostActivity(LoginActivity.this), FlutterMultiLangModel.getFormattedText("checkout_uat_env", null));
                }
                // Runs after whichever branch matched, so the foundation base URL is read from
                // openEndpoint only after switchEnvironment has been called.
                YzjFoundationEnv.setBaseUrl(MelvenixConfiguration.openEndpoint);
            }
        });
    }

}
