/*
 * Builds the quick-reaction views shown under chat messages and the bottom dialog that lists who
 * reacted. groupQuickExprsWithCallback turns raw MsgQuickExpr records into ordered (expression,
 * people) pairs. createQuickExprView renders one pair as a chip holding the expression, the
 * comma-separated names and a count tail; tapping the tail opens buildDetailsDialog with all
 * pairs. The dialog joins a ViewPager, whose pages come from ExprReplyPagerAdapter, to a row of
 * tag views inside a horizontal scroll view. When the page changes, the matching tag is marked
 * selected and scrolled to the centre. The dialog's tags and its adapter both leave out the last
 * pair of the list they receive.
 */
package com.galvonex.im;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.datamanager.EmotionConfigManager;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.view.BottomPopupDialog;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.ui.view.TrimmedTextView;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷发言 ui相关
 */
public class QuickExprUIHelper {
    /**
     * 将可水平滑动的视图滚动到目标子视图居中的位置
     *
     * @param scrollView      可水平滑动的父视图
     * @param childInScroll   目标子视图
     * @param smooth          是否有滑动动画
     */
    static void centerChildInScroll(HorizontalScrollView scrollView, View childInScroll, boolean smooth) {
        // Thin package-level entry point, so callers in the package do not reach the private
        // implementation directly.
        scrollViewToCenterChild(scrollView, childInScroll, smooth);
    }

    /**
     * 显示已选表情的回复列表
     *
     * @param context      弹出 dialog 依赖的 Activity Context
     * @param initialPage  初始显示的回复页索引
     * @param groups       以表情符字符串分组的回复列表
     * @param supportDrain 为 true 时详情页以文字列出用户名
     */
    static void showQuickExprDetails(Activity context, int initialPage, List<Pair<String, List<PersonDetail>>> groups, boolean supportDrain) {
        // The supportDrain flag is passed through unchanged and ends up in ExprReplyPagerAdapter,
        // where it chooses between a plain text list of names and an avatar grid.
        buildDetailsDialog(context, initialPage, groups, supportDrain);
    }

    /**
     * Measures the scroll offset from the child's own position, so the child must already be laid
     * out. If it is not, getLeft and getWidth read 0 and the scroll lands in the wrong place.
     */
    private static void scrollViewToCenterChild(HorizontalScrollView scrollView, View childInScroll, boolean smooth) {
        int scrollX = scrollView.getScrollX();
        int w = scrollView.getWidth();
        int deltaX;

        int childCenterX = (int) (childInScroll.getLeft() + childInScroll.getWidth() / 2f);
        // Distance from the viewport centre to the child centre. Example: child left 300 and width
        // 100 gives a centre of 350; with scrollX 50 and viewport width 400, deltaX = 350 - 50 -
        // 200 = 100, so the view scrolls 100 px right. A negative delta scrolls left, and
        // HorizontalScrollView clamps the result at both ends.
        deltaX = (int) (childCenterX - scrollX - (w / 2f));
        if (smooth) {
            scrollView.smoothScrollBy(deltaX, 0);
        } else {
            scrollView.scrollBy(deltaX, 0);
        }
    }

    /**
     * 将表情回复按表情符字符串分组，并为每组添加上回复消息的用户列表
     * @param quickExprs  快捷表情回复的集合
     * @param personMap   表情回复消息发送者用户id和用户详情的映射表
     * @return  以表情分组的列表，每个 Pair 中的 first 为表情字符串；每个 Pair 中的 second 为回复消息的发送者列表。如果传入的表情回复集合为空，返回 null
     */
    public static List<Pair<String, List<PersonDetail>>> groupQuickExprs(List<MsgQuickExpr> quickExprs, Map<String, PersonDetail> personMap) {
        // With no callback, any person missing from personMap is dropped from the result instead
        // of being looked up.
        return groupQuickExprsWithCallback(quickExprs, personMap, null);
    }

    /**
     * 将表情回复按表情符字符串分组，并为每组添加上回复消息的用户列表
     * @param quickExprs  快捷表情回复的集合
     * @param personMap   表情回复消息发送者用户id和用户详情的映射表
     * @param callback    当  personMap 中找不到对应用户详情时，尝试通过回调去获取用户详情
     * @return  以表情分组的列表，每个 Pair 中的 first 为表情字符串；每个 Pair 中的 second 为回复消息的发送者列表。如果传入的表情回复集合为空，返回 null
     */
    public static List<Pair<String,List<PersonDetail>>> groupQuickExprsWithCallback(List<MsgQuickExpr> quickExprs, Map<String,PersonDetail> personMap, XTPersonDataHelper.IPersonCallback callback) {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        if (quickExprs == null || quickExprs.size() == 0) {
            return null;
        }

        // exprList keeps the expressions in order of first appearance, because a HashMap alone
        // would lose that order. replyMap collects the people for each expression.
        List<String> exprList = new ArrayList<>();
        Map<String, List<PersonDetail>> replyMap = new HashMap<>();
        for (int i = 0; i < quickExprs.size(); i++) {
            MsgQuickExpr msgQuickExpr = quickExprs.get(i);
            if (msgQuickExpr == null || msgQuickExpr.expr == null) {
                continue;
            }

            // personMap is dereferenced for every record that has an expression, so it must be
            // non-null in that case.
            PersonDetail person = personMap.get(msgQuickExpr.personId);
            if (person == null && callback != null) {
                person = callback.getPerson(new ComUserIds(msgQuickExpr.personId));
            }
            // Records whose sender cannot be resolved, or has an empty name, are skipped entirely.
            // Such a reaction is not counted in any group.
            if (person == null || TextUtils.isEmpty(person.name)) {
                continue;
            }

            String expr = msgQuickExpr.expr;
            // Aliased expressions are replaced by their mapped form before grouping. An alias and
            // its target therefore merge into one group instead of producing two chips.
            if (ExpressionUtilCore.emojiAliasMap.containsKey(msgQuickExpr.expr)) {
                expr = ExpressionUtilCore.emojiAliasMap.get(msgQuickExpr.expr);
            }

            // Also rejects the literal text "null", which can reach this point as a stored
            // expression string.
            if (TextUtils.isEmpty(expr) || "null".equals(expr)) {
                continue;
            }

            List<PersonDetail> persons = replyMap.get(expr);
            if (persons == null) {
                exprList.add(expr);
                persons = new ArrayList<>();
                replyMap.put(expr, persons);
            }
            // Inserting at index 0 reverses the arrival order within a group. Example: records [A
            // by p1, B by p2, A by p3] give groups [(A, [p3, p1]), (B, [p2])]. Groups follow first
            // appearance; people inside a group are newest first. The same person can appear twice
            // if two records name them.
            persons.add(0, person);
        }

        // Each pair holds the same list object stored in replyMap, so later changes to a pair's
        // list would show in the other.
        List<Pair<String, List<PersonDetail>>> grouped = new ArrayList<>();
        for (int i = 0; i < exprList.size(); i++) {
            String expr = exprList.get(i);
            grouped.add(new Pair<>(expr, replyMap.get(expr)));
        }
        return grouped;
    }

    /**
     * 依据指定的表情回复数据构建一个用来表示回复的视图
     *
     * @param context         上下文
     * @param parent          回复视图添加到的父视图
     * @param selectedIndex   所代表的表情回复在集合中的索引
     * @param replyGroup      表情回复相关数据
     * @param supportLinkText 点击回复中的用户名进入用户详情页
     * @return  表示回复的视图
     */
    public static View createQuickExprView(Activity context, ChatFragment fragment, FlowLayout1 parent,
                                     int currentIndex, int selectedIndex, Pair<String, List<PersonDetail>> replyGroup,
                                           RecMessageItem recMessageItem, List<Pair<String, List<PersonDetail>>> replyGroups,
                                           View.OnLongClickListener onLongClickListener, boolean supportLinkText,
                                           boolean supportDrain) {
        // The pair's list is used unguarded by the name loop below, so a null second would fail
        // there.
        final String expr = replyGroup.first;
        final List<PersonDetail> msgQuickExprList = replyGroup.second;
        // 为用户列表添加加号表示新的回复
        if ("_add_".equals(expr)) {
            // The special "_add_" entry gets its own layout: just a plus icon and no names.
            // Tapping it opens the reaction picker popup anchored to this view.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_expr_flow_item_2, parent, false);
            View exprView = binding.getRoot();
            ImageView imageView = exprView.findViewById(R.id.iv_add);
            // currentIndex only selects styling here. Values 1, -1 and 3 pick a background and
            // icon; any other value keeps the layout's defaults.
            if (currentIndex == 1) {
                exprView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.roundrect_solid_item_right));
                imageView.setImageResource(R.drawable.message_quickemoji_add_normal);
            } else if (currentIndex == -1) {
                exprView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.roundrect_solid_fc20));
                imageView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.black_message_quickemoji_add_normal));
            } else if (currentIndex == 3) {
                exprView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.roundrect_solid_bg1_corner_20));
                imageView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.message_quickemoji_add_normal));
            }
            // With no message item the add button has no click action, but it still gets the
            // long-press listener below.
            if (recMessageItem != null) {
                exprView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击加号，弹出添加回复小浮窗
                        new PopupWindowGrid(context, fragment, 2, v, recMessageItem, null, null, null).showWithOffset();
                    }
                });
            }
            // Sharing the caller's long-press listener keeps a long press on the chip behaving
            // like one on the message itself.
            exprView.setOnLongClickListener(onLongClickListener);
            return exprView;
        }

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_expr_flow_item, parent, false);
        View exprView = binding.getRoot();
        ImageView imageView = exprView.findViewById(R.id.iv_expr);
        TextView txtExpr = exprView.findViewById(R.id.tv_unknown_expr);
        TrimmedTextView txtNames = exprView.findViewById(R.id.tv_names);
        View clickView = imageView;
        // LinkMovementMethod is required for the ClickableSpan name links to receive taps. The
        // transparent highlight stops the tapped span from being painted while pressed.
        txtNames.setMovementMethod(LinkMovementMethod.getInstance());
        txtNames.setHighlightColor(Color.TRANSPARENT);
        txtNames.setOnLongClickListener(onLongClickListener);
        if (currentIndex == 1) {
            exprView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.roundrect_solid_item_right));
        } else if (currentIndex == -1) {
            exprView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.roundrect_solid_fc20));
        } else if (currentIndex == 3) {
            exprView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.roundrect_solid_bg1_corner_20));
        }
        int textColor;
        // Style 1 reads the colour straight from resources, skipping the skin lookup that the
        // other styles go through.
        if (currentIndex == 1) {
            textColor = txtNames.getResources().getColor(R.color.text_common_base_2);
        } else {
            textColor = SkinManager.INSTANCE.getColor(R.color.text_common_base_2);
        }
        txtNames.setTextColor(textColor);
        // When no drawable is registered for the expression, the raw expression text is shown
        // instead, and clickView is switched to that text view. The tap and long-press targets
        // therefore always follow whichever view is visible.
        Drawable expr2Drawable = EmotionConfigManager.getDrawable(expr);
        if (expr2Drawable == null) {
            // 没有对应的表情图案资源，显示表情文字
            imageView.setVisibility(View.GONE);
            // Clearing the unused view's content matters when the layout is reused. Without it, a
            // stale image or text could reappear if its visibility changed elsewhere.
            imageView.setImageResource(0);
            txtExpr.setVisibility(View.VISIBLE);
            txtExpr.setText(expr);
            clickView = txtExpr;
        } else {
            // 显示表情图案
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(expr2Drawable);
            txtExpr.setVisibility(View.GONE);
            txtExpr.setText(null);
        }
        clickView.setOnLongClickListener(onLongClickListener);

        if (recMessageItem != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts at 80 % scale and animates back to full size over 200 ms as tap
                    // feedback. The reaction is then toggled for this message and expression; the
                    // list is not updated here.
                    v.setScaleX(0.8f);
                    v.setScaleY(0.8f);
                    v.animate().scaleX(1)
                            .scaleY(1)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(200)
                            .start();
                    MessageChangeDataHelper.toggleQuickExpr(recMessageItem, expr);
                }
            });
        }

        // 添加回复用户的名字列表
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (final PersonDetail personDetail : msgQuickExprList) {
            if (supportLinkText) {
                // Each name becomes a ClickableSpan. In a SubjectRepliesActivity it opens that
                // activity's person page. In a chat context it goes through the fragment, unless
                // the fragment is null or its popup is showing. In any other context the tap does
                // nothing.
                ssb.append(personDetail.getDisplayName(), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (context instanceof SubjectRepliesActivity) {
                            ((SubjectRepliesActivity)context).gotoPersonInfoActivity(personDetail.id, personDetail);
                        } else if (FoldUtils.isChatContext(context)) {
                            if (fragment == null){
                                return;
                            }
                            if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
                                // 弹窗展示时不跳转
                                return;
                            }
                            fragment.gotoPersonInfo(personDetail.id, personDetail);
                        }
                    }

                    // An empty updateDrawState keeps the linked names in the plain text colour,
                    // without the default link colour or underline.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {}
                }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The non-link branch appends the same name with no span, so the text looks
                // identical either way.
                ssb.append(personDetail.getDisplayName(), null, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(", ");
        }
        // 把最后一个多余的‘, ’去掉
        ssb.delete(ssb.length() - 2, ssb.length());

        // 添加共多少人回复的统计文案
        String tail = context.getString(R.string.total_x_persons, msgQuickExprList.size());
        final SpannableString finalTail = new SpannableString(tail);
        if (supportLinkText) {
            // A tap on the count tail opens the details dialog at selectedIndex over all groups.
            // In ChatActivity or FoldHomeMainActivity the tap is ignored while the fragment's
            // popup is showing.
            finalTail.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (context instanceof ChatActivity || context instanceof FoldHomeMainActivity) {
                        if (fragment != null && fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
                            // 弹窗展示时不跳转
                            return;
                        }
                        showQuickExprDetails(context, selectedIndex, replyGroups, supportDrain);
                    } else {
                        showQuickExprDetails(context, selectedIndex, replyGroups, supportDrain);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {}
            }, 0, finalTail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The tail is set before the text, and supportDrain is passed along with it to
        // TrimmedTextView.
        txtNames.setTail(finalTail, supportDrain);

        txtNames.setText(ssb);
        return exprView;
    }

    //在回复详情窗口中，创建底部的表情类型选择，点击可以切换到对应的表情回复
    private static View createReplyTagView(Activity context, ViewGroup parent, ViewPager pager, int tagIndex, boolean isTagFirst, boolean isTagLast, Pair<String, List<PersonDetail>> reply) {
        // Inflated against the container but not attached; the caller adds the returned view.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_expr_reply_tag_item, parent, false);
        View result = binding.getRoot();
        // Extra 8 dp of outer padding is added on the first tag's left or the last tag's right.
        // Because of the else-if, a lone tag that is both first and last only gets the left
        // padding.
        if (isTagFirst) {
            result.setPadding(result.getPaddingLeft() + DensityUtil.dip2px(context, 8),
                    result.getPaddingTop(), result.getPaddingRight(), result.getPaddingBottom());
        } else if (isTagLast) {
            result.setPadding(result.getPaddingLeft(), result.getPaddingTop(),
                    result.getPaddingRight() + DensityUtil.dip2px(context, 8), result.getPaddingBottom());
        }
        ImageView imgExpr = result.findViewById(R.id.iv_expr);
        TextView txtCount = result.findViewById(R.id.tv_count);
        Drawable expr2Drawable = null;
        int replyCount = 0;
        // A null pair, empty expression or null list leaves no image and a count of "0" instead of
        // failing.
        if (reply != null) {
            String expr = reply.first;
            if (!TextUtils.isEmpty(expr)) {
                expr2Drawable = EmotionConfigManager.getDrawable(expr);
            }
            if (reply.second != null) {
                replyCount = reply.second.size();
            }
        }
        imgExpr.setImageDrawable(expr2Drawable);
        txtCount.setText(String.valueOf(replyCount));
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation, so the pager's listener receives onPageSelected only
                // for the target page and not for every page in between.
                pager.setCurrentItem(tagIndex, false);
            }
        });

        return result;
    }

    private static void buildDetailsDialog(Activity context, int initialPage, List<Pair<String, List<PersonDetail>>> replyGroups, boolean isChat) {
        BottomPopupDialog dialog2 = new BottomPopupDialog(context);
        // Inflated with a null parent because the view's only home is the dialog's content set
        // below.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_expr_reply_details, null, false);
        View root = binding.getRoot();
        ViewPager viewPager = root.findViewById(R.id.view_pager);
        LinearLayout tagViewContainer = root.findViewById(R.id.ll_tag_view_container);
        View close = root.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        PagerAdapter pagerAdapter = new ExprReplyPagerAdapter(replyGroups, isChat);
        //添加底部的表情类型选择
        for (int i = 0; i < replyGroups.size() - 1; i++) {
            View tag = createReplyTagView(context, tagViewContainer, viewPager, i, i == 0, i == (replyGroups.size() - 1 - 1), replyGroups.get(i));
            tagViewContainer.addView(tag);
        }

        // The initial page is set before any listener is attached, so onPageSelected does not fire
        // for it. The matching tag is therefore marked selected by hand just below.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPage);
        if (tagViewContainer.getChildAt(initialPage) != null) {
            tagViewContainer.getChildAt(initialPage).setSelected(true);
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one tag selected, the one at the pager's position.
                for (int i = 0; i < tagViewContainer.getChildCount(); i++) {
                    tagViewContainer.getChildAt(i).setSelected(i == position);
                }
                // Centring is posted so it runs after the selection change has been laid out. The
                // cast needs the tag container's parent in the layout to be a
                // HorizontalScrollView.
                tagViewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        centerChildInScroll((HorizontalScrollView) tagViewContainer.getParent(), tagViewContainer.getChildAt(position), true);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        // On page 0 the tags already start at the left edge, so the listener is attached
        // immediately.
        if (initialPage == 0) {
            viewPager.addOnPageChangeListener(listener);
        } else {
            // For other pages, centring is posted so it runs after this method returns and the
            // dialog has been shown, giving the tags a chance to get their positions. It centres
            // without animation, and only then attaches the listener.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (tagViewContainer.getChildAt(initialPage) != null) {
                        centerChildInScroll((HorizontalScrollView) tagViewContainer.getParent(), tagViewContainer.getChildAt(initialPage), false);
                    }
                    // 居中后再添加页面监听器
                    ((HorizontalScrollView) tagViewContainer.getParent()).post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.addOnPageChangeListener(listener);
                        }
                    });
                }
            });
        }

        // The content view is set before show(), so the dialog opens with the pager and tags in
        // place.
        dialog2.setContentView(root);
        dialog2.show();
    }

    static class ExprReplyPagerAdapter extends PagerAdapter {
        /**
         * Held by reference and read on every page creation, so the list must not change while the
         * dialog is open.
         */
        private final List<Pair<String,List<PersonDetail>>> replyGroups;
        private boolean supportDrain;

        public ExprReplyPagerAdapter(List<Pair<String,List<PersonDetail>>> replyGroups, boolean supportDrain) {
            this.replyGroups = replyGroups;
            this.supportDrain = supportDrain;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
            // Pages are not cached: a page moved out of the pager's offscreen range is removed,
            // and a new one is built when it returns.
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            if (replyGroups == null || replyGroups.size() == 0) {
                return 0;
            }
            // 不计最后一项
            return replyGroups.size() - 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Pair<String,List<PersonDetail>> replyGroup = replyGroups.get(position);
            final List<PersonDetail> persons = replyGroup != null ? replyGroup.second : null;
            // In this mode the page is a padded TextView of names joined by ", ", trimmed the same
            // way as on the chip, with no links. It relies on the group having a non-null,
            // non-empty list.
            if (supportDrain) {
                TextView textView = new TextView(container.getContext());
                int padding = DensityUtil.dip2px(container.getContext(), 12);
                textView.setPadding(padding, padding, padding, padding);
                container.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                for (final PersonDetail personDetail : persons) {
                    ssb.append(personDetail.getDisplayName(), null, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(", ");
                }
                // 把最后一个多余的‘, ’去掉
                ssb.delete(ssb.length() - 2, ssb.length());
                textView.setText(ssb);
                return textView;
            }

            // Otherwise the page is a five-column grid of avatars and names. clipToPadding false
            // lets rows scroll through the 12 dp top and bottom padding instead of being cut off
            // at it.
            RecyclerView recyclerView = new RecyclerView(container.getContext());
            int padding = DensityUtil.dip2px(container.getContext(), 12);
            recyclerView.setPadding(0, padding, 0, padding);
            recyclerView.setClipToPadding(false);
            container.addView(recyclerView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 5));
            // A new adapter is created for each page instance, reading the group's list directly.
            recyclerView.setAdapter(new PersonGridRViewAdapter(persons));
            return recyclerView;
        }
    }

    static class PersonGridRViewAdapter extends RecyclerView.Adapter<PersonGridRViewAdapter.VH> {
        private final List<PersonDetail> persons;

        public PersonGridRViewAdapter(List<PersonDetail> persons) {
            this.persons = persons;
        }

        @Override
        public void onBindViewHolder(@NonNull PersonGridRViewAdapter.VH holder, int position) {
            // Null entries in the list are tolerated by showing an empty cell.
            final PersonDetail person = persons.get(position);
            if (person == null) {
                holder.nameView.setText(null);
                // Clearing Glide's request on a recycled holder cancels any pending load, so an
                // avatar from an earlier binding cannot arrive into this cell.
                Glide.with(holder.avatarView).clear(holder.avatarView);
                holder.avatarView.setImageResource(0);
            } else {
                holder.nameView.setText(person.name);
                // The avatar URL is passed through ImageLoaderUtils with 180 before loading.
                String photoUrl = ImageLoaderUtils.addSpecToUrl(person.photoUrl, 180);
                ImageLoaderUtils.loadPeopleAvatar(holder.avatarView.getContext(), photoUrl, holder.avatarView);
            }
            // Taps open the person page only for a non-null person with an id. In a
            // SubjectRepliesActivity it uses that activity; in a chat context it uses the chat
            // fragment found for that context. Any other context ignores the tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (person != null && !TextUtils.isEmpty(person.id)) {
                        if (v.getContext() instanceof SubjectRepliesActivity) {
                            ((SubjectRepliesActivity)v.getContext()).gotoPersonInfoActivity(person.id, person);
                        } else if (FoldUtils.isChatContext(v.getContext())) {
                            ChatFragment fragment = FoldJumpUtils.getChatFragment(v.getContext());
                            if (fragment != null) {
                                fragment.gotoPersonInfo(person.id, person);
                            }
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public PersonGridRViewAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the RecyclerView without attaching, as RecyclerView requires.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.quick_expr_reply_person_item, parent, false);
            return new VH(binding.getRoot());
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of failing.
            return persons == null ? 0 : persons.size();
        }

        /**
         * Looks up the avatar and name views once per holder, so binding does not search the view
         * tree again.
         */
        class VH extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;

            public VH(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_head);
                nameView = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
