/*
 * Drives the explorer screen's views. The constructor finds the list, the empty view and the title
 * bar, then builds the adapter with the presenter's config. Listings arrive through
 * refreshFileList, and the confirm button is updated through refreshTopAndBottomBar. Tapping the
 * title centre toggles a popup whose chosen open mode goes to presenter.changeOpenMode. The right
 * button returns the selection through the router callback and the activity result, and then asks
 * the presenter to close.
 */
package com.galvonex.filemanager.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FEOModeData;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.helper.ExplorerHelper;
import com.galvonex.filemanager.presenter.FExplorePresenter;
import com.galvonex.filemanager.ui.adapter.FEAdapter;
import com.galvonex.filemanager.ui.adapter.ctrl.FEAdapterCtrl;
import com.galvonex.filemanager.ui.window.OpenModeSortWindow;
import com.galvonex.framework.router.CommonRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: fExplore-ui层的行为
 */
public class FExploreViewProvider implements View.OnClickListener, OpenModeSortWindow.OnOpenModeSelectListener {
    private Activity activity;
    private RecyclerView recyclerView;
    private View emptyView;
    private TitleBar titleBar;
    private FEAdapterCtrl adapterCtrl;
    private FEConfig config;
    private FExplorePresenter presenter;
    /**
     * Created lazily on the first toggle and then kept, so its select and dismiss listeners are
     * attached only once.
     */
    private OpenModeSortWindow openModeWindow;

    public FExploreViewProvider(Activity activity, FExplorePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        recyclerView = activity.findViewById(R.id.rvLocalFileList);
        emptyView = activity.findViewById(R.id.ll_empty);
        titleBar = activity.findViewById(R.id.titlebar);
        initRecyclerView(activity);
    }

    /**
     * 确认勾选的文件
     */
    private void confirmSelection() {
        HashMap<String, YzjFileData> selectedFiles = presenter.getSelectedFiles();
        // In the TT confirm style an empty selection does nothing. In the other style, confirming
        // with nothing selected still returns an empty list and closes.
        if (config.isUseTtStyleConfirmAction() && selectedFiles.isEmpty()) {
            return;
        }
        ArrayList<YzjFile> datas = ExplorerHelper.toFileList(selectedFiles);
        // The result is delivered twice: through the router, keyed by the launching intent's
        // callback_id extra, and as RESULT_OK with the list under extra_select_data. This way both
        // router callers and callers started for a result receive it.
        CommonRouter.notifyResult(true, activity.getIntent().getStringExtra("callback_id"), datas);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_select_data", datas);
        activity.setResult(Activity.RESULT_OK, data);
        presenter.close();
    }

    private OpenModeSortWindow getOpenModeWindow() {
        if (openModeWindow == null) {
            // The window is given the config's preferred open mode only when it is created; later
            // calls return the existing window unchanged.
            openModeWindow = new OpenModeSortWindow(activity, config.getOpenPriorMode());
            openModeWindow.setSelectListener(this);
            openModeWindow.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs on every dismiss, including outside taps and
                            // release, so the title arrow always returns to its
                            // resting position.
                            titleBar.rotateArrowBack();
                        }
                    }
            );
        }
        return openModeWindow;
    }


    /**
     * 初始化列表
     */
    private void initRecyclerView(final Activity activity) {
        // The config must be assigned before the adapter is built. The list starts empty until
        // refreshFileList supplies data.
        config = presenter.getConfig();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        List<YzjFileData> list = new ArrayList<>();
        // The presenter is passed to the adapter as its callback. The same config object is passed
        // again on each refresh through adapterCtrl.
        FEAdapter adapter = new FEAdapter(activity, presenter, list, config);
        recyclerView.setAdapter(adapter);
        adapterCtrl = new FEAdapterCtrl(adapter);
    }

    /**
     * 更新标题
     */
    private void updateTitle(int openModeValue) {
        // Only the YZJ_OWN value selects the own-files title; any other value, including an
        // unknown one, shows the local-files title.
        String title = openModeValue == OpenMode.YZJ_OWN.getValue()
                ? FlutterMultiLangModel.getFormattedText("fe_yzj_file", null)
                : FlutterMultiLangModel.getFormattedText("fe_local_file", null);
        titleBar.setTopTitle(title);
    }

    /**
     * 切换筛选窗口状态
     */
    private void toggleOpenModeWindow() {
        // The tap is ignored without a config or when switching is disabled; this also guards the
        // config read inside getOpenModeWindow.
        if (config == null || !config.isEnableOpenModeSwitch()) return;
        OpenModeSortWindow openModeWindow = getOpenModeWindow();
        if (openModeWindow.isShowing()) {
            // Dismissing relies on the window's dismiss listener to turn the arrow back, so only
            // the opening branch turns the arrow itself.
            openModeWindow.dismiss();
        } else {
            openModeWindow.showWithAnimation(titleBar);
            titleBar.rotateArrowDown();
        }
    }

    /* OpenModeSortWindow.OnOpenModeSelectListener */
    @Override
    public void onModeSelected(FEOModeData modeData) {
        // Only the mode is forwarded to the presenter; this method does not update the title,
        // which refreshUIWithOpenModeChange does.
        presenter.changeOpenMode(modeData.getOpenMode());
    }

    /* ********************************
     * Public methods
     * ********************************
     */

    /**
     * 初始化标题栏
     */
    public void initTitleBar(FEConfig config) {
        titleBar.setSystemStatusBg(activity);
        titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        // The title uses the config passed in, whereas refreshTopAndBottomBar at the end reads the
        // config field set during construction.
        updateTitle(config.getOpenPriorMode());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is applied without
        // further scaling.
        titleBar.getTopTitleView().setTextSize(0,
                activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        if (!config.isUseTtStyleConfirmAction()) {
            titleBar.getTopRightBtn().setTextSize(0,
                    activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs3));
        }
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_component));

        // 设置发送按钮颜色
        if (!config.isUseTtStyleConfirmAction()) {
            titleBar.setRightBtnTextColor(R.color.selector_btn_send_color);
        }
        // 设置模式切换控制
        boolean showTitleArrow = config.isEnableOpenModeSwitch();
        titleBar.setMsgFilterArrowVisible(showTitleArrow);
        // With switching off, the centre has no listener and title taps do nothing;
        // toggleOpenModeWindow checks the same flag again.
        titleBar.getCenterLayout().setOnClickListener(showTitleArrow ? this : null);
        // 设置确认按钮回调
        titleBar.setTopRightClickListener(this);
        // 设置发送按钮初始状态
        refreshTopAndBottomBar();
    }

    /**
     * 隐藏筛选窗
     */
    public void release() {
        // Dismissing through the window also fires its dismiss listener, so the title arrow is
        // reset too.
        if (openModeWindow != null && openModeWindow.isShowing()) {
            openModeWindow.dismiss();
        }
    }

    /**
     * 更新文件列表
     */
    public void refreshFileList(String path, List<YzjFileData> list) {
        // A null or empty list shows the empty view, but the list is still passed to the adapter.
        if (AndroidUtils.isCollectionEmpty(list)) {
            // 显示空视图
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapterCtrl.refresh(path, list, config);
    }

    /**
     * 更新确认按钮状态
     */
    public void refreshTopAndBottomBar() {
        HashMap<String, YzjFileData> selectedFiles = presenter.getSelectedFiles();
        int size = selectedFiles.size();
        final boolean isConfirmAble = size > 0;
        // A non-positive limit falls back to 9, which is used only in the send-button text; for
        // example, 3 selected with a limit of 0 produces text built from 3 and 9.
        int maxSelect = config.getMaxSelectCount() <= 0 ? 9 : config.getMaxSelectCount();
        if (config.isUseTtStyleConfirmAction()) {
            // TT风格按钮：状态切换
            titleBar.setRightBtnEnable(true);
            // 构建按钮文本
            String confirmText = activity.getString(com.galvonex.core.foundation.R.string.btn_dialog_ok);
            if (!config.isSelectOne() && isConfirmAble) {
                // Multi-select appends the count, so 2 selected gives the OK text followed by (2);
                // single-select never shows a count.
                confirmText += "(" + size + ")";
            }
            titleBar.setRightBtnText(confirmText);
            TextView topRightBtn = titleBar.getTopRightBtn();
            // Each size is given in dp and converted to device pixels. The height is fixed while
            // the width wraps its content, with 69 dp as the minimum.
            int minWidth = DensityUtil.dip2px(activity, 69);
            int minHeight = DensityUtil.dip2px(activity, 34);
            int padding = DensityUtil.dip2px(activity, 10);

            ViewGroup.LayoutParams lp = topRightBtn.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = minHeight;
                topRightBtn.setLayoutParams(lp);
            }

            topRightBtn.setMinWidth(minWidth);
            topRightBtn.setPadding(padding, 0, padding, 0);
            topRightBtn.setBackgroundResource(R.drawable.bg_pa_tt_style_confirm);
            topRightBtn.setTextColor(0xFFFFFFFF);
            topRightBtn.setTextSize(0,
                    activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs5));
            topRightBtn.setIncludeFontPadding(false);
            topRightBtn.setGravity(Gravity.CENTER);

            // 控制点击状态
            topRightBtn.setClickable(isConfirmAble);
            topRightBtn.setFocusable(isConfirmAble);
            // 背景透明度处理
            Drawable bg = topRightBtn.getBackground();
            if (bg != null) {
                // mutate gives this view its own drawable state, so changing the alpha does not
                // alter other views that share the same background resource.
                bg = bg.mutate();
                // 77 of 255 is roughly 30% opacity, which marks the button as inactive.
                bg.setAlpha(isConfirmAble ? 255 : 77);
                topRightBtn.setBackground(bg);
            }
        } else {
            // 发送按钮处理
            String confirmText = FlutterMultiLangModel
                    .getFormattedText("send", null);
            if (isConfirmAble && !config.isSelectOne()) {
                // The format receives the count and the limit as strings, for example 2 and 9 when
                // two files are picked and no limit is configured.
                confirmText = String.format(
                        FlutterMultiLangModel.getFormattedText("fe_send_num_format", null),
                        String.valueOf(size),
                        String.valueOf(maxSelect)
                );
            }
            // In this style, disabling the button, rather than clickability, blocks confirming
            // with nothing selected.
            titleBar.setRightBtnEnable(isConfirmAble);
            titleBar.setRightBtnText(confirmText);
        }
    }

    /**
     * 状态同步
     */
    public void refreshUIWithOpenModeChange(int openModeValue) {
        updateTitle(openModeValue);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.center_text_layout) {
            // 切换打开模式弹出菜单
            toggleOpenModeWindow();
        } else if (id == R.id.btn_right) {
            // 确认勾选选项，并退出
            confirmSelection();
        }
    }
}
