/*
 * Shows a chat's group-settings screen, inflating its layout through data binding and handing most
 * of the screen's behaviour to a SettingViewHolder built from a GroupSettingViewModel.
 * onCreateView inflates the layout. onViewCreated then sets up the title bar, fills the localized
 * labels, builds the view model and holder from the fragment arguments, and applies navigation-bar
 * padding, in that order. Intents emitted by the view model either go to a foldable-screen
 * activity view model or close the hosting activity. The broadcast receiver and group-robot cache
 * listener registered in initData are released in onDestroy.
 */
package com.galvonex.im.group.setting.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.databinding.FagXtchatSettingBinding;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.chat.model.BaseFoldActivityViewModel;
import com.galvonex.im.chat.model.ReqChatResult;
import com.galvonex.im.group.setting.model.GroupSettingViewModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class GroupSettingFragment extends BaseFragment {

    /**
     * Back-button label: the nav_back string, unless the arguments carry a non-empty
     * BUNDLE_TITLEBAR_TITLE.
     */
    protected String backText = null;
    private TitleBar titleBar;
    /**
     * Created in initData and then used by exitPage, onActivityResult, onResume and onDestroy, so
     * those calls expect initData to have run first.
     */
    private SettingViewHolder viewHolder;
    GroupSettingViewModel viewModel;
    private FagXtchatSettingBinding binding;

    /**
     * Must run after the view exists, because initViewModel observes with the view lifecycle owner
     * and the holder attaches to getView(). The arguments are copied into a GroupSettingData
     * before the holder is built, so the holder sees them when it attaches.
     */
    private void initData() {
        initViewModel();
        BaseBundle data = getArguments();
        if (data != null) {
            // A missing key yields false for the boolean and null for each string.
            boolean isAtGroupSetting = data.getBoolean("IsSetName", false);
            String groupId = data.getString("groupId");
            String userId = data.getString("userId");
            String title = data.getString("title");
            String toggleOpenState = data.getString("header");
            String msgBannerSourceId = data.getString("msg_banner_source_id");
            viewModel.setSettingData(new GroupSettingViewModel.GroupSettingData(isAtGroupSetting,groupId,userId,title,toggleOpenState,msgBannerSourceId));
        }
        // If a holder already exists, it is detached and the share receiver unregistered before
        // the holder is replaced. A second call therefore does not leave two holders attached or
        // register the receiver twice.
        if (viewHolder != null) {
            viewHolder.detachView();
            getActivity().unregisterReceiver(shareReceiver);
        }
        viewHolder = new SettingViewHolder(getActivity(), viewModel);
        viewHolder.attachView(getView());
        registerShareReceiver();
        // The listener is registered against the activity, which is also the key used to remove it
        // in onDestroy.
        XTGroupRobotDataHelper.getInstance().addCacheChangeListener(getActivity(), new XTGroupRobotDataHelper.GroupRobotCacheChangeListener() {
            @Override
            public void onCacheChanged(String[] topGroup, String[] notTopGroup) {
                // Reads the arguments again when the callback fires instead of capturing the
                // earlier groupId.
                Bundle data = getArguments();
                if (data == null) return;
                String groupId = data.getString("groupId");
                // A null topGroup array is treated as affecting every group. Otherwise the holder
                // refreshes only when this group's id is in topGroup; notTopGroup is not
                // consulted.
                if (topGroup == null || ArrayUtils.contains(topGroup, groupId))
                    viewHolder.refresh();
            }
        });
    }

    /**
     * The title text is cleared here, and initView sets the localized title right after this
     * returns. Later view-model events may replace it again.
     */
    private void initTitleBar() {
        BaseBundle data = getArguments();
        titleBar.setBtnStyleDark(true);
        backText = getActivity().getString(R.string.nav_back);
        if (data != null) {
            String titleBarTitle = data.getString("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(titleBarTitle))
                backText = titleBarTitle;
        }
        // The back button shows only the icon with empty text, so backText is not displayed by
        // this method.
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle("");
        // Tapping back takes the same path as the share broadcast, through exitPage.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.setTitleBackgroundTransparent(getActivity());

    }

    /**
     * The title bar has to be found before initTitleBar runs, since every step there uses it.
     */
    private void initView(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        initTitleBar();
        titleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_group_details", null));
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Scoped to this fragment, so the same GroupSettingViewModel survives configuration changes
     * for as long as the fragment does.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(GroupSettingViewModel.class);
        // In a foldable host, the intent's extras are repacked into a ReqChatResult and posted to
        // the activity-scoped BaseFoldActivityViewModel, which then expands the large-screen
        // layout. Any other host is finished, and the intent is passed along when the host is a
        // GroupSettingActivity.
        viewModel.getIntentEvent().observe(getViewLifecycleOwner(), intent -> {
            if (getActivity() instanceof BaseFoldActivity) {
                final String groupId = intent.getStringExtra("groupId");
                final boolean isClickPinList = intent.getBooleanExtra("is_click_pin_list", false);
                final boolean quitGroup = intent.getBooleanExtra("QuitGroup", false);
                final boolean merkAllAsRead = intent.getBooleanExtra("MarkAllAsRead", false);
                final boolean deleteAll = intent.getBooleanExtra("DeleteAll", false);
                final boolean hasChatFiles = intent.getBooleanExtra("hasChatFiles", false);
                String goBackToMsgId = intent.getStringExtra("go_back_to_msg_id");
                Serializable fileListSerializable = intent.getSerializableExtra("fileList");
                ArrayList<KdFileInfo> fileList = null;
                // The file list is kept only when it is a non-empty ArrayList whose first element
                // is a KdFileInfo. An empty list, a null extra or another type leaves fileList
                // null. Only element 0 is checked.
                if (fileListSerializable instanceof ArrayList) {
                    ArrayList<?> list = (ArrayList<?>) fileListSerializable;
                    if (list != null && !list.isEmpty() && list.get(0) instanceof KdFileInfo) {
                        fileList = (ArrayList<KdFileInfo>) list;
                    }
                }
                ReqChatResult reqChatResult = new ReqChatResult(isClickPinList, groupId, quitGroup, merkAllAsRead,
                        deleteAll,hasChatFiles,goBackToMsgId,fileList);
                // Scoped to the activity rather than the fragment, so the event reaches whatever
                // else observes the host's view model.
                BaseFoldActivityViewModel baseFoldActivityViewModel = new ViewModelProvider(getActivity())
                        .get(BaseFoldActivityViewModel.class);
                baseFoldActivityViewModel.postEvent(reqChatResult);
                //展开大屏
                baseFoldActivityViewModel.expandFold();

            } else {
                if (getActivity() != null) {
                    if (getActivity() instanceof GroupSettingActivity) {
                        ((GroupSettingActivity) getActivity()).finish(intent);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        // Title updates arrive as either a String or an int, and the int goes to the int overload
        // of setTopTitle. Any other type is ignored.
        viewModel.getEventData().observe(getViewLifecycleOwner(), object -> {
            if (object instanceof String) {
                titleBar.setTopTitle((String) object);
            } else if (object instanceof Integer) {
                titleBar.setTopTitle((int) object);
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void registerShareReceiver() {
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction("light_app_share");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        getActivity().registerReceiver(shareReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Every label comes from FlutterMultiLangModel with null arguments. This runs before initData,
     * so the holder attaches to views that already hold their text.
     */
    private void bindLocalizedText() {
        binding.participantsBinding.participantTitle.setText(FlutterMultiLangModel.getFormattedText("group_details_group_members", null));
        binding.searchChildBinding.groupSearchItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("group_details_chat_records", null));
        binding.infoText2.setText(FlutterMultiLangModel.getFormattedText("group_announcement", null));
        binding.section1Binding.groupNameText.setText(FlutterMultiLangModel.getFormattedText("group_details_group_name", null));

        binding.section1Binding.avatarBinding.avatarTitle.setText(FlutterMultiLangModel.getFormattedText("group_avatar", null));
        binding.section1Binding.robotTitleText.setText(FlutterMultiLangModel.getFormattedText("group_robot_title", null));
        binding.section1Binding.adminSettingItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("admin_setting", null));
        binding.section1Binding.robotTipsText.setText(FlutterMultiLangModel.getFormattedText("group_details_robot_tips", null));
        binding.section1Binding.shortcutAppsText.setText(FlutterMultiLangModel.getFormattedText("shortcut_apps", null));
        binding.section1Binding.qrcodeText.setText(FlutterMultiLangModel.getFormattedText("chat_setting_qrcode", null));
        binding.section1Binding.groupClassificationItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("group_classification", null));
        binding.section1Binding.nicknameListItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("group_nickname_list_title", null));

        binding.section2Binding.noDisturbText.setText(FlutterMultiLangModel.getFormattedText("group_details_msg_no_disturb", null));
        binding.section2Binding.conversationBoxText.setText(FlutterMultiLangModel.getFormattedText("group_details_add_conversation_box", null));
        binding.section2Binding.conversationBoxTipsText.setText(FlutterMultiLangModel.getFormattedText("group_details_conversation_box_tips", null));
        binding.section2Binding.attentionText.setText(FlutterMultiLangModel.getFormattedText("group_details_set_my_attention", null));
        binding.section2Binding.attentionTipsText.setText(FlutterMultiLangModel.getFormattedText("group_details_attention_tips", null));
        binding.section2Binding.specialAttentionText.setText(FlutterMultiLangModel.getFormattedText("group_class_special_attention", null));
        binding.section2Binding.sessionTopText.setText(FlutterMultiLangModel.getFormattedText("chat_setting_session_top", null));
        binding.infoText4.setText(FlutterMultiLangModel.getFormattedText("chat_setting_new_member_view_history_opened", null));
        binding.infoText3.setText(FlutterMultiLangModel.getFormattedText("chat_setting_new_member_view_history_opened_tip", null));

        binding.infoText1.setText(FlutterMultiLangModel.getFormattedText("group_details_msg_auto_translate", null));
        binding.tipView.setText(FlutterMultiLangModel.getFormattedText("group_details_translate_tips", null));

        binding.delGroupRecordItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("group_details_clear_chat_records", null));
        binding.clearHistoryText.setText(FlutterMultiLangModel.getFormattedText("group_details_exit_group", null));
    }

    /**
     * Static so it can serve as a method reference. The bottom padding is replaced by the
     * navigation-bar inset rather than added to, so repeated inset dispatches do not accumulate:
     * an existing bottom of 16 with an inset of 48 becomes 48. The insets are returned unconsumed,
     * so child views still receive them.
     */
    private static WindowInsetsCompat applyNavigationBarPadding(View view, WindowInsetsCompat windowInsets) {
        Insets navigationBar = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                navigationBar.bottom
        );
        return windowInsets;
    }

    private void bindInsetsListener(View targetView) {
        if (targetView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(targetView, GroupSettingFragment::applyNavigationBarPadding);
        }
    }

    /**
     * Exiting is delegated to the holder, with a null intent.
     */
    public void exitPage() {
        this.viewHolder.handleGroupIntent(null);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared directly; the filter registered in registerShareReceiver only
            // admits this one.
            if (action.equals("light_app_share")) {
                // Ignored when the fragment is detached or the activity is already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    exitPage();
                }
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on unchanged to the holder.
        this.viewHolder.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fag_xtchat_setting, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in order: the receiver, then the cache listener keyed by the activity,
        // then the holder. An exception stops the remaining steps and is discarded without being
        // rethrown.
        try {
            getActivity().unregisterReceiver(shareReceiver);
            XTGroupRobotDataHelper.getInstance().removeCacheChangeListener(getActivity());
            viewHolder.detachView();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the holder's layout each time the fragment returns to the foreground.
        viewHolder.refreshLayoutIfAlive();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The title bar and labels are set up before initData builds the holder, and the insets
        // listener is attached last.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindLocalizedText();
        initData();
        bindInsetsListener(view);
    }
}
