/*
 * Lets the user pick phone contacts from a list loaded by a presenter, either one contact
 * (returned at once) or several (checked, then confirmed), and returns them to the caller under
 * SELECT_MOBILE_CONTACT_RESULT. onCreate first reads the mode, count limits and preselected
 * contacts from the intent, then builds views, adapters and listeners, and starts the presenter
 * last. The presenter feeds results back through refreshListView, refreshListScroller and
 * showSelectAll. Three lists are shared: contacts holds the rows shown, selectedPeople backs the
 * chip strip and is what confirm returns, and initialPeople mirrors selectedPeople as the
 * adapter's checked set.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.contact.IView.ILocalMobileContactView;
import com.galvonex.contact.Presenter.LocalMobileContactPresenter;
import com.galvonex.contact.adapters.LocalMobileContactAdapter;
import com.galvonex.ui.adapter.SelectedPhonePeopleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * As ILocalMobileContactView, the presenter decides which rows appear. The activity itself is the
 * click listener for the footer invite button and the header clear button.
 */
@Deprecated
public class LocalMobileContactActivty extends SwipeBackActivity implements ILocalMobileContactView, View.OnClickListener {
    /**
     * Request extra keys read in initIntentData. SELECTED is a JSON array of objects with "phone"
     * and "name" fields, and MIN and MAX default to -1 when absent.
     */
    public static final String REQ_SELECT_MOBILE_CONTACT_SELECTED = "req_select_mobile_contact_selected";
    public static final String REQ_SELECT_MOBILE_CONTACT_ISMULTI = "req_select_mobile_contact_ismulti";
    public static final String REQ_SELECT_MOBILE_CONTACT_MIN = "req_select_mobile_contact_min";
    public static final String REQ_SELECT_MOBILE_CONTACT_MAX = "req_select_mobile_contact_max";
    public static final String REQ_SELECT_ONLY_MOBILENUMBER = "REQ_SELECT_ONLY_MOBILENUMBER";

    /**
     * Result extra key. In single mode it holds an ArrayList with the one tapped contact; in multi
     * mode it holds a copy of selectedPeople.
     */
    public static final String SELECT_MOBILE_CONTACT_RESULT = "select_mobile_contact_result";

    IndexableListView listView;
    LinearLayout headerView;
    LinearLayout outsideFriendsLayout;
    LinearLayout searchNullView;
    TextView searchBtn;
    TextView inviteBtn;
    EditText searchEdit;
    ImageView searchClearBtn;
    /**
     * The same list instance is passed to the adapter in initData. refreshListView therefore
     * refills it in place with clear/addAll, so the adapter keeps seeing the current rows and item
     * clicks can index into it.
     */
    List<PhonePeople> contacts;

    LocalMobileContactAdapter adapter;

    LocalMobileContactPresenter presenter;

    View permissionView;

    private LinearLayout selectAllLayout;
    private TextView localText;
    private ImageView selectAllIcon;
    private RelativeLayout bottomLayout;
    private HorizontalListView selectedListView;

    private SelectedPhonePeopleAdapter selectedAdapter;

    /**
     * Starts as the contacts parsed from the intent. After any toggle it is a copy of
     * selectedPeople and acts as the adapter's checked set in multi mode.
     */
    private List<PhonePeople> initialPeople;
    /**
     * Bound to selectedAdapter, so changes must be followed by
     * selectedAdapter.notifyDataSetChanged to show in the strip.
     */
    private List<PhonePeople> selectedPeople;

    private boolean multiSelect = false;
    private boolean allSelected = false;
    /**
     * One-shot flag. It lets the item-click handler clear the search box without afterTextChanged
     * starting a new search.
     */
    private boolean ignoreTextChange = false;
    /**
     * True while a non-blank search key is active. onBackPressed uses it to clear the search
     * instead of leaving.
     */
    private boolean searchMode = false;
    /**
     * Both default to -1. A min of -1 never blocks because a list size is at least 0, and a
     * negative max means no upper limit.
     */
    private int minCount;
    private int maxCount;
    private String selectedJson;
    private TextView confirmBtn;

    private boolean onlyMobileNumber = false;

    /**
     * Matches by getNumberFixed only, so two entries with the same number but different names
     * count as the same person. A null person or a null or empty list gives false.
     */
    private boolean containsPerson(PhonePeople p, List<PhonePeople> list) {
        if (p == null || list == null || list.isEmpty())
            return false;

        for (int i = 0; i < list.size(); i++) {
            if (p.getNumberFixed().equals(list.get(i).getNumberFixed()))
                return true;
        }

        return false;
    }

    /**
     * Runs right after setContentView. The header and footer setup that follows attaches to
     * listView, so it must already be found.
     */
    private void initViews() {
        listView = findViewById(R.id.lv_gardavex_all);
        permissionView = findViewById(R.id.invite_local_contact_permission);

        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
    }

    /**
     * The footer with the invite button starts hidden, and refreshListView hides it again whenever
     * results arrive. Its button goes through onClick to presenter.onInviteClick with the search
     * box.
     */
    private void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        searchNullView = (LinearLayout) inflater.inflate(
                R.layout.fag_invite_local_contact_search_null, null);

        inviteBtn = searchNullView
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteBtn.setText(getString(R.string.contact_extfriend_add_rightnow));
        inviteBtn.setOnClickListener(this);
        listView.addFooterView(searchNullView);
        searchNullView.setVisibility(View.GONE);
    }

    /**
     * The search box and select-all row sit in a list header, so they scroll with the list and are
     * counted by getHeaderViewsCount in the item click handler. This method reads multiSelect, so
     * initIntentData must run first.
     */
    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) inflater.inflate(
                R.layout.gardavex_contact_headerview, null);
        outsideFriendsLayout = headerView.findViewById(R.id.ll_to_outside_friends);
        searchBtn = headerView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        outsideFriendsLayout.setVisibility(View.GONE);
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        searchClearBtn = headerView.findViewById(R.id.search_header_clear);
        listView.addHeaderView(headerView);
        outsideFriendsLayout.setOnClickListener(this);
        searchClearBtn.setOnClickListener(this);

        selectAllLayout = (LinearLayout) headerView.findViewById(R.id.ll_select_all);
        selectAllIcon = (ImageView) headerView.findViewById(R.id.im_select_all);
        localText = (TextView) headerView.findViewById(R.id.txt_local);

        if (multiSelect) {
            selectAllLayout.setVisibility(View.VISIBLE);
        }

        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first so that the branch below reads the new state. Because
                // initialPeople is the adapter's checked set, refilling it in place updates the
                // checkboxes. For example, with 5 contacts loaded, tapping an unchecked icon fills
                // both lists with 5 and the confirm button shows 5.
                toggleSelectAll(!allSelected);

                if (allSelected) {
                    initialPeople.clear();
                    selectedPeople.clear();
                    if ((contacts != null) && (initialPeople != null)) {
                        initialPeople.addAll(contacts);
                    }

                    if ((initialPeople != null) && (selectedPeople != null)) {
                        selectedPeople.addAll(initialPeople);
                    }
                } else {
                    initialPeople.clear();
                    selectedPeople.clear();
                }

                adapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateConfirmButton(initialPeople);
            }
        });

    }

    /**
     * A non-empty list enables the button and puts the count in its label. With 3 picked, the
     * label is formatted with 3. A null or empty list disables the button and restores the default
     * text.
     */
    private void updateConfirmButton(List<PhonePeople> filteredPersons) {
        if ((filteredPersons != null) && (filteredPersons.size() > 0)) {
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
            confirmBtn.setFocusable(true);
            confirmBtn.setText(getString(R.string.personcontactselect_btn_text_with_size, filteredPersons.size()));
        } else {
            confirmBtn.setEnabled(false);
            confirmBtn.setClickable(false);
            confirmBtn.setFocusable(false);
            confirmBtn.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * Removes every entry with the same number, not just the first. The i-- makes the element
     * shifted into slot i get checked too. For [A, B, B2], where B and B2 share a number, removing
     * B leaves [A, B2] and the loop still reaches and removes B2.
     */
    private void removePerson(PhonePeople p, List<PhonePeople> list) {
        if ((p == null) || (list == null) || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (i < 0) {
                break;
            }

            if (p.getNumberFixed().equals(list.get(i).getNumberFixed())) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * Picks or unpicks a person by number. Any removal clears the select-all mark. An addition
     * sets the mark when the selected count equals the number of rows loaded; with 4 rows and 3
     * picked, adding the 4th checks the mark.
     */
    private void toggleSelectedPerson(PhonePeople p) {
        if (p == null) {
            return;
        }

        boolean contains = containsPerson(p, selectedPeople);
        if (contains) {
            if (multiSelect) {
                toggleSelectAll(false);
            }

            removePerson(p, selectedPeople);
        } else {
            selectedPeople.add(p);
            if (multiSelect && (contacts != null) && (selectedPeople.size() == contacts.size())) {
                toggleSelectAll(true);
            }
        }

        // initialPeople is kept as a copy of selectedPeople and is the list handed to adapter.setSelectedContacts,
        // both here and in initData.
        if ((initialPeople != null) && (selectedPeople != null)) {
            initialPeople.clear();
            initialPeople.addAll(selectedPeople);
            adapter.setSelectedContacts(initialPeople);
        }

        updateConfirmButton(selectedPeople);
        adapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Creates contacts and selectedPeople, so it must run before initListener and initPresenter,
     * which use them. In multi mode the bottom bar and checkboxes are shown, and the preselected
     * contacts are copied into selectedPeople so they appear in the strip. Single mode has no
     * checked set and no bottom bar.
     */
    private void initData() {
        contacts = new ArrayList<PhonePeople>();
        selectedPeople = new ArrayList<PhonePeople>();
        selectedAdapter = new SelectedPhonePeopleAdapter(this, selectedPeople);
        selectedListView.setAdapter(selectedAdapter);
        adapter = new LocalMobileContactAdapter(this, contacts);
        adapter.setShowInviteBtn(false);
        if (multiSelect) {
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.setShowCheckBox(true);
            adapter.setOnContactAdapterBtnClicked(null);
            if (initialPeople != null) {
                adapter.setSelectedContacts(initialPeople);
                selectedPeople.addAll(initialPeople);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            adapter.setSelectedContacts(null);
            adapter.setOnContactAdapterBtnClicked(null);
            adapter.setShowCheckBox(false);
        }

        selectedAdapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void initIntentData() {
        // Created before the null-intent return, so later code can rely on initialPeople being
        // non-null.
        initialPeople = new ArrayList<PhonePeople>();

        if (getIntent() == null) {
            return;
        }

        multiSelect = getIntent().getBooleanExtra(REQ_SELECT_MOBILE_CONTACT_ISMULTI, false);
        minCount = getIntent().getIntExtra(REQ_SELECT_MOBILE_CONTACT_MIN, -1);
        maxCount = getIntent().getIntExtra(REQ_SELECT_MOBILE_CONTACT_MAX, -1);
        selectedJson = getIntent().getStringExtra(REQ_SELECT_MOBILE_CONTACT_SELECTED);

        onlyMobileNumber = getIntent().getBooleanExtra(REQ_SELECT_ONLY_MOBILENUMBER,false);

        // Each array element becomes a PhonePeople built from its "phone" and "name" fields, with
        // optString giving an empty string for a missing field. A non-object element makes
        // optJSONObject return null, and the exception that follows ends parsing. Entries added
        // before it stay and the rest are dropped.
        if (!StringUtils.isBlank(selectedJson)) {
            try {
                JSONArray phoArray = new JSONArray(selectedJson);
                if (phoArray.length() > 0) {
                    for (int i = 0; i < phoArray.length(); i++) {
                        PhonePeople ph = new PhonePeople();
                        ph.setNumber(phoArray.optJSONObject(i).optString("phone")
                                .toString());
                        ph.setName(phoArray.optJSONObject(i).optString("name")
                                .toString());
                        initialPeople.add(ph);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void initListener() {
        // Hides the keyboard on any touch, and returns false so the list still scrolls and handles
        // clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftInput(LocalMobileContactActivty.this);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location,
                                    long id) {

                if (view == headerView) {
                    return;
                }

                // Positions count the header rows, so they are subtracted to get an index into
                // contacts. Header taps give a negative index and are ignored.
                final int index = location - listView.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }

                PhonePeople p = contacts.get(index);
                if (p == null) {
                    return;
                }

                if (multiSelect) {
                    // The flag is set before the box is cleared, so the afterTextChanged call
                    // caused by setText returns without calling presenter.search.
                    ignoreTextChange = true;
                    searchEdit.setText("");
                    toggleSelectedPerson(p);
                } else {
                    // Single mode returns the tapped contact at once as a one-element list and
                    // closes.
                    ArrayList<PhonePeople> list = new ArrayList<>();
                    list.add(p);
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_MOBILE_CONTACT_RESULT, list);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With minCount 2 and 1 picked, a toast is shown and the screen stays open. The
                // default of -1 never triggers this.
                if (selectedPeople.size() < minCount) {
                    ToastUtils.showShortToastText(LocalMobileContactActivty.this, String.format(getString(R.string.toast_75), minCount));
                    return;
                }

                // With maxCount 10 and 11 picked, a toast is shown and the screen stays open. A
                // negative max skips this check.
                if ((maxCount >= 0) && (selectedPeople.size() > maxCount)) {
                    ToastUtils.showShortToastText(LocalMobileContactActivty.this, getString(R.string.contact_choose_members_limit, maxCount));
                    return;
                }

                if (multiSelect && (selectedPeople != null)) {
                    ArrayList<PhonePeople> list = new ArrayList<>();
                    list.addAll(selectedPeople);
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_MOBILE_CONTACT_RESULT, list);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Tapping a chip in the strip unpicks that person, because toggleSelectedPerson removes
        // people who are already selected.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ((selectedPeople == null) || (selectedPeople.size() <= 0)) {
                    return;
                }
                if (position < 0) {
                    return;
                }
                PhonePeople p = selectedPeople.get(position);
                toggleSelectedPerson(p);
            }
        });
    }

    /**
     * Started last because the presenter's callbacks use the adapter, footer, header views and
     * select-all icon, which are all set up by this point. onlyMobileNumber is handed over before
     * loadData.
     */
    private void initPresenter() {
        presenter = new LocalMobileContactPresenter(this);
        presenter.setView(this);
        presenter.setOnlyMobileNumber(onlyMobileNumber);
        presenter.loadData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_local_mobile_contact);
        // The right button is hidden. The left button closes without calling setResult, so the
        // caller gets the default canceled result.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clearing the text fires the search watcher, which runs presenter.search with an empty
        // key so the full list comes back. The header controls hidden for searching are shown
        // again.
        if (searchMode) {
            searchClearBtn.setVisibility(View.GONE);
            selectAllIcon.setVisibility(View.VISIBLE);
            localText.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searchMode = false;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.invite_local_contact_search_null_btn_invite) {
            presenter.onInviteClick(searchEdit);
        } else if (id == R.id.search_header_clear) {
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gardavex_contact_main);
        initActionBar(this);

        // Must come first, because initHeaderView and initData read multiSelect and initialPeople.
        initIntentData();

        initViews();

        initHeaderView();

        initFooterView();

        initData();

        initListener();

        initSearchListener();

        initPresenter();
    }

    /**
     * Shows or hides the permission view in the main layout.
     */
    public void isShowPermissionView(boolean isShow) {
        if (isShow) {
            permissionView.setVisibility(View.VISIBLE);
        } else {

            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshListView(List<PhonePeople> contacts,
                                boolean isHideSearchNullView) {

        // Compares counts only. With 20 rows loaded and 20 preselected the mark is checked; with
        // 19 it is unchecked. In single mode it is always unchecked.
        if (multiSelect
                && ((contacts != null) && !contacts.isEmpty()) && (initialPeople != null)
                && (contacts.size() == initialPeople.size())) {
            toggleSelectAll(true);
        } else {
            toggleSelectAll(false);
        }

        // Non-empty results replace the rows in place and hide the footer. Empty results clear the
        // rows only when isHideSearchNullView is true; otherwise the previous rows stay.
        if ((contacts != null) && (contacts.size() > 0)) {
            searchNullView.setVisibility(View.GONE);
            if (this.contacts != null) {
                this.contacts.clear();
                this.contacts.addAll(contacts);
            }
        } else {
            if (isHideSearchNullView && (this.contacts != null)) {
                this.contacts.clear();
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshListScroller(String scrollerStr) {
        // A blank string leaves the sections as they were. Otherwise the adapter builds its
        // sections from the string and the fast scroller is given the same array, so the index
        // letters and the list sections agree.
        if (StringUtils.isBlank(scrollerStr)) {
            return;
        }
        if (listView == null || adapter == null) {
            return;
        }
        adapter.setSections(scrollerStr);

        if (listView.getmScroller() != null) {
            listView.getmScroller().setSections((String[]) adapter.getSections());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSelectAll(boolean select) {
        if (selectAllLayout == null) {
            return;
        }

        // In single mode the select-all row stays hidden, whatever the presenter asks.
        if (!multiSelect) {
            return;
        }
        selectAllLayout.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    /**
     * Only updates the flag and the icon. Callers change selectedPeople and initialPeople
     * themselves.
     */
    public void toggleSelectAll(boolean selectAll) {
        allSelected = selectAll;
        if (allSelected) {
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        } else {
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    private void initSearchListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box has text.
                String keyWrod = searchEdit.getText().toString();
                if ((keyWrod != null) && (keyWrod.length() > 0)) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the text was cleared after picking a contact, so no search is run
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }

                // The key is trimmed, so whitespace-only input reaches presenter.search as "".
                String key = s.toString().trim();

                // A whitespace-only key leaves search mode off, so back press leaves the screen
                // instead of clearing the box.
                if (key.length() == 0) {
                    searchMode = false;
                } else {
                    searchMode = true;
                }
                presenter.search(key);
            }

        });
    }
}
