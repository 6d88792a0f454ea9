/*
 * Draws a rounded, pill-shaped background behind its children and recolors it by a status value
 * that focus changes drive. onMeasure records the measured size, derives the corner radius and
 * drops the cached rects. dispatchDraw rebuilds those rects from the recorded size, paints the
 * background, and only then lets the children draw on top. onFinishInflate finds the child
 * EditText and up to two ImageViews. setStatus runs on focus changes of either this layout or that
 * EditText, picks the fill color and swaps the icons' images.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.ocrm.im.R;

/**
 * 带圆角边框的 LinearLayout，随子 edittext 焦点切换改变样式
 */
public class LineLinearLayout extends LinearLayout implements View.OnFocusChangeListener {

    /**
     * Status codes. setStatus treats any value other than FOCUS or WARNING like NORMAL.
     */
    private static final int LINELINEAR_STATUS_FOCUS = 1;
    private static final int LINELINEAR_STATUS_NORMAL = 2;
    private static final int LINELINEAR_STATUS_WARNING = 3;

    private int focusColor;
    private int normalColor;
    private int secondaryColor;
    private int warningColor;
    private int currentColor;
    private Paint paint;
    private int status = LINELINEAR_STATUS_NORMAL;
    /**
     * -1 marks an icon image as unset, and setStatus then leaves that icon's current image alone.
     */
    private int focusLeftDrawable = -1;
    private int focusRightDrawable = -1;

    private int leftDrawable = -1;
    private int rightDrawable = -1;

    private ImageView leftIcon;
    private ImageView rightIcon;
    private Context context;


    private int cornerRadius;
    private int viewHeight;
    private int viewWidth;
    private EditText editText;
    /**
     * Border thickness, read from the application context rather than the view's context. In FOCUS
     * and WARNING it is the width of the outer color left visible around the inner rect.
     */
    private int borderWidth = MelvenixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
    private RectF outerRect;
    private RectF innerRect;

    public LineLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Replaces any focus listener already set on the EditText, so its focus changes drive
     * setStatus.
     */
    private void bindEditTextFocus() {
        try {
            if (editText != null) {
                editText.setOnFocusChangeListener(this);
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        normalColor = context.getResources().getColor(R.color.edittext_bg_color);
        focusColor = context.getResources().getColor(R.color.fc5);
        secondaryColor = context.getResources().getColor(R.color.fc4);
        warningColor = context.getResources().getColor(R.color.linelinear_warning);
        currentColor = normalColor;
        // Runs before onFinishInflate, so the icons are still null here and only the color and the
        // invalidate take effect.
        setStatus(status);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int sc = canvas.save();
        paint.setColor(currentColor);
        // The rects are created on the first draw after each measure from the size that onMeasure
        // recorded. Until the next measure they are reused as they are.
        if (outerRect == null) {
            outerRect = new RectF(0, 0, viewWidth, viewHeight);
        }
        // The outer fill covers the whole view, and in NORMAL it is the only shape drawn.
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);
        // In focus, the outer rect in focusColor stays visible only as a ring of borderWidth
        // around an inner fill of normalColor. For example, a 300x90 view with borderWidth 2 gets
        // an inner rect from (2,2) to (298,88).
        if (status == LINELINEAR_STATUS_FOCUS) {
            if (innerRect == null) {
                innerRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
            }
            paint.setColor(normalColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
        } else if (status == LINELINEAR_STATUS_WARNING) {
            if (innerRect == null) {
                innerRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
            }
            paint.setColor(warningColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);

        }
        canvas.restoreToCount(sc);
        // Called after the background is drawn so the children paint over it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = this.getChildCount();
        if (childCount > 0) {
            // Each EditText child overwrites the previous one, so the last one wins. The first
            // ImageView becomes the left icon and the second the right, and any further ones are
            // ignored.
            for (int i = 0; i < childCount; i++) {
                View childView = this.getChildAt(i);
                if (childView instanceof EditText) {
                    editText = (EditText) childView;
                    continue;
                }
                if (childView instanceof ImageView) {
                    if (leftIcon == null) {
                        leftIcon = (ImageView) childView;
                    } else {
                        if (rightIcon == null) {
                            rightIcon = (ImageView) childView;
                        }
                    }
                }
            }
        }
        bindEditTextFocus();
        // Only horizontal padding is set here, and any vertical padding from XML is replaced with
        // 0.
        setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0,
                context.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Handles focus of the child EditText.
        if (hasFocus) {
            setStatus(LINELINEAR_STATUS_FOCUS);
        } else {
            setStatus(LINELINEAR_STATUS_NORMAL);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Handles focus of the layout itself. Both listeners set the same status, so whichever
        // fires last decides it.
        if (gainFocus) {
            setStatus(LINELINEAR_STATUS_FOCUS);
        } else {
            setStatus(LINELINEAR_STATUS_NORMAL);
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
        // viewHeight / 2 is integer division done before rounding, so a height of 45 gives a
        // radius of 22. A radius of half the height makes the ends fully round.
        cornerRadius = Math.round(viewHeight / 2);
        // Forces dispatchDraw to rebuild both rects from the new size.
        outerRect = null;
        innerRect = null;
    }

    /**
     * Pass -1 for either id to keep that state's image unchanged. The current status is reapplied
     * so the new image shows at once.
     */
    public void setLeftDrawable(int focusLeftDrawable, int leftDrawable) {
        this.focusLeftDrawable = focusLeftDrawable;
        this.leftDrawable = leftDrawable;
        setStatus(status);
    }

    public void setRightDrawable(int focusRightDrawable, int rightDrawable) {
        this.focusRightDrawable = focusRightDrawable;
        this.rightDrawable = rightDrawable;
        setStatus(status);
    }

    /**
     * 设置状态
     */
    public void setStatus(int STATUS) {
        this.status = STATUS;
        if (status == LINELINEAR_STATUS_FOCUS) {
            if (leftIcon != null && focusLeftDrawable != -1) {
                leftIcon.setImageResource(focusLeftDrawable);
            }
            if (rightIcon != null && focusRightDrawable != -1) {
                rightIcon.setImageResource(focusRightDrawable);
            }
            paint.setStyle(Paint.Style.FILL);
            currentColor = focusColor;
        } else if (status == LINELINEAR_STATUS_WARNING) {
            // Warning reuses the focus images.
            if (leftIcon != null && focusLeftDrawable != -1) {
                leftIcon.setImageResource(focusLeftDrawable);
            }
            if (rightIcon != null && focusRightDrawable != -1) {
                rightIcon.setImageResource(focusRightDrawable);
            }
            paint.setStyle(Paint.Style.FILL);
            currentColor = secondaryColor;
        } else {
            if (leftIcon != null && leftDrawable != -1) {
                leftIcon.setImageResource(leftDrawable);
            }
            if (rightIcon != null && rightDrawable != -1) {
                rightIcon.setImageResource(rightDrawable);
            }
            paint.setStyle(Paint.Style.FILL);
            currentColor = normalColor;
        }
        // Schedules a redraw so dispatchDraw picks up the new status and color.
        invalidate();
    }
}
