/*
 * Connects a TwinklingRefreshLayout to a group-file tab adapter for pull-to-refresh and automatic
 * load-more. Both gestures call the listener with the adapter's group ID, title and folder ID. The
 * caller feeds the server result back through onFileListLoaded, which replaces or appends rows and
 * decides whether load-more stays on, then ends the gesture with finishRefresh or finishLoadMore.
 * The refreshing flag and the layout's tag hold the state that keeps a request from being sent
 * twice.
 */
package com.galvonex.chatfile.ui.adapter;

import com.melvenix.android.domain.IKdFileInfo;
import com.melvenix.android.ui.view.GFPullRefreshHeader;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.business.IFileLoadMoreAndPullRefreshAssist;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GFCommPullRefreshLoadMore<T extends IKdFileInfo> implements IFileLoadMoreAndPullRefreshAssist<ListFileResult<T>, T> {
    private final TwinklingRefreshLayout refreshLayout;
    private final BaseGFTabAdapter<T, GFilePage, GFConfigModel<T>> adapter;
    /**
     * True from the start of a pull-down until finishRefresh or the two-second timer clears it.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    private GFPullRefreshHeader header;
    /**
     * The page to request next; it is set only when a loaded result reports more data.
     */
    private GFilePage currentPage;
    private boolean enableRefresh = true;
    private boolean hasMore = false;
    private OnLoadMoreAndPullRefreshListener listener;

    public GFCommPullRefreshLoadMore(TwinklingRefreshLayout view, BaseGFTabAdapter<T, GFilePage, GFConfigModel<T>> adapter) {
        this.adapter = adapter;
        // refreshLayout must be assigned before initView, which reads it.
        refreshLayout = view;
        initView();
    }

    private boolean isLayoutReady(TwinklingRefreshLayout layout) {
        // Refresh ends only when the header and layout exist and the layout's context is still
        // usable, so a closed screen is left alone.
        return this.header != null && layout != null && !DialogFactory.isContextUnavailable(layout.getContext());
    }

    private void initView() {
        header = new GFPullRefreshHeader(refreshLayout.getContext());
        refreshLayout.setHeaderView(header);

        refreshLayout.setOverScrollTopShow(true);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableKeepIView(true);
        refreshLayout.setOverScrollBottomShow(true);
        initRefreshListener();
    }

    public void onFileListLoaded(int pageIndex, final ListFileResult<T> result) {

        List<T> data = getFileList(result);
        // A reset result replaces all rows and clears the tag, so the first load-more afterwards
        // is not taken for a repeat.
        if (result.isNeedResetAll()) {
            adapter.replaceItems(data);
            clearLayoutTag();
        } else {
            adapter.addItems(data);
        }
        //后台返回的hasMore仍需结合当前页码综合判断是否真的存在下一页
        hasMore = result.isHasMore(pageIndex);
        // Without more data, currentPage keeps its old value, but load-more is switched off on the
        // next line so that page is not requested.
        if (hasMore)
            currentPage = GFilePage.fromListFileResult(result, pageIndex);
        refreshLayout.setEnableLoadmore(hasMore);
    }

    public void clearLayoutTag() {
        if (refreshLayout != null)
            refreshLayout.setTag(null);
    }

    public List<T> getFileList(ListFileResult<T> result) {
        return result.getFileList();
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadmore();
    }

    public void finishRefresh(boolean success) {
        // A failed refresh leaves the header open; the two-second timer posted in onRefresh
        // collapses it.
        if (success && isLayoutReady(refreshLayout)) {
            refreshing.set(false);
            refreshLayout.finishRefreshing();
            header.reset();
        }
    }

    public void initRefreshListener() {
        refreshLayout.setEnableRefresh(enableRefresh);
        refreshLayout.setEnableLoadmore(hasMore);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
                // A second pull while one is running does not call the listener again, yet the
                // flag stays set and another timer is posted.
                if (listener != null && !refreshing.get())
                    listener.onPullDownRefresh(adapter.getGroupId(), adapter.getTitle(), adapter.getFolderId());
                refreshing.set(true);
                // 2秒后若仍未结束刷新，则自动收起
                HandlerUtil.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLayoutReady(layout) && refreshing.get()) {
                            refreshing.set(false);
                            layout.finishRefreshing();
                            header.reset();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onLoadmore(TwinklingRefreshLayout layout) {
                super.onLoadmore(layout);
                // The tag holds a copy of the last page requested; if currentPage equals it, that
                // request has already gone out and the gesture is simply finished. For example,
                // page P sets the tag to P's copy, and a second trigger before new data arrives
                // finds them equal.
                if (currentPage != null && listener != null && !currentPage.equals(layout.getTag())) {
                    listener.onAutoLoadMore(adapter.getGroupId(), adapter.getTitle(), adapter.getFolderId(), currentPage);
                    layout.setTag(currentPage.copy());
                } else {
                    // This also runs when no page is known or no listener is set, so the spinner
                    // does not hang.
                    layout.finishLoadmore();
                }
            }
        });
    }

    public void setListener(OnLoadMoreAndPullRefreshListener listener) {
        this.listener = listener;
    }
}
