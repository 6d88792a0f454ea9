/*
 * Builds an emoji keyboard panel: a horizontal tab strip (indicatorList) above a ViewPager that
 * shows one grid page per emotion data set. The constructor reads two styled attributes and
 * inflates the layout, then initData fills dataSets: at once when emotionMode is 1, otherwise
 * after the official source reports its sets. setupPager then gives the same list to both the tab
 * adapter and the pager adapter, and tab clicks and page swipes keep the selected tab and the
 * current page in step. A recent-emoji LiveData observer, plus event-bus handlers that are
 * registered only while attached, rebuild dataSets and refresh the adapters. Each page's
 * ExprRecyclerViewAdapter handles taps and long-press previews and reports picks to the outer item
 * listener.
 */
package com.melvenix.android.ui.view.emotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melvenix.android.data.dataitem.CharEmotionDataItem;
import com.melvenix.android.data.dataitem.FileCharEmotionDataItem;
import com.melvenix.android.data.dataitem.FileRecentEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataitem.RecentEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionConfigManager;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.dataset.CustomEmotionDataSet;
import com.melvenix.android.data.dataset.FileRecentEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.data.dataset.ILoadEmotionDataSet;
import com.melvenix.android.data.dataset.RecentEmotionDataSet;
import com.melvenix.android.data.datasource.OfficialEmotionDataSource;
import com.melvenix.android.event.CharEmotionEvent;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.event.OfficialEmotionEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.EmotionTabAdapter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.squareup.otto.Subscribe;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.recentemoji.RecentEmojiRepo;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 表 情 包
 */
public class EmotionPackageViewPager extends FrameLayout {

    /**
     * Horizontal tab strip; onPageSelected drives its layout manager to smooth-scroll the selected
     * tab into view.
     */
    private RecyclerView indicatorList;
    private ViewPager viewPager;

    /**
     * Created in initRecyclerView, which must run before setupListeners and setupPager because
     * both dereference it.
     */
    private EmotionTabAdapter tabAdapter;
    /**
     * Holds the adapter most recently created for a recent strip in instantiateItem. Every page
     * that shows a recent strip overwrites it, so refreshAdapters notifies only the last one
     * built.
     */
    private ExprRecyclerViewAdapter recyclerAdapter;

    /**
     * Created once in setupPager and reused, so later setupPager calls only swap its list and
     * reattach it.
     */
    private ExprPagerAdapter pagerAdapter;

    /**
     * Set in initLayout and again on attach, cleared on detach; used for dp conversion, Glide
     * requests, the smooth scroller and the popup inflater.
     */
    private Context hostContext;

    /**
     * Shared list: setupPager hands this same reference to both adapters, and the bus handlers
     * clear and refill it in place so both adapters see the change without being handed a new
     * list.
     */
    private List<IEmotionDataSet> dataSets;
    /**
     * Set the recent strips are bound to. It is created empty in initData when the stored count is
     * above zero; otherwise the first observer emission supplies it. refreshAdapters later
     * replaces it with latestRecentSet.
     */
    private IEmotionDataSet recentSet;
    /**
     * Set from the newest observer emission. It is kept apart from recentSet so pages already
     * built keep their bound set until refreshAdapters swaps the new one in.
     */
    private IEmotionDataSet latestRecentSet;
    /**
     * Snapshot of the newest emission's items, copied into recentSet's own list on every page
     * selection.
     */
    private List<IEmotionDataItem> recentItems = new ArrayList<>();

    /**
     * Main grid of the page whose set is a CustomEmotionDataSet; onEmotionChange rebinds that
     * grid's adapter. A weak reference, so a page the ViewPager has dropped is not kept alive by
     * this field.
     */
    private WeakReference<RecyclerView> emotionRecyclerRef;
    /**
     * Recent strip of the page whose set is a FileRecentEmotionDataSet or RecentEmotionDataSet;
     * onRecentChanged notifies its adapter when new recents arrive.
     */
    private WeakReference<RecyclerView> recentRecyclerRef;
    /**
     * Weak handle to pagerAdapter, read by onEmotionChange to push the rebuilt list and redraw
     * pages.
     */
    private WeakReference<ExprPagerAdapter> pagerAdapterRef;

    /**
     * Styled attribute at index 1, default 0. A value of 1 shows only the character sets and skips
     * the official source; every bus handler returns early unless the value is 0.
     */
    private int emotionMode;
    /**
     * Styled attribute at index 0, default true. When true, initRecyclerView starts the recent
     * observer, which casts getContext() to LifecycleOwner.
     */
    private boolean observeRecent = true;

    private EmotionTabAdapter.OnItemClickListener tabItemClickListener;
    /**
     * Receives normal picks and the synthetic delete item; the delete icons and short taps call it
     * without a null check.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Created only when emotionMode is not 1; appendOfficialSets and cancelLoadAllOfficial do
     * nothing while it is null.
     */
    private OfficialEmotionDataSource officialDataSource;

    public EmotionPackageViewPager(Context context) {
        this(context, null);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initLayout because initData branches on emotionMode and
     * initRecyclerView on observeRecent. When the view is built in code (attrs null), both fields
     * keep their defaults of 0 and true.
     */
    public EmotionPackageViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Values are read by index within the EmotionPackageViewPager styleable, so the index
            // order here must match the declared attribute order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmotionPackageViewPager);
            emotionMode = typedArray.getInt(1, 0);
            observeRecent = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        // Inflation, view lookup and data setup all run inside the constructor, so the panel is
        // populated before it is attached.
        initLayout(context);
    }

    /**
     * 观察常用表情
     *
     * @param newList 新数据
     */
    private void onRecentChanged(List newList) {
        // Only the first element of the emitted list is read, and it is cast to EmotionPageWrapper
        // to reach the recent data set.
        EmotionPageWrapper wrapper = (EmotionPageWrapper) newList.get(0);
        latestRecentSet = wrapper.getDataSet();
        // recentSet is adopted only when none exists yet, so an already-bound recent strip keeps
        // its set object. Later emissions reach it through recentItems on page selection, or
        // through the swap in refreshAdapters.
        if (recentSet == null) {
            recentSet = latestRecentSet;
        }

        YZJLog.logDebug("expr", "EPVP, recents getAll2 onChanged, newSize = " + latestRecentSet.getItems().size());
        // The persisted count is what initData reads on the next construction to decide whether to
        // pre-create recentSet and show the recent tab.
        IMSP.setRecentEmojisCount(latestRecentSet.getItems().size());
        // Replaced wholesale: an emission of 3 items that follows one of 5 leaves exactly 3 here.
        recentItems.clear();
        recentItems.addAll(latestRecentSet.getItems());
        // This method only turns the recent tab on. An empty emission leaves the current flag as
        // it was, and only setupPager can turn it off.
        if (!latestRecentSet.getItems().isEmpty()) {
            tabAdapter.setShowRecent(true);
            tabAdapter.notifyDataSetChanged();
        }

        // Notifies the recent strip only while its page is alive. That adapter reads recentSet,
        // which can be a different object from latestRecentSet.
        if (recentRecyclerRef != null && recentRecyclerRef.get() != null) {
            RecyclerView recentRecycler = recentRecyclerRef.get();
            RecyclerView.Adapter recentAdt = recentRecycler.getAdapter();
            if (recentAdt != null) {
                // 刷新常用表情
                ((ExprRecyclerViewAdapter) recentAdt).notifyDataSetChanged();
                YZJLog.logDebug("expr", "EPVP, recents getAll2 onChanged, notified");
            }
        }
    }

    /**
     * init view pager related stuffs
     *
     * @param recentCounts find in SharedPreference
     * @param initPos      initially indicator pos
     */
    private void setupPager(int recentCounts, int initPos) {
        // The tab adapter gets the list and selection before the pager is attached, so the
        // highlighted tab already matches the page shown first.
        tabAdapter.setDataSets(dataSets);

        // The recent tab follows the stored count: 0 hides it, and 3 shows it even before any
        // observer emission.
        tabAdapter.setShowRecent(recentCounts > 0);
        tabAdapter.setSelectedIndex(initPos);
        tabAdapter.notifyDataSetChanged();

        // The weak reference is taken together with the single creation, so both always point at
        // the same adapter instance.
        if (pagerAdapter == null) {
            pagerAdapter = new ExprPagerAdapter();
            pagerAdapterRef = new WeakReference<>(pagerAdapter);
        }

        pagerAdapter.setDataSets(dataSets);
        // Setting the adapter makes the ViewPager instantiate pages from the current list;
        // setCurrentItem with false jumps without animation.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initPos, false);
    }

    /**
     * bind listeners
     */
    private void setupListeners() {
        // A tab click is forwarded to the external listener first, then the tab is highlighted and
        // the pager scrolls there. The resulting onPageSelected sets the same index again, which
        // is harmless.
        tabAdapter.setItemClickListener(new EmotionTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, IEmotionDataSet ds) {
                if (tabItemClickListener != null) {
                    tabItemClickListener.onItemClick(pos, ds);
                }
                tabAdapter.setSelectedIndex(pos);
                tabAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(pos, true);
            }
        });

        // One scroller instance is kept and retargeted for every page selection.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(hostContext) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab for the newly shown page scrolled into view in the strip.
                smoothScroller.setTargetPosition(position);
                indicatorList.getLayoutManager().startSmoothScroll(smoothScroller);
                tabAdapter.setSelectedIndex(position);
                tabAdapter.notifyDataSetChanged();
                // On each page switch, recentSet's own item list is overwritten with the latest
                // snapshot. No adapter is notified here, so the new items appear the next time the
                // strip binds or is notified.
                if (recentSet != null && recentSet.getItems() != null) {
                    recentSet.getItems().clear();
                    recentSet.getItems().addAll(recentItems);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Supplies one page per data set. Each page has a main grid, and pages of type 5 and 1 also
     * get a recent strip with headers and a delete icon.
     */
    class ExprPagerAdapter extends PagerAdapter {

        /**
         * After setDataSets, this is the same list reference as the outer dataSets, so in-place
         * edits there show up here.
         */
        private List<IEmotionDataSet> dataSets;

        public void setDataSets(List<IEmotionDataSet> dataSets) {
            this.dataSets = dataSets;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Compares both tracked references against this page's main grid (evi_recycler_view)
            // and drops a match before removing the view, so event handlers stop reaching this
            // page.
            View root = (View) object;

            RecyclerView emotionRecycler = root.findViewById(com.ocrm.im.R.id.evi_recycler_view);
            if (recentRecyclerRef != null && recentRecyclerRef.get() == emotionRecycler) {
                recentRecyclerRef = null;
            } else if (emotionRecyclerRef != null && emotionRecyclerRef.get() == emotionRecycler) {
                emotionRecyclerRef = null;
            }

            container.removeView(root);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, which is the state before setupPager first runs.
            return dataSets == null ? 0 : dataSets.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
            // notifyDataSetChanged, so refreshed pages read the current dataSets and recentSet
            // again.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            YZJLog.infoWithTag("EmotionPackageViewPager", "instantiateItem: position = " + position);
            // A position past the end, or a null entry, yields a blank TextView that is never
            // added to the container.
            if (position >= dataSets.size()) {
                return new TextView(getContext());
            }
            IEmotionDataSet dataSet = dataSets.get(position);
            if (dataSet == null) {
                return new TextView(getContext());
            }

            // Inflated with attachToRoot false and added explicitly at the end, so the root itself
            // is the key the ViewPager matches in isViewFromObject.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                    com.ocrm.im.R.layout.expr_vp_item, container, false);
            View root = binding.getRoot();

            RecyclerView emotionRecycler = root.findViewById(com.ocrm.im.R.id.evi_recycler_view);
            RecyclerView recentRecycler = root.findViewById(com.ocrm.im.R.id.evi_recycler_view_recent);
            View deleteIcon = root.findViewById(com.ocrm.im.R.id.iv_delete);

            TextView textView1 = root.findViewById(com.ocrm.im.R.id.emo_head_1);
            TextView textView2 = root.findViewById(com.ocrm.im.R.id.emo_head_2);

            // Seven columns apply to types 5 and 1; every other type switches to four columns
            // below.
            int spanCount = 7;
            if (dataSet.getType() == 5) {
                YZJLog.debug("im-emotion", "type file");
                if (dataSet instanceof FileRecentEmotionDataSet) {
                    // Only a FileRecentEmotionDataSet page becomes the target of onRecentChanged.
                    recentRecyclerRef = new WeakReference<>(recentRecycler);
                }
                // Types 5 and 1 get 48dp of bottom padding, against 8dp for all other types.
                emotionRecycler.setPadding(0, 0, 0, DensityUtil.dip2px(hostContext, 48f));
                deleteIcon.setVisibility(VISIBLE);
                //删除表情点击监听
                deleteIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A delete press is reported as a synthetic empty CharEmotionDataItem of
                        // type -2, with position 0 and this page's type 5, through the same
                        // listener as normal picks.
                        CharEmotionDataItem emotion = new CharEmotionDataItem(0, "", "");
                        emotion.setType(-2);
                        itemClickListener.onItemClick(deleteIcon, 5, 0, emotion);
                    }
                });


                // The recent strip and its two headers show only when recentSet has items. The
                // strip gets a fresh adapter over recentSet, not latestRecentSet, and that adapter
                // is recorded in recyclerAdapter.
                if (recentSet != null && recentSet.getItems() != null &&
                        !recentSet.getItems().isEmpty()) {
                    textView1.setVisibility(VISIBLE);
                    textView2.setVisibility(VISIBLE);

                    recentRecycler.setVisibility(VISIBLE);
                    recentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
                    recyclerAdapter = new ExprRecyclerViewAdapter(recentRecycler, recentSet);
                    recentRecycler.setAdapter(recyclerAdapter);
                } else {
                    textView1.setVisibility(GONE);
                    textView2.setVisibility(GONE);

                    recentRecycler.setVisibility(GONE);
                }

            } else if (dataSet.getType() == 1) {

                // Same layout as the type 5 branch, except that a RecentEmotionDataSet is tracked
                // and delete presses report type 1.
                if (dataSet instanceof RecentEmotionDataSet) {
                    recentRecyclerRef = new WeakReference<>(recentRecycler);
                }
                emotionRecycler.setPadding(0, 0, 0, DensityUtil.dip2px(hostContext, 48f));

                deleteIcon.setVisibility(VISIBLE);
                //删除表情点击监听
                deleteIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CharEmotionDataItem emotion = new CharEmotionDataItem(0, "", "");
                        emotion.setType(-2);
                        // Delete presses on this page report type 1, position 0 and an item of
                        // type -2.
                        itemClickListener.onItemClick(deleteIcon, 1, 0, emotion);
                    }
                });


                // Shown under the same condition as in the type 5 branch, and likewise recorded in
                // recyclerAdapter for refreshAdapters.
                if (recentSet != null && recentSet.getItems() != null &&
                        !recentSet.getItems().isEmpty()) {
                    textView1.setVisibility(VISIBLE);
                    textView2.setVisibility(VISIBLE);

                    recentRecycler.setVisibility(VISIBLE);
                    recentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
                    recyclerAdapter = new ExprRecyclerViewAdapter(recentRecycler, recentSet);
                    recentRecycler.setAdapter(recyclerAdapter);
                } else {
                    textView1.setVisibility(GONE);
                    textView2.setVisibility(GONE);

                    recentRecycler.setVisibility(GONE);
                }

            } else {
                // Other types get no delete icon, no recent strip and four columns. Only a
                // CustomEmotionDataSet page is tracked, for onEmotionChange.
                if (dataSet instanceof CustomEmotionDataSet) {
                    emotionRecyclerRef = new WeakReference<>(emotionRecycler);
                }
                emotionRecycler.setPadding(0, 0, 0, DensityUtil.dip2px(hostContext, 8f));

                deleteIcon.setVisibility(GONE);
                textView1.setVisibility(GONE);
                textView2.setVisibility(GONE);
                recentRecycler.setVisibility(GONE);
                spanCount = 4;
            }


            // The main grid gets its own adapter, which starts loading the set at once if it is
            // loadable.
            emotionRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            emotionRecycler.setAdapter(new ExprRecyclerViewAdapter(emotionRecycler, dataSet));

            container.addView(root);
            return root;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the root view itself as
            // the page key.
            return view == object;
        }
    }


    /**
     * Adapter over one data set that also acts as the touch listener of every cell. The touched
     * cell, the press time and a delayed handler message together tell a tap from a long-press
     * preview, and let the preview follow the finger across cells.
     */
    class ExprRecyclerViewAdapter extends RecyclerView.Adapter<ExprRecyclerViewAdapter.VH> implements View.OnTouchListener {

        /**
         * Grid this adapter serves; used for position lookup, hit testing and as the popup's
         * anchor.
         */
        private RecyclerView recyclerView;
        private IEmotionDataSet dataSet;

        /**
         * Created on the first long press and then reused for every later preview from this
         * adapter.
         */
        private PopupWindow previewPopup;
        private TextView previewText;
        /**
         * Message 0 is posted 650 ms after ACTION_DOWN and removed by dismissPreview, so the popup
         * appears only if the finger stays down that long.
         */
        private Handler longPressHandler;
        private ImageView previewImage;
        private View touchedView;

        /**
         * Screen origin of the grid, captured on each ACTION_DOWN; ACTION_MOVE subtracts it from
         * raw coordinates to get grid-local ones.
         */
        int[] parentLocation = new int[2];
        /**
         * Time of the last ACTION_DOWN in milliseconds, compared on ACTION_UP against the 400 ms
         * tap limit.
         */
        long pressTime;
        /**
         * Cached from the popup when it is created, then used to centre the preview above the
         * cell.
         */
        int popupWidth = 0;
        int popupHeight = 0;

        public ExprRecyclerViewAdapter(RecyclerView recyclerView, IEmotionDataSet dataSet) {
            this.recyclerView = recyclerView;
            this.dataSet = dataSet;

            // Loading starts in the constructor, and its callback re-notifies this adapter once
            // the items arrive.
            bindLoadListener(dataSet);
            longPressHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Once the long press fires, the grid and its ancestors, the ViewPager
                    // included, stop intercepting, so dragging moves the preview between cells
                    // instead of scrolling or swiping pages.
                    recyclerView.requestDisallowInterceptTouchEvent(true);

                    if (previewPopup == null) {
                        LayoutInflater inflater = LayoutInflater.from(hostContext);
                        View popupLayout;
                        ViewDataBinding binding;
                        // Types 5 and 1 use the small layout at 92x80dp; the others use 146x141dp.
                        // Both sizes are converted to pixels through DensityUtil.
                        if (dataSet.getType() == 5 || dataSet.getType() == 1) {
                            binding = DataBindingUtil.inflate(inflater,
                                    com.ocrm.im.R.layout.emoji_popup_layout_small, null, false);
                            popupLayout = binding.getRoot();
                            previewPopup = new PopupWindow(popupLayout, DensityUtil.dip2px(hostContext, 92f),
                                    DensityUtil.dip2px(hostContext, 80f), true);
                        } else {
                            binding = DataBindingUtil.inflate(inflater,
                                    com.ocrm.im.R.layout.emoji_popup_layout, null, false);
                            popupLayout = binding.getRoot();
                            previewPopup = new PopupWindow(popupLayout, DensityUtil.dip2px(hostContext, 146f),
                                    DensityUtil.dip2px(hostContext, 141f), true);
                        }
                        popupLayout.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(com.ocrm.im.R.drawable.emotion_preview_frame_bg));
                        // Not touchable and not focusable, so the ongoing gesture keeps going to
                        // the grid cell under the popup.
                        previewPopup.setTouchable(false);
                        previewPopup.setFocusable(false);
                        previewPopup.setOutsideTouchable(true);
                        previewImage = popupLayout.findViewById(com.ocrm.im.R.id.imageview);

                        previewText = popupLayout.findViewById(com.ocrm.im.R.id.epls_tv);

                        popupWidth = previewPopup.getWidth();
                        popupHeight = previewPopup.getHeight();
                    }

                    showPreviewPopup();
                    return true;
                }
            });
        }

        /**
         * Finds the item under touchedView by adapter position. A detached view gives NO_POSITION,
         * whose lookup throws and is caught, so nothing is shown. Items of type -1 get no preview
         * either.
         */
        private void showPreviewPopup() {
            if (touchedView == null)
                return;

            int posInList = recyclerView.getChildAdapterPosition(touchedView);
            IEmotionDataItem emotion = null;
            try {
                emotion = dataSet.getItems().get(posInList);
            } catch (Exception e) {
                emotion = null;
            }
            if (emotion == null) {
                return;
            }
            if (emotion.getType() == -1) {
                return;
            }
            // Type 5 sets its image through EmotionConfigManager and picks the English name for
            // the two file item classes when the app language is not Chinese.
            if (dataSet.getType() == 5) {
                //自定义表情图标
                EmotionConfigManager.setEmotionImage(previewImage, emotion);
                // 当前语言环境不为中文
                String emotionName = emotion.getName();
                if (!AppLanguageManager.isChinese()) {
                    if (emotion instanceof FileCharEmotionDataItem) {
                        emotionName = ((FileCharEmotionDataItem) emotion).getEnglishName();
                    }

                    if (emotion instanceof FileRecentEmotionDataItem) {
                        emotionName = ((FileRecentEmotionDataItem) emotion).getEnglishName();
                    }
                }
                // Names of two characters or fewer blank the label. Longer names first pass
                // through emojiLinkMap, then lose their first and last characters: a 5-character
                // name shows its 3 middle ones.
                if (TextUtils.isEmpty(emotionName) || emotionName.length() <= 2) {
                    previewText.setText("");
                } else {
                    if (ExpressionUtilCore.emojiLinkMap.containsKey(emotionName)) {
                        emotionName = ExpressionUtilCore.emojiLinkMap.get(emotionName);
                    }
                    if (emotionName != null) {
                        previewText.setText(emotionName.substring(1, emotionName.length() - 1));
                    }
                }

            } else if (dataSet.getType() == 1) {
                //默认表情图标
                previewImage.setImageResource(emotion.getResId());
                String emotionName = emotion.getText();
                // 当前语言环境不为中文
                if (!AppLanguageManager.isChinese()) {
                    if (emotion instanceof CharEmotionDataItem) {
                        emotionName = ((CharEmotionDataItem) emotion).getEnglishName();
                    }

                    if (emotion instanceof RecentEmotionDataItem) {
                        emotionName = ((RecentEmotionDataItem) emotion).getEnglishName();
                    }
                }
                if (TextUtils.isEmpty(emotionName) || emotionName.length() <= 2) {
                    previewText.setText("");
                } else {
                    if (ExpressionUtilCore.emojiLinkMap.containsKey(emotionName)) {
                        emotionName = ExpressionUtilCore.emojiLinkMap.get(emotionName);
                    }
                    if (emotionName != null) {
                        previewText.setText(emotionName.substring(1, emotionName.length() - 1));
                    }
                }
            } else if (dataSet.getType() == 3) {
                // Type 3 loads the full image path with disk caching turned off. Types 2 and 4
                // below use DATA caching. Neither sets the label text.
                RequestManager requestManager = null;
                if (hostContext instanceof Activity) {
                    requestManager = Glide.with((Activity) hostContext);
                } else if (hostContext != null) {
                    requestManager = Glide.with(hostContext);
                }
                if (requestManager != null) {
                    requestManager
                            .load(UrlUtils.toGlideUrl(dataSet.getBaseUrl() + emotion.getImagePath()))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(previewImage);
                }
            } else if (dataSet.getType() == 2 || dataSet.getType() == 4) {
                RequestManager requestManager = null;
                String emotionUrl = dataSet.getBaseUrl() + emotion.getImagePath();
                if (hostContext instanceof Activity) {
                    requestManager = Glide.with((Activity) hostContext);
                } else if (hostContext != null) {
                    requestManager = Glide.with(hostContext);
                }

                if (requestManager != null) {
                    requestManager.load(UrlUtils.toGlideUrl(emotionUrl))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(previewImage);

                }
            }

            // Centres the popup above the cell: x = cellLeft + cellWidth/2 − popupWidth/2, y =
            // cellTop − popupHeight. For example, a 100px cell at (300, 1200) with a 240x220 popup
            // gives (230, 980).
            int[] location = new int[2];
            touchedView.getLocationOnScreen(location);
            previewPopup.showAtLocation(recyclerView,
                    Gravity.NO_GRAVITY,
                    location[0] + touchedView.getWidth() / 2 - popupWidth / 2,
                    location[1] - popupHeight);

        }

        /**
         * Runs when a loadable set finishes, and rebinds every cell because the item count may
         * have changed.
         */
        private void onDataLoaded() {
            // notify data set changed
            YZJLog.logSilent("EmotionPackageViewPager", "loadEmotionDataSet, loadDataItemList finish");
            notifyDataSetChanged();
        }

        /**
         * Only ILoadEmotionDataSet sets are loaded; other sets are expected to hold their items
         * already.
         */
        private void bindLoadListener(IEmotionDataSet ds) {
            if (ds instanceof ILoadEmotionDataSet) {
                ((ILoadEmotionDataSet) ds).load(() -> onDataLoaded());
            }
        }

        /**
         * Removing the pending message means a release before 650 ms never shows a preview. The
         * cell's pressed state and touchedView are then cleared, and the popup is dismissed if it
         * exists.
         */
        private void dismissPreview() {
            longPressHandler.removeMessages(0);
            if (touchedView != null) {
                touchedView.setPressed(false);
            }
            touchedView = null;

            if (previewPopup != null)
                previewPopup.dismiss();
        }

        /**
         * Every cell view gets this adapter as its touch listener, so taps and long presses come
         * through onTouch, not a click listener.
         */
        class VH extends RecyclerView.ViewHolder {
            ImageView emotionImage;
            TextView emotionText;

            @SuppressLint("ClickableViewAccessibility")
            public VH(@NonNull View itemView) {
                super(itemView);
                emotionImage = itemView.findViewById(com.ocrm.im.R.id.eri_image);
                emotionText = itemView.findViewById(com.ocrm.im.R.id.eri_tv);
                itemView.setOnTouchListener(ExprRecyclerViewAdapter.this);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            RequestManager requestManager = null;
            IEmotionDataItem item = null;
            try {
                item = dataSet.getItems().get(position);
            } catch (Exception e) {
                item = null;
            }
            if (dataSet.getType() == 5) {
                //自定义表情图标
                if (item == null) {
                    holder.emotionImage.setImageDrawable(null);

                } else {
                    EmotionConfigManager.setEmotionImage(holder.emotionImage, item);
                }
            } else if (dataSet.getType() == 1) {
                //默认表情图标
                if (item == null) {
                    holder.emotionImage.setImageDrawable(null);
                } else {
                    holder.emotionImage.setImageResource(item.getResId());
                }
            } else if (dataSet.getType() == 3) {
                if (item == null) {
                    holder.emotionText.setText(null);
                    holder.emotionImage.setImageDrawable(null);
                } else {
                    holder.emotionText.setText(item.getText());
                    String emotionUrl = dataSet.getBaseUrl() + item.getThumbnailPath();

                    ImageLoaderUtils.loadAssetImage(hostContext, holder.emotionImage, emotionUrl);
                }
            } else if (dataSet.getType() == 2) {
                if (item == null) {
                    // Clearing the Glide target before nulling the drawable cancels any load still
                    // aimed at this recycled cell, so a late result cannot fill an empty cell.
                    Glide.with(holder.emotionImage.getContext()).clear(holder.emotionImage);
                    holder.emotionImage.setImageDrawable(null);

                } else if (item.getType() == -1) {
                    // An item of type -1 shows a local resource, so any pending remote load is
                    // cleared first so that it cannot overwrite the resource image.
                    Glide.with(holder.emotionImage).clear(holder.emotionImage);
                    holder.emotionImage.setImageResource(item.getResId());
                } else {
                    String emotionUrl = dataSet.getBaseUrl() + item.getThumbnailPath();

                    if (hostContext instanceof Activity) {
                        requestManager = Glide.with((Activity) hostContext);
                    } else if (hostContext != null) {
                        requestManager = Glide.with(hostContext);
                    }
                    if (requestManager != null) {

                        // Remote thumbnails keep the source data on disk and show a placeholder
                        // while loading.
                        RequestOptions options = new RequestOptions()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(com.ocrm.im.R.drawable.common_img_place_pic);
                        requestManager
                                .asBitmap()
                                .load(UrlUtils.toGlideUrl(emotionUrl))
                                .apply(options)
                                .into(holder.emotionImage);
                    }
                }
            } else if (dataSet.getType() == 4) {
                if (item == null) {
                    holder.emotionText.setText(null);
                    holder.emotionImage.setImageDrawable(null);

                } else {
                    // Type 4 binds like type 2 but also shows the item text, and it has no special
                    // case for items of type -1.
                    String emotionUrl = dataSet.getBaseUrl() + item.getThumbnailPath();
                    holder.emotionText.setText(item.getText());
                    if (hostContext instanceof Activity) {
                        requestManager = Glide.with((Activity) hostContext);
                    } else if (hostContext != null) {
                        requestManager = Glide.with(hostContext);
                    }
                    if (requestManager != null) {

                        RequestOptions options = new RequestOptions()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(com.ocrm.im.R.drawable.common_img_place_pic);
                        requestManager
                                .asBitmap()
                                .load(UrlUtils.toGlideUrl(emotionUrl))
                                .apply(options)
                                .into(holder.emotionImage);
                    }
                }
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout depends only on the set type; viewType is ignored, so all cells in one
            // grid share a layout. Unknown types fall back to expr_recycler_item.
            if (dataSet.getType() == 5 || dataSet.getType() == 1) {
                View root = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                        com.ocrm.im.R.layout.expr_recycler_item, parent, false).getRoot();
                return new VH(root);
            } else if (dataSet.getType() == 3 || dataSet.getType() == 4) {
                View root = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                        com.ocrm.im.R.layout.expr_recycler_item_2, parent, false).getRoot();
                return new VH(root);
            } else if (dataSet.getType() == 2) {
                View root = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                        com.ocrm.im.R.layout.expr_recycler_item_3, parent, false).getRoot();
                return new VH(root);
            } else {
                View root = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                        com.ocrm.im.R.layout.expr_recycler_item, parent, false).getRoot();
                return new VH(root);
            }
        }

        @Override
        public int getItemCount() {
            // Zero when the set or its items are null, which also keeps onBindViewHolder from
            // being asked for positions.
            return dataSet != null && dataSet.getItems() != null ? dataSet.getItems().size() : 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            IEmotionDataItem item;
            float tempx;
            float tempy;
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // a short press counts as a click on the touched item
                    if (System.currentTimeMillis() - pressTime < 400) {
                        if (touchedView != null) {
                            int posInList = recyclerView.getChildAdapterPosition(touchedView);
                            try {
                                item = dataSet.getItems().get(posInList);
                            } catch (Exception e) {
                                item = null;
                            }

                            if (item != null) {
                                itemClickListener.onItemClick(v, dataSet.getType(), posInList, item);
                            }
                        }
                    }

                    dismissPreview();
                    break;
                // A cancelled gesture only tidies up; no pick is reported.
                case MotionEvent.ACTION_CANCEL:
                    YZJLog.logSilent("edmund", "EPVP, expr item onTouch, UP or CANCEL, action = " + action);
                    dismissPreview();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates minus the grid origin give grid-local ones: raw (540, 1320)
                    // with the grid at (0, 1100) gives (540, 220) for findChildViewUnder.
                    tempx = event.getRawX() - parentLocation[0];
                    tempy = event.getRawY() - parentLocation[1];

                    YZJLog.logSilent("edmund", String.format(Locale.US,
                            "EPVP, expr item onTouch, ACTION_MOVE" +
                                    " event.getRawX=%.1f, event.getRawY=%.1f, parentRV_left=%d, parentRV_Top=%d, tempx=%.1f, tempy=%.1f",
                            event.getRawX(), event.getRawY(), parentLocation[0], parentLocation[1], tempx, tempy));

                    View newTouched = recyclerView.findChildViewUnder(tempx, tempy);
                    if (newTouched == null || newTouched == touchedView)
                        break;

                    // Sliding onto another cell moves the pressed state there. If the popup has
                    // been created, the preview is rebuilt for the new cell.
                    if (touchedView != null) {
                        touchedView.setPressed(false);
                    }

                    newTouched.setPressed(true);
                    touchedView = newTouched;

                    if (previewPopup != null) {
                        previewPopup.dismiss();
                        showPreviewPopup();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // long press shows the preview popup
                    longPressHandler.sendEmptyMessageDelayed(0, 650);

                    // Captured on every ACTION_DOWN, so later moves use the grid's current screen
                    // position even after scrolling.
                    recyclerView.getLocationOnScreen(parentLocation);
                    pressTime = System.currentTimeMillis();

                    tempx = event.getRawX() - parentLocation[0];
                    tempy = event.getRawY() - parentLocation[1];
                    YZJLog.logSilent("edmund", String.format(Locale.US,
                            "EPVP, expr item onTouch, ACTION_DOWN" +
                                    " event.getRawX=%.1f, event.getRawY=%.1f, parentRV_left=%d, parentRV_Top=%d, tempx=%.1f, tempy=%.1f",
                            event.getRawX(), event.getRawY(), parentLocation[0], parentLocation[1], tempx, tempy));

                    if (v == null)
                        break;

                    v.setPressed(true);
                    touchedView = v;
                    break;
            }
            return true;
        }
    }

    /**
     * Observes the recent list for the current user, tied to the owner's lifecycle. Any exception
     * while setting this up is swallowed, so the panel still works without recents.
     */
    public void observeRecentEmojis(LifecycleOwner owner) {
        try {
            RecentEmojiRepo.getInstance()
                    .observeRecent(Me.get().getUserId()).observe(owner, newList -> {
                onRecentChanged(newList);
            });
        } catch (Exception exception) {
            // ignored
        }
    }


    @SuppressLint("CheckResult")
    private void initData() {
        // A stored count above zero pre-creates an empty recent set, so the recent tab and strips
        // can appear before the observer first emits.
        int recentCounts = IMSP.getRecentEmojisCount();
        if (recentCounts > 0) {
            recentSet = new FileRecentEmotionDataSet(new ArrayList<>());
        }

        // The first page is always position 0.
        int initPos = 0;
        YZJLog.logDebug("expr", "EPVP, initView, recentCounts = " + recentCounts + ", exprPager initPos = " + initPos);
        // Mode 1 sets up the pager at once. Otherwise the tabs and listeners are ready now, but
        // the pager stays empty until the official source calls back.
        if (emotionMode == 1) {
            //只展示静态表情
            dataSets = EmotionDataManager.getInstance().getCharacterDataSets();
            initRecyclerView(initPos);
            setupListeners();
            setupPager(recentCounts, initPos);
        } else {
            //展示全部表情
            initRecyclerView(initPos);
            setupListeners();

            // This list is already in place for the bus handlers before the pager exists; the
            // callback below replaces it.
            dataSets = EmotionDataManager.getInstance().getAllDataSets();
            //加载官方表情,初始化pager
            officialDataSource = new OfficialEmotionDataSource(new OfficialEmotionDataSource.ILoadEmotionDataSetListener() {
                @Override
                public void onDataSetsLoaded(List<IEmotionDataSet> dataSets) {
                    // The callback's own list parameter is unused. It rebuilds from the base sets
                    // and appends the official source's sets, base sets first.
                    EmotionPackageViewPager.this.dataSets = EmotionDataManager.getInstance().getAllDataSets();
                    EmotionPackageViewPager.this.dataSets.addAll(officialDataSource.getDataSets());
                    setupPager(recentCounts, initPos);
                }
            });
        }
    }

    private void bindViews() {
        viewPager = findViewById(com.ocrm.im.R.id.vp_emotion_packet);
        indicatorList = findViewById(com.ocrm.im.R.id.rv_emotion_packet_indicator);
    }

    /**
     * hostContext is set before inflation because initData uses it. bindViews must run before
     * initData, which dereferences both views.
     */
    private void initLayout(Context context) {
        hostContext = context;
        DataBindingUtil.inflate(LayoutInflater.from(context), com.ocrm.im.R.layout.emotion_package_view_pager_layout, this, true);
        bindViews();
        initData();
    }

    /**
     * The initPos parameter is unused here. The tab adapter is created and attached before
     * setupListeners and setupPager touch it.
     */
    private void initRecyclerView(int initPos) {
        LinearLayoutManager llm = new LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false);
        indicatorList.setLayoutManager(llm);
        indicatorList.setHasFixedSize(true);

        tabAdapter = new EmotionTabAdapter();
        indicatorList.setAdapter(tabAdapter);

        if (observeRecent) {
            // The cast requires the view's context to be a LifecycleOwner whenever observeRecent
            // is true.
            observeRecentEmojis((LifecycleOwner) getContext());
        }
    }

    /**
     * 刷新所有adapter
     */
    public void refreshAdapters() {
        YZJLog.logDebug("EmotionPackageViewPager", "refreshRecentEmotion");

        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }

        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }

        if (viewPager != null && viewPager.getAdapter() != null) {
            //更新表情包
            recentSet = latestRecentSet;
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hostContext = getContext();
        BusProvider.getBus().register(this);
    }

    @Subscribe
    public void onCharEmotionChange(CharEmotionEvent event) {
        YZJLog.logDebug("EmotionPackageViewPager", "EPVP, CharEmotionEvent");
        if (emotionMode != 0 || dataSets == null) {
            return;
        }
        // Clearing and refilling keeps the reference both adapters hold, rather than assigning a
        // new list.
        dataSets.clear();
        dataSets.addAll(EmotionDataManager.getInstance().getAllDataSets());

        //更新静态表情项数据
        EmotionDataManager.getInstance().replaceCharacterItems(EmotionConfigManager.emotionItems);
        appendOfficialSets();
        refreshAdapters();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getBus().unregister(this);
        // Cancels the official source and each of its loadable sets, so no load callback runs
        // against a detached view.
        cancelLoadAllOfficial();
        // hostContext is null while detached. Glide branches check for null and skip loading.
        hostContext = null;
    }

    @Subscribe
    public void onEmotionChange(EmotionChangeEvent event) {
        YZJLog.logDebug("expr", "EPVP, onEmotionChange");
        if (emotionMode != 0 || dataSets == null) {
            return;
        }
        dataSets.clear();
        dataSets.addAll(EmotionDataManager.getInstance().getAllDataSets());

        appendOfficialSets();
        // 通知自定义表情更改
        if (emotionRecyclerRef != null && emotionRecyclerRef.get() != null) {
            RecyclerView emotionRecycler = emotionRecyclerRef.get();
            RecyclerView.Adapter adapter = emotionRecycler.getAdapter();
            if (adapter != null) {
                ExprRecyclerViewAdapter eda = (ExprRecyclerViewAdapter) adapter;
                // Replaces the adapter's set object, not its contents, so that grid reads the
                // manager's current custom set.
                eda.dataSet = EmotionDataManager.getInstance().getCustomDataSet();
                eda.notifyDataSetChanged();
                YZJLog.logDebug("expr", "EPVP, onEmotionChange, notified");
            }
        }

        // Pushes the rebuilt list and notifies; with POSITION_NONE this rebuilds every page from
        // the new sets.
        if (pagerAdapterRef != null) {
            ExprPagerAdapter exprPagerAdapter = pagerAdapterRef.get();
            if (exprPagerAdapter != null) {
                exprPagerAdapter.setDataSets(dataSets);
                exprPagerAdapter.notifyDataSetChanged();
            }
        }

        refreshAdapters();
    }

    @Subscribe
    public void onOfficialEmotionChange(OfficialEmotionEvent event) {
        YZJLog.logDebug("EmotionPackageViewPager", "EPVP, onOfficialEmotionChange");
        if (emotionMode != 0 || dataSets == null) {
            return;
        }
        dataSets.clear();
        dataSets.addAll(EmotionDataManager.getInstance().getAllDataSets());
        appendOfficialSets();
        refreshAdapters();
    }

    /**
     * 追加官方表情
     */
    private void appendOfficialSets() {
        if (officialDataSource != null) {
            dataSets.addAll(officialDataSource.getDataSets());
            refreshAdapters();
        }
    }

    /**
     * 取消加载官方表情任务
     */
    private void cancelLoadAllOfficial() {
        if (officialDataSource != null) {
            officialDataSource.cancelLoading();
            for (IEmotionDataSet ds : officialDataSource.getDataSets()) {
                if (ds instanceof ILoadEmotionDataSet) {
                    ILoadEmotionDataSet loadDs = (ILoadEmotionDataSet) ds;
                    loadDs.cancelLoad();
                    YZJLog.logDebug("EmotionPackageViewPager", "cancelLoadAllOfficialEmotion, ds.getId() = " + loadDs.getId());
                }
            }
        }
    }

    /**
     * Receives real picks and the synthetic type -2 delete items from both the grid cells and the
     * delete icons.
     */
    public void setItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setTabItemClickListener(EmotionTabAdapter.OnItemClickListener tabItemClickListener) {
        this.tabItemClickListener = tabItemClickListener;
    }

    /**
     * After this, taps and delete presses reach no listener.
     */
    public void clearItemClickListener() {
        itemClickListener = null;
    }

}
