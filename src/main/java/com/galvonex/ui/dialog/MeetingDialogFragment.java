/*
 * Shows a confirm dialog built by MeetingDialogFragment.Builder. The title, tip, button texts,
 * button mode and back-key flag go into a Serializable DialogParams, which is stored in the
 * fragment arguments. The listeners are copied into plain fields. onCreateDialog reads the params
 * back to fill one of two button layouts. Each button runs its listener and then dismisses the
 * dialog. Listeners cannot survive recreation, so the saved state records whether any existed, and
 * a restored dialog that had them dismisses itself in onCreate.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.core.foundation.R;

import java.io.Serializable;

public final class MeetingDialogFragment extends NormalDialogFragment {
    public static final String TAG = "MeetingDialogFragment";
    /**
     * These fields are set only by Builder.create and are not stored in the arguments, so they are
     * null after the system recreates the fragment.
     */
    private Builder.OnDismissListener dismissListener;
    private Builder.OnClickListener leftClickListener;
    private Builder.OnClickListener rightClickListener;
    private Builder.OnClickListener sureClickListener;
    private static MeetingDialogFragment newInstance(Builder.DialogParams params) {
        return createWithParams(params);
    }

    /**
     * The params go under "BUILDER", the same key onCreateDialog reads, so Android restores them
     * with the arguments on recreation.
     */
    private static MeetingDialogFragment createWithParams(Builder.DialogParams params) {
        Bundle args = new Bundle();
        args.putSerializable("BUILDER", params);
        MeetingDialogFragment fragment = new MeetingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners cannot be restored, so a recreated dialog that had them closes itself.
        if (savedInstanceState != null && savedInstanceState.getBoolean("HAS_LISTENERS")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // True when any of the four listeners is set. For example, a dialog with only a dismiss
        // listener still counts, and after restore onCreate dismisses it.
        outState.putBoolean("HAS_LISTENERS", dismissListener != null || leftClickListener != null
                || rightClickListener != null || sureClickListener != null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent call comes before setContentView, so its no-title request and width setup are
        // applied first.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View dialogView = inflateLayout(R.layout.corefoundation_dialog);
        TextView titleText = dialogView.findViewById(R.id.corefoundation_dialog_title);
        TextView tipText = dialogView.findViewById(R.id.corefoundation_dialog_tip);
        dialog.setContentView(dialogView);
        Builder.DialogParams params = (Builder.DialogParams) getArguments().getSerializable("BUILDER");
        if (params != null) {
            // When title or tip is empty, only the title view is used, styled as plain 16sp dark
            // text. For example, a title of null and a tip of "Leave meeting?" shows "Leave
            // meeting?" in the title view with the tip view hidden.
            if (TextUtils.isEmpty(Builder.DialogParams.getTitle(params)) || TextUtils.isEmpty(Builder.DialogParams.getTip(params))) {
                tipText.setVisibility(View.GONE);
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleText.setTextSize(16);
                titleText.setTextColor(Color.parseColor("#272727"));
                // The title wins when present; otherwise the tip is shown, even if it is empty
                // too.
                titleText.setText(TextUtils.isEmpty(Builder.DialogParams.getTitle(params))?Builder.DialogParams.getTip(params):Builder.DialogParams.getTitle(params));

            } else {
                // With both present, the title keeps its layout style and the tip shows below it.
                titleText.setText(Builder.DialogParams.getTitle(params));
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(Builder.DialogParams.getTip(params));
            }
            ViewStub viewStub = dialogView.findViewById(R.id.corefoundation_dialog_vs);
            // Only SINGLE gives one button. DOUBLE, the default, and any other value give the left
            // and right pair.
            if (Builder.DialogParams.getProcessType(params) == ProcessType.SINGLE) {
                viewStub.setLayoutResource(R.layout.corefoundation_dialog_select_single);
                viewStub.inflate();
                TextView sureButton=dialogView.findViewById(R.id.corefoundation_dialog_sure);
                sureButton.setText(Builder.DialogParams.getSureText(params));
                // The adapter is made even for a null listener, so the button always dismisses.
                sureButton.setOnClickListener(new OnClickListenerAdapter(sureClickListener));

            } else {
                viewStub.setLayoutResource(R.layout.corefoundation_dialog_select_double);
                viewStub.inflate();
                TextView leftButton = dialogView.findViewById(R.id.corefoundation_dialog_left);
                TextView rightButton = dialogView.findViewById(R.id.corefoundation_dialog_right);
                leftButton.setText(Builder.DialogParams.getLeftText(params));
                rightButton.setText(Builder.DialogParams.getRightText(params));
                leftButton.setOnClickListener(new OnClickListenerAdapter(leftClickListener));
                rightButton.setOnClickListener(new OnClickListenerAdapter(rightClickListener));

            }
            // Blocks the back key and outside touches through setupDialog in the parent class.
            // Without it, the dialog stays cancelable.
            if (Builder.DialogParams.isDisableBack(params)) {
                setupDialog(dialog);
            }
        }
        return dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // This runs on every dismissal, including the one after each button click, so the dismiss
        // listener fires after the click listener.
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing is swallowed, so the caller gets no signal when the dialog
        // was not shown.
        try {
            super.show(manager, tag);
        }catch (Exception e){
            //ignore
        }

    }

    /**
     * These static helpers let Builder.create write the private listener fields of a new fragment.
     */
    private static void setSureClickListener(MeetingDialogFragment dialogFragment, Builder.OnClickListener listener) {
        dialogFragment.sureClickListener = listener;
    }
    private static void setRightClickListener(MeetingDialogFragment dialogFragment, Builder.OnClickListener listener) {
        dialogFragment.rightClickListener = listener;
    }
    private static void setLeftClickListener(MeetingDialogFragment dialogFragment, Builder.OnClickListener listener) {
        dialogFragment.leftClickListener = listener;
    }
    private static void setDismissListener(MeetingDialogFragment dialogFragment, Builder.OnDismissListener listener) {
        dialogFragment.dismissListener = listener;
    }

    /**
     * Collects the settings through chained setters. Only dialogParams travel in the fragment
     * arguments; the listeners are handed over directly in create.
     */
    public static class Builder implements Serializable {
        private DialogParams dialogParams = new DialogParams();
        private  Builder.OnDismissListener onDismissListener;
        private  Builder.OnClickListener onLeftClickListener;
        private  Builder.OnClickListener onRightClickListener;
        private  Builder.OnClickListener onSureClickListener;
        public interface OnDismissListener {
            void onDismiss();
        }
        public interface OnClickListener {
            void onClick2(MeetingDialogFragment meetingDialogFragment);

        }

        public Builder setOnDismissListener(Builder.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }


        public Builder setOnLeftClickListener(Builder.OnClickListener onLeftClickListener) {
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }


        public Builder setOnRightClickListener(Builder.OnClickListener onRightClickListener) {
            this.onRightClickListener = onRightClickListener;
            return this;
        }


        public Builder setOnSureClickListener(OnClickListener onSureClickListener) {
            this.onSureClickListener = onSureClickListener;
            return this;
        }


        public Builder setDisableBack(boolean disableBack) {
            DialogParams.setDisableBack2(dialogParams, disableBack);
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            DialogParams.setProcessType2(dialogParams, processType);
            return this;
        }


        /**
         * Passing null or an empty text here shows an empty left button; no default is restored.
         */
        public Builder setLeft(String text) {
            DialogParams.setLeftText(dialogParams, text);
            return this;
        }


        /**
         * The resource overloads resolve the text once through AndroidUtils.getStringRes when
         * called.
         */
        public Builder setLeft(@StringRes int textId) {
            DialogParams.setLeftText(dialogParams,AndroidUtils.getStringRes(textId));
            return this;
        }


        public Builder setRight(String text) {
            DialogParams.setRightText(dialogParams, text);
            return this;
        }


        public Builder setRight(@StringRes int textId) {
            DialogParams.setRightText(dialogParams,AndroidUtils.getStringRes(textId));
            return this;
        }


        /**
         * A null or empty text is ignored, so the default sure text stays. The resource overload
         * has no such check.
         */
        public Builder setSure(String text) {
            if (!TextUtils.isEmpty(text)) {
                DialogParams.setSureText(dialogParams, text);
            }
            return this;
        }


        public Builder setSure(@StringRes int textId) {
            DialogParams.setSureText(dialogParams, AndroidUtils.getStringRes(textId));
            return this;
        }


        public Builder setTip(@StringRes int textId) {
            DialogParams.setTip2(dialogParams, AndroidUtils.getStringRes(textId));
            return this;
        }


        public Builder setTip(String text) {
            DialogParams.setTip2(dialogParams, text);
            return this;
        }


        public Builder setTitle(@StringRes int textId) {
            DialogParams.setTitle2(dialogParams, AndroidUtils.getStringRes(textId));
            return this;
        }


        public Builder setTitle(String text) {
            DialogParams.setTitle2(dialogParams, text);
            return this;
        }


        /**
         * The params are attached through newInstance first, and then the four listeners are
         * copied. A fragment made any other way has no listeners.
         */
        public MeetingDialogFragment create() {
            MeetingDialogFragment dialogFragment = MeetingDialogFragment.newInstance(dialogParams);
            setDismissListener(dialogFragment, onDismissListener);
            setLeftClickListener(dialogFragment, onLeftClickListener);
            setRightClickListener(dialogFragment, onRightClickListener);
            setSureClickListener(dialogFragment, onSureClickListener);
            return dialogFragment;
        }

        /**
         * Holds only values that can be serialized into the arguments. Its static accessors let
         * the outer classes read and write the private fields.
         */
        private static class DialogParams implements Serializable {
            private String title;
            private String tip;
            private String leftText;
            private String rightText;
            private String sureText;
            private boolean disableBack;
            /**
             * DOUBLE by default, so a builder that never calls setProcessType gets two buttons.
             */
            private ProcessType processType = ProcessType.DOUBLE;


            static void setDisableBack2(DialogParams build, boolean disableBack) {
                build.disableBack = disableBack;
            }


             static void setProcessType2(DialogParams build, ProcessType processType) {
                build.processType = processType;
            }


             static void setLeftText(DialogParams build, String leftText) {
                build.leftText = leftText;
            }


            static void setRightText(DialogParams build, String rightText) {
                build.rightText = rightText;
            }


             static void setSureText(DialogParams build, String sureText) {
                build.sureText = sureText;
            }


             static void setTip2(DialogParams build, String tip) {
                build.tip = tip;
            }


            static void setTitle2(DialogParams build, String title) {
                build.title = title;
            }


            static boolean isDisableBack(DialogParams build) {
                return build.disableBack;
            }


            static ProcessType getProcessType(DialogParams build) {
                return build.processType;
            }


            static String getLeftText(DialogParams build) {
                return build.leftText;
            }


            static String getRightText(DialogParams build) {
                return build.rightText;
            }


            static String getSureText(DialogParams build) {
                return build.sureText;
            }


            static String getTip(DialogParams build) {
                return build.tip;
            }


            static String getTitle(DialogParams build) {
                return build.title;
            }

            /**
             * The button texts default to the cancel and sure string resources. Title and tip
             * start as null, which onCreateDialog treats as empty.
             */
            private DialogParams() {
                this.leftText = AndroidUtils.getStringRes(R.string.corefoundation_dialog_cancel);
                this.rightText = AndroidUtils.getStringRes(R.string.corefoundation_dialog_sure);
                this.sureText = AndroidUtils.getStringRes(R.string.corefoundation_dialog_sure);
            }
        }

    }
    /**
     * Picks the button layout: SINGLE for one sure button, DOUBLE for left and right buttons.
     */
    public enum ProcessType implements Serializable {
        SINGLE, DOUBLE
    }

    /**
     * An inner class, so it can pass the enclosing fragment to the listener and dismiss it.
     */
    private class OnClickListenerAdapter implements View.OnClickListener {
        private Builder.OnClickListener listener;

        private OnClickListenerAdapter(Builder.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick2(MeetingDialogFragment.this);
            }
            // Dismissal comes after the listener, so the listener still sees the fragment shown.
            // It happens even when no listener was set.
            dismissAllowingStateLoss();
        }
    }
}
