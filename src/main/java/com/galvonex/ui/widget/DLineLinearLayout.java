/*
 * Draws a pill-shaped frame behind its children, with colours and icons that follow one of three
 * states: normal, focused and warning. After inflation it binds the child EditText and takes up to
 * two ImageView children as the left and right icons. Focus changes call setStatus, which swaps
 * the icon resources, stores the outer colour in currentColor and invalidates. dispatchDraw then
 * paints the outer rounded rectangle. For focus or warning it also paints an inner one inset by
 * lineWidth, so a ring of that width shows. onMeasure supplies the size and corner radius the
 * drawing uses.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvonex.core.foundation.R;

/**
 * 三态输入框
 */
public class DLineLinearLayout extends LinearLayout implements View.OnFocusChangeListener {

    /**
     * Each constructor stores the context before initView, because initView reads its resources
     * through mContext.
     */
    public DLineLinearLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Border thickness in pixels; the inner rectangle is inset by this much on every side.
     */
    private int lineWidth;
    private Paint paint;
    private Context mContext;
    // 绑定的EditText
    private EditText editText;
    private int viewWidth;
    private int viewHeight;
    /**
     * Holds one of the LINE_ constants, and the initial 2 is LINE_NORMAL. Any value other than
     * LINE_FOCUS or LINE_WARNING is drawn and iconed as normal.
     */
    private int status = 2;// 默认为普通状态
    private final static int LINE_FOCUS = 1;// 聚焦时的状态
    private final static int LINE_NORMAL = 2;// 未聚焦的状态
    private final static int LINE_WARNING = 3;// 警告状态
    /**
     * -1 means no resource is set, and setStatus then leaves that icon's image as it is.
     */
    private int leftFocusedRes = -1;
    private int rightFocusedRes = -1;
    private int leftNormalRes = -1;
    private int rightNormalRes = -1;
    private ImageView leftIconView;
    private ImageView rightIconView;

    // 聚焦时边框的颜色
    private int focusedColor;
    // 警告状态边框的颜色
    private int textColor;
    // 普通状态边框的颜色，也是聚焦时的填充色
    private int editBgColor;
    // 警告状态的填充色
    private int warningColor;

    private int cornerRadius;
    private int currentColor;
    /**
     * Built lazily in dispatchDraw from the measured size and cleared on every measure, so a new
     * size rebuilds them.
     */
    private RectF outerRect;
    private RectF innerRect;

    private void bindEditTextFocus() {
        try {
            if (editText != null) {
                editText.setOnFocusChangeListener(this);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        Resources resources = mContext.getResources();
        lineWidth = resources
                .getDimensionPixelSize(R.dimen.common_bg_frame_line);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        editBgColor = mContext.getResources().getColor(
                R.color.edittext_bg_color);
        focusedColor = mContext.getResources().getColor(R.color.theme_fc18);
        textColor = mContext.getResources().getColor(R.color.fc4);
        warningColor = mContext.getResources().getColor(
                R.color.linelinear_warning);

        // This runs before inflation finishes, so both icon views are still null and only the
        // colour is applied.
        currentColor = editBgColor;
        setStatus(status);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        paint.setColor(currentColor);
        if (null == outerRect) {
            outerRect = new RectF(0, 0, viewWidth, viewHeight);
        }
        // In the normal state nothing is drawn over this, so the frame is a solid editBgColor pill
        // with no separate border.
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);

        // Focus puts an editBgColor fill inside a focusedColor ring. Example: a 300 x 40 view with
        // lineWidth 2 gets an inner rect from (2,2) to (298,38), which leaves a 2 px ring.
        if (status == LINE_FOCUS) {
            if (null == innerRect) {
                innerRect = new RectF(lineWidth, lineWidth, viewWidth
                        - lineWidth, viewHeight - lineWidth);
            }
            paint.setColor(editBgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
        } else if (status == LINE_WARNING) {
            if (null == innerRect) {
                innerRect = new RectF(lineWidth, lineWidth, viewWidth
                        - lineWidth, viewHeight - lineWidth);
            }
            paint.setColor(warningColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
        }
        canvas.restoreToCount(saveCount);
        // The frame is finished before the children draw, so the children appear on top of it.
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One pass over the children: the last EditText found is kept, and the first two
        // ImageViews in child order become the left and right icons. Any further ImageViews are
        // ignored.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof EditText) {
                    editText = ((EditText) view);
                } else if (view instanceof ImageView) {
                    if (leftIconView == null) {
                        leftIconView = ((ImageView) view);
                    } else if (rightIconView == null) {
                        rightIconView = ((ImageView) view);
                    }
                }
            }
        }
        // The listener is attached only here, so an EditText added after inflation does not drive
        // the states.
        bindEditTextFocus();
        // Overrides any XML padding with common_margin_dz1 on the left and right and zero on the
        // top and bottom.
        setPadding(mContext.getResources().getDimensionPixelSize(
                R.dimen.common_margin_dz1), 0, mContext.getResources()
                .getDimensionPixelSize(R.dimen.common_margin_dz1), 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus returns to normal, and this also clears a warning state.
        if (hasFocus) {
            setStatus(LINE_FOCUS);
        } else {
            setStatus(LINE_NORMAL);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus on the layout itself drives the same states as focus on the EditText.
        if (gainFocus) {
            setStatus(LINE_FOCUS);
        } else {
            setStatus(LINE_NORMAL);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // viewHeight / 2 is integer division, so a 45 px height gives a 22 px radius and fully
        // round ends.
        cornerRadius = Math.round(viewHeight / 2);
        outerRect = null;
        innerRect = null;
    }

    public void setLeftDrawable(int leftFocusedRes, int leftNormalRes) {
        this.leftFocusedRes = leftFocusedRes;
        this.leftNormalRes = leftNormalRes;
        setStatus(status);
    }

    public void setRightDrawable(int rightFocusedRes, int rightNormalRes) {
        this.rightFocusedRes = rightFocusedRes;
        this.rightNormalRes = rightNormalRes;
        setStatus(status);
    }

    /**
     * Warning shows the focused icons; only the frame colours tell warning and focus apart.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == LINE_FOCUS) {
            // 聚焦时
            if (leftIconView != null && leftFocusedRes != -1) {
                leftIconView.setImageResource(leftFocusedRes);
            }
            if (rightIconView != null && rightFocusedRes != -1) {
                rightIconView.setImageResource(rightFocusedRes);
            }
            paint.setStyle(Paint.Style.FILL);
            currentColor = focusedColor;
        } else if (status == LINE_WARNING) {
            // 警告状态
            if (leftIconView != null && leftFocusedRes != -1) {
                leftIconView.setImageResource(leftFocusedRes);
            }
            if (rightIconView != null && rightFocusedRes != -1) {
                rightIconView.setImageResource(rightFocusedRes);
            }
            paint.setStyle(Paint.Style.FILL);
            currentColor = textColor;
        } else {
            // 普通状态(LINE_NORMAL)
            if (leftIconView != null && leftNormalRes != -1) {
                leftIconView.setImageResource(leftNormalRes);
            }
            if (rightIconView != null && rightNormalRes != -1) {
                rightIconView.setImageResource(rightNormalRes);
            }
            paint.setStyle(Paint.Style.FILL);
            currentColor = editBgColor;
        }
        invalidate();
    }

}
