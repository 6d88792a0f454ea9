/*
 * Optional profile-completion screen shown after the name step. The user can pick an industry and
 * a team scale in separate picker activities, toggle "function" tags fetched from the server, and
 * optionally retype the name. Submit sends a SaveUserInfosRequest and Skip just closes the screen.
 * tagInfoList is the shared state. initData creates it, loadFollowFunctions fills it, and each tag
 * click flips the selected flag on its entries. submitUserInfo then reads those flags, so initData
 * must run before any submit.
 */
package com.galvonex.account.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.account.login.request.GetFollowFunctionsRequest;
import com.galvonex.account.login.request.SaveUserInfosRequest;
import com.galvonex.contact.domain.TagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.view.TagsFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonInfoCompleteActivity extends MelveNixFragmentActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which picker returned.
     */
    public static final int GOTO_SETENTERPRISE_SCALE = 11;
    public static final int GOTO_CHOSE_TYPE_AND_INDUSTRY = 15;
    private RelativeLayout industryLayout;
    private RelativeLayout scaleLayout;
    private TagsFlowLayout tagsLayout;
    private TextView industryText;
    private TextView scaleText;
    private TextView submitButton;
    private EditText nameInput;
    private TextView skipButton;
    /**
     * Created empty in initData and later refilled in place by loadFollowFunctions, so renderTags
     * and the click handlers all refer to this same list object.
     */
    private List<TagInfo> tagInfoList = null;
    private List<TagInfo> tagCache = null;

    private View inflateTagItem() {
        // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.contact_complete_info_selected_item, null);
        return view;
    }

    /**
     * Opens ChoseTeamTypeAndIndustryActivity; its result comes back as the "Industry" string extra
     * handled in onActivityResult.
     */
    private void openIndustryPicker(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The three booleans go into the intent as separate extras. The scale button passes scale
     * true, industry false, type false and an empty industry id, and gets back an IndustryBean.
     */
    private void startShowIndustryAndTypes(Context mContext, String industryId, int requestCode, boolean scale, boolean industry, boolean showType) {
        Intent intent = new Intent();
        intent.setClass(this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", industry);
        intent.putExtra("intent_get_scale", scale);
        intent.putExtra("intent_get_type", showType);
        intent.putExtra("intent_get_industry_id", industryId);
        startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        tagsLayout = (TagsFlowLayout) findViewById(R.id.contact_personinfo_complete_tags);
        industryLayout = (RelativeLayout) findViewById(R.id.contact_personinfo_complete_hangye);
        scaleLayout = (RelativeLayout) findViewById(R.id.contact_personinfo_complete_guimo);
        skipButton = (TextView) findViewById(R.id.contact_personinfo_complete_skip);
        industryText = (TextView) findViewById(R.id.tv_hangye);
        scaleText = (TextView) findViewById(R.id.tv_guimo);
        submitButton = (TextView) findViewById(R.id.contact_personinfo_complete_btn);
        nameInput = (EditText) findViewById(R.id.contact_personinfo_complete_input_name);

        industryLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    /**
     * The request carries the trimmed nameInput text, or Me's current userName when it is blank.
     * On success, that same name is what gets stored in Me and the persisted store.
     */
    private void submitUserInfo() {
        String inputName = nameInput.getText().toString().trim();
        final String userName = StringUtils.isBlank(inputName) ? Me.get().userName : inputName;
        SaveUserInfosRequest request = new SaveUserInfosRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                UserPrefs.setShowCompleteInfo(false);
                Me.get().userName = userName;
                SensitivePrefs.getStore().encode("xt_me_user_name", userName);
                finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showLongToastText(ContactPersonInfoCompleteActivity.this, error.getErrorMessage());
            }
        });
        request.setUserName(userName);
        // Industry and scale are sent as whatever text their labels show right now, so fields
        // never picked send the label's existing text.
        request.setIndustry(industryText.getText().toString());
        request.setScale(scaleText.getText().toString());
        // Joins the names of selected tags with commas and drops the trailing comma: selected "A"
        // and "B" build "A,B," and send "A,B". With none selected the string is empty and
        // setFuncitons is never called.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tagInfoList.size(); i++) {
            if (tagInfoList.get(i).isSelected()) {
                builder.append(tagInfoList.get(i).getTagNeme());
                builder.append(",");
            }
        }
        String functions = builder.toString();
        if (functions != null && !functions.isEmpty()) {
            request.setFuncitons(functions.substring(0, functions.length() - 1));
        }
        NetManager.getInstance().enqueue(request);
    }

    private void loadFollowFunctions() {
        GetFollowFunctionsRequest request = new GetFollowFunctionsRequest(new Response.Listener<List<TagInfo>>() {
            @Override
            protected void onSuccess(List<TagInfo> data) {
                // A null payload keeps the current list; renderTags still runs, so the tag area is
                // rebuilt from tagInfoList either way.
                if (data != null) {
                    tagInfoList.clear();
                    tagInfoList.addAll(data);
                }
                renderTags(tagInfoList);
            }

            @Override
            protected void onFail(NetworkException error) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Rebuilds the tag area from scratch: each TagInfo gets one inflated item whose click toggles
     * that entry's selected flag and its background and text colour. Because tags is tagInfoList
     * itself, these flags are exactly what submitUserInfo reads.
     */
    private void renderTags(final List<TagInfo> tags) {
        tagsLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        tagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TagInfo tagInfo = tags.get(i);
            View view = inflateTagItem();
            final TextView tagView = (TextView) view.findViewById(R.id.tv_tags_valus);
            tagView.setText(tagInfo.getTagNeme());
            final int position = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tagInfo and tags.get(position) are the same object, so the check and the
                    // update always refer to one entry. Only selecting a tag is reported to
                    // TrackUtil; deselecting is not.
                    if (!tagInfo.isSelected()) {
                        tagView.setBackgroundResource(R.drawable.bg_male_btn);
                        tagView.setTextColor(getResources().getColor(R.color.fc6));
                        tags.get(position).setSelected(true);
                        TrackUtil.reportKeyValue("reg_completeInformation_function_choose", tags.get(position).getTagNeme());
                    } else {
                        tagView.setBackgroundResource(R.drawable.bt_tags_normal_border);
                        tagView.setTextColor(getResources().getColor(R.color.fc2));
                        tags.get(position).setSelected(false);
                    }
                }
            });
            tagsLayout.addView(view);
        }
    }

    /**
     * A blank value leaves the label's previous text in place, so an empty choice from a picker
     * does not wipe an earlier one.
     */
    private void setTextIfNotEmpty(TextView tv, String value) {
        if (StringUtils.isBlank(value)) {
            return;
        } else {
            tv.setText(value);
        }
    }

    private void initData() {
        tagInfoList = new ArrayList<>();
        tagCache = new ArrayList<>();
        loadFollowFunctions();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setFullScreenBar(this);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no intent changes nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GOTO_SETENTERPRISE_SCALE:
                TrackUtil.logReport("reg_completeInformation_teamScale_choose");
                IndustryBean scaleBean = (IndustryBean) data.getSerializableExtra("intent_get_industry_bean");
                if (scaleBean != null) {
                    setTextIfNotEmpty(scaleText, scaleBean.name);
                }
                break;
            case GOTO_CHOSE_TYPE_AND_INDUSTRY:
                TrackUtil.logReport("reg_completeInformation_industry_choose");
                String industry = data.getStringExtra("Industry");
                // Only the part before the first "##" is shown: "Retail##12" displays "Retail".
                String[] keyValue = industry.split("##");
                if (keyValue != null) {
                    setTextIfNotEmpty(industryText, keyValue[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty on purpose, so the back key does not close this screen; the Skip button is the way out
     * without submitting.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_personinfo_complete_btn:
                submitUserInfo();
                break;
            case R.id.contact_personinfo_complete_guimo:
                startShowIndustryAndTypes(this, "", GOTO_SETENTERPRISE_SCALE, true, false, false);
                break;
            case R.id.contact_personinfo_complete_skip:
                // Skip closes the screen without sending anything and without clearing the
                // show-complete-info flag.
                finish();
                break;
            case R.id.contact_personinfo_complete_hangye:
                openIndustryPicker(GOTO_CHOSE_TYPE_AND_INDUSTRY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_personinfo_complete);
        initActionBar(this);
        initViews();
        initData();
    }
}
