/*
 * A bottom-sheet dialog fragment for typing a code by hand, optionally choosing one reason tag,
 * and submitting both to a listener. Callers configure it with the chained setters; onCreate
 * copies those values into the arguments bundle on first creation and reads them back, plus the
 * chosen reason and the submitted flag, when the fragment is recreated. onViewCreated wires the
 * views. Text watchers keep the clear button and the submit button's enabled state in step with
 * the input. Submit calls onSubmit and then dismisses, and onDismiss reports onCancel only when no
 * submit happened. Picking the "other" reason tag reveals a free-text field whose trimmed text is
 * sent along with the code.
 */
package com.galvonex.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.TagsFlowLayout;
import com.galvonex.utils.DataDictionaryUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Setters must run before onCreate, because onCreate copies the field values into the arguments
 * only at that point; values set later are lost if the fragment is recreated.
 */
public class ManualInputNumberByScanDialogFragment extends AbsInputCommonActionBottomDialog {
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_LEFT_CONTENT = "arg_left_content";
    private static final String ARG_RIGHT_CONTENT = "arg_right_content";
    private static final String ARG_REASON_SECTION_VISIBLE = "arg_reason_section_visible";
    /**
     * Keys for the saved-state bundle, which holds only the values that change while the dialog is
     * open.
     */
    private static final String STATE_SELECTED_REASON_KEY = "state_selected_reason_key";
    private static final String STATE_SUBMITTED = "state_submitted";
    /**
     * The dictionary key whose tag reveals the free-text reason field; the field can only appear
     * if DataDictionaryUtil returns this exact key.
     */
    private static final String REASON_KEY_OTHER = "scan_manual_reason_other";
    private EditText inputEdit;
    private ImageView clearButton;
    private TextView submitButton;
    private LinearLayout reasonSection;
    private TagsFlowLayout reasonTagsLayout;
    private View otherReasonLayout;
    private EditText otherReasonEdit;
    private TextView otherCountView;
    private View otherClearLayout;
    /**
     * The listener is not written to any bundle, so it is null after the system recreates the
     * fragment.
     */
    private IItemClickListener itemClickListener;
    private String title;
    private String leftContent;
    private String rightContent;
    private boolean reasonSectionVisible = true;
    /**
     * The empty string means no tag is selected; it is also what onSubmit receives in that case.
     */
    private String selectedReasonKey = "";
    /**
     * Set just before onSubmit so that the following dismiss does not also report onCancel; it is
     * saved so the same holds after recreation.
     */
    private boolean submitted = false;
    /**
     * Makes onInputFocused fire at most once per instance, however often the field regains focus.
     */
    private boolean focusNotified = false;

    /**
     * onSubmit receives the raw input, the selected key ("" when none) and the trimmed
     * other-reason text ("" unless the other tag is selected); the other two callbacks default to
     * doing nothing.
     */
    public interface IItemClickListener {
        void onSubmit(@NonNull String content, @NotNull String selectedReasonKey, @NotNull String otherReasonContent);

        default void onInputFocused() {
        }

        default void onCancel() {
        }
    }

    /**
     * Returns this so the setters can be chained after newInstance().
     */
    public ManualInputNumberByScanDialogFragment setItemClickListener(IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public ManualInputNumberByScanDialogFragment setReasonSectionVisible(boolean reasonSectionVisible) {
        this.reasonSectionVisible = reasonSectionVisible;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_new_scan_code_input_dialog;
    }

    /**
     * 恢复现场时，之前的 itemClickListener 引用可能已失效
     */
    @Override
    public void onViewCreated(@org.jetbrains.annotations.NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning early skips all view wiring, so the view fields stay null; onDismiss then does
        // nothing because the listener is null.
        if (itemClickListener == null && savedInstanceState != null) {
            YZJLog.debug("mtp-scan", "manual input dialog restored without listener, dismiss");
            dismissAllowingStateLoss();
            return;
        }
        View rootViewDialog = view.findViewById(R.ViewId.rootViewDialog);
        if (rootViewDialog != null) {
            // Pads the root by the keyboard height so the panel inside it moves up above the soft
            // keyboard.
            ViewCompat.setOnApplyWindowInsetsListener(rootViewDialog, ManualInputNumberByScanDialogFragment::applyImeInsets);
            ViewCompat.requestApplyInsets(rootViewDialog);
            View panel = view.findViewById(R.ViewId.ll_manual_input_panel);
            if (panel != null) {
                // A clickable panel consumes taps on itself, so only taps on the surrounding root
                // reach the dismiss listener below.
                panel.setClickable(true);
            }
            // Tapping outside the panel dismisses the dialog, which onDismiss reports as a cancel.
            rootViewDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        view.findViewById(R.ViewId.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = view.findViewById(R.ViewId.tvTitle);
        tvTitle.setText(title);
        inputEdit = view.findViewById(R.ViewId.edit_text);
        clearButton = view.findViewById(R.ViewId.iv_input_clear);
        submitButton = view.findViewById(R.ViewId.btn_submit);
        setupInputEdit(inputEdit);
        inputEdit.setHint(FlutterMultiLangModel.getFormattedText("qrcode_manual_input_hint", null));
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Requires a listener to be present, so focus gained before a listener is set is
                // not counted and can still be reported later.
                if (hasFocus && !focusNotified && itemClickListener != null) {
                    focusNotified = true;
                    itemClickListener.onInputFocused();
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both updates read the current text, so they must run after the edit is applied,
                // which is why afterTextChanged is used.
                updateClearButton();
                updateSubmitEnabled();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEdit != null) {
                    inputEdit.setText("");
                }
            }
        });
        // An empty or null rightContent falls back to the localized "submit" label.
        String submitTxt = TextUtils.isEmpty(rightContent) ? FlutterMultiLangModel.getFormattedText("submit", null) : rightContent;
        submitButton.setText(submitTxt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the enabled-state check, so an empty field never produces an onSubmit
                // call.
                if (!hasInputContent()) {
                    return;
                }
                String content = inputEdit.getText().toString();
                if (itemClickListener != null) {
                    // The flag is set before onSubmit and dismiss; otherwise onDismiss would also
                    // call onCancel for a successful submit.
                    submitted = true;
                    itemClickListener.onSubmit(content, selectedReasonKey, getOtherReasonText());
                }
                dismiss();
            }
        });
        // After a 200 ms delay, requests focus and the soft keyboard, rather than doing so while
        // the view is still being created.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputEdit == null) {
                    return;
                }
                inputEdit.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(inputEdit, 0);
                }
            }
        }, 200);
        reasonSection = view.findViewById(R.ViewId.ll_manual_reason_section);
        reasonTagsLayout = view.findViewById(R.ViewId.fl_manual_reason_tags);
        otherReasonLayout = view.findViewById(R.ViewId.fl_manual_reason_other);
        otherReasonEdit = view.findViewById(R.ViewId.et_manual_reason_other);
        otherCountView = view.findViewById(R.ViewId.tv_manual_reason_other_count);
        otherClearLayout = view.findViewById(R.ViewId.ll_manual_reason_other_clear);
        TextView otherClearText = view.findViewById(R.ViewId.tv_manual_reason_other_clear);
        // The reason section is set up only when either package flag check returns true; otherwise
        // it is hidden, whatever reasonSectionVisible says.
        if (AppUiDiffConfigUtils.hasPackageFlagAEnabled() || AppUiDiffConfigUtils.hasPackageFlagBEnabled()) {
            TextView reasonTitle = view.findViewById(R.ViewId.tv_manual_reason_title);
            reasonTitle.setText(FlutterMultiLangModel.getFormattedText("scan_manual_input_reason_optional", null));
            otherReasonEdit.setHint(FlutterMultiLangModel.getFormattedText("scan_manual_reason_other_hint", null));
            otherReasonEdit.setFocusable(true);
            otherReasonEdit.setFocusableInTouchMode(true);
            // On ACTION_DOWN, asks the parent not to intercept the gesture so the multi-line field
            // can scroll its own text; returning false keeps the normal editing touch handling.
            otherReasonEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            if (otherClearText != null) {
                otherClearText.setText(FlutterMultiLangModel.getFormattedText("clear", null));
            }
            if (otherClearLayout != null) {
                otherClearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherReasonEdit != null) {
                            otherReasonEdit.setText("");
                        }
                    }
                });
            }
            otherReasonEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing 37 characters shows "37/100", and the colour switches once the length
                    // reaches 100; the counter only reports the length and does not stop further
                    // input.
                    int length = s == null ? 0 : s.length();
                    otherCountView.setText(length + "/" + 100);
                    otherCountView.setTextColor(length >= 100 ? 0xFFF34141 : 0x42000000);
                    updateSubmitEnabled();
                }
            });
            // Builds the tags after the other-reason views are found, because it toggles their
            // visibility and may clear their text.
            refreshReasonTags();
        } else if (reasonSection != null) {
            reasonSection.setVisibility(View.GONE);
        }
        // Brings the clear button and submit state into line with the initial text, since the
        // watchers fire only on later edits.
        updateClearButton();
        updateSubmitEnabled();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Configuration already lives in the arguments from onCreate, so only the selected reason
        // and the submitted flag are stored here.
        outState.putString(STATE_SELECTED_REASON_KEY, selectedReasonKey);
        outState.putBoolean(STATE_SUBMITTED, submitted);
    }

    /** 退出（关闭）时触发，关闭也算取消 */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers the close icon, taps outside the panel and any other dismissal; only the submit
        // path sets submitted first.
        if (!submitted && itemClickListener != null) {
            itemClickListener.onCancel();
        }
    }

    public ManualInputNumberByScanDialogFragment setTitleText(String titleText) {
        this.title = titleText;
        return this;
    }

    public ManualInputNumberByScanDialogFragment setRightContent(String rightContent) {
        this.rightContent = rightContent;
        return this;
    }

    private void updateClearButton() {
        if (clearButton == null || inputEdit == null) {
            return;
        }
        Editable text = inputEdit.getText();
        // The clear button is shown only while the input holds at least one character.
        clearButton.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setupInputEdit(EditText editText) {
        // Plain text without keyboard suggestions, a Done action key, and the filter that strips
        // space characters.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setFilters(new InputFilter[]{createNoSpaceFilter()});
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The window fills the screen so that the root view receives taps outside the panel;
        // adjust-resize together with the insets listener keeps the panel above the keyboard.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowCompat.setDecorFitsSystemWindows(window, true);
    }

    private static WindowInsetsCompat applyImeInsets(View v, WindowInsetsCompat insets) {
        // The bottom inset is 0 while the keyboard is hidden, so the padding resets then; the
        // insets are returned as they are, so child views still receive them.
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        v.setPadding(0, 0, 0, bottomInset);
        return insets;
    }

    /**
     * The returned filter returns null to accept input unchanged when it contains no
     * Character.isSpaceChar characters (tabs are not among them). Otherwise it returns a copy
     * without those characters. Pasting "AB 12" gives start=0, end=5; at i=2 the builder starts
     * with "AB", the space is skipped, then "1" and "2" are appended, giving "AB12".
     */
    private static InputFilter createNoSpaceFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source == null) {
                    return null;
                }
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isSpaceChar(c)) {
                        if (sb == null) {
                            sb = new StringBuilder(end - start);
                            sb.append(source, start, i);
                        }
                        continue;
                    }
                    if (sb != null) {
                        sb.append(c);
                    }
                }
                return sb;
            }
        };
    }

    /**
     * Hides the section when it is switched off or the dictionary gives no keys. Otherwise it
     * rebuilds the tags with 8dp spacing, skipping empty keys, and reselects the key restored from
     * saved state.
     */
    private void refreshReasonTags() {
        if (reasonSection == null) {
            return;
        }
        if (!reasonSectionVisible) {
            reasonSection.setVisibility(View.GONE);
            return;
        }
        List<String> reasonKeys = DataDictionaryUtil.getScanManualReasonKeys();
        if (reasonKeys == null || reasonKeys.isEmpty()) {
            reasonSection.setVisibility(View.GONE);
            return;
        }
        reasonSection.setVisibility(View.VISIBLE);
        reasonTagsLayout.removeAllViews();
        reasonTagsLayout.setChildSpacing(DensityUtil.dip2px(requireContext(), 8));
        reasonTagsLayout.setRowSpacing(DensityUtil.dip2px(requireContext(), 8));
        boolean hasSelectedReason = false;
        for (String key : reasonKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            TextView tag = createReasonTag(key);
            if (key.equals(selectedReasonKey)) {
                tag.setSelected(true);
                hasSelectedReason = true;
            }
            reasonTagsLayout.addView(tag);
        }
        // A restored key that is no longer in the dictionary list is cleared, so onSubmit never
        // sends a key with no visible tag.
        if (!hasSelectedReason) {
            selectedReasonKey = "";
        }
        updateOtherReasonVisibility();
        updateSubmitEnabled();
    }

    /**
     * Stores the key as the view tag and looks up its label by the same key; the text colour state
     * list follows the tag's selected state.
     */
    private TextView createReasonTag(String key) {
        TextView tag = new TextView(requireContext());
        tag.setTag(key);
        tag.setText(FlutterMultiLangModel.getFormattedText(key, null));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_fs7));
        ColorStateList textColor = ContextCompat.getColorStateList(requireContext(), R.color.scan_manual_reason_tag_text_color);
        if (textColor != null) {
            tag.setTextColor(textColor);
        }
        tag.setBackgroundResource(R.drawable.scan_manual_reason_tag_bg);
        tag.setGravity(Gravity.CENTER);
        int hPadding = DensityUtil.dip2px(requireContext(), 12);
        int vPadding = DensityUtil.dip2px(requireContext(), 8);
        tag.setPadding(hPadding, vPadding, hPadding, vPadding);
        tag.setSelected(false);
        tag.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tag.setOnClickListener(view -> onReasonTagClick(key, view));
        return tag;
    }

    private void onReasonTagClick(String key, View view) {
        // The tags act as a single choice that can be undone. Tapping an unselected tag clears all
        // the others and selects it, and tapping the selected tag leaves none selected and the key
        // as "".
        boolean selected = !view.isSelected();
        for (int i = 0; i < reasonTagsLayout.getChildCount(); i++) {
            reasonTagsLayout.getChildAt(i).setSelected(false);
        }
        view.setSelected(selected);
        selectedReasonKey = selected ? key : "";
        updateOtherReasonVisibility();
        updateSubmitEnabled();
    }

    private void updateOtherReasonVisibility() {
        if (otherReasonLayout == null) {
            return;
        }
        boolean showOther = REASON_KEY_OTHER.equals(selectedReasonKey);
        otherReasonLayout.setVisibility(showOther ? View.VISIBLE : View.GONE);
        // Hiding the field also clears its text, so choosing "other" again starts with an empty
        // field.
        if (!showOther && otherReasonEdit != null) {
            otherReasonEdit.setText("");
        }
    }

    private String getOtherReasonText() {
        // Returns text only while the other tag is selected, trimmed of surrounding whitespace,
        // and "" otherwise.
        if (!REASON_KEY_OTHER.equals(selectedReasonKey) || otherReasonEdit == null) {
            return "";
        }
        Editable editable = otherReasonEdit.getText();
        return editable == null ? "" : editable.toString().trim();
    }

    private void updateSubmitEnabled() {
        if (submitButton == null) {
            return;
        }
        // Submit depends only on the main input; choosing a reason is never required.
        submitButton.setEnabled(hasInputContent());
    }

    private boolean hasInputContent() {
        return inputEdit != null && !TextUtils.isEmpty(inputEdit.getText());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = ensureArguments();
        // First creation copies the setter values into the arguments. On recreation they are read
        // back, with the reason section visible when the key is absent, and the selected reason
        // and submitted flag come from saved state, all before onViewCreated uses them.
        if (savedInstanceState == null) {
            args.putString(ARG_TITLE, title);
            args.putString(ARG_LEFT_CONTENT, leftContent);
            args.putString(ARG_RIGHT_CONTENT, rightContent);
            args.putBoolean(ARG_REASON_SECTION_VISIBLE, reasonSectionVisible);
        } else {
            title = args.getString(ARG_TITLE, title);
            leftContent = args.getString(ARG_LEFT_CONTENT, leftContent);
            rightContent = args.getString(ARG_RIGHT_CONTENT, rightContent);
            reasonSectionVisible = args.getBoolean(ARG_REASON_SECTION_VISIBLE, true);
            selectedReasonKey = savedInstanceState.getString(STATE_SELECTED_REASON_KEY, "");
            submitted = savedInstanceState.getBoolean(STATE_SUBMITTED, false);
        }
    }

    /**
     * Creates and attaches an empty bundle when none was supplied, so onCreate can always write
     * the configuration.
     */
    private Bundle ensureArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    /**
     * Creates the fragment with no arguments; configuration comes from the chained setters before
     * it is shown.
     */
    public static ManualInputNumberByScanDialogFragment newInstance() {
        return new ManualInputNumberByScanDialogFragment();
    }

}
