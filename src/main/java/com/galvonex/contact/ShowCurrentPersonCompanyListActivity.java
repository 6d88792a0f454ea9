/*
 * Lets the user choose one of the current person's companies and returns the choice to the caller.
 * onCreate reads the current company name from the intent and hands an empty list to the adapter
 * with that name preselected. It then queues GetActivePersonInfoRequest to fill the list. A tap
 * records the team and re-marks the adapter by company name; the title-bar save button returns the
 * recorded team under INTENT_RESULT_BACK_TEAMINFO with RESULT_OK and finishes.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.contact.adapters.CurrentPersonalCompanyListAdapter;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetActivePersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择当前公司信息
 */
public class ShowCurrentPersonCompanyListActivity extends SwipeBackActivity {

	/**
	 * Created in initData and given to the adapter; the request callback refills this same
	 * instance in place rather than replacing it.
	 */
	private List<PersonTeamInfo> teamInfoList;

	private ListView companyListView;

	private CurrentPersonalCompanyListAdapter companyAdapter;

	private Intent launchIntent;

	public static final String INTENT_FROM_CURRENT_COMPANYNAME = "intent_from_current_companyname";
	public static final String INTENT_RESULT_BACK_TEAMINFO = "intent_result_back_teaminfo";

	private String currentCompanyName = null;

	/**
	 * Null until a row is tapped, so saving without a tap still returns RESULT_OK with a null
	 * extra.
	 */
	private PersonTeamInfo selectedTeamInfo = null;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.contact_choose_company_list_title);
		mTitleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));

		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(INTENT_RESULT_BACK_TEAMINFO, selectedTeamInfo);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_show_personal_company_list);
		initActionBar(this);

		// initData must run first, because setupListView needs the list instance and the
		// preselected name it sets.
		initData();
		setupListView();
		loadCompanyList();

	}

	private void setupListView() {
		companyListView = (ListView) findViewById(R.id.lv_company_list);
		companyAdapter = new CurrentPersonalCompanyListAdapter(this, teamInfoList);
		companyAdapter.setSelectedCompanyName(currentCompanyName);
		companyListView.setAdapter(companyAdapter);
		companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used as the list index; the entry's company name becomes the
				// adapter's selection and the list is redrawn.
				if (teamInfoList != null && position >= 0) {
					PersonTeamInfo teamInfo = teamInfoList.get(position);
					if (teamInfo != null) {
						selectedTeamInfo = teamInfo;
						companyAdapter.setSelectedCompanyName(teamInfo.getCompanyName());
						companyAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void loadCompanyList() {
		GetActivePersonInfoRequest getActivePersonInfoRequest = new GetActivePersonInfoRequest(new Response.Listener<List<PersonTeamInfo>>() {
			@Override
			protected void onSuccess(List<PersonTeamInfo> pTeamInfoList) {
				// A null result keeps the current rows; otherwise the rows are replaced wholesale
				// and the adapter is notified.
				if (pTeamInfoList != null) {
					teamInfoList.clear();
					teamInfoList.addAll(pTeamInfoList);
					companyAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onFail(NetworkException exception) {
				// A failure shows the error message as a short toast and leaves the list as it
				// was.
				ToastUtils.showShortToastText(ShowCurrentPersonCompanyListActivity.this, exception.getErrorMessage());
			}
		});

		NetManager.getInstance().enqueue(getActivePersonInfoRequest);
	}

	private void initData() {
		teamInfoList = new ArrayList<PersonTeamInfo>();
		launchIntent = getIntent();
		if (launchIntent != null) {
			currentCompanyName = launchIntent.getStringExtra(INTENT_FROM_CURRENT_COMPANYNAME);
		}

	}

}
