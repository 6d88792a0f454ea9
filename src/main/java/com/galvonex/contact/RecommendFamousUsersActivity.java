/*
 * Shows up to three recommended people fetched from the server in fixed slots, and its next button
 * sends the user on to one of three screens before this screen closes itself. onCreate reads two
 * boolean extras, finds the views, then queues GetFamousExtUserRequest, whose success callback
 * fills the slots through bindPersonInfo. The next button opens a permission dialog. Its click
 * handler picks the destination from the extras: the colleague-fragment flag is checked first,
 * then the external-person flag, and otherwise enterprise creation opens. After starting the next
 * screen, the activity finishes itself through a delayed Handler post.
 */
package com.galvonex.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ImageUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.contact.ctutils.ContactPermissionChecker;
import com.galvonex.contact.request.GetFamousExtUserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * 好友推荐
 */
public class RecommendFamousUsersActivity extends SwipeBackActivity {

	/**
	 * Keys of the boolean extras read by initIntentData; when neither is set, every routing branch
	 * ends at enterprise creation.
	 */
	public static final String INTENT_FROM_XTCOLLEAGUEF_FRAGMENT = "intent_from_xtcolleaguef_fragment";
	public static final String INTENT_FROM_CONTACT_EXTPERSON = "intent_from_contact_extperson";
	private boolean fromXtColleagueFragment = false; //标识 是否来置于信桐录中的同事 Fragment
	private boolean fromContactExtPerson = false;

	private TextView nextButton;

	/**
	 * Reads both flags once in onCreate; without a launch intent they keep their false defaults.
	 */
	private void initIntentData() {
		if (getIntent() != null) {
			this.fromXtColleagueFragment = getIntent().getBooleanExtra(INTENT_FROM_XTCOLLEAGUEF_FRAGMENT, false);
			this.fromContactExtPerson = getIntent().getBooleanExtra(INTENT_FROM_CONTACT_EXTPERSON, false);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.contact_recommend_famous_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_recommend_famoususers);
		initActionBar(this);

		// Views must be bound before loadFamousUsers queues its request, since the success
		// callback writes into the fields initViews assigns.
		initIntentData();
		initViews();
		loadFamousUsers();
	}

	/**
	 * Runs ContactPermissionChecker and routes the same way whether permission is granted or
	 * rejected; on rejection the routing waits for a click on the dialog shown with the tip3 text.
	 */
	public void checkContactPermission(Context context) {
		new ContactPermissionChecker(context, new ContactPermissionChecker.PermissionChecker() {

			@Override
			public void onGranted() {
				// The colleague-fragment flag takes precedence, so with both flags true the
				// external-person branch is not reached.
				if (fromXtColleagueFragment) {
					Intent intent = new Intent();
					intent.putExtra("isEditModle", false);
					intent.putExtra("fromwhere", RecommendFamousUsersActivity.this.getResources().getString(R.string.outside_friends));
					intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
					RecommendFamousUsersActivity.this.startActivity(intent);
				} else if (fromContactExtPerson) {
					launchGardaVexContacts();
				} else {
					ActivityIntentTools.openCreateEnterprise(RecommendFamousUsersActivity.this, "", "IS_FROM_EMPTY_COMPANY");
				}
				// finish is posted 300 ms later on this thread's looper, so the next screen has
				// already been started when this one closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 300);
			}

			@Override
			public void onRejected() {
				PermissionUtil.showPermissionDialog(RecommendFamousUsersActivity.this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (fromXtColleagueFragment) {
							Intent intent = new Intent();
							intent.putExtra("isEditModle", false);
							intent.putExtra("fromwhere", RecommendFamousUsersActivity.this.getResources().getString(R.string.outside_friends));
							intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
							RecommendFamousUsersActivity.this.startActivity(intent);
						} else if (fromContactExtPerson) {
							launchGardaVexContacts();
						} else {
							ActivityIntentTools.openCreateEnterprise(RecommendFamousUsersActivity.this, "", "IS_FROM_EMPTY_COMPANY");
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 300);
					}
				}, RecommendFamousUsersActivity.this.getString(R.string.contact_recommend_famous_tip3));
			}

		}).checkPermission();
	}

	/**
	 * Handler for the next button: it shows the permission dialog directly and routes only once
	 * the user clicks it, and unlike checkContactPermission it waits 1000 ms before finishing.
	 */
	private void requestPermissionAndProceed() {
		PermissionUtil.showPermissionDialog(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (fromXtColleagueFragment) {
					Intent intent = new Intent();
					intent.putExtra("isEditModle", false);
					intent.putExtra("fromwhere", RecommendFamousUsersActivity.this.getResources().getString(R.string.outside_friends));
					intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
					RecommendFamousUsersActivity.this.startActivity(intent);
				} else if (fromContactExtPerson) {
					launchGardaVexContacts();
				} else {
					ActivityIntentTools.openCreateEnterprise(RecommendFamousUsersActivity.this, "", "IS_FROM_EMPTY_COMPANY");
				}
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
		}, getString(R.string.contact_recommend_famous_tip3));
	}

	/**
	 * 打开 云圈联系人
	 */
	private void launchGardaVexContacts() {

		Intent intent = new Intent();
		intent.setClass(this, GardaVexContactActivity.class);
		intent.putExtra("intent_from_extfriend_activity", true);
		intent.putExtra("intent_is_selected_model", false);
		startActivity(intent);
	}

	/**
	 * Three fixed slots: index i of the server list fills slot i+1, and a slot without data keeps
	 * its layout state.
	 */
	private ImageView famousPhoto1, famousPhoto2, famousPhoto3;
	private TextView famousName1, famousName2, famousName3;
	private TextView famousJobTitle1, famousJobTitle2, famousJobTitle3;
	private TextView famousCompany1, famousCompany2, famousCompany3;

	private void initViews() {

		famousPhoto1 = (ImageView) findViewById(R.id.iv_famous_photo1);
		famousPhoto2 = (ImageView) findViewById(R.id.iv_famous_photo2);
		famousPhoto3 = (ImageView) findViewById(R.id.iv_famous_photo3);

		famousName1 = (TextView) findViewById(R.id.tv_famous_name1);
		famousName2 = (TextView) findViewById(R.id.tv_famous_name2);
		famousName3 = (TextView) findViewById(R.id.tv_famous_name3);

		famousJobTitle1 = (TextView) findViewById(R.id.tv_famous_jobtitle1);
		famousJobTitle2 = (TextView) findViewById(R.id.tv_famous_jobtitle2);
		famousJobTitle3 = (TextView) findViewById(R.id.tv_famous_jobtitle3);

		famousCompany1 = (TextView) findViewById(R.id.tv_famous_company1);
		famousCompany2 = (TextView) findViewById(R.id.tv_famous_company2);
		famousCompany3 = (TextView) findViewById(R.id.tv_famous_company3);

		nextButton = (TextView) findViewById(R.id.tv_btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPermissionAndProceed();
			}
		});
	}

	/**
	 * Fills one slot from a person record; a null record leaves the slot untouched.
	 */
	private void bindPersonInfo(PersonInfo pInfo, ImageView avatarView, TextView nameView, TextView jobView, TextView companyView) {

		if (pInfo == null) {
			return;
		}

		// An empty photoUrl passes an empty string to the loader with common_img_people as the
		// placeholder; otherwise the URL goes through ImageUtils.getAvatarUrl first.
		ImageLoaderUtils.loadImageNoFade(this, (TextUtils.isEmpty(pInfo.photoUrl) ? "" : ImageUtils
				.getAvatarUrl(pInfo.photoUrl)), avatarView,
				R.drawable.common_img_people);

		if (TextUtils.isEmpty(pInfo.name)) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(pInfo.name);
		}

		// Job title and company hide their view when empty or when the server sent the literal
		// text "null", so jobTitle "null" gives GONE; the name is checked only for empty.
		if (TextUtils.isEmpty(pInfo.jobTitle) || pInfo.jobTitle.equals("null")) {
			jobView.setVisibility(View.GONE);
		} else {
			jobView.setVisibility(View.VISIBLE);
			jobView.setText(pInfo.jobTitle);
		}

		if (TextUtils.isEmpty(pInfo.company_name) || pInfo.company_name.equals("null")) {
			companyView.setVisibility(View.GONE);
		} else {
			companyView.setVisibility(View.VISIBLE);
			companyView.setText(pInfo.company_name);
		}
	}

	private void loadFamousUsers() {

		GetFamousExtUserRequest getFamousExtUserRequest = new GetFamousExtUserRequest(new Response.Listener<List<PersonInfo>>() {
			@Override
			protected void onSuccess(List<PersonInfo> pInfoList) {

				// Only the first three entries are shown. With five results, indices 3 and 4 match
				// none of the checks and are skipped; with two results, the third slot is left as
				// it was.
				if (pInfoList != null && pInfoList.size() > 0) {
					for (int i = 0; i < pInfoList.size(); i++) {
						PersonInfo pInfo = pInfoList.get(i);
						if (i == 0) {
							bindPersonInfo(pInfo, famousPhoto1, famousName1, famousJobTitle1, famousCompany1);
						}
						if (i == 1) {
							bindPersonInfo(pInfo, famousPhoto2, famousName2, famousJobTitle2, famousCompany2);
						}
						if (i == 2) {
							bindPersonInfo(pInfo, famousPhoto3, famousName3, famousJobTitle3, famousCompany3);
						}
					}
				}
			}

			// A failed request changes nothing on screen, so the slots keep what the layout gives
			// them.
			@Override
			protected void onFail(NetworkException exception) {
			}
		});

		NetManager.getInstance().enqueue(getFamousExtUserRequest);

	}

}
