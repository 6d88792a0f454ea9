/*
 * Hosts a search screen scoped to one group or chat, with a chat-record tab and a file tab in a
 * pager kept in step with a tab bar. onCreate runs a fixed order: bindViews finds the widgets,
 * initData reads the intent extras and builds one fragment per tab title, bindListeners wires
 * clicks and page changes, and initViews gives the fragments to the pager adapter. Typed text
 * reaches the activity and every fragment, because each is added to the search box as a
 * TextWatcher. Quick-search entries switch tabs and start a search in the matching fragment. The
 * SearchInGroupModel singleton is loaded in onCreate and cleared in onDestroy, and EventBus
 * carries member-selection and clear events.
 */
package com.galvonex.search.ingroup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.search.R;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.common.util.BarUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.ViewFindUtils;
import com.galvonex.search.base.ISearch;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.TabEntity;
import com.galvonex.search.home.event.ClearFlagEvent;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.event.QuickSearchVisibilityEvent;
import com.galvonex.search.ingroup.event.SelectGroupMemCallbackEvent;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;
import com.galvonex.search.ingroup.model.SearchInGroupModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchInGroupActivity extends SwipeBackActivity implements TextWatcher {

    // 从聊天页双击进入时为 true，启动后直接切到聊天记录并按发送人搜索
    public static final String IS_FROM_CHAT_DOUBLE_ACTION = "IS_FROM_CHAT_DOUBLE_ACTION";

    private EditText searchEditText;
    private ImageView clearButton;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TextView cancelView;
    private GroupSearchPagerAdapter pagerAdapter;
    /**
     * Maps tab position to its fragment; keys are appended as 0, 1, … in initData, and the adapter
     * holds this same instance.
     */
    private SparseArray<BaseSearchInGroupFragment> fragments = new SparseArray<>();
    /**
     * One tab-bar entry per title, filled in initData in the same order as the fragments.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private View quickLayout;
    private View quickMemberChatView;
    private View quickAtMeView;
    private View quickFileView;
    private View quickTimeView;

    private String groupId;
    // 是否启动搜索页面是双击群聊聊天记录
    private boolean fromChatDoubleAction = false;
    // 搜索人员 id
    private String senderId;
    /**
     * Holds the "name" extra; it is given to the fragments as selectedUserNames and sent as the
     * name in the member-selection event.
     */
    private String groupName;
    private boolean isGroupAdmin;
    private boolean isSingleChat;

    /**
     * Called only from onStart when the launch came from a chat double action.
     */
    private void sendSelectGroupMemEvent() {
        // 判断为双击聊天记录的双击事件，展示聊天记录界面
        quickLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(0, false);
        // 延迟 100ms 后发送选中人员事件
        quickLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For a groupId ending in "_ext", when the preset sender is the current user, the
                // field itself is swapped for Me's ext id, so later reads see the swapped value.
                if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext") && TextUtils.equals(Me.get().id, senderId)) {
                    senderId = Me.get().getExtId();
                }
                SelectGroupMemCallbackEvent event = new SelectGroupMemCallbackEvent(groupName, senderId);
                // This activity is registered too, so its priority-2 subscriber below gets this
                // event before subscribers at the default priority.
                EventBus.getDefault().post(event);
            }
        }, 100);

    }

    /**
     * Any position other than 0 or 1 falls back to a chat-record fragment, so every title in the
     * tab array gets a fragment.
     */
    private BaseSearchInGroupFragment createFragment(int position) {
        switch (position) {
            case 0:
                return SearchInGroupChatFragment.newInstance();
            case 1:
                return SearchInGroupFileFragment.newInstance();
        }
        return SearchInGroupChatFragment.newInstance();
    }

    private void bindViews(@NonNull View rootView) {
        // Views are looked up in the window's decor view, and the data-binding object made in
        // onCreate is not kept.
        searchEditText = ViewFindUtils.find(rootView, R.id.search_in_group_et);
        // Added before the fragments' watchers, which initData adds after this method has run.
        searchEditText.addTextChangedListener(this);
        clearButton = ViewFindUtils.find(rootView, R.id.search_header_clear);
        tabLayout = ViewFindUtils.find(rootView, R.id.search_in_group_tab);
        viewPager = ViewFindUtils.find(rootView, R.id.search_in_group_vp);
        cancelView = ViewFindUtils.find(rootView, R.id.search_in_group_cancel);
        quickMemberChatView = ViewFindUtils.find(rootView, R.id.search_type_group_mem_chat);
        quickAtMeView = ViewFindUtils.find(rootView, R.id.search_type_at_me_chat);
        quickFileView = ViewFindUtils.find(rootView, R.id.search_type_group_file);
        quickTimeView = ViewFindUtils.find(rootView, R.id.search_type_group_time);
        quickLayout = ViewFindUtils.find(rootView, R.id.search_in_group_quick_layout);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TrackUtil.reportEventWithParams("group_search_tab_click", null, String.valueOf(position));
                tabLayout.setCurrentTab(position);
                setTabTextSizes(position);
                // Page 0 gets the conversation hint and any other page gets the file hint,
                // replacing the group hint that initData may have set.
                if (position == 0) {
                    searchEditText.setHint(FlutterMultiLangModel.getFormattedText("search_conversation_heard_et_hint", null));
                } else {
                    searchEditText.setHint(FlutterMultiLangModel.getFormattedText("search_main_hint_array_3", null));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching without animation; if the page changes, onPageSelected above then
                // reports tracking and updates the hint.
                viewPager.setCurrentItem(position, false);
                setTabTextSizes(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isKeyBoardShow = KeyboardUtil.isKeyboardShown(SearchInGroupActivity.this);
                // With the keyboard up, it is hidden first and the finish waits 240 ms; only this
                // branch reports a cancel event, picked by whether the quick-search panel is still
                // showing.
                if (isKeyBoardShow) {
                    KeyboardUtil.hideKeyboard(SearchInGroupActivity.this);
                    HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (quickLayout.getVisibility() == View.VISIBLE) {
                                TrackUtil.reportSimpleEvent("group_search_cancel");
                            } else {
                                TrackUtil.reportSimpleEvent("group_search_result_cancel");
                            }
                            SearchInGroupActivity.this.finish();
                        }
                    }, 240L);
                } else {
                    SearchInGroupActivity.this.finish();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text runs afterTextChanged, which clicks this button again, so a
                // click with text present posts ClearFlagEvent twice: once from the nested click,
                // once below.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                }
                EventBus.getDefault().post(new ClearFlagEvent());
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is acted on, so the key-up does not hide the keyboard
                // a second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyboardUtil.isKeyboardShown(SearchInGroupActivity.this)) {
                        KeyboardUtil.hideKeyboard(SearchInGroupActivity.this);
                    }
                }
                // Returning false leaves the key event for the EditText's default handling.
                return false;
            }
        });
        quickMemberChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.reportEventWithParams("group_search_click_quick", null, "1");
                // Opens the member picker for this groupId through the search module delegate.
                gotoSearchReplyContactActivity();
            }
        });
        quickAtMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.reportEventWithParams("group_search_click_quick", null, "2");
                if (tabLayout.getCurrentTab() != 0) {
                    viewPager.setCurrentItem(0, false);
                }
                String atText = "@" + Me.get().name;
                ((SearchInGroupChatFragment) pagerAdapter.getItem(0)).searchKeyword(atText);
                quickLayout.setVisibility(View.GONE);
            }
        });
        quickFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.reportEventWithParams("group_search_click_quick", null, "3");
                if (KeyboardUtil.isKeyboardShown(SearchInGroupActivity.this)) {
                    KeyboardUtil.hideKeyboard(SearchInGroupActivity.this);
                }
                quickLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
                // Null when the title array has fewer than two entries, in which case the jump
                // does nothing more.
                SearchInGroupFileFragment fragment = (SearchInGroupFileFragment) fragments.get(1);
                if (fragment != null) {
                    fragment.startQuickSearch();
                }
            }
        });
        quickTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KeyboardUtil.isKeyboardShown(SearchInGroupActivity.this)) {
                    KeyboardUtil.hideKeyboard(SearchInGroupActivity.this);
                }
                quickLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(0, false);
                BaseSearchInGroupFragment fragment = fragments.get(0);
                if (fragment != null) {
                    // Runs the chat fragment's filterTag3 click handler, as if the user had tapped
                    // that filter.
                    fragment.filterTag3.performClick();
                }
            }
        });
    }

    private void initStatusBar() {
        // A color resource id, not a color; BarUtils below gets the value resolved through the
        // skin manager.
        int color = R.color.background_common_component;
        UIutils.setStatusBarColorSkinNonFold(this, color, true);
        BarUtils.setStatusBarColor(this, SkinManager.INSTANCE.getColor(color), 0);
        // Pushes the root layout down by the status-bar height so content does not sit under the
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.search_ingroup_root));
        BarUtils.setStatusBarLightMode(this, true);

    }

    /**
     * Sets the selected tab to 16 sp and the tab at the mirror index count − pos − 1 to 14 sp;
     * with two tabs that is the other one (pos 0 → 1, pos 1 → 0).
     */
    private void setTabTextSizes(int pos) {
        tabLayout.getTitleView(pos).setTextSize(16f);
        tabLayout.getTitleView(tabLayout.getTabCount() - pos - 1).setTextSize(14f);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras no fragments or tab entries are made and groupId stays null.
        if (bundle == null) {
            return;
        }
        groupId = bundle.getString("groupId");
        fromChatDoubleAction = bundle.getBoolean(IS_FROM_CHAT_DOUBLE_ACTION, false);
        senderId = bundle.getString("senderId");
        groupName = bundle.getString("name");
        isGroupAdmin = bundle.getBoolean("isGroupAdmin");
        isSingleChat = bundle.getBoolean("isSingleChat");
        // Group chats get their own starting hint; single chats keep the layout's hint.
        if (!isSingleChat) {
            searchEditText.setHint(FlutterMultiLangModel.getFormattedText("search_main_hint_array_6", null));
        }
        String[] titles = getResources().getStringArray(R.array.search_in_group_tab_array);
        for (int pos = 0; pos < titles.length; pos++) {
            BaseSearchInGroupFragment fragment = createFragment(pos);
            // Empty extras leave each fragment's own default in place instead of overwriting it
            // with empty values.
            if (!TextUtils.isEmpty(groupId)) {
                fragment.groupId = groupId;
            }
            if (!TextUtils.isEmpty(senderId)) {
                fragment.selectedUserIds = senderId;
            }
            if (!TextUtils.isEmpty(groupName)) {
                fragment.selectedUserNames = groupName;
            }
            fragment.isGroupAdmin = isGroupAdmin;
            fragment.isSingleChat = isSingleChat;
            fragments.append(pos, fragment);
            tabEntities.add(new TabEntity(titles[pos]));
            // Each fragment watches the search box itself, so typed text reaches every tab, not
            // just the visible one.
            searchEditText.addTextChangedListener(fragment);
        }
    }

    private void initViews() {
        // Needs tabEntities filled by initData, which is why initViews runs after it.
        tabLayout.setTabData(tabEntities);
        pagerAdapter = new GroupSearchPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(false);
        // A limit of 2 keeps both tabs' pages alive at once, so the hidden tab keeps its state and
        // text updates.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setIndicatorColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_2));
        tabLayout.setTextUnselectColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        tabLayout.setTextSelectColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box hides the clear button and clicks it, so ClearFlagEvent is posted even when
        // text is deleted by hand.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            clearButton.performClick();
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // Any text hides the quick-search panel.
            quickLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_search_in_group);
        initStatusBar();
        bindViews(getWindow().getDecorView());
        // initData must follow bindViews, because it sets the hint and adds watchers on
        // searchEditText.
        initData();
        bindListeners();
        initViews();
        // 延迟弹出输入法并聚焦搜索框
        HandlerUtil.getMainHandler().postDelayed(() -> {
            KeyboardUtil.showKeyboard(searchEditText);
            searchEditText.requestFocus();
        }, 300);
        EventBus.getDefault().register(this);
        // Both loads use groupId from initData and fill the shared model that onDestroy clears.
        SearchInGroupModel.getInstance().loadLatestFiles(groupId);
        SearchInGroupModel.getInstance().loadFilterAuthors(groupId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the flag is cleared once the member
        // search has been posted.
        if (fromChatDoubleAction) {
            fromChatDoubleAction = false;
            sendSelectGroupMemEvent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in onCreate, and clearing the singleton keeps this
        // group's data from reaching a later search screen.
        EventBus.getDefault().unregister(this);
        SearchInGroupModel.getInstance().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickSearchVisibility(QuickSearchVisibilityEvent event) {
    }

    /**
     * 高优先级订阅：记录选中的人员 id，并隐藏快捷搜索栏。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSelectGroupMemCallback(SelectGroupMemCallbackEvent event) {
        // Only the activity's field changes here; the selectedUserIds already set on the fragments
        // in initData are left as they were.
        senderId = event.userIds;
        quickLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when the member
        // picker opens.
        if (KeyboardUtil.isKeyboardShown(this)) {
            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * Serves the fragments prebuilt in initData instead of creating them on demand.
     */
    public static class GroupSearchPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseSearchInGroupFragment> fragments;

        GroupSearchPagerAdapter(FragmentManager fm, SparseArray<BaseSearchInGroupFragment> fragments) {
            super(fm);
            // Keeps the activity's SparseArray reference, so the page count is the number of
            // fragments initData appended.
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Indexes by position in key order; since keys were appended as 0, 1, …, index and key
            // match.
            return fragments.valueAt(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the page number as text, e.g. "0"; the visible tab labels come from
            // tabEntities on the tab bar.
            return position + "";
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

    public void gotoSearchReplyContactActivity() {
        SearchModuleDelegate.getInstance().gotoSearchReplyContact(this, groupId);
    }
}
