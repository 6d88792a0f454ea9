/*
 * Builds a themed dialog from one of several inflated layouts and fills its title, content, input
 * field and buttons. The private constructors store the context and style, then init inflates the
 * matching layout, looks up the views it contains and sizes the window to 95% of the screen width.
 * Setters check their view for null, so calling a setter for a view the chosen layout lacks does
 * nothing. Each button setter wraps the caller's listener so that a tap reports the button, then
 * dismisses the dialog. Builder creates one instance up front and forwards every call to it,
 * replacing a null listener with one that only dismisses.
 */
package com.oppo.im.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttlib.R;
import com.galvonex.utils.dialog.HookDialog;

public class CustomDialog extends HookDialog {
    /**
     * Style ids chosen in init; an id that matches no case, like NORMAL, falls through to the
     * normal layout.
     */
    public static final int NORMAL_DIALOG_STYLE = 1;

    public static final int SIMPLE_DIALOG_STYLE = 2;

    public static final int SINGLE_BUTTON_DIALOG_STYLE = 3;

    public static final int INPUT_DIALOG_STYLE = 4;
    /**
     * Uses a separate copy layout that, like the normal style, looks up a title view.
     */
    public static final int SINGLE_BUTTOM_COPY_CONTENT_TYPE = 5;

    /**
     * Each view is null unless the layout picked by the style contains it, or is looked up for
     * that style in init.
     */
    private TextView titleTv;
    private TextView contentTv;
    private TextView subContentTv;

    private TextView positiveBtn;
    private TextView negativeBtn;
    private TextView singleBtn;
    private LinearLayout doubleBtnLl;

    /**
     * Only looked up for INPUT_DIALOG_STYLE; null for every other style, and it is passed as-is to
     * InputDialogBtnClickListener callbacks.
     */
    private EditText inputEdt;
    private TextView tipsTv;

    private DialogBtnClickListener positiveBtnListener;
    private DialogBtnClickListener negativeBtnListener;
    private DialogBtnClickListener singleBtnListener;

    /**
     * The caller's unwrapped context; init uses it for inflation and screen width, and dismiss
     * refuses to act while it is null.
     */
    private Context context;
    /**
     * Fixed at construction; init reads it once to choose the layout and which views to look up.
     */
    private int dialogStyle;

    private CustomDialog(Context context, int style) {
        // The base dialog receives a theme-wrapped context, so the dialog theme applies to the
        // window.
        super(new ContextThemeWrapper(context, R.style.CustomDialogTheme));

        this.context = context;
        this.dialogStyle = style;
        // init must run after the context and style fields are set, because it reads both.
        init();
    }

    private CustomDialog(Context context) {
        super(new ContextThemeWrapper(context, R.style.CustomDialogTheme));

        this.context = context;
        // Without a style argument the dialog uses the normal layout.
        this.dialogStyle = NORMAL_DIALOG_STYLE;
        init();
    }

    /**
     * set the content
     * @param content content text
     */
    public void setContent(CharSequence content){
        // Makes the content view visible, since the layout may start with it hidden; it is a no-op
        // when the layout has no content view.
        if (contentTv != null){
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);
        }
    }

    /**
     * set the content
     * @param content content text resource id
     */
    public void setContent(@StringRes int content){
        if (contentTv != null){
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);
        }
    }

    /**
     * set content view
     * @param contentView layout resource id
     */
    @Override
    public void setContentView(int contentView){
        // These overrides only forward to the base dialog; init installs its inflated layout
        // through the View overload.
        super.setContentView(contentView);
    }

    /**
     * set content view
     * @param contentView content view
     */
    @Override
    public void setContentView(View contentView){
        super.setContentView(contentView);
    }

    /**
     * set content view
     * @param contentView content view
     * @param params
     */
    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params){
        super.setContentView(contentView, params);
    }

    /**
     * set the hint which will display in the editText
     * @param inputEditTextString string
     */
    public void setInputHint(CharSequence inputEditTextString){
        // inputEdt exists only for the input style, so this does nothing for other styles.
        if (inputEdt != null)
            inputEdt.setHint(inputEditTextString);
    }

    /**
     * set the hint which will display in the editText
     * @param inputEditTextString id of string
     */
    public void setInputHint(@StringRes int inputEditTextString){
        if (inputEdt != null)
            inputEdt.setHint(inputEditTextString);
    }

    /**
     * set the text which will display in the editText
     * @param inputTextString string
     */
    public void setInputText(CharSequence inputTextString){
        if (inputEdt != null)
            inputEdt.setText(inputTextString);
    }

    /**
     * set the text which will display in the editText
     * @param inputTextString id of string
     */
    public void setInputText(@StringRes int inputTextString){
        if (inputEdt != null)
            inputEdt.setText(inputTextString);
    }

    /**
     * set button content
     * @param negativeBtnString negativeButton text
     * @param listener negativeButton click listener
     */
    public void setNegativeButton(CharSequence negativeBtnString, final DialogBtnClickListener listener){
        if (negativeBtn != null) {
            // Switching to the two-button row hides the single button, so the last button setter
            // called decides which row shows.
            doubleBtnLl.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeBtnString);

            // A null listener installs no click handler, so the button keeps any handler set
            // earlier, and on a fresh dialog a tap does nothing.
            if (listener != null){
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        // Dismisses after the listener returns; if the listener already dismissed
                        // the dialog, the guarded dismiss override sees it is not showing and
                        // skips.
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param negativeBtnString id of negativeButton text string
     * @param listener negativeButton click listener
     */
    public void setNegativeButton(@StringRes int negativeBtnString, final DialogBtnClickListener listener){
        if (negativeBtn != null) {
            doubleBtnLl.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeBtnString);


            if (listener != null){
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives BUTTON_NEGATIVE, then the dialog closes, as in the
                        // text overload.
                        listener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param negativeBtnString negativeButton text
     * @param listener negativeButton click listener
     */
    public void setNegativeButton(CharSequence negativeBtnString, final InputDialogBtnClickListener listener){
        if (negativeBtn != null) {
            doubleBtnLl.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeBtnString);

            if (listener != null){
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes inputEdt, which is null unless the dialog was built with the
                        // input style, so input listeners must handle null outside that style.
                        listener.onClick(CustomDialog.this, inputEdt, DialogInterface.BUTTON_NEGATIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param negativeBtnString id of negativeButton text string
     * @param listener negativeButton click listener
     */
    public void setNegativeButton(@StringRes int negativeBtnString, final InputDialogBtnClickListener listener){
        if (negativeBtn != null) {
            doubleBtnLl.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeBtnString);

            if (listener != null){
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CustomDialog.this, inputEdt, DialogInterface.BUTTON_NEGATIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param positiveBtnString positiveButton text
     * @param listener positiveButton click listener
     */
    public void setPositiveButton(CharSequence positiveBtnString, final DialogBtnClickListener listener){
        if (positiveBtn != null) {
            // Shows the two-button row and the positive button.
            doubleBtnLl.setVisibility(View.VISIBLE);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveBtnString);

            if (listener != null){
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives BUTTON_POSITIVE, then the dialog closes through
                        // the guarded dismiss.
                        listener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param positiveBtnString id of positiveButton text string
     * @param listener positiveButton click listener
     */
    public void setPositiveButton(@StringRes int positiveBtnString, final DialogBtnClickListener listener){
        if (positiveBtn != null) {
            doubleBtnLl.setVisibility(View.VISIBLE);
            // This overload also hides the single button before showing the positive one.
            singleBtn.setVisibility(View.GONE);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveBtnString);

            if (listener != null){
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param positiveBtnString positiveButton text
     * @param listener positiveButton click listener
     */
    public void setPositiveButton(CharSequence positiveBtnString, final InputDialogBtnClickListener listener){
        if (positiveBtn != null) {
            doubleBtnLl.setVisibility(View.VISIBLE);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveBtnString);

            if (listener != null){
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gives the listener the input field so it can read the typed text before
                        // the dialog is dismissed.
                        listener.onClick(CustomDialog.this,inputEdt, DialogInterface.BUTTON_POSITIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param positiveBtnString id of positiveButton text string
     * @param listener positiveButton click listener
     */
    public void setPositiveButton(@StringRes int positiveBtnString, final InputDialogBtnClickListener listener){
        if (positiveBtn != null) {
            doubleBtnLl.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveBtnString);

            if (listener != null){
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CustomDialog.this,inputEdt, DialogInterface.BUTTON_POSITIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param singleBtnString singleButton text
     * @param listener singleButton click listener
     */
    public void setSingleButton(CharSequence singleBtnString, final DialogBtnClickListener listener){
        if (singleBtn != null) {
            // The single button replaces the two-button row, and any later positive or negative
            // setter switches back.
            doubleBtnLl.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
            singleBtn.setText(singleBtnString);

            if (listener != null){
                singleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The single button reports BUTTON_POSITIVE, so a listener shared with the
                        // positive button cannot tell the two apart by the which value.
                        listener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param singleBtnString id of singleButton text string
     * @param listener singleButton click listener
     */
    public void setSingleButton(@StringRes int singleBtnString, final DialogBtnClickListener listener){
        if (singleBtn != null) {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
            singleBtn.setText(singleBtnString);

            if (listener != null){
                singleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param singleBtnString singleButton text
     * @param listener singleButton click listener
     */
    public void setSingleButton(CharSequence singleBtnString, final InputDialogBtnClickListener listener){
        if (singleBtn != null) {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
            singleBtn.setText(singleBtnString);

            if (listener != null){
                singleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input variant of the single button; it still reports BUTTON_POSITIVE and
                        // passes inputEdt, which may be null.
                        listener.onClick(CustomDialog.this,inputEdt, DialogInterface.BUTTON_POSITIVE );
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set button content
     * @param singleBtnString id of singleButton text string
     * @param listener singleButton click listener
     */
    public void setSingleButton(@StringRes int singleBtnString, final InputDialogBtnClickListener listener){
                // Same as the text overload, but the label comes from a string resource.
                if (singleBtn != null) {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
            singleBtn.setText(singleBtnString);

            if (listener != null){
                singleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CustomDialog.this,inputEdt, DialogInterface.BUTTON_POSITIVE );
                        CustomDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * set sub dialog_content
     * @param subContent sub dialog_content text
     */
    public void setSubContent(CharSequence subContent){
        // subContentTv is only looked up for SIMPLE_DIALOG_STYLE, so this does nothing for other
        // styles.
        if (subContentTv != null){
            subContentTv.setVisibility(View.VISIBLE);
            subContentTv.setText(subContent);
        }
    }

    /**
     * set sub dialog_content
     * @param subContent id of sub dialog_content text
     */
    public void setSubContent(@StringRes int subContent){
        if (subContentTv != null){
            subContentTv.setVisibility(View.VISIBLE);
            subContentTv.setText(subContent);
        }
    }

    /**
     * set the tips text
     * @param tips tips text
     */
    public void setTips(CharSequence tips){
        // tipsTv is only looked up for INPUT_DIALOG_STYLE.
        if (tipsTv != null){
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(tips);
        }
    }

    /**
     * set the tips text
     * @param tips id of tips text
     */
    public void setTips(@StringRes int tips){
        if (tipsTv != null){
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(tips);
        }
    }

    /**
     * set title text
     * @param title title text
     */
    @Override
    public void setTitle(CharSequence title){
        // titleTv is found for the normal, single-button, copy and input styles; the simple style
        // has none, so this then does nothing.
        if (titleTv != null){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    /**
     * set title text
     * @param title id of title text string
     */
    @Override
    public void setTitle(@StringRes int title){
        if (titleTv != null){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    private void init() {
        // Inflates with the unwrapped context field; the inflated root is not attached to a
        // parent, because setContentView attaches it below.
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = null;
        switch (this.dialogStyle) {
            case INPUT_DIALOG_STYLE:
                // The input layout's title, input field and tips views are looked up after the
                // switch, in the input-style branch.
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.tt_custom_input_dialog, null, false);
                dialogLayout = binding.getRoot();
                break;
            case SIMPLE_DIALOG_STYLE:
                ViewDataBinding simpleBinding = DataBindingUtil.inflate(inflater, R.layout.tt_custom_simple_dialog, null, false);
                dialogLayout = simpleBinding.getRoot();
                // Only the simple layout gets a sub-content lookup.
                subContentTv = dialogLayout.findViewById(R.id.sub_content_tv);
                break;
            case SINGLE_BUTTOM_COPY_CONTENT_TYPE:
            {
                ViewDataBinding normandCopyBinding = DataBindingUtil.inflate(inflater, R.layout.tt_custom_normal_copy_dialog, null, false);
                dialogLayout = normandCopyBinding.getRoot();
                // The braces scope the binding variable to this case.
                titleTv = dialogLayout.findViewById(R.id.dialog_title);
            }
                break;
            case NORMAL_DIALOG_STYLE:
            // SINGLE_BUTTON_DIALOG_STYLE also lands here, so it shares the normal layout and only
            // changes button visibility below.
            default:
                ViewDataBinding normalBinding = DataBindingUtil.inflate(inflater, R.layout.tt_custom_normal_dialog, null, false);
                dialogLayout = normalBinding.getRoot();
                titleTv = dialogLayout.findViewById(R.id.dialog_title);
                break;
        }
        // These lookups run for every style; any id the layout lacks yields null, which the
        // setters tolerate.
        contentTv = dialogLayout.findViewById(R.id.content_tv);
        doubleBtnLl = dialogLayout.findViewById(R.id.double_button_ll);
        singleBtn = dialogLayout.findViewById(R.id.single_btn);
        positiveBtn = dialogLayout.findViewById(R.id.positive_btn);
        negativeBtn = dialogLayout.findViewById(R.id.negative_btn);

        if (this.dialogStyle == SINGLE_BUTTON_DIALOG_STYLE) {
            // Starts with the single button visible and the two-button row hidden, before any
            // button setter is called.
            singleBtn.setVisibility(View.VISIBLE);
            doubleBtnLl.setVisibility(View.GONE);
        }
        else if (this.dialogStyle == INPUT_DIALOG_STYLE){
            titleTv = dialogLayout.findViewById(R.id.dialog_title);
            inputEdt = dialogLayout.findViewById(R.id.input_edit_text);
            tipsTv = dialogLayout.findViewById(R.id.tips_tv);
        }

        // Must precede the window sizing so the window already holds the layout when its
        // attributes are changed.
        setContentView(dialogLayout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 95% of the screen in pixels, truncated; for example, 1080 gives 1026, and 1081
        // gives 1026.95, which becomes 1026.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Skips dismissal when the dialog is not showing, which makes the listener-then-dismiss
        // sequence in the button handlers harmless when the listener already dismissed.
        if (context != null && isShowing()){
            super.dismiss();
        }
    }

    /**
     * Returns null unless the dialog uses the input style.
     */
    public EditText getInputEdt() {
        return inputEdt;
    }

    /**
     * Expose the button views so callers can restyle them; each may be null if the layout lacks
     * it.
     */
    public TextView getNegativeBtn() {
        return negativeBtn;
    }

    public TextView getPositiveBtn() {
        return positiveBtn;
    }

    public TextView getSingleBtn() {
        return singleBtn;
    }

    @Override
    public void show() {
        // The animation style is applied to the window before the base show, so it also covers the
        // opening animation.
        getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        super.show();
    }

    /**
     * Callback for plain buttons; which is one of the DialogInterface button constants set by the
     * button setters.
     */
    public interface DialogBtnClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Callback for buttons that also need the input field, which is null outside the input style.
     */
    public interface InputDialogBtnClickListener {
        void onClick(DialogInterface dialog, EditText editText, int which);
    }

    /**
     * Wraps a single CustomDialog created in the constructor; every setter changes that same
     * instance immediately, so calling create twice returns the same dialog.
     */
    public static class Builder{
        private CustomDialog dialog;

        public Builder(Context context, int style) {
            // The dialog and its layout are built here, so the style cannot be changed by later
            // builder calls.
            this.dialog = new CustomDialog(context, style);
        }

        public Builder setContent(CharSequence content){
            dialog.setContent(content);
            return this;
        }

        public Builder setInputEdtHint(CharSequence inputEdtHint) {
            dialog.setInputHint(inputEdtHint);
            return this;
        }

        public Builder setInputNegativeButton(CharSequence negativeBtnText, final InputDialogBtnClickListener listener){
            // A null listener is replaced by one that only dismisses, so builder buttons always
            // close the dialog when tapped.
            InputDialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new InputDialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, EditText editText, int which) {
                        dialog.dismiss();
                    }
                };
            }

            // Routes to the input overload, so the listener receives the input field.
            dialog.setNegativeButton(negativeBtnText, dialogBtnListener);
            return this;
        }

        public Builder setInputPositiveButton(CharSequence positiveBtnText, final InputDialogBtnClickListener listener){
            InputDialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new InputDialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, EditText editText, int which) {
                        dialog.dismiss();
                    }
                };
            }

            dialog.setPositiveButton(positiveBtnText, dialogBtnListener);
            return this;
        }

        public Builder setInputTips(CharSequence inputTips){
            dialog.setTips(inputTips);
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeBtnText, final DialogBtnClickListener listener){
            // Same null replacement for plain listeners, so the tap still closes the dialog.
            DialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new DialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setNegativeButton(negativeBtnText, dialogBtnListener);
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveBtnText, final DialogBtnClickListener listener){
            DialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new DialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setPositiveButton(positiveBtnText, dialogBtnListener);
            return this;
        }

        public Builder setSingleButton(CharSequence singleBtnText, final DialogBtnClickListener listener){
            DialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new DialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setSingleButton(singleBtnText, dialogBtnListener);
            return this;
        }

        public Builder setSubContent(CharSequence subContent){
            dialog.setSubContent(subContent);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            // Has no effect for the simple style, which has no title view.
            dialog.setTitle(title);
            return this;
        }

        public Builder setContent(@StringRes int content){
            dialog.setContent(content);
            return this;
        }

        public Builder setInputEdtHint(@StringRes int inputEdtHint) {
            dialog.setInputHint(inputEdtHint);
            return this;
        }

        public Builder setInputTips(@StringRes int inputTips){
            dialog.setTips(inputTips);
            return this;
        }

        public Builder setSubContent(@StringRes int subContent){
            dialog.setSubContent(subContent);
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setInputNegativeButton(@StringRes int negativeBtnText, final InputDialogBtnClickListener listener){
            InputDialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new InputDialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, EditText editText, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setNegativeButton(negativeBtnText, dialogBtnListener);
            return this;
        }

        public Builder setInputPositiveButton(@StringRes int positiveBtnText, final InputDialogBtnClickListener listener){
            InputDialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new InputDialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, EditText editText, int which) {
                        dialog.dismiss();
                    }
                };
            }

            dialog.setPositiveButton(positiveBtnText, dialogBtnListener);
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeBtnText, final DialogBtnClickListener listener){
            DialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new DialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setNegativeButton(negativeBtnText, dialogBtnListener);
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveBtnText, final DialogBtnClickListener listener){
            DialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new DialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setPositiveButton(positiveBtnText, dialogBtnListener);
            return this;
        }

        /**
         * Routes through the input overload of setSingleButton, so the listener gets inputEdt.
         */
        public Builder setInputSingleButton(@StringRes int singleBtnText, final InputDialogBtnClickListener listener){
            InputDialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new InputDialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, EditText editText, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setSingleButton(singleBtnText, dialogBtnListener);
            return this;
        }

        public Builder setSingleButton(CharSequence singleBtnText, final InputDialogBtnClickListener listener){
            InputDialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new InputDialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, EditText editText, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setSingleButton(singleBtnText, dialogBtnListener);
            return this;
        }

        public Builder setSingleButton(@StringRes int singleBtnText, final DialogBtnClickListener listener){
            DialogBtnClickListener dialogBtnListener = listener;
            if (dialogBtnListener == null){
                dialogBtnListener = new DialogBtnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            dialog.setSingleButton(singleBtnText, dialogBtnListener);
            return this;
        }

        public CustomDialog create(){
            // Returns the already configured instance without showing it; the caller must call
            // show.
            return this.dialog;
        }

        public void show(){
            // Shows the dialog without returning it; use create when a reference is needed.
            dialog.show();
        }
    }
}
