/*
 * Lists the people of an organisation and, in edit mode, lets the user pick a set of them and
 * return it to the caller. initData reads the intent and builds the two shared lists, personList
 * and selectedPersons, which both adapters hold and which are only ever changed in place. The
 * presenter loads people for orgId and pushes them back through refreshListView and
 * refreshListScroller. Taps go through toggleSelectedPerson, which keeps the selection between one
 * person and Group.MAX_MANAGER_COUNT people. The confirm button returns the selection as the
 * INTENT_SELECT_PERSONS_RESULT extra with RESULT_OK.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.ui.contract.IDeptGroupCommonPersonsPresenter;
import com.galvonex.ui.iview.IDeptGroupCommonPersonsView;
import com.galvonex.ui.presenter.DeptGroupCommonPersonsPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群成员信息页面
 */
public class DeptGroupCommonPersonsActivity extends SwipeBackActivity implements IDeptGroupCommonPersonsView {
    /**
     * initData reads the managers, org id, the two mode flags and the preselection under these
     * keys, and the confirm click writes the chosen people under INTENT_SELECT_PERSONS_RESULT.
     */
    public static final String INTENT_DEPTGROUP_MANAGERIDS = "intent_deptgroup_managerids";
    public static final String INTENT_DEPTGROUP_ORGID = "intent_deptgroup_orgid";
    public static final String INTENT_IS_FROM_SHOW_MEMBERS = "intent_is_from_show_members";
    public static final String INTENT_IS_FROM_EDITMODEL = "intent_is_from_editmodel";
    public static final String INTENT_SELECT_PERSONS_RESULT = "intent_select_persons_result";
    public static final String INTENT_DEPTGROUP_SELECTED_PERSONS = "intent_deptgroup_selected_persons";

    PersonChooseAdapter personChooseAdapter;

    private IndexableListView personListView;
    private HorizontalListView selectedListView;
    private TextView searchButton;
    private EditText searchEdit;
    TextView confirmButton;
    ImageView clearImage;
    private boolean isFromShowMembers = false;
    private boolean isFromEditModel = false;
    /**
     * personList backs the main list. selectedPersons is the live pick. preselectedPersons is the
     * list from the intent and may be null when that extra is absent.
     */
    private List<PersonDetail>  personList,selectedPersons,preselectedPersons;
    private List<String> managerIds;
    private String orgId;
    private SelectedPersonAdapter selectedPersonAdapter;
    private LinearLayout bottomLayout;

    IDeptGroupCommonPersonsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deptgroup_common_persons);
        // initData must run first: initViews uses the adapter and lists it creates, and the title
        // and view setup read isFromEditModel. The presenter is created last, after the views and
        // listeners it reports to exist.
        initData();
        initActionBar(this);
        initViews();
        initListener();
        initPresenter();
    }

    private void initViews() {
        personListView = findViewById(R.id.lv_persons);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setFastScrollEnabled(true);
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = findViewById(R.id.txtSearchedit);
        selectedListView = findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        clearImage = (ImageView)findViewById(R.id.search_header_clear);
        bottomLayout = findViewById(R.id.person_select_bottom_layout);

        selectedPersonAdapter = new SelectedPersonAdapter(this,selectedPersons);

        // Checkboxes show only in edit mode, and the delete button stays hidden in both modes.
        personChooseAdapter.setShowSection(true);
        if (isFromEditModel){
            personChooseAdapter.setHideCheckBox(false);
            personChooseAdapter.setShowDeleteButton(false);
        }else {
            personChooseAdapter.setHideCheckBox(true);
            personChooseAdapter.setShowDeleteButton(false);
        }

        selectedListView.setAdapter(selectedPersonAdapter);
        personListView.setAdapter(personChooseAdapter);
        if (isFromEditModel){
            bottomLayout.setVisibility(View.VISIBLE);
            // The count is taken from the preselection, which matches selectedPersons once the
            // addAll below has copied it into the empty list. Later toggles change only that copy,
            // never the intent's list.
            updateConfirmButton(preselectedPersons);
            if (preselectedPersons != null) {
                selectedPersons.addAll(preselectedPersons);
                personChooseAdapter.notifyDataSetChanged();
                selectedPersonAdapter.notifyDataSetChanged();
            }
        }else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     *  更新确认按钮状态
     */
    private void updateConfirmButton(List<PersonDetail> list) {
        // A null or empty list disables the button and shows the default label. Otherwise the
        // label is the prefix string, the count and the suffix string, so three people put "3"
        // between the two resources.
        if (list != null && list.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            String confirmnum = getString(R.string.personcontactselect_btnText_circle)
                    + list.size() + getString(R.string.personcontactselect_only_circle);
            confirmButton.setText(confirmnum);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    private void toggleSelectedPerson(PersonDetail person) {
        // Selection changes are ignored until the presenter has filled personList, even when the
        // tap comes from the selected strip.
        if (personList == null || personList.isEmpty()) {
            return;
        }
        // 没被选中，就选上;被选中了，则取消
        if (PersonUtils.contains(person, selectedPersons)) {
            // 移除
            int removeIndex = PersonUtils.indexOf(person, selectedPersons);

            if (-1 != removeIndex) {
                //没有管理员提示
                if (selectedPersons.size() <= 1) {
                    //最少得有一个管理员
                    ToastUtils.showShortToastText(this, getString(R.string.deptgroup_manager_less_1));
                    return;
                }
                selectedPersons.remove(removeIndex);
            }
        } else {
            // The cap is checked only on adding, so a full selection can still shrink.
            if (selectedPersons.size() >= Group.MAX_MANAGER_COUNT){
                ToastUtils.showShortToastText(this, getString(R.string.deptgroup_member_less_3,Group.MAX_MANAGER_COUNT));
                return;
            }
            // 添加未被选中的。
            selectedPersons.add(person);
        }
        // Both adapters share selectedPersons, so both must redraw, and the button label follows
        // the new count.
        personChooseAdapter.notifyDataSetChanged();
        selectedPersonAdapter.notifyDataSetChanged();
        updateConfirmButton(selectedPersons);
    }

    private void initData(){
        personList = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        personChooseAdapter = new PersonChooseAdapter(this,
                personList, selectedPersons);
        Intent intent = getIntent();
        if (intent != null) {
            isFromShowMembers = intent.getBooleanExtra(INTENT_IS_FROM_SHOW_MEMBERS,false);
            isFromEditModel = intent.getBooleanExtra(INTENT_IS_FROM_EDITMODEL,false);
            managerIds = intent.getStringArrayListExtra(INTENT_DEPTGROUP_MANAGERIDS);
            orgId = intent.getStringExtra(INTENT_DEPTGROUP_ORGID);
            preselectedPersons = (List<PersonDetail>) intent.getSerializableExtra(INTENT_DEPTGROUP_SELECTED_PERSONS);
        }
    }

    private void initListener() {
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field has text. Clearing the field from the
                // icon fires this watcher too, which then hides the icon.
                String keyword = searchEdit.getText().toString();
                if (keyword != null && keyword .length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed before it reaches the presenter, so clearing the field or
                // typing only spaces searches with an empty string.
                String text = s.toString().trim();
                presenter.search(text);
            }
        });

        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes personList directly, because the list adapter is backed by
                // that same list.
                PersonDetail person = personList.get(position);
                if (null == person) {
                    return;
                }
                // In edit mode a tap toggles selection; otherwise the tapped person goes to
                // ActivityIntentTools.openPersonInfo.
                if (isFromEditModel){
                    // Only people not yet selected are blocked at the cap, so tapping an already
                    // selected person still reaches the toggle and removes them.
                    if (selectedPersons!=null&&selectedPersons.size()>=Group.MAX_MANAGER_COUNT
                            &&!PersonUtils.contains(person, selectedPersons)){
                        ToastUtils.showShortToastText(DeptGroupCommonPersonsActivity.this,getResources().getString(R.string.deptgroup_member_less_3,Group.MAX_MANAGER_COUNT));
                        return;
                    }
                    toggleSelectedPerson(person);
                }else {
                    ActivityIntentTools.openPersonInfo(DeptGroupCommonPersonsActivity.this, person);
                }
            }
        });

        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry here is already selected, so a tap goes through toggleSelectedPerson
                // as a removal, subject to the one-person minimum.
                PersonDetail person = selectedPersons.get(position);
                if (null == person) {
                    return;
                }
                toggleSelectedPerson(person);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // selectedPersons is the ArrayList made in initData, so the cast to Serializable
                // holds.
                intent.putExtra(INTENT_SELECT_PERSONS_RESULT,(Serializable) selectedPersons);
                setResult(RESULT_OK,intent);
                DeptGroupCommonPersonsActivity.this.finish();
            }
        });
    }


    private void initPresenter(){
        presenter = new DeptGroupCommonPersonsPresenter(this);
        presenter.setView(this);
        // Manager ids and the mode are handed over before loadPersons, so the presenter has them
        // when it starts loading.
        presenter.setManagerIds(managerIds);
        if (isFromEditModel){
            presenter.setEditMode(true);
        }else {
            presenter.setEditMode(false);
        }

        presenter.loadPersons(orgId);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (isFromEditModel){
            // Edit mode gets the manager-change title; any other mode gets the member-list title.
            mTitleBar.setTopTitle(this.getResources().getString(R.string.chat_setting_changer_manager));
        }else {
            mTitleBar.setTopTitle(this.getResources().getString(R.string.dept_group_member_title));
        }
    }

    @Override
    public void refreshListScroller(String currentsortField) {
        // A blank sort field leaves the index unchanged. Otherwise the adapter's section letters
        // are replaced first, and the fast-scroll sections are then copied from the adapter, so
        // both show the same letters.
        if (!StringUtils.isBlank(currentsortField) && personListView != null) {
            if (personChooseAdapter != null) {
                personChooseAdapter.setSectionLetters(currentsortField);

                if (personListView.getmScroller() != null) {
                    personListView.getmScroller().setSections(
                            (String[]) personChooseAdapter.getSections());
                }
                personChooseAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void refreshListView(List<PersonDetail> persons) {
        // A null result leaves the current list as it is, while an empty list clears it. clear and
        // addAll keep the same list instance the adapter and click handler hold.
        if (persons != null){
            personList.clear();
            personList.addAll(persons);
            personChooseAdapter.notifyDataSetChanged();
        }
    }


}
