/*
 * Runs the settings screen as an activity. onCreate inflates the layout through data binding, then
 * initViews finds each row and decides which stay visible, initView syncs the push-dialog switch
 * and draws row dividers, and initEvent routes clicks to onClick. onClick opens other screens,
 * toggles the push-dialog preference or starts logout. The push-dialog flag in UserPrefs is shared
 * state written by both the switch and its row. A quit-broadcast receiver and a theme listener are
 * registered in onCreate and removed in onDestroy, while the event bus is registered only between
 * onResume and onPause.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.TestPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EfficiencySetActivity;
import com.melvenix.android.ui.activity.GeneralSettingActivity;
import com.melvenix.android.ui.activity.NewMsgNotifyActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.navigatorlib.NavigatorManager;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.activity.lightapp.AppPermissionSettingActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.theme.ThemeManager;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * 功能设置界面
 */

public class FeatureSettingFragment extends SwipeBackActivity
		implements
			View.OnClickListener,
			ThemeManager.OnThemeChangeListener {
    private View welcomeLayout;
	/**
	 * Rows bound by initViews; initEvent dereferences every one of them, so each id must exist in
	 * the feature_setting layout.
	 */
	private CommonListItem feedbackItem, accountItem, newMsgItem, generalSettingItem,
            pushDialogItem, aboutItem;
    private CommonListItem appPermissionItem, colorEggsItem,privacyItem;
    private TextView logoutButton;
    private CommonListItem efficiencyItem;//效率设置
	private CommonListItem exclusiveServiceItem;//专属服务
	private CommonListItem funEntryItem;
	private TextView whitePaperText;


	/**
	 * Must run after the layout is set and before initView and initEvent, which read the fields it
	 * fills and the visibility it decides.
	 */
	private void initViews() {
	    welcomeLayout = this.findViewById(R.id.layout_welcome);
		feedbackItem = (CommonListItem) findViewById(R.id.layout_feedback);
		accountItem = (CommonListItem) findViewById(R.id.layout_account);
		newMsgItem = (CommonListItem) findViewById(R.id.layout_newmsg);
		generalSettingItem = (CommonListItem) findViewById(R.id.layout_general_setting);
		aboutItem = (CommonListItem) findViewById(R.id.layout_about);
        colorEggsItem = findViewById(R.id.layout_color_eggs);
        pushDialogItem = (CommonListItem) findViewById(R.id.layout_show_pushdialog);
		appPermissionItem = (CommonListItem) findViewById(R.id.layout_app_permission_setting);
		privacyItem = findViewById(R.id.layout_privacy);
		logoutButton = (TextView) findViewById(R.id.logout);
		exclusiveServiceItem = findViewById(R.id.layout_exclusive_service);
		funEntryItem = findViewById(R.id.layout_fun_with_yzj);
		whitePaperText = findViewById(R.id.yzj_white_paper);

		// The check is a substring match on the config value, so a value such as "a,imSetting,b"
		// hides the privacy, new-message and app-permission rows.
		if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("imSetting")) {
		    privacyItem.setVisibility(View.GONE);
		    newMsgItem.setVisibility(View.GONE);
		    appPermissionItem.setVisibility(View.GONE);
        }
		// Runs after the check above, so the privacy row ends up hidden whatever the config holds.
		privacyItem.setVisibility(View.GONE);
        // The colour-eggs row shows only when the team preference turns it on and the run is not a
        // monkey test; onResume repeats this test so a change made on another screen shows on
        // return.
        if (TeamPrefs.isOpenColorEggsActivity() && !TestPrefs.isMonkeyTest()) {
            colorEggsItem.setVisibility(View.VISIBLE);
        } else {
            colorEggsItem.setVisibility(View.GONE);
        }
		// The indicator on the About row appears only while MelvenixConfiguration.envSwitched is
		// set.
		aboutItem.getSingleHolder().setIndicatorVisibility(MelvenixConfiguration.envSwitched ? View.VISIBLE : View.GONE);
		// Both rows are hidden at creation, and nothing in this class shows them again.
		exclusiveServiceItem.setVisibility(View.GONE);
		funEntryItem.setVisibility(View.GONE);
		// Looked up here rather than with the other rows; it must be bound before initEvent
		// attaches its listener.
		efficiencyItem = findViewById(R.id.layout_efficiency);
        if ("".equals(getPackageName()) || "".equals(getPackageName())) {
            efficiencyItem.setVisibility(View.GONE);
        }else {
                efficiencyItem.setVisibility(View.VISIBLE);
        }
	}

	// Every list item except the first visible one of each group gets a top divider
	private void updateItemGroupDividers() {
		ViewGroup settingItemGroup = (ViewGroup) findViewById(R.id.setting_itemgroup);
		// Returns without change when the layout has no item group.
		if(settingItemGroup == null) {
			return;
		}
		// The flag resets at each child that is not a CommonListItem, which marks a group
		// boundary. For children [A gone, B, C, separator, D]: A gets a divider while invisible, B
		// is the first visible and gets none, C gets one, the separator resets the flag, and D
		// gets none.
		boolean isFirst = true;
		for (int i = 0; i < settingItemGroup.getChildCount(); i++) {
			View child = settingItemGroup.getChildAt(i);
			if (child instanceof CommonListItem) {
				if (isFirst && child.getVisibility() == View.VISIBLE) {
					isFirst = false;
				} else {
					CommonListItem item = (CommonListItem) child;
					if (item.getSingleHolder() != null) {
						// Dividers are only switched on, never off, so the result depends on
						// initViews having fixed visibility first.
						item.getSingleHolder().setTopDividerVisible(true);
					}
				}
			} else {
				isFirst = true;
			}
		}
	}

    /**
     * The switch follows the argument, but the tracking event reads the stored preference, so
     * callers write UserPrefs first to keep the two in step.
     */
    private void updatePushDialogState(boolean open) {
	    pushDialogItem.getSingleHolder().setSwitchChecked(open);
		if (UserPrefs.isShowPushDialog()) {
		    TrackUtil.reportKeyValue("settings_show_pushdialog", "开启状态");
        } else {
		    TrackUtil.reportKeyValue("settings_show_pushdialog", "关闭状态");
        }
    }

	private void initEvent() {
	    welcomeLayout.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
        colorEggsItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
        // The switch's own click and the row's click both go to onClick, while the checked-change
        // listener below persists the switch state.
        pushDialogItem.getSingleHolder().setOnSwitchClickListener(this);
        pushDialogItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        newMsgItem.setOnClickListener(this);
        generalSettingItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        efficiencyItem.setOnClickListener(this);
        appPermissionItem.setOnClickListener(this);
		exclusiveServiceItem.setOnClickListener(this);
		funEntryItem.setOnClickListener(this);
        whitePaperText.setOnClickListener(this);

		pushDialogItem.getSingleHolder().setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persisted before updatePushDialogState so its tracking event reports the new
                // value.
                UserPrefs.setShowPushDialog(isChecked);
                updatePushDialogState(isChecked);
            }
        });
	}

    private void initView() {
	    // Shows the stored preference at start; needs pushDialogItem bound by initViews.
	    pushDialogItem.getSingleHolder().setSwitchChecked(UserPrefs.isShowPushDialog());
		this.updateItemGroupDividers();
	}

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("setting_title", null));
		// INVISIBLE hides the right button but keeps its space in the title bar.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
	public void onClick(View v) {
	    switch (v.getId()) {
            case R.id.layout_welcome:
                FlutterLoginActivity.Companion.start(this,false,"");
                break;
            case R.id.layout_show_pushdialog:
                // A row tap flips the stored flag and then moves the switch to match; for example,
                // stored true becomes false and the switch turns off.
                boolean isChecked = UserPrefs.isShowPushDialog();
                UserPrefs.setShowPushDialog(!isChecked);
                updatePushDialogState(!isChecked);
                break;
            case R.id.layout_feedback:
                LightAppUIHelper.startServiceWeb(this);
                TrackUtil.reportSimpleEvent("feedback_open");
                break;
            case R.id.layout_about:
                {
                    Intent intent = new Intent();
                    intent.setClass(this, AboutActivity.class);
                    startActivity(intent);
                }
                TrackUtil.reportSimpleEvent("settings_about_open");
                break;
            case R.id.layout_newmsg:
                TrackUtil.reportSimpleEvent("settings_msg_inform");
                ActivityIntentTools.startActivitySimple(this, NewMsgNotifyActivity.class);
                break;
            case R.id.layout_general_setting:
                ActivityIntentTools.startActivitySimple(this, GeneralSettingActivity.class);
                break;
            case R.id.layout_efficiency:
                ActivityIntentTools.startActivitySimple(this, EfficiencySetActivity.class);
                break;
            case R.id.logout:
                // The logout event is reported right after logoutWithDialog returns.
                RegisterFlowUtil.getInstance().logoutWithDialog(this);
                TrackUtil.reportSimpleEvent("settings_logout_ok");
                break;
            case R.id.layout_color_eggs:
                ActivityIntentTools.startActivitySimple(this, ColorEggsActivity.class);
                break;
            case R.id.layout_app_permission_setting:
                ActivityIntentTools.startActivitySimple(this, AppPermissionSettingActivity.class);
                break;
			case R.id.layout_exclusive_service:
				LightAppUIHelper.startWebByAppId(this,"10151");
				break;
			case R.id.yzj_white_paper:
				LightAppUIHelper.startWebByUrlAndTitle(this,"https://download.example/home/download/security-white-paper.pdf",
						getString(R.string.about_yzj_security_white_paper));
			default:break;

        }
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be in place before initActionBar and the view lookups in initViews.
		DataBindingUtil.setContentView(this, R.layout.feature_setting);
		initActionBar(this);
		this.fullMyStatusBar();
		initViews();
		initView();
		initEvent();
        IntentFilter filter = new IntentFilter();
        // Registered as not exported, so other apps cannot deliver this action to quitReceiver.
        filter.addAction("com.dornemex.weibo.quit_succeed");
        registerReceiver(
                quitReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED);
        // Paired with removeListener in onDestroy; each theme change reaches onThemeChanged.
        ThemeManager.addListener(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (quitReceiver != null) {
            // Undoes the registration made in onCreate.
            unregisterReceiver(quitReceiver);
        }
		ThemeManager.removeListener(this);
	}

	/**
	 * Closes this screen on the quit broadcast; the isFinishing check skips finish when the screen
	 * is already closing.
	 */
	private BroadcastReceiver quitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dornemex.weibo.quit_succeed")) {
                if (!isFinishing()) {
                    finish();
                }
			}
		}
	};
	
	@Override
	protected void onPause() {
		// Matches the register call in onResume, so bus events reach this screen only while it is
		// in the foreground.
		BusProvider.unregister(this);
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		// The colour-eggs row is re-evaluated on each resume, since the preference can change
		// while another screen is open.
		BusProvider.register(this);
		if (TeamPrefs.isOpenColorEggsActivity() && !TestPrefs.isMonkeyTest()) {
            colorEggsItem.setVisibility(View.VISIBLE);
        } else {
            colorEggsItem.setVisibility(View.GONE);
        }
		super.onResume();
        NavigatorManager.getInstance().init(MelvenixApplication.getContext());
		NavigatorManager.getInstance().refresh();
	}

    @Override
    public void onThemeChanged() {
        // Rebuilds the activity so the whole layout is inflated again under the new theme.
        recreate();
    }
}
