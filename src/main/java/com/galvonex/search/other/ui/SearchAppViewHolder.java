/*
 * Binds one app search result row in a RecyclerView. bind fills in the logo, the highlighted name,
 * up to three tags, the official badge and the profile text. It then either sets the add button's
 * click routing (recommended rows) or hides the action views. Last, it decides whether the section
 * head and the "more" footer show, by comparing this row's searchType with its neighbours. The
 * head's "more" link and the footer both post a SearchItemMoreClickEvent carrying the row's
 * searchType on the default EventBus. Child views are looked up once in the constructor and reused
 * on every bind.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.search.R;
import com.galvonex.search.base.ISearchModuleNeed;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;
import com.galvonex.search.router.SearchModuleRouter;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

/**
 * * Description : AppViewHolder
 */

public class SearchAppViewHolder extends RecyclerView.ViewHolder {
    private ImageView logoView;
    private TextView nameView;
    private TextView detailView;
    private LinearLayout labelLayout;
    private TextView addButton;
    private View headView;
    private View footerMoreView;
    private View officialView;
    private TextView freeView;
    private View dividerView;
    private ImageView rightIconView;

    public SearchAppViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.ViewIds.app_center_list_item_logo);
        nameView = itemView.findViewById(R.ViewIds.app_center_list_item_tv_name);
        detailView = itemView.findViewById(R.ViewIds.app_center_list_item_tv_detail);
        labelLayout = itemView.findViewById(R.ViewIds.app_center_list_item_label);
        addButton = itemView.findViewById(R.ViewIds.app_center_list_item_tv_add);
        headView = itemView.findViewById(R.ViewIds.ll_head);
        // view_divide is hidden only here and never touched again by any bind, so it stays gone
        // while the holder is recycled.
        itemView.findViewById(R.ViewIds.view_divide).setVisibility(View.GONE);
        footerMoreView = itemView.findViewById(R.ViewIds.ll_item_footer_more);
        officialView = itemView.findViewById(R.ViewIds.tv_official);
        freeView = itemView.findViewById(R.ViewIds.tv_free);
        dividerView = itemView.findViewById(R.ViewIds.diverLine);
        rightIconView = itemView.findViewById(R.ViewIds.app_center_list_item_right_icon);
    }

    /**
     * 绑定底部更多
     */
    private void bindFooter(SearchInfo info, boolean isNeed) {
        // The listener is replaced on every bind, so a recycled row posts the event for its
        // current info and not for a row it showed earlier.
        footerMoreView.setVisibility(isNeed ? View.VISIBLE : View.GONE);
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMoreClickEvent(info);
            }
        });
    }

    /**
     * 绑定头部
     */
    private void bindHead(boolean isNeed, int tip, boolean isAllTab, SearchInfo searchInfo) {
        headView.setVisibility(isNeed ? View.VISIBLE : View.GONE);
        TextView type = headView.findViewById(R.ViewIds.tv_type);
        type.setText(tip);
        View more = headView.findViewById(R.ViewIds.tv_more);
        // The "more" link appears only on the All tab and only when the info sets showMore. For
        // example, isAllTab true with showMore false leaves it hidden.
        boolean isHasMore = isAllTab && searchInfo.showMore;
        more.setVisibility(isHasMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMoreClickEvent(searchInfo);
            }
        });
    }

    private void bindContent(Activity activity, PortalModel portal, String word) {
        // fIsBout rows get a rounded logo (7 is passed as the radius argument) tagged with the
        // recommend string. Other rows get the default app icon. Both calls fall back to
        // app_img_app_normal.
        if (portal.fIsBout) {
            ImageLoaderUtils.loadRoundedTaggedImage(activity, 7, portal.getAppLogo(), logoView,
                    R.drawable.app_img_app_normal, AndroidUtils.getStringRes(R.string.m_search_recommend));
        } else {
            ImageLoaderUtils.loadDefaultAppIcon(activity, portal.getAppLogo(),
                    logoView, R.drawable.app_img_app_normal);
        }
        // The name text comes from VerifyTools.highlightText, given the search word and the skin's
        // green_common_2 color.
        nameView.setText(VerifyTools.highlightText(portal.getAppName(), word, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        bindTags(activity, portal.getTags());
        bindOfficialBadge(portal);
        // TextUtils.isEmpty treats null and "" alike, so a missing profile hides the detail line
        // instead of showing blank text.
        if (TextUtils.isEmpty(portal.FProfile)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(portal.FProfile);
        }
    }

    private void bindOfficialBadge(PortalModel model) {
        // A null model returns early and leaves officialView exactly as the previous bind set it.
        if (model == null) {
            return;
        }
        // The badge is reset to GONE first so a recycled row does not keep an earlier one. Only
        // authType 1 shows it.
        officialView.setVisibility(View.GONE);
        if (model.authType == 1) {
            officialView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置免费标签和右侧icon的显示状态
     */
    private void bindFreeBadge(Activity activity, PortalModel model, boolean isGray) {
        // The add button and right icon are always hidden here. The free badge shows only when
        // FIsFree is exactly 1.
        addButton.setVisibility(View.GONE);
        rightIconView.setVisibility(View.GONE);
        if (model.FIsFree == 1) {
            freeView.setVisibility(View.VISIBLE);
        } else {
            freeView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for non-recommended rows: all three action views are hidden, including the free badge.
     */
    private void hideActions(Activity activity, boolean isGray) {
        addButton.setVisibility(View.GONE);
        rightIconView.setVisibility(View.GONE);
        freeView.setVisibility(View.GONE);
    }

    /**
     * 分割线是否显示
     *
     * @param isShow
     */
    private void setDividerVisible(boolean isShow) {
        // findViewById returns null when the layout has no diverLine, and this check keeps that
        // case from throwing.
        if (null == dividerView) {
            return;
        }
        if (isShow) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

    }

    private void bindTags(Context context, String[] tags) {
        if (tags != null && tags.length > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            // Existing children of labelLayout are reused, and a new tag view is inflated only
            // when the index has no child yet. At most the first three tags are shown.
            for (int index = 0; index < tags.length && index < 3; index++) {
                TextView tagView = (TextView) labelLayout.getChildAt(index);
                if (tagView == null) {
                    // The view is inflated with no parent, then added with explicit WRAP_CONTENT
                    // params and an 8dp right margin.
                    tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.m_search_app_center_common_tag, null);
                    tagView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.m_search_bg_app_center_tag_normal));
                    tagView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = dp2px(context, 8.0F);
                    labelLayout.addView(tagView, params);
                }
                tagView.setText(tags[index]);
            }
            int childCount = labelLayout.getChildCount();
            // Extra children from an earlier bind are trimmed. For example, 3 old children and 1
            // tag: child 0 is reused, then 2 views are removed from index 1. With 5 tags, 3
            // children are filled, 3 is not greater than 5, and nothing is removed.
            if (childCount > tags.length) {
                labelLayout.removeViews(tags.length, childCount - tags.length);
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the neighbouring rows (prev, next) and the position so it can decide head and footer
     * visibility. isRecommend selects the action routing, and tipId is the head title resource.
     */
    public void bind(final Activity activity, final PortalModel portal, int position, boolean isPortalTab, String word, final SearchInfo info,
                     SearchInfo prev, SearchInfo next, boolean isNextTop, boolean isRecommend, boolean isAllTab, int tipId) {
        // 展示基本内容
        bindContent(activity, portal, word);

        //判断是否需要展示底部抱歉
        boolean isNeedBuju = isNextTop;
        // isNeedBuju ends up false only when isNextTop is false and info.ifNextUpToLimit is true.
        // Only then can the footer show.
        if (!isNeedBuju) {
            isNeedBuju = !info.ifNextUpToLimit ? true : false;
        }

        if (isRecommend) {
            bindFreeBadge(activity, portal, isPortalTab);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A free app with an order URL and orderState 1, 3, 4 or 5 opens the order
                    // page before openStatus is looked at.
                    if (portal.FIsFree == 1 && !TextUtils.isEmpty(portal.orderUrl) &&
                            (portal.orderState == 1 || portal.orderState == 3
                                    || portal.orderState == 4 || portal.orderState == 5)) {
                        SearchModuleRouter.openWebPageWithMenu(activity, buildOrderUrl(portal), FlutterMultiLangModel.getFormattedText("m_search_buy_app", null), true, true);
                        return;
                    }
                    // openStatus 0 or 2 opens the app on the portal tab and adds it elsewhere. 1
                    // goes through order, light-app or activity routing. 3 opens the app. Any
                    // other value does nothing.
                    switch (portal.openStatus) {
                        case 0:
                        case 2:
                            if (isPortalTab) {
                                SearchModuleDelegate.getInstance().openApp(activity, portal);
                            } else {
                                SearchModuleDelegate.getInstance().addApp(activity, portal, new ISearchModuleNeed.AddAppCallBack() {
                                });
                            }
                            break;
                        case 1:
                            // A blank app id makes the click do nothing in the openStatus 1 case.
                            if (StringUtils.isBlank(portal.getAppId())) {
                                return;
                            }
                            if (portal.FIsFree == 1 && !TextUtils.isEmpty(portal.orderUrl) &&
                                    (portal.orderState == 1 || portal.orderState == 3
                                            || portal.orderState == 4 || portal.orderState == 5)) {
                                SearchModuleRouter.openWebPageWithMenu(activity, buildOrderUrl(portal), FlutterMultiLangModel.getFormattedText("m_search_buy_app", null), true, true);
                            } else if (portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                                SearchModuleDelegate.getInstance().openLightApp(activity, portal);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", portal);
                                intent.putExtra("extra_app_category", "app_recommend");
                                // The target activity is named by a string, so this module needs
                                // no compile-time reference to that class.
                                intent.setClassName(activity, "com.melvenix.android.ui.activity.DredgeAppActivity");
                                activity.startActivity(intent);
                            }
                            break;
                        case 3:
                            SearchModuleDelegate.getInstance().openApp(activity, portal);
                            break;
                    }
                }
            });
        } else {
            hideActions(activity, isPortalTab);
        }

        // The head is made visible first, then bindHead sets its final visibility.
        headView.setVisibility(View.VISIBLE);
        // 展示头部
        if (position == 0) {
            bindHead(true, tipId, isAllTab, info);
        } else {
            if (prev == null) {
                bindHead(true, tipId, isAllTab, info);
            } else {
                if (prev.searchType != info.searchType) {
                    bindHead(true, tipId, isAllTab, info);
                } else {
                    bindHead(false, tipId, isAllTab, info);
                }
            }
        }
        // With isNeedBuju or the All tab, the footer is hidden and the divider shown. Otherwise
        // the footer shows (and the divider is hidden) only on a section's last row, meaning next
        // is null or has a different searchType.
        if (isNeedBuju || isAllTab) {
            bindFooter(info, false);
            setDividerVisible(true);
        } else {
            if (next == null) {
                bindFooter(info, true);
                setDividerVisible(false);
            } else {
                if (next.searchType != info.searchType) {
                    bindFooter(info, true);
                    setDividerVisible(false);
                } else {
                    bindFooter(info, false);
                    setDividerVisible(true);
                }
            }
        }
    }

    /**
     * 构造订单详情页面地址
     */
    private String buildOrderUrl(PortalModel portal) {
        // The resolved order URL must parse as an http or https URL, because HttpUrl.parse returns
        // null otherwise. Query values are percent-encoded by the builder.
        HttpUrl.Builder builder = HttpUrl.parse(UrlUtils.getDefaultServerUrl(portal.orderUrl)).newBuilder();
        builder.addQueryParameter("domainName", portal.domainName);
        builder.addQueryParameter("appId", portal.getAppId());
        builder.addQueryParameter("appName", portal.getAppName());
        builder.addQueryParameter("appLogo", portal.getAppLogo());
        // isTrial is "true" for orderState 3 or 5 and "false" for any other state, such as 1 or 4.
        builder.addQueryParameter("isTrial", (portal.orderState == 3 || portal.orderState == 5) + "");
        builder.addQueryParameter("appType", portal.getAppType() + "");
        return builder.build().toString();
    }

    private void postMoreClickEvent(SearchInfo info) {
        // A null info posts nothing, so a click then has no effect.
        if (info == null) {
            return;
        }
        SearchItemMoreClickEvent event = new SearchItemMoreClickEvent(info.searchType);
        EventBus.getDefault().post(event);
    }

    /**
     * Rounds to the nearest pixel for positive values. For example, 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5.0, which is 5px.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
