/*
 * Wraps the guide's skip text view, so the skip view's clicks and the helper's visibility (via the
 * base class) are managed here; hide is shorthand for setVisible(false).
 */
package com.galvonex.guide;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ocrm.im.R;

public class GuideTopHelper extends GuideViewHelper {
    private TextView skipView;

    public GuideTopHelper(Activity activity) {
        skipView = activity.findViewById(R.ViewId.act_guide_skip);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public void hide() {
        setVisible(false);
    }

    public void setSkipClickListener(View.OnClickListener onClickListener) {
        skipView.setOnClickListener(onClickListener);
    }
}
