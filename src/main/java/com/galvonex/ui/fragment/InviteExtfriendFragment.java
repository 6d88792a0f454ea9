/*
 * Shows the device's phone contacts in an indexed list, with a header row of invite entries and a
 * hidden permission footer, and lets the user invite contacts or pick them into a horizontal strip
 * of selected people. onViewCreated builds the views, adds the header and footer, creates the
 * lists and adapters, binds listeners and only then creates the presenter and starts its load. The
 * presenter reports back through refreshListView, refreshListScroller, onInviteSuccess and
 * onInviteFail. The contacts, selectedPersons and selectedPhonePeople lists are shared with their
 * adapters, so they are changed in place and never reassigned.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.ocrm.im.R;
import com.galvonex.ProductFlavors;
import com.galvonex.contact.adapters.LocalMobileContactAdapter;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.galvonex.utils.KdConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteExtfriendFragment extends KDBaseFragment implements
        View.OnClickListener, IMobileContactSelectorView {

    /**
     * Stored by setGroup and handed to the presenter when the invite broadcast arrives.
     */
    private Group group;
	private HorizontalListView selectedListView;
	private SelectedPersonAdapter selectedAdapter;
    /**
     * Same list instance as the one held by selectedAdapter, so adding or removing here changes
     * what the strip shows after a notify.
     */
    private ArrayList<PersonDetail> selectedPersons;
    /**
     * Holds contacts whose ids carry the "_yzjend" suffix, and is passed to contactAdapter to mark
     * selected rows.
     */
    private List<PhonePeople> selectedPhonePeople;
	private TextView inviteTipView;
	private View rootView;
    private View searchHeaderLayout;
    private View headerView;

	IndexableListView listView;
    LinearLayout permissionLayout;
    LinearLayout headerRootLayout;
    LinearLayout phoneInviteLayout;
    TextView searchButton;
    EditText searchEdit;
    ImageView clearButton;
    LocalMobileContactAdapter contactAdapter;
    /**
     * Backing list of contactAdapter, so refreshListView replaces its contents rather than the
     * reference.
     */
    List<PhonePeople> contacts;
    IMobileContactSelectorPresenter presenter;
	LinearLayout wechatInviteLayout;
	LinearLayout inputPhoneLayout;
    LinearLayout permissionRoot;
    LinearLayout namecardLayout;
    RelativeLayout bottomLayout;
    TextView confirmButton;

	/**
	 * Matches the literal 1 used by onClick's startActivityForResult and checked in
	 * onActivityResult.
	 */
	public final int requestCode = 1;

	private BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled, and a missing "isSuccess" extra counts as failure
			// (false) when the presenter removes the temporary group.
			if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
				boolean isWechatSuc = intent.getBooleanExtra("isSuccess", false);
                presenter.removeTempGroup(isWechatSuc, group);
			}
		}

	};

	/**
	 * Turns a name and phone returned by InvitesPhoneNumberActivity into a selected PersonDetail.
	 * The id is the current time in milliseconds as a string, and an empty name falls back to the
	 * phone, e.g. name "" and phone "123" gives name "123". The entry goes only into
	 * selectedPersons, not selectedPhonePeople.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				String name = data.getStringExtra("result_name_back");
				String phone = data.getStringExtra("result_phone_back");
				PersonDetail p = new PersonDetail();
				p.id = "" + System.currentTimeMillis();
				p.defaultPhone = phone;
				if (StringUtils.isEmpty(name)) {
					name = phone;
				}
				p.name = name;
				if (selectedPersons == null) {
					selectedPersons = new ArrayList<>();
				}
				selectedPersons.add(p);
				selectedAdapter.notifyDataSetChanged();
				updateConfirmButton(selectedPersons);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_invite_extfriends,
				container, false);
		return rootView;
	}

	/**
	 * Order matters: addHeaderView needs listView and bottomLayout from initViews, bindListeners
	 * needs contactAdapter from initData, and loadData runs last so its callbacks find the
	 * adapters ready.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		addHeaderView();
		addPermissionFooter();
		initData();
		bindListeners();
		initPresenter();
	}

	/**
	 * Always reports not finishing to the presenter.
	 */
	@Override
	public boolean isActivityFinishing() {
		return false;
	}

    /**
     * When the inviter's id matches any loaded contact, sets inviteStauts to 2 on the inviter
     * object passed in and redraws the list. Null input or a null list returns without a redraw.
     */
    @Override
    public void onInviteSuccess(PhonePeople inviter) {
        if (inviter == null) {
            return;
        }
        if (contacts == null) {
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (inviter.getId().equals(contacts.get(i).getId())) {
                inviter.inviteStauts = 2;
                break;
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInviteFail(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showShortToastText(mActivity, msg);
        }
    }

    /**
     * Loads the section string into the adapter, then copies the adapter's resulting sections into
     * the list's index scroller when it has one.
     */
    @Override
    public void refreshListScroller(String str) {
        if (StringUtils.isEmpty(str) || listView == null || contactAdapter == null) {
            return;
        }
        contactAdapter.setSections(str);
        if (listView.getmScroller() != null) {
            listView.getmScroller().setSections((String[]) contactAdapter.getSections());
        }
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * A non-empty result replaces the list contents. An empty result clears the list only during a
     * search, so an empty normal load leaves the previous contacts shown. The adapter is notified
     * in every case.
     */
    @Override
    public void refreshListView(List<PhonePeople> contacts, boolean isSearch) {
        if (contacts != null && contacts.size() > 0) {
             if (this.contacts != null) {
                 this.contacts.clear();
                 this.contacts.addAll(contacts);
             }
        } else {
              if (isSearch){
                  if (this.contacts != null){
                      this.contacts.clear();
                  }
              }
        }
        contactAdapter.notifyDataSetChanged();
    }

	/**
	 * The phone-number entry passes a flag and request code 1 so the result comes back to
	 * onActivityResult. Any id without a case does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_invite_phone_number:
			Intent intent = new Intent();
			intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
			intent.putExtra("intent_is_from_mobilecontactselector", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_wechat_invite:
			presenter.inviteWechatFriend();
			KdConstantUtil.trackEvent("exfriend_invite_wechat");
			break;
		case R.id.ll_input_phoneinvite:
			presenter.openInvitePhoneNumber();
			break;
		case R.id.search_header_clear:
			searchEdit.setText("");
			break;
		case R.id.ll_add_extraf_namecard:
			CameraFetureBizActivity.startQrcode(mActivity);
			KdConstantUtil.trackEvent("exfriend_invite_mycard");
			break;
		default:
			break;
		}
	}

	/**
	 * Inflated without a parent and added as a list header, so list positions are shifted by the
	 * header count. The tip is hidden once the header is added. The name-card entry is hidden for
	 * the special product flavor. bottomLayout must already be found by initViews before it is
	 * hidden here.
	 */
	private void addHeaderView() {
		headerView = (LinearLayout) ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_extfriend_selector_header, null);
		headerRootLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_selector_header_root);
		phoneInviteLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_invite_phone_number);
		wechatInviteLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_wechat_invite);
		inputPhoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_input_phoneinvite);
		inviteTipView = (TextView)headerView.findViewById(R.id.tv_mobile_contactinvite_tip);
		namecardLayout = (LinearLayout)headerView.findViewById(R.id.ll_add_extraf_namecard);
		inviteTipView.setVisibility(View.VISIBLE);
		listView.addHeaderView(headerView);
		inviteTipView.setVisibility(View.GONE);
		if (ProductFlavors.isSpecialFlavor()) {
			namecardLayout.setVisibility(View.GONE);
		}else {
			namecardLayout.setVisibility(View.VISIBLE);
		}
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Finds the list, search bar and selection views, and starts the confirm button disabled until
	 * updateConfirmButton sees a selection.
	 */
	private void initViews() {
		listView = (IndexableListView) rootView
				.findViewById(R.id.lv_gardavex_all);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);

		searchHeaderLayout = rootView
				.findViewById(R.id.ll_global_search_header);
		searchHeaderLayout.setVisibility(View.GONE);
		searchButton = (TextView) rootView.findViewById(R.id.searchBtn);
		searchButton.setVisibility(View.GONE);
		searchEdit = (EditText) rootView.findViewById(R.id.txtSearchedit);
		clearButton = (ImageView) rootView.findViewById(R.id.search_header_clear);
		selectedListView = (HorizontalListView) rootView.findViewById(R.id.hlv_selected_person);

		confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
		bottomLayout = (RelativeLayout) rootView.findViewById(R.id.person_select_bottom_layout);
		confirmButton.setFocusable(false);
		confirmButton.setClickable(false);
		confirmButton.setEnabled(false);

		bindSearchWatcher();
        // Returning false lets the list still scroll and receive item clicks after the keyboard is
        // hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftInput(mActivity);
                return false;
            }
        });

	}

    private void bindListeners() {
        wechatInviteLayout.setOnClickListener(this);
        inputPhoneLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneInviteLayout.setOnClickListener(this);
        namecardLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the header are ignored. Other positions count the header rows, so with
				// one header, position 3 maps to contacts index 2.
				if (view == headerView) return;
				if(contacts.size()>0) {
					int headerViewsCount = listView.getHeaderViewsCount();
					PhonePeople item = contacts.get(position - headerViewsCount);
					if (item != null) {
						toggleContact(item);
					}
				}
			}
		});
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Strip positions map one to one onto selectedPersons, which backs the strip's
                // adapter.
                removeSelectedPerson(selectedPersons.get(position));
            }
        });
		contactAdapter.setOnContactAdapterBtnClicked(new LocalMobileContactAdapter.SetOnContactAdapterBtnClicked() {
			@Override
			public void onBtnClicked(int pos) {
				// pos is used directly as a contacts index, with no header offset, unlike the row
				// click above.
				if (pos>=0 && !contacts.isEmpty()) {
					PhonePeople p = contacts.get(pos);
					if (p != null) {
						presenter.invitePhonePeople(p);
						KdConstantUtil.trackEvent("exfriend_invite_Contacts");
					}
				}

			}
		});
    }

	/**
	 * Toggles one contact in both selection lists and refreshes both adapters and the confirm
	 * button. It does nothing if the contact or selectedPhonePeople is null.
	 */
	private void toggleContact(PhonePeople people) {
		if (people == null) {
			return;
		}
        if (selectedPhonePeople == null) {
            return;
        }
        // selected contacts are tracked with the "_yzjend" id suffix
        if (!people.getId().endsWith("_yzjend")) {
        	people.setId(people.getId()+"_yzjend");
		}
		// The presenter decides membership; on removal only the first entry with the same id is
		// dropped.
		boolean delete = presenter.isPhonePeopleSelected(people,selectedPhonePeople);
		if (delete) {
			for (int i = 0; i < selectedPhonePeople.size(); i++) {
				if (selectedPhonePeople.get(i).getId()
						.equals(people.getId())) {
					selectedPhonePeople.remove(i);
					break;
				}
			}
		} else{
            selectedPhonePeople.add(people);
		}
        contactAdapter.setSelectedContacts(selectedPhonePeople);
        contactAdapter.notifyDataSetChanged();

        // Mirrors the same toggle in selectedPersons using the presenter's PersonDetail form,
        // matching by id for removal.
        PersonDetail p = presenter.toPersonDetail(people);
        if (p != null && selectedPersons != null) {
            boolean isExists = presenter.isPersonSelected(p, selectedPersons);
            if (isExists) {
                for (int j = 0; j < selectedPersons.size(); j++) {
                    if (selectedPersons.get(j).id
                            .equals(p.id)) {
                        selectedPersons.remove(j);
                        break;
                    }
                }
            } else {
                selectedPersons.add(p);
            }
            selectedAdapter.notifyDataSetChanged();
        }
        updateConfirmButton(selectedPersons);
    }

    /**
     * With items, the label is prefix string + count + suffix string, e.g. 3 people gives prefix,
     * "3", suffix. An empty or null list restores the default text and disables the button.
     */
    private void updateConfirmButton(List<PersonDetail> list) {
        if (list != null && list.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
			confirmButton.setFocusable(true);
            confirmButton
                    .setText(getString(R.string.personcontactselect_btnText_circle)
                            + list.size()
                            + getString(R.string.personcontactselect_only_circle));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
			confirmButton.setFocusable(false);
            confirmButton
                    .setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * Creates the three shared lists once and gives them to the adapters, which keep these
     * references.
     */
    private void initData() {
        contacts = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        selectedPhonePeople = new ArrayList<>();
        contactAdapter = new LocalMobileContactAdapter(mActivity,contacts);
        contactAdapter.setShowInviteBtn(true);
        contactAdapter.setShowNote(false);
        listView.setAdapter(contactAdapter);
        selectedAdapter = new SelectedPersonAdapter(mActivity,
                selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
    }

    /**
     * Invite mode on and select mode off. loadData then drives the refresh callbacks above.
     */
    private void initPresenter(){
        presenter = new MobileContactSelectorPresenter(mActivity);
		presenter.setView(this);
		presenter.setInviteMode(true);
        presenter.setSelectMode(false);
        presenter.loadData();
    }

	/**
	 * Added as a list footer with its permission content hidden at first.
	 */
	private void addPermissionFooter() {
        permissionLayout = (LinearLayout) ((LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.mobile_contact_selector_permission, null);
        permissionRoot = (LinearLayout) permissionLayout.findViewById(R.id.ll_mobile_permission_root);
        permissionRoot.setVisibility(View.GONE);
        listView.addFooterView(permissionLayout);
    }

    /**
     * Removes a person from the strip by equals, then drops the first selectedPhonePeople entry
     * with the same id. An empty id returns after the strip is refreshed but before the contact
     * list and confirm button are updated.
     */
    private void removeSelectedPerson(PersonDetail p) {
        if (p == null || selectedPersons == null) {
            return;
        }
        if (selectedPersons.contains(p)) {
            selectedPersons.remove(p);
        }
        selectedAdapter.notifyDataSetChanged();
        String id = p.id;
        if (StringUtils.isEmpty(id)) {
            return;
        }
        if (selectedPhonePeople != null) {
            for (int i = 0; i < selectedPhonePeople.size(); i++) {
                if (selectedPhonePeople.get(i).getId().equals(id)) {
                    selectedPhonePeople.remove(i);
                    break;
                }
            }
            contactAdapter.setSelectedContacts(selectedPhonePeople);
            contactAdapter.notifyDataSetChanged();
        }
        updateConfirmButton(selectedPersons);
    }

	private void bindSearchWatcher() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = searchEdit.getText().toString();
				if (null != content && content.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is passed on every change, so an input of only spaces searches
				// for the empty string.
				String key = s.toString().trim();
				presenter.search(key);
			}
		});
	}

	/**
	 * Kept for the invite broadcast, where it is passed to presenter.removeTempGroup.
	 */
	@Override
	public void setGroup(Group group) {
		this.group = group;
	}
}
