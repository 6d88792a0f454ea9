/*
 * Builds the chat input bar in code: a "send to" row sits above a row holding a text box, which
 * takes the remaining width, and a send button. The bar reacts to focus only after attach has run.
 * attach fetches the fragment's ChatInputViewModel, expands it when the box gains focus, and hides
 * the keyboard whenever the state is not expanded. release removes the focus link and drops the
 * view model.
 */
package com.oplus.ortc.meeting.widget.view.chatinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.oplus.ortc.meeting.R;

/**
 * Chat input bar: a row naming the recipient ("send to"), then the text box and the send button.
 * Focusing the box expands the bar (ChatInputViewModel); attach() binds it to its page.
 */
public class ChatInput extends LinearLayout {
    private final LinearLayout llSendAll;
    private final TextView tvSendAll;
    private final NearEditText inputEditText;
    private final NearButton btnSend;
    private ChatInputViewModel viewModel;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        llSendAll = new LinearLayout(context);
        llSendAll.setGravity(Gravity.CENTER_VERTICAL);
        tvSendAll = new TextView(context);
        tvSendAll.setText(R.string.omeet_send_all_dec);
        llSendAll.addView(tvSendAll);
        addView(llSendAll);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        inputEditText = new NearEditText(context);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Width 0 with weight 1 makes the box fill whatever space the button leaves.
        row.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnSend = new NearButton(context);
        btnSend.setText(android.R.string.ok);
        // Starts disabled; resume() enables it only when the box holds more than whitespace.
        btnSend.setEnabled(false);
        row.addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row);
    }

    public void attach(Fragment fragment) {
        ViewModelProvider.Factory factory =
            new ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().getApplication());
        // The view model is scoped to the fragment, so everything attached to that fragment shares
        // one expand state, and it survives configuration changes.
        viewModel = new ViewModelProvider(fragment, factory).get(ChatInputViewModel.class);
        inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && viewModel != null) {
                viewModel.expand();
            }
        });
        // Observing with the view lifecycle removes the observer along with the fragment's view.
        // The initial false value reaches the observer at once and hides the keyboard.
        viewModel.getExpandState().observe(fragment.getViewLifecycleOwner(), expanded -> {
            if (!Boolean.TRUE.equals(expanded)) {
                hideKeyboard();
            }
        });
    }

    public NearEditText getInputEditText() {
        return inputEditText;
    }

    public View getLlSendAll() {
        return llSendAll;
    }

    public TextView getTvSendAll() {
        return tvSendAll;
    }

    public NearButton getBtnSend() {
        return btnSend;
    }

    public void resume() {
        // Text such as "   " is empty after trim, so a blank message cannot be sent.
        btnSend.setEnabled(inputEditText.getText() != null && inputEditText.getText().toString().trim().length() != 0);
    }

    public void release() {
        hideKeyboard();
        inputEditText.setOnFocusChangeListener(null);
        viewModel = null;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
        // Clearing focus lets a later tap on the box fire the focus listener and expand the bar
        // again.
        inputEditText.clearFocus();
    }
}
