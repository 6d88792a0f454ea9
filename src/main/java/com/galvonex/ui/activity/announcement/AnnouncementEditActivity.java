/*
 * Provides the screen that creates a new group announcement or edits an existing one, depending on
 * whether the launching intent carries an AnnouncementEntity under ANNOUNCEMENT_DETAIL. onCreate
 * binds the layout and then calls initView, initIntentData and initData in that order, because
 * initData reads both the views and the entity set by the earlier steps. Text watchers keep a
 * remaining-character counter and the enabled state of the right title-bar button current as the
 * user types. Tapping that button validates the input, and doPublish then sends a create or update
 * request. Its response arrives on the main thread, dismisses the progress dialog and, on success,
 * posts an AnnouncementChangeEvent and finishes with RESULT_OK.
 */
package com.galvonex.ui.activity.announcement;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.AnnouncementChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.client.databinding.ActAnnouncementEditBinding;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.CreateAnnounceRequest;
import com.galvonex.request.UpdateAnnounceRequest;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.dialog.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑/修改公告
 **/
public class AnnouncementEditActivity extends SwipeBackActivity {


    private EditText titleEditText;
    private EditText contentEditText;
    private AnnouncementParam announcementParam;
    private TextView wordCountView;
    private TextView modifyHintView;
    public static final String ANNOUNCEMENT_DETAIL = "announcement_detail";
    /**
     * Null in create mode; when non-null it switches on the modify title, change detection against
     * its title and content, and the update request carrying its id.
     */
    private AnnouncementEntity editingAnnouncement;
    private V9LoadingDialog progressDialog;
    private ActAnnouncementEditBinding binding;
    private EditDataProvider dataProvider;
    /**
     * Inclusive length bounds that validateInput checks against trimmed text; maxContentLength
     * also drives the remaining-character counter.
     */
    private int minTitleLength = 1;
    private int maxTitleLength = 100;
    private int minContentLength = 1;
    private int maxContentLength = 2000;
    private boolean requestFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActAnnouncementEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fullMyStatusBar(R.color.background_common_component);
        initActionBar(this);
        initView();
        initIntentData();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still showing, so it does not outlive the activity that
        // created it.
        dismissProgress();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_announcement_edit);
        mTitleBar.setRightBtnText(R.string.group_announcement_publish);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing happens only if both fields pass the length checks and at least one
                // differs from the original; otherwise validateInput has already shown a toast and
                // focused the failing field.
                if (isInputValid()) {
                    doPublish();
                }
            }
        });
    }

    /**
     * Prefills only in modify mode; setting the content text fires the content watcher, which
     * corrects the counter and the button state.
     */
    private void initData() {
        if (null != editingAnnouncement) {
            modifyHintView.setVisibility(View.VISIBLE);
            mTitleBar.setTopTitle(R.string.group_announcement_modify);
            final String title = editingAnnouncement.getTitle();
            final String content = editingAnnouncement.getContent();
            if (!TextUtils.isEmpty(title)) {
                titleEditText.setText(title);
                // Puts the caret after the prefilled title so typing appends to it.
                titleEditText.setSelection(title.length());
            }
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setText(content);
            }
        }
    }

    private void initIntentData() {
        // doPublish reads the group id from this value in both branches without a null check, so
        // the launching intent must supply it.
        announcementParam = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
        editingAnnouncement = getIntent().getParcelableExtra(ANNOUNCEMENT_DETAIL);
    }

    private void initView() {
        titleEditText = binding.titleEdit;
        contentEditText = binding.contentEdit;
        wordCountView = binding.countTipsView;
        modifyHintView = binding.bottomTipView;
        // Opens the soft keyboard on the title 500 ms after setup, and only if the title field
        // actually takes focus.
        titleEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleEditText.requestFocus()) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(titleEditText, 0);
                }
            }
        }, 500);
        // Starts the counter at the full allowance (2000) before any text exists.
        wordCountView.setText("" + maxContentLength);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Counts the raw, untrimmed length: 2010 characters shows red "-10", while 1990
                // shows "10" in the normal color.
                int len = s.length();
                if (len > maxContentLength) {
                    wordCountView.setTextColor(getColor(R.color.v10_red_common_2));
                    len = len - maxContentLength;
                    wordCountView.setText("-" + len);
                } else {
                    len = maxContentLength - len;
                    wordCountView.setTextColor(getColor(R.color.v10_text_common_base_3));
                    wordCountView.setText("" + len);
                }
                refreshPublishButton();
            }
        });
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPublishButton();
            }
        });

        dataProvider = new EditDataProvider();
        // Attaches the mention handling to the content field, storing recognized blocks in
        // dataProvider for doPublish to read.
        MarkBlockHelper.addFragmentWatcher(null, contentEditText, dataProvider, null);
    }

    /**
     * With no original announcement isChanged always returns true, so in create mode the button
     * stays enabled even for empty fields and the checks run only on tap.
     */
    private void refreshPublishButton() {
        if (isChanged(true, titleEditText.getText().toString()) || isChanged(false,
                contentEditText.getText().toString())) {
            mTitleBar.getTopRightBtn().setEnabled(true);
        } else {
            mTitleBar.getTopRightBtn().setEnabled(false);
        }
    }

    /**
     * Lengths are checked on trimmed text but changes on raw text, so adding only trailing spaces
     * counts as a change; && short-circuits, so only the first failing field is focused and
     * reported.
     */
    private boolean isInputValid() {
        return validateInput(true, titleEditText.getText().toString().trim())
                && validateInput(false, contentEditText.getText().toString().trim())
                && (isChanged(true, titleEditText.getText().toString()) || isChanged(false,
                contentEditText.getText().toString()));
    }

    /**
     * Uses exact string equality; a null original title compared with an empty field still counts
     * as changed, because equals(null) is false.
     */
    private boolean isChanged(boolean isTitle, String content) {
        if (editingAnnouncement != null) {
            if (isTitle) {
                if (!content.equals(editingAnnouncement.getTitle())) {
                    return true;
                }
            } else {
                if (!content.equals(editingAnnouncement.getContent())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Starts with the content bounds and messages and swaps in the title ones when isTitle is set;
     * a 101-character title skips the empty and too-short branches and returns false with the
     * too-long toast.
     */
    private boolean validateInput(boolean isTitle, String content) {
        int currentLength = 0;
        int minSize = minContentLength;
        int maxSize = maxContentLength;
        String errorSizeNotEnoughText = getString(R.string.content_error_not_enough);
        String errorSizeTooMuchText = getString(R.string.content_error_too_much);
        String errorSizeNullText = getString(R.string.content_error_null);
        if (isTitle) {
            minSize = minTitleLength;
            maxSize = maxTitleLength;
            errorSizeNotEnoughText = getString(R.string.title_error_not_enough);
            errorSizeTooMuchText = getString(R.string.title_error_too_much);
            errorSizeNullText = getString(R.string.title_error_null);
        }

        if (TextUtils.isEmpty(content)) {
            currentLength = 0;
        } else {
            currentLength = content.length();
        }
        String errorTipText = "";
        if (currentLength == 0) {
            errorTipText = errorSizeNullText;
        } else if (currentLength < minSize) {
            errorTipText = errorSizeNotEnoughText;
        } else if (currentLength > maxSize) {
            errorTipText = errorSizeTooMuchText;
        }
        if (!TextUtils.isEmpty(errorTipText)) {
            focusInput(isTitle);
            ToastUtils.showShortToastText(this, errorTipText);
            return false;
        }
        return true;
    }

    /**
     * Moves the caret to the end and shows the keyboard if focus was taken; otherwise it hides the
     * keyboard.
     */
    private void focusInput(boolean isTitle) {
        EditText input = isTitle ? titleEditText : contentEditText;
        input.setSelection(input.length());
        if (input.requestFocus()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
        } else {
            ActivityUtils.hideSoftInput(this);
        }
    }

    /**
     * Ignores responses that arrive while the activity is finishing; a null response only closes
     * the dialog, and a failure leaves the screen open for another attempt.
     */
    private void onPublishResponse(Response response) throws Exception {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        requestFinished = true;
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            ToastUtils.showShortToastText(AnnouncementEditActivity.this, getString(R.string.group_announcement_publish_success));
            BusProvider.post(new AnnouncementChangeEvent());
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShortToastText(AnnouncementEditActivity.this, getString(R.string.ext_server_error_try_later));
        }
    }

    /**
     * Sends the raw, untrimmed field text even though validation trimmed it.
     */
    private void doPublish() {
        TrackUtil.reportSimpleEvent("groupnotice_publish");
        final String title = titleEditText.getText().toString();
        final String content = contentEditText.getText().toString();
        List<MarkBlock> markBlockList = null;
        try {
            // Clones the blocks so the request does not share the list that the watcher keeps
            // updating; if cloning throws, markBlockList stays null for both the text build and
            // the request.
            markBlockList = MarkBlockHelper.cloneMarkBlocks(dataProvider.getMarkBlocks());
        } catch (CloneNotSupportedException e) {
        }
        // The request carries this rebuilt text, not the raw field content.
        final String finalContent = CoreMarkBlockHelper.buildTextWithTitles(content, markBlockList);
        PureJSONRequest request;
        // Without an original the code sends a create request; otherwise it sends an update
        // request that also carries the original's id.
        if (editingAnnouncement == null) {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(announcementParam.getGroupId(), "群公告", "新建");
            showProgress(getString(R.string.publish_announcement_loading));
            request = new CreateAnnounceRequest(null);//发布
            ((CreateAnnounceRequest) request).setParam(announcementParam.getGroupId(), title, finalContent, markBlockList);
        } else {
            showProgress(getString(R.string.update_announcement_loading));//修改
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(announcementParam.getGroupId(), "群公告", "修改");
            request = new UpdateAnnounceRequest(null);
            ((UpdateAnnounceRequest) request).setParam(announcementParam.getGroupId(), title, finalContent,
                    editingAnnouncement.getId(), markBlockList);
        }
        // Delivers the response on the main thread, because onPublishResponse touches the dialog,
        // shows toasts and finishes the activity.
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> AnnouncementEditActivity.this.onPublishResponse((Response) response));
    }


    /**
     * Can be called repeatedly; nulling the field lets the next showProgress create a fresh
     * dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Does nothing while a dialog already exists, so a second call does not replace the message
     * shown.
     */
    public void showProgress(String progressMsg) {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this, progressMsg);
            progressDialog.show();
        }
    }

    /**
     * @Description 编辑时@相关的数据提供
     */
    static class EditDataProvider implements MarkBlockHelper.DataProvider {

        /**
         * Holds the blocks handed over by the mention watcher; doPublish reads them when
         * publishing.
         */
        private List<MarkBlock> markBlocks;

        @Override
        public Resources getActivityResources() {
            // Uses the application context, so this static class holds no reference to the
            // activity.
            return MelvenixApplication.getContext().getResources();
        }

        @Override
        public List<MarkBlock> getMarkBlocks() {
            return markBlocks;
        }

        @Override
        public List<PersonDetail> getNewMentions() {
            // Returns a new empty list on every call; setNewMentions below discards its argument.
            return new ArrayList<>();
        }

        @Override
        public void setMarkBlocks(List<MarkBlock> markBlockList) {
            this.markBlocks = markBlockList;
        }

        @Override
        public void setNewMentions(List<PersonDetail> person) {

        }

        @Override
        public Map<String, String> getParticipantNameToIdMap() {
            // Returns an empty map, so no participant names resolve to ids here.
            return new HashMap<>();
        }

        @Override
        public boolean canAtAll() {
            // Always false, so this screen never offers mentioning everyone.
            return false;
        }

    }
}
