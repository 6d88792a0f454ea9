/*
 * Manages the chat input's bottom panel, which holds either a paged grid of function items or an
 * emotion pager inside one frame, and routes clicks from both to listeners the host sets. The
 * constructor registers the panel on the fragment's lifecycle, finds the views under the given
 * root, wires emotion item clicks, sizes both panels and builds the function pages. Because each
 * click reads the listener fields at click time, the setters can be called after construction.
 * Function pages are built once from appMap when it has entries, else from faceMap, with a row of
 * indicator dots that tracks the ViewPager. switchPanel picks which child is visible, and the
 * ON_DESTROY callback drops the listeners and unregisters the panel.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataitem.CharEmotionDataItem;
import com.melvenix.android.data.dataitem.FileCharEmotionDataItem;
import com.melvenix.android.data.dataitem.FileRecentEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataitem.RecentEmotionDataItem;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.adapter.EmotionTabAdapter;
import com.melvenix.android.ui.adapter.MyPagerAdapter;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.recentemoji.RecentEmojiRepo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.adapter.SessionFunctionPagerAdapter;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对聊天对话界面的对象：聊天面板的功能选择框面板、表情面板的switch进行封装；
 * <p>
 * 提供以下访问接口：
 * <p>
 * 显示表情、功能面板；
 * <p/>
 * 统一的面板点击监听接口；
 * 统一的面板的显隐状态监听接口；
 */
public class FuncPanelView implements View.OnClickListener, LifecycleObserver
{

    /**
     * Together with itemsPerPage this gives each function page two rows of four items.
     */
    private final int columnCount = 4;
    private View rootView = null;
    private LinearLayout functionContainer;
    private FrameLayout functionLayout;
    private ViewPager viewPager;
    private final int defaultPage = 0;
    /**
     * Last page selected in the function pager; showFunctionPanel re-highlights its dot so the
     * indicator still matches when the panel is reopened.
     */
    private int currentPage = defaultPage;
    private final int itemsPerPage = 8;
    /**
     * 12dp in pixels, used as the vertical spacing between grid rows; the dots size themselves
     * from a drawable instead.
     */
    private int dotSpacing;
    /**
     * Set by createPages and read by buildIndicatorDots, so pages must be built before the dots,
     * which is the order initPager uses.
     */
    private int pageCount = 0;
    private EmotionPackageViewPager emotionViewPager;
    private EditText editText;
    private Activity activity = null;
    /**
     * Holds the constructor's typed maps as raw maps; their insertion order decides the order of
     * items across pages.
     */
    private LinkedHashMap faceMap = null;
    private LinkedHashMap appMap = null;
    private SessionFunctionPagerAdapter pagerAdapter;
    private List<SessionFunctionPagerAdapter> adapters;
    private Fragment fragment;
    private View.OnClickListener clickListener;
    private OnFuncPanelVisibilityChangeListener visibilityListener;
    private OnClickCharacterEmotionItemListener charListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private SendGifExpressionOnClickListener gifListener;
    private String groupId;

    public FuncPanelView(Activity activity, Fragment fragment, View rootview,
                         EditText editText, LinkedHashMap<Integer, Pair<Integer, String>> faceMap,
                         LinkedHashMap<String, Pair<String, ChatAppBean>> appMap,
                         boolean shouldShowDefaultFunction, String groupId) {
        this.activity = activity;
        this.fragment = fragment;
        // Registration makes onFragmentDestroy run at ON_DESTROY, where the panel removes itself
        // again.
        fragment.getLifecycle().addObserver(this);
        this.rootView = rootview;
        this.groupId = groupId;
        this.functionContainer = (LinearLayout) rootview
                .findViewById(R.id.session_function_item_padlayout);
        this.functionLayout = (FrameLayout) rootview
                .findViewById(R.id.session_function_item_layout);
        this.viewPager = (ViewPager) rootview
                .findViewById(R.id.session_function_item_vPager);
        this.dotSpacing = DensityUtil.dip2px(activity, 12);
        this.emotionViewPager = rootview.findViewById(R.id.epp_emotion);
        emotionViewPager.observeRecentEmojis(this.fragment);
        this.emotionViewPager.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int emotionType, int position, IEmotionDataItem data) {
                YZJLog.logOperation("会话：表情点击 type = " + emotionType);
                YZJLog.infoWithTag("im-funcEmo", "FuncPanelView, exprViewPager onItemClick, position = " + position + ", data = " + data);
                // Types 1 and 5 put text into the edit field and record recent use, types 2, 3 and
                // 4 go to gifListener, and any other type is ignored.
                switch (emotionType) {
                    case 1:// 标准表情
                        // An item of type -2 is the delete key; returning here skips text
                        // insertion and recent-emoji recording.
                        if (data.getType() == -2) {// 删除键
                            onEmotionDeleteKey(view);

                            return;
                        }

                        String str = data.getCode();
                        // A null code becomes an empty string, so the replace below still removes
                        // any selected text but inserts nothing.
                        if (str == null) {
                            str = "";
                        }

                        // charListener sees the item before the edit field changes.
                        if (charListener != null) {
                            charListener.onEmotionClick(data);
                        }
                        // Replacing the range from selection start to end inserts at the cursor
                        // when nothing is selected and overwrites the selection otherwise.
                        editText.getText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), str);

                        // Only these two item kinds are recorded as recent; other kinds are
                        // inserted without being recorded.
                        if (data instanceof CharEmotionDataItem || data instanceof RecentEmotionDataItem) {
                            String emojiName = data.getCode();
                            // A code that is a key of emojiReplaceMapEn goes to updateEmoji
                            // together with its mapped value; any other code goes to recordUse
                            // alone. Both calls run on the DB scheduler and are subscribed with no
                            // result handling.
                            if (ExpressionUtilCore.emojiReplaceMapEn.containsKey(emojiName)) {
                                RecentEmojiRepo.getInstance()
                                        .updateEmoji(Me.get().userId, ExpressionUtilCore.emojiReplaceMapEn.get(emojiName), emojiName)
                                        .subscribeOn(OCDSchedulers.getDbScheduler()).subscribe();
                            } else {
                                RecentEmojiRepo.getInstance()
                                        .recordUse(Me.get().userId, emojiName)
                                        .subscribeOn(OCDSchedulers.getDbScheduler()).subscribe();
                            }
                        }
                        break;
                    case 5:// 文件表情
                        if (data.getType() == -2) {// 删除键
                            onEmotionDeleteKey(view);

                            return;
                        }

                        // File emotions insert their name, not their code, and the recent-use
                        // recording below is keyed on that name too.
                        str = data.getName();
                        if (str == null) {
                            str = "";
                        }

                        if (charListener != null) {
                            charListener.onEmotionClick(data);
                        }
                        editText.getText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), str);

                        if (data instanceof FileCharEmotionDataItem || data instanceof FileRecentEmotionDataItem) {
                            String emojiName = data.getName();
                            if (ExpressionUtilCore.emojiReplaceMapEn.containsKey(emojiName)) {
                                RecentEmojiRepo.getInstance()
                                        .updateEmoji(Me.get().userId, ExpressionUtilCore.emojiReplaceMapEn.get(emojiName), emojiName)
                                        .subscribeOn(OCDSchedulers.getDbScheduler()).subscribe();
                            } else {
                                RecentEmojiRepo.getInstance()
                                        .recordUse(Me.get().userId, emojiName)
                                        .subscribeOn(OCDSchedulers.getDbScheduler()).subscribe();
                            }
                        }
                        break;
                    case 2:// 自定义表情点击
                        // An item of type -1 is the edit entry and opens EmotionEditActivity
                        // instead of sending anything.
                        if (data.getType() == -1) {// 编辑入口
                            ActivityIntentTools.startActivitySimple(activity, EmotionEditActivity.class);
                        } else {
                            // The category is a fixed label, the code is the shown text and the
                            // name is passed as the emotion id.
                            gifListener.onGifClick("自定义表情", data.getCode(), data.getUrl(), data.getName());
                        }
                        break;
                    case 3:// GIF表情点击
                        // The shown text joins name and code with a colon, so name "a" and code
                        // "b" send "a:b", and the code is the emotion id.
                        gifListener.onGifClick(data.getName(),
                                data.getName() + ":" + data.getCode(),
                                data.getUrl(), data.getCode());
                        break;
                    case 4:
                        // Passes the code both as the shown text and as the emotion id.
                        gifListener.onGifClick(data.getName(), data.getCode(), data.getUrl(), data.getCode());
                        break;
                    default:
                }
            }
        });

        // The listener above reads editText only when a click arrives, by which time this field is
        // set.
        this.editText = editText;
        this.faceMap = faceMap;
        this.appMap = appMap;
        // Both calls depend on fields set above: adjustPanelHeight needs the found views and
        // initPager needs the maps.
        adjustPanelHeight();
        initPager();
    }

    /**
     * Delete key of the standard and file emotion pages. Nothing happens unless clickListener is
     * set. An ImageSpan ending at the cursor is removed whole. With no such span, or if the delete
     * throws, the click goes to clickListener instead.
     */
    private void onEmotionDeleteKey(View view) {
        if (clickListener == null) {
            return;
        }
        // Collects the image spans that overlap the text from the start up to the cursor.
        ImageSpan[] imSpans = editText.getText().getSpans(0, editText.getSelectionEnd(), ImageSpan.class);
        if (imSpans != null && imSpans.length > 0) {
            try {
                int end = editText.getSelectionEnd();
                // begin stays -1 when no span ends at the cursor; the delete then throws and the
                // catch path runs.
                int begin = -1;
                // When several spans end at the cursor, the last one in the array decides where
                // the deletion begins.
                for (ImageSpan span : imSpans) {
                    if (editText.getText().getSpanEnd(span) == end) {
                        begin = editText.getText().getSpanStart(span);
                    }
                }
                editText.getText().delete(begin, end);
            } catch (Exception e) {
                clickListener.onClick(view);
            }
        } else {
            clickListener.onClick(view);
        }
    }

    public void syncCustomEmotions() {
        CustomEmotionModel.getInstance().syncEmotions();
    }

    /**
     * Fold phones get 256dp and other devices 284dp, and both panels get the same height, so
     * switching between them keeps the frame's size.
     */
    public void adjustPanelHeight() {
        int height;
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            height = DensityUtil.dip2px(activity, 256);
        } else {
            height = DensityUtil.dip2px(activity, 284);
        }
        functionContainer.getLayoutParams().height = height;
        // Setting the params object back on the view makes it apply the changed height; changing
        // the field alone does not trigger a new layout.
        functionContainer.setLayoutParams(functionContainer.getLayoutParams());

        emotionViewPager.getLayoutParams().height = height;
        emotionViewPager.setLayoutParams(emotionViewPager.getLayoutParams());
    }

    public void hidePanel() {
        // Only the outer frame is hidden and the children keep their own visibility, but the
        // is*Visible checks then return false because each one also requires the frame.
        functionLayout.setVisibility(View.GONE);

        if (visibilityListener != null) {
            visibilityListener.onEmotionVisibility(false);
            visibilityListener.onFunctionVisibility(false);
        }
    }

    /**
     * True whichever child is showing.
     */
    public boolean isPanelVisible() {
        return functionLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isEmotionVisible() {
        return (functionLayout.getVisibility() == View.VISIBLE) && emotionViewPager.getVisibility() == View.VISIBLE;
    }

    public boolean isFunctionVisible() {
        return (functionLayout.getVisibility() == View.VISIBLE) && functionContainer.getVisibility() == View.VISIBLE;
    }

    private void showEmotionPanel() {
        functionLayout.setVisibility(View.VISIBLE);
        emotionViewPager.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the function container taking up layout space in the
        // frame.
        functionContainer.setVisibility(View.INVISIBLE);

        if (visibilityListener != null) {
            visibilityListener.onEmotionVisibility(true);
            visibilityListener.onFunctionVisibility(false);
            // refreshAdapters runs only inside this branch, so with no visibility listener set the
            // emotion pages are shown without it.
            emotionViewPager.refreshAdapters();
        }
    }

    private void showFunctionPanel() {
        functionLayout.setVisibility(View.VISIBLE);
        emotionViewPager.setVisibility(View.INVISIBLE);
        functionContainer.setVisibility(View.VISIBLE);

        if (visibilityListener != null) {
            visibilityListener.onEmotionVisibility(false);
            visibilityListener.onFunctionVisibility(true);
        }

        // Re-highlights the dot of the page last selected.
        updateDots(currentPage, R.id.session_function_item_imageDot);
    }

    /**
     * Builds one grid page per group of itemsPerPage entries, from appMap when it has entries and
     * from faceMap otherwise, so faceMap must be non-null when appMap is empty. For example, 19
     * apps give ceil(19 / 8) = 3 pages holding 8, 8 and 3 items.
     */
    private ArrayList<View> createPages() {
        Set entrySet;
        if (appMap != null && appMap.size() > 0)
            pageCount = (int) Math
                    .ceil(appMap.size() / ((float) itemsPerPage));
        else
            pageCount = (int) Math
                    .ceil(faceMap.size() / ((float) itemsPerPage));

        ArrayList<View> pages = new ArrayList<View>();
        if (appMap != null && appMap.size() > 0)
            entrySet = appMap.entrySet();
        else
            entrySet = faceMap.entrySet();

        // One iterator is shared across all pages, so each page continues where the previous one
        // stopped.
        Iterator keyValues = entrySet.iterator();

        // Rebuilt on each call; only app-page adapters are added.
        adapters = new ArrayList<SessionFunctionPagerAdapter>();
        for (int i = 0; i < pageCount; i++) {
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            GridView view = new GridView(activity);
            // The grid has a fixed height of 192dp and is centred in a frame that fills the page.
            int height = DensityUtil.dip2px(activity, 192);
            frameLayout.addView(
                    view,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            height, Gravity.CENTER));
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(this.dotSpacing);
            view.setNumColumns(columnCount);
            view.setSelector(activity.getResources().getDrawable(R.drawable.transparent_background));

            LinkedHashMap linkedHashMap = new LinkedHashMap();
            int size = 0;
            if (appMap != null && appMap.size() > 0)
                size = appMap.size();
            else
                size = faceMap.size();
            // 1 0-7 2 8-15
            for (int k = i * itemsPerPage; k < size && k < (i + 1)
                    * itemsPerPage; k++) {
                if (keyValues.hasNext()) {
                    Map.Entry entry = (Map.Entry) keyValues.next();
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }

            // App pages use the com.galvonex adapter and are kept in adapters, and pagerAdapter
            // ends up as the last one. Face pages use the same-named class from
            // com.melvenix.android.ui.adapter and are not kept. Both adapters receive this panel.
            if (appMap != null && appMap.size() > 0) {
                pagerAdapter = new SessionFunctionPagerAdapter(activity, linkedHashMap, this);
                view.setAdapter(pagerAdapter);
                adapters.add(pagerAdapter);
            } else {
                com.melvenix.android.ui.adapter.SessionFunctionPagerAdapter adpater =
                        new com.melvenix.android.ui.adapter.SessionFunctionPagerAdapter(activity, linkedHashMap, this);
                view.setAdapter(adpater);
            }
            pages.add(frameLayout);
        }

        return pages;
    }

    /**
     * Clears the dot container and adds one blank ImageView per page; with fewer than two pages
     * the container stays empty, so updateDots then has nothing to mark.
     */
    private void buildIndicatorDots() {
        LinearLayout layout = (LinearLayout) this.rootView
                .findViewById(R.id.session_function_item_imageDot);
        layout.removeAllViews();
        if (pageCount < 2) {
            return;
        }
        // Each dot is as wide as the pressed drawable, with half a dot of margin on each side, so
        // neighbouring dots sit one dot apart.
        int dotSize = activity.getResources()
                .getDrawable(R.drawable.message_btn_display_press)
                .getIntrinsicWidth();
        ImageView[] dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                    dotSize, dotSize);
            ps.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dots[i].setLayoutParams(ps);
            layout.addView(dots[i]);
        }
    }

    private void setupPager(ArrayList<View> pages) {
        viewPager.setAdapter(new MyPagerAdapter(activity, pages));
        // Selecting a page stores it in currentPage and moves the highlight to its dot.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int number) {
                currentPage = number;
                updateDots(number, R.id.session_function_item_imageDot);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setCurrentItem(defaultPage);
    }

    /**
     * Pages come first because they set pageCount, then the dots, then page 0 is highlighted to
     * match the pager's starting item.
     */
    private void initPager() {
        setupPager(createPages());
        buildIndicatorDots();
        updateDots(0, R.id.session_function_item_imageDot);
    }

    /**
     * Marks the child at page as pressed and every other child as normal; a page with no dot
     * leaves them all normal. Every child of the layout is cast to ImageView.
     */
    private void updateDots(int page, int layoutId) {
        LinearLayout layout = this.rootView.findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (i == page) {
                ((ImageView) layout.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_press);
            } else {
                ((ImageView) layout.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_normal);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener == null) {
            return;
        }
        Integer res = null;
        String functionName = null;
        if (view.getTag() instanceof Integer) {
            res = (Integer) view.getTag();
        } else if (view.getTag() instanceof View) {
            if (((View) view.getTag()).getTag() instanceof Integer) {
                res = (Integer) ((View) view.getTag()).getTag();
            } else if (((View) view.getTag()).getTag() instanceof ChatAppBean) {
                ChatAppBean chatAppBean = (ChatAppBean) ((View) view.getTag()).getTag();
                chatAppBean.setGroupId(groupId);
                SchemeUtil.postSchemeAppEvent(chatAppBean);
                functionName = chatAppBean.getAppName();
            }
        }
        if (res != null) {
            // The parent argument is null, the resource id is passed as the position and the
            // clicked view's id as the row id.
            itemClickListener.onItemClick(null, view, res, view.getId());
            // The resource id is read as a string resource to get the name reported to tracking.
            functionName = MelvenixApplication.getContext().getString(res);
        }
        // Tracking runs only when a name was found; a tag of any other type produces neither a
        // listener call nor a report.
        if (!TextUtils.isEmpty(functionName)) {
            TrackUtil.reportKeyValue("session_panel_item", functionName);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onFragmentDestroy() {
        YZJLog.logSilent("FuncPanelView", " onFragmentDestroy");
        if (emotionViewPager != null) {
            emotionViewPager.clearItemClickListener();
        }

        clickListener = null;
        visibilityListener = null;
        itemClickListener = null;
        gifListener = null;
        if (fragment != null) {
            fragment.getLifecycle().removeObserver(this);
        }
    }

    /**
     * Only the app-page adapters are kept, so face pages are not refreshed by this call.
     */
    public void notifyAdapters() {
        if (adapters != null && adapters.size() > 0) {
            for (SessionFunctionPagerAdapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setVisibilityListener(OnFuncPanelVisibilityChangeListener listener) {
        visibilityListener = listener;
    }

    public void setCharEmotionListener(OnClickCharacterEmotionItemListener l) {
        this.charListener = l;
    }

    // 设置功能面板条目的点击监听
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setGifListener(SendGifExpressionOnClickListener listener) {
        this.gifListener = listener;
    }

    public void setTabItemClickListener(EmotionTabAdapter.OnItemClickListener listener) {
        // The listener is dropped when there is no emotion pager.
        if (emotionViewPager != null) {
            emotionViewPager.setTabItemClickListener(listener);
        }
    }

    /**
     * defaultPage is 0, which switchPanel reads as the function panel.
     */
    public void showDefault() {
        switchPanel(defaultPage);
    }

    /**
     * 0 shows the function panel and 1 shows the emotion panel, in each case only if it is not
     * already visible, so listeners are not notified twice. Any other value is ignored.
     */
    public void switchPanel(int emotionOrFunction) {
        switch (emotionOrFunction) {
            case 0:
                if (!isFunctionVisible()) {
                    showFunctionPanel();
                }
                break;
            case 1:
                if (!isEmotionVisible()) {
                    showEmotionPanel();
                }
                break;
            default:
                break;
        }
    }

    public interface OnClickCharacterEmotionItemListener {
        /**
         * Receives standard and file emotion items before their text is inserted.
         */
        void onEmotionClick(IEmotionDataItem item);
    }

    public interface SendGifExpressionOnClickListener {
        /**
         * category, shown text and emotion id differ by emotion type, as set up in the
         * constructor's click handler.
         */
        void onGifClick(String category, String show, String gifUrl, String emotionId);
    }

    /**
     * The emotion panel or the function panel was shown or hidden.
     */
    public interface OnFuncPanelVisibilityChangeListener {
        /**
         * Each show call fires both methods, one with true and one with false; hidePanel fires
         * both with false.
         */
        void onEmotionVisibility(boolean visible);

        void onFunctionVisibility(boolean visible);
    }
}
