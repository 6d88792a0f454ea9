/*
 * Shows a person list that ExtfriendTagsDetailsPresenter fills, loading either a tag's users or a
 * role's admins and sending rows back through refreshListView, refreshListScroller and
 * refreshBottomView. Each change in the search box sends its trimmed text to the presenter. The
 * persons and selectedPersons lists are shared with PersonChooseAdapter, so they are changed in
 * place and then followed by notifyDataSetChanged. The mode flags are read from the intent before
 * initViews, which builds the checkboxes and the bottom bar from them.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.contract.IExtfriendTagsDetailsPresenter;
import com.galvonex.ui.iview.IExtfriendTagsDetailsView;
import com.galvonex.ui.presenter.ExtfriendTagsDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of an external-friend tag ("intent_from_preview_taginfo", title
 * "intent_set_extfriendtags_values") or of a company role ("intent_is_from_companyRole_tags":
 * the role's admins, "intent_companyRole_tags_id", title "intent_companyRole_tags_title"), with a
 * search box. In select mode ("intent_is_select_model") rows are picked into the bottom bar; the
 * selection starts from and goes back through IntentExtraData, and the result says with
 * "intent_is_confirm_to_end" whether the user confirmed. Outside select mode a row opens the
 * person's info.
 */
public class ExtfriendTagsDetailActivity extends SwipeBackActivity implements IExtfriendTagsDetailsView, AdapterView.OnItemClickListener {

    private IExtfriendTagsDetailsPresenter presenter;
    private IndexableListView listView;
    private PersonChooseAdapter adapter;
    /**
     * The adapter's backing list: it is refilled in place and never replaced, or the adapter would
     * keep showing the old list.
     */
    private final List<PersonDetail> persons = new ArrayList<>();
    /**
     * Also held by the adapter for its checkboxes; entries are matched by PersonDetail.id.
     */
    private final List<PersonDetail> selectedPersons = new ArrayList<>();
    private final BottomSelectedView bottomSelectedView = new BottomSelectedView();

    private boolean fromRole;
    private boolean selectModel;
    private boolean multiSelect;
    private boolean showEmptyBottomBtn;
    private String bottomText;
    /**
     * -1 when the extra is missing; it is handed unchanged to MaxSelectPersonWarningDialogManager.
     */
    private int maxSelectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_tags_detail);
        Intent intent = getIntent();
        fromRole = intent.getBooleanExtra("intent_is_from_companyRole_tags", false);
        selectModel = intent.getBooleanExtra("intent_is_select_model", false);
        // Multi-select is the default; only an explicit false switches to pick-one-and-return.
        multiSelect = intent.getBooleanExtra("intent_is_multi", true);
        showEmptyBottomBtn = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        bottomText = intent.getStringExtra("intent_personcontact_bottom_text");
        maxSelectCount = intent.getIntExtra("intent_maxselect_person_count", -1);
        initActionBar(this);
        // initViews needs selectModel, multiSelect, showEmptyBottomBtn and bottomText, so the
        // extras must be read first.
        initViews();

        presenter = new ExtfriendTagsDetailsPresenter(this);
        presenter.setView(this);
        // Whether the current user may appear is taken from "intent_is_showme", defaulting to
        // false.
        presenter.setIncludeSelf(intent.getBooleanExtra("intent_is_showme", false));
        if (fromRole) {
            presenter.loadRoleAdmins(intent.getStringExtra("intent_companyRole_tags_id"));
        } else {
            presenter.loadTagUsers((ExtFriendTagInfo) intent.getSerializableExtra("intent_from_preview_taginfo"));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getIntent().getStringExtra(fromRole
                ? "intent_companyRole_tags_title" : "intent_set_extfriendtags_values"));
    }

    private void initViews() {
        listView = (IndexableListView) findViewById(R.id.extfriend_tags_detail_list);
        adapter = new PersonChooseAdapter(this, persons, selectedPersons);
        adapter.setShowSection(true);
        // Outside select mode the rows show no checkbox, and a tap opens the person instead.
        adapter.setHideCheckBox(!selectModel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        EditText searchEdit = (EditText) findViewById(R.id.extfriend_tags_detail_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including a cleared box, which searches with an empty
                // string.
                presenter.search(s.toString().trim());
            }
        });

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.layout_detail_bottom);
        // Outside select mode the bottom bar is hidden and bottomSelectedView never gets a view.
        if (!selectModel) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.addView(bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
            @Override
            public void onCountClicked() {
                bottomSelectedView.selectPersons(ExtfriendTagsDetailActivity.this);
            }

            @Override
            public void onConfirmClicked() {
                finishWithResult(true);
            }
        }));
        bottomSelectedView.updateSelection(selectedPersons, showEmptyBottomBtn, bottomText);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted to index persons;
        // a tap on a header gives an index below 0 and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= persons.size()) {
            return;
        }
        PersonDetail person = persons.get(index);
        if (!selectModel) {
            ActivityIntentTools.openPersonInfo(this, person);
            return;
        }
        // Single choice: the tapped person replaces the whole selection and the screen closes as
        // confirmed at once.
        if (!multiSelect) {
            selectedPersons.clear();
            selectedPersons.add(person);
            finishWithResult(true);
            return;
        }
        // Multi choice toggles: a selected person is removed by the first id match, otherwise
        // added unless the max-selection warning is shown.
        if (presenter.containsPerson(person, selectedPersons)) {
            for (int i = 0; i < selectedPersons.size(); i++) {
                if (person.id.equals(selectedPersons.get(i).id)) {
                    selectedPersons.remove(i);
                    break;
                }
            }
        } else {
            if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(this, maxSelectCount, selectedPersons)) {
                return;
            }
            selectedPersons.add(person);
        }
        // A copy is passed because refreshBottomView clears selectedPersons before adding the
        // list; passing selectedPersons itself would leave it empty.
        refreshBottomView(new ArrayList<>(selectedPersons));
    }

    @Override
    public void refreshListView(List<PersonDetail> list) {
        persons.clear();
        // A null list leaves the screen with no rows.
        if (list != null) {
            persons.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshListScroller(String sortLetters) {
        adapter.setSectionLetters(sortLetters);
        listView.setFastScrollEnabled(true);
        // The scroller may not exist yet; its sections come from the adapter once
        // setSectionLetters has run.
        if (listView.getmScroller() != null) {
            listView.getmScroller().setSections((String[]) adapter.getSections());
        }
    }

    @Override
    public void refreshBottomView(List<PersonDetail> list) {
        selectedPersons.clear();
        selectedPersons.addAll(list);
        bottomSelectedView.updateSelection(selectedPersons, showEmptyBottomBtn, bottomText);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // In select mode, back still returns a result carrying the current selection, marked as
        // not confirmed.
        if (selectModel) {
            finishWithResult(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The selection goes back through IntentExtraData; the flag tells a confirm from a back press.
     */
    private void finishWithResult(boolean confirm) {
        IntentExtraData.getInstance().setData(new ArrayList<>(selectedPersons));
        Intent intent = new Intent();
        intent.putExtra("intent_is_confirm_to_end", confirm);
        // Both confirm and back set RESULT_OK, so a caller must read "intent_is_confirm_to_end",
        // not the result code.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
