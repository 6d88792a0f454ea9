/*
 * Shows a cursor-backed list of apps for one category key, with a search box in mode 2 and a
 * banner header in mode 1. onCreate builds the permission model and the presenter. onCreateView
 * reads mode once to pick the key, create the AppCenterDataHelper and wire the list, so setMode or
 * setModeAndCategory must run before it. onActivityCreated starts loader 0, and outside mode 2 it
 * asks the presenter for page one. The presenter reports back through setAppCount, setFooterState
 * and setEmptyViewVisibility, while the loader's cursor fills the adapter. The portal field holds
 * the app chosen in onOpenClick until getOpenAppAuthSuccess passes it to DredgeAppActivity.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dailog.DialogBuilder;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class AppCenterFragment extends KDBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AppCenterCapacity.IAppCenterView, View.OnClickListener, AppPermissionModel.ICallback {

	private EditText searchEdit; //应用中心搜索输入框
	private ImageView searchClearView; // 搜索输入框后边的清空按钮
	private ListView listView;
	private AppCenterAdapter adapter;
	private LoadingFooter loadingFooter;
	private View noDataView; // 没有数据时 显示的视图
	private AppBannerContainer bannerContainer;
	private View dividerView;
	protected View searchBoxView;
	private TextView searchButton;
	private AppPermissionModel permissionModel;
	private PortalModel portal;

	private AppCategory category = null;

	private String categoryKey = null;

	AppCenterDataHelper dataHelper = null;

	private AppCenterCapacity.IAppCenterPresenter presenter;

	/**
	 * Page number passed to loadAppList; no shown code changes it, so that call always asks for
	 * page 1.
	 */
	private int pageIndex = 1;

	/**
	 * App count from setAppCount, 0 until the presenter reports one; onLoadFinished treats 0 as no
	 * known count.
	 */
	private int pageSize = 0;

	/**
	 * Picks key and layout in onCreateView: 0 recommended, 1 the category's id, 2 the search box,
	 * 3 opened apps.
	 */
	private int mode = 0;

	private void initSearchBox(View view) {
		searchBoxView = view.findViewById(R.ViewId.app_center_searchbox);
		// The search box is visible only in mode 2; the other views are still looked up and wired
		// in every mode.
		searchBoxView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		searchEdit = view.findViewById(R.ViewId.txtSearchedit);
		searchEdit.setHint(FlutterMultiLangModel.getFormattedText("app_center_2", null));
		searchButton = view.findViewById(R.ViewId.searchBtn);
		searchButton.setText(FlutterMultiLangModel.getFormattedText("btn_cancel", null));
		searchButton.setVisibility(View.VISIBLE);
		searchClearView = (ImageView) view.findViewById(R.ViewId.search_header_clear);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {


				// An empty box also hides the no-data view, so a "nothing found" state does not
				// stay on screen after the text is cleared.
				String content = searchEdit.getText().toString();
				if (content != null && content.length() > 0) {
					searchClearView.setVisibility(View.VISIBLE);
				} else {
					searchClearView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 设置软键盘的搜索按钮可以使用
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for the search action or an Enter key, which consumes the event;
				// any other action falls through to default handling.
				return actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
			}
		});

		// 清空编辑框 也就是对搜索编辑框的清空按钮添加一个点击事件
		searchClearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button closes the hosting activity rather than just clearing the
				// text.
				ActivityIntentTools.finishIfActivity(mActivity);
			}
		});
	}

	private void showDeleteDialog(final PortalModel data) {
		//弹出删除提示框
		new DialogBuilder()
				.setTitle(FlutterMultiLangModel.getFormattedArgs("enterprise_is_delete", null, data.getAppName()))
				.setMessage(String.format(FlutterMultiLangModel.getFormattedText("remove_app_warm", null)))
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.setPositiveText(FlutterMultiLangModel.getFormattedText("btn_cancel", null))
				.setNeutralText(FlutterMultiLangModel.getFormattedText("timeline_menu_delete", null))
				.setNeutralListener(new MyDialogBase.onBtnClickListener() {
					//点击中性的 处理事件
					@Override
					public void onBtnClick(View view) {
					    // A type 2 event on the bus hands the removal to whichever subscriber
					    // handles AppDredgeEvent; the loading dialog shown next is not dismissed
					    // in this class.
					    AppDredgeEvent dredgeEvent = new AppDredgeEvent();
					    dredgeEvent.setType(2);
						BusProvider.getBus().post(dredgeEvent);
						LoadingDialog.getInstance().showLoading(getActivity(), FlutterMultiLangModel.getFormattedText("app_center_1", null));
					}
				}).build(getActivity()).show();
	}

	// 初始化视图
	private void initViews(View v) {

		bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {

			@Override
			public void bindItemView(CommonAd data, ImageView iv,
										View btnClose) {
				ImageLoaderUtils.loadImageCrossFade(mActivity,
						data.pictureUrl, iv,
						R.drawable.appstore_img_bannerplaceholder);
				// The close button appears only for ads flagged as closable.
				btnClose.setVisibility(data.canClose ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void onItemRemoved(CommonAd data, int position) {
				// Only closeType 1 records the ad key in CommonAdPrefs; other close types just
				// drop the item from the container.
				if (1 == data.closeType) {
					CommonAdPrefs.putBoolean(data.key, true);
				}
			}

			@Override
			public void onItemClicked(CommonAd data) {
				TrackUtil.logReport("pinpaiClick");

				if (data == null)
					return;
				// Runs the ad's own handling first, then opens detailUrl with the ad title.
				LightAppJump.handleCommonAd(data);
				SchemeUtil.jumpWithItem(mActivity, data.detailUrl, null, null, data.title, null);
			}
		};


		initSearchBox(v);


		noDataView = v.findViewById(R.ViewId.app_center_nodata);

		listView = v.findViewById(R.ViewId.app_center_listview);

		// Search mode removes the list's top padding and keeps the other three sides.
		if (mode == 2) {
			int paddingTop = 0;
			listView.setPadding(listView.getPaddingLeft(), paddingTop,
					listView.getPaddingRight(), listView.getPaddingBottom());
		}

		loadingFooter = new LoadingFooter(mActivity, listView);

		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listView.addFooterView(loadingFooter.getView());

		// Only mode 1 gets the divider-and-banner header; it is added as not selectable, so
		// tapping it reaches no item listener.
		if (1 == mode) {
			View headerView = LayoutInflater.from(mActivity).inflate(
					R.layout.fag_common_app_header_diver, null);

			dividerView = headerView.findViewById(R.ViewId.tv_divider_line);
			bannerContainer.initView(headerView);

			listView.addHeaderView(headerView, null, false);
		}
		adapter = new AppCenterAdapter(mActivity, dataHelper, mode);
		adapter.setSelectable(mode == 2);

		listView.setAdapter(adapter);

		adapter.setListener(new AppCenterAdapter.IListener() {
			@Override
			public void onItemClick(int position, PortalModel model) {
				AppOperationsUtil.openApp(getActivity(), model);

			}

			@Override
			public void onAddClick(int position, PortalModel data) {
				showDeleteDialog(data);
			}

			@Override
			public void onOpenClick(int position, PortalModel data) {
				// portal is read by getOpenAppAuthSuccess; the loading dialog shown here is
				// dismissed by either auth callback.
				permissionModel.loadOpenAppAuth(data.getAppId());
				portal = data;
				LoadingDialog.getInstance().showLoading(getContext(), FlutterMultiLangModel.getFormattedText("app_center_1", null));
			}

			@Override
			public void onEditClick(int position, PortalModel data) {
				// The model is flagged deleted before addApp receives it, so addApp sees the flag.
				data.setDeleted(true);
				AccountUtil.getInstance().addApp(getContext(), data, dataHelper, new AccountUtil.AddAppListener() {

				});

			}

			@Override
			public void onRemoveClick(int position, PortalModel data) {
				// Apps without an id are ignored.
				if(StringUtils.isEmpty(data.getAppId())){
					return;
				}
				// Status 0, 2 and 3 add the app; status 1 opens it directly when access control
				// has an index URL, otherwise it goes to the authorization screen; other values do
				// nothing.
				switch (data.openStatus){
					case 0:
					case 2:
						AccountUtil.getInstance().addApp(getContext(), data, dataHelper, new AccountUtil.AddAppListener() {
							
						});
						break;
					case 3:
						AccountUtil.getInstance().addApp(getContext(), data, dataHelper, new AccountUtil.AddAppListener() {
							
						});
						break;

					case 1:
						if (data.accessControl && !TextUtils.isEmpty(data.accessControlIndexUrl)){
							LightAppJump.openLightApp(getActivity(), data);
						}else {
							// 跳转到授权页面
							Intent intent = new Intent();
							intent.putExtra("extra_app_portal", data);
							intent.putExtra("extra_app_category", "app_recommend");
							intent.setClass(getActivity(), DredgeAppActivity.class);
							startActivity(intent);
						}
						break;
				}

			}


		});
	}

	private void initListeners() {
		//给listView条目添加点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts header rows, so in mode 1 with one header a tap at position 1
                // maps to row 0.
                int row = position - listView.getHeaderViewsCount();
                PortalModel data = (PortalModel) adapter.getItem(row);
				if(data == null) return;

				// Logs whether the tapping user is an app manager before the detail screen opens.
				TrackUtil.reportKeyValue("app_detail_open", TeamPrefs.isAppManager() ? "应用管理员" : "普通用户");

				ActivityIntentTools.openAppDetailWithCategory(mActivity, data, categoryKey);
            }
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * 加载完游标 就会执行onload…方法 ， 再由adapter进行刷新
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.changeCursor(data);
		// The footer stays Idle only while a server count is known and the cursor holds fewer
		// rows: with a count of 30 and 20 rows it is Idle; with a count of 0 or 30 rows it is
		// TheEnd.
		loadingFooter.setState((pageSize > 0 && adapter.getCount() < pageSize) ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
		if (mode == 2) {
			// In search mode the empty view is hidden only while the box is blank; otherwise its
			// visibility is left to setEmptyViewVisibility.
			if (searchEdit.getText() != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
				noDataView.setVisibility(View.GONE);
			}
		} else {
			// In the other modes a null or empty cursor shows the no-data view.
			noDataView.setVisibility(data == null || data.getCount() <= 0 ? View.VISIBLE : View.GONE);
		}
	}

	// 加载器重置时 就清空游标
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so it stops reading one the loader is about to release.
		adapter.changeCursor(null);
	}


	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 设置类型和类别
	 *
	 * @param mode
	 * @param category
	 */
	public void setModeAndCategory(int mode, AppCategory category) {
		this.mode = mode;
		this.category = category;
	}

	@Override
	public void setOpenAppAuthSuccess(String scope) {

	}

	@Override
	public void setOpenAppAuthFail(int mode) {

	}

	@Override
	public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
		// Closes the loading dialog opened in onOpenClick.
		LoadingDialog.getInstance().dismissLoading();
		Intent intent = new Intent();
		intent.setClass(getActivity(), DredgeAppActivity.class);
		intent.putExtra("extra_app_portal", portal);
		intent.putExtra("extra_app_permission_detail", params);
		// Marks the launch as a scope change, alongside the auth details and the stored portal.
		intent.putExtra("extra_app_modify_scope", true);
		startActivity(intent);
	}

	@Override
	public void getOpenAppAuthFail() {
		LoadingDialog.getInstance().dismissLoading();
	}

	@Override
	public void openAppForUserSuccess() {

	}

	@Override
	public void openAppForUserFail() {

	}

	@Override
	public void addAppForUserSuccess() {

	}

	@Override
	public void addAppForUserFail() {

	}

	@Override
	public void onShowInParentActivity(Activity activity) {
		super.onShowInParentActivity(activity);
	}

	@Override
	public void onShowRepeat(Activity activity) {
		super.onShowRepeat(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerContainer.resumeBanner();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerContainer.stopBanner();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0; onCreateLoader ignores the id and always uses dataHelper, which
		// onCreateView has created by now.
		getLoaderManager().initLoader(0, null, this);
		// Search mode loads nothing until a keyword is searched.
		if (mode != 2) {
			presenter.loadAppList(category, pageIndex, categoryKey);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {


		return dataHelper.createLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fag_app_center, container, false);

		// Default key, kept in mode 1 without a category and for any mode above 3.
		categoryKey = "app_recommend";
		if (mode == 0) {
			categoryKey = "app_recommend";
		} else if (mode == 1) {
			if (category != null) {
				categoryKey = category.categoryId;
			}
		} else if (mode == 2) {
			categoryKey = "app_searchbox";
		} else if (mode == 3) {
			categoryKey = "app_opened";
		}
		// Both the loader and the adapter use this helper, so it must exist before initViews.
		dataHelper = new AppCenterDataHelper(mActivity, categoryKey);
		if(mode == 2) {
			// Search mode refreshes the app center data through this helper both here and again in
			// onDetach.
			AccountUtil.getInstance().refreshAppCenter(dataHelper);
		}


		initViews(view);

		initListeners();
		return view;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void setPresenter(BasePresenter presenter) {

	}

	@Override
	public void setFooterState(LoadingFooter.State state) {
		loadingFooter.setState(state);
	}

	/**
	 * The server's count of the category's apps.
	 */
	@Override
	public void setAppCount(int count) {
		// onLoadFinished compares this count with the cursor's rows to choose the footer state.
		pageSize = count;
	}

	/**
	 * The ads of the first page. The banner container takes no items, so they are not shown.
	 */
	@Override
	public void setDatas(List<CommonAd> ads) {
	}

	@Override
	public void setEmptyViewVisibility(int visibility) {
		noDataView.setVisibility(visibility);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionModel = new AppPermissionModel();
		permissionModel.addCallback(this);
		presenter = new AppCenterPresenter();
		// setPresenter ignores its argument, so the presenter built here is the one used.
		presenter.setView(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		permissionModel.removeCallback(this);
		// The callback is removed first, so the permission model no longer reaches this fragment
		// once it is destroyed.
		presenter.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(mode == 2) {
			AccountUtil.getInstance().refreshAppCenter(dataHelper);
		}
		// bannerContainer exists only once initViews has run, which is why it is checked here.
		if (bannerContainer != null)
			bannerContainer.pauseBanner();
	}
}
