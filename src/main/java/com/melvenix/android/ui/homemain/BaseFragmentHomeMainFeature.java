/*
 * Abstract base for home fragments that builds a shared title bar: initTitleBar2 sizes it to
 * include the status bar, shows the current user's round avatar and an optional avatar frame,
 * makes the avatar open the navigation view, then calls the subclass's initContent and switches
 * the status bar to light mode. A configuration change sizes the bar again. showBadgeCount builds
 * a badge on the title bar on its first call and only updates the number after that, so
 * initTitleBar2 must run before it.
 */
package com.melvenix.android.ui.homemain;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import badgeview.Badge;
import badgeview.QBadgeView;

import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.BarUtils;
import com.galvonex.ui.titlebar.CommonTitleBar;

public abstract class BaseFragmentHomeMainFeature extends KDBaseFragment {

    /**
     * Set only by initTitleBar2; until then it is null, which updateTitleBarLayout checks for and
     * showBadgeCount does not.
     */
    public CommonTitleBar titleBar;
    /**
     * Created on the first showBadgeCount call and reused for later counts.
     */
    private Badge titleBadge;


    /**
     * Gives the title bar new layout params so its status-bar-inclusive height is applied again
     * after a configuration change.
     */
    private void updateTitleBarLayout() {
        if (titleBar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            titleBar.setHeightWithStatusBar(params);
        }
    }

    protected void initTitleBar2(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleBar.setHeightWithStatusBar(params);
        // The user's photo URL gets a 180 size spec; common_img_people is the placeholder while it
        // loads or if it fails.
        final String avatarUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadCircleAvatarCached(getActivity(), avatarUrl, titleBar.getTitleIcon(),
                R.drawable.common_img_people, false);
        // The frame is drawn only when the URL is non-empty and the user group switch is on;
        // otherwise its bitmap is cleared so no old frame stays visible.
        if (isFrameAvatarEnabled()) {
            String avatarFrameUrl = AvatarFrameManager.Companion.getInstance().getAvatarUrl(Me.get().getMe());
            if (!TextUtils.isEmpty(avatarFrameUrl) && UserGroupPrefs.getInstance().isAvatarFrameSwitch()) {
                ImageLoaderUtils.resetImage(getActivity(), avatarFrameUrl, titleBar.getTitleFrameIcon());
            } else {
                titleBar.getTitleFrameIcon().setImageBitmap(null);
            }

        }
        titleBar.setTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoldUtils.getHomeMainInter(getActivity()).openNavigationView();
            }
        });


        // Runs after the title bar is fully set up, so subclasses can use titleBar inside
        // initContent.
        initContent();
        BarUtils.setStatusBarLightMode(getActivity(),true);
    }

    /**
     * Subclasses return false to skip the avatar frame step.
     */
    protected boolean isFrameAvatarEnabled(){
        return true;
    }

    protected abstract void initContent();

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTitleBarLayout();
    }

    protected void showBadgeCount(int badgeCount) {
        // With no activity there is no context to build the badge, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (titleBadge == null) {
            // Bind the badge to the avatar frame when present, otherwise to the title view
            View boundView = titleBar.getTitleView();
            int offset = 0;
            // A frame icon takes the badge instead of the title view, with a 6 unit offset in both
            // directions.
            if (titleBar.getTitleFrameIcon() != null) {
                boundView = titleBar.getTitleFrameIcon();
                offset = 6;
            }
            titleBadge = new QBadgeView(getActivity()).
                    bindTarget(boundView).
                    setBadgeBackgroundColor(SkinManager.INSTANCE.getColor(R.color.red_common_2)).
                    setBadgeTextSize(4, true).
                    setBadgeNumber(badgeCount).
                    setBadgeGravity(Gravity.TOP | Gravity.END).
                    setShowShadow(false).setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                        }
                    });
            if (offset != 0) {
                titleBadge.setGravityOffset(offset, offset, true);
            }

        } else {
            // Later calls reuse the bound badge and only change the number.
            titleBadge.setBadgeNumber(badgeCount);
        }
    }
}
