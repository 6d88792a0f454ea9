/*
 * Shows camera tiles as pages of groups: the outer list holds only the group indexes 0 to
 * groupCount-1, and each outer item hosts a nested two-column vertical staggered RecyclerView
 * backed by a PeerGalleryAdapter over that group's peers. updateGroups replaces the groups,
 * rebuilds the index list and sends removal and change notifications. A full bind through convert
 * creates a fresh nested adapter. A bind with a payload goes through convertPayloads, which
 * patches the existing nested adapter in place. anchorPosition is recorded 200 ms after each
 * update and compared on the next one to set needsFullRefresh, which is handed to the nested
 * adapter's updatePeers.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.util.DisplayUtil2;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.baselib.view.recyclerview.ItemViewHolder;
import com.oplus.ortc.meeting.baselib.view.recyclerview.RecyclerViewHolder;
import com.oplus.ortc.meeting.bean.CameraData;
import com.oplus.ortc.meeting.bean.NotifyAnchorData;
import com.oplus.ortc.meeting.bean.UserInfoPeerData;
import com.oplus.ortc.meeting.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CameraGroupAdapter extends RecyclerViewHolder<Integer, ItemViewHolder> {

    /**
     * Holds one peer list per group, indexed by the Integer items; only updateGroups assigns it,
     * so it must run before any bind reads it.
     */
    List<List<UserInfoPeerData>> userGroups;

    // 记录有效数量
    int groupCount = 0;
    /**
     * Passed unchanged, together with lifecycleOwner, to every nested PeerGalleryAdapter this
     * adapter creates.
     */
    private String adapterTag;
    private LifecycleOwner lifecycleOwner;

    // 记录主屏
    Integer anchorPosition = null;
    // 记录主屏位置是否发生变化
    boolean needsFullRefresh = false;

    /**
     * Runs the delayed anchor recording in updateGroups on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public CameraGroupAdapter(int layoutResId, @Nullable List<Integer> data, LifecycleOwner owner, String tag) {
        super(layoutResId, data);
        lifecycleOwner = owner;
        adapterTag = tag;
    }

    @Override
    protected void convert(@NonNull ItemViewHolder helper, Integer item, int position) {
        List<UserInfoPeerData> peers = null;
        Logger2.debug("adapter", "notifyCameraDataSetChanged " + peers);
        RecyclerView list = helper.getView(R.id.item_recycler);
        // consumeTouch returns true, so every touch on the nested list is consumed by this
        // listener and the nested view's own touch handling does not run.
        list.setOnTouchListener(CameraGroupAdapter::consumeTouch);
        // Rows are recycled, so the spacing decoration is added only on the first bind; adding it
        // on every bind would stack extra gaps.
        if (list.getItemDecorationCount() == 0) {
            list.addItemDecoration(new SpaceItemDecoration(2, DisplayUtil2.dpToPx(4f), false));
        }
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        // An index outside userGroups leaves peers null, and setupNestedRecycler then does
        // nothing, so the view keeps whatever nested adapter it already had.
        if (userGroups.size() > 0 && item < userGroups.size()) {
            peers = userGroups.get(item);
        }
        setupNestedRecycler(helper, list, peers);
    }

    @Override
    protected void convertPayloads(@NonNull ItemViewHolder helper, Integer item, @NonNull List<Object> payload) {
        // Only the first payload object is used; any others in the list are ignored.
        Object event = payload.get(0);
        RecyclerView nestedRecyclerView = helper.getView(R.id.item_recycler);
        Logger2.info("adapter", "count item0:" + event.toString());
        // Indexes at or past groupCount are skipped, for example rows left over after updateGroups
        // has shrunk the group count.
        if (item >= groupCount) {
            Logger2.info("adapter", "count item1:" + groupCount);
            return;
        }
        // A view that was never fully bound has no nested adapter to patch, so it gets a full bind
        // instead; the position argument is not used by convert.
        if (nestedRecyclerView.getAdapter() == null) {
            // 适配器没有绑定
            convert(helper, item, 0);
            Logger2.info("adapter", "count item2:" + item);
            return;
        }

        if (event instanceof NotifyAnchorData) {
            // 更新替换数据
            NotifyAnchorData data = (NotifyAnchorData) event;
            // The event's position is overwritten with this group's index, and the same object is
            // then forwarded as the nested payload.
            data.position = item;
            List<UserInfoPeerData> newPeers = data.list.get(item);
            // 取出当前的适配器，更新数据源
            PeerGalleryAdapter adapter = (PeerGalleryAdapter) nestedRecyclerView.getAdapter();
            List<UserInfoPeerData> oldPeers = adapter.getPeers();
            // Sizes pick the notification: with 4 old and 6 new peers, count is 2 and rows 4 and 5
            // are reported as inserted.
            if (newPeers.size() > oldPeers.size()) {
                adapter.updatePeers(newPeers, needsFullRefresh);
                // 有新增，通知新增
                int count = newPeers.size() - oldPeers.size();
                nestedRecyclerView.getAdapter().notifyItemRangeInserted(newPeers.size() - count, count);
            } else if (oldPeers.size() > newPeers.size()) {
                // 有减少，通知删除
                int count = (oldPeers.size() - newPeers.size());
                // With 6 old and 4 new peers, count is 2, rows 4 and 5 are reported removed, and
                // then rows 0 to 3 are reported changed with the event as payload.
                adapter.updatePeers(newPeers, needsFullRefresh);
                nestedRecyclerView.getAdapter().notifyItemRangeRemoved(oldPeers.size() - count, count);
                // 先通知删除，再通知更新
                nestedRecyclerView.getAdapter().notifyItemRangeChanged(0, newPeers.size(), data);
            } else { // 新增减少数量一致，通知变化
                adapter.updatePeers(newPeers, needsFullRefresh);
                nestedRecyclerView.getAdapter().notifyItemRangeChanged(0, newPeers.size(), data);
            }
        } else if (event instanceof CameraData) {
            // 通知单项变化
            CameraData data = (CameraData) event;
            // A CameraData event carries a position inside the nested list and is forwarded to
            // that single row as its payload.
            nestedRecyclerView.getAdapter().notifyItemChanged(data.position, data);
        } else if (event instanceof ArrayList) {
            // 通知某几项变化
            PeerGalleryAdapter adapter = (PeerGalleryAdapter) nestedRecyclerView.getAdapter();
            ArrayList<Integer> positions = (ArrayList<Integer>) event;
            // A list with one position refreshes just that nested row; a longer list refreshes
            // every row of the nested adapter.
            if (positions.size() <= 1) {
                adapter.notifyItemChanged(positions.get(0));
            } else {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    // 返回true消费触摸事件
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    // 更新分组数据
    public void updateGroups(List<List<UserInfoPeerData>> userGroups, int groupCount, int anchorPosition) {
        // Holds the item count from before this update, used below to work out how many rows to
        // remove.
        int nextIndex = getItemCount();
        // On the first update there is no recorded anchor yet, so needsFullRefresh keeps its
        // previous value; afterwards it is true only when the anchor index differs from the
        // recorded one.
        if (this.anchorPosition != null) {
            needsFullRefresh = this.anchorPosition != anchorPosition;
        }
        this.userGroups = userGroups;
        this.groupCount = groupCount;

        items.clear();
        for (int i = 0; i < groupCount; i++) {
            items.add(i);
        }
        // From 5 groups down to 3, count is 2 and rows 3 and 4 are removed before rows 0 to 2 are
        // reported changed.
        int count = nextIndex - groupCount;

        // 截断数量
        if (nextIndex > groupCount) {
            notifyItemRangeRemoved(nextIndex - count, count);
        }
        // 数据更新，控件更新
        notifyItemRangeChanged(0, groupCount);
        // 延迟记录主屏位置
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraGroupAdapter.this.anchorPosition = anchorPosition;
            }
        }, 200L);
    }

    private void setupNestedRecycler(ItemViewHolder helper, RecyclerView rv, List<UserInfoPeerData> peers) {
        // A null peer list leaves the view as it is.
        if (peers == null) return;
        try {
            // Each full bind replaces the nested adapter and layout manager with new ones over the
            // given peer list.
            PeerGalleryAdapter adapter = new PeerGalleryAdapter(lifecycleOwner, peers, adapterTag);
            rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rv.setAdapter(adapter);
        } catch (Exception e) {
            // Any exception thrown while building the nested list is only printed, and the bind
            // carries on.
            e.printStackTrace();
        }
    }
}
