/*
 * Shows one group announcement passed in through the intent, with linkified content and publisher
 * or modifier details. The title bar offers either a more button that opens the announcement list
 * or, for admins, a pop-up menu to edit, pin or unpin, and delete. Pinning and deleting send
 * network requests whose responses are observed on the main thread. On success they post an
 * AnnouncementChangeEvent and set RESULT_OK. A single loading dialog is shown while a request runs
 * and is dismissed when its response arrives or the activity is destroyed.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.event.AnnouncementChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.view.LinkMovementClickMethod;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelAnnouncementRequest;
import com.galvonex.request.ToTopAnnounceRequest;
import com.galvonex.utils.dialog.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;

public class AnnouncementDetailActivity extends SwipeBackActivity {
    private AnnouncementEntity announcement;
    private TextView titleView;
    private TextView contentView;
    private TextView publisherView;
    private TextView publishTimeView;
    private AnnouncementParam param;
    /**
     * Intent extra keys for the parcelable announcement and for whether to show the more button.
     * The AnnouncementParam extra uses its class name as its key instead.
     */
    public static final String ANNOUNCEMENT_DETAIL = "announcement_detail";
    public static final String SHOW_MORE_BTN = "show_more_btn";
    private boolean showMoreBtn;


    /**
     * Non-null only while a loading dialog is showing; showProgress and dismissProgress maintain
     * this.
     */
    private V9LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_announcement_detail);
        fullMyStatusBar(R.color.background_common_component);
        initActionBar(this);

        initData();
        // Intent data must be read before initView, which reads the announcement and param right
        // away.
        initIntentData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("group_announcement_detail",null));
    }

    private void initIntentData() {
        param = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
        announcement = getIntent().getParcelableExtra(ANNOUNCEMENT_DETAIL);
        showMoreBtn = getIntent().getBooleanExtra(SHOW_MORE_BTN, false);
    }

    private void initData() {
    }

    private void initView() {
        titleView = (TextView) findViewById(R.ViewId.announcement_title);
        contentView = (TextView) findViewById(R.ViewId.announcement_content);
        publisherView = (TextView) findViewById(R.ViewId.announcement_publisher);
        publishTimeView = (TextView) findViewById(R.ViewId.announcement_publish_time);

        // Selectable text combined with the link movement method lets users copy the content and
        // tap its links.
        contentView.setTextIsSelectable(true);
        contentView.setMovementMethod(LinkMovementClickMethod.getInstance());
        setTextIfNotEmpty(titleView, announcement.getTitle());
        String content = announcement.getContent();
        if (!TextUtils.isEmpty(content)) {
            SpannableString spValue = AnnouncementUtilKt.createMarkedText(this,
                    content,
                    contentView,
                    announcement.getContentMarkBlockList());
            AnnouncementUtilKt.linkifyText(this,
                    contentView,
                    spValue,
                    SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_2),
                    true,
                    true);
        } else {
            contentView.setText(null);
        }
        // publishTime must be non-null, because equals is called on it below.
        String publishTime = announcement.getPublishTime();
        String updateTime = announcement.getUpdateTime();
        //未修改过的公告显示发布人，否则显示修改人
        if (publishTime.equals(updateTime)) {
            if (!TextUtils.isEmpty(announcement.getPublisher())) {
                publisherView.setText(String.format(FlutterMultiLangModel.getFormattedText("announcement_publish_info", null), announcement.getPublisher()));
            }
        } else {
            if (!TextUtils.isEmpty(announcement.getModifier())) {
                publisherView.setText(String.format(FlutterMultiLangModel.getFormattedText("announcement_update_info",null), announcement.getModifier()));
            }
        }
        // With no publisher, the publish time is written into publisherView, replacing any
        // modifier line set above, and publishTimeView is left unset. Otherwise the update time
        // goes into publishTimeView.
        if (TextUtils.isEmpty(announcement.getPublisher())) {
            setTextIfNotEmpty(publisherView, publishTime);
        } else {
            setTextIfNotEmpty(publishTimeView, updateTime);
        }
        setTitle();
    }

    private void setTitle() {
        // When the more button is shown, the admin menu is never set up, and param is only
        // forwarded to the list screen.
        if (showMoreBtn) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("more",null));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnnouncementDetailActivity.this, AnnouncementListActivity.class);
                    intent.putExtra(AnnouncementParam.class.getName(), param);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // param must be non-null on this branch.
            if (param.isAdmin()) {
                mTitleBar.setRightBtnStatus(View.INVISIBLE);
                mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                mTitleBar.getPopUpWindow().setListBackground(SkinManager.INSTANCE.resolveResourceId(R.drawable.message_bg_list));
                mTitleBar.getPopUpWindow().setListMargins(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                        getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
                mTitleBar.setTopPopClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTitleBar.getPopUpWindow().showBelow(mTitleBar.getPopUpBtn());
                    }
                });
                mTitleBar.setPopUpBtnResource(R.drawable.selector_common_btn_details);
                showPopMenu();
            } else {
                mTitleBar.setRightBtnStatus(View.GONE);
            }
        }
    }

    /**
     * Leaves the view's current text untouched when the value is null or empty.
     */
    private void setTextIfNotEmpty(TextView tv, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, so the menu reads edit, pin or unpin, then delete.
     * The middle item depends on the current pinned state, and the menu is rebuilt after a
     * successful toggle so that label flips.
     */
    private void showPopMenu() {
        LinkedHashMap popMap = new LinkedHashMap<>();
        popMap.put(R.string.group_announcement_pop_modify, null);
        if (announcement.isTop()) {
            popMap.put(R.string.remove_sticky, null);
        } else {
            popMap.put(R.string.stick_to_top, null);
        }
        popMap.put(R.string.group_announcement_del, null);
        mTitleBar.getPopUpWindow().updateItems(this, popMap, (item, position) -> {
            onPopItemSelected(item, position);
        });
    }

    private void onPopItemSelected(StatusPopWindowItem item, int position) {
        mTitleBar.getPopUpWindow().dismiss();
        // Menu items are matched by title resource. Both pin labels share one handler because
        // toggleStickyTop reads the current state itself.
        switch (item.titleResId) {
            case R.string.stick_to_top:
            case R.string.remove_sticky:
                toggleStickyTop();
                break;
            case R.string.group_announcement_pop_modify:
                // The editor receives the same entity and param, and this screen closes instead of
                // waiting to reload.
                Intent intent = new Intent(AnnouncementDetailActivity.this, AnnouncementEditActivity.class);
                intent.putExtra(ANNOUNCEMENT_DETAIL, announcement);
                intent.putExtra(AnnouncementParam.class.getName(), param);
                startActivity(intent);
                finish();
                break;
            case R.string.group_announcement_del:
                // Deletion runs only after the confirm button; cancel is bound to a handler that
                // does nothing.
                DialogFactory.createNormalDialogWithTitle(AnnouncementDetailActivity.this, "",
                    FlutterMultiLangModel.getFormattedText("announcement_delete_confirm", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    v->ignoreClick(v),
                    FlutterMultiLangModel.getFormattedText("confirm", null), AnnouncementDetailActivity.this::onDeleteConfirmed);
                break;
            default:
                break;
        }
    }

    /**
     * Logs the tracking event for the intended action before sending the request.
     */
    private void toggleStickyTop() {
        if (!announcement.isTop()) {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(param.getGroupId(), "群公告", "置顶");
        } else {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(param.getGroupId(), "群公告", "取消置顶");
        }
        showProgress("");
        ToTopAnnounceRequest request = new ToTopAnnounceRequest(null);
        // The new state is computed once and captured for the response handler, because
        // announcement.isTop() is updated only after success.
        boolean top = !announcement.isTop();
        request.setParam(param.getGroupId(), announcement.getId(), top);
        Disposable disposable = NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleToTopResponse(top, response));
        // Added to the inherited composite along with the activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    /**
     * If the activity is finishing, returns at once and leaves the dialog for onDestroy to
     * dismiss. A null response only clears the dialog.
     */
    private void handleToTopResponse(boolean top, Response response) throws Exception {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            BusProvider.post(new AnnouncementChangeEvent());
            setResult(RESULT_OK);
            // isTop still holds the old value here, so the toast matches the action taken. For
            // example, starting unpinned, top is true, this branch shows set_sticky, then
            // setTop(true) runs and the menu now offers remove sticky.
            if (!announcement.isTop()) {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("set_sticky_successfully",null));
            } else {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("remove_sticky_successfully",null));
            }
            announcement.setTop(top);
            showPopMenu();
        } else {
            // A failed pin shows a generic retry message, whereas a failed delete shows the
            // server's error text.
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("ext_server_error_try_later",null));
        }
    }

    private static void ignoreClick(View v) {

    }

    private void onDeleteConfirmed(View v) {
        deleteAnnouncement();
    }

    private void deleteAnnouncement() {
        TrackUtil.logReport("groupnotice_delete");
        SensorsManager.GroupSettings.trackGroupSettingsSecondary(param.getGroupId(),"群公告","删除");
        showProgress(FlutterMultiLangModel.getFormattedText("delete_announcement_loading",null));
        DelAnnouncementRequest request = new DelAnnouncementRequest(null);
        // The announcement to delete is identified by param's announcement id, not by the entity's
        // own id.
        request.setParam(param.getAnnouncementId());
        Disposable disposable = NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DelAnnouncementRequest.Response>>() {
                    @Override
                    public void accept(Response<DelAnnouncementRequest.Response> response) throws Exception {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgress();
                        if (response == null) {
                            return;
                        }
                        // On success the screen closes with RESULT_OK; on failure it stays open.
                        if (response.isSuccess()) {
                            BusProvider.post(new AnnouncementChangeEvent());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShortToastText(AnnouncementDetailActivity.this, response.getError().getErrorMessage());
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Does nothing while a dialog already exists, so the first message stays until dismissProgress
     * runs.
     */
    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this, msg);
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Clearing the field after dismissing lets the next showProgress create a fresh dialog
        // with its own message.
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            progressDialog = null;
        }
    }
}
