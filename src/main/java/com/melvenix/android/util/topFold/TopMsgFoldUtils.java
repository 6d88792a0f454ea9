/*
 * Works out how many message rows fit above a fold row on the message tab, caches the result in a
 * TopMsgFoldCountBean, and toggles the fold views. calculateItemCount reuses the bean when
 * isCachedBeanValid accepts it; otherwise it measures the views and the screen, fills the bean,
 * and may persist it as JSON in AppPrefs off the caller's thread. Both methods write the public
 * static fragmentViewHeight and topViewHeight, so readers see the values from the last call.
 * calculateItemCount also re-arms layoutWidthPending, so the next visibility change relayouts
 * once.
 */
package com.melvenix.android.util.topFold;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.msgFold.TopMsgFoldCountBean;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DensityUtil;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ScreenUtils;

public class TopMsgFoldUtils {

    //tab界面正文容器高度
    public static int fragmentViewHeight = -1;
    //顶部view高度
    public static int topViewHeight = -1;
    /**
     * Counts calculations in which the fold row was visible but not on screen. It is set to -1
     * when the row was found on screen, and it decides when the heights are stored in the bean.
     */
    public static int foldedViewCount = 0;
    //首次显隐变化时是否需要重设宽度并重新布局
    public static boolean layoutWidthPending = true;

    /**
     * 计算折叠部分msg item的数量
     *
     * @param bean             缓存信息，用来判断屏幕是否变化，是否要重新计算下缓存
     * @param firstPos         第一条折叠部分的位置
     * @param itemHeightDp     item高度，dp
     * @param scrollPaddingTop 顶部筛选部分高度，dp
     * @return 折叠部分item数量
     */
    @SuppressLint("WrongConstant")
    public static int calculateItemCount(TopMsgFoldCountBean bean, int firstPos, int itemHeightDp,
                                         int scrollPaddingTop, View bottomFoldView, View topPos, View footView, View... mCAViews) {
        // A valid cache returns early; isCachedBeanValid has already copied its heights into the
        // static fields.
        if (TopMsgFoldUtils.isCachedBeanValid(bean, firstPos)) {
            return bean.itemCount;
        }

        // Re-arms the one-time width reset in setVisibilityAndRelayout for this fresh measurement.
        TopMsgFoldUtils.layoutWidthPending = true;
        Context applicationContext = MelvenixApplication.getContext();
        int screenHeight = ScreenUtils.getScreenHeight(applicationContext);

        YZJLog.debug("im-topFold", "screenHeight = " + screenHeight);
        //外层scrollview padding top
        int scrollPadding = DensityUtil.dip2px(applicationContext, scrollPaddingTop);
        // The CA views and topPos are measured unconstrained and their heights summed;
        // topViewHeight is also kept separately.
        int totalCAHeight = 0;
        for (View mCAView : mCAViews) {
            totalCAHeight += TopMsgFoldUtils.measureViewHeight(mCAView);
        }
        TopMsgFoldUtils.topViewHeight = TopMsgFoldUtils.measureViewHeight(topPos);
        totalCAHeight += topViewHeight;
        // Despite its name, getViewBottomY returns the view's on-screen top y, or 0 when that y is
        // 0.
        int bottomFoldViewTopY = getViewBottomY(bottomFoldView);
        YZJLog.debug("im-topFold", "bottomFoldView = " + bottomFoldViewTopY);
        // A y below the bottom of the screen counts as not shown and becomes 0.
        bottomFoldViewTopY = bottomFoldViewTopY > screenHeight ? 0 : bottomFoldViewTopY;
        int itemViewHeight = bottomFoldView.getMeasuredHeight();
        // Falls back to 48dp when the fold row measures to zero height.
        if (itemViewHeight == 0) {
            itemViewHeight = DensityUtil.dip2px(MelvenixApplication.getContext(), 48.0f);
        }
        if (footView != null) {
            int footViewTopY = getViewBottomY(footView);
            if (footViewTopY != 0) {
                // When a footer is on screen, the fold row is placed one item height above the
                // footer's top.
                bottomFoldViewTopY = footViewTopY - itemViewHeight;
            }
            YZJLog.debug("im-topFold", "footViewHeight = " + bottomFoldViewTopY);
        }
        // Example with no fold row on screen: a 2000px screen, 100px padding, 600px of views and a
        // 150px row give pureScreenHeight 1900 and listViewHeight 1150.
        int pureScreenHeight = screenHeight - scrollPadding;
        int listViewHeight = pureScreenHeight - totalCAHeight - itemViewHeight;

        //折叠部分未出现时
        YZJLog.debug("im-topFold", "listViewHeight 1 = " + listViewHeight);
        TopMsgFoldUtils.fragmentViewHeight = pureScreenHeight - itemViewHeight;
        YZJLog.debug("im-topFold", "fragmentViewHeight 1 = " + TopMsgFoldUtils.fragmentViewHeight);

        // When the fold row is on screen, its y replaces the screen-based estimate for both
        // heights, and foldedViewCount becomes -1.
        if (bottomFoldViewTopY != 0) {
            //折叠部分出现
            TopMsgFoldUtils.foldedViewCount = -1;
            TopMsgFoldUtils.fragmentViewHeight = bottomFoldViewTopY;
            YZJLog.debug("im-topFold", "fragmentViewHeight 2 = " + TopMsgFoldUtils.fragmentViewHeight);
            listViewHeight = bottomFoldViewTopY - totalCAHeight;
            YZJLog.debug("im-topFold", "listViewHeight 2 = " + listViewHeight);
        } else {
            // Only a fold row that is visible but off screen advances the counter.
            if (bottomFoldView.getVisibility() == View.VISIBLE) {
                TopMsgFoldUtils.foldedViewCount++;
            }
        }
        // Integer division keeps only whole rows: in the example above, with 150px items, 1150/150
        // gives 7, and adding one gives 8.
        int extraHeightCount = listViewHeight / DensityUtil.dip2px(applicationContext, itemHeightDp);
        int foldItemCount = extraHeightCount + 1;

        // Screen size and screen info are recorded so isCachedBeanValid can reject the bean after
        // a screen change.
        bean.screenHeight = screenHeight;
        bean.screenWidth = ScreenUtils.getScreenWidth(applicationContext);
        bean.screenInfo = com.galvonex.common.util.ScreenUtils.getScreenInfo();

        bean.itemCount = foldItemCount;
        bean.firstPos = firstPos;
        // Orientation is recorded only on fold phones, and only when a home activity is available.
        if (FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity())) {
            Context homeActivity = FoldUtils.getHomeActivity();
            if (homeActivity != null) {
                if (bean.orientation != homeActivity.getResources().getConfiguration().orientation) {
                    bean.orientation = homeActivity.getResources().getConfiguration().orientation;
                }
            }
        }
        // Heights go into the bean only when the fold row was on screen, or after more than ten
        // visible off-screen passes. Without stored heights, isCachedBeanValid rejects the bean.
        if (TopMsgFoldUtils.foldedViewCount > 10 || TopMsgFoldUtils.foldedViewCount == -1) {
            bean.fragmentViewHeight = TopMsgFoldUtils.fragmentViewHeight;
            bean.topViewHeight = TopMsgFoldUtils.topViewHeight;
        }
        // The bean is persisted only when the fold row's position was measured, and the JSON write
        // runs on the user executor rather than the caller's thread.
        if (bottomFoldViewTopY != 0) {
            OCDThreadUtils.INSTANCE.getUserExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    AppPrefs.setTopMsgCountInfo(JSON.toJSONString(bean));
                }
            });
        }
        YZJLog.debug("im-topFold", "item count = " + foldItemCount);

        return foldItemCount;
    }

    private static int measureViewHeight(View view) {
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the view reports its natural height
        // whatever the parent's size.
        view.measure(0, 0);
        YZJLog.debug("im-topFold", "caView h = " + view.getMeasuredHeight() + ", " +
                "y= " + view.getY() + ", top= " + view.getTop() + ", pTop= " + view.getPaddingTop()
                + ", pBottom = " + view.getPaddingBottom());

        return view.getMeasuredHeight();
    }

    /**
     * Returns the on-screen top y: 0 when that y is 0, y minus 48dp when the view measures to zero
     * height, and y itself otherwise.
     */
    private static int getViewBottomY(View bottomFoldView) {
        bottomFoldView.measure(0, 0);
        int[] viewLoc = new int[2];
        bottomFoldView.getLocationOnScreen(viewLoc);
        if (viewLoc[1] == 0) {
            return 0;
        }
        if (bottomFoldView.getMeasuredHeight() == 0) {
            YZJLog.debug("im-topFold", "getViewHeight top h = " + bottomFoldView.getMeasuredHeight());
            return viewLoc[1] - DensityUtil.dip2px(MelvenixApplication.getContext(), 48.0f);
        }
        YZJLog.debug("im-topFold", "getViewHeight  h = " + bottomFoldView.getMeasuredHeight() + ", " +
                "y= " + bottomFoldView.getY() + ", top= " + bottomFoldView.getTop() + ", pTop= " +
                bottomFoldView.getPaddingTop()
                + ", pBottom = " + bottomFoldView.getPaddingBottom());
        return viewLoc[1];
    }

    @SuppressLint("WrongConstant")
    public static boolean isCachedBeanValid(TopMsgFoldCountBean bean, int firstPos) {
        // A missing bean, or one whose count or heights are not positive, is rejected; heights are
        // stored only under the conditions in calculateItemCount.
        if (bean == null || bean.itemCount <= 0 || bean.fragmentViewHeight <= 0 || bean.topViewHeight <= 0) {
            return false;
        }
        // A firstPos of 0 skips the position check.
        if (firstPos != 0 && bean.firstPos != firstPos) {
            return false;
        }
        // Any change in screen width, height or screen info invalidates the cache.
        if (bean.screenWidth != ScreenUtils.getScreenWidth(MelvenixApplication.getContext())) {
            return false;
        }
        if (bean.screenHeight != ScreenUtils.getScreenHeight(MelvenixApplication.getContext())) {
            return false;
        }
        if (!android.text.TextUtils.equals(bean.screenInfo, com.galvonex.common.util.ScreenUtils.getScreenInfo())) {
            return false;
        }
        // On fold phones and pads the stored orientation must also match; when there is no home
        // activity, this check is skipped.
        if (FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity()) || AutoApplication.isPad
                (FoldUtils.getHomeActivity())) {
            Context homeActivity = FoldUtils.getHomeActivity();
            if (homeActivity != null) {
                if (bean.orientation != homeActivity.getResources().getConfiguration().orientation) {
                    return false;
                }
            }
        }
        // On success the cached heights become the static values, just as a fresh calculation
        // would set them.
        TopMsgFoldUtils.fragmentViewHeight = bean.fragmentViewHeight;
        TopMsgFoldUtils.topViewHeight = bean.topViewHeight;

        return true;
    }

    public static void saveFoldState(boolean fold) {
        // The fold flag is saved on the user executor, so the write may finish after this method
        // returns.
        OCDThreadUtils.INSTANCE.getUserExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                AppPrefs.setTopMsgFolded(fold);
            }
        });
    }

    /**
     * 设置view的可见性，首次变化时将宽度设为MATCH_PARENT并重新布局
     *
     * @param visibility 目标可见性
     */
    public static void setVisibilityAndRelayout(View foldText, int visibility) {
        int oldVisibility = foldText.getVisibility();
        // An unchanged visibility returns early and leaves layoutWidthPending armed.
        if (oldVisibility == visibility) {
            return;
        }
        foldText.setVisibility(visibility);
        //显隐变化时重新布局
        if (layoutWidthPending) {
            // Cleared first, so only the first change after calculateItemCount forces MATCH_PARENT
            // width.
            layoutWidthPending = false;
            ViewGroup.LayoutParams layoutParams = foldText.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            foldText.setLayoutParams(layoutParams);
            // The relayout is posted to the view's message queue, so it runs after the width
            // change has been applied.
            foldText.post(new Runnable() {
                @Override
                public void run() {
                    foldText.requestLayout();
                    foldText.invalidate();
                }
            });
        }
    }

    /**
     * Skips setVisibility when the view already has the requested visibility.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        int oldVisibility = view.getVisibility();
        if (oldVisibility == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }
}
