/*
 * Draws a vertical column of index labels centered in the view and turns touches on it into item
 * selections. onDraw recomputes the cell geometry from the current height and paint metrics, and
 * the touch handlers map y coordinates back to indexes with that same geometry, so the view must
 * have drawn before touches resolve correctly. The callback hears of a selection only when the
 * index changes, and lifting or cancelling the touch clears the selection and calls onCancel.
 */
package com.galvonex.ui.side;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.foundation.R;

/**
 * 侧边字条
 */
public class SideBar extends AppCompatTextView {
    /**
     * Default labels; index 0 is the multi-letter entry, and any array passed to setDataResource
     * replaces the whole set.
     */
    private String[] items = {"IBC", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q"
            , "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int viewHeight, defaultSize = 28;
    private float cellHeight;

    private float topOffset = 0, textOffset = 0, centerX = 0;

    private Paint paint;
    float textHeight;

    private ISideBarSelectCallBack selectCallBack;

    /**
     * -1 means no item is selected, so the first item touched always differs and gets reported.
     */
    private int selectedIndex = -1;

    public SideBar(Context context) {
        super(context);
        initPaint(null);

    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // viewHeight follows the current measured height.
        viewHeight = getMeasuredHeight();
        centerX = getMeasuredWidth() / 2f;
        textHeight = paint.descent() - paint.ascent();
        cellHeight = 4 + textHeight;
        // Centers the block of cells: with height 1000, 27 items and textHeight 30, cellHeight is
        // 34 and topOffset is (1000 - 918) / 2 = 41.
        topOffset = (viewHeight - items.length * cellHeight) / 2;
        textOffset = (cellHeight - textHeight) / 2;
        for (int i = 0; i < items.length; i++) {
            canvas.drawText(items[i], centerX, topOffset + textOffset + textHeight + cellHeight * i, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event outside the label block falls through to the superclass; returning
                // true inside keeps the following move and up events coming here.
                if (!isTouchInside(event.getY())) {
                    break;
                }
                selectItemAt(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                selectItemAt(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (null != selectCallBack) selectCallBack.onCancel();
                break;

        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchInside(float y) {
        return y > topOffset && y <= viewHeight - topOffset;
    }

    private void selectItemAt(float y) {
        if (y < topOffset || y > viewHeight - topOffset) return;
        // With topOffset 41 and cellHeight 34, y = 120 gives (120 - 41) / 34 = 2, the third item.
        int iSelect = (int) ((y - topOffset) / cellHeight);
        // The length check drops the bottom edge, where y equals viewHeight - topOffset and the
        // index equals items.length.
        if (iSelect != selectedIndex && iSelect < items.length) {
            if (null != selectCallBack) selectCallBack.onSelect(iSelect, items[iSelect]);
            selectedIndex = iSelect;
        }
    }

    public void setDataResource(String[] items) {
        this.items = items;
        invalidate();
    }


    public void setOnStrSelectCallBack(ISideBarSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }


}
