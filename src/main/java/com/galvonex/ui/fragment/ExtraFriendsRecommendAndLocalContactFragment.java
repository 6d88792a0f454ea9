/*
 * Shows an external-partner recommendation header and a searchable list of local phone contacts,
 * and relays user actions to a presenter. onViewCreated builds the list, header, footer and
 * adapter, then creates and starts the presenter, and attaches listeners last. The presenter calls
 * back through the view interface: recommendations are copied into recommendList and rendered as
 * inflated rows inside the header, while contacts go into contactList, which backs the adapter.
 * Taps on rows and buttons, long presses and search text are sent to the presenter as list
 * positions, contacts or a trimmed keyword.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.RecommendContactAdapter;
import com.galvonex.ui.contract.IExtraFriendRecommendPresenter;
import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;
import com.galvonex.utils.ViewUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendsRecommendAndLocalContactFragment extends
		KDBaseFragment implements IExtraFriendRecommendView {

	private LinearLayout headerContainer;
	private LinearLayout recommendContainer;
	private View headerView;
	TextView recommendTitle;
	TextView searchButton;//现在是隐藏的
	EditText searchEdit;
	ImageView searchClearButton;
	LinearLayout contactTitleLayout;
	ImageView contactDivider;//本地联系人和UI上左右的分割线
	RecommendContactAdapter contactAdapter;
	private IndexableListView listView;
	View footerView;

	private LoadingFooter loadingFooter;
	/**
	 * Starts at 2 and grows by one each time endLoadFooterView runs.
	 */
	private int pageIndex = 2;
	/**
	 * Set from setEmptyViewVisible; while true the scroll listener returns before checking
	 * anything else.
	 */
	private boolean loadDisabled = false;
	/**
	 * Filled only by showRecommendPartners; an index into this list is the position each recommend
	 * row passes to the presenter.
	 */
	private List<RecommendPartnerInfo> recommendList;
	/**
	 * The same list object is given to the adapter in initData, so it must be changed in place
	 * with clear and addAll rather than reassigned, or the adapter would keep showing the old
	 * list.
	 */
	private List<PhonePeople> contactList;
	private IExtraFriendRecommendPresenter presenter;
	LinearLayout nullContactLayout;

	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_extrafriend_recommend, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initListView must run first because the header and footer are added to
		// listView, initData then attaches the adapter, and setListeners needs searchEdit from the
		// header and contactAdapter from initData.
		initListView();
		initHeaderView();
		initNullFooter();
		initData();
		initPresenter();
		setListeners();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private View createOuterFriendItemView() {
		final LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.recommend_item_new_outer_friend, null);
	}

	private void initListView() {
		// The list is looked up in the activity's view hierarchy, not in the view returned by
		// onCreateView.
		listView = mActivity.findViewById(R.ViewId.mListView);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(false);
		loadingFooter = new LoadingFooter(mActivity);
	}

	private void initNullFooter() {
		// With no activity the method returns early, leaving footerView and nullContactLayout
		// null.
		if (mActivity == null) {
			return;
		}
		final LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.recommend_contact_null_footer, null);
		nullContactLayout = footerView
				.findViewById(R.ViewId.ll_recommend_contact_null);
		// The empty-contacts notice stays hidden until the presenter calls
		// setPullToRefreshEnabled(true).
		nullContactLayout.setVisibility(View.GONE);

		listView.addFooterView(footerView);
		loadingFooter.setState(LoadingFooter.State.Idle);
	}


	private void setListeners() {
		searchClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged, so clearing makes the presenter
				// filter with an empty keyword.
				searchEdit.setText("");
			}
		});
		contactAdapter.setOnItemClickedListener(new RecommendContactAdapter.OnItemTextViewClicked() {

			@Override
			public void onItemClicked(int position) {
				// Negative positions and an empty contact list are ignored; otherwise the contact
				// at that index is handed to the presenter to invite.
				if (position < 0 || contactList.isEmpty()) {
					return;
				}
				PhonePeople phonePeople = contactList.get(position);
				if (null == phonePeople) {
					return;
				}
				presenter.invitePhonePeople(phonePeople);
			}

		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The clear button tracks whether the box holds any text, e.g. typing "a" shows it
				// and deleting it hides it again.
				String search = searchEdit.getText().toString();
				if (search == null || search.length() <= 0) {
					searchClearButton.setVisibility(View.GONE);
				} else {
					searchClearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit sends the keyword with surrounding spaces removed, so "  ann " is
				// filtered as "ann".
				String search = s.toString().trim();
				presenter.filterByKeyword(search,false);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Scroll handling stops early when offline, when loading is disabled, or while the
				// footer is in Loading or TheEnd.
				if (!RuntimeConfig.isConnected()) {
					return;
				}

				if (loadDisabled) {
					return;
				}
				if (loadingFooter.getState() == LoadingFooter.State.Loading
						|| loadingFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}
				// True only when the last item is visible and the list holds rows beyond headers
				// and footers; with one header, one footer and no contacts, totalItemCount is 2,
				// equal to the header and footer count, so the block is skipped.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != listView.getHeaderViewsCount()
						+ listView.getFooterViewsCount()) {
					listView.getCount();
				}

			}
		});

	}

	private void initHeaderView() {
		recommendList = new ArrayList<>();
		final LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.extfriend_recommend_header,
				null);
		headerContainer = headerView
				.findViewById(R.ViewId.ll_contact_footerview_main);
		recommendContainer = headerView
				.findViewById(R.ViewId.ll_recommend_container);

		recommendTitle = headerView
				.findViewById(R.ViewId.tv_recommend_title);
		searchButton = headerView.findViewById(R.ViewId.searchBtn);

		searchButton.setVisibility(View.GONE);//搜索选项隐藏
		searchEdit = headerView.findViewById(R.ViewId.txtSearchedit);
		searchClearButton = headerView.findViewById(R.ViewId.search_header_clear);
		contactTitleLayout = headerView.findViewById(R.ViewId.recommend_contact_title);


		contactDivider = headerView.findViewById(R.ViewId.recommend_contact_divider);

		// Added as a list header so the recommendations and search box scroll together with the
		// contacts.
		listView.addHeaderView(headerView);
	}

	/**
	 * Looks up the child views of one recommend row; a new holder is built on every bind rather
	 * than being cached on the view.
	 */
	private class RecommendPeopleHolder {
		private ImageView avatarView;
		private ImageView cardIcon;
		private ImageView companyIcon;
		private ImageView redPointView;
		private ImageView sexIcon;
		private TextView nameView;
		private TextView departmentView;
		private TextView jobTitleView;
		private LinearLayout itemLayout;
		private TextView companyNameView;

		private TextView actionButton;

		private View dividerView;

		private View deptLine;

		private TextView bottomTitleView;
		private TextView bottomContentView;

		public RecommendPeopleHolder(View view) {
			itemLayout = view.findViewById(R.ViewId.lv_item_main);
			avatarView = view.findViewById(R.ViewId.iv_avatar);
			redPointView = view
					.findViewById(R.ViewId.iv_red_point);
			nameView = view.findViewById(R.ViewId.tv_mid_1st_name);
			cardIcon = view
					.findViewById(R.ViewId.iv_mid_1st_card);
			sexIcon = view.findViewById(R.ViewId.iv_mid_1st_sex);
			departmentView = view
					.findViewById(R.ViewId.tv_mid_sec_col_1_content);
			dividerView = view
					.findViewById(R.ViewId.tv_mid_sec_col_divide_line);
			jobTitleView = view
					.findViewById(R.ViewId.tv_mid_sec_col_2_content);
			companyNameView = view
					.findViewById(R.ViewId.tv_mid_3rd_company_name);
			companyIcon = view
					.findViewById(R.ViewId.iv_mid_3rd_company_icon);
			actionButton = view.findViewById(R.ViewId.item_button);
			deptLine = view.findViewById(R.ViewId.ll_dept_name_line);
			bottomTitleView = view.findViewById(R.ViewId.tv_bottom_title);
			bottomContentView = view.findViewById(R.ViewId.tv_bottom_content);
		}

	}

	private void initData() {
		contactList = new ArrayList<>();
		contactAdapter = new RecommendContactAdapter(mActivity,contactList);
		listView.setAdapter(contactAdapter);
	}

	private void initPresenter() {
		// The view is set before start so that presenter callbacks reach this fragment; the
		// loading dialog is shown with an empty message just before loading begins.
		presenter = new ExtraFriendRecommendPresenter(mActivity);
		presenter.setView(this);
		presenter.setHasMore(true);
		LoadingDialog.getInstance().showLoading(mActivity, "");
		presenter.start();
	}

	@Override
	public void startLoadFooterView() {
		// Loading makes the scroll listener skip its checks until the state changes again.
		loadingFooter.setState(LoadingFooter.State.Loading);
	}

	@Override
	public void stopLoadFooterView() {
		// TheEnd also stops scroll handling, until endLoadFooterView resets the state to Idle.
		loadingFooter.setState(LoadingFooter.State.TheEnd);
	}

	@Override
	public void endLoadFooterView() {
		// Back to Idle so scrolling is handled again, and the page counter moves on by one.
		loadingFooter.setState(LoadingFooter.State.Idle);
		pageIndex ++;
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// Only the recommendation title's visibility changes here.
		if (refreshing) {
			recommendTitle.setVisibility(View.VISIBLE);
		} else {
			recommendTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLoadMoreEnabled(boolean enabled) {
		// Visibility follows the inherited isHasShow flag rather than the argument.
		if(isHasShow) {
			contactTitleLayout.setVisibility(View.VISIBLE);
		}else {
			contactTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setEmptyViewVisible(boolean visible) {
		// The flag stored here gates the scroll listener; the header container is made visible
		// whatever the argument is.
		loadDisabled = visible;
		headerContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void showRecommendPartners(List<RecommendPartnerInfo> partnerInfos){
		// Copied into recommendList before rendering so that row positions match the list that
		// click handlers render again later.
		recommendList.clear();
		recommendList.addAll(partnerInfos);
		renderRecommendList(recommendList);
	}

	@Override
	public void setPullToRefreshEnabled(boolean enabled) {
		// Toggles the empty-contacts notice in the list footer.
		if (enabled) {
			nullContactLayout.setVisibility(View.VISIBLE);
		} else {
			nullContactLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLoadingVisible(boolean visible) {
		if (visible) {
			// Toggles the divider between the local-contact section and the rest of the header.
			contactDivider.setVisibility(View.VISIBLE);
		} else {
			contactDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void showPhoneContacts(List<PhonePeople> partnerInfos) {
		// A null list is ignored and leaves the previous contacts on screen.
		if (partnerInfos != null && contactList != null){
			contactList.clear();
			contactList.addAll(partnerInfos);
			contactAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showInvitedPerson(PhonePeople people) {
		if (people == null || contactList == null){
			return;
		}
		// Only the first contact with a matching id is marked with invite status 5; the adapter is
		// refreshed whether or not a match was found.
		for (int i = 0;i< contactList.size();i++){
			if (contactList.get(i).getId().equals(people.getId())){
				contactList.get(i).inviteStauts = 5;
				break;
			}
		}
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the code used when a recommend row opens user info; the list is
		// refreshed only when the returned intent sets the refresh flag to true.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (data.getBooleanExtra(
					"result_back_is_need_refresh_prv_activity",
					false)) {
				presenter.refresh();
			}
		}

	}

	/**
	 * Fills one recommend row from item, using item.getStatus() for both the name icon and the
	 * action button; status 6 gets its own name icon and every other status the grey one.
	 */
	private void bindRecommendItem(View convertView,
								   final RecommendPartnerInfo item, final int position) {
		if (convertView == null || item == null) {
			return;
		}
		RecommendPeopleHolder holder = new RecommendPeopleHolder(convertView);
		// 加载头像
		String url = ImageUtils
				.getAvatarUrl(item.getPhotoUrl());
		ImageLoaderUtils.loadAvatarActivity(mActivity, url, holder.avatarView,
				R.drawable.common_img_people);
		// 设置姓名
		holder.nameView.setText(item.getName());
		// 名称前的状态图标
		int recommentMethod = R.drawable.extfriend_tips_grey;
		switch (item.getStatus()) {
			case 6:
				recommentMethod = R.drawable.contact_tip_wai_label;
				break;
		}
		holder.cardIcon.setImageResource(recommentMethod);

		// 所在部门、职位
		ViewUtil.showText(item.getDepartment(),
				holder.departmentView);
		// 职位
		ViewUtil.showText(item.getJobTitle(),
				holder.jobTitleView);
		// The separator between department and job title shows only when both are non-empty, e.g.
		// department "Sales" with an empty job title hides it.
		if (item.getJobTitle() == null
				|| StringUtils.isEmpty(item.getJobTitle())
				|| (item.getDepartment() == null || StringUtils
						.isEmpty(item.getDepartment()))) {
			holder.dividerView
					.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// 性别
		switch (item.getGender()) {
			case "MALE":
				ViewUtil.showImageIf(true,
						R.drawable.profile_tip_male, holder.sexIcon);
				break;
			case "FEMALE":
				ViewUtil.showImageIf(true,
						R.drawable.profile_tip_female, holder.sexIcon);
				break;
			case "SECRECY":
				holder.sexIcon
						.setVisibility(View.GONE);
				break;
		}

		// 公司名称
		ViewUtil.showTextIf(
				!getString(R.string.extfriend_recommend_unsetting)
						.equals(item.getCompanyName())
						&& !StringUtils.isEmpty(item.getCompanyName()),
				item.getCompanyName(), holder.companyNameView);
		// 认证图标
		ViewUtil.showImageIf(item.isAuth()
						&& !StringUtils.isEmpty(item.getCompanyName()),
				R.drawable.authentication_tip_mark, holder.companyIcon);

		// 是否已读
		if (item.isRead()) {
			// INVISIBLE keeps the red point's space so the row layout does not shift once the item
			// is read.
			holder.redPointView.setVisibility(View.INVISIBLE);
		} else {
			holder.redPointView.setVisibility(View.VISIBLE);
		}

		// 备注信息，诉求
		if (item.getMsg() != null && !StringUtils.isEmpty(item.getMsg())) {
			// The message line is prefixed with the "me" or "other" string depending on whether
			// the current user sent it, e.g. "<me>: hello"; the status cases below may replace
			// this text.
			String userId = Me.get().getUserId();
			ViewUtil.showText(null,
					holder.bottomTitleView);
			String title = "";
			if (userId.equals(item.getFromUserId())) {
				title += AndroidUtils
						.getStringRes(R.string.me);
			} else {
				title += AndroidUtils
						.getStringRes(R.string.other);
			}
			title += ": " + item.getMsg();

			ViewUtil.showText(title,
					holder.bottomContentView);
		}
		// Statuses 0 and 1 show the add button, 2 an accept button, 4 a rejected state or the add
		// button, and 6 a disabled "added" label; any other status leaves the button as inflated.
		switch (item.getStatus()) {
			case 0:// 推荐好友
				bindAddButton(position, holder);
				// The default recommendation text is used only when the item carries no message of
				// its own.
				if (item.getMsg() == null || StringUtils.isEmpty(item.getMsg())) {
					ViewUtil.showText(null,
							holder.bottomTitleView);
					ViewUtil.showText(
							AndroidUtils.getStringRes(R.string.new_outer_friend_list_recommend)
									+ item.getName(),
							holder.bottomContentView);
				}
				break;
			case 1:// 邀请
				bindAddButton(position, holder);
				// The "request sent" note appears only when the current user's ext id equals the
				// item's invited ext id.
				final String curId = Me.get().getExtId();
				if (curId.equals(item.getInvitedExtId())) {
					ViewUtil.showText(null,
							holder.bottomTitleView);
					ViewUtil.showText(
							AndroidUtils.getStringRes(R.string.new_outer_friend_list_add_already_send),
							holder.bottomContentView);
				}
				break;
			case 2:
				holder.actionButton.setText(getString(R.string.accept));
				holder.actionButton.setEnabled(true);
				holder.actionButton.setClickable(true);
				holder.actionButton.setFocusable(true);
				// Right padding is set equal to left padding so the accept label sits evenly
				// inside its background.
				holder.actionButton.setPadding(
						holder.actionButton.getPaddingLeft(), holder.actionButton
								.getPaddingTop(), holder.actionButton
								.getPaddingLeft(), holder.actionButton
								.getPaddingBottom());
				holder.actionButton.setTextColor(mActivity
						.getResources().getColor(R.color.fc6));
				holder.actionButton
						.setBackgroundResource(R.drawable.bg_male_btn);
				holder.actionButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								presenter.acceptPartnerAt(position);
							}
						});
				break;
			case 4:
				// If the item's ext id is the current user's, the row shows a disabled "already
				// rejected" label; otherwise it shows the add button plus a rejection note.
				final String extId = Me.get().getExtId();
				if (extId.equals(item.getExtId())) {
					holder.actionButton
							.setText(getString(R.string.already_reject));
					holder.actionButton.setEnabled(false);
					holder.actionButton.setClickable(false);
					holder.actionButton.setFocusable(false);
					holder.actionButton.setTextColor(mActivity
							.getResources().getColor(R.color.fc3_50));
					holder.actionButton.setBackgroundResource(0);
					holder.actionButton.setPadding(
							holder.actionButton.getPaddingLeft(), holder.actionButton
									.getPaddingTop(), 0, holder.actionButton
							.getPaddingBottom());
				} else {
					bindAddButton(position, holder);
					ViewUtil.showText(null,
							holder.bottomTitleView);
					ViewUtil.showText(
							AndroidUtils.getStringRes(R.string.new_outer_friend_list_reject),
							holder.bottomContentView);
				}
				break;
			case 6: // 已经加为好友
				holder.actionButton.setText(getString(R.string.already_add));
				holder.actionButton.setEnabled(false);
				holder.actionButton.setClickable(false);
				holder.actionButton.setFocusable(false);
				holder.actionButton.setTextColor(mActivity
						.getResources().getColor(R.color.fc3));
				// With the background removed, right padding is set to 0 so the plain label lines
				// up with the row edge.
				holder.actionButton.setPadding(
						holder.actionButton.getPaddingLeft(), holder.actionButton
								.getPaddingTop(), 0, holder.actionButton
						.getPaddingBottom());
				holder.actionButton.setBackgroundResource(0);
				// The "accepted" note appears only when the item's ext id is the current user's.
				final String id = Me.get().getExtId();
				if (id.equals(item.getExtId())) {
					ViewUtil.showText(null,
							holder.bottomTitleView);
					ViewUtil.showText(
							AndroidUtils.getStringRes(R.string.new_outer_friend_list_accept),
							holder.bottomContentView);
				}
				break;
		}
		StringUtils.isEmpty(item.getName());
		ViewUtil.showTextIf(true, item.getName(), holder.nameView);
		// Opening a row builds a PersonDetail whose id is the user id with the configured ext
		// suffix appended; an unread item is marked read and the whole header is rendered again,
		// which replaces this row's views.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					PersonDetail p = new PersonDetail();
					p.id = item.getUserId()
							+ MelvenixConfiguration.extSuffix;
					p.name = item.getName();
					p.defaultPhone = item.getPhone();
					if (!item.isRead()) {
						item.setRead(true);
						renderRecommendList(recommendList);
					}
					// Both branches open user info with request code 1, which onActivityResult
					// checks.
					if (item.getStatus() == 2) {
						ActivityIntentTools.openUserInfoForResult(ExtraFriendsRecommendAndLocalContactFragment.this, p,
								1);
					} else {
						ActivityIntentTools.openUserInfoForResult(ExtraFriendsRecommendAndLocalContactFragment.this, p,
								1);
					}
				}
			}
		});
		// A long press asks for confirmation and, on confirm, tells the presenter to ignore the
		// partner at this position; returning true consumes the press so the normal click does not
		// also fire.
		holder.itemLayout
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						DialogFactory.createNormalDialog(
								mActivity, "",
								getString(R.string.extfriend_recommend_delete_confirm),
								getString(R.string.extfriend_recommend_cancel), null,
								getString(R.string.extfriend_recommend_confirm),
								new MyDialogBase.onBtnClickListener() {
									@Override
									public void onBtnClick(View v) {
										presenter.ignorePartnerAt(position);
									}
								}, true, false);
						return true;
					}
				});

	}

	/**
	 * Every button property is reset because the same action button may earlier have been styled
	 * as a disabled label; the captured position is passed to invitePartnerAt on tap.
	 */
	private void bindAddButton(final int position, RecommendPeopleHolder holder) {
		holder.actionButton.setText(getString(R.string.extfriend_recommend_add));
		holder.actionButton.setEnabled(true);
		holder.actionButton.setClickable(true);
		holder.actionButton.setFocusable(true);
		holder.actionButton.setTextColor(mActivity.getResources().getColor(R.color.fc1));
		holder.actionButton.setPadding(
				holder.actionButton.getPaddingLeft(),
				holder.actionButton.getPaddingTop(),
				holder.actionButton.getPaddingLeft(),
				holder.actionButton.getPaddingBottom());
		holder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.invitePartnerAt(position);
            }
        });
	}

	/**
	 * Rebuilds every row from scratch; all views are removed before the empty check so that an
	 * empty or null list clears the container, and each row gets its index as the position it
	 * reports to the presenter.
	 */
	private void renderRecommendList(List<RecommendPartnerInfo> partnerInfos) {
		recommendContainer.removeAllViews();
		if (partnerInfos == null || partnerInfos.isEmpty()) {
			return;
		}
		for (int index =0; index < partnerInfos.size(); index++) {
			View recommendItem = createOuterFriendItemView();
			if (recommendItem == null){
				continue;
			}
			bindRecommendItem(recommendItem,partnerInfos.get(index),index);
			recommendContainer.addView(recommendItem);
		}
	}

}
