/*
 * Keeps the dot RadioGroup in step with the guide. When a scroll settles at zero offset on a
 * position below 5, the dot with that index is checked; reset returns to the first dot and reports
 * not visible.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ocrm.im.R;

public class GuideIndicatorHelper extends GuideViewHelper {

    private RadioGroup indicatorGroup;

    public GuideIndicatorHelper(Activity activity) {
        indicatorGroup = (RadioGroup) activity.findViewById(R.id.act_guide_rg_indicator);
    }

    public void reset() {
        selectIndicator(0);
        onVisibilityChanged(false);
    }

    public void bindScroll(GuideTouchHelper touchHelper) {

        touchHelper.addScrollListener(new GuideTouchHelper.OnScrollListener() {

            @Override
            public void onScroll(int position, float pixel) {

                if ((pixel == 0) && (position < 5)) {
                    selectIndicator(position);
                }
            }
        });
    }

    public void selectIndicator(int index) {

        // getChildAt gives null for an index outside the group's children.
        RadioButton inidcator = (RadioButton) indicatorGroup.getChildAt(index);
        inidcator.setChecked(true);
    }
}
