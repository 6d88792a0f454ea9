/*
 * Push diagnostics and configuration screen. It fills labels with the device, OS, app version,
 * network type and push token. It lets the user pick a push channel in a single-choice dialog that
 * saves the choice through MelvenixPushManager and restarts push. A feedback entry opens a chat
 * with one public account and shares the collected device text. onCreate runs initViews before
 * bindClickListeners, because the listeners attach to views that initViews looks up.
 */
package com.melvenix.android.ui.push;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.DistinguishRomX;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushSettingActivity extends SwipeBackActivity implements
        View.OnClickListener {
    private RelativeLayout pushDesignLayout;
    private TextView pushSelectText;
    /**
     * Accounts searched by openFeedbackAccount; initViews sets it to a new empty list.
     */
    private List<PublicAccount> publicAccounts;
    private TextView deviceModelText;
    private TextView androidVersionText;
    private TextView clientVersionText;
    private TextView networkModelText;
    private TextView feedbackText;
    private TextView pushDesignText;
    private TextView channelIdText;
    private TextView userIdText;
    private TextView networkStatusText;

    /**
     * Carries the device text to ChatActivity under the "shareObject" extra. It is created on
     * first use, then cleared and refilled on each later use, so it holds exactly one string.
     */
    private ArrayList<Object> shareObjects;

    private void initViews() {
        pushDesignLayout = (RelativeLayout) findViewById(R.id.layout_pushdesign);
        pushSelectText = (TextView) findViewById(R.id.tv_pushselect);
        deviceModelText = (TextView) findViewById(R.id.tv_device_model);
        androidVersionText = (TextView) findViewById(R.id.tv_android_version);
        networkModelText = (TextView) findViewById(R.id.tv_network_model);
        clientVersionText = (TextView) findViewById(R.id.tv_client_version);
        userIdText = (TextView) findViewById(R.id.tv_userid);
        pushDesignText = (TextView) findViewById(R.id.tv_push_belowdesign);
        channelIdText = (TextView) findViewById(R.id.tv_channelId);
        feedbackText = (TextView) findViewById(R.id.tv_push_feedback);
        networkStatusText = (TextView) findViewById(R.id.tv_network_status);

        // An empty or null saved type is shown as "默认". The localized "push" text is then
        // appended, so a saved "XiaoMi" displays as "XiaoMi" followed by that text.
        String pushType = MelvenixPushManager.loadPushType();
        pushSelectText.setText(TextUtils.isEmpty(pushType) ? "默认" : pushType);
        pushSelectText.append(FlutterMultiLangModel.getText("push", null));

        // This call must come after pushSelectText is filled, because pushDesignText copies that
        // label's current text.
        refreshDeviceInfo();

        publicAccounts = new ArrayList<PublicAccount>();
    }

    private void bindClickListeners() {
        pushDesignLayout.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
    }


    private void refreshDeviceInfo() {
        deviceModelText.setText(FlutterMultiLangModel.getText("push_setting_tv_device_model_text", null) + DistinguishRomX.getRomName());
        androidVersionText.setText(FlutterMultiLangModel.getText("android_version", null) + DeviceTool.getDeviceInfo());
        clientVersionText.setText(FlutterMultiLangModel.getText("push_setting_tv_client_version_text", null) + AndroidUtils.System.getAppVersionName());
        networkModelText.setText(FlutterMultiLangModel.getText("push_setting_tv_network_model_text", null) + DeviceTool.getNetworkType(this));
        // The push design label repeats the selection label, so it has to be refreshed whenever
        // the selection changes, as the dialog handler does.
        pushDesignText.setText(FlutterMultiLangModel.getText("push_setting_tv_pushdesign_text", null) + pushSelectText.getText().toString());
        userIdText.setText("userId:" + MelvenixPushManager.getDeviceToken());
    }

    /**
     * Joins seven labels with newlines into a text for sharing. The network model label is left
     * out, and the network status and channel id labels contribute whatever text the layout gave
     * them, because this class never sets them.
     */
    private String buildDeviceInfo() {
        String temp = "";
        temp += deviceModelText.getText().toString();
        temp += "\n";
        temp += androidVersionText.getText().toString();
        temp += "\n";
        temp += clientVersionText.getText().toString();
        temp += "\n";
        temp += pushDesignText.getText().toString();
        temp += "\n";
        temp += networkStatusText.getText().toString();
        temp += "\n";
        temp += userIdText.getText().toString();
        temp += "\n";
        temp += channelIdText.getText().toString();

        return temp;
    }

    /**
     * One dialog entry. channel is the value passed to savePushType, where an empty string means
     * the default. label is the text shown in the list, and toastText is the text shown after the
     * entry is picked.
     */
    static class PushOption {
        String channel;
        String label;
        String toastText;

        public PushOption(String channel, String label, String toastText) {
            this.channel = channel;
            this.label = label;
            this.toastText = toastText;
        }
    }

    private void showPushChannelDialog() {
        // The default label is the "use default" text followed by the in-house push text in
        // parentheses. Locale.US keeps the formatting independent of the device locale.
        final String defaultDesTxt = FlutterMultiLangModel.getText("use_default_push", null) + String.format(Locale.US, "(%s)", FlutterMultiLangModel.getText("open_yzj_push", null));
        final List<PushOption> options = new ArrayList<>();
        options.add(new PushOption("", defaultDesTxt, FlutterMultiLangModel.getText("change_2_def_push", null)));
        final String miDesTxt = FlutterMultiLangModel.getText("open_mi_push", null);
        options.add(new PushOption("XiaoMi", miDesTxt, FlutterMultiLangModel.getText("change_2_mi_push", null)));
        final String hwDesTxt = FlutterMultiLangModel.getText("open_huawei_push", null);
        options.add(new PushOption("HuaWei", hwDesTxt, FlutterMultiLangModel.getText("change_2_huawei_push", null)));
        final String oppoDesTxt = FlutterMultiLangModel.getText("open_oppo_push", null);
        options.add(new PushOption("Oppo", oppoDesTxt, FlutterMultiLangModel.getText("change_2_oppo_push", null)));
        final String vivoDesTxt = FlutterMultiLangModel.getText("open_vivo_push", null);
        options.add(new PushOption("Vivo", vivoDesTxt, FlutterMultiLangModel.getText("change_2_vivo_push", null)));
        final String yzjDesTxt = FlutterMultiLangModel.getText("open_yzj_push", null);
        options.add(new PushOption("GalvoNex", yzjDesTxt, FlutterMultiLangModel.getText("change_2_yzj_push", null)));

        // This list must keep the same order as options, because the dialog's selected index is
        // used directly as an index into options.
        List<String> desList = new ArrayList<>();
        desList.add(defaultDesTxt);
        desList.add(miDesTxt);
        desList.add(hwDesTxt);
        desList.add(oppoDesTxt);
        desList.add(vivoDesTxt);
        desList.add(yzjDesTxt);
        String pushType = MelvenixPushManager.loadPushType();
        // Preselects the saved channel. An empty saved type matches the default entry.
        // TextUtils.equals reports null against an empty string as unequal, so a null or unknown
        // saved type gives -1, and the check below turns that into entry 0.
        int defaultSelected = Utils.indexOfFirst(options, new Utils.Condition<PushOption>() {
            @Override
            public boolean matches(PushOption obj) {
                return TextUtils.equals(obj.channel, pushType);
            }
        });
        if (defaultSelected == -1) {
            defaultSelected = 0;
        }
        new HookAlertDialog.Builder(this).setTitle(FlutterMultiLangModel.getText("push_program", null))
                .setSingleChoiceItems(desList.toArray(new String[]{}), defaultSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The handler saves the channel and shows its toast. It then reloads the
                        // saved type so both labels show what was actually stored, and initPush
                        // restarts push with the new channel.
                        PushOption option = options.get(which);
                        MelvenixPushManager.savePushType(option.channel);
                        ToastUtils.showShortToastText(PushSettingActivity.this, option.toastText);
                        String pushType = MelvenixPushManager.loadPushType();
                        pushSelectText.setText(TextUtils.isEmpty(pushType) ? "默认" : pushType);
                        pushSelectText.append(FlutterMultiLangModel.getText("push", null));
                        pushDesignText.setText(FlutterMultiLangModel.getText("push_setting_tv_pushdesign_text", null) + pushSelectText.getText().toString());
                        MelvenixPushManager.initPush(PushSettingActivity.this);
                        dialog.dismiss();
                    }
                }).setNegativeButton(FlutterMultiLangModel.getText("cancel", null), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The shared text is rebuilt on each call. If the current user is not a member of the account,
     * the chat opens with the full account as header. Otherwise only the account's public id is
     * passed.
     */
    private void openAccountChat(PublicAccount publicAccount) {
        if (shareObjects != null) {
            shareObjects.clear();
        } else {
            shareObjects = new ArrayList<Object>();
        }
        String text = buildDeviceInfo();
        shareObjects.add(text);
        if (!publicAccount.isInMember(Me.get().id)) {
            launchChatWithAccount(publicAccount);
        } else {
            launchChatWithUserId(publicAccount.getPublicId());
        }
    }

    /**
     * The chat opens with CLEAR_TOP and request code 1, and this screen then finishes at once.
     */
    private void launchChatWithAccount(PublicAccount account) {
        Intent localIntent = new Intent();
        localIntent.setClass(this, ChatActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent.putExtra("header", account);
        localIntent.putExtra("title", account.getName());
        localIntent.putExtra("userId", account.getPublicId());
        localIntent.putExtra("shareObject", shareObjects);
        startActivityForResult(localIntent, 1);
        finish();
    }

    private void launchChatWithUserId(String userId) {
        Intent localIntent = new Intent();
        localIntent.setClass(this, ChatActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent.putExtra("userId", userId);
        localIntent.putExtra("shareObject", shareObjects);
        startActivityForResult(localIntent, 1);
        finish();
    }

    private void openFeedbackAccount() {
        // The public id is compared case-insensitively, and only the first match is opened. The
        // tracking event below is logged whether or not any account matched.
        for (final PublicAccount listBean : publicAccounts) {
            if (listBean.getPublicId().equalsIgnoreCase("XT-10000")) {
                openAccountChat(listBean);
                break;
            }
        }
        TrackUtil.logReport("feedback_open");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting);
        initActionBar(this);
        initViews();
        bindClickListeners();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.getStringRes(R.string.about_findbugs_tv_pushsetting_text));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PushSettingActivity.this.finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the channel row and the feedback text are bound to this listener, and every other
        // id is ignored.
        switch (view.getId()) {
            case R.id.layout_pushdesign:
                showPushChannelDialog();
                break;
            case R.id.tv_push_feedback:
                openFeedbackAccount();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
