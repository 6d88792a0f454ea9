/*
 * Introduction screen that sizes its image to a fixed width-to-height ratio once layout is done,
 * and whose relation button reports an event, opens TeamAssociatedActivity and closes this screen.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;

public class TeamAssociatedIntroduceActivity extends SwipeBackActivity {

    private ImageView introduceImage;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.associated_team);
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_associated_team_introduce);
        initActionBar(this);
        introduceImage = findViewById(R.id.introduce);
        // Posting defers the resize until after layout, when getWidth returns the measured width
        // instead of 0.
        introduceImage.post(new Runnable() {
            @Override
            public void run() {
                int introduceWidth = introduceImage.getWidth();
                // Integer math keeps the 514:756 ratio; e.g. width 1080 gives 1080 * 514 / 756 =
                // 734 after truncation.
                int introduceHeight = introduceWidth * 514 / 756;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) introduceImage.getLayoutParams();
                layoutParams.height = introduceHeight;
                layoutParams.width = introduceWidth;
                introduceImage.setLayoutParams(layoutParams);
            }
        });
        findViewById(R.id.relation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.reportSimpleEvent("team_relation_start");
                ActivityIntentTools.startActivitySimple(TeamAssociatedIntroduceActivity.this,TeamAssociatedActivity.class);
                // Finishing here means Back from the list skips this screen.
                finish();
            }
        });
    }
}
