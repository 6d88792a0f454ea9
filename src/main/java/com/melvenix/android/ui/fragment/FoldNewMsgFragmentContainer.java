/*
 * Hosts a folded list of conversations inside a fold-screen fragment. onCreateView inflates the
 * timeline layout, sets up the title bar, reads arguments through initData, copies them into
 * NewMsgViewModel and adds a NewMsgFragment as the list. The showType argument chooses the title
 * and what the right title-bar button does: send a clear-unread request, open a chat, or show a
 * menu that clears all chat-box entries and then closes the pane. Callbacks that use the activity
 * first check isActivityFinish.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dailog.NewMessageChatBoxMenuPopUpWindow;
import com.melvenix.android.foldablescreen.fragment.KDFoldBaseFragment;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.model.NewMsgViewModel;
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

public class FoldNewMsgFragmentContainer extends KDFoldBaseFragment {
    /**
     * Defaults to 1 when the arguments carry no ShowType.
     */
    private int showType;
    private String groupName;
    private String publicId;
    private Group group;
    /**
     * Holds an empty string only until initData runs; afterwards it is the networkId argument,
     * which Bundle.getString returns as null when the key is absent.
     */
    private String networkId = "";

    /**
     * Copies the arguments into the fields and sets the title, so it needs mTitleBar. Without
     * arguments the host activity is finished and the fields keep their defaults.
     */
    public void initData() {
        if (isActivityFinish()) return;
        Bundle bundle = getArguments();
        if(bundle == null){
            getActivity().finish();
            return;
        }
        showType = bundle.getInt("ShowType",1);
        publicId = bundle.getString("PublicId");
        groupName = bundle.getString("GroupName");
        group = (Group) bundle.getSerializable("CurrentGroup");
        networkId = bundle.getString("networkId");

        setTitleByShowType(showType);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Default title and hidden right button; setTitleByShowType replaces them for each
        // showType it handles.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_public_account",null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = DataBindingUtil.inflate(inflater, R.layout.fag_group_timeline, container, false).getRoot();
        initActionBar(contentView);
        // Must follow initActionBar because setTitleByShowType writes to mTitleBar.
        initData();
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityFinish()) return;
                // The back arrow defers to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        YZJLog.error("im-otherFold", "showType = " + showType + ", publicId = " + publicId);
        // Stores the same arguments in the NewMsgViewModel for this container before the child
        // list is created.
        NewMsgViewModel.getOrCreate(this).setArguments(showType, publicId, group, false, networkId);
        // Adds a child only when the fragment returned by getFragment(null) is missing or not a
        // NewMsgFragment, so creating the view again does not stack a second list.
        if (getFragment(null) == null || !(getFragment(null) instanceof NewMsgFragment)) {
            NewMsgFragment newMsgFragment = NewMsgFragment.newInstance(showType);
            newMsgFragment.setFromPage(publicId);
            newMsgFragment.setSelectedGroup(group);
            // The list is told it is not shown on the home screen and gets networkId as its entry
            // tag.
            newMsgFragment.setVisibleOnHome(false);
            newMsgFragment.setEntryTag(networkId);
            addFragment(R.id.group_timeline, newMsgFragment, null );
        }

        return contentView;
    }
    /**
     * Each case sets the title, the right button's state and its click action; a showType not
     * listed, such as 4, leaves the title bar unchanged.
     */
    private void setTitleByShowType(int showType){

        switch (showType){
            case 1://公共号
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_public_account_kingdee",null));
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("one_click_read",null));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YZJLog.error("im-msg","public");
                        SensorsManager.SessionAreaAction.trackSessionAreaAction("订阅消息","一键已读");
                        // Both callbacks are empty, so this screen makes no change when the
                        // request succeeds or fails.
                        ClearPunreadRequest r = new ClearPunreadRequest(new Response.Listener<ClearPunreadRequest.Response>() {
                            @Override
                            protected void onSuccess(ClearPunreadRequest.Response result) {
                            }
                            @Override
                            protected void onFail(NetworkException exception) {
                            }
                        });
                        // Queued on NetManager; the click returns at once.
                        NetManager.getInstance().enqueue(r);
                    }
                });
                break;
            case 2:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_mutil_sessions",null));
                break;
            case 11://应用消息
                // Sends the same clear-unread request as the subscription case, tracked under the
                // app-message area, but sets the right button GONE.
                mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("title_public_app_account_kingdee",null));
                mTitleBar.setRightBtnStatus(View.GONE);
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("one_click_read",null));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YZJLog.error("im-msg","public");
                        SensorsManager.SessionAreaAction.trackSessionAreaAction("应用消息","一键已读");
                        ClearPunreadRequest r = new ClearPunreadRequest(new Response.Listener<ClearPunreadRequest.Response>() {
                            @Override
                            protected void onSuccess(ClearPunreadRequest.Response result) {
                            }
                            @Override
                            protected void onFail(NetworkException exception) {
                            }
                        });
                        NetManager.getInstance().enqueue(r);
                    }
                });
                break;
            case 9:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_external_groups_folded_group",null));
                break;
            case 8:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_do_not_disturb_folded_group",null));
                break;
            case 3://讨论组
                // Titled with the group name, with a speak button that opens a chat with publicId.
                mTitleBar.setTopTitle(groupName);
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("speak",null));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isActivityFinish()) return;
                        ActivityIntentTools.openChatWithUser(getActivity(),publicId);
                    }
                });
                break;
            case 10:
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_chat_box_folded_group",null));
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isActivityFinish()){
                            return;
                        }
                        // A new pop-up is built on each click and dropped just below the right
                        // button.
                        NewMessageChatBoxMenuPopUpWindow bottomMenuPopupWindow = new NewMessageChatBoxMenuPopUpWindow(FoldNewMsgFragmentContainer.this.getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomMenuPopupWindow.setItemClickListener(new NewMessageChatBoxMenuPopUpWindow.StatusPopUpWindowItemClickListener() {

                            @Override
                            public void onMoveAllChatBoxClick() {
                                if (isActivityFinish()){
                                    return;
                                }
                                // Cancel does nothing; only confirm sends the clear request.
                                DialogFactory.createActivityNormalDialog(FoldNewMsgFragmentContainer.this.getActivity(), "", FlutterMultiLangModel.getFormattedText("chat_box_remove_all_chats",null),
                                        FlutterMultiLangModel.getFormattedText("cancel",null), new MyDialogBase.onBtnClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {

                                            }
                                        }, FlutterMultiLangModel.getFormattedText("confirm",null),
                                        new MyDialogBase.onBtnClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {
                                                if (isActivityFinish()){
                                                    return;
                                                }
                                                ClearChatBoxRequest request = new ClearChatBoxRequest(null);

                                                // The subscription goes into mCompositeDisposable
                                                // with the fragment's other subscriptions, and its
                                                // result is handled on the main thread.
                                                mCompositeDisposable.add(NetManager.getInstance()
                                                        .observe(request)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<Response<ClearChatBoxRequest.Response>>() {
                                                            @Override
                                                            public void accept(Response<ClearChatBoxRequest.Response> response) throws Exception {
                                                                // Any response closes the folded pane; the response
                                                                // body is not checked.
                                                                FoldUtils.popLeftOrRightFragment(getActivity(), null);
                                                            }
                                                        }));
                                            }
                                        }, true, true);
                            }

                        });

                        if (!bottomMenuPopupWindow.isShowing()) {
                            bottomMenuPopupWindow.showAsDropDown(mTitleBar.getTopRightBtn(), 0, 0);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
