/*
 * Lists all external-contact tags. A presenter loads them and reports back through
 * refreshTagsListView, showEmptyTagsView, startLoading and endLoading. onCreate must run initData
 * before initAdapter, which needs tagInfos and isSelectModel, and initViews before initAdapter and
 * initListener, which use the views. Tapping a row opens the tag detail screen with the selection
 * extras passed through; in select mode a confirm result from there is passed up and closes this
 * screen. Both add entries open SetExtFriendTags.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.adapter.ExtFriendTagsAdapter;
import com.galvonex.ui.contract.IShowExtFriendTagsPresenter;
import com.galvonex.ui.iview.IShowExtFriendTagsView;
import com.galvonex.ui.presenter.ShowExtFriendTagsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示所有外部联系人标签列表（界面）
 * 
 */
public class ShowExtFriendTagsActivity extends SwipeBackActivity implements
		IShowExtFriendTagsView {

	/**
	 * In select mode the header's add entry is hidden, resume does not reload, and Back returns a
	 * not-confirmed result.
	 */
	public  static final String INTENT_IS_SELECTMODEL = "intent_is_selectmodel";// 是否为选择界面
	/**
	 * Matched in onActivityResult to pass a confirm result from the detail screen up to the
	 * caller.
	 */
	public final int REQ_TO_EXTTAGSDETAIL = 1;// 跳转到外部标签详情的requesCode
	private IShowExtFriendTagsPresenter presenter;
	private boolean isSelectModel = false;// 判断是不是 选择外部联系人 界面传过来的
	/**
	 * This flag, bottomText and maxSelectCount are not used here; they are only forwarded to the
	 * detail screen.
	 */
	private boolean isShowBottomBtnSelectedEmpty = false;// 是否显示bottomBtn的“已选空”按钮
	private ListView tagsListView;
	private View headerView;// listview的header头
	private String bottomText;// 省略查看外部联系人的底部按钮文字
	private int maxSelectCount;// 查看外部联系人的最大可选择人数
	ExtFriendTagsAdapter adapter;
	/**
	 * The same instance is held by the adapter, so it is changed in place, never replaced.
	 */
	private List<ExtFriendTagInfo> tagInfos;

	private LinearLayout emptyTagsLayout;
	private LinearLayout addTagButton;
	private LinearLayout headerMainLayout;

	private void initViews() {
		emptyTagsLayout = (LinearLayout) findViewById(R.ViewId.ll_extfriend_tags_null_main);
		tagsListView = (ListView) findViewById(R.ViewId.lv_tags);
		addTagButton = (LinearLayout) findViewById(R.ViewId.tv_add_extfriend_tags);
	}
	
	private void initAdapter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.extfriend_tags_header, null);
		headerMainLayout = (LinearLayout) headerView
				.findViewById(R.ViewId.ll_header_main);
		// The header is added before setAdapter; older platform versions of ListView reject
		// headers added after an adapter is set.
		tagsListView.addHeaderView(headerView);
		adapter = new ExtFriendTagsAdapter(this, tagInfos);
		tagsListView.setAdapter(adapter);
		// 选择界面不显示添加标签的入口，其他的显示
		if (isSelectModel) {
			headerMainLayout.setVisibility(View.GONE);
		} else {
			headerMainLayout.setVisibility(View.VISIBLE);
		}
		// Stays hidden until the presenter reports data or a non-empty result.
		tagsListView.setVisibility(View.GONE);// 默认都把listview的可见性设置为GONE
	}

	/**
	 * 调整列表为空时的图片位置
	 */
	private void adjustEmptyTagsPadding() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			int screenH = display.getHeight();

			int h = screenH - Utils.dp2px(ShowExtFriendTagsActivity.this, 44f);
			int wMeasure = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int hMeasure = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			emptyTagsLayout.measure(wMeasure, hMeasure);
			// Integer math divides before multiplying: 600 px left gives 600/120 = 5 and a padding
			// of 160; 719 also gives 160. If the layout is taller than h, the padding is negative.
			int topPadding = (h - emptyTagsLayout.getMeasuredHeight()) / 120 * 32;
			emptyTagsLayout.setPadding(0, topPadding, 0, 0);// 调整到差不多的效果
			emptyTagsLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			emptyTagsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData() {
		// Created before initAdapter so the adapter and refreshTagsListView share this list.
		tagInfos = new ArrayList<ExtFriendTagInfo>();
		if(getIntent()!=null){
			isSelectModel = getIntent().getBooleanExtra(INTENT_IS_SELECTMODEL, false);
			isShowBottomBtnSelectedEmpty = getIntent().getBooleanExtra(
					"is_show_bottom_btn_selected_empty", false);
			bottomText = getIntent().getStringExtra(
					"intent_personcontact_bottom_text");
			// -1 when the caller gives no limit; it is passed on unchanged.
			maxSelectCount = getIntent().getIntExtra(
					"intent_maxselect_person_count", -1);
			// Falls back to a default button text when the caller gives none.
			if (TextUtils.isEmpty(bottomText)) {
				bottomText = AndroidUtils
						.getStringRes(R.string.personcontactselect_default_btnText);
			}
		}
	}

	private void initListener() {
		tagsListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (parent == headerView) {
							return;
						}
						if (tagInfos == null || tagInfos.size() <= 0) {
							return;
						}
						// Positions count header rows: with one header, position 1 maps to
						// tagInfos index 0, and the header itself gives -1 and returns.
						int actualPos =position - tagsListView.getHeaderViewsCount();
						if (actualPos < 0) {
							return;
						}
						ExtFriendTagInfo info = tagInfos.get(actualPos);// 获取选中标签
						if (info == null) {
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("intent_from_preview_taginfo", info);
						intent.putExtra("intent_set_extfriendtags_values", info.getTag());
						intent.putExtra("intent_is_select_model", isSelectModel);
						intent.putExtra("is_show_bottom_btn_selected_empty", isShowBottomBtnSelectedEmpty);
						intent.putExtra("intent_personcontact_bottom_text", bottomText);
						intent.putExtra("intent_maxselect_person_count", maxSelectCount);
						intent.setClass(ShowExtFriendTagsActivity.this, ExtfriendTagsDetailActivity.class);
						// Started for a result so a confirm from the detail screen can be passed
						// up.
						startActivityForResult(intent, REQ_TO_EXTTAGSDETAIL);
					}
				});

		addTagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShowExtFriendTagsActivity.this, SetExtFriendTags.class);
				startActivity(intent);
				TrackUtil.reportSimpleEvent("exfriend_tag_add");
			}
		});

		// The header entry opens the same screen as the add button and reports the same event.
		headerMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShowExtFriendTagsActivity.this, SetExtFriendTags.class);
				startActivity(intent);
				TrackUtil.reportSimpleEvent("exfriend_tag_add");
			}
		});

	}

	/**
	 * setView comes before loadTags so the presenter's callbacks have a view to reach.
	 */
	private void initPresenter() {
		presenter = new ShowExtFriendTagsPresenter(this);
		presenter.setView(this);
		presenter.loadTags();
	}

	@Override
	public void endLoading() {
		if (LoadingDialog.getInstance().isShowing()) {
			LoadingDialog.getInstance().dismissLoading();
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getResources().getString(R.string.extfriend_tags_title));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In select mode the caller gets RESULT_OK with intent_is_confirm_to_end false;
				// otherwise no result is set.
				if (isSelectModel) {
					Intent intent = new Intent();
					intent.putExtra("intent_is_confirm_to_end", false);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_TO_EXTTAGSDETAIL) {
			if (data != null && resultCode == Activity.RESULT_OK) {
				// Only a confirm result finishes this screen, passing the confirm up to its own
				// caller.
				if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
					Intent intent = new Intent();
					intent.putExtra("intent_is_confirm_to_end", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_extfriend_tags);
		initActionBar(this);
		initData();
		initViews();
		initAdapter();
		initListener();
		initPresenter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so outside select mode the tags are requested
		// twice on first display.
		if (presenter != null && !isSelectModel) {//在非选择模式下才去刷新标签列表
			presenter.loadTags();
		}
	}

	@Override
	public void refreshTagsListView(List<ExtFriendTagInfo> tagsList) {
		// A null list leaves the view unchanged; an empty list still shows the list view and
		// clears it.
		if (tagsList != null) {
			tagsListView.setVisibility(View.VISIBLE);
			if (tagInfos != null) {
				tagsListView.setVisibility(View.VISIBLE);
				tagInfos.clear();
				tagInfos.addAll(tagsList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showEmptyTagsView(boolean empty) {
		// Empty: the placeholder is padded and shown, and the list is hidden; otherwise the
		// reverse.
		if (empty) {
			adjustEmptyTagsPadding();// 调整边距
			tagsListView.setVisibility(View.GONE);
		} else {
			emptyTagsLayout.setVisibility(View.GONE);
			tagsListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startLoading() {
		// Dismissed by endLoading only if it is still showing.
		LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));
	}

}
