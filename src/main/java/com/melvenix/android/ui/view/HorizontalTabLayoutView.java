/*
 * Shows a horizontally scrolling row of category tabs next to an arrow button, and reports tab
 * picks and arrow taps to one TabItemClickListener. The host passes the tab list through
 * setClassifyEntities and the chosen id through setChosenClassifyId. Both push the id into the
 * adapter and refresh it. initTabPosition then scrolls the chosen tab to the middle of the row
 * once, guarded by the inited flag. Setting the chosen id before the list lets the first
 * setClassifyEntities call center it; after that, setInited(false) followed by initTabPosition
 * centers it again.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.adapter.HorizontalTabAdapter;
import com.melvenix.client.databinding.HoriTabViewBinding;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 容纳横向的标签RecyclerView
 */
public class HorizontalTabLayoutView extends LinearLayout {
    private ImageView gradientView;
    private RecyclerView tabContent;
    private ImageView arrowView;
    private HorizontalTabAdapter adapter;
    private Context context;

    /**
     * Running total of the deltas passed to setCurrentDx, which adds to it rather than replacing
     * it; this class only stores it for callers.
     */
    private int currentDx;//用于标识当前滑动的位移量
    private String chosenClassifyId;
    private TabItemClickListener tabItemClickListener;

    /**
     * Becomes true once the chosen tab has been centered, or when centering cannot apply (no
     * matching id, non-linear layout manager). While true, initTabPosition does nothing;
     * setInited(false) re-arms it.
     */
    private boolean inited = false;

    private CopyOnWriteArrayList<GroupClassifyEntity> currentClassifyEntities;

    public CopyOnWriteArrayList<GroupClassifyEntity> getCurrentClassifyEntities() {
        return currentClassifyEntities;
    }

    /**
     * Hands the listener a built entity with id "0" and the localized "all" label. It changes
     * neither chosenClassifyId nor the adapter, and does nothing when no listener is set.
     */
    public void selectAll() {
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabSelected(new GroupClassifyEntity("0", FlutterMultiLangModel.getFormattedText("all", null),
                    false, "all"));
            tabContent.scrollBy(0, 0);
        }
    }

    public interface TabItemClickListener {
        void onArrowClick();

        void onTabSelected(GroupClassifyEntity groupClassifyEntity);
    }

    public HorizontalTabLayoutView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the layout with this view as parent and attaches it, so the binding's views
        // become children of this LinearLayout.
        HoriTabViewBinding mBinder = HoriTabViewBinding.inflate(LayoutInflater.from(context), this, true);
        setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabContent = mBinder.tabRecycler;
        setupRecyclerView();

        arrowView = mBinder.moreTabView;
        gradientView = mBinder.gradientView;
        arrowView.setOnClickListener(this::onArrowClicked);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabContent.setLayoutManager(layoutManager);
        tabContent.setItemAnimator(null);
    }

    private void onArrowClicked(View view) {
        if (tabItemClickListener != null) {
            tabItemClickListener.onArrowClick();
        }
    }

    private void onItemSelected(GroupClassifyEntity groupEntity) {
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabSelected(groupEntity);
        }
    }

    /**
     * Scrolls just far enough to bring the tab on screen, then posts centerItem so it runs after
     * the next layout, when the tab's view exists with its final bounds. A layout manager that is
     * not linear cannot be centered, so inited is set and later calls stop trying.
     */
    private void scrollToTab(int position) {
        RecyclerView.LayoutManager layoutManager = tabContent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPosition(position);
            tabContent.post(() -> centerItem(linearLayoutManager, position));
        } else {
            inited = true;
        }
    }

    /**
     * Returns without setting inited when the tab view is not laid out or the list has no width
     * yet, so a later initTabPosition call tries again. Otherwise it scrolls by the tab center
     * minus the list center: a tab at left 400 and width 100 has center 450, and a list 600 wide
     * has middle 300, so scrollBy(150) brings the tab to the middle.
     */
    private void centerItem(LinearLayoutManager linearLayoutManager, int position) {
        View targetView = linearLayoutManager.findViewByPosition(position);
        if (targetView == null) {
            return;
        }
        if (tabContent.getWidth() == 0) {
            return;
        }
        inited = true;
        int scrollX = targetView.getLeft() + targetView.getWidth() / 2;
        int middle = tabContent.getWidth() / 2;
        tabContent.scrollBy(scrollX - middle, 0);
    }

    public void initTabPosition() {
        if (inited) {
            return;
        }
        // Needs both a chosen id and a non-empty list; if either is missing, inited stays false so
        // a later call can still center.
        if (TextUtils.isEmpty(chosenClassifyId) || currentClassifyEntities == null || currentClassifyEntities.isEmpty()) {
            return;
        }

        int position = -1;
        for (int i = 0; i < currentClassifyEntities.size(); i++) {
            if (TextUtils.equals(chosenClassifyId, currentClassifyEntities.get(i).id)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            inited = true;
            return;
        }
        int finalPosition = position;
        // Posted so the scroll starts after the adapter refresh from setClassifyEntities has been
        // laid out.
        tabContent.post(() -> scrollToTab(finalPosition));
    }

    /**
     * Creates the adapter only on the first call, with stable ids and item clicks routed to
     * onItemSelected; later calls reuse it. The selected id is set before the data so the refresh
     * marks the right tab, and then centering is tried.
     */
    public void setClassifyEntities(CopyOnWriteArrayList<GroupClassifyEntity> classifyEntities) {
        this.currentClassifyEntities = classifyEntities;
        if (adapter == null) {
            adapter = new HorizontalTabAdapter(context, classifyEntities);
            adapter.setHasStableIds(true);
            tabContent.setAdapter(adapter);

            adapter.setItemClickListener(this::onItemSelected);
        }
        adapter.setSelectedId(chosenClassifyId);
        adapter.setData(currentClassifyEntities);
        notifyAdapterChanged();
        initTabPosition();
    }

    public String getChosenClassifyId() {
        return chosenClassifyId;
    }

    public int getCurrentDx() {
        return currentDx;
    }

    public ImageView getmGradientView() {
        return gradientView;
    }

    public RecyclerView getmTabContent() {
        return tabContent;
    }

    /**
     * Expects setClassifyEntities to have created the adapter already. In right-to-left layout the
     * layout manager state is saved before notifyDataSetChanged and restored after it, so the row
     * keeps its scroll position.
     */
    public void notifyAdapterChanged() {
        Parcelable recyclerState = null;
        if (tabContent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {//RTL 布局下保存并恢复滚动状态
            RecyclerView.LayoutManager layoutManager = tabContent.getLayoutManager();
            if (layoutManager != null) {
                recyclerState = layoutManager.onSaveInstanceState();
            }
        }

        adapter.notifyDataSetChanged();

        if (recyclerState != null) {
            tabContent.getLayoutManager().onRestoreInstanceState(recyclerState);
        }
    }

    /**
     * Before the first setClassifyEntities call only the field is stored, and the adapter reads it
     * when created. This does not scroll; see setInited.
     */
    public void setChosenClassifyId(String chosenClassifyId) {
        this.chosenClassifyId = chosenClassifyId;
        if (adapter != null) {
            adapter.setSelectedId(chosenClassifyId);
            notifyAdapterChanged();
        }
    }

    public void setCurrentDx(int currentDx) {
        this.currentDx += currentDx;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public void setTabItemClickListener(TabItemClickListener tabItemClickListener) {
        this.tabItemClickListener = tabItemClickListener;
    }
}
