/*
 * Full-screen editor that opens with the assistant's draft text and mark blocks from its start
 * intent, lets the user edit, clear or send them, and returns the text, mark blocks and a send
 * flag as a RESULT_OK result. onCreate wires the views, fills the edit text and registers the
 * activity as the MarkBlockHelper data provider. Every exit goes through finishWithResult:
 * directly on send, or after exitWithAnimation's fade and slide on close or back. The closing
 * flag, shared by those two methods, blocks a second exit and chooses the window exit transition.
 */
package com.galvonex.voiceassistant.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.ui.view.DragLayout;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkBlockPart;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceAssistantFullInputActivity extends BaseFragmentActivity implements MarkBlockHelper.DataProvider {
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_INPUT_MARK_BLOCKS = "extra_input_mark_blocks";
    public static final String EXTRA_ASSISTANT_GROUP_ID = "extra_assistant_group_id";
    public static final String EXTRA_RESULT_TEXT = "extra_result_text";
    public static final String EXTRA_RESULT_MARK_BLOCKS = "extra_result_mark_blocks";
    public static final String EXTRA_SEND = "extra_send";

    private DragLayout dragLayout;
    private VoiceAssistantEditText editText;
    private ImageView sendButton;
    private LinearLayout mainLayout;
    private View bgColorView;
    /**
     * Set when the close animation starts; it blocks repeated exits and tells finishWithResult the
     * panel has already slid out, so no window exit animation is applied.
     */
    private boolean closing;
    /**
     * Never null: it starts empty and setNewMentions replaces null with a new empty list.
     */
    private List<PersonDetail> newMentions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBg();
        setContentView(R.layout.activity_voice_assistant_full_input);
        dragLayout = findViewById(R.ViewId.fl_root);
        View closeView = findViewById(R.ViewId.fl_close_full_input);
        ImageView imageClose = findViewById(R.ViewId.iv_close);
        TextView tvClear = findViewById(R.ViewId.tv_clear_full_input);
        editText = findViewById(R.ViewId.et_input);
        sendButton = findViewById(R.ViewId.imv_edit_input_send);
        mainLayout = findViewById(R.ViewId.layout_input_main);
        bgColorView = findViewById(R.ViewId.v_bg_color);
        // The drag layout may be absent from the layout; when present, the edit text is its
        // vertical scroll view and the expression container, if found, is excluded from dragging.
        if (dragLayout != null) {
            dragLayout.setVerticalScrollView(editText);
            View exprContainer = findViewById(R.ViewId.vg_expr_container);
            if (exprContainer != null) {
                dragLayout.addExcludedView(exprContainer);
            }
        }
        // replyDataProvider is an instance field initialised at construction, so it is already
        // non-null when passed here.
        MarkBlockHelper.addFragmentWatcher(null, editText, this, this.replyDataProvider);
        // With no intent the text is an empty string and the mark blocks are null; a missing extra
        // also yields null from getStringExtra.
        String inputText = getIntent() == null ? "" : getIntent().getStringExtra(EXTRA_INPUT_TEXT);
        List<MarkBlock> inputMarkBlocks = getIntent() == null
                ? null
                : getIntent().getParcelableArrayListExtra(EXTRA_INPUT_MARK_BLOCKS);
        editText.setTextWithMarkBlocks(inputText, inputMarkBlocks);

        // The skinned close drawable replaces the layout's icon only when the skin supplies one;
        // otherwise the layout's image stays.
        if (null != SkinManager.INSTANCE.getDrawable(R.drawable.selector_message_img_bigger_close))
            imageClose.setImageDrawable(SkinManager.INSTANCE.getDrawable(R.drawable.selector_message_img_bigger_close));
        View.OnClickListener closeListener = this::onCloseClicked;
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
        imageClose.setOnClickListener(closeListener);
        if (tvClear != null) {
            tvClear.setTextColor(SkinManager.INSTANCE.getColor(R.color.voice_assistant_default));
            tvClear.setOnClickListener(this::onClearClicked);
        }
        sendButton.setOnClickListener(this::onSendClicked);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty, so "   " leaves send disabled while " a "
                // enables it.
                updateSendButton(!TextUtils.isEmpty((editable == null ? "" : editable.toString()).trim()));
            }
        });
        // The watcher was added after the text was filled in, so it never saw that text; the
        // initial send state is computed here.
        updateSendButton(!TextUtils.isEmpty((editText.getText() != null ? editText.getText().toString() : "").trim()));
        editText.requestFocus();
        // Posted rather than called so the keyboard request runs after onCreate returns, once the
        // focused edit text is attached to a window.
        editText.post(this::showKeyboard);
        editText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        mainLayout.setBackground(SkinManager.INSTANCE.getDrawable(R.drawable.assistant_full_screen_input_main));
    }

    private void setStatusBarBg(){
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code are passed to the edit text, which handles the skill
        // search result itself.
        if (requestCode == 23046) {
            editText.handleSearchSkillResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button: an animated exit with the send flag false, which
        // still returns RESULT_OK with the current text.
        exitWithAnimation(false);
    }

    private void onCloseClicked(View view) {
        exitWithAnimation(false);
    }

    /**
     * Empties both the text and the list returned by getMarkBlocks, then sets the send state
     * directly instead of waiting for the watcher.
     */
    private void onClearClicked(View view) {
        editText.setText("");
        editText.getMarkBlocks().clear();
        updateSendButton(false);
    }

    private void onSendClicked(View view) {
        // Ignores taps while the trimmed text is empty; a send finishes at once, without the
        // slide-out animation.
        if (!sendButton.isEnabled()) {
            return;
        }
        finishWithResult(true);
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = ContextCompat.getSystemService(this, InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = ContextCompat.getSystemService(this, InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Builds the result for every exit path: the current text (an empty string if none), a copy of
     * the mark blocks, and whether the exit came from send.
     */
    private void finishWithResult(boolean fromSend) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_TEXT, editText.getText() == null ? "" : editText.getText().toString());
        // A new ArrayList is needed because putParcelableArrayListExtra takes an ArrayList, and
        // the copy keeps the result apart from the edit text's list.
        ArrayList<MarkBlock> markBlocks = new ArrayList<>(editText.getMarkBlocks());
        intent.putParcelableArrayListExtra(EXTRA_RESULT_MARK_BLOCKS, markBlocks);
        intent.putExtra(EXTRA_SEND, fromSend);
        setResult(RESULT_OK, intent);
        finish();
        // After the slide-out animation (closing true) no window exit transition runs; a direct
        // send uses voice_assistant_full_input_exit instead.
        overridePendingTransition(0, closing ? 0 : R.anim.voice_assistant_full_input_exit);
    }

    private void exitWithAnimation(boolean fromSend) {
        // A second back or close tap during the 300 ms animation is ignored.
        if (closing) {
            return;
        }
        // Without the main layout or the background view there is nothing to animate, so the
        // result is returned at once.
        if (mainLayout == null || bgColorView == null) {
            finishWithResult(fromSend);
            return;
        }
        closing = true;
        // The keyboard is hidden first so the panel slides out without the soft input covering it.
        hideKeyboard();
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bgColorView, View.ALPHA, 1f, 0f)
                .setDuration(300);
        // The background fades from opaque to transparent while the main layout moves down by the
        // display height in pixels, e.g. 2400 on a 2400-pixel-tall screen, both over 300 ms.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mainLayout, View.TRANSLATION_Y, 0f, getResources().getDisplayMetrics().heightPixels)
                .setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgAnimator, slideAnimator);
        // Finishing only when the animation ends keeps the activity on screen until the panel has
        // left it.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishWithResult(fromSend);
            }
        });
        animatorSet.start();
    }

    /**
     * Sets both the enabled state that onSendClicked checks and the skinned tint that shows
     * whether send is available.
     */
    private void updateSendButton(boolean enabled) {
        sendButton.setEnabled(enabled);
        if (enabled) {
            sendButton.setImageTintList(ColorStateList.valueOf(SkinManager.INSTANCE.getColor(R.color.assistant_send_able)));
        } else {
            sendButton.setImageTintList(ColorStateList.valueOf(SkinManager.INSTANCE.getColor(R.color.assistant_send_unable)));
        }
    }

    /**
     * Ignores the call; mark blocks stay in the edit text and are read back through getMarkBlocks.
     */
    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {

    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return editText.getMarkBlocks();
    }

    @Override
    public void setNewMentions(List<PersonDetail> newMentions) {
        // Null becomes a fresh empty list, so getNewMentions never returns null.
        this.newMentions = newMentions == null ? new ArrayList<>() : newMentions;
    }

    @Override
    public List<PersonDetail> getNewMentions() {
        return newMentions;
    }

    /**
     * Returns null: this screen supplies no participant name-to-id map.
     */
    @Override
    public Map<String, String> getParticipantNameToIdMap() {
        return null;
    }

    @Override
    public java.util.List<MarkBlockPart> getMarkBlockParts() {
        return editText.getMarkBlockParts();
    }

    /**
     * Always false on this screen.
     */
    @Override
    public boolean canAtAll() {
        return false;
    }

    @Override
    public Resources getActivityResources() {
        return getResources();
    }

    /**
     * Reply provider that reports no reply block, ignores set requests, does nothing on reset and
     * turns message editing off.
     */
    private final MarkBlockHelper.ReplyDataProvider replyDataProvider = new MarkBlockHelper.ReplyDataProvider() {
        @Override
        public MarkBlock getReplyMarkBlock() {
            return null;
        }

        @Override
        public void setReplyMarkBlock(MarkBlock markBlock) {

        }

        @Override
        public MarkBlock getNewReplyMarkBlockInfo() {
            return null;
        }

        @Override
        public boolean supportEditMsg() {
            return false;
        }

        @Override
        public void replyMsgResetCallback() {

        }
    };

    /**
     * Builds the launch intent; markBlocks must be non-null, because copying it into a new
     * ArrayList throws NullPointerException on null.
     */
    public static Intent getStartIntent(Context context, String inputText, String assistantGroupId, List<MarkBlock> markBlocks) {
        Intent intent = new Intent(context, VoiceAssistantFullInputActivity.class);
        intent.putExtra(EXTRA_INPUT_TEXT, inputText);
        intent.putExtra(EXTRA_ASSISTANT_GROUP_ID, assistantGroupId);
        intent.putParcelableArrayListExtra(EXTRA_INPUT_MARK_BLOCKS, new ArrayList<>(markBlocks));
        return intent;
    }
}
