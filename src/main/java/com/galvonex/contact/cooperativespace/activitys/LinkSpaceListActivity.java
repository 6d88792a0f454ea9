/*
 * Lets the user pick people through collaborative spaces. It loads spaces through an ILinkSpace
 * presenter and shows them in a searchable list, with a horizontal strip and a confirm button for
 * the current selection. A tapped space opens either a partner list or a common person list for
 * result code 291. The current selection is handed over through the IntentExtraData singleton.
 * When the child returns, either the confirmed result is passed straight up and this screen
 * finishes, or the child's edited selection replaces this one. Finishing always stores the
 * selection in IntentExtraData and returns RESULT_OK, with a flag saying whether the user
 * confirmed.
 */
package com.galvonex.contact.cooperativespace.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ocrm.im.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.cooperativespace.adapters.LinkSpaceListAdapter;
import com.galvonex.contact.cooperativespace.presenters.ILinkSpace;
import com.galvonex.contact.cooperativespace.presenters.LinkSpaceListPresenter;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.contact.personselected.utils.BottomSelectedView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 协作空间列表  注释详见 {@link ILinkSpace}
 *
 */
public class LinkSpaceListActivity extends SwipeBackActivity implements ILinkSpace.ILinkSpaceView {
    private LinearLayout searchHeader;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    private ListView listView;
    private TextView emptyView;
    private HorizontalListView selectedListView;
    private TextView confirmButton;

    /**
     * This list is mutated in place and never reassigned, so the LinkSpaceListAdapter created over
     * it in initData keeps showing the current contents.
     */
    private List<SpaceInfo> spaceInfos;
    private LinkSpaceListAdapter spaceListAdapter;
    /**
     * This list is shared with SelectedPersonAdapter and is the object handed to child screens and
     * back to the caller through IntentExtraData, so it is cleared and refilled rather than
     * replaced.
     */
    private List<PersonDetail> selectedPersons;
    private SelectedPersonAdapter selectedAdapter;

    /**
     * Created last in onCreate. The search watcher calls it, and typing cannot happen before
     * onCreate ends.
     */
    ILinkSpace.ILinkSpacePresenter presenter;
    private boolean showMe = false;//是否显示我自己
    private boolean multiChoice = true;//是否多选
    private boolean showSelectAll = true;//是否展示全选按钮
    private boolean showBottomBtnWhenEmpty = false;//未选人时底部按钮是否仍可用，默认false
    private boolean forwardMultiMode = false;  //是否是转发多个 消息模式
    private String bottomText;//底部按钮的显示文字（如 确认，确认（3））
    /**
     * With -1 when the extra is absent; this screen only passes the value on to the person and
     * partner lists.
     */
    private int maxSelectCount = -1;//可以选择的最大人数

    private String groupId;


    /**
     * Runs only when TeamPrefs enables the bottom selected view. It hides the default bottom bar
     * and puts the BottomSelectedView into layout_detail_bottom. Its confirm callback finishes
     * with isConfirm true, just like confirmButton.
     */
    private void initBottomView() {
        if (!TeamPrefs.isShowBottomSelectedView()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View view = bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
            @Override
            public void onCountClicked() {
                bottomSelectedView.selectPersons(LinkSpaceListActivity.this);
            }

            @Override
            public void onConfirmClicked() {
                finishWithResult(true);
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);
    }

    /**
     * Initialized when the activity is constructed, so it already exists when onCreate reaches
     * initViews and initBottomView.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();

    /**
     * The search button is hidden because filtering runs on every text change.
     */
    private void initViews() {
        searchHeader = (LinearLayout) findViewById(R.id.search_common_header);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        listView = (ListView) findViewById(R.id.contact_linkspace_lv);
        initBottomView();
    }

    /**
     * Example: bottomText "OK" with three selected gives "OK(3)" and an enabled button. With none
     * selected it shows "OK" and is disabled, unless showBottomBtnWhenEmpty re-enables it below.
     * The bottom selected view gets the same state so both bars agree.
     */
    private void refreshSelectedPersons() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }
        //如果设置一直可用
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
        bottomSelectedView.updateSelection(selectedPersons, showBottomBtnWhenEmpty, bottomText);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Needs listView and selectedListView from initViews, and bottomText from initIntentData,
     * because it ends by calling refreshSelectedPersons.
     */
    private void initData() {
        spaceInfos = new ArrayList<>();
        spaceListAdapter = new LinkSpaceListAdapter(this, spaceInfos);
        listView.setAdapter(spaceListAdapter);
        selectedPersons = new ArrayList<>();
        selectedAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
        // An incoming preselection is copied into the owned list and the holder is cleared, so a
        // later reader of IntentExtraData does not pick up the same data.
        List<PersonDetail> tempList = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        if (tempList != null && tempList.size() > 0) {
            selectedPersons.clear();
            selectedPersons.addAll(tempList);
            IntentExtraData.getInstance().clear();
        }
        refreshSelectedPersons();
    }

    /**
     * Each extra falls back to its default when absent. The flags are kept so they can be passed
     * on unchanged to the child lists.
     */
    private void initIntentData() {
        if (getIntent() != null) {
            showMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multiChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);
            groupId = getIntent().getStringExtra("intent_extra_groupid");
            // This covers both a missing extra and an empty string.
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
            }
        }
    }

    private void initListener() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        // onTextChanged only toggles the clear icon. The filtering is done in afterTextChanged.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = searchEdit.getText().toString();
                if (key != null && key.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed before filtering, so whitespace alone filters like an empty
                // key. Clearing the field also triggers this and calls filterSpaces with "".
                String key = s.toString().trim();
                presenter.filterSpaces(key);
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header views. With one header, position 3 maps to spaceInfos
                // index 2, and a tap on the header itself gives -1 and is ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && spaceInfos != null && !spaceInfos.isEmpty()) {
                    SpaceInfo space = spaceInfos.get(index);
                    // A user type of "1" routes to the partner list; every other value, null
                    // included, opens the common person list.
                    if ("1".equals(space.getUserType())) {
                        openPartnerList(space);
                    } else {
                        openPersonList(space);
                    }
                }
            }
        });

        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a person in the strip removes them. refreshSelectedPersons then updates
                // the count, the button state and the bottom view.
                if (selectedPersons != null && selectedPersons.size() > 0 && selectedPersons.get(position) != null) {
                    selectedPersons.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    refreshSelectedPersons();
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new LinkSpaceListPresenter(this);
        presenter.setView(this);
        // Results come back through refreshListView.
        presenter.loadSpaces();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_linkspace_choose);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    /**
     * Returns RESULT_OK even on back or the title bar's left button. The intent_is_confirm_to_end
     * flag is what tells the caller whether the user confirmed. The selection always travels
     * through IntentExtraData.
     */
    private void finishWithResult(boolean isConfirm) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirm);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 is the request code that openPersonList and openPartnerList both use.
        if (requestCode == 291 && data != null) {
            if (Activity.RESULT_OK == resultCode) {
                boolean confirm = data.getBooleanExtra("intent_is_confirm_to_end", false);
                // The child confirmed, so confirmation is passed up the chain and this screen
                // closes too. forward_multi_send is added only when this screen was opened in
                // forward multi mode.
                if (confirm) {//从下一页面回来就结束
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_confirm_to_end", true);
                    if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                        intent.putExtra("forward_multi_send", true);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // The child was left without confirming, so its selection replaces this one. A
                    // null result empties the selection, and the holder is reset to null
                    // afterwards.
                    List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
                    List<PersonDetail> resultData = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                    if (resultData != null) {
                        selectedPersons.addAll(resultData);
                    }
                    IntentExtraData.getInstance().setData(null);
                    this.selectedPersons.clear();
                    this.selectedPersons.addAll(selectedPersons);
                    refreshSelectedPersons();
                }
            }
        }
    }

    /**
     * The order matters: intent flags and bottomText before the views and data that use them,
     * adapters before listeners, and the presenter last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_linkspace_list);
        initActionBar(this);
        initIntentData();
        initViews();
        initData();
        initListener();
        initPresenter();
    }

    /**
     * Opens the common person list in selection mode and passes on every selection flag. The
     * current selection goes through IntentExtraData.
     */
    private void openPersonList(SpaceInfo spaceInfo) {
        if (spaceInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, CommonPersonListActivity.class);
        intent.putExtra("intent_commonperson_list_type", 1);
        intent.putExtra("intent_is_select_model", true);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("intent_is_multi", multiChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("intent_extra_groupid", groupId);
        IntentExtraData.getInstance().setData(selectedPersons);

        // The child gets a new SpaceInfo that carries only the tapped space's id, with user type
        // "0", rather than the original object.
        SpaceInfo info = new SpaceInfo();
        info.setId(spaceInfo.getId());
        info.setEid("");
        info.setUserType("0");
        PersonInitData initData = new PersonInitData();
        initData.setObject(info);
        intent.putExtra("intent_from_data", initData);
        startActivityForResult(intent, 291);
    }

    /**
     * Partner spaces get the full SpaceInfo and forward_multi_mode, which openPersonList does not
     * pass.
     */
    private void openPartnerList(SpaceInfo spaceInfo) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.setClass(this, LinkSpacePartnersActivity.class);
        intent.putExtra("intent_spaceinfo", spaceInfo);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("is_multiple_choice", multiChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        // Only the share extras present on this screen's own intent are copied into the nested
        // forward intent.
        Intent forward = new Intent();
        SendMessageItem shareMsg = (SendMessageItem) getIntent().getSerializableExtra("ShareMsg");
        List<SendMessageItem> sendMessageItemList = (List<SendMessageItem>) getIntent().getSerializableExtra("ShareMergeMsgs");
        if (shareMsg != null)
            forward.putExtra("ShareMsg", shareMsg);
        if (sendMessageItemList != null)
            forward.putExtra("ShareMergeMsgs", (Serializable) sendMessageItemList);
        intent.putExtra("forward_intent", forward);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_extra_groupid", groupId);
        startActivityForResult(intent, 291);
    }

    @Override
    public void refreshListView(List<SpaceInfo> resultList, boolean search) {
        // A search with no hits clears the list and shows the search-empty text. A search with
        // hits replaces the list and hides that text.
        if (search) {
            if (resultList == null || resultList.isEmpty()) {
                this.spaceInfos.clear();
                spaceListAdapter.notifyDataSetChanged();
                emptyView.setText(AndroidUtils.getStringRes(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                this.spaceInfos.clear();
                this.spaceInfos.addAll(resultList);
                spaceListAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // On a plain load, a null result keeps whatever list is already shown and only shows
            // the tips text. An empty non-null list clears the list and hides the empty view.
            if (resultList != null) {
                this.spaceInfos.clear();
                this.spaceInfos.addAll(resultList);
                spaceListAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setText(AndroidUtils.getStringRes(R.string.contact_dept_group_search_empty_tips));
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the title bar's left button: it returns the current selection
        // unconfirmed instead of just closing.
        finishWithResult(false);
    }
}
