/*
 * Builds and shows the long-press menu for a chat message bubble as a full-screen, transparent
 * PopupWindow. The constructor inflates the layout and hides every section. It then fills a grid
 * of share actions and two quick-reaction rows from the emotion configuration, sizing them by
 * mode, fold state and screen width. showAtBubble or showWithOffset then checks whether the menu
 * fits above the touch point, reveals the sections that suit that placement and mode, and
 * registers the window with the host and the global dialog helper. The arrow cell in a reaction
 * row animates between the action grid and the full emotion panel, and a reaction tap toggles that
 * expression on the message and dismisses the window.
 */
package com.melvenix.android.dailog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataitem.FileCharEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionConfigManager;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.List;

/**
 * 消息长按菜单。
 */
public class PopupWindowGrid {
    /**
     * 分享表情对话框的模式
     */
    private static final int MODE_NO_EXPR = 0;
    /**
     * Mode 1 adds quick-reaction rows around the share grid. Mode 2 gets zero grid columns and no
     * expand arrow, so it shows only reactions plus the full emotion panel.
     */
    private static final int MODE_EXPR_GRID = 1;
    private static final int MODE_ONLY_EXPR = 2;

    /**
     * Either chatFragment or activity supplies the status-bar inset and receives the shown window;
     * when chatFragment is null, activity must implement ChatLongClickMenuHost or the casts below
     * throw.
     */
    private Activity activity;
    private ChatFragment chatFragment;
    private int mode;
    private View anchorView;
    private RecMessageItem messageItem;
    private Group group;
    /**
     * 气泡 View
     */
    private View bubbleView;
    /**
     * 手指按下气泡的位置（相对于屏幕）
     */
    private Point touchPoint;
    /**
     * popupWindow owns contentView, which fills the screen; rootLayout inside it is the visible
     * menu that gets moved by margin or translation.
     */
    private PopupWindow popupWindow;
    private View contentView;

    private ViewGroup rootLayout;
    private SimpleGridView gridView;
    private SimpleGridView fixTopUpGridView;
    private SimpleGridView fixTopDownGridView;
    private View divider1;
    private View divider2;
    private RecyclerView exprRecyclerView;

    /**
     * Static, so every construction replaces the list that every FixTopExprGridAdapter reads by
     * position; a later instance changes what an older one would show.
     */
    private static String[] emojiNames;

    /**
     * 弹出菜单中的菜单项占用的行数
     */
    private int quickExprRows;

    /**
     * Static 16dp in pixels, recomputed on each construction; it is the gap kept between the touch
     * point and the menu edge.
     */
    private static int gridPaddingPx;

    public PopupWindowGrid(Activity activity, ChatFragment chatFragment, int mode,
                                @Nullable
                                        View anchorView,
                                @Nullable RecMessageItem messageItem,
                                @Nullable List<ShareOtherDialog.ShareItem> shareItems,
                                @Nullable Group group,
                                @Nullable PartSelectableTextHelper.PartSelectCopyCallBack copyCallBack) {
        this.activity = activity;
        this.chatFragment = chatFragment;
        this.mode = mode;
        this.anchorView = anchorView;
        this.messageItem = messageItem;
        this.group = group;

        // At most six reply items fit in a row. Example: 4 reply items in mode 1 gives 4, bumped
        // to 5 for the arrow; with 8 items it stays 6, so the arrow takes the sixth slot.
        int picNum = Math.min(EmotionConfigManager.replyItems.size(), 6);
        // 需要显示 “更多表情” 标识
        if (mode != MODE_ONLY_EXPR && picNum < 6) {
            picNum++;
        }

        // With an empty reply list outside mode 2 this holds only the arrow marker; in mode 2 with
        // an empty list it is empty.
        emojiNames = new String[picNum];
        for (int i = 0; i < picNum; i++) {
            // The last slot becomes the marker that FixTopExprGridAdapter turns into the expand
            // arrow, never a reply item.
            if (i == picNum - 1 && mode != MODE_ONLY_EXPR) {
                emojiNames[i] = "_expand_";
            } else {
                IEmotionDataItem item = EmotionConfigManager.replyItems.get(i);
                emojiNames[i] = item.getName();
            }
        }

        // Example: 16dp at density 2.75 is 44 + 0.5, truncated to 44px.
        gridPaddingPx = dpToPx(this.activity, 16);

        // The layout is inflated with no parent, so the PopupWindow's MATCH_PARENT size governs
        // the root.
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup_chat_msg_long_click, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // contentView covers the whole screen, so a tap that misses the menu items lands here and
        // closes the menu.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The transparent background keeps the full-screen window see-through; clipping is
        // disabled so the menu can be placed past the window bounds.
        popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);

        rootLayout = contentView.findViewById(R.id.actual_root);

        gridView = contentView.findViewById(R.id.grid);
        fixTopUpGridView = contentView.findViewById(R.id.sgv_fix_top_exprs_up);
        fixTopDownGridView = contentView.findViewById(R.id.sgv_fix_top_exprs_down);
        divider1 = contentView.findViewById(R.id.divider1);
        divider2 = contentView.findViewById(R.id.divider2);
        exprRecyclerView = contentView.findViewById(R.id.rview_expr);
        //隐藏所有表格
        gridView.setVisibility(View.GONE);
        fixTopUpGridView.setVisibility(View.GONE);
        fixTopDownGridView.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        exprRecyclerView.setVisibility(View.GONE);

        // The panel's size is set by the height animators, not by its items, so RecyclerView can
        // skip relayout on item changes.
        exprRecyclerView.setHasFixedSize(true);

        int exprColumns;
        // A folded foldable gets 5 columns and anything else gets 6; the reaction rows below use
        // the same rule.
        if (FoldUIConfigUtils.isFoldPhone(this.activity)
                && FoldUIConfigUtils.isFolded(this.activity)) {
            exprColumns = 5;
        } else {
            exprColumns = 6;
        }

        exprRecyclerView.setLayoutManager(new GridLayoutManager(this.activity, exprColumns));
        exprRecyclerView.setAdapter(new RViewAdapter());

        // 列数
        int numColumns;

        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        // Screen width in dp; it caps the share grid width and decides whether the menu is capped
        // at 450dp.
        int widthDp = (int) (metrics.widthPixels / metrics.density);

        int sharesNum = shareItems != null ? shareItems.size() : 0;

        // The share-only menu is as wide as its items; with no share items numColumns is 0 and the
        // grid gets zero width.
        if (mode == MODE_NO_EXPR) {
            if (FoldUIConfigUtils.isFoldPhone(this.activity)
                        && FoldUIConfigUtils.isFolded(this.activity)){
                numColumns = Math.min(5, sharesNum);
            } else{
                numColumns = Math.min(6, sharesNum);
            }

            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayout.setLayoutParams(params);

            ViewGroup.LayoutParams gridViewParams = gridView.getLayoutParams();
            // Each column is 54dp and 16dp stays free on each side. Example: 6 columns on a 360dp
            // screen gives min(324, 328) = 324dp.
            gridViewParams.width = dpToPx(this.activity, Math.min(numColumns * 54, widthDp - 32));
            gridView.setLayoutParams(gridViewParams);
        } else if (mode == MODE_EXPR_GRID) {

            if (FoldUIConfigUtils.isFoldPhone(this.activity)
                        && FoldUIConfigUtils.isFolded(this.activity)){
                numColumns = 5;
            } else{
                numColumns = 6;
            }

            // On screens wider than 450dp the menu is capped at 450dp rather than spanning the
            // full width.
            if (widthDp > 450) {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                params.width = dpToPx(this.activity, 450);
                rootLayout.setLayoutParams(params);
            }
        } else {
            if (widthDp > 450) {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                params.width = dpToPx(this.activity, 450);
                rootLayout.setLayoutParams(params);
            }

            // Mode 2 shows no share grid, so 0 columns also makes quickExprRows 0.
            numColumns = 0;
        }

        // Walks up from the anchor to the message bubble; a null anchor or a missing bubble leaves
        // touchPoint null, and both show methods then return null.
        bubbleView = ShareChatMsgUtil.findParentViewById(anchorView, R.id.message_content);

        if (bubbleView != null) {
            // The bubble carries the raw screen point of its last press; touchPoint is set only
            // when bubbleView was found, so non-null touchPoint implies bubbleView.
            touchPoint = (Point) bubbleView.getTag(R.id.tag_action_down_raw_xy);
        }
        // Ceiling division, with a guard against dividing by zero columns.
        if (numColumns == 0) {
            quickExprRows = 0;
        } else {
            // Example: 8 share items in 6 columns gives 8/6 = 1 plus 1 for the remainder of 2, so
            // 2 rows.
            int extra = (sharesNum % numColumns) == 0 ? 0 : 1;
            int rows = (sharesNum / numColumns) + extra;
            quickExprRows = rows;
        }

        // 0 when shareItems is null.
        final int itemCount = sharesNum;

        gridView.setNumColumns(numColumns);
        // 行间距
        gridView.setLineSpacePx(dpToPx(this.activity, 24));
        // Each cell shows an app entry when textRes is non-zero, otherwise a built-in localized
        // action; tapping runs the item's listener and then dismisses the menu.
        gridView.setAdapter(new SimpleGridView.Adapter() {
            @Override
            public int getCount() {
                return itemCount;
            }

            @Override
            public View getView(int position, ViewGroup parent) {

                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                ViewDataBinding vb = DataBindingUtil.inflate(
                        layoutInflater, R.layout.item_chat_msg_long_click, parent, false);

                View itemView = vb.getRoot();

                TextView textView = (TextView) itemView.findViewById(R.id.text);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
                ImageView imgPoint = itemView.findViewById(R.id.long_click_item_red_point);

                // shareItems is read only here; itemCount is 0 when it is null.
                final ShareOtherDialog.ShareItem shareItem = shareItems.get(position);

                // Entries with a text resource show the app's own name and an icon loaded from its
                // URL, and never show the red point.
                if (shareItem.textRes != 0) {
                    textView.setText(shareItem.app.getAppName());
                    ImageLoaderUtils.loadImageNoFade(activity, shareItem.app.getIconUrl(), imageView, 0);
                } else {
                    // The locale is reapplied to the activity's configuration before the
                    // multi-language text is looked up by shareKey, and the icon is resolved
                    // through the current skin.
                    ConfigurationWrapper.applyLocale(activity, activity.getResources().getConfiguration());
                    textView.setText(FlutterMultiLangModel.getFormattedText(shareItem.shareKey, null));
                    imageView.setImageResource(SkinManager.INSTANCE.resolveResourceId(shareItem.iconRes));
                    imgPoint.setVisibility(shareItem.isSelected ? View.VISIBLE : View.GONE);
                }

                // The item's listener runs before dismiss, so it still sees the open menu.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareItem.clickListener.onClick(v);
                        popupWindow.dismiss();
                    }
                });

                return itemView;
            }
        });

        // The up row sits above the share grid and the down row below it; the flag picks the arrow
        // direction and whether the expand moves the menu.
        if (FoldUIConfigUtils.isFoldPhone(this.activity)
                && FoldUIConfigUtils.isFolded(this.activity)) {
            fixTopUpGridView.setNumColumns(5);
            fixTopUpGridView.setAdapter(new FixTopExprGridAdapter(true));
            fixTopDownGridView.setNumColumns(5);
            fixTopDownGridView.setAdapter(new FixTopExprGridAdapter(false));
        } else {
            fixTopUpGridView.setNumColumns(6);
            fixTopUpGridView.setAdapter(new FixTopExprGridAdapter(true));
            fixTopDownGridView.setNumColumns(6);
            fixTopDownGridView.setAdapter(new FixTopExprGridAdapter(false));
        }

        // On any dismissal the bubble is unselected, the copy callback (if any) is told, and all
        // dialogs tracked by the global helper are hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (bubbleView != null) {
                    bubbleView.setSelected(false);
                }
                if(copyCallBack != null){
                    copyCallBack.onCopied();
                }
                GloabDialogHelp.getInstance().hideAllDialog();
            }
        });
    }

    /**
     * Returns {x, y} for showAtLocation. y is always 0, and x is 0 unless on a tablet with the
     * anchor's left edge past mid-screen, where x centers the popup's measured width.
     */
    private static int[] getCenteredOffset(View view, View popup) {
        int[] ret = new int[2];
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int anchorViewWidth = view.getWidth();
        int screenWidth = getScreenWidth(MelvenixApplication.getContext());

        // Measures the popup with no constraints to get its natural width; anchorViewWidth is not
        // used in the result.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popup.getMeasuredWidth();
        // 平板上锚点位于屏幕右半边时，水平居中显示
        if (location[0] > (screenWidth / 2) && AutoApplication.isPad(MelvenixApplication.getContext()))
            ret[0] = (screenWidth - popupWidth) / 2;
        return ret;
    }

    /**
     * Rounds to the nearest pixel. Example: 24dp at density 3.0 is 72.5, truncated to 72.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the display's real size, which includes system bars, unlike getScreenHeight's
     * DisplayMetrics value; bottom margins are measured from this height.
     */
    private int getRealScreenHeight() {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 对 View 作动画收起表情列表，变换到菜单表格。
     *
     * @param shouldModifyTransformY 是否同时更新弹窗的 bottomMargin
     * @param from        起始 bottomMargin
     * @param to          结束 bottomMargin
     * @return 已启动的动画
     */
    private ValueAnimator animateToGrid(final boolean shouldModifyTransformY, final int from, final int to) {
        // The click handler sets the panel GONE just before this runs, so it is made visible again
        // to fade out while the grid fades in.
        exprRecyclerView.setVisibility(View.VISIBLE);

        // 239dp is the panel height used by the expand animation; the end height is the grid's dp
        // height from calcGridHeightPx. Example: 2 rows gives 140dp.
        final float from2 = dpToPx(activity, 239);
        final float to2 = dpToPx(activity, calcGridHeightPx(quickExprRows));

        ValueAnimator animator = ValueAnimator.ofFloat(from2, to2);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The two alphas cross-fade: at fraction 0.25 the panel is at 0.75 and the grid at
                // 0.25.
                float animatedFraction = animation.getAnimatedFraction();
                // 更新表情 view 的透明度
                exprRecyclerView.setAlpha(1 - animatedFraction);
                gridView.setAlpha(animatedFraction);


                // 更新表情 view 的高度
                float h = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = exprRecyclerView.getLayoutParams();
                params.height = (int) h;
                exprRecyclerView.setLayoutParams(params);
                // On the final frame the panel is hidden and its alpha reset to 1;
                // animateToQuickRow sets alpha back to 0 before the next expand.
                if (h == to2) {
                    exprRecyclerView.setAlpha(1f);
                    exprRecyclerView.setVisibility(View.GONE);
                }

                // 更新整体 popupWindow 的位置
                if (shouldModifyTransformY) {
                    // The bottom margin moves linearly with the animated fraction. Example: from
                    // 1944 to 1407 at fraction 0.5 gives 1675.
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)
                            rootLayout.getLayoutParams();
                    lp2.bottomMargin = (int) (from + (to - from) * animatedFraction);
                    rootLayout.setLayoutParams(lp2);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
        return animator;
    }

    /**
     * 对 popupWindow 作动画展开表情列表。
     *
     * @param shouldModifyTransformY 是否同时更新弹窗的 bottomMargin
     * @param from        起始 bottomMargin
     * @param to          结束 bottomMargin
     * @return 已启动的动画
     */
    private ValueAnimator animateToQuickRow(final boolean shouldModifyTransformY, final int from, final int to) {
        // 初始透明度为 0
        exprRecyclerView.setAlpha(0);

        // Starts from the grid's dp height (same formula as calcGridHeightPx) and grows to 239dp.
        // Example: 1 row gives 42 + 32 + 0 = 74dp.
        final float from2 = dpToPx(activity, quickExprRows * 42 + 32 + Math.max(quickExprRows - 1, 0) * 24);
        final float to2 = dpToPx(activity, 239);

        ValueAnimator animator = ValueAnimator.ofFloat(from2, to2);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();


                // 更新表情 view 的透明度
                exprRecyclerView.setAlpha(animatedFraction);

                // 更新表情 view 的高度
                float h = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = exprRecyclerView.getLayoutParams();
                params.height = (int) h;
                exprRecyclerView.setLayoutParams(params);

                // 更新整体 popupWindow 的位置
                if (shouldModifyTransformY) {
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)
                            rootLayout.getLayoutParams();
                    lp2.bottomMargin = (int) (from + (to - from) * animatedFraction);
                    rootLayout.setLayoutParams(lp2);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
        return animator;
    }

    /**
     * Menu height with the full emotion panel open: 332dp in pixels; it is used for mode 2 and as
     * the expanded target.
     */
    private static int getFixedPopupHeightPx(Context context) {
        return dpToPx(context, 332);
    }

    /**
     * Result is in dp and callers convert it: 32dp padding, 42dp per row, 24dp between rows.
     * Example: 2 rows gives 32 + 84 + 24 = 140.
     */
    private static int calcGridHeightPx(int quickExprRows) {
        return 32 + 42 * quickExprRows + 24 * Math.max(quickExprRows - 1, 0);
    }

    /**
     * Adds 30 + 2 dp to the grid height; with the divider flag it also adds 1dp and a 60dp
     * reaction row. Example: 2 rows with flag gives 30 + 2 + 140 + 1 + 60 = 233dp.
     */
    private static int calcPopupHeightPx(Context context, int quickExprRows, boolean showQuickExprDivider) {
        int sum = 30 + 2 + calcGridHeightPx(quickExprRows);
        if (showQuickExprDivider) {
            sum += 1;
        }
        if (showQuickExprDivider) {
            sum += 60;
        }

        return dpToPx(context, sum);
    }

    /**
     * Places the menu relative to the bubble: above it if the menu fits below the status bar,
     * otherwise below it, falling back to the touch point when neither fits.
     */
    public PopupWindow showAtBubble() {
        // Without a recorded touch point nothing is shown and null is returned.
        if (touchPoint == null) {
            return null;
        }
        if (bubbleView != null) {
            bubbleView.setSelected(true);
        }

        // 弹出菜单的高度
        final int popupHeight;

        // Mode 1 counts the reaction row and divider, mode 0 does not, and mode 2 uses the fixed
        // expanded height.
        switch (mode) {
            case MODE_NO_EXPR:
                popupHeight = calcPopupHeightPx(activity, quickExprRows, false);
                break;
            case MODE_EXPR_GRID:
                popupHeight = calcPopupHeightPx(activity, quickExprRows, true);
                break;
            default:
                popupHeight = getFixedPopupHeightPx(activity);
        }

        // 位置坐标
        int[] location = new int[2];
        // bubbleView is present here because touchPoint was non-null.
        final int bubbleHeight = bubbleView.getMeasuredHeight();
        bubbleView.getLocationOnScreen(location);
        // bubbleView 的 top，屏幕坐标
        int bubbleViewTop = location[1];
        // bubbleView 的 top，距离上边的空闲空间
        int topSpace;

        // Free space above the bubble after the menu, the padding and the status-bar inset.
        // Example: top 600, menu 640, padding 44, inset 80 gives -164, so it will not fit above.
        if (chatFragment != null) {
            topSpace = bubbleViewTop - popupHeight - gridPaddingPx - chatFragment.getSystemWindowInsetTop();
        } else {
            topSpace = bubbleViewTop - popupHeight - gridPaddingPx - ((ChatLongClickMenuHost) activity).getSystemWindowInsetTop();
        }

        // 弹窗显示的纵向偏移
        int finalPopPositionOffset;

        // 超过了 top 边界，上置失败
        if (topSpace < 0) {
            // 窗口展示在底部固定位置。
            finalPopPositionOffset = bubbleViewTop + bubbleHeight - touchPoint.y + dpToPx(activity, 10);
            //重新计算，如果底部空间不足，上置
            if (bubbleViewTop + bubbleHeight + popupHeight > getScreenHeight(activity)) {
                // When the menu below the bubble would pass the screen bottom, the offset is
                // dropped and topSpace is recomputed from the touch point, which may let the above
                // branch run.
                finalPopPositionOffset = 0;
                //重新计算top值
                if (chatFragment != null) {
                    topSpace = touchPoint.y - popupHeight - gridPaddingPx - chatFragment.getSystemWindowInsetTop();
                } else {
                    topSpace = touchPoint.y - popupHeight - gridPaddingPx - ((ChatLongClickMenuHost) activity).getSystemWindowInsetTop();
                }
            }
        } else {
            // 窗口展示在上置固定位置。
            finalPopPositionOffset = bubbleViewTop - touchPoint.y - dpToPx(activity, 10);
        }

        // These log lines are written at error level but record the chosen layout values.
        YZJLog.error("partSelectShowPopupWindow", "bubbleView top space:" + topSpace);
        YZJLog.error("partSelectShowPopupWindow", "bubbleView bottom space:" + ((getScreenHeight(activity) - (bubbleViewTop + bubbleHeight + popupHeight))));
        YZJLog.error("partSelectShowPopupWindow", "finalPopPositionOffset:" + finalPopPositionOffset);
        // 上置成功
        if (topSpace >= 0) {
            // Above the bubble, mode 1 puts the reactions below the share grid so they are nearest
            // the message; below the bubble they move to the top row.
            switch (mode) {
                case MODE_NO_EXPR:
                    gridView.setVisibility(View.VISIBLE);
                    break;
                case MODE_EXPR_GRID:
                    gridView.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    fixTopDownGridView.setVisibility(View.VISIBLE);
                    break;
                default:
                    fixTopUpGridView.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    exprRecyclerView.setVisibility(View.VISIBLE);
            }

            // The menu is pinned to the window bottom, so its bottom edge lands gridPaddingPx
            // above the touch point, shifted by finalPopPositionOffset.
            int bottomMargin = getRealScreenHeight() - touchPoint.y + gridPaddingPx;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = bottomMargin;
            rootLayout.setLayoutParams(params);
            // Float-up entry animation for a menu above the message, float-down for one below.
            popupWindow.setAnimationStyle(R.style.popup_float_up_appear);
        } else {
            // Same sections as above, but mode 1 uses the up row above the grid.
            switch (mode) {
                case MODE_NO_EXPR:
                    gridView.setVisibility(View.VISIBLE);
                    break;
                case MODE_EXPR_GRID:
                    fixTopUpGridView.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    break;
                default:
                    fixTopUpGridView.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    exprRecyclerView.setVisibility(View.VISIBLE);
            }

            // The menu's top is pushed to touchPoint.y plus padding; with the offset from the
            // below branch the touchPoint.y terms cancel, putting it 10dp plus padding under the
            // bubble bottom.
            int translationY = touchPoint.y + gridPaddingPx;

            rootLayout.setTranslationY(translationY);
            popupWindow.setAnimationStyle(R.style.popup_float_down_appear);
        }

        // Shown at x 0 and the vertical offset chosen above.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, finalPopPositionOffset);

        // The host keeps the window so it can close it later; the same null/cast rule as the inset
        // lookup applies.
        if (chatFragment != null) {
            chatFragment.setMsgLongClickPopupWindow(popupWindow);
        } else {
            ((ChatLongClickMenuHost) activity).setMsgLongClickPopupWindow(popupWindow);
        }
        GloabDialogHelp.getInstance().setPopupWindow(popupWindow);
        return popupWindow;
    }

    /**
     * Like showAtBubble, but always measures from the touch point, has no below-the-bubble
     * fallback, and takes its position from getCenteredOffset; it returns null if the activity is
     * finishing.
     */
    public PopupWindow showWithOffset() {
        if (touchPoint == null || activity == null || activity.isFinishing()) {
            return null;
        }
        if (bubbleView != null) {
            bubbleView.setSelected(true);
        }
        // 弹出菜单的高度
        int popupHeight = 0;

        switch (mode) {
            case MODE_NO_EXPR:
                popupHeight = calcPopupHeightPx(activity, quickExprRows, false);
                break;
            case MODE_EXPR_GRID:
                popupHeight = calcPopupHeightPx(activity, quickExprRows, true);
                break;
            default:
                popupHeight = getFixedPopupHeightPx(activity);
        }

        // 位置坐标
        int topSpace;

        // Example: touch y 900, menu 640, padding 44, inset 80 gives 136, so the menu goes above.
        if (chatFragment != null) {
            topSpace = touchPoint.y - popupHeight - gridPaddingPx - chatFragment.getSystemWindowInsetTop();
        } else {
            topSpace = touchPoint.y - popupHeight - gridPaddingPx - ((ChatLongClickMenuHost) activity).getSystemWindowInsetTop();
        }

        // 上置成功
        if (topSpace >= 0) {
            switch (mode) {
                case MODE_NO_EXPR:
                    gridView.setVisibility(View.VISIBLE);
                    break;
                case MODE_EXPR_GRID:
                    gridView.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    fixTopDownGridView.setVisibility(View.VISIBLE);
                    break;
                default:
                    fixTopUpGridView.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    exprRecyclerView.setVisibility(View.VISIBLE);
            }

            int bottomMargin = getRealScreenHeight() - touchPoint.y + gridPaddingPx;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = bottomMargin;
            rootLayout.setLayoutParams(params);
            popupWindow.setAnimationStyle(R.style.popup_float_up_appear);
        } else {
            switch (mode) {
                case MODE_NO_EXPR:
                    gridView.setVisibility(View.VISIBLE);
                    break;
                case MODE_EXPR_GRID:
                    fixTopUpGridView.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    break;
                default:
                    fixTopUpGridView.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    exprRecyclerView.setVisibility(View.VISIBLE);
            }

            int translationY = touchPoint.y + gridPaddingPx;

            rootLayout.setTranslationY(translationY);
            popupWindow.setAnimationStyle(R.style.popup_float_down_appear);
        }
        // contentView is measured here unconstrained; on phones both offsets are 0.
        int[] positionOffset = getCenteredOffset(anchorView, contentView);
        // A BadTokenException is only logged, and the window is still registered and returned
        // below.
        try {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, positionOffset[0], positionOffset[1]);
        } catch (WindowManager.BadTokenException e) {
            YZJLog.error(PopupWindowGrid.class.getSimpleName(), e.getMessage());
        }
        if (chatFragment != null) {
            chatFragment.setMsgLongClickPopupWindow(popupWindow);
        } else {
            ((ChatLongClickMenuHost) activity).setMsgLongClickPopupWindow(popupWindow);
        }
        GloabDialogHelp.getInstance().setPopupWindow(popupWindow);
        return popupWindow;
    }
    /**
     * Cells come from emojiNames by position; the marker slot becomes a rotating arrow and every
     * other slot sends that reaction.
     */
    class FixTopExprGridAdapter implements SimpleGridView.Adapter {
        /**
         * True for the row below the share grid; it picks the down arrow and leaves the menu
         * position alone when expanding.
         */
        boolean expandDown;

        public FixTopExprGridAdapter(boolean expandDown) {
            this.expandDown = expandDown;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.long_click_menu_quick_expr_item,
                    parent, false);
            ImageView imageView = viewDataBinding.getRoot().findViewById(R.id.iv);
            String emojiName = emojiNames[position];

            // The marker cell drops the background and centers an arrow resolved through the skin.
            if ("_expand_".equals(emojiName)) {
                imageView.setBackgroundResource(0);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(SkinManager.INSTANCE.resolveResourceId(
                        expandDown ? R.drawable.selector_message_quickemoji_down : R.drawable.selector_message_quickemoji_up));
                imageView.setOnClickListener(new ExpandClickListener(expandDown));
            } else {
                // Real reactions scale to fit and load their image by name.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                EmotionConfigManager.setEmotionImageByName(imageView, emojiName);
                imageView.setOnClickListener(new ExprClickListener(emojiName));
            }

            return viewDataBinding.getRoot();
        }

        @Override
        public int getCount() {
            return emojiNames.length;
        }
    }

    /**
     * Stateful per cell: each arrow remembers whether it has opened the panel and holds its
     * running animators so a second click can cancel them.
     */
    class ExpandClickListener implements View.OnClickListener {


        boolean downArrow;
        boolean expanded;
        ObjectAnimator rotateAnimator;
        ValueAnimator heightAnimator;

        public ExpandClickListener(boolean downArrow) {
            this.downArrow = downArrow;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // expand is taken before the flip below, so it means this click opens the panel.
            final boolean expand = !this.expanded;

            // Cancelling mid-rotation lets the next rotation start from its fixed start angle
            // rather than stack.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            if (expand) {
                // 展开
                rotateAnimator = ObjectAnimator.ofFloat(v, "rotation", 0f, 180f);
            } else {
                // 收回
                rotateAnimator = ObjectAnimator.ofFloat(v, "rotation", 180f, 0f);
            }

            rotateAnimator.setDuration(150);
            rotateAnimator.start();

            final int targetHeightPx;

            // Collapsing restores the grid and hides the panel; animateToGrid makes the panel
            // visible again just for its fade-out.
            if (this.expanded) {
                // 计算收缩后的高度
                // 收回
                targetHeightPx = calcPopupHeightPx(context, quickExprRows, true);

                gridView.setVisibility(View.VISIBLE);
                exprRecyclerView.setVisibility(View.GONE);
            } else {
                // 展开后表情面板的固定高度
                targetHeightPx = getFixedPopupHeightPx(context);

                gridView.setVisibility(View.GONE);

                exprRecyclerView.setVisibility(View.VISIBLE);
            }

            // Only the divider on the arrow's side is shown, separating the reaction row from the
            // grid or panel.
            divider1.setVisibility(downArrow ? View.VISIBLE : View.GONE);
            divider2.setVisibility(!downArrow ? View.VISIBLE : View.GONE);

            this.expanded = !this.expanded;

            boolean shouldModifyTransformY = false;
            int targetTranslationY = 0;
            int oldTransformY = 0;

            // An up-arrow menu is pinned at its bottom and grows upward, so its bottom margin may
            // need to move for the new height to stay below the status bar.
            if (!downArrow && touchPoint != null) {
                int realScreenHeight = getRealScreenHeight();
                targetTranslationY = realScreenHeight - touchPoint.y + gridPaddingPx;

                int chatStatusHeight;

                if (chatFragment != null) {
                    chatStatusHeight = chatFragment.getSystemWindowInsetTop();
                } else {
                    chatStatusHeight = ((ChatLongClickMenuHost) activity).getSystemWindowInsetTop();
                }

                // Clamp so the top stays below the inset. Example: screen 2400, touch 500, padding
                // 44 gives 1944; target 913 + 1944 + 80 exceeds 2400, so the margin becomes 2400 -
                // 913 - 80 = 1407.
                if (targetHeightPx + targetTranslationY + chatStatusHeight > realScreenHeight) {
                    targetTranslationY = (realScreenHeight - targetHeightPx - chatStatusHeight);
                }

                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // The current margin is the animation's start value; the margin is only animated
                // when it would change.
                oldTransformY = ((FrameLayout.LayoutParams) params).bottomMargin;

                if (targetTranslationY != oldTransformY) {
                    shouldModifyTransformY = true;
                }
            }

            // Any running height animation is cancelled first so two animators never write the
            // same layout params.
            if (expand) {
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                heightAnimator = animateToQuickRow(shouldModifyTransformY, oldTransformY, targetTranslationY);
            } else {

                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                heightAnimator = animateToGrid(shouldModifyTransformY, oldTransformY, targetTranslationY);
            }

        }
    }

    class ExprClickListener implements View.OnClickListener {
        /**
         * The code stored on the message: the name mapped through emojiReplaceMap when it has an
         * entry, otherwise the name itself.
         */
        String emojiCode;


        public ExprClickListener(String emojiName) {
            emojiCode = ExpressionUtilCore.emojiReplaceMap.containsKey(emojiName) ?
                    ExpressionUtilCore.emojiReplaceMap.get(emojiName) : emojiName;

        }

        private void trackSendEmoji(RecMessageItem rmi) {
            // Without a group or a message nothing is tracked, only logged.
            if (group == null) {
                YZJLog.infoWithTag("ExprClickListener", "sensorsTrack: mGroup == null");
                return;
            }

            if (rmi == null) {
                YZJLog.infoWithTag("ExprClickListener", "sensorsTrack: rmi == null");
                return;
            }

            //区分是在聊天页面的消息还是回复详情的消息
            if (ShareChatMsgUtil.isChatContext(activity)) {
                // Tracking differs by screen: chat screens log a message action, subject reply
                // screens log a board click, and other screens log nothing.
                SensorsManager.MessageRight.trackMessageRight(group.groupId, group.getGroupTypeZhValue(), activity.getString(R.string.sensors_chat_send_type_card_emoji), MessageConstant.getMsgSummaryText(rmi), "", "", "");
            } else if (ShareChatMsgUtil.isSubjectRepliesActivity(activity)) {
                SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "回复详情", "表情回复");
            }
        }

        private void trackEmojiClick(RecMessageItem rmi) {
            if (rmi == null) {
                YZJLog.infoWithTag("ExprClickListener", "sensorsTrack: rmi == null");
                return;
            }
            // Tracked only on chat screens, and only when a message is present.
            if (ShareChatMsgUtil.isChatContext(activity)) {
                SensorsManager.MessageClick.trackMessageClick(MessageConstant.getSendTypeText(rmi.msgType, rmi.ftype), "表情回复");
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles, so tapping a reaction already on the message removes it.
            MessageChangeDataHelper.toggleQuickExpr(messageItem, emojiCode);

            // 2 is MODE_ONLY_EXPR, which logs a reaction click; the other modes log an emoji send.
            if (mode == 2) {
                trackEmojiClick(messageItem);
            } else {
                trackSendEmoji(messageItem);
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Lists every configured emotion item in the expanded panel, using the same cell layout as the
     * reaction rows.
     */
    class RViewAdapter extends RecyclerView.Adapter<RViewAdapter.VH> {

        @Override
        public void onBindViewHolder(@NonNull RViewAdapter.VH holder, int position) {

            IEmotionDataItem emotionDataItem = EmotionConfigManager.emotionItems.get(position);

            // Only FileCharEmotionDataItem entries get an image and a click action.
            if (emotionDataItem instanceof FileCharEmotionDataItem) {

                FileCharEmotionDataItem dataItem = (FileCharEmotionDataItem) emotionDataItem;
                String emojiName = dataItem.getName();

                EmotionConfigManager.setEmotionImage(holder.imageView, emotionDataItem);
                holder.imageView.setOnClickListener(new ExprClickListener(emojiName));
            } else {
                // Recycled holders may still carry a previous image and listener, so other item
                // types get both cleared.
                holder.imageView.setImageDrawable(null);
                holder.imageView.setOnClickListener(null);
            }
        }

        @NonNull
        @Override
        public RViewAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.long_click_menu_quick_expr_item,
                    parent, false);

            return new VH(viewDataBinding.getRoot());
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared configuration list, so it must agree with what
            // onBindViewHolder indexes.
            return EmotionConfigManager.emotionItems.size();
        }

        class VH extends RecyclerView.ViewHolder {

            ImageView imageView;

            public VH(@NonNull View itemView) {
                super(itemView);

                this.imageView = itemView.findViewById(R.id.iv);
            }
        }
    }

}
