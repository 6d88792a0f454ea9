/*
 * Lets the user set, create or rename an external-contact tag, in one of three modes picked from
 * intent extras: rename on the server, hand the edited values back to the caller, or create a new
 * tag on the server. onCreate reads the extras and shows either the multi-select chip area or the
 * single input area. It then draws the selected chips followed by a trailing input chip, and asks
 * the server for default tags. tagsList is the shared state: the delete icons, the Enter key, taps
 * on default tags and the save button all change it. Saving checks the modes in the order rename,
 * then remark, then add.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddexttagRequest;
import com.galvonex.request.GetextdefaulttagsRequest;
import com.galvonex.request.RenameexttagRequest;
import com.galvonex.ui.view.TagsFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置/新增/重命名 tag （界面）
 *
 */
public class SetExtFriendTags extends SwipeBackActivity {

    /**
     * Pre-fills the tag name input when not empty; in rename mode it is also sent as the old tag
     * name.
     */
    public static final String INTENT_PREVIOUS_VALUES = "intent_previous_values";// 上一页传过来的tag值
    public static final String INTENT_IS_FROM_TAGSDETAIL = "intent_is_from_tagsdetail";// 是否是标签详情界面传过来的
    public static final String INTENT_TAGS_LIST_BACK = "intent_tags_list_back";// tags列表
    public static final String INTENT_NEW_TAGS_BACK = "intent_new_tags_back";// 新值
    public static final String INTENT_IS_FROM_EDITEXTFRIEND_REMARK = "intent_is_from_editextfriend_remark";// 是否是备注页面穿过来
    /**
     * When true the multi-select chip area is shown and tagsList is returned as built; when false
     * only the single input is shown and saving replaces the list with the input text.
     */
    public static final String INTENT_IS_FROM_REMARK_NO_NULL = "intent_is_from_remark_no_null";// 备注页面是否可以为空
    /**
     * Expected to hold a serializable List<String>; the cast in onCreate is unchecked.
     */
    public static final String INTENT_TAGS_LIST = "intent_tags_list";// 之前传过来的标签列表

    private List<String> defaultTags;// 默认的tags标签值
    /**
     * Never null after onCreate; the chip views are rebuilt from it after every change.
     */
    private List<String> tagsList;// 备注页面的标签值
    TagsFlowLayout tagsGroup;
    TagsFlowLayout selectedTagsGroup;
    EditText tagNameInput;// 标签名称编辑框
    private String previousValues;// 上一页传过来的tags值
    private boolean fromTagsDetail = false;// 是否是标签详情界面传过来的
    private boolean fromEditRemark = false;// 是否是备注页面传过来的
    private boolean fromRemarkNoNull = false;// 备注页面是否可以为空
    LinearLayout selectedGroupsLayout;
    LinearLayout setTagsLayout;
    LinearLayout tagsViewRoot;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.extfriend_set_tags));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fromTagsDetail is checked first, so if both flags are set the rename path wins.
                if (fromTagsDetail) {
                    // Sends the raw input text with no trim or empty check, unlike requestAddTag.
                    requestRenameTag(previousValues, tagNameInput.getText()
                            .toString());
                } else if (fromEditRemark) {
                    TrackUtil.reportKeyValue("exfriend_tag_menu",
                            getString(R.string.extfriend_tags_save_success));
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_NEW_TAGS_BACK, tagNameInput
                            .getText().toString()); // 返回新值
                    // Single-input mode: a list [a, b] with input "c" is returned as [c];
                    // multi-select mode returns the list as the chips left it.
                    if (!fromRemarkNoNull) {
                        tagsList.clear();
                        tagsList.add(tagNameInput.getText().toString());
                    }
                    // The cast holds because tagsList is either the new ArrayList made in onCreate
                    // or the list taken from the serializable extra.
                    intent.putExtra(INTENT_TAGS_LIST_BACK,
                            (Serializable) tagsList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // The remaining mode creates a new tag on the server from the trimmed input.
                    requestAddTag();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setextfriend_tags);
        initActionBar(this);
        if (getIntent() != null) {
            previousValues = getIntent().getStringExtra(
                    INTENT_PREVIOUS_VALUES);
            fromTagsDetail = getIntent().getBooleanExtra(
                    INTENT_IS_FROM_TAGSDETAIL, false);
            fromEditRemark = getIntent().getBooleanExtra(
                    INTENT_IS_FROM_EDITEXTFRIEND_REMARK, false);
            fromRemarkNoNull = getIntent().getBooleanExtra(
                    INTENT_IS_FROM_REMARK_NO_NULL, false);
            // A value that is not a List would throw ClassCastException here.
            tagsList = (List<String>) getIntent().getSerializableExtra(
                    INTENT_TAGS_LIST);
        }
        // Ensures a list even with no intent or no extra, so later add, clear and remove calls
        // need no null checks.
        if (tagsList == null) {
            tagsList = new ArrayList<String>();
        }
        tagsViewRoot = (LinearLayout) findViewById(R.ViewId.ll_tags_view_root);
        tagsGroup = (TagsFlowLayout) findViewById(R.ViewId.myTagGroup);
        tagNameInput = (EditText) findViewById(R.ViewId.input_jobname);
        setTagsLayout = (LinearLayout) findViewById(R.ViewId.set_tags_lay);
        selectedGroupsLayout = (LinearLayout) findViewById(R.ViewId.ll_selected_groups);
        selectedTagsGroup = (TagsFlowLayout) findViewById(R.ViewId.myTagGroupSelect);
        if (!StringUtils.isEmpty(previousValues)) {
            tagNameInput.setText(previousValues);
        }
        if (fromEditRemark) {
            TrackUtil.reportKeyValue("exfriend_tag_menu",
                    getString(R.string.extfriend_tags_open_setting));
        }
        // Only one of the two areas is visible, depending on whether the caller allows several
        // tags.
        if (fromRemarkNoNull) {
            selectedGroupsLayout.setVisibility(View.VISIBLE);
            setTagsLayout.setVisibility(View.GONE);
        } else {
            selectedGroupsLayout.setVisibility(View.GONE);
            setTagsLayout.setVisibility(View.VISIBLE);
        }

        // Order matters: showSelectedTags empties the group, then refreshInputView appends the
        // input chip last; the reverse order would wipe the input chip.
        showSelectedTags(tagsList);
        refreshInputView();
        loadDefaultTags(); // 加载默认的标签
    }

    /**
     * 根据选中的标签值列表来显示选中的标签
     *
     * @param selectedValues
     */
    private void showSelectedTags(final List<String> selectedValues) {
        if (selectedValues == null) {
            selectedTagsGroup.removeAllViews();
            return;
        }

        // A full rebuild on every call, so the chips always match the list with no stale views.
        selectedTagsGroup.removeAllViews();

        for (int i = 0; i < selectedValues.size(); i++) {

            final View selectedTagView = createSelectedTagView();
            // Each delete listener captures its own chip's EditText and reads the text at click
            // time.
            final EditText editText = ((EditText) selectedTagView
                    .findViewById(R.ViewId.et_tags));
            editText.setText(selectedValues.get(i));
            // Selected chips are shown read-only; the only change allowed is deletion through the
            // icon.
            editText.setFocusableInTouchMode(false);// 设置不能编辑
            editText.setCursorVisible(false);
            ImageView tagDeleteIcon = (ImageView) selectedTagView
                    .findViewById(R.ViewId.iv_tags_delete);
            tagDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops only the first match, so with [a, a] one tap leaves
                    // [a].
                    if (tagsList != null
                            && tagsList.contains(editText.getText().toString())) {
                        tagsList.remove(editText.getText().toString());
                        // The rebuild also removes the input chip, so it is appended again right
                        // after.
                        showSelectedTags(tagsList);
                        refreshInputView();
                    }
                }
            });
            selectedTagsGroup.addView(selectedTagView);
        }

    }

    /**
     * 刷新输入编辑框
     */
    private void refreshInputView() {
        // A fresh input chip each time; callers run showSelectedTags first, which removed the
        // previous one.
        View editTagView = createSelectedTagView();
        final EditText editText = ((EditText) editTagView
                .findViewById(R.ViewId.et_tags));
        editText.setHint(getString(R.string.extfriend_tags_input_hint));
        ImageView tagDeleteIcon = (ImageView) editTagView
                .findViewById(R.ViewId.iv_tags_delete);
        tagDeleteIcon.setVisibility(View.GONE);
        LinearLayout tagEditRoot = (LinearLayout) editTagView
                .findViewById(R.ViewId.tags_edit_root);
        tagEditRoot.setBackgroundResource(R.drawable.bg_tags_input_status);
        editText.setOnKeyListener(new View.OnKeyListener() {// 回车键监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN adds a tag once per press; the matching ACTION_UP
                // falls through and returns false.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = editText.getText().toString();
                    // Empty text still returns true, so the Enter key is consumed and nothing is
                    // added.
                    if (StringUtils.isEmpty(text)) {
                        return true;
                    }
                    // No duplicate check here, unlike default-tag taps in multi-select mode.
                    tagsList.add(text);
                    showSelectedTags(tagsList);
                    refreshInputView();
                    return true;
                }
                return false;
            }
        });
        selectedTagsGroup.addView(editTagView);
    }

    /**
     * 得到选中时的tag view
     *
     * @return
     */
    private View createSelectedTagView() {
        // Inflated with no parent, so the item root's layout params are not applied until addView
        // gives it defaults.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.extfriend_tags_item_selected, null);
    }

    /**
     * 得到正常的tag view
     *
     * @return
     */
    private View createNormalTagView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.extfriend_tags_item_normal, null);
    }

    /**
     * 新增标签
     */
    private void requestAddTag() {
        // Input is trimmed; an empty name returns silently and sends no request.
        final String tagName = tagNameInput.getText().toString().trim();
        if (StringUtils.isEmpty(tagName)) {
            return;
        }
        AddexttagRequest request = new AddexttagRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void response) {
                        Intent intent = new Intent();
                        // On success the detail screen for the new tag opens and this screen
                        // finishes, so Back does not return here.
                        intent.putExtra("intent_set_extfriendtags_values",
                                tagName);// 新值
                        intent.setClass(SetExtFriendTags.this, ExtfriendTagsDetailActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // On failure the screen stays open with the input intact and the server's
                        // message is shown.
                        ToastUtils.showShortToastText(SetExtFriendTags.this, e.getErrorMessage());
                    }
                });
        request.setTagName(tagName);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 加载默认的Tags标签
     */
    private void loadDefaultTags() {
        GetextdefaulttagsRequest request = new GetextdefaulttagsRequest(
                new Response.Listener<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> response) {
                        // A null or empty response, or a failure, leaves the default tag area as
                        // it was.
                        if (response != null && !response.isEmpty()) {
                            defaultTags = new ArrayList<String>();
                            defaultTags.addAll(response);
                            showTagItems(defaultTags);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                    }
                });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 根据默认标签列表展示值
     *
     * @param defaultTags
     */
    private void showTagItems(final List<String> defaultTags) {
        // Same rebuild pattern as showSelectedTags, applied to the default tag group.
        if (defaultTags == null) {
            tagsGroup.removeAllViews();
            return;
        }
        tagsGroup.removeAllViews();
        for (int i = 0; i < defaultTags.size(); i++) {
            View tagView = createNormalTagView();
            final TextView tagNameTv = (TextView) tagView
                    .findViewById(R.ViewId.tv_tags_valus);
            tagNameTv.setText(defaultTags.get(i));
            // setOnClickListener below makes the view clickable again, so taps still reach the
            // listener.
            tagNameTv.setClickable(false);
            tagNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagsList == null) {
                        tagsList = new ArrayList<String>();
                    }
                    // Single-input mode: tapping "VIP" puts "VIP" in the input with the cursor at
                    // 3 and sets the list to [VIP].
                    if (!fromRemarkNoNull) {
                        tagNameInput.setText(tagNameTv.getText().toString());
                        tagNameInput.setSelection(tagNameTv.getText()
                                .toString().length());

                        tagsList.clear();
                        tagsList.add(tagNameTv.getText().toString());
                    } else {
                        // Multi-select mode: a tag already in the list is ignored; otherwise it is
                        // appended and the chips are rebuilt.
                        if (!tagsList.contains(tagNameTv.getText().toString())) {
                            tagsList.add(tagNameTv.getText().toString());
                            showSelectedTags(tagsList);
                            refreshInputView();
                        }
                    }
                }
            });
            tagsGroup.addView(tagView);
        }
    }

    /**
     * 重命名标签
     *
     * @param fromTagName
     * @param toTagName
     */
    private void requestRenameTag(final String fromTagName, final String toTagName) {
        RenameexttagRequest request = new RenameexttagRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void response) {
                        Intent intent = new Intent();
                        // Only the new name is returned; on failure the screen stays open and
                        // shows the error.
                        intent.putExtra(INTENT_NEW_TAGS_BACK, toTagName); // 返回新值
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showShortToastText(SetExtFriendTags.this, e.getErrorMessage());
                    }
                });
        request.setFromTagName(fromTagName);
        request.setToTagName(toTagName);
        NetManager.getInstance().enqueue(request);

    }

}
