/*
 * Binds one knowledge-document search result row. It sets the title, a content line chosen by
 * document type, the update date and the creator. It then decides the section head and "more"
 * footer from the searchType of the neighbouring rows, and both post a SearchItemMoreClickEvent on
 * the default EventBus. Unlike the app row, the head is hidden at position 0 and the All tab does
 * not suppress the footer. Child views are looked up once in the constructor.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;

import org.greenrobot.eventbus.EventBus;

public class SearchKnowledgeDocViewHolder extends RecyclerView.ViewHolder {
    private ImageView logoView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private TextView creatorView;
    private View headView;
    private View footerMoreView;
    private View dividerView;

    public SearchKnowledgeDocViewHolder(View view) {
        super(view);
        logoView = view.findViewById(R.ViewIds.know_center_list_item_logo);
        titleView = view.findViewById(R.ViewIds.know_center_list_item_tv_name);
        contentView = view.findViewById(R.ViewIds.know_center_list_item_tv_content);
        timeView = view.findViewById(R.ViewIds.know_center_list_item_tv_time);
        creatorView = view.findViewById(R.ViewIds.know_center_list_item_tv_creator);
        headView = view.findViewById(R.ViewIds.ll_head);
        footerMoreView = view.findViewById(R.ViewIds.ll_item_footer_more);
        dividerView = view.findViewById(R.ViewIds.diverLine);
    }

    /**
     * 绑定底部更多
     */
    private void bindFooter(SearchInfo info, boolean isNeed) {
        footerMoreView.setVisibility(isNeed ? View.VISIBLE : View.GONE);
        // Rebinding replaces the listener, so the posted event always carries the info of the row
        // being shown.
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
        // The "more" link shows only when isAllTab is true and the info's showMore is set.
        boolean isHasMore = isAllTab && searchInfo.showMore;
        more.setVisibility(isHasMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMoreClickEvent(searchInfo);
            }
        });
    }

    private void bindContent(Activity activity, KnowledgeDocBean knowledgeDocBean) {
        titleView.setText(knowledgeDocBean.title);
        // Type 0 shows the summary only when it is non-empty. Types 1, 2 and 3 show a fixed label.
        // Any other type hides the content view.
        if (knowledgeDocBean.type == 0) {
            if (!TextUtils.isEmpty(knowledgeDocBean.summary)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(knowledgeDocBean.summary);
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else if (knowledgeDocBean.type == 1) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.search_doc_pdf);
        } else if (knowledgeDocBean.type == 2) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.search_doc_video);
        } else if (knowledgeDocBean.type == 3) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.search_doc_links);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // The update date and creator name are shown as given, with no formatting or null handling
        // here.
        timeView.setText(knowledgeDocBean.updateDate);
        creatorView.setText(knowledgeDocBean.creatorName);
    }

    private void postMoreClickEvent(SearchInfo info) {
        // A null info leaves the click without effect.
        if (info == null) {
            return;
        }
        SearchItemMoreClickEvent event = new SearchItemMoreClickEvent(info.searchType);
        EventBus.getDefault().post(event);
    }

    /**
     * 分割线是否显示
     *
     * @param isShow
     */
    private void setDividerVisible(boolean isShow) {
        // The divider is optional in the layout; findViewById gives null when it is absent.
        if (null == dividerView) {
            return;
        }
        if (isShow) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

    }

    public void bind(final Activity activity, final KnowledgeDocBean knowledgeDocBean, int position, final SearchInfo info,
                     SearchInfo prev, SearchInfo next, boolean isNextTop, boolean isAllTab) {
        bindContent(activity, knowledgeDocBean);
        //判断是否需要展示底部抱歉
        boolean isNeedBuju = isNextTop;
        // isNeedBuju is false only when isNextTop is false and info.ifNextUpToLimit is true, and
        // only then can the footer appear.
        if (!isNeedBuju) {
            isNeedBuju = !info.ifNextUpToLimit ? true : false;
        }

        headView.setVisibility(View.VISIBLE);
        // 展示头部
        if (position == 0) {
            bindHead(false, R.string.search_common_tips_knowledge_center_doc, isAllTab, info);
        } else {
            if (prev == null) {
                bindHead(true, R.string.search_common_tips_knowledge_center_doc, isAllTab, info);
            } else {
                if (prev.searchType != info.searchType) {
                    bindHead(true, R.string.search_common_tips_knowledge_center_doc, isAllTab, info);
                } else {
                    bindHead(false, R.string.search_common_tips_knowledge_center_doc, isAllTab, info);
                }
            }
        }
        // The footer shows with no divider on the last row of a section: next is null or next's
        // searchType differs. Otherwise the footer is hidden and the divider shown.
        if (isNeedBuju) {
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

}
