/*
 * Builds a row of single-character EditText boxes for entering a PIN and moves focus between them
 * as characters are typed or deleted. initView reads styled attributes, creates the boxes in order
 * and stores them in editTexts, and the box's index is also stored as its tag. Every box starts
 * non-focusable, so showCursorAt must be called to make the first box editable. After that, the
 * per-box TextWatcher and key listener call setCurrentEditText, whose focus change makes
 * updateBackgrounds disable every other box, so only one box accepts input at a time. Each text
 * change reports isAllFilled to the optional CompleteInputCallBack, and getCode joins the boxes'
 * text.
 */
package com.melvenix.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PinCodeEditInput extends LinearLayout {

    /**
     * Position in this list equals the tag set on each box; the watcher and key listener both look
     * up neighbours by that index.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * The same two Drawable objects are passed to setBackground on every box, so the backgrounds
     * are swapped rather than created per box.
     */
    private Drawable normalBackground;
    private Drawable focusBackground;
    /**
     * May stay null; afterTextChanged checks it before every call.
     */
    private CompleteInputCallBack completeCallBack;

    public PinCodeEditInput(@NonNull Context context) {
        this(context, null);
    }

    public PinCodeEditInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinCodeEditInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Blocks the text-selection and paste paths on a box: long clicks are consumed, each
     * touch-down turns off the editor's handle controllers, and the action-mode callback refuses
     * to create a menu. Any exception is swallowed, so a box may keep its default behaviour.
     */
    private void setLongClickDisabled(final EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);
            // Runs on every ACTION_DOWN because the editor can re-enable its controllers.
            // Returning false leaves normal touch handling, including cursor placement, in place.
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setInsertionDisabled(editText);
                    }
                    return false;
                }
            });

            // Returning false from onCreateActionMode stops the selection action mode from
            // starting, so no cut, copy or paste menu appears.
            editText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                }

            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Called for every unfocused box in updateBackgrounds; setCurrentEditText undoes all three
     * settings when a box becomes current.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setEnabled(false);
    }

    /**
     * Uses reflection on the framework's private TextView editor to clear its insertion and
     * selection controller flags. If a field is missing or inaccessible, the exception is ignored
     * and the handles stay enabled.
     */
    @SuppressLint("PrivateApi")
    private void setInsertionDisabled(EditText editText) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);

            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Attributes are read by index, and each read supplies its own default when the attribute is
     * absent. The array is recycled before the boxes are built.
     */
    private void initView(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.pin_code_editText);
        // Defaults to four boxes. Values below 2 are raised to 2 further down.
        int numberCode = array.getInt(2, 4);
        int containerWidth = (int) array.getDimension(8, 100);
        array.getDimension(3, 0);
        int containerHorizontalMargins = (int) array.getDimension(5, 50);
        // A pixel size is converted back to whole sp for setTextSize. With the 14sp default at
        // scaledDensity 3.0, spToPx gives 42 and pxToSp(42) gives 14.
        int codeTextSize = pxToSp(context, array.getDimension(7, spToPx(context, 14)));
        int codeTextColor = array.getColor(6,
                SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_1));
        int codeInputType = array.getInt(4, InputType.TYPE_CLASS_NUMBER);
        normalBackground = array.getDrawable(0);
        focusBackground = array.getDrawable(1);
        array.recycle();

        if (numberCode < 2) {
            numberCode = 2;
        }

        YZJLog.logSilent("PinCodeEditInput", "ss = " + ScreenUtils.getScreenWidth(getContext()));
        for (int i = 0; i < numberCode; i++) {
            EditText editText = new EditText(context);
            LayoutParams lp = new LayoutParams(containerWidth, containerWidth);
            // A non-negative margin becomes a fixed gap before every box except the first. A
            // negative margin adds no gap here and instead adds the weighted spacers below.
            if (i > 0 && containerHorizontalMargins >= 0) {
                lp.leftMargin = containerHorizontalMargins;
            }
            // No box can take focus until setCurrentEditText enables it.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setLayoutParams(lp);
            editText.setGravity(Gravity.CENTER);
            editText.setTextSize(codeTextSize);
            editText.setTextColor(codeTextColor);
            editText.setBackground(normalBackground);
            editText.setInputType(codeInputType);
            editText.setPadding(0, 0, 0, 0);
            setLongClickDisabled(editText);

            editText.setTag(i);
            editText.setSingleLine();
            // Caps each box at one character, which is what the watcher's length-1 check relies on
            // to advance.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.addTextChangedListener(new PinCodeEditInputWatcher(i));
            // Handles backspace in an already empty box, which produces no text change for the
            // watcher to see. The previous box is cleared and focused instead.
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    YZJLog.debug("PinCodeEditInput", "setOnKeyListener: keyCode = " + keyCode + ", " +
                            "keyEvent.getAction() =" + event.getAction());
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        EditText et = (EditText) v;
                        String etString = et.getText().toString();
                        // When the box still has a character, the delete is left to the EditText
                        // itself, and the watcher reacts to the resulting change.
                        if (TextUtils.isEmpty(etString)) {
                            int position = (int) v.getTag();
                            if (position > 0) {
                                EditText focusEt = editTexts.get(position - 1);
                                YZJLog.debug("PinCodeEditInput", "setOnKeyListener: et = " + et.getText().toString()
                                        + ", position = " + position);
                                if (focusEt != null) {
                                    focusEt.setText("");
                                    setCurrentEditText(focusEt);
                                }
                            }
                        }
                    }
                    // Returning false lets the key event continue to the EditText, so normal
                    // deletion still happens.
                    return false;
                }
            });
            // Backgrounds and the enabled state are updated only when a box gains focus, never
            // when it loses focus.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        updateBackgrounds(editTexts, (EditText) v);
                    }
                }
            });

            addView(editText);
            // Inserts a zero-width, weight-1 spacer between neighbouring boxes, so 4 boxes get 3
            // equal spacers and spread across the row. No spacer follows the last box.
            if (i < numberCode - 1 && containerHorizontalMargins < 0) {
                View view = new View(context);
                LayoutParams view_lp = new LayoutParams(0, 1);
                view_lp.weight = 1.0f;
                view.setLayoutParams(view_lp);
                addView(view);
            }
            // Added after addView, so the list holds only boxes while the layout may also hold
            // spacers.
            editTexts.add(editText);
        }

    }

    /**
     * Adds 0.5 before truncating to round. For example, 28px at scaledDensity 2.0 gives 14.0 +
     * 0.5, which becomes 14.
     */
    private int pxToSp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 14sp at scaledDensity 2.0 gives 28.5, which truncates
     * to 28.
     */
    private int spToPx(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Moves input and the cursor to the box at index.
     */
    public void showCursorAt(int index) {
        // An index outside 0 to size-1 throws from List.get.
        setCurrentEditText(editTexts.get(index));
    }

    /**
     * Must re-enable focus before requestFocus, because updateBackgrounds and initView leave boxes
     * non-focusable and disabled.
     */
    private void setCurrentEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setEnabled(true);
        editText.requestFocus();
    }

    /**
     * Gives the focused box the focus background and disables every other box, which keeps input
     * in one box at a time.
     */
    private void updateBackgrounds(List<EditText> editTexts, EditText focusEditText) {
        for (EditText editText : editTexts) {
            if (editText == focusEditText) {
                editText.setBackground(focusBackground);
            } else {
                disableEditText(editText);
                editText.setBackground(normalBackground);
            }
        }
    }

    /**
     * Returns the empty string as soon as any box is empty. For example, "1","2","3","4" gives
     * "1234", but "1","","3","4" gives "".
     */
    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (EditText editText : editTexts) {
            String string = editText.getText().toString();
            if (TextUtils.isEmpty(string)) {
                return "";
            } else {
                code.append(string);
            }
        }
        return code.toString();
    }

    public boolean isAllFilled() {
        for (EditText editText : editTexts) {
            String string = editText.getText().toString();
            if (TextUtils.isEmpty(string)) {
                return false;
            }
        }
        return true;
    }

    public void setCompleteInputCallBack(CompleteInputCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /**
     * One instance per box, created with that box's index; previousText carries the text from
     * beforeTextChanged into onTextChanged.
     */
    private class PinCodeEditInputWatcher implements TextWatcher {
        private final int position;
        private String previousText;

        private PinCodeEditInputWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            YZJLog.debug("PinCodeEditInput", "beforeTextChanged: charSequence = " + s + ", position = " + position);
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            YZJLog.debug("PinCodeEditInput", "onTextChanged: charSequence = " + s + ", start = " + start + ", " +
                    "" + "before = " + before + ", count = " + count + ", position = " + position);

            String currentText = s.toString();
            // Empty before and after means the change left the box empty as it already was. This
            // happens when the key listener or the advance step calls setText("").
            if (currentText.length() == 0 && previousText.length() == 0) {
                // 说明输入框已经清空了
                if (position > 0) {
                    // 将焦点移到前一个输入框
                    EditText previousEditField = editTexts.get(position - 1);
                    setCurrentEditText(previousEditField);
                }
            } else if (currentText.length() == 1) {
                int maxLang = editTexts.size();
                if (position + 1 < maxLang) {
                    EditText nextEditField = editTexts.get(position + 1);
                    // Cleared before it is focused, so the next box always starts empty for the
                    // following character.
                    nextEditField.setText("");
                    setCurrentEditText(nextEditField);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            YZJLog.debug("PinCodeEditInput", "afterTextChanged: editable = " + editable.toString() + ", position = " +
                    "" + position);
            // Called after every change, including clears, so the callback also receives false
            // when a filled code loses a character.
            if (completeCallBack != null) {
                completeCallBack.onInputComplete(isAllFilled());
            }
        }
    }

    /**
     * isFilled is the isAllFilled result at the moment of the text change.
     */
    public interface CompleteInputCallBack {
        void onInputComplete(boolean isFilled);
    }

}
