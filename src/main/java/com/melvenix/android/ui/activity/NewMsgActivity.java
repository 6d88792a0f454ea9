/*
 * Hosts a NewMsgFragment message list whose title-bar text and right-hand button depend on the
 * "ShowType" extra. onCreate sets the layout and action bar, then initDatas copies the extras into
 * fields and calls setTitleByShowType, which uses mTitleBar. Only after that does onCreate build
 * the fragment, so the fragment receives values already read from the intent. The right-button
 * actions for types 1, 10 and 11 only send requests through NetManager and record a SensorsManager
 * event. Their results are not used on this screen.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.dailog.NewMessageChatBoxMenuPopUpWindow;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.message.ClearChatBoxRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ClearPunreadRequest;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 应用消息 公共号dialog的中心节点
 *
 */
public class NewMsgActivity extends SwipeBackActivity {

    /**
     * 展示消息的类型
     */
    private int showType;

    /**
     * 所属的公共帐号或应用的id
     */
    private String publicId;

    /**
     * 标题
     */
    private String groupName;

    /**
     * 当前群组的具体信息
     */
    private Group currentGroup;
    /**
     * Starts as an empty string, but initDatas overwrites it with getStringExtra, which returns
     * null when the intent has no "networkId" extra; the value reaches the fragment through
     * setEntryTag.
     */
    private String networkId = "";

    /**
     * Maps the numeric show type to a title and an optional right button. Values 1, 2, 3, 8, 9, 10
     * and 11 are handled; any other value falls through the switch and leaves the title bar as it
     * already was.
     */
    private void setTitleByShowType(int showType) {
        switch (showType) {
            // Type 1 shows a one-tap mark-read button that sends a ClearPunreadRequest.
            case 1:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_public_account_kingdee", null));
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("one_click_read", null));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YZJLog.error("im-msg", "public");
                        SensorsManager.SessionAreaAction.trackSessionAreaAction("订阅消息", "一键已读");
                        // Both listener callbacks are empty, so neither success nor failure
                        // changes anything on this screen; the request is queued and not awaited.
                        ClearPunreadRequest clearPunreadRequest = new ClearPunreadRequest(new com.galvonex.networksdk.network.Response.Listener<ClearPunreadRequest.Response>() {
                            @Override
                            protected void onSuccess(ClearPunreadRequest.Response result) {

                            }

                            @Override
                            protected void onFail(NetworkException e) {

                            }
                        });
                        NetManager.getInstance().enqueue(clearPunreadRequest);
                    }
                });
                break;
            // Types 2, 8 and 9 only set a title and do not touch the right button.
            case 2:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_mutil_sessions", null));
                break;
            // groupName comes from the intent; initDatas reads it before calling this method, so
            // it is already set here. It may be null if the extra was absent.
            case 3:
                mTitleBar.setTopTitleString(groupName);
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("speak", null));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // publicId is passed as the user to chat with, so the right button opens a
                        // chat with the account this list belongs to.
                        ActivityIntentTools.openChatWithUser(NewMsgActivity.this, publicId);
                    }
                });
                break;
            case 8:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_do_not_disturb_folded_group", null));
                break;
            case 9:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_external_groups_folded_group", null));
                break;
            // The right button shows an icon and opens a drop-down menu anchored below itself.
            case 10://会话盒子，会话管理
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_chat_box_folded_group", null));
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new popup is built on every click, so isShowing below is checked on a
                        // fresh window.
                        final NewMessageChatBoxMenuPopUpWindow chatBoxPopUpWindow = new NewMessageChatBoxMenuPopUpWindow(NewMsgActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        chatBoxPopUpWindow.setItemClickListener(new NewMessageChatBoxMenuPopUpWindow.StatusPopUpWindowItemClickListener() {

                            @Override
                            public void onMoveAllChatBoxClick() {

                                // Confirmation dialog with an empty title: cancel does nothing,
                                // and confirm records the event and sends a ClearChatBoxRequest.
                                DialogFactory.createActivityNormalDialog(NewMsgActivity.this,
                                        "",
                                        FlutterMultiLangModel.getFormattedText("chat_box_remove_all_chats", null),
                                        FlutterMultiLangModel.getFormattedText("cancel", null),
                                        new MyDialogBase.onBtnClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {

                                            }
                                        },
                                        FlutterMultiLangModel.getFormattedText("confirm", null),
                                        new MyDialogBase.onBtnClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {
                                                SensorsManager.SessionAreaAction.trackSessionAreaAction("会话盒子", "移出全部会话");
                                                ClearChatBoxRequest request = new ClearChatBoxRequest(null);
                                                // The subscription is added to mCompositeDisposable,
                                                // which ties it to the activity's disposables. The
                                                // response is delivered on the main thread, and the
                                                // consumer ignores it.
                                                mCompositeDisposable.add(NetManager.getInstance().observe(request)
                                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<com.galvonex.networksdk.network.Response<ClearChatBoxRequest.Response>>() {
                                                            @Override
                                                            public void accept(com.galvonex.networksdk.network.Response<ClearChatBoxRequest.Response> response) throws Exception {

                                                            }
                                                        }));

                                            }
                                        }, true, true);
                            }
                        });
                        if (!chatBoxPopUpWindow.isShowing()) {
                            chatBoxPopUpWindow.showAsDropDown(mTitleBar.getTopRightBtn(), 0, 0);
                        }
                    }
                });
                break;
            // Same handler as type 1 apart from the tracking label, but the button is set to GONE,
            // so it does not appear even though its text and listener are set.
            case 11:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_public_app_account_kingdee", null));
                mTitleBar.setRightBtnStatus(View.GONE);
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("one_click_read", null));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YZJLog.error("im-msg", "public");
                        SensorsManager.SessionAreaAction.trackSessionAreaAction("应用消息", "一键已读");
                        ClearPunreadRequest clearPunreadRequest = new ClearPunreadRequest(new com.galvonex.networksdk.network.Response.Listener<ClearPunreadRequest.Response>() {
                            @Override
                            protected void onSuccess(ClearPunreadRequest.Response result) {

                            }

                            @Override
                            protected void onFail(NetworkException e) {

                            }
                        });
                        NetManager.getInstance().enqueue(clearPunreadRequest);
                    }
                });
                break;

        }
    }

    /**
     * A null intent finishes the activity and returns before any field is set. Otherwise a missing
     * "ShowType" defaults to 1, and missing string or serializable extras become null.
     */
    public void initDatas(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        showType = intent.getIntExtra("ShowType", 1);
        publicId = intent.getStringExtra("PublicId");
        groupName = intent.getStringExtra("GroupName");

        // The cast assumes "CurrentGroup" holds a Group; an absent extra yields null, which is
        // passed on to the fragment unchanged.
        currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");

        networkId = intent.getStringExtra("networkId");

        // 设置bar的文案
        setTitleByShowType(showType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Default title with an invisible right button (INVISIBLE keeps its layout space);
     * setTitleByShowType replaces these for the types it handles.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_public_account", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.fag_group_timeline);
        initActionBar(this);
        // Must run before the fragment is built, because the fragment's arguments come from the
        // fields set here.
        initDatas(getIntent());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment gets the show type, publicId as its source page, the selected group and
        // networkId as its entry tag. It is marked as not being shown on the home screen.
        NewMsgFragment mFragment = NewMsgFragment.newInstance(showType);
        mFragment.setFromPage(publicId);
        mFragment.setSelectedGroup(currentGroup);
        mFragment.setVisibleOnHome(false);

        mFragment.setEntryTag(networkId);

        transaction.replace(R.ViewId.group_timeline, mFragment);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
