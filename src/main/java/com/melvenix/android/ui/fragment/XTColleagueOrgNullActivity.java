/*
 * Tells the user the colleague organization directory is empty and offers a next step by role.
 * onCreate reads the role, caller name, tips text and scheme flag from the intent extras, then
 * finds the views, fills their text and attaches the button handler. Admins go straight to the
 * organization structure in edit mode, while others confirm a dialog that sends a message to the
 * administrator. When opened from a scheme, an extra close button returns to the home screen.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.ocrm.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 同事通讯录为空提示页
 *
 */
public class XTColleagueOrgNullActivity extends SwipeBackActivity {

	public static final String BUNDLE_ISADMIN = "IsAdmin";

	public static final String BUNDLE_PARENTID = "ParentOrgId";

	public static final String BUNDLE_ACTIVITY_NAME = "from_activity";

	public static final String BUNDLE_TIPS_CONTENT = "TipsContent";

	/**
	 * Request code that onActivityResult acts on once the result is OK.
	 */
	public static final int Req_Code_New_Dep = 0x00000065;

	private LinearLayout manageLayout;

	private LinearLayout includeLayout;

	private TextView personContentView;

	private TextView manageTitleView;

	private TextView manageTipsView;

	private TextView manageContentView;

	private Button manageSetButton;

	private boolean isAdmin;

	private String parentOrgId;

	private String tipsContent;

	private boolean fromScheme;

	private String fromActivity;

	/**
	 * Keeps this activity so the anonymous listeners can reach it through getHostActivity.
	 */
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleague_org_null_include_layout);
		activity = this;

		// The launching intent must carry extras, since the bundle is used without a null check; a
		// missing IsAdmin flag counts as admin.
		Bundle bundle = getIntent().getExtras();
		isAdmin = bundle.getBoolean(BUNDLE_ISADMIN, true);
		parentOrgId = bundle.getString(BUNDLE_PARENTID);
		fromActivity = bundle.getString(BUNDLE_ACTIVITY_NAME);
		tipsContent = bundle.getString(BUNDLE_TIPS_CONTENT);	
		fromScheme = bundle.getBoolean("intent_isform_scheme", false);

		tipsContent = bundle.getString(BUNDLE_TIPS_CONTENT);
		fromScheme = bundle.getBoolean("intent_isform_scheme", false);
		initActionBar(this);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void initFindViews() {
		personContentView = (TextView) findViewById(R.ViewId.tv_person_content);
		manageTitleView = (TextView) findViewById(R.ViewId.tv_manage_title);
		manageTipsView = (TextView) findViewById(R.ViewId.tv_manage_ts);
		manageContentView = (TextView) findViewById(R.ViewId.tv_manage_content);
		manageSetButton = (Button) findViewById(R.ViewId.btn_manage_set);
		manageLayout = (LinearLayout) findViewById(R.ViewId.ly_manage);
		includeLayout = (LinearLayout) findViewById(R.ViewId.ly_include);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		getTitleBar().setTopTitle(getString(R.string.org_root_title));
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
		getTitleBar().setRightBtnText(getString(R.string.contact_close));

		getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleBar().setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Reads fromScheme, so it reflects the intent only after onCreate has read the extras.
		if (fromScheme) {
			// 更改关闭按钮,点击后回到主页.
			getTitleBar().setBtnClose(View.VISIBLE);
			getTitleBar().getBtn_close().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 返回主页.
					returnToHomeMain();
				}

			});
		} else {
			// 隐藏关闭按钮
			getTitleBar().setBtnClose(View.GONE);
		}
	}

	/**
	 * Broadcasts a switch of the home navigation, opens the home activity and closes this page.
	 */
	private void returnToHomeMain() {
		//发广播切换导航
		sendBroadcast(new Intent("define_change_homemain_fragment"));
		//打开主页
		gotoHomeMainFragmentActivity(this);
		finish();
	}

	public void gotoHomeMainFragmentActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FoldUtils.getHomeClass());
		// CLEAR_TOP brings an existing home instance forward by removing the activities above it,
		// and NEW_TASK lets the start work from a non-Activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void initViewsValue() {
		includeLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
		// Admins get the add-organization title and button text, others the notify-the-admin
		// wording; non-blank tips text then replaces the title in both cases.
		if (isAdmin) {
			manageTitleView.setText(R.string.colleague_org_str_title);
			manageSetButton.setText(R.string.colleague_org_str_add);
		} else {
			manageTitleView.setText(R.string.colleague_org_str_person_content);
			manageSetButton.setText(R.string.colleague_org_str_btn_notice);
		}

		if (!StringUtils.isBlank(tipsContent)) {
			manageTitleView.setText(tipsContent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A caller from DepartmentSelectActivity simply gets this page closed; any other caller is
		// sent on to the organization structure in edit mode first.
		if (requestCode == XTColleagueOrgNullActivity.Req_Code_New_Dep) {
			if (DepartmentSelectActivity.class.getSimpleName().equals(fromActivity)) {
				finish();
			} else {
				Intent manageIntent = new Intent();
				manageIntent.putExtra("intent_is_editModel", true);
				manageIntent.setClass(activity, OrganStructureActivity.class);
				startActivity(manageIntent);
				finish();
			}

		}
	}

	public void initViewsEvent() {

		manageSetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Admins open the structure editor directly; other users confirm before a message
				// goes to the administrator.
				if (isAdmin) {// 管理员
					gotoOrgActivity();
				} else {
					DialogFactory.createNormalDialogWithTitle(getHostActivity(),
							getString(R.string.warm_tips_im),
							getString(R.string.contact_are_you_sure_to_send_msgtomanage_to_setnavorg),
							getString(R.string.cancel),
							null,
							getString(R.string.confirm),
							new MyDialogBase.onBtnClickListener() {
								@Override
								public void onBtnClick(View view) {
									AppOperationsUtil.sendAdminMessage(getHostActivity());
								}
							});
				}
			}
		});

	}

	/**
	 * Opens the organization structure with both edit flags and this page's name as the source,
	 * and closes this page so back does not return here.
	 */
	private void gotoOrgActivity() {
		Intent intent = new Intent();
		intent.putExtra("NavorgEditModle", true);
		intent.putExtra("intent_is_editModel", true);
		intent.setClass(this, OrganStructureActivity.class);
		intent.putExtra("fromwhere", "XTColleagueOrgNullActivity");
		startActivity(intent);
		finish();
	}

	private Activity getHostActivity() {
		return activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
