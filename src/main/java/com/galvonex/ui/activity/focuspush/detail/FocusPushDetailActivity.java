/*
 * One screen that serves three modes read from the launching intent: 0 shows the active focus push
 * with an exit button, 1 lets the user pick working days and confirm, and 2 picks a meeting
 * duration that is saved on tap. onCreate inflates the layout, binds views, then builds the
 * presenter, which reads the mode and drives the screen back through the IFocusPushDetailStub.View
 * callbacks. Saves finish the page with a result for the caller. The activity listens on EventBus
 * from initViews until onDestroy and closes itself when the focus-push state changes against its
 * mode.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.activity.focuspush.FocusPushUtil;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.event.UpdateFocusPushEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusPushDetailActivity extends SwipeBackActivity implements IFocusPushDetailStub.View, AdvancedSettingAdapter.ItemSelectCallBack, View.OnClickListener {
    private View closeView,exitView;
    private View detailView;
    private View advancedSettingView;
    private RecyclerView workdayRecyclerView;
    private AdvancedSettingAdapter adapter;
    private ImageView openIconView;
    private TextView closeTipView,openView;
    private IFocusPushDetailStub.Presenter presenter;
    /**
     * Set once in initPresenter; 0 is the detail view, 1 working days, 2 meeting duration.
     */
    private int mode;
    private void selectMeetingDuration(BaseConfigInfo current) {
        presenter.saveMeetingDuration(current);
    }

    /**
     * Runs only in mode 1. The raw selection, e.g. "135", replaces the first part of the stored
     * pair; the merged pair goes to the server, and the raw selection goes back to the caller as
     * the result.
     */
    private void submitWorkdays() {
        if(mode != 1) {
            return;
        }
        String workingDays = adapter.getSelectedIndices();
        String indices = FocusPushUtil.mergeWorkingDays(false,workingDays);
        presenter.saveWorkingDays(workingDays,indices);
    }

    /**
     * Must run before initPresenter, since the presenter's callbacks immediately use these views
     * and the RecyclerView set up here.
     */
    private void initViews(View rootView) {
        advancedSettingView = rootView.findViewById(R.id.ll_advanced_setting);
        detailView = rootView.findViewById(R.id.rl_detail);
        workdayRecyclerView = rootView.findViewById(R.id.rv_select_workdays);
        closeTipView = rootView.findViewById(R.id.tv_focus_push_close_tip);
        openView = rootView.findViewById(R.id.tv_focus_push_open);
        openIconView = rootView.findViewById(R.id.iv_focus_push_open);
        exitView = rootView.findViewById(R.id.tv_exit_focus_push);
        closeView = rootView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        workdayRecyclerView.setLayoutManager(layoutmanager);
        // EventBus throws if the same subscriber registers twice, so this method must run only
        // once per instance; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
    }

    private void initPresenter() {
        // Order matters: the mode is needed both to lay out the screen and to pick which list to
        // load.
        presenter = new FocusPushDetailPresenter(this);
        mode = presenter.getModeFromIntent(getIntent());
        presenter.updateUiForMode(mode);
        presenter.loadWorkdays(mode);
    }

    // Used by CloseViewInsetsListener.
    static View getCloseView(FocusPushDetailActivity activity) {
        return activity.closeView;
    }

    @Override
    public void finishItself() {
        finish();
    }

    @Override
    public void handleUIFocusPushOpenDetails(boolean openState) {
        String closeFormat = FlutterMultiLangModel.getFormattedText("tip_focus_push_close", null);
        String time = null;
        String closeTip = null;
        String open = null;
        if (openState) {
            time = FocusPushUtil.getFocusPushTimeText();
            closeTip = String.format(closeFormat,time);
            open = FlutterMultiLangModel.getFormattedText("focus_push_meeting",null);
            openIconView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.message_meeting_big));
        } else {
            time = FocusPushUtil.getFocusPushTimeText();
            closeTip = String.format(closeFormat,time);
            open = FlutterMultiLangModel.getFormattedText("focus_push_working",null);
            openIconView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.message_offwork_big));
        }
        // The end-time part of the tip is enlarged to 16dp. This relies on the stored tip being
        // non-null and appearing verbatim in the formatted string, so its start index and length
        // give a valid span range.
        SpannableString spannableString = new SpannableString(closeTip);
        int start = closeTip.indexOf(time);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this,16)),start,start+time.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        closeTipView.setText(spannableString);
        openView.setText(open);
    }

    @Override
    public void initContentLayout(int mode) {
        // Any nonzero mode shows the settings list; only mode 0 shows the detail panel and asks
        // the presenter for the open state, which calls back into handleUIFocusPushOpenDetails.
        if(mode != 0) {
            advancedSettingView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
        } else {
            advancedSettingView.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            presenter.refreshOpenState();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setActionBarBackgroundDrawableId(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_2));
    }

    @Override
    public void onClick(View v) {
        // The top-right button gets this listener only in mode 1 (see updateTitleBar), and
        // submitWorkdays checks the mode again.
        if(v == mTitleBar.getTopRightBtn()) {
            submitWorkdays();
        } else if (v == closeView) {
            finish();
        } else if (v == exitView){
            presenter.exitFocusPush();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.act_no_disturb_detail, null, false).getRoot();
        setContentView(root);
        fullMyStatusBar(R.color.background_common_1);
        initActionBar(this);
        initViews(root);
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemSelect(BaseConfigInfo current) {
        if(current == null) {
            return;
        }
        // Redraws every row so all of them reflect the list's current selection state.
        adapter.notifyDataSetChanged();
        // In mode 2 a tap saves at once; in mode 1 it only toggles whether confirm is enabled,
        // which requires at least one selected day.
        if(mode == 2) {
            selectMeetingDuration(current);
        } else if (mode == 1) {
            View topRight = mTitleBar.getTopRightBtn();
            String workdays = adapter.getSelectedIndices();
            if(TextUtils.isEmpty(workdays)) {
                topRight.setEnabled(false);
            } else {
                topRight.setEnabled(true);
            }
        }
    }

    @Override
    public void setActivityResultBack(int resultCode, Intent resultIntent) {
        // Called by the presenter just before finishing, so the caller receives the saved value.
        setResult(resultCode,resultIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFocusPushState(UpdateFocusPushEvent event) {
        // The detail page closes when focus push turns off; the setting pages close when it turns on.
        if(mode == 0) {
            if(!event.state) {
                finishItself();
            }
        } else {
            if(event.state) {
                finishItself();
            }
        }
    }

    @Override
    public void updateTitleBar(int mode) {
        // Only mode 1 gets the confirm button and its click listener; mode 2 sets a title only,
        // and mode 0 keeps the default title bar.
        if(mode == 1) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_select_workday",null));
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("confirm",null));
            mTitleBar.setTopRightClickListener(this);
        } else if(mode == 2) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("meeting_duration",null));
        }
    }

    @Override
    public void updateWorkdayRecycleView(List<BaseConfigInfo> result, int mode) {
        // A new adapter replaces any earlier one on each call; the mode becomes the holders'
        // selectType.
        adapter = new AdvancedSettingAdapter(result,this,mode);
        workdayRecyclerView.setAdapter(adapter);
    }
}
