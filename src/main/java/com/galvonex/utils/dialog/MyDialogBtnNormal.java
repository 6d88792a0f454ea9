/*
 * Builds a dialog with a title, a content text and up to three bottom buttons on top of
 * MyDialogBase, which supplies titleView, contentView, show() and the title and content setters.
 * initViews binds every widget from mydialog_btn_normal and wires the buttons so that each click
 * first dismisses the dialog and then calls the stored listener. The show methods need initViews
 * to have run, because they use divider, divider1, contentView and checkExtraContent without null
 * checks. They show the dialog, hide any part whose text is null or empty, style the content and
 * only then store the listeners. Settings such as setGravity are kept in fields and take effect at
 * the next showWithButtons call.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtil;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.TextVIewLinesUtil;

public class MyDialogBtnNormal extends MyDialogBase {

    protected TextView centerButton;
    protected TextView leftButton;
    protected TextView rightButton;
    protected View divider;
    protected View divider1;
    protected View divideView;

    private LinearLayout addViewLayout;
    protected TextView checkExtraContent;

    protected onBtnClickListener leftListener = null;
    protected onBtnClickListener centerListener = null;
    protected onBtnClickListener rightListener = null;
    /**
     * Receives whether the tip text under the buttons is selected when the right button is tapped;
     * it is called before rightListener.
     */
    protected OnClickListenerWithExtraCheck extraCheckListener = null;//右侧按钮点击多了一个参数，是否勾选

    /**
     * Style defaults kept in fields and applied to contentView by showWithButtons; a maxLines of 0
     * means no line limit is set.
     */
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private float textSize = 16;
    private int textColor = R.color.text_common_base_1;
    private int maxLines = 0;

    public MyDialogBtnNormal(Context context) {
        super(context);
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen, truncating the
     * fraction; at a density of 2.0, dpToPx(20) gives 40 and dpToPx(261) gives 522.
     */
    private int dpToPx(float dpValue) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    public interface OnClickListenerWithExtraCheck {
        void onCheck(boolean isChecked);
    }

    /**
     * Appends a caller's view to the extra container and makes that container visible; before
     * initViews has bound the container, the call does nothing.
     */
    public void addViewToLayout(View view) {
        if (addViewLayout != null) {
            addViewLayout.addView(view);
            addViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the gravity; it reaches contentView at the next showWithButtons call, not
     * immediately.
     */
    public void setGravity(int value) {
        gravity = value;
    }

    public void setCenterVisibility(int isShow) {
        if (null != centerButton) {
            centerButton.setVisibility(isShow);
        }
    }

    public void setCenterText(String text) {
        if (centerButton != null) {
            centerButton.setText(text);
        }
    }

    public void setLeftVisibility(int isShow) {
        if (null != leftButton) {
            leftButton.setVisibility(isShow);
        }
    }

    public void setLeftText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    public void setRightVisibility(int isShow) {
        if (null != rightButton) {
            rightButton.setVisibility(isShow);
        }
    }

    public void setRightText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    public void setRightTextColor(int color) {
        if (rightButton != null) {
            rightButton.setTextColor(color);
        }
    }

    /**
     * Applies the value to contentView at once and keeps it; showWithButtons later passes the
     * stored value through SkinManager.INSTANCE.getColor before setting it again.
     */
    public void setTextColor(int color) {
        textColor = color;
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    /**
     * Applies the size now and keeps it so that showWithButtons reapplies it; a size of exactly 14
     * also gets extra line spacing there.
     */
    public void setTextSize(float size) {
        textSize = size;
        if (contentView != null) {
            contentView.setTextSize(size);
        }
    }

    /**
     * Shows the dialog and fills it in: each text that is null or empty hides its part, and
     * otherwise the part is shown with that text. Pass null for a button's text to hide that
     * button. The listeners replace earlier ones only at the end, after the layout work.
     */
    public void showWithButtons(String title, String contentText, String leftText, onBtnClickListener mLeftListener, String centerText, onBtnClickListener mCenterListener, String rightText, onBtnClickListener mRightListener) {
        // A failure in show() is only logged, so the views below are still configured even if the
        // window could not be shown.
        try {
            show();
        } catch (Exception e) {
            YZJLog.infoWithTag("MyDialog", "mydialog info error：" + e.getMessage());
        }
        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleText(title);
        }
        if (TextUtils.isEmpty(contentText)) {
            setContentVisibility(View.GONE);
        } else {
            setContentVisibility(View.VISIBLE);
            setContentText(contentText);
        }
        // The left divider follows the left button and divider1 follows the center button; the
        // right button has no divider of its own, so passing only a right text leaves no separator
        // lines.
        if (TextUtils.isEmpty(leftText)) {
            setLeftVisibility(View.GONE);
            // 如果左边按钮不存在，分割线也不存在了
            divider.setVisibility(View.GONE);
        } else {
            setLeftVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            setLeftText(leftText);
        }
        if (TextUtils.isEmpty(centerText)) {
            setCenterVisibility(View.GONE);
            // 如果中间按钮不存在，分割线也不存在了
            divider1.setVisibility(View.GONE);
        } else {
            setCenterVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            setCenterText(centerText);
        }
        if (TextUtils.isEmpty(rightText)) {
            setRightVisibility(View.GONE);
        } else {
            setRightVisibility(View.VISIBLE);
            setRightText(rightText);
        }

        // Reapplies the stored style on every call, which overwrites any gravity that
        // centerContent set earlier.
        contentView.setGravity(gravity);
        contentView.setTextSize(textSize);
        // Exact float match: only a size of 14 gets 5dp of added line spacing, while 14.5 or 16
        // keep the default.
        if (textSize == 14) {
            contentView.setLineSpacing(DensityUtil.dip2px(getContext(), 5f), 1f);
        }
        contentView.setTextColor(SkinManager.INSTANCE.getColor(textColor));
        if (maxLines != 0) {
            contentView.setMaxLines(maxLines);
        }

        // Without a title, the content alone fills the dialog body, so its margins depend on how
        // many lines it wraps to at a width of 261dp. More than one line gets 20dp above and
        // below, and a single line gets 33dp.
        if (TextUtils.isEmpty(title)) {
            LinearLayout.LayoutParams contentlayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentlayoutParams.gravity = Gravity.CENTER_VERTICAL;
            int w = TextVIewLinesUtil.getLineCount(contentView, dpToPx(261));
            if (w > 1) {
                contentlayoutParams.topMargin = dpToPx(20);
                contentlayoutParams.bottomMargin = dpToPx(20);
            } else {
                contentlayoutParams.topMargin = dpToPx(33);
                contentlayoutParams.bottomMargin = dpToPx(33);
            }
            contentView.setLayoutParams(contentlayoutParams);
        } else {
            // With a title, the content height wraps its text, with 4dp under the title and 20dp
            // above the buttons.
            LinearLayout.LayoutParams contentlayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentlayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentlayoutParams.gravity = Gravity.CENTER_VERTICAL;
            contentlayoutParams.topMargin = dpToPx(4);
            contentlayoutParams.bottomMargin = dpToPx(20);
            contentView.setLayoutParams(contentlayoutParams);
        }

        // The click handlers in initViews read these fields at tap time, so a later assignment
        // takes effect on the next tap.
        leftListener = mLeftListener;
        centerListener = mCenterListener;
        rightListener = mRightListener;
    }


    /**
     * Two-button variant with an icon. ResId goes to setContentIcon. An empty content only clears
     * the text without hiding the content view. The center button, the content style and the
     * margins are left as they were.
     */
    public void showLeftAndRightButtons(String title, int ResId, String contentText, String leftText, onBtnClickListener leftListener, String rightText, onBtnClickListener rightListener) {
        try {
            show();
        } catch (Exception e) {
            YZJLog.infoWithTag("MyDialog", "mydialog info error：" + e.getMessage());
        }
        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleText(title);
        }

        setContentIcon(ResId);
        if (TextUtils.isEmpty(contentText)) {
            setContentText("");
        } else {
            setContentVisibility(View.VISIBLE);
            setContentText(contentText);
        }
        if (TextUtils.isEmpty(leftText)) {
            setLeftVisibility(View.GONE);
            // 如果左边按钮不存在，分割线也不存在了
            divider.setVisibility(View.GONE);
        } else {
            setLeftVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            setLeftText(leftText);
        }
        if (TextUtils.isEmpty(rightText)) {
            setRightVisibility(View.GONE);
        } else {
            setRightVisibility(View.VISIBLE);
            setRightText(rightText);
        }
        // centerListener is not reset here, so a listener stored by an earlier showWithButtons
        // call stays in place.
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    /**
     * Two-button shortcut: a null center text hides the center button and divider1.
     */
    public void showWithButtonListeners(String title, String contentText, String leftText, onBtnClickListener mLeftListener, String rightText, onBtnClickListener mRightListener) {
        showWithButtons(title, contentText, leftText, mLeftListener, null, null, rightText, mRightListener);
    }

    /**
     * Shows a two-button dialog with a selectable tip. Because rightListener is passed as null, a
     * right tap reports the check state to extraCheck and calls no right listener.
     */
    public void showWithExtraCheck(String title, String contentText, String leftText, onBtnClickListener mLeftListener, String rightText, OnClickListenerWithExtraCheck extraCheck, String extraCheckTips) {
        showWithButtons(title, contentText, leftText, mLeftListener, null, null, rightText, null);
        // Set after showWithButtons, which does not touch this field, so the check callback
        // survives that call.
        extraCheckListener = extraCheck;
        checkExtraContent.setVisibility(View.VISIBLE);
        checkExtraContent.setText(extraCheckTips);
    }


    /**
     * Stretches the title across the dialog width and centers its text; does nothing before
     * titleView is bound, and leaves the width alone if the title has no layout params.
     */
    public void makeTitleFullWidth() {
        if (titleView == null) {
            return;
        }
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (lp != null) {
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            titleView.setLayoutParams(lp);
        }
        titleView.setGravity(Gravity.CENTER);
    }

    public void setDivideVisibility(int visibility) {
        if (divideView != null) {
            divideView.setVisibility(visibility);
        }
    }

    /**
     * 内容居中
     */
    public void centerContent() {
        // Takes effect right away, but showWithButtons resets gravity to the stored value, so call
        // this after showing or use setGravity beforehand.
        if (contentView != null) {
            contentView.setGravity(Gravity.CENTER);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.mydialog_btn_normal;
    }

    @Override
    public void initViews() {
        // Every id must exist in mydialog_btn_normal, since these views are used below and in the
        // show methods without null checks.
        titleView = (TextView) findViewById(R.id.mydialog_title);
        contentView = (TextView) findViewById(R.id.mydialog_content);
        // Lets long content scroll inside the text view instead of being cut off.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        divider1 = findViewById(R.id.mydialog_btn_diver1);
        centerButton = (TextView) findViewById(R.id.mydialog_btn_center);
        divider = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
        divideView = findViewById(R.id.view_divide);
        checkExtraContent = (TextView) findViewById(R.id.tv_check_extra_content);
        addViewLayout = (LinearLayout) findViewById(R.id.mydialog_add_view_layout);
        // Tapping the tip toggles its selected state, which the right button later reads as the
        // check result.
        checkExtraContent.setOnClickListener(v -> {
            checkExtraContent.setSelected(!checkExtraContent.isSelected());
        });

        // 默认情况下中间按钮不存在
        divider1.setVisibility(View.GONE);
        // The show methods make it visible again only when they are given center text.
        centerButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every button dismisses the dialog before its listener runs, so a listener that
                // opens another dialog does so after this one has started closing.
                dismiss();
                if (null != leftListener) {
                    leftListener.onBtnClick(v);
                }
            }
        });
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (null != centerListener) {
                    centerListener.onBtnClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The check callback runs before rightListener, so both fire when both are set.
                if (null != extraCheckListener) {
                    extraCheckListener.onCheck(checkExtraContent.isSelected());
                }
                if (null != rightListener) {
                    rightListener.onBtnClick(v);
                }
            }
        });
    }
}
