/*
 * Combines four InputView cells into the code entry. data holds the typed digits, and its length
 * is the index of the next cell to fill. Digits fill cells left to right up to four. "delete"
 * empties the last filled cell. For example, with data "12", key "3" makes cell 2 show 3 and data
 * becomes "123"; "delete" then clears cell 2 and data is back to "12".
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ocrm.im.R;

public class InputViewGroup extends FrameLayout {
    /**
     * Always holds exactly four cells, in on-screen order.
     */
    private InputView[] inputViews;
    private String data;

    public InputViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public InputViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f2f_input_viewgroup, this);
        initViews();
    }

    private void initViews() {
        inputViews = new InputView[4];
        inputViews[0] = (InputView) findViewById(R.id.input_one);
        inputViews[1] = (InputView) findViewById(R.id.input_two);
        inputViews[2] = (InputView) findViewById(R.id.input_three);
        inputViews[3] = (InputView) findViewById(R.id.input_four);
        data = "";
    }

    /**
     * Every cell receives "delete"; cells that are already empty ignore it.
     */
    public void clearAll() {
        data = "";
        for (int i = 0; i < inputViews.length; i++) {
            inputViews[i].inputKey("delete");
        }
    }

    public void inputKey(String key) {
        if (TextUtils.isEmpty(key)) { // 空key，返回
            return;
        }
        // With data empty, "delete" falls through to the digit check and fails it, because
        // "delete" sorts after "9", so nothing happens.
        if (TextUtils.equals("delete", key) && data.length() > 0) {
            inputViews[data.length() - 1].inputKey(key);
            data = data.substring(0, data.length() - 1);
        } else if (key.compareTo("9") <= 0 && key.compareTo("0") >= 0) {
            // A fifth digit is dropped, so data never exceeds four characters.
            if (data.length() >= 4) {
                return;
            }
            inputViews[data.length()].inputKey(key);
            data = data + key;
        }
    }

    /**
     * Never returns null; it is "" when nothing has been typed.
     */
    public String getData() {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }

    /**
     * Only the cells are locked; data itself is left unchanged.
     */
    public void setInputDone() {
        for (int i = 0; i < inputViews.length; i++) {
            inputViews[i].setInputDone();
        }
    }
}
