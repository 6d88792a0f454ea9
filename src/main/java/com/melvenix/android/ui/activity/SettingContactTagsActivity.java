/*
 * Lets the user pick a contact label and returns it to the calling screen as the EXTRA_TAG result.
 * onCreate builds a ListView whose header holds up to four preset rows, an add-tag row and an
 * inline input, and whose body lists custom tags through SettingContactTagAdapter. initViews fills
 * the preset rows according to the EXTRA_SETTING_MODE code and then highlights the tag passed in.
 * Tapping a preset, tapping a list item or submitting new text sets RESULT_OK and calls finish.
 * finish writes the custom tag list back to the static SetProfileActivity.mContactTagList, which
 * this screen shares with that one.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SettingContactTagAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置联系人标签
 *
 */

public class SettingContactTagsActivity extends SwipeBackActivity implements
        View.OnClickListener {
    /**
     * Inflated header that holds all preset rows and the add-tag input; every view field below is
     * looked up inside it, not in the activity layout.
     */
    private LinearLayout headerView;
    private SettingContactTagAdapter adapter;
    /**
     * Custom tags shown below the header; it may be the same list object as
     * SetProfileActivity.mContactTagList, so additions here change that list directly.
     */
    private List<String> contactTagList;
    private ListView listView;
    private View rlFirst;
    private View rlSecond;
    private View rlThird;
    private View rlForth;
    private View rlAddTag, rlAddTagInput;
    private ImageView ivFirst;
    private ImageView ivSecond;
    private ImageView ivThird;
    private ImageView ivForth;
    private EditText etTagInput;
    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvThird;
    private TextView tvFourth;
    /**
     * Last trimmed text submitted from etTagInput with the IME go action.
     */
    private String currentTag;

    /**
     * 是否显示联系人标签
     */
    public static final String IS_SHOW_TAG = "is_show_tag";
    /**
     * Mode code read in initViews: "E", "O", "C" or "P" pick the preset rows, and any other value
     * or none keeps the layout's own texts.
     */
    public static final String EXTRA_SETTING_MODE = "extra_contact_mode";
    /**
     * Carries the chosen tag back in the result, and on launch names the tag to highlight.
     */
    public static final String EXTRA_TAG = "extra_contact_tag";

    private String contactMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_last);
        initActionBar(this);
        // Defaults to true, so the shared list is reused unless the caller passes false.
        boolean isShowTag = getIntent().getBooleanExtra(IS_SHOW_TAG,true);

        List<String> tagList = SetProfileActivity.mContactTagList;
        // Reuses the shared list only when it exists and tags are to be shown; with IS_SHOW_TAG
        // false the body starts empty even when SetProfileActivity holds tags.
        if (null != tagList && isShowTag){
            contactTagList =tagList;
        }else{
            contactTagList = new ArrayList<String>();
        }

        // Created before initViews so that highlightTag can reach adapter.selectTag when the
        // passed tag matches no preset.
        adapter = new SettingContactTagAdapter(this, contactTagList);
        listView = (ListView) findViewById(R.id.org_last_listview);
        headerView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.act_colleague_contact_tag_header, null);

        // Must run after the header is inflated, since every row is looked up inside headerView.
        initViews();

        // The header is added before setAdapter, an order older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        rlFirst.setOnClickListener(this);
        rlSecond.setOnClickListener(this);
        rlThird.setOnClickListener(this);
        rlForth.setOnClickListener(this);
        rlAddTag.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header taps are handled by the row click listeners, so only body items return a
                // tag here.
                if (view != headerView) {
                    // List positions count the header first; with one header, position 1 maps to
                    // contactTagList index 0.
                    String tag = contactTagList.get(position
                            - listView.getHeaderViewsCount());
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TAG, tag);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Compares the tag with the current preset texts, so it must run after the mode has set them.
     * The first match gets its check icon and the fc5 colour, and a tag matching no preset is
     * handed to the adapter to mark in the list.
     */
    private void highlightTag(String tag) {
        if (tag.equals(tvFirst.getText().toString())) {
            ivFirst.setVisibility(View.VISIBLE);
            tvFirst.setTextColor(getResources().getColor(R.color.fc5));
        } else if (tag.equals(tvSecond.getText().toString())) {
            ivSecond.setVisibility(View.VISIBLE);
            tvSecond.setTextColor(getResources().getColor(R.color.fc5));
        } else if (tag.equals(tvThird.getText().toString())) {
            ivThird.setVisibility(View.VISIBLE);
            tvThird.setTextColor(getResources().getColor(R.color.fc5));
        } else if (tag.equals(tvFourth.getText().toString())) {
            ivForth.setVisibility(View.VISIBLE);
            tvFourth.setTextColor(getResources().getColor(R.color.fc5));
        } else {
            if (adapter != null) {
                adapter.selectTag(tag);
            }
        }
    }

    /**
     * Shown when the submitted tag is blank; it only informs and leaves the screen open.
     */
    private void showEmptyTagDialog() {
        DialogFactory.createActivityConfirmDialog(
                this,
                null,
                FlutterMultiLangModel.getFormattedText(
                        "contact_please_input_user_tags", null),
                FlutterMultiLangModel.getFormattedText("contact_makesure", null),
                null);
    }

    /**
     * Swaps the add-tag row for the input row and focuses the field so the keyboard action can
     * submit it.
     */
    private void showAddTagInput() {
        rlAddTagInput.setVisibility(View.VISIBLE);
        rlAddTag.setVisibility(View.GONE);
        etTagInput.requestFocus();
    }


    private void initViews() {
        rlFirst = headerView.findViewById(R.id.rl_first);
        rlSecond = headerView.findViewById(R.id.rl_second);
        rlThird = headerView.findViewById(R.id.rl_third);
        rlForth = headerView.findViewById(R.id.rl_forth);
        rlAddTag = headerView.findViewById(R.id.rl_add_tag);

        ivFirst = (ImageView) headerView
                .findViewById(R.id.iv_first);
        ivSecond = (ImageView) headerView
                .findViewById(R.id.iv_second);
        ivThird = (ImageView) headerView
                .findViewById(R.id.iv_third);
        ivForth = (ImageView) headerView
                .findViewById(R.id.iv_forth);
        tvFirst = (TextView) headerView.findViewById(R.id.tv_first);

        tvSecond = (TextView) headerView.findViewById(R.id.tv_second);

        tvThird = (TextView) headerView.findViewById(R.id.tv_third);
        tvFourth = (TextView) headerView.findViewById(R.id.tv_forth);
        rlAddTagInput = headerView.findViewById(R.id.rl_add_tag_input);
        etTagInput = (EditText) headerView.findViewById(R.id.et_tag_input);

        etTagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the go action submits; other actions fall through to the false return and
                // keep the editor's default handling.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    currentTag = v.getText().toString().trim();
                    ActivityUtils.hideSoftInput(SettingContactTagsActivity.this);
                    // Blank input is rejected; text such as "  VIP " is trimmed to "VIP", added
                    // and returned at once.
                    if (Utils.isBlank(currentTag)) {
                        showEmptyTagDialog();
                    } else {
                        // When the list is shared this also changes
                        // SetProfileActivity.mContactTagList, and finish stores it back either
                        // way.
                        contactTagList.add(currentTag);
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TAG, currentTag);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                return false;
            }
        });

        contactMode = getIntent().getStringExtra(EXTRA_SETTING_MODE);
        // E keeps two localized presets and hides rows three and four; their texts are cleared so
        // that a passed tag cannot match them.
        if ("E".equals(contactMode)) {
            tvFirst.setText(FlutterMultiLangModel.getFormattedText(
                    "contact_tag_gzyj", null));
            tvSecond.setText(FlutterMultiLangModel.getFormattedText(
                    "contact_tag_gryj", null));
            tvThird.setText("");
            tvFourth.setText("");
            rlThird.setVisibility(View.GONE);
            rlForth.setVisibility(View.GONE);
        } else if ("O".equals(contactMode)) {
            rlFirst.setVisibility(View.GONE);
            rlSecond.setVisibility(View.GONE);
            rlThird.setVisibility(View.GONE);
            tvFourth.setText(FlutterMultiLangModel.getFormattedText(
                    "contact_tag_address", null));
        } else if ("C".equals(contactMode)) {
            tvFirst.setText(LoginContact.CompanyItem.COMPANY);
            tvSecond.setText(LoginContact.CompanyItem.TITLE);
            tvThird.setText(LoginContact.CompanyItem.DEPARTMENT);
            tvFourth.setText(LoginContact.CompanyItem.JOB);
            rlAddTag.setVisibility(View.GONE);
        } else if ("P".equals(contactMode)) {
            tvFirst.setText(LoginContact.PhoneItem.MOBILE);
            tvSecond.setText(LoginContact.PhoneItem.TELEPHONE);
            tvThird.setText(LoginContact.PhoneItem.FAX);
            // P uses three phone presets and hides the fourth row.
            rlForth.setVisibility(View.GONE);
            rlAddTag.setVisibility(View.GONE);
        }

        String tag = getIntent().getStringExtra(EXTRA_TAG);
        // An empty or missing tag skips highlighting.
        if (!TextUtils.isEmpty(tag)) {
            highlightTag(tag);
        }
    }

    @Override
    public void finish() {
        // Stores the list back when the static list is null or tags are shown; with IS_SHOW_TAG
        // false and an existing static list, tags added here are dropped. Every exit path, the
        // title-bar back button included, passes through here.
        if (null == SetProfileActivity.mContactTagList
                || getIntent().getBooleanExtra(IS_SHOW_TAG, true)) {
            SetProfileActivity.mContactTagList = contactTagList;
        }
        super.finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar()
                .setTopTitleString(
                        FlutterMultiLangModel.getFormattedText(
                                "userinfo_extfriend_tags", null));
        // Closing from the title bar sets no result, so the caller receives the activity's default
        // cancelled result.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button is hidden but keeps its space in the title bar.
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each preset row returns the text it currently shows as the tag; the add-tag row only
        // opens the input.
        switch (v.getId()) {
            case R.id.rl_first:
                intent = new Intent();
                intent.putExtra(EXTRA_TAG, tvFirst.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_second:
                intent = new Intent();
                intent.putExtra(EXTRA_TAG, tvSecond.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_third:
                intent = new Intent();
                intent.putExtra(EXTRA_TAG, tvThird.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_forth:
                intent = new Intent();
                intent.putExtra(EXTRA_TAG, tvFourth.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_add_tag:
                showAddTagInput();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
