/*
 * Sets up a TwinklingRefreshLayout for pull-down refresh only, with a custom header and load-more
 * turned off, and passes each pull to the listener with the adapter's group id, title and folder
 * id. A shared AtomicBoolean marks a refresh in progress, so a second pull made before the timer
 * fires does not notify the listener again. A task posted on the shared handler then clears the
 * flag, finishes the layout's refresh and resets the header. The listener is read on every pull,
 * so setListener may be called after construction.
 */
package com.galvonex.chatfile.ui.adapter;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.view.GFPullRefreshHeader;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.business.IFileLoadMoreAndPullRefreshAssist;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实现默认的空页面的刷新动作的事件
 */
public class GFEmptyPullRefresh implements IFileLoadMoreAndPullRefreshAssist<ListFileResult, KdFileInfo> {

    private OnLoadMoreAndPullRefreshListener listener;
    private TwinklingRefreshLayout refreshLayout;
    private BaseGFTabAdapter<KdFileInfo, GFilePage, GFConfigModel<KdFileInfo>> adapter;
    /**
     * Set to true by every pull and cleared only by the delayed task, so the listener hears at
     * most one pull per refresh cycle.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private GFPullRefreshHeader header;

    public GFEmptyPullRefresh(TwinklingRefreshLayout layout, BaseGFTabAdapter<KdFileInfo, GFilePage, GFConfigModel<KdFileInfo>> adapter) {
        this.adapter = adapter;
        this.refreshLayout = layout;

        initRefreshLayout();
    }

    /**
     * The delayed task touches the layout only when the header exists, the layout is non-null and
     * DialogFactory does not report the layout's context as unavailable.
     */
    private boolean canRefresh(TwinklingRefreshLayout refreshLayout) {
        return header != null && refreshLayout != null && !DialogFactory.isContextUnavailable(refreshLayout.getContext());
    }

    private void initRefreshLayout() {
        // The header must exist before the first pull, because canRefresh and the delayed task
        // both use it.
        header = new GFPullRefreshHeader(refreshLayout.getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.setOverScrollTopShow(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setEnableKeepIView(true);
        refreshLayout.setOverScrollBottomShow(true);
        // With load-more and auto load-more both off, only a pull down starts an action, while
        // over-scroll is still drawn at both ends.
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A null listener is skipped, but the flag and the timer below still run, so the
                // spinner still ends.
                if (listener != null && !refreshing.get()) {
                    listener.onPullDownRefresh(adapter.getGroupId(), adapter.getTitle(), adapter.getFolderId());
                }
                refreshing.set(true);
                // 2 秒后自动结束刷新状态
                HandlerUtil.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is re-checked because every pull posts its own task; the first
                        // task to run clears the flag, and later ones do nothing.
                        if (canRefresh(refreshLayout) && refreshing.get()) {
                            refreshing.set(false);
                            refreshLayout.finishRefreshing();
                            header.reset();
                        }
                    }
                }, 2000);
            }
        });
    }

    public void setListener(OnLoadMoreAndPullRefreshListener listener) {
        this.listener = listener;
    }
}
