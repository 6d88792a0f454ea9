/*
 * Lets the user edit a custom work status made of free text plus an emoji key, then saves it to
 * the server and caches it locally. onCreate inflates the layout, binds the views and then runs
 * initContent, which prefills from an optional StatusInfo extra. A text watcher caps the input at
 * 100 characters and strips line breaks. The title bar's save button validates the input and calls
 * saveStatus, which runs two requests in sequence in the background. Only when both succeed does
 * it store the status locally and finish with RESULT_OK.
 */
package com.galvonex.contact.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.ChangeStatusRequest;
import com.galvonex.contact.status.requests.UpdateStatusRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatusEditActivity extends SwipeBackActivity {

    /**
     * Intent extra key; the value is read as a serializable StatusInfo in initContent and may be
     * absent.
     */
    public static final String INTENT_STATUSINFO = "intent_statusinfo";

    private StatusInfo statusInfo;

    private EditText inputEdit;

    private ImageView iconView;

    private ImageView clearView;

    private TextView limitView;

    /**
     * Cursor range captured in afterTextChanged and shifted left as characters are deleted, so the
     * cursor can be restored after setText.
     */
    private int selectionStart, selectionEnd;

    /**
     * Emoji key sent on save; starts as a string resource, then is replaced by the existing
     * status's emoji or by a picker choice. Saving is refused while it is empty.
     */
    private String emoji;
    /**
     * The status text is carried only inside the JSON string; the other fields are also set
     * directly on the returned object.
     */
    private StatusInfo buildStatusInfo(String status, String emoji) {
        StatusInfo info = new StatusInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eid",Me.get().open_eid);
            jsonObject.put("personId",Me.get().id);
            jsonObject.put("status",status);
            jsonObject.put("emoji",emoji);
            jsonObject.put("type","custom");
            // If any put throws, the remaining puts and setJsonObject are skipped, yet the partly
            // built JSON is still stored on Me below.
            info.setJsonObject(jsonObject.toString());
        }catch (Exception e){

        }
        // Side effect: Me's cached work status changes as soon as this is built, before the caller
        // persists the list.
        Me.get().setWorkStatusJson(jsonObject.toString());
        info.setEid(Me.get().open_eid);
        info.setPersonId(Me.get().id);
        info.setEmoji(emoji);
        info.setType("custom");
        return info;
    }

    private void bindViews() {

        inputEdit = findViewById(R.id.contact_status_edit_input);
        iconView = findViewById(R.id.contact_status_edit_icon);
        clearView = findViewById(R.id.contact_status_clear_iv);
        limitView = findViewById(R.id.contact_status_limit_length);
        // Reported once per bindViews call, which means once per onCreate.
        TcAgentImpl.onEvent("Me", "Add custom work status_click");

    }

    private void initContent() {
        statusInfo = (StatusInfo) getIntent().getSerializableExtra(INTENT_STATUSINFO);

        iconView.setImageResource(R.drawable.tt_work_status_taiyang);
        inputEdit.setHint(R.string.contact_status_error_tip3);
        clearView.setVisibility(View.INVISIBLE);
        emoji = AndroidUtils.getStringRes(R.string.oppo_98_taiyang);
        // Prefills the text only when it is non-empty and differs from the generic custom label;
        // otherwise the hint stays visible and the counter is not set.
        if (null != statusInfo && statusInfo.valid()) {
            if (!TextUtils.isEmpty(statusInfo.getStatus()) && !statusInfo.getStatus().equals(AndroidUtils.getStringRes(R.string.contact_status_custom))) {
                inputEdit.setText(statusInfo.getStatus().toString());
                // Places the cursor after the prefilled text.
                inputEdit.setSelection(statusInfo.getStatus().length());
                clearView.setVisibility(View.VISIBLE);
                updateLimitCount();
            }

            if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
                emoji = statusInfo.getEmoji();

                // A null or negative id keeps the default sun icon while still adopting the emoji
                // key.
                Integer drawableResId = ExpressionUtilCore.getStatusEmojiResId(statusInfo);
                if (null != drawableResId && drawableResId >= 0) {
                    iconView.setImageResource(drawableResId);
                }
            }
        }

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text.
                String editable = inputEdit.getText().toString();
                if (editable != null && editable.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                selectionStart = inputEdit.getSelectionStart();
                selectionEnd = inputEdit.getSelectionEnd();

                /* 必须先移除监听器，因为在下面会进行setText操作造成递归循环 */
                inputEdit.removeTextChangedListener(this);
                if (!TextUtils.isEmpty(inputEdit.getText())) {
                    // With a collapsed cursor, each pass removes the character just before the
                    // cursor. For example, 101 characters with the cursor at 101 gives
                    // delete(100,101), leaving 100 characters and the cursor at 100. Pasted
                    // overflow is therefore trimmed from the pasted end.
                    while (s.toString().length() > 100) {
                        s.delete(selectionStart - 1, selectionEnd);
                        selectionStart = selectionStart - 1;
                        selectionEnd = selectionEnd - 1;
                    }
                }
                // Walking from the end means a deletion never shifts indices that are still to be
                // checked.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
                        s.delete(i, i + 1);
                        /* 由于删除了字符，所以游标位置需要减一*/
                        selectionStart = selectionStart - 1;
                        selectionEnd = selectionEnd - 1;
                    }
                }
                // Runs after trimming, so the counter shows the final length.
                updateLimitCount();
                /* 因为刚才修改了，所以重设一下内容 */
                inputEdit.setText(s);
                /* 因为游标默认会移动到内容最前面，所以这里需要纠正 */
                inputEdit.setSelection(selectionStart);
                /* 执行完操作后再把监听器添加进去*/
                inputEdit.addTextChangedListener(this);
            }
        });

        // setText("") fires the watcher, which hides this button and resets the counter to 0/100.
        clearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });

        // Each tap opens a new picker; a negative iconID updates the emoji key but keeps the
        // current icon.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiPicker picker = new EmojiPicker(StatusEditActivity.this);
                picker.setItemClickedListener(new EmojiPicker.OnItemClickedListener() {
                    @Override
                    public void onItemSelected(String value, int iconID) {
                        emoji = value;
                        if (iconID >= 0) {
                            iconView.setImageResource(iconID);
                        }
                    }
                });
                picker.show();
            }
        });
    }

    /**
     * The one-element array lets the background run() hand a failing response to onSuccess through
     * a final reference. onSuccess, not onFail, handles server-reported failures.
     */
    private void saveStatus(final String status, final String emoji) {
        LoadingDialog.getInstance().showLoading(this, "");
        final com.galvonex.networksdk.network.Response[] failedResponse = new com.galvonex.networksdk.network.Response[1];
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {


            // Reached when run() throws AbsException; shows that exception's message.
            @Override
            public void onFail(Object o, AbsException e) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(StatusEditActivity.this, e.getMessage());
            }

            @Override
            public void run(Object o) throws AbsException {
                UpdateStatusRequest request = new UpdateStatusRequest(null);
                request.setEmoji(emoji);
                request.setStatus(status);
                com.galvonex.networksdk.network.Response response = NetManager.getInstance().executeSync(request);
                // ChangeStatusRequest is sent only after UpdateStatusRequest succeeds. Otherwise
                // the first failing response is recorded and nothing is stored locally.
                if (response.isSuccess()) {
                    ChangeStatusRequest request1 = new ChangeStatusRequest(null);
                    request1.setStatusType("custom");
                    request1.setStatus(status);
                    request1.setEmoji(emoji);
                    com.galvonex.networksdk.network.Response response1 = NetManager.getInstance().executeSync(request1);
                    if(response1.isSuccess()){
                        StatusInfo info = buildStatusInfo(status,emoji);
                        List<StatusInfo> infos = new ArrayList<>();
                        infos.add(info);
                        // Persists a one-entry list built from the saved text and emoji.
                        StatusManager.getInstance().saveStatusList(infos);
                    }else {
                        failedResponse[0] = response1;
                    }
                } else {
                    failedResponse[0] = response;
                }
            }

            // Called even when a request failed; failedResponse[0] decides between the error toast
            // and finishing. The loading dialog is dismissed before the finishing check so it
            // never stays up.
            @Override
            public void onSuccess(Object o) {
                LoadingDialog.getInstance().dismissLoading();
                if (ActivityUtils.isActivityFinishing(StatusEditActivity.this)) {
                    return;
                }
                if (failedResponse[0] != null) {
                    ToastUtils.showShortToastText(StatusEditActivity.this, failedResponse[0].getError().getErrorMessage());
                    return;
                }
                ToastUtils.showShortToastText(StatusEditActivity.this, StatusEditActivity.this.getString(R.string.contact_status_save_success));
                // An empty result intent; RESULT_OK alone signals the caller that the status
                // changed.
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Counts plain characters, unlike calculatePlaces, so "ab中" shows 3/100.
     */
    private void updateLimitCount() {
        String editable = inputEdit.getText().toString();
        int len = editable.length();
        limitView.setText(len + "/100");
    }

    /**
     * bindViews must precede initContent, which dereferences the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_status_edit);
        initActionBar(this);
        bindViews();
        initContent();
    }

    /**
     * Weighs characters 0 to 255 as 1 and U+0391 to U+FFE5 as 2, and counts anything else as 0.
     * For example, "ab中" gives 1+1+2 = 4.
     */
    public int calculatePlaces(String str) {
        int length = 0;
        for (char c : str.toCharArray()) {
            int ascii = c;
            if (ascii >= 0 && ascii <= 255)
                length++;
            else if (ascii >= '\u0391' && ascii <= '\uFFE5')
                length += 2;
        }

        return length;
    }

    /**
     * Adds a visible save button to the right of the title bar.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_status_edit_title);
        mTitleBar.setRightBtnText(AndroidUtils.getStringRes(R.string.contact_edit_namecard_save));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: emoji present, trimmed text non-blank, then a weighted
                // length of at most 200. The first failure shows its toast and stops.
                if (TextUtils.isEmpty(emoji)) {
                    ToastUtils.showShortToastText(StatusEditActivity.this, getString(R.string.contact_status_error_tip1));
                    return;
                }
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    ToastUtils.showShortToastText(StatusEditActivity.this, getString(R.string.contact_status_error_tip2));
                    return;
                }
                if (calculatePlaces(inputEdit.getText().toString().trim()) > 200) {
                    ToastUtils.showShortToastText(StatusEditActivity.this, getString(R.string.contact_status_error_tip3));
                    return;
                }
                TrackUtil.reportSimpleEvent("choose_custom_status");
                TcAgentImpl.onEvent("Me", "Add custom work status_ok_click");

                // Sends the untrimmed text, although the checks above use the trimmed form.
                saveStatus(inputEdit.getText().toString(),emoji);

            }
        });
    }
}
