/*
 * Bottom-sheet picker that lists actions supplied by a subclass, snaps the row nearest the list's
 * vertical middle into the center, and on confirm reports that row through onActionConfirmed.
 * onViewCreated wires everything up. A one-shot layout listener records centerY. A delayed
 * runnable centers the row named by the "tab_position" argument, and a scroll listener re-centers
 * after a touch-driven scroll settles. The ready and isTouched flags are shared by the scroll,
 * touch and delayed callbacks and decide whether a scroll centers on the initial row or on the
 * nearest row. On confirm, the adapter's selected position is what gets reported.
 */
package com.galvonex.ui.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CenterItemUtils;
import com.galvonex.utils.ShakeViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsCommShimoActionBottomDialog extends BottomSheetDialogFragment {

    private String title;
    private String leftText;
    private String rightText;

    public Object getPayload() {
        return payload;
    }

    private Object payload;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so the BottomSheetEdit theme is
        // applied here in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
    }


    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {

        ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.common_action_shimo_file_dialog,
                container,
                false);
        final View view = binding.getRoot();
        // The sheet container that wraps this view exists only after attachment, so its background
        // is cleared in a posted runnable and the layout's own background shows through.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        // Posted so the view is already inside the bottom-sheet container, whose CoordinatorLayout
        // params carry the BottomSheetBehavior; making it non-hideable stops the sheet from being
        // dragged off screen.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = ((View) view.getParent()).getLayoutParams();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                behavior.setHideable(false);


            }
        });
    }

    /**
     * 确定时回调选中的action及其位置
     */
    protected abstract void onActionConfirmed(CommActionModel actionModel, int index);

    /**
     * dp转 px
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 56 dp at density 3.0 gives 168 + 0.5 = 168.5, truncated to
        // 168.
        return (int) (dpValue * scale + 0.5f);
    }


    /********************
     * action数据的加载
     ****************/
    protected abstract List<CommActionModel> loadActions();


    private RecyclerView recyclerView;
    private CommShimoActionAdapter adapter;
    /**
     * True only between the delayed initial positioning and the first touch; while set, every
     * onScrolled call re-centers toward initialPosition.
     */
    private boolean ready = false;
    //是否触摸了RecyclerView
    private boolean isTouched = false;

    /**
     * Reused buffer of candidate rows and their distance from centerY, cleared before each snap
     * computation.
     */
    private List<CenterItemUtils.CenterViewItem> centerViewItems = new ArrayList<>();

    /**
     * Half the RecyclerView height in pixels, set once on first layout; all centering offsets are
     * measured against it.
     */
    private int centerY;

    /**
     * Half the number of item-sized rows that fit in the list, rounded up, set once on first
     * layout.
     */
    private int edgePadding = 0;

    //滚动效果
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Row to center when the sheet opens, read from the "tab_position" argument when the delayed
     * runnable runs.
     */
    private int initialPosition = 0;

    /**
     * 根据index,使其滚动,让其竖直居中
     */
    private void scrollToCenterPosition(int index, boolean smooth) {

        // Clamps the index into the adapter's rows. With 10 items, any index maps into 0..9.
        int newIndex = Math.min(Math.max(index, 0), adapter.getItemCount() - 1);

        // findViewByPosition returns null for a row that is not laid out, so only on-screen rows
        // can be centered; otherwise the method returns without scrolling or changing the
        // selection.
        View scrollChildView = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(newIndex);
        //滑动后的中间item的index
        YZJLog.infoWithTag("ccb", "滑动后中间View的索引: " + newIndex);

        if (scrollChildView == null) {
            return;
        }
        int halfChildHeight = scrollChildView.getHeight() / 2;
        // Distance from the row's middle to centerY: top 300, height 100 and centerY 250 give 300
        // - 250 + 50 = 100, so scrolling 100 px down puts the row's middle at 250.
        int scrollOffset = (scrollChildView.getTop() - centerY + halfChildHeight);

        // Both branches move the list and fire onScrolled, which calls back into this method while
        // ready is true.
        if (smooth)
            recyclerView.smoothScrollBy(0, scrollOffset, decelerateInterpolator);
        else
            recyclerView.scrollBy(0, scrollOffset);

        //将选择的值设置过去
        adapter.setSelectedPosition(newIndex);
    }





    /**
     * 附加到activity
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // show throws IllegalStateException once the host has saved its state; that case is
        // swallowed and the sheet just does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTextView = view.findViewById(com.galvonex.core.foundation.R.id.title_dialog);

        int leftTextviewId = R.id.leftTextviewId;
        TextView leftTextView = view.findViewById(leftTextviewId);
        int rightTextviewId = R.id.rightTextviewId;
        TextView rightTextView = view.findViewById(rightTextviewId);

        leftTextView.setText(leftText);
        rightTextView.setText(rightText);


        //每次差不多要变的值
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        // Cleared so scrolls during setup do not re-center until the delayed positioning below
        // sets it.
        ready = false;
        recyclerView = view.findViewById(R.id.gf_dialog_action_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AutoApplication.getAutoContext());
        recyclerView.setLayoutManager(layoutManager);


        //每个item的高度dp
        int itemHeightDp = 56;
        //获取recyclerView的宽度和高度
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so centerY and edgePadding come from the first
                // measured height only.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                centerY = recyclerView.getHeight() / 2;
                //分别获取以dp为单位的值
                int itemSize = dpToPx(AutoApplication.getAutoContext(), itemHeightDp);
                //可见item数量的一半,作为两端的边界
                edgePadding = (recyclerView.getHeight() / itemSize + 1) / 2;
            }
        });

        //点击
        ShakeViewUtils.OnAntiShakeClickListener onClickListener = new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                // The left button closes the sheet without reporting any action.
                dismissAllowingStateLoss();
            }
        };
        final List<CommActionModel> actions = loadActions();


        // With no actions there is nothing to select, so the sheet closes at once and the adapter
        // and listeners below are never set up.
        if (actions == null || actions.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        adapter = new CommShimoActionAdapter(getActivity(), actions);


        recyclerView.setAdapter(adapter);
        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Snapping runs only when scrolling stops after a touch; scrolls made by
                // scrollToCenterPosition leave isTouched false and so do not trigger another snap.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int beginIndex = manager.findFirstVisibleItemPosition();
                    int endIndex = manager.findLastVisibleItemPosition();

                    int middleIndex = 0;
                    YZJLog.infoWithTag("ccb", "onScrollStateChanged:首个item: " + beginIndex
                             + "  末尾item:" + endIndex);

                    if (isTouched) {
                        isTouched = false;
                        // Midpoint of the visible range: first 3 and last 8 give (8 - 3) / 2 + 3 =
                        // 5.
                        middleIndex = (endIndex - beginIndex) / 2 + beginIndex;
                        centerViewItems.clear();

                        if (middleIndex == 0) {
                            //不需要滑动
                        } else {
                            // Checks the middle row and its two neighbours, e.g. 4, 5 and 6, and
                            // keeps the one whose middle lies closest to centerY.
                            for (int i = middleIndex - 1; i < middleIndex + 2; i++) {

                                int topY = recyclerView.getLayoutManager().findViewByPosition(i).getTop() + recyclerView.getLayoutManager().findViewByPosition(i).getHeight() / 2;
                                centerViewItems.add(new CenterItemUtils.CenterViewItem(i, Math.abs(centerY - topY)));

                            }

                            middleIndex = CenterItemUtils.getMinDistanceItem(centerViewItems).position;
                        }
                        scrollToCenterPosition(middleIndex, true);
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //刷新可见的子View
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    // Forces each visible child to redraw on every scroll step.
                    recyclerView.getChildAt(i).invalidate();
                }

                if (ready) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int endIndex = manager.findLastVisibleItemPosition();
                    // Capped at the last visible row because only laid-out rows can be centered;
                    // each scroll step recomputes it, so a lower target is reached as rows come
                    // into view.
                    scrollToCenterPosition(Math.min(initialPosition, endIndex), true);
                }


            }
        });

        //触摸
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                //手指触摸后不再自动定位到初始位置
                ready = false;
                // Returning false leaves the event to RecyclerView's own scrolling.
                return false;
            }
        });


        //延迟定位到初始选中项
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialPosition = tabPositionFrom(getArguments());
                ready = true;

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endIndex = manager.findLastVisibleItemPosition();
                scrollToCenterPosition(Math.min(endIndex, initialPosition), false);
            }
        }, 100);

        ShakeViewUtils.setAntiShakeClickById(view, leftTextviewId, onClickListener);

        ShakeViewUtils.setAntiShakeClickById(view, rightTextviewId, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                // Reports the row last marked selected by scrollToCenterPosition, together with
                // its index.
                onActionConfirmed(actions.get(adapter.getSelectedPosition()), adapter.getSelectedPosition());
                dismissAllowingStateLoss();
            }
        });
    }

    private int tabPositionFrom(Bundle bundle) {

        // A missing Bundle or a missing key both yield 0.
        return bundle == null ? 0 : bundle.getInt("tab_position");
    }
}
