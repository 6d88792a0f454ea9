/*
 * Lets the user pick and order up to five quick apps for a chat message, chosen from a cached list
 * of available apps. The adapter and the view holders share three lists: allApps holds every
 * cached app, addedApps the chosen ones in display order, and candidateApps the rest. The first
 * RecyclerView row is a header that shows addedApps with remove buttons and long-press drag to
 * reorder, and each later row shows one candidate with an add button. Tapping any app opens its
 * URL with the group and message ids given at start. On finish the chosen apps are written back to
 * the local cache and sent to the server.
 */
package com.galvonex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.SaveUserMsgFastAppsRequest;
import com.galvonex.utils.AppListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class MsgFastAppListActivity extends SwipeBackActivity {

    /**
     * Chosen apps in display order; addApp caps them at five, drags reorder them and finish saves
     * them.
     */
    private final List<ChatAppBean> addedApps = new ArrayList<>();
    /**
     * Apps not yet chosen; list row n (n >= 1) shows entry n - 1.
     */
    private final List<ChatAppBean> candidateApps = new ArrayList<>();
    /**
     * Every cached app, kept so that a removed app can be restored as its cached instance.
     */
    private final List<ChatAppBean> allApps = new ArrayList<>();
    private Adapter adapter;
    private String groupId;
    private String msgId;

    public static Intent getStartIntent(Context context, String groupId, String msgId) {
        Intent intent = new Intent(context, MsgFastAppListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        return intent;
    }

    @Override
    public void finish() {
        // Before closing, the chosen apps are saved twice: as a JSON array in the local cache that
        // loadApps reads next time, and as their ids joined by commas in a save request queued on
        // the network manager. Null entries are skipped.
        final JSONArray addedJSONApps = new JSONArray();
        final StringBuilder addedAppIds = new StringBuilder();
        for (int i = 0; i < addedApps.size(); i++) {
            final ChatAppBean addedApp = addedApps.get(i);
            if (addedApp != null) {
                addedJSONApps.put(addedApp.toJSONObject());
                addedAppIds.append(addedApp.getGroupAppFID()).append(",");
            }
        }
        IMSP.setAddedMsgFastAppCache(addedJSONApps.toString());
        // Drops the trailing comma: ids a and b build "a,b," and become "a,b". With no apps the
        // string stays empty and is still sent.
        if (addedAppIds.length() > 0) {
            addedAppIds.deleteCharAt(addedAppIds.length() - 1);
        }
        NetManager.getInstance().enqueue(new SaveUserMsgFastAppsRequest(addedAppIds.toString(), null));
        super.finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("msg_fast_app_list_title", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_msgfastapplist);
        groupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra("msgId");
        UIutils.applyStatusBarStyle(this);
        initActionBar(this);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new Adapter());
        // The root returns true for every drag event, so it keeps receiving events and reports any
        // drop on it as accepted.
        findViewById(R.id.root).setOnDragListener((v, event) -> acceptDrag(v, event));
        loadApps();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadApps() {
        // Each cache is parsed on its own, and a missing or malformed value throws and is ignored,
        // leaving that list as it was. The added list is loaded first because the candidates are
        // the cached apps minus the added ones.
        final String addedMsgFastAppCache = IMSP.getAddedMsgFastAppCache();
        try {
            final List<ChatAppBean> addedApps = AppListUtils.parseChatAppList(new JSONArray(addedMsgFastAppCache), false);
            this.addedApps.clear();
            this.addedApps.addAll(addedApps);
        } catch (Exception ignore) {
        }
        final String msgFastAppCache = IMSP.getMsgFastAppCache();
        try {
            final List<ChatAppBean> allApps =
                    AppListUtils.parseChatAppList(new JSONArray(msgFastAppCache), true);
            this.candidateApps.clear();
            this.candidateApps.addAll(allApps);
            // removeAll matches by ChatAppBean.equals, so every cached app equal to a chosen one
            // is dropped from the candidates.
            this.candidateApps.removeAll(addedApps);
            this.allApps.clear();
            this.allApps.addAll(allApps);
        } catch (Exception ignore) {
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean acceptDrag(View v, DragEvent event) {
        return true;
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One header row plus one row per candidate; three candidates give a count of 4.
            return 1 + candidateApps.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 100 is the header with the chosen apps, and 200 is a candidate row.
            return position == 0 ? 100 : 200;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 100) {
                ((HeaderVH) holder).refresh();
            } else {
                ((MoreVH) holder).bind(position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            if (viewType == 100) {
                final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sort_list, parent, false);
                return new HeaderVH(binding.getRoot());
            } else {
                final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sort_list_item, parent, false);
                return new MoreVH(binding.getRoot());
            }
        }
    }

    class MoreVH extends RecyclerView.ViewHolder {
        TextView appNameView;
        ImageView iconView;
        ImageView addRemoveView;

        public MoreVH(View root) {
            super(root);
            appNameView = root.findViewById(R.id.tv_app_name);
            iconView = root.findViewById(R.id.iv_app_icon);
            addRemoveView = root.findViewById(R.id.iv_add_remove);
            // Candidate rows get 12dp of side padding; header items inflated from the same layout
            // do not.
            final int px12 = DensityUtil.dip2px(root.getContext(), 12F);
            root.setPadding(px12, 0, px12, 0);
        }

        private void shareApp(ChatAppBean chatAppBean, View view) {
            // Opens the app's URL together with the group and message id taken from the start
            // intent.
            ShareChatMsgUtil.openLightAppUri(chatAppBean.getAppUrl(), groupId, msgId, MsgFastAppListActivity.this);
        }

        private void addApp(int position, ChatAppBean chatAppBean, View view) {
            // At five chosen apps a hint toast is shown and nothing moves.
            if (addedApps.size() == 5) {
                Toast.makeText(view.getContext(), FlutterMultiLangModel.getFormattedText(
                        "msg_fast_app_hint_add_too_many", null), Toast.LENGTH_SHORT).show();
                return;
            }
            // position is the candidate index already shifted by bind. The full notify also
            // rebinds the header, whose refresh rebuilds its items because the count changed.
            candidateApps.remove(position);
            addedApps.add(chatAppBean);
            adapter.notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        void bind(int position) {
            // Adapter position 0 is the header, so adapter position 3 maps to candidate index 2.
            position -= 1;
            final ChatAppBean chatAppBean = candidateApps.get(position);
            appNameView.setText(chatAppBean.getAppName());
            ImageLoaderUtils.loadImageNoFade(itemView.getContext(), chatAppBean.getIconUrl(), iconView, 0);
            itemView.setOnClickListener(v -> shareApp(chatAppBean, v));
            // The index is captured at bind time for the lambda. It stays valid because every
            // change to candidateApps triggers a full rebind.
            final int safePos = position;
            addRemoveView.setOnClickListener(v -> addApp(safePos, chatAppBean, v));
        }

    }

    class HeaderVH extends RecyclerView.ViewHolder {
        Context context;
        LinearLayout addedAppsContainer;
        View dragHint;
        /**
         * One view per chosen app, at the same index as in addedApps; refresh compares its length
         * with addedApps to decide whether to rebuild.
         */
        private View[] itemViews = null;

        public HeaderVH(View root) {
            super(root);
            context = root.getContext();
            addedAppsContainer = root.findViewById(R.id.ll_added_apps);
            dragHint = root.findViewById(R.id.tv_drag_sort_hint);
            populateItems();
        }

        private static int compareWeight(ChatAppBean first, ChatAppBean second) {
            return first.getWeight() - second.getWeight();
        }

        private void restoreApp(View item, View addRemoveView) {
            // The item's tag is its index in addedApps. The removed app is looked up in allApps by
            // equals, and the cached instance goes back to the candidates, which are then sorted
            // by ascending weight; if nothing matches, the app is only removed.
            final int itemPos = (Integer) item.getTag();
            final ChatAppBean addedApp = addedApps.remove(itemPos);
            final int index = allApps.indexOf(addedApp);
            final ChatAppBean chatAppBean = (index == -1 ? null : allApps.get(index));
            if (chatAppBean != null) {
                candidateApps.add(chatAppBean);
                Collections.sort(candidateApps, (first, second) -> compareWeight(first, second));
            }
            adapter.notifyDataSetChanged();
        }

        @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
        View createAppItem(int position) {
            final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sort_list_item, addedAppsContainer, false);
            final View item = binding.getRoot();
            // The tag stays fixed to this slot index; drag swaps change which app addedApps holds
            // at that index, not the view's tag.
            item.setTag(position);
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets the detector see the rest of the gesture, which
                    // both the long press and the tap need.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // With a single chosen app there is nothing to reorder, so no drag starts.
                    if (addedApps.size() == 1) {
                        return;
                    }
                    final int itemPos = (Integer) item.getTag();
                    // The press point inside the item is kept so the drag shadow can be anchored
                    // under the finger.
                    touchPoint[0] = e.getX();
                    touchPoint[1] = e.getY();
                    draggedApp = addedApps.get(itemPos);
                    item.startDragAndDrop(null, new MyDragShadowBuilder(item), null, 0);
                    // Rebinding hides the background of the dragged app's slot while the drag
                    // runs.
                    updateItemViews();
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    final int itemPos = (Integer) item.getTag();
                    final ChatAppBean chatAppBean = addedApps.get(itemPos);
                    ShareChatMsgUtil.openLightAppUri(chatAppBean.getAppUrl(), groupId, msgId, MsgFastAppListActivity.this);
                    return true;
                }
            });
            item.setOnTouchListener((v, event) -> onTouchEvent(gestureDetector, v, event));

            item.setOnDragListener(new MyDragEventListener());
            final ImageView addRemoveView = item.findViewById(R.id.iv_add_remove);
            addRemoveView.setImageResource(R.drawable.msg_fast_app_icon_remove);
            addRemoveView.setOnClickListener(v -> restoreApp(item, v));
            return item;
        }

        private static boolean onTouchEvent(GestureDetector gestureDetector, View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        /**
         * Rebuilds the container from scratch. No apps show an empty hint, and up to two apps are
         * added in order. With more, a divider goes after the second, so five apps give items 0,
         * 1, divider, 2, 3, 4. itemViews indices skip the divider and match addedApps.
         */
        void populateItems() {
            addedAppsContainer.removeAllViews();
            final int itemsCount = addedApps.size();
            itemViews = new ViewGroup[itemsCount];
            if (itemsCount == 0) {
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sort_list_item_empty_hint, addedAppsContainer, true);
            } else if (itemsCount <= 2) {
                for (int i = 0; i < itemsCount; i++) {
                    final View item = createAppItem(i);
                    addedAppsContainer.addView(item);
                    itemViews[i] = item;
                }
            } else {
                // first two items
                for (int i = 0; i < 2; i++) {
                    final View item = createAppItem(i);
                    addedAppsContainer.addView(item);
                    itemViews[i] = item;
                }
                // divider
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sort_list_item_divider, addedAppsContainer, true);
                // items more
                for (int i = 2; i < itemsCount; i++) {
                    final View item = createAppItem(i);
                    addedAppsContainer.addView(item);
                    itemViews[i] = item;
                }
            }
        }

        void refresh() {
            // The drag hint shows only when there are at least two apps to reorder.
            dragHint.setVisibility(addedApps.size() > 1 ? View.VISIBLE : View.GONE);
            if (addedApps.size() == 0) {
                populateItems();
            } else {
                // Views are rebuilt only when the count changed; otherwise the existing slots are
                // rebound in place.
                if (itemViews == null || itemViews.length != addedApps.size()) {
                    populateItems();
                }
                updateItemViews();
            }
        }

        void updateItemViews() {
            if (itemViews == null) {
                return;
            }
            for (int i = 0; i < itemViews.length; ++i) {
                final TextView appNameView = itemViews[i].findViewById(R.id.tv_app_name);
                final ImageView iconView = itemViews[i].findViewById(R.id.iv_app_icon);
                final View bgView = itemViews[i].findViewById(R.id.fl_bg);
                final ChatAppBean chatAppBean = addedApps.get(i);
                appNameView.setText(chatAppBean.getAppName());
                ImageLoaderUtils.loadImageNoFade(context, chatAppBean.getIconUrl(), iconView, 0);
                // The slot holding the app being dragged has its background hidden; every other
                // slot shows it.
                if (draggedApp != null && draggedApp.equals(addedApps.get(i))) {
                    bgView.setVisibility(View.INVISIBLE);
                } else {
                    bgView.setVisibility(View.VISIBLE);
                }
            }
        }

        float[] touchPoint = new float[2];

        private class MyDragShadowBuilder extends View.DragShadowBuilder {

            public MyDragShadowBuilder(View view) {
                super(view);
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
                super.onDrawShadow(canvas);
            }

            @Override
            public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                View v = getView();
                if (v != null) {
                    outShadowSize.set(v.getWidth(), v.getHeight());
                    // If either coordinate of the press is exactly 0, the shadow is anchored at
                    // its centre instead, so a 200 by 80 item gives (100, 40).
                    if (touchPoint[0] == 0 || touchPoint[1] == 0) {
                        outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
                    } else {
                        outShadowTouchPoint.set((int) touchPoint[0], (int) touchPoint[1]);
                    }
                }
            }
        }

        protected class MyDragEventListener implements View.OnDragListener {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // swap the dragged app with the app under the drag position
                        final int draggedPosition = addedApps.indexOf(draggedApp);
                        final int droppedPosition = (Integer) v.getTag();
                        addedApps.set(draggedPosition, addedApps.get(droppedPosition));
                        addedApps.set(droppedPosition, draggedApp);
                        updateItemViews();
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        return true;
                    case DragEvent.ACTION_DROP:
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // When the drag ends, the dragged marker is cleared and all backgrounds
                        // show again; the order reached by the swaps is kept.
                        draggedApp = null;
                        updateItemViews();
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * The app being dragged in the header, shared by the gesture listener, the drag listener and
     * updateItemViews; it is null when no drag is running.
     */
    private ChatAppBean draggedApp = null;

}
