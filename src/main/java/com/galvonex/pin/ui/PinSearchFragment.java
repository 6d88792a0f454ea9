/*
 * Searches within a group's pinned content through two tabs, chat records and files, each backed
 * by a child search fragment placed in search_pin_contianer. onCreateView reads the group id, sets
 * up tabs, the search field and buttons, then addFragments either reattaches restored children or
 * adds both anew with the file child hidden. Each child is registered as a TextWatcher on
 * searchEdit, so typing drives both searches, while this fragment watches the same field to toggle
 * the clear button. Switching tabs hides currentFragment and shows the target in a child
 * transaction, and file item clicks open the pin more-options dialog with the activity's view
 * model.
 */
package com.galvonex.pin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.KDBaseFragment;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.im.chat.present.ChatFilePresent;
import com.galvonex.pin.present.PinMoreClickPresent;
import com.galvonex.pin.viewmodel.PinViewModel;
import com.galvonex.search.file.filter.IFileClickListener;
import com.galvonex.search.home.event.ClearFlagEvent;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;

import org.greenrobot.eventbus.EventBus;

public class PinSearchFragment extends KDBaseFragment implements TextWatcher {
    private EditText searchEdit;
    private TextView cancelView;
    private ImageView clearButton;
    private PinViewModel viewModel;
    private String groupId;

    /**
     * Back is forwarded only when hosted by PinListActivity; otherwise the cancel tap does
     * nothing.
     */
    private void onBackClick(View v){
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        if(activity instanceof PinListActivity){
            ((PinListActivity) activity).onBackPressed();
        }
    }

    /**
     * Setting empty text fires afterTextChanged, which performs a click on the clear button and
     * re-enters this method with empty text, so clearing non-empty text posts ClearFlagEvent from
     * both the nested and the outer call.
     */
    private void onClearClick(View view){
        Editable text = searchEdit.getText();
        if(!TextUtils.isEmpty(text)){
            searchEdit.setText("");
        }
        EventBus.getDefault().post(new ClearFlagEvent());
    }

    /**
     * Tracks the visible child; showExistingFragment, createFragment and addFragments hide it
     * before showing another.
     */
    private Fragment currentFragment;
    private TextView chatTab;
    private TextView fileTab;
    /**
     * Tags identify the child fragments in the child FragmentManager, letting addFragments find
     * them again after recreation.
     */
    private final String chatFragmentTag = "searchInGroupChatFragmentTag";
    private final String fileFragmentTag = "searchInGroupFileFragmentTag";

    /**
     * Reuses a child already registered under the tag, otherwise creates one; an unknown or empty
     * tag yields null and leaves the current tab and styles unchanged.
     */
    private void showTab(String tag, TextView tabView) {
        Fragment targetFragment = showExistingFragment(tag);
        if (targetFragment == null) {
            targetFragment = createFragment(tag, searchEdit);
        }
        if (targetFragment != null) {
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(false);
            }
            targetFragment.setUserVisibleHint(true);
            currentFragment = targetFragment;
            updateTabStyles(tabView);
        }
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    private void setTabStyle(TextView tabView, boolean isSelected) {
        if (isSelected) {
            // The selected background is resolved through SkinManager, while the normal one uses
            // the raw drawable.
            tabView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.condition_filter_btn_selected_bg));
            tabView.setTextColor(SkinManager.INSTANCE.getColor(R.color.green_common_2));
        } else {
            tabView.setBackgroundResource(R.drawable.condition_filter_btn_normal_bg);
            tabView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_2));
        }
        tabView.setTag(isSelected);
    }

    private void updateTabStyles(TextView selectedTab) {
        setTabStyle(chatTab, chatTab == selectedTab);
        setTabStyle(fileTab, fileTab == selectedTab);
    }

    /**
     * When the tagged child exists, hides the current child and shows it in one commit; when
     * absent, returns null without committing, leaving creation to createFragment.
     */
    private Fragment showExistingFragment(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(fragment);
            transaction.commit();
        }
        return fragment;
    }

    private void initView(View rootView) {
        searchEdit = rootView.findViewById(R.id.search_in_group_et);
        searchEdit.addTextChangedListener(this);
        cancelView = rootView.findViewById(R.id.search_in_group_cancel);
        clearButton = rootView.findViewById(R.id.search_header_clear);
        searchEdit.setHint(FlutterMultiLangModel.getFormattedText("search_btn", null));
        // Focus and keyboard are requested after a 300 ms delay; the pending runnable is removed
        // in onDestroy.
        HandlerUtil.getMainHandler().postDelayed(focusRunnable, 300L);
    }

    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed run can happen after the fragment is detached, so it stops when there is
            // no activity.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            KeyboardUtil.showSoftInput(activity);
            searchEdit.requestFocus();
        }
    };

    /**
     * Handles only the chat and file tags; the new child is hooked to the search field so it
     * receives later typing, and the current child is hidden in the same transaction that adds it.
     */
    private Fragment createFragment(String tag, EditText searchEditText) {
        BaseSearchInGroupFragment targetFragment = null;
        if (TextUtils.isEmpty(tag)) {
            return targetFragment;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (chatFragmentTag.equals(tag)) {
            BaseSearchInGroupFragment chatFragment = SearchInGroupChatFragment.newInstanceWithArgs(buildArguments());
            targetFragment = chatFragment;
        } else if (fileFragmentTag.equals(tag)) {
            SearchInGroupFileFragment fileFragment = SearchInGroupFileFragment.newInstance(buildArguments());
            fileFragment.setFileClickListener(fileClickListener);
            targetFragment = fileFragment;
        } else {
            return targetFragment;
        }
        searchEditText.addTextChangedListener(targetFragment);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.search_pin_contianer, targetFragment, tag);
        transaction.commit();
        return targetFragment;
    }

    /**
     * The extras are expected to carry the group id under "groupId", which readArguments reads.
     */
    public static PinSearchFragment newInstance(Bundle extras) {
        PinSearchFragment pinSearchFragment = new PinSearchFragment();
        pinSearchFragment.setArguments(extras);
        return pinSearchFragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getString("groupId");
        }
    }

    private void initTabs(View rootView) {
        chatTab = rootView.findViewById(R.id.search_filter_condition_tag1);
        fileTab = rootView.findViewById(R.id.search_filter_condition_tag2);
        // Only two filter tabs are used here, so the third tag and the reset control are hidden.
        TextView wichTag = rootView.findViewById(R.id.search_filter_condition_tag3);
        TextView filterReset = rootView.findViewById(R.id.search_filter_condition_reset);
        chatTab.setVisibility(View.VISIBLE);
        fileTab.setVisibility(View.VISIBLE);
        wichTag.setVisibility(View.GONE);
        filterReset.setVisibility(View.GONE);
        chatTab.setTag(Boolean.FALSE);
        fileTab.setTag(Boolean.FALSE);
        chatTab.setText(FlutterMultiLangModel.getFormattedText("footer_menu_message", null));
        fileTab.setText(FlutterMultiLangModel.getFormattedText("default_pub_app_file", null));
        chatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onClick(View view) {
                showTab(chatFragmentTag, chatTab);
            }
        });
        fileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onClick(View view) {
                showTab(fileFragmentTag, fileTab);
            }
        });
    }

    /**
     * Restored children are reused only when both are present; listeners are not kept across
     * recreation, so the file click listener and text watchers are attached again here.
     */
    private void addFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment restoredChat = fragmentManager.findFragmentByTag(chatFragmentTag);
        Fragment restoredFile = fragmentManager.findFragmentByTag(fileFragmentTag);
        if (restoredChat instanceof BaseSearchInGroupFragment && restoredFile instanceof SearchInGroupFileFragment) {
            ((SearchInGroupFileFragment) restoredFile).setFileClickListener(fileClickListener);
            searchEdit.addTextChangedListener((BaseSearchInGroupFragment) restoredChat);
            searchEdit.addTextChangedListener((SearchInGroupFileFragment) restoredFile);
            // The visible child becomes current: if the file child is hidden the chat tab is
            // selected, otherwise the file tab.
            currentFragment = restoredFile.isHidden() ? restoredChat : restoredFile;
            currentFragment.setUserVisibleHint(true);
            updateTabStyles(currentFragment == restoredChat ? chatTab : fileTab);
            return;
        }
        // On a fresh start both children are added in one commit with the file child hidden, so
        // chat is the initial tab.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseSearchInGroupFragment chatFragment = SearchInGroupChatFragment.newInstanceWithArgs(buildArguments());
        SearchInGroupFileFragment fileFragment = SearchInGroupFileFragment.newInstance(buildArguments());
        fileFragment.setFileClickListener(fileClickListener);
        searchEdit.addTextChangedListener(chatFragment);
        searchEdit.addTextChangedListener(fileFragment);
        transaction.add(R.id.search_pin_contianer, chatFragment, chatFragmentTag);
        transaction.add(R.id.search_pin_contianer, fileFragment, fileFragmentTag).hide(fileFragment);
        transaction.commit();
        chatFragment.setUserVisibleHint(true);
        currentFragment = chatFragment;
        updateTabStyles(chatTab);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this::onBackClick);
        clearButton.setOnClickListener(this::onClearClick);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each child gets its own bundle carrying the group id, the pin-search flag set to true and
     * the filter turned off.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("group_id_key", groupId);
        bundle.putBoolean("is_pin_search_key", true);
        bundle.putBoolean("is_show_filter_key", false);
        return bundle;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the field hides the clear button and still performs its click, so deleting the
        // last character also posts ClearFlagEvent through onClearClick.
        if(TextUtils.isEmpty(s)){
            clearButton.setVisibility(View.GONE);
            clearButton.performClick();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    ChatFilePresent chatFilePresent = new ChatFilePresent(null, null);
    /**
     * File items are converted with transPinSupportMsg before the dialog opens, and returning true
     * reports the click as handled.
     */
    IFileClickListener fileClickListener = new IFileClickListener() {
        @Override
        public boolean onFileItemClick(@NonNull RecMessageItem recMessageItem) {
            PinMoreClickPresent.INSTANCE.showMoreDialog(getActivity(), viewModel, chatFilePresent, RecMessageItemTransformer.transPinSupportMsg(recMessageItem));
            return true;
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fag_fragment_pin_search, container, false);
        View rootView = binding.getRoot();
        // The cast requires the host to be PinListActivity, which supplies the shared view model.
        viewModel = ((PinListActivity) getActivity()).obtainAndObserverViewModel();
        readArguments();
        initTabs(rootView);
        // Runs after initTabs and before addFragments, because addFragments uses searchEdit and
        // updateTabStyles needs both tab views.
        initView(rootView);
        bindListeners();
        addFragments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtil.getMainHandler().removeCallbacks(focusRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if(activity != null){
            // Hides the soft keyboard whenever the fragment pauses, as the focus runnable may have
            // shown it.
            KeyboardUtil.hideSoftInput(activity);
        }
    }
}
