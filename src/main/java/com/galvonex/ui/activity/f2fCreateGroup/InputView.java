/*
 * A single digit cell of the face-to-face code entry, showing either a placeholder circle or one
 * digit. It moves between three states. CIRCLE is empty and accepts a digit. NUMBER holds one
 * digit and accepts only "delete". DONE is locked and ignores every key.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ocrm.im.R;

public class InputView extends FrameLayout {
    private View circleView;
    private TextView numberView;
    /**
     * Starts as CIRCLE once initViews has run.
     */
    private STATUS status;

    public InputView(@NonNull Context context) {
        this(context, null);
    }

    public InputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f2f_input_view, this);
        initViews();
    }

    private void initViews() {
        circleView = findViewById(R.id.code);
        numberView = (TextView) findViewById(R.id.num);
        status = STATUS.CIRCLE;
    }

    public void inputKey(String key) {
        if (TextUtils.isEmpty(key)) { // 空key，返回
            return;
        }
        if (status == STATUS.DONE) { // 输入成功，返回
            return;
        }
        // In CIRCLE, "delete" is ignored; in NUMBER, another digit is ignored, so a cell must be
        // deleted before it can take a new digit.
        if (status == STATUS.NUMBER && TextUtils.equals(key, "delete")) { // 已输入数字，点击删除
            status = STATUS.CIRCLE;
            numberView.setText("");
            numberView.setVisibility(GONE);
            circleView.setVisibility(VISIBLE);
        } else if (status == STATUS.CIRCLE && (key.compareTo("9") <= 0 && key.compareTo("0") >= 0)) { // 未输入数字
            status = STATUS.NUMBER;
            numberView.setText(key);
            numberView.setVisibility(VISIBLE);
            circleView.setVisibility(GONE);
        }
    }

    /**
     * No transition leaves DONE, so a later "delete", including the ones sent by
     * InputViewGroup.clearAll, no longer empties the cell.
     */
    public void setInputDone() {
        status = STATUS.DONE;
    }

    private enum STATUS {
        CIRCLE,
        NUMBER,
        DONE
    }
}
