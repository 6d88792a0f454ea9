/*
 * Cross-fades guide titles and descriptions between two pairs of text views while the user drags
 * between pages. The even pair shows even-numbered pages and the odd pair shows odd-numbered ones.
 * While one pair holds the current page, the other is filled with the neighbour the drag is
 * heading towards. Scroll events from a GuideTouchHelper drive alpha, horizontal shift and text.
 * setOffset must give a non-zero span before the first drag, because every fade factor divides by
 * it.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ocrm.im.R;

public class GuideTextHelper extends GuideViewHelper {
    private Activity activity;
    private FrameLayout textContainer;
    private TextView evenTitle, evenDesc, oddTitle, oddDesc;
    private String[] titles;
    private String[] descs;
    /**
     * Drag distance, in pixels, at which a fade completes; it is set through setOffset and is the
     * divisor of every fade factor.
     */
    private int offset;
    private final int maxOffset = 40;
    /**
     * Text moves one eighth as far as the finger, so a drag of 80 shifts the text by 10.
     */
    private float translationFactor = 8;

    public GuideTextHelper(Activity activity) {
        this.activity = activity;
        bindViews();
        loadStrings();
    }

    private void loadStrings() {
        titles = activity.getResources().getStringArray(R.array.guide_title);
        descs = activity.getResources().getStringArray(R.array.guide_desc);
    }

    private void bindViews() {
        textContainer = activity.findViewById(R.ViewId.act_guide_text);
        // The top margin of the text block comes from one of two dimension resources, chosen by
        // whether the display is under 1920 pixels tall.
        int newHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        Resources resources = activity.getResources();
        double dimension = resources.getDimension(newHeight < 1920 ? R.dimen.guide_text_top_low_1920 : R.dimen.guide_text_top_over_1920);
        layoutParams.topMargin = (int) Math.floor(dimension);
        textContainer.setLayoutParams(layoutParams);

        evenTitle = activity.findViewById(R.ViewId.act_guide_title_0);
        evenDesc = activity.findViewById(R.ViewId.act_guide_desc_0);
        oddTitle = activity.findViewById(R.ViewId.act_guide_title_1);
        oddDesc = activity.findViewById(R.ViewId.act_guide_desc_1);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Showing the helper hides all four views; they stay transparent until a scroll event or
        // resetPages sets their alpha again.
        if (visible) {
            evenTitle.setAlpha(0);
            evenDesc.setAlpha(0);
            oddTitle.setAlpha(0);
            oddDesc.setAlpha(0);
        }
    }

    private TextView descViewAt(int page) {
        return page % 2 == 0 ? evenDesc : oddDesc;
    }

    private GuideTouchHelper.OnScrollListener createScrollListener() {
        return new GuideTouchHelper.OnScrollListener() {
            @Override
            public void onScroll(int page, float offset) {
                // On the last page only a rightward drag is animated, bringing in the previous
                // page's text on the opposite pair; the current pair is left untouched, and a zero
                // or leftward drag does nothing.
                if (page == titles.length - 1 && isVisible()) {
                    if (offset > 0) {
                        float factor;
                        factor = (GuideTextHelper.this.offset - Math.abs(offset)) / GuideTextHelper.this.offset;
                        oppositeTitleViewAt(page).setAlpha(1 - factor);
                        oppositeDescViewAt(page).setAlpha(1 - factor);
                        oppositeTitleViewAt(page).setTranslationX((offset - GuideTextHelper.this.offset) / translationFactor);
                        oppositeDescViewAt(page).setTranslationX((offset - GuideTextHelper.this.offset) / translationFactor);
                        oppositeTitleViewAt(page).setText(titles[page - 1]);
                        oppositeDescViewAt(page).setText(descs[page - 1]);
                    }
                    return;
                }

                // An offset of zero marks a settled page: the current pair becomes fully opaque
                // and unshifted, and the opposite pair is hidden.
                if (offset == 0f) {
                    titleViewAt(page).setAlpha(1);
                    descViewAt(page).setAlpha(1);
                    titleViewAt(page).setTranslationX(0);
                    descViewAt(page).setTranslationX(0);

                    oppositeTitleViewAt(page).setAlpha(0);
                    oppositeDescViewAt(page).setAlpha(0);
                } else {
                    float factor;
                    // The factor falls from 1 to 0 as the drag grows; with a span of 1080 and an
                    // offset of -270 it is 0.75, so the current text sits at 0.75 alpha, shifted
                    // by -33.75, and the incoming text at 0.25.
                    factor = (GuideTextHelper.this.offset - Math.abs(offset)) / GuideTextHelper.this.offset;
                    titleViewAt(page).setAlpha(factor);
                    descViewAt(page).setAlpha(factor);
                    titleViewAt(page).setTranslationX(offset / translationFactor);
                    descViewAt(page).setTranslationX(offset / translationFactor);

                    oppositeTitleViewAt(page).setAlpha(1 - factor);
                    oppositeDescViewAt(page).setAlpha(1 - factor);

                    if (offset < 0) {
                        //向左
                        oppositeTitleViewAt(page).setTranslationX((offset + GuideTextHelper.this.offset) / translationFactor);
                        oppositeDescViewAt(page).setTranslationX((offset + GuideTextHelper.this.offset) / translationFactor);
                        oppositeTitleViewAt(page).setText(titles[page + 1]);
                        oppositeDescViewAt(page).setText(descs[page + 1]);
                    } else {
                        //向右
                        oppositeTitleViewAt(page).setTranslationX((offset - GuideTextHelper.this.offset) / translationFactor);
                        oppositeDescViewAt(page).setTranslationX((offset - GuideTextHelper.this.offset) / translationFactor);
                        oppositeTitleViewAt(page).setText(titles[page - 1]);
                        oppositeDescViewAt(page).setText(descs[page - 1]);
                    }
                }
            }
        };
    }

    private TextView titleViewAt(int page) {
        return page % 2 == 0 ? evenTitle : oddTitle;
    }

    private TextView oppositeDescViewAt(int page) {
        return page % 2 == 0 ? oddDesc : evenDesc;
    }

    private TextView oppositeTitleViewAt(int page) {
        return page % 2 == 0 ? oddTitle : evenTitle;
    }

    /**
     * Each call registers a fresh listener, so binding twice makes every drag update the views
     * twice.
     */
    public void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(createScrollListener());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Puts page 0 on the even pair at full opacity and hides the odd pair, matching the settled
     * state that onScroll gives page 0.
     */
    public void resetPages() {
        titleViewAt(0).setText(titles[0]);
        descViewAt(0).setText(descs[0]);
        titleViewAt(0).setAlpha(1);
        descViewAt(0).setAlpha(1);
        titleViewAt(0).setTranslationX(0);
        descViewAt(0).setTranslationX(0);
        oppositeTitleViewAt(0).setAlpha(0);
        oppositeDescViewAt(0).setAlpha(0);
    }
}
