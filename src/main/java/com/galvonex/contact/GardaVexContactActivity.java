/*
 * Lets the user browse and pick contacts in one of two modes chosen from intent extras. External
 * mode lists rows from the contact-person provider through a CursorLoader and filters them with
 * cursor queries. The default mode shows a list that refreshListView fills, and checks each tapped
 * person with a network request before returning that person. In selection mode, taps toggle
 * entries in one shared selectedPersons list, which the adapters and the bottom bar render and
 * which is handed back through the IntentExtraData singleton; that singleton also supplies the
 * starting selection. onCreate must read the intent first, because every later init step branches
 * on the flags it sets, and the adapters must exist before the search filter and the loader use
 * cursorAdapter.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.YZJkdweiboProvider;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.contact.IView.IGardaVexContactView;
import com.galvonex.contact.Presenter.GardaVexContacPresenter;
import com.galvonex.contact.adapters.PersonChooseCursorAdapter;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.contact.request.CheckMobileVisibleRangeByTokenRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.common.CommonListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GardaVexContactActivity extends SwipeBackActivity implements IGardaVexContactView, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Intent extra keys that callers use to configure this screen, plus the result key under which
     * returnResult stores a serialized person list.
     */
    public static final String INTENT_IS_SELECTED_MODEL = "intent_is_selected_model";
    public static final String SELECT_GARDAVEX_CONTACT_RESULT = "select_gardavex_contact_result";
    public static final String INTENT_FROM_EXTFRIEND_ACTIVITY = "intent_from_extfriend_activity";
    public static final String GOTO_EXTRAFRIEND_CONTACT_RESULT = "goto_extrafriend_contact_result";
    public static final String IS_SHOW_BOTTOM_BTN_SELECTED_EMPTY = "is_show_bottom_btn_selected_empty";
    public static final String INTENT_IS_SHOW_MYSELF = "intent_is_show_myself";
    public static final String INTENT_IS_MULTI = "intent_is_multi";

    /**
     * Both adapters share this list view, but initData attaches only one of them, chosen by
     * fromExtFriend.
     */
    IndexableListView listView;
    LinearLayout headerView;
    LinearLayout outsideFriendsLayout;
    LinearLayout mobileInputLayout;//输入手机号
    TextView searchButton;// 搜索菜单
    TextView emptyView;
    EditText searchEdit;
    ImageView searchClearView;
    private View permissionView;

    PersonChooseCursorAdapter cursorAdapter;
    PersonChooseAdapter personAdapter;
    /**
     * In the default mode this is the list the view shows; in this class only refreshListView
     * fills it, and it is cleared and refilled on each call.
     */
    List<PersonDetail> personList;
    GardaVexContacPresenter presenter;
    Intent intent;


    private TextView confirmButton;
    private HorizontalListView selectedListView;
    private RelativeLayout bottomLayout;

    private final int initialMode = 1;
    private boolean fromExtFriend = false;// 是否来自外部联系人
    private boolean selectedMode = false;// 是否为选择模式

    private StatusPopUpWindow popUpWindow;
    /**
     * The single selection list that the adapters, the bottom bar and the result all use. Its
     * contents can start from IntentExtraData and are changed only through toggleSelected.
     */
    private List<PersonDetail> selectedPersons;
    private String bottomText;
    /**
     * 多选
     */
    private boolean multiSelect = true;
    private SelectedPersonAdapter selectedPersonAdapter;
    /**
     * 未选择人员时底部按钮是否仍可点击
     */
    private boolean showBottomBtnEmpty = false;
    /**
     * Used only when the TeamPrefs flag is on and selection mode is active, in place of the
     * standard bottom bar.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();
    private String groupId;

    private boolean showMyself = false;

    /**
     * Runs last in initSelectedBar, so when the flag is on it overrides the visibility set there
     * by hiding the standard bar and showing the alternate bottom view.
     */
    private void initBottomView() {
        if (TeamPrefs.isFlagAlwaysOnF() && selectedMode) {
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            RelativeLayout detail_bottom = (RelativeLayout) findViewById(R.id.layout_detail_bottom);
            detail_bottom.setVisibility(View.VISIBLE);

            // The confirm callback returns the same result as the confirm_btn branch of onClick,
            // with the end flag set to true.
            View bottomView = bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
                @Override
                public void onConfirmClicked() {
                    Intent backData = new Intent();
                    IntentExtraData.getInstance().setData(selectedPersons);
                    backData.putExtra("intent_is_confirm_to_end", true);
                    setResult(Activity.RESULT_OK, backData);
                    finish();
                }

                @Override
                public void onCountClicked() {
                    bottomSelectedView.selectPersons(GardaVexContactActivity.this);
                }
            });
            detail_bottom.addView(bottomView);
        }
    }

    private void initListView() {
        listView = (IndexableListView) this.findViewById(R.id.lv_gardavex_all);
        permissionView = this.findViewById(R.id.invite_local_contact_permission);
        emptyView = ((TextView) this.findViewById(R.id.tv_empty_data));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        // Returning false hides the keyboard on any touch and still lets the list handle scrolling
        // and item clicks as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ActivityUtils.hideSoftInput(GardaVexContactActivity.this);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, final View view, final int position, long id) {

                if (view == headerView) {
                    return;
                }
                // Item positions include header rows, so the header count is subtracted. With one
                // header, tapping position 1 gives pos 0, the first person.
                int pos = position - listView.getHeaderViewsCount();

                if (pos < 0) return;
                PersonDetail person = null;
                // The data source must match the adapter that initData attached: personList in the
                // default mode, the cursor rows in external mode.
                if (!fromExtFriend) {
                    person = personList.get(pos);
                } else {
                    person = (PersonDetail) cursorAdapter.getItem(pos);
                }
                if (person == null) return;
                // Persons the presenter marks as disabled (see refreshDisablePersons) cannot be
                // toggled in external selection mode.
                if (fromExtFriend && selectedMode && presenter.isDisabledPerson(person)) {
                    return;
                }
                // The person is marked ACTIVE before any branch runs, so the selection, the bus
                // event or the opened profile all see that status.
                person.contactUserStatus = "ACTIVE";
                if (fromExtFriend) {
                    if (selectedMode) {
                        toggleSelected(person);
                        return;
                    }
                    // Ids that are empty or end in _yzjend (the form handleInviteResult builds) go
                    // to the presenter as a type 3 event. Other ids open the person's profile
                    // directly.
                    if (TextUtils.isEmpty(person.id) || person.id.endsWith("_yzjend")) {
                        DeleteManagerEvent req = new DeleteManagerEvent();
                        req.setPosition(pos);
                        req.setPerson(person);
                        req.setType(3);
                        presenter.batchCreate("EXTDETAIL", "TXLSHOUQUAN", req);
                    } else {
                        ActivityIntentTools.openPersonInfo(GardaVexContactActivity.this, person);
                    }
                } else {
                    // In the default mode a tap does not toggle. A server check runs first, and
                    // the activity finishes with this one person only if the check answers true;
                    // otherwise a toast is shown.
                    final PersonDetail finalPerson = person;
                    final CheckMobileVisibleRangeByTokenRequest checkReq = new CheckMobileVisibleRangeByTokenRequest(new Response.Listener<Boolean>() {
                        @Override
                        protected void onSuccess(Boolean visible) {
                            if (visible) {
                                List destList = new ArrayList();
                                destList.add(finalPerson);
                                returnResult(destList);
                            } else {
                                ToastUtils.showShortToastText(GardaVexContactActivity.this,AndroidUtils.getStringRes(R.string.contact_gardavex_empty_hide_phone_error));
                            }
                        }

                        @Override
                        protected void onFail(NetworkException error) {
                            ToastUtils.showShortToastText(GardaVexContactActivity.this, error.getErrorMessage());
                        }
                    });
                    // Exactly one id is checked, the tapped person's.
                    checkReq.setCheckedPersonIds(person.id);
                    NetManager.getInstance().enqueue(checkReq);
                }
            }

        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initSelectedBar() {
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The standard bottom bar and the selected-person strip are shown only in selection mode.
        if (selectedMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }
        // Tapping a chip in the selected strip passes that person to toggleSelected, which removes
        // it when multiSelect is on because it is already in the list.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) return;
                PersonDetail person = selectedPersons.get(position);
                if (person == null) return;
                toggleSelected(person);
            }
        });
        confirmButton.setOnClickListener(this);

        initBottomView();
    }

    /**
     * Must run before initData. On older Android releases addHeaderView has to be called before
     * setAdapter, and onCreate keeps that order.
     */
    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) inflater.inflate(R.layout.gardavex_contact_headerview, null);

        outsideFriendsLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_to_outside_friends);

        mobileInputLayout = (LinearLayout) headerView.findViewById(R.id.ll_to_mobile_input);
        searchButton = (TextView) headerView.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) headerView
                .findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_extfriend_mobile_contact_search_hint);

        searchClearView = (ImageView) headerView.findViewById(R.id.search_header_clear);

        // External mode hides the entry to the outside-friends screen; onLoadFinished also keeps
        // it hidden there.
        if (fromExtFriend) {
            outsideFriendsLayout.setVisibility(View.GONE);
        }
        // The manual phone-number entry row is offered only in selection mode.
        if (selectedMode) {
            mobileInputLayout.setVisibility(View.VISIBLE);
        } else {
            mobileInputLayout.setVisibility(View.GONE);
        }
        listView.addHeaderView(headerView);

        outsideFriendsLayout.setOnClickListener(this);

        searchClearView.setOnClickListener(this);
        mobileInputLayout.setOnClickListener(this);
    }

    /**
     * The popup is not focusable, so showing it does not take focus from the search field or the
     * list.
     */
    private void initPopUpWindow(int viewID, int listenerView) {
        popUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, viewID, listenerView);
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * Rebuilt on each filter query. They hold the typed text wrapped as a SQL LIKE pattern, one
     * copy per placeholder in the matching selection.
     */
    String[] nameSearchArgs;
    String[] contactSearchArgs;

    private void initSearch() {
        // This provider is used only by cursorAdapter's filter, which is what external mode
        // searches with. CursorAdapter filtering calls it on a worker thread.
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {// search

            @Override
            public Cursor runQuery(CharSequence constraint) {
                // For the text "li" every argument becomes "%li%". The name query has three
                // placeholders (name, defaultPhone, pinyin), and the contact query has four
                // because it also matches contactName.
                nameSearchArgs = new String[]{"%" + constraint.toString() + "%", "%" + constraint.toString()
                        + "%", "%" + constraint.toString() + "%"};
                contactSearchArgs = new String[]{"%" + constraint.toString() + "%", "%" + constraint.toString()
                        + "%", "%" + constraint.toString() + "%", "%" + constraint.toString() + "%"};
                Cursor cursor = null;
                if (fromExtFriend) {
                    // Same selection and sort order as the external branch of onCreateLoader, plus
                    // the search clause; the two should be changed together.
                    cursor = getContentResolver().query(MelvenixProvider.contactPersonUri
                            , null
                            , "ctFlag=1 and contactUserStatus ='ACTIVE' and (contactName like ? or name like ? or defaultPhone like ? or pinyin like ?)"
                            , contactSearchArgs, "sortLetterSort ASC,pinyin ASC");
                } else {
                    // Same selection and sort order as the default branch of onCreateLoader, plus
                    // the search clause on name, phone and pinyin.
                    cursor = getContentResolver().query(
                            YZJkdweiboProvider.personUri,
                            null,
                            "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' and (name like ? or defaultPhone like ? or pinyin like ?)",
                            nameSearchArgs,
                            "sortLetterSort ASC,pinyin ASC");
                }
                return cursor;
            }
        });

        searchEdit.addTextChangedListener(new
                                                  TextWatcher() {
                                                      public void afterTextChanged
                                                              (Editable s) {
                                                          String searchText = s
                                                                  .toString().trim();
                                                          // In the default mode, an empty search shows the
                                                          // empty hint and anything else is sent to the
                                                          // presenter. In external mode the text goes to the
                                                          // cursor filter, and an empty string queries every
                                                          // active row again.
                                                          if (!fromExtFriend) {
                                                              if (TextUtils.isEmpty(searchText)) {
                                                                  showEmptyView();
                                                              } else {
                                                                  presenter.searchContacts(searchText);
                                                              }
                                                          } else {
                                                              if (cursorAdapter != null) {
                                                                  cursorAdapter.getFilter().filter(searchText);
                                                              }
                                                          }
                                                      }

                                                      public void beforeTextChanged
                                                              (CharSequence s,
                                                               int start, int count,
                                                               int after) {
                                                      }

                                                      public void onTextChanged
                                                              (CharSequence s, int
                                                                      start,
                                                               int before, int
                                                                       count) {
                                                          // The clear icon is shown only while the field has
                                                          // text; clicking it empties the field through
                                                          // onClick.
                                                          String text = searchEdit
                                                                  .getText().toString();
                                                          if (text != null && text.length() > 0) {
                                                              searchClearView.setVisibility(View.VISIBLE);
                                                          } else {
                                                              searchClearView.setVisibility(View.GONE);
                                                          }
                                                      }
                                                  }
        );
    }

    /**
     * 处理邀请联系人返回结果
     */
    private void handleInviteResult(Intent data) {
        // Reads the name and phone returned by InvitesPhoneNumberActivity under request code 30
        // and turns them into a synthetic person that is then toggled into the selection.
        String nameBack = data.getStringExtra("result_name_back");
        String phoneBack = data.getStringExtra("result_phone_back");

        PersonDetail person = new PersonDetail();
        person.defaultPhone = phoneBack;
        // The name fields fall back to the phone when the name is blank. The id seed below falls
        // back only when the name is empty.
        person.name = StringUtils.isBlank(nameBack) ? phoneBack : nameBack;
        person.contactName = StringUtils.isBlank(nameBack) ? phoneBack : nameBack;
        String id = "";
        id = TextUtils.isEmpty(nameBack) ? id + phoneBack : id + nameBack;
        // With an empty name and phone "123", the seed is "123", whose hashCode is 48690, so the
        // id is "12348690_yzjend". The same name and phone always give the same id, so adding them
        // again hits the same entry.
        person.id = person.defaultPhone + id.hashCode() + "_yzjend";

        toggleSelected(person);
    }

    /**
     * With bottomText "Done" and three selected persons the label reads "Done(3)". With none
     * selected it reads "Done" and is disabled, unless showBottomBtnEmpty keeps it enabled.
     */
    private void updateBottomButton() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }

        if (showBottomBtnEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // The alternate bottom view keeps its own copy of the label and state, so it must be
        // updated together with the standard button.
        if (selectedMode && TeamPrefs.isFlagAlwaysOnF()) {
            bottomSelectedView.updateSelection(selectedPersons, showBottomBtnEmpty, bottomText);
        }
    }

    /**
     * Persons whose isShowInSelectViewBottm is false are ignored entirely. In single-select mode
     * the list is replaced by this one person. In multi-select mode the person is removed if the
     * presenter says it is already there, and added otherwise.
     */
    private void toggleSelected(PersonDetail person) {

        if (person != null && person.isShowInSelectViewBottm) {//是否显示到选择底部
            if (!multiSelect) {
                selectedPersons.clear();
                selectedPersons.add(person);
            } else {
                if (presenter.containsPerson(person, selectedPersons)) {
                    // Removal uses the list's own equality through indexOf and remove, which may
                    // differ from the presenter's containsPerson test.
                    final int iIdx = selectedPersons.indexOf(person);
                    if (iIdx >= 0) {
                        selectedPersons.remove(person);
                    }
                } else {
                    selectedPersons.add(person);
                }
            }
            // All three adapters were built with selectedPersons in initData, so each one is told
            // to redraw after the list changes.
            selectedPersonAdapter.notifyDataSetChanged();
            cursorAdapter.notifyDataSetChanged();
            personAdapter.notifyDataSetChanged();
            updateBottomButton();
        }
    }

    /**
     * Returns the list as a Serializable extra under SELECT_GARDAVEX_CONTACT_RESULT. This path
     * does not use IntentExtraData, unlike the confirm and back paths. A null list leaves the
     * activity open.
     */
    private void returnResult(List<PersonDetail> data) {
        if (data == null) return;
        Intent intent = new Intent();
        intent.putExtra(SELECT_GARDAVEX_CONTACT_RESULT, (Serializable) data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private Runnable tipRunnable = new Runnable() {
        public void run() {
            showFreeCallTip();
        }
    };

    /**
     * The preference is cleared before the anchor is looked up, so the tip is attempted only once
     * even if no anchor row is found.
     */
    private void showFreeCallTip() {
        UserPrefs.setContactExtPersonFreeCallTip(false);
        initPopUpWindow(R.layout.tip_contact_extperson_freecall, R.id.layout_add_deptmanager_dialog);
        popUpWindow.getTipTextView().setText(getResources().getString(R.string.contact_extperson_free_call_tips));
        // When the list is scrolled to the top, visible child 0 is the header, so child 1 is the
        // first contact row, whose free-call icon anchors the popup.
        if (!popUpWindow.isShowing() && cursorAdapter.getCursor() != null && cursorAdapter.getCursor().getCount() > 0 && listView.getChildAt(1) != null) {
            CommonListItem contactItem = (CommonListItem) listView.getChildAt(1).findViewById(R.id.common_list_item);
            if (contactItem != null) {
                ImageView callImage = contactItem.getContactInfoHolder().getFreeCallIcon();
                if (callImage != null) {
                    popUpWindow.showAsDropDown(callImage, Utils.dp2px(this, 0), Utils.dp2px(this, 0));
                }
            }
        }
    }

    /**
     * The 110 dp top margin moves the hint below the header area. The hint is shown only in the
     * default mode; in external mode the empty view stays hidden.
     */
    private void showEmptyView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                emptyView.getLayoutParams();
        params.setMargins(0, Utils.dp2px(this, 110), 0, 0);
        emptyView.setLayoutParams(params);
        if (!fromExtFriend) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.contact_gardavex_empty_default);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * In selection mode, leaving without confirming still hands back the current selection through
     * IntentExtraData, with the end flag false so the caller can tell it apart from a confirm.
     */
    private void finishSelf() {
        if (selectedMode) {
            Intent backData = new Intent();
            IntentExtraData.getInstance().setData(selectedPersons);
            backData.putExtra("intent_is_confirm_to_end", false);
            setResult(Activity.RESULT_OK, backData);
        }
        finish();
    }

    private void initData() {
        // Both list adapters and the selected-strip adapter are given the same personList and
        // selectedPersons instances that initIntentData created.
        cursorAdapter = new PersonChooseCursorAdapter(this, personList, selectedPersons, null);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        personAdapter = new PersonChooseAdapter(this, personList, selectedPersons, null);

        cursorAdapter.setShowSectionHeader(true);
        cursorAdapter.setHideCheckBox(true);

        personAdapter.setShowSection(false);

        if (fromExtFriend) {
            cursorAdapter.setExtFriendMode(true);
        }

        // Checkboxes are shown only in selection mode; this overrides the setHideCheckBox(true)
        // call made just above.
        if (selectedMode) {
            cursorAdapter.setHideCheckBox(false);
            personAdapter.setHideCheckBox(false);
        } else {
            cursorAdapter.setHideCheckBox(true);
            personAdapter.setHideCheckBox(true);
        }

        if (!fromExtFriend) {
            listView.setAdapter(personAdapter);
        } else {
            listView.setAdapter(cursorAdapter);
        }
        selectedListView.setAdapter(selectedPersonAdapter);
        // Sets the button label for any preselected persons before the user interacts.
        updateBottomButton();
    }

    /**
     * The title depends on fromExtFriend, so initIntentData must have run before the title bar is
     * built.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (fromExtFriend) {
            mTitleBar.setTopTitle(R.string.extfriend_mobile_contact);
        } else {
            mTitleBar.setTopTitle(R.string.contact_yzj_contact);
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
    }

    /**
     * Whatever value isGranted has, this shows the list and hides the permission and empty views.
     */
    @Override
    public void checkPersmissions(boolean isGranted) {
        listView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_gardavex_contact_main);

        initIntentData();

        initActionBar(this);

        initListView();

        initHeaderView();

        initSelectedBar();

        initData();
        initSearch();
        initPresenter();
        // Loader id 0 is the only loader. onCreateLoader chooses its query from fromExtFriend, and
        // the cursor arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // Registers for the bus events handled by doAddExtFriends; onDestroy unregisters.
        BusProvider.register(this);
    }

    private void initIntentData() {
        intent = getIntent();
        personList = new ArrayList<>();
        selectedPersons = new ArrayList<>();

        if (intent != null) {
            fromExtFriend = intent.getBooleanExtra(INTENT_FROM_EXTFRIEND_ACTIVITY, false);
            selectedMode = intent.getBooleanExtra(INTENT_IS_SELECTED_MODEL, false);
            // multiSelect defaults to true when the extra is missing; the other flags default to
            // false.
            multiSelect = intent.getBooleanExtra(INTENT_IS_MULTI, true);
            showBottomBtnEmpty = intent.getBooleanExtra(IS_SHOW_BOTTOM_BTN_SELECTED_EMPTY, false);

            showMyself = intent.getBooleanExtra(INTENT_IS_SHOW_MYSELF, false);
            groupId = intent.getStringExtra("intent_extra_groupid");

            if (fromExtFriend) {
                // Posted every time the activity opens in external mode.
                BusProvider.post(new UnreadChangedEvent());
            }
            if (selectedMode) {
                // A caller in selection mode can leave a starting selection in the IntentExtraData
                // singleton. It is copied here and the singleton is cleared, so later reads do not
                // see stale data.
                @SuppressWarnings("unchecked")
                List<PersonDetail> backDatas = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                if (backDatas != null) {
                    selectedPersons.addAll(backDatas);
                    IntentExtraData.getInstance().clear(); //清空数据
                }
            }
            //自定义底部按钮文字
            bottomText = intent.getStringExtra("intent_personcontact_bottom_text");
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
            }
        }
    }

    private void initPresenter() {
        if (fromExtFriend) {
            // External mode passes 3 to the presenter and the default mode passes 2.
            presenter = new GardaVexContacPresenter(this, 3);
        } else {
            presenter = new GardaVexContacPresenter(this, 2);
        }
        // Caching is enabled only in selection mode, and groupId, which may be null when the extra
        // is absent, serves as the cache key.
        presenter.setCacheLoadEnabled(selectedMode);
        //判断是否显示自己
        presenter.setLoadFlag(showMyself);
        presenter.setView(this);
        presenter.setCacheKey(groupId);
        presenter.loadData();
    }

    /**
     * Bus subscriber: type 2 events go to handleSelect and type 1 to handleCall. Any other type,
     * such as the type 3 event built in the item click handler, is ignored here.
     */
    @Subscribe
    public void doAddExtFriends(DeleteManagerEvent req) {
        if (presenter == null || req == null) return;
        if (req.getType() == 2) {
            presenter.handleSelect(req);
        } else if (req.getType() == 1) {
            presenter.handleCall(req);
        }
    }

    /**
     * 跳转到 输入手机号 邀请
     */
    public void gotoInvitePhoneNumberActivity() {
        // Starts the phone-number entry screen with request code 30, whose result onActivityResult
        // passes to handleInviteResult.
        Intent intent = new Intent();
        intent.setClass(this, InvitesPhoneNumberActivity.class);
        intent.putExtra("intent_is_from_mobilecontactselector", true);
        startActivityForResult(intent, 30);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30: { // 返回填写的手机号
                if (data != null && Activity.RESULT_OK == resultCode) {
                    handleInviteResult(data);
                }
                break;
            }
            // Request code 1 is the outside-friends screen opened from the header. Its selection
            // is passed straight on as this activity's own result, which also finishes it.
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<PersonDetail> backDatas = (List<PersonDetail>) data.getSerializableExtra(GOTO_EXTRAFRIEND_CONTACT_RESULT);
                    returnResult(backDatas);
                }
                break;
            default:
                break;
        }
    }

    /**
     * finishSelf sets the selection result before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finishSelf();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_to_outside_friends://打开外部联系人列表
                startActivityForResult(new Intent(this, ExtraFrendContactActivity.class), 1);
                break;
            case R.id.ll_to_mobile_input://打开输入手机列表
                gotoInvitePhoneNumberActivity();
                break;
            case R.id.invite_local_contact_search_null_btn_invite: {
                presenter.onInviteClick(searchEdit);
                break;
            }
            case R.id.search_header_clear:
                searchEdit.setText("");
                break;
            // Confirm hands back selectedPersons through IntentExtraData with the end flag true,
            // matching the alternate bottom view's confirm.
            case R.id.confirm_btn:
                Intent backData = new Intent();
                IntentExtraData.getInstance().setData(selectedPersons);
                backData.putExtra("intent_is_confirm_to_end", true);
                setResult(Activity.RESULT_OK, backData);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loading state from the presenter is shown with the shared LoadingDialog instance; the
     * complete callback dismisses it only if it is showing.
     */
    @Override
    public void onLoadStart() {
        LoadingDialog.getInstance().showLoading(this, "");
    }

    @Override
    public void onLoadComplete() {
        if (LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void refreshDisablePersons(List<PersonDetail> persons) {
        if (cursorAdapter != null) {
            cursorAdapter.setDisabledPersons(persons);
            cursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshListViewSection(String section) {
        if (!TextUtils.isEmpty(section)) {
            cursorAdapter.setSections(section);
            if (listView.getmScroller() != null)
                listView.getmScroller().setSections((String[]) cursorAdapter.getSections());
            cursorAdapter.notifyDataSetChanged();
        } else {
            cursorAdapter.setSections("");
            if (listView.getmScroller() != null)
                listView.getmScroller().setSections((String[]) cursorAdapter.getSections());
            cursorAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The tip appears only when the presenter asks for it and the one-time preference is still
     * set. Posting through the decor view and then the handler defers the lookup until the list
     * rows exist.
     */
    public void showMobileContactExtPersonTip(boolean isShowFreeCallTips) {
        if (!isShowFreeCallTips) return;//是否显示免费提示
        if (UserPrefs.isContactExtPersonFreeCallTip())
            this.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    handler.post(tipRunnable);
                }
            });
    }

    @Override
    public void refreshListView(List<PersonDetail> persons, boolean smoothScroll) {
        if (persons == null || persons.isEmpty()) {
            showEmptyView();
        } else {
            emptyView.setVisibility(View.GONE);
            personList.clear();
            personList.addAll(persons);
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Blank sections are ignored. Otherwise cursorAdapter is set as the list's adapter again so
     * its index is rebuilt, even in the default mode.
     */
    public void refreshListScroller(String sector) {
        if (StringUtils.isBlank(sector) || listView == null) return;
        if (cursorAdapter != null) {
            cursorAdapter.setSections(sector);
            listView.setAdapter(cursorAdapter);
        }
    }

    public void refreshTargetViewItem(PersonDetail person, int pos) {

    }

    //===========================================CursorLoader=========================================================================
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (fromExtFriend) {
            cursorLoader = new CursorLoader(this,
                    MelvenixProvider.contactPersonUri
                    , null
                    , "ctFlag=1 and contactUserStatus ='ACTIVE'"
                    , null
                    , "sortLetterSort ASC,pinyin ASC"
            );
        } else {
            cursorLoader = new CursorLoader(this,
                    YZJkdweiboProvider.personUri
                    , null
                    , "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%'"
                    , null
                    , "sortLetterSort ASC,pinyin ASC"
            );
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor feeds cursorAdapter in both modes, though the default mode displays
        // personAdapter. The presenter is then asked for section data for the new rows.
        cursorAdapter.changeCursor(cursor);
        if (presenter != null)
            presenter.loadSectionList();
        if (cursor != null && cursor.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            // With rows present, the outside-friends entry is shown only in the default mode.
            if (fromExtFriend) {
                outsideFriendsLayout.setVisibility(View.GONE);
            } else {
                outsideFriendsLayout.setVisibility(View.VISIBLE);
            }

        } else {
            showEmptyView();
        }
        cursorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference when the loader resets so the old cursor is no longer
        // used.
        cursorAdapter.changeCursor(null);
    }
}
