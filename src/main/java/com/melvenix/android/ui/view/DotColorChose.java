/*
 * Lays out a horizontal row of DotColor swatches, one per preset color, and keeps at most one of
 * them marked. A tap marks that swatch and reports its color to the ChoseColorListener;
 * selectColor, selectColorByHex and selectIndex select from code without calling the listener.
 * selectedDot is the shared state that the select, clear and enable methods update, and the
 * getters read it back.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melvenix.android.util.DensityUtil;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 色块选择
 */

public class DotColorChose extends LinearLayout {

    /**
     * Color ints used for the swatches; colors refers to this same array rather than a copy.
     */
    public static final int PRESET_COLORS[] = {
            0xFF3879E1,
            0xFFFC7D2F,
            0xFF00C00E,
            0xFF00C1C4,
            0xFF7D65F7,};
    private List<DotColor> dots;
    /**
     * Still null when initDots runs from the constructor, so the presets are used.
     */
    private int[] colors;
    /**
     * Swatch whose ring is shown, or null; selectDot is the only place that points it at a swatch.
     */
    private DotColor selectedDot;
    private ChoseColorListener listener;

    public DotColorChose(Context context) {
        this(context, null);
    }

    public DotColorChose(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotColorChose(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDots(context, attrs);
    }

    /**
     * Turns off the previous ring before marking the new swatch, which keeps at most one ring
     * visible.
     */
    private void selectDot(DotColor dot) {
        if (selectedDot != null) {
            selectedDot.setSelect(false);
        }
        selectedDot = dot;
        dot.setSelect(true);
    }

    private void initDots(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        if (colors == null) {
            colors = PRESET_COLORS;
        }

        dots = new ArrayList<>();
        // Each swatch is 30dp square, with 5dp between swatches and none before the first; five
        // presets give 5*30 + 4*5 = 170dp.
        int dotSize = DensityUtil.dip2px(context, 30);
        int dotMagin = DensityUtil.dip2px(context, 5);

        for (int i = 0; i < colors.length; i++) {
            DotColor dotColor = new DotColor(context);
            LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
            layoutParams.leftMargin = 0;

            if (i > 0) {
                layoutParams.leftMargin = dotMagin;
            }

            final int dotColor1 = colors[i];
            dotColor.setLayoutParams(layoutParams);
            dotColor.setDotColor(dotColor1);
            // The lambda captures this swatch and its configured color.
            dotColor.setOnClickListener(v -> onDotClicked(dotColor, dotColor1, v));

            addView(dotColor);
            dots.add(dotColor);
        }

        int cc = Color.parseColor("#3879E1");
        int cc2 = 0xFF3879E1;
        int cc3 = Color.parseColor("#FF3879E1");

        YZJLog.debug("DotColorChose", "init, #3879E1 = " + cc);
        YZJLog.debug("DotColorChose", "init, #FF3879E1 = " + cc3);
        YZJLog.debug("DotColorChose", "init, 0xFF3879E1 = " + cc2);
        YZJLog.debug("DotColorChose", "init, sixteen = " + Integer.toHexString(cc));
        YZJLog.debug("DotColorChose", "init, sixteen = " + dots.get(0).getDotColorString());
    }

    /**
     * Tap path: marks the swatch, then reports its color; the select methods called from code skip
     * the listener.
     */
    private void onDotClicked(DotColor dotColor, int color, View target) {
        selectDot(dotColor);
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    /**
     * Compares against each swatch's drawn color, so while disabled it matches the skin color
     * rather than the presets. With duplicate colors the last match stays marked, because each
     * selectDot clears the one before. No match leaves every swatch unmarked and selectedDot null.
     */
    public boolean selectColor(int color) {
        boolean select = false;
        if (dots != null) {
            for (DotColor dotColor : dots) {
                if (dotColor.getDotColor() == color) {
                    selectDot(dotColor);
                    select = true;
                } else {
                    dotColor.setSelect(false);
                }
            }
            if (!select) {
                selectedDot = null;
            }
        }
        return select;
    }

    /**
     * Color.parseColor throws on text it cannot read, and the method then returns false. "#3879E1"
     * parses to 0xFF3879E1 and selects the first preset.
     */
    public boolean selectColorByHex(String hexColor) {
        boolean select = false;
        try {
            int color = Color.parseColor(hexColor);
            return selectColor(color);
        } catch (Exception e) {
        }
        return select;
    }

    /**
     * Clamps out-of-range indexes: with five swatches, -2 selects index 0 and 9 selects index 4.
     * Does nothing when there are no swatches.
     */
    public void selectIndex(int index) {
        if (dots != null && dots.size() > 0) {
            if (index < 0) {
                index = 0;
            } else if (index >= dots.size()) {
                index = dots.size() - 1;
            }
            selectDot(dots.get(index));
        }
    }

    public void clearSelection() {
        if (dots != null) {
            for (DotColor dotColor : dots) {
                dotColor.setSelect(false);
            }
        }
        selectedDot = null;
    }

    public void setChoseColorListener(ChoseColorListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 when nothing is selected; otherwise the drawn color, which is the skin color while
     * disabled.
     */
    public int getCurrentSelectColor() {
        if (selectedDot == null) {
            return 0;
        }
        return selectedDot.getDotColor();
    }

    /**
     * Returns an empty string when nothing is selected, else the "#" hex form built by DotColor.
     */
    public String getCurrentSelectColorString() {
        if (selectedDot == null) {
            return "";
        }
        return selectedDot.getDotColorString();
    }

    /**
     * setEnabled clears every ring but selectedDot is kept, so enabling again restores the ring on
     * the same swatch; while disabled the choice stays stored but is not drawn.
     */
    public void setEnableChoose(boolean enable) {
        if (dots != null) {
            for (DotColor dotColor : dots) {
                dotColor.setEnabled(enable);
            }
        }

        if (enable && selectedDot != null) {
            selectedDot.setSelect(true);
        }
    }

    public interface ChoseColorListener {
        void onColorSelected(int color);
    }
}
