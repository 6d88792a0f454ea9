/*
 * Drives the media preview screen. It binds the title bar, pager and bottom bar from the view
 * binding, builds a MediaPreviewAdapter from the presenter's config, and turns clicks into select,
 * original-image, edit and send actions. Selection lives in the presenter's list, which is changed
 * in place, and each change is posted on EventBus. loadConfig must run before initTitleBar and
 * before any click, since it sets config and adapter for the other methods. Sending copies the
 * selection, swaps edited paths in and finishes the activity with result extras; cancelling
 * finishes with RESULT_CANCELED.
 */
package com.galvonex.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.business.bus.OpenOriginEvent;
import com.galvonex.mediapicker.business.bus.SelectEvent;
import com.galvonex.mediapicker.databinding.ActMediaPreviewBinding;
import com.galvonex.mediapicker.helper.MPHelper;
import com.galvonex.mediapicker.listener.OnPageItemListener;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.core.MPConfigManager;
import com.galvonex.mediapicker.presenter.MediaPreviewPresenter;
import com.galvonex.mediapicker.ui.adapter.MediaPreviewAdapter;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.mediapicker.util.PaTtConfirmSendButtonStyleHelper;
import com.galvonex.utils.SaveMediaToAlbumUtils;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MPreviewViewProvider implements View.OnClickListener, BaseAnimCloseViewPager.IAnimClose,
        OnPageItemListener, ViewPager.OnPageChangeListener {
    private final MediaPreviewPresenter presenter;
    private final Activity activity;
    private final ActMediaPreviewBinding binding;
    private TitleBar titleBar;
    private TextView originalLabel;
    private TextView sendButton;
    private TextView editButton;
    private ImageView originalCheckBox;
    private MediaPreviewAdapter adapter;
    private RelativeLayout bottomBar;
    private HackyViewPager viewPager;
    /**
     * Set only by loadConfig, and stays null when the presenter has no config.
     */
    private MPreviewConfig config;

    public MPreviewViewProvider(MediaPreviewPresenter presenter, ActMediaPreviewBinding binding) {
        this.presenter = presenter;
        this.activity = presenter.getActivity();
        this.binding = binding;
        bindViews();
    }

    /**
     * Flips the original-image flag, which is stored as the checkbox tag; a missing tag counts as
     * off, so the first tap turns it on. The flag is mirrored to the presenter's dirty state. In
     * either direction, the current file may also be added to the selection. OpenOriginEvent
     * reports whether that addition happened.
     */
    private void toggleOriginal() {
        Object tag = originalCheckBox.getTag();
        boolean value = tag == null || !((boolean) tag);
        originalCheckBox.setTag(value);
        originalCheckBox.setSelected(value);
        presenter.setDirty(value);

        List<BMediaFile> mediaFiles = presenter.getMediaFiles();
        boolean openOrigin = false;
        // For example, maxCount 9 with 9 files selected gives false, so nothing is added and the
        // event carries false; single-type mode never adds here.
        boolean canAutoSelectOrigin =
                mediaFiles.size() < config.maxCount && !config.singleType;
        if (canAutoSelectOrigin) {
            BMediaFile file = adapter.getCurrentFile();
            //是否需要添加到文件列表
            if (file != null
                    && MPHelper.indexOfPath(file, mediaFiles) < 0
                    && mediaFiles.size() < config.maxCount) {
                mediaFiles.add(file);//选中状态，进行选中
                titleBar.setRightBtnIcon(R.drawable.v10_common_selector_check);
                updateSendButton(mediaFiles);
                openOrigin = true;
            }
        }

        EventBus.getDefault().post(new OpenOriginEvent(openOrigin));
    }

    /**
     * Opens the editor on the current file's path. The target is the path the presenter recorded
     * for an earlier edit of this file, or the original path when there is none.
     */
    private void editCurrent() {
        BMediaFile file = adapter.getCurrentFile();
        if (file != null && !TextUtils.isEmpty(file.getPath())) {
            String origin = file.getPath();
            HashMap<String, String> editedPaths = presenter.getEditedPaths();
            String target = origin;
            if (editedPaths != null && editedPaths.containsKey(origin)) {
                target = editedPaths.get(origin);
            }
            FunctionUtil.editImageToDefaultPath(activity, file.getPath(), target);
        }
    }

    private void toggleSelect() {
        // Uses the page the pager shows rather than the adapter's recorded position.
        int position = viewPager.getCurrentItem();
        BMediaFile file = adapter.getFile(position);
        if (file == null) {
            return;
        }
        // The same duration limit that sendSelected applies to every file. An over-long video is
        // refused with a dialog before the selection is touched.
        if (file instanceof VideoFile && ((VideoFile) file).getDuration() > 5 * 60 * 1000) {
            //超时弹出提示框
            DialogFactory.createActivityDialog(activity,
                    AndroidUtils.getStringRes(R.string.mp_share_video_over_limit),
                    AndroidUtils.getStringRes(R.string.mp_ok), null);
            return;
        }

        List<BMediaFile> mediaFileList = presenter.getMediaFiles();
        // Selection is matched by path through MPHelper.indexOfPath, not by object identity.
        int index = MPHelper.indexOfPath(file, mediaFileList);
        if (index >= 0) {//选中的情况下，代表可以取消选中
            mediaFileList.remove(index);
            titleBar.setTopRightBtnIcon(R.drawable.v10_common_selector_uncheck);
        } else {//当前未选中，需要判断是否可以继续选择
            // For example, maxCount 9 with 9 selected shows the limit toast formatted with 9 and
            // returns without changing anything.
            if (mediaFileList.size() >= config.maxCount) {//不可继续选择
                String msg = AndroidUtils.getFormattedString(R.string.mp_max_select_count_limit,
                        String.valueOf(mediaFileList.size()));
                ToastUtils.showShortToastText(activity, msg);
                return;
            }
            if (config.singleType) {//单选
                // In single-type mode a successful add leaves exactly one file selected.
                mediaFileList.clear();//清空其他选中
            }
            mediaFileList.add(file);//选中
            titleBar.setTopRightBtnIcon(R.drawable.v10_common_selector_check);
        }
        updateSendButton(mediaFileList);
        //刷新媒体页选中
        EventBus.getDefault().post(new SelectEvent());
    }

    private void sendSelected() {
        YZJLog.logOperation("预览页面，点击发送文件");
        List<BMediaFile> mediaFiles = presenter.getMediaFiles();
        final ArrayList<BMediaFile> selectedMediaFiles;
        // With nothing selected, the file on the current page is sent alone.
        if (!AndroidUtils.isCollectionEmpty(mediaFiles)) {
            selectedMediaFiles = new ArrayList<>(mediaFiles);
        } else {
            ArrayList<BMediaFile> fileList = new ArrayList<>();
            fileList.add(adapter.getCurrentFile());
            selectedMediaFiles = fileList;
        }
        //判断当前是否处于原图状态
        boolean isDirty = presenter.isDirty();
        if (!AndroidUtils.isCollectionEmpty(selectedMediaFiles)) {
            // One over-long video anywhere in the list cancels the whole send.
            for (BMediaFile mediaFile : selectedMediaFiles) {
                //判断视频时长是否处于可发送状态
                if (mediaFile instanceof VideoFile
                        && ((VideoFile) mediaFile).getDuration() > 5 * 60 * 1000) {
                    //超时弹出提示框
                    DialogFactory.createActivityDialog(activity,
                            AndroidUtils.getStringRes(R.string.mp_share_video_over_limit),
                            AndroidUtils.getStringRes(R.string.mp_ok), null);
                    return;
                }
            }
        }

        // Only when the original flag is on and transformHeicPng is configured does the send go
        // through FunctionUtil.sendMediaFiles, whose callback supplies the HEIC-to-PNG choice.
        // Every other case finishes with false for that choice.
        if (isDirty && presenter.getConfig().transformHeicPng) {//原图状态，进行图片压缩
            FunctionUtil.sendMediaFiles(activity, selectedMediaFiles,
                    (mediaFileList, openOrigin, compressHeicToPng) ->
                            sendAfterCompress(
                                    selectedMediaFiles,
                                    mediaFileList,
                                    openOrigin,
                                    compressHeicToPng
                            ));
        } else {//否则直接返回
            finishWithResult(selectedMediaFiles, false);
        }
    }

    /**
     * Only wires views and listeners. config and adapter are still unset at this point, so the
     * click handlers depend on loadConfig having run first.
     */
    private void bindViews() {
        //标题栏
        titleBar = binding.titlebar.titleBar;
        //发送
        sendButton = binding.tvSendImage;
        //预览&滑动处理
        viewPager = binding.gallery;
        //底部
        bottomBar = binding.bottomBar;
        originalCheckBox = binding.bottomOriginalPic;
        originalLabel = binding.bottomOriginalText;
        editButton = binding.tvEdit;
        //事件注册
        sendButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        originalCheckBox.setOnClickListener(this);
        originalLabel.setOnClickListener(this);
        // Lets the pager report fade and close gestures back through onAlphaChanged and
        // onPictureClose.
        viewPager.setiAnimClose(this);
    }

    private void sendAfterCompress(ArrayList<BMediaFile> list, ArrayList<BMediaFile> mediaFileList,
                                   boolean originalSelected, boolean transHeicToPngSelected) {
        // Of the callback's values only the HEIC-to-PNG choice is used; the files sent are the
        // list built in sendSelected.
        finishWithResult(list, transHeicToPngSelected);
    }

    private void finishWithResult(final ArrayList<BMediaFile> selectedMediaFiles,
                                  boolean isTransHeicPng) {
        // For each picture whose path is in the edited map, the file object's path is replaced by
        // the edited path and that image is offered to the album. A captured picture with no edit
        // is offered under its own path. The file objects are shared with the presenter's
        // selection, so those entries carry the edited path too.
        HashMap<String, String> editedImage = new HashMap<>(presenter.getEditedPaths());

        if (!AndroidUtils.isCollectionEmpty(selectedMediaFiles)) {
            for (BMediaFile files : selectedMediaFiles) {
                if (files instanceof PictureFile) {
                    PictureFile pictureFile = (PictureFile) files;
                    final String target = files.getPath();
                    if (!editedImage.isEmpty() && editedImage.containsKey(target)) {
                        final String edited = editedImage.get(target);
                        SaveMediaToAlbumUtils.saveImageToAlbumIfEnabled(activity, edited);
                        files.setPath(edited);
                    } else if (pictureFile.isCaptured()) {
                        SaveMediaToAlbumUtils.saveImageToAlbumIfEnabled(activity, target);
                    }
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("EXTRA_MEDIA_PICK_DATA", selectedMediaFiles);
        data.putExtra("EXTRA_OPEN_ORIGIN", presenter.isDirty());
        data.putExtra("EXTRA_COMPRESS_HEIC_PNG", isTransHeicPng);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void updateSendButton(List<BMediaFile> mediaFileList) {
        // In the configured confirm style the button stays enabled and shows text with or without
        // the selected count, whatever the count is.
        if (config.useTtStyleConfirmAction) {
            int selectedCount = 0;
            if (mediaFileList != null && !AndroidUtils.isCollectionEmpty(mediaFileList)) {
                selectedCount = mediaFileList.size();
            }
            if (config.showCountOnSendBtn) {
                sendButton.setText(PaTtConfirmSendButtonStyleHelper.getConfirmTextWithCount(activity, selectedCount, config.singleType));
            } else {
                sendButton.setText(PaTtConfirmSendButtonStyleHelper.getConfirmText(activity));
            }
            PaTtConfirmSendButtonStyleHelper.setButtonEnabled(sendButton, true);
            return;
        }
        // In the default style the text comes from the ok key when opened from JS, otherwise the
        // send key. A bracketed count is added only when counts are enabled, the list is non-empty
        // and multi-select is on. For example, 3 selected gives the text followed by (3).
        String miniText = FlutterMultiLangModel.getFormattedText((config.fromJs ? "ok" : "send"), null);
        String sendFormat = miniText;
        sendButton.setText(sendFormat);
        if (config.showCountOnSendBtn && !AndroidUtils.isCollectionEmpty(mediaFileList) && !config.singleType) {
            sendButton.append("(" + mediaFileList.size() + ")");
        }
    }

    @Override
    public void onAlphaChanged(float animVal) {
        // The bars come back only at full opacity, 1. Any partial value during a drag hides both,
        // and the bottom bar returns only if it is not configured hidden.
        if (animVal == 1) {//显示
            titleBar.setVisibility(View.VISIBLE);
            if (!config.hideBottomBar) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {//隐藏
            titleBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPictureRelease() {
    }

    @Override
    public void onPictureClose(View view) {
        // Finishes the activity with the down_out exit animation.
        activity.finish();
        activity.overridePendingTransition(-1, R.anim.down_out);
    }

    /**
     * A tap toggles the title bar, and the bottom bar too unless it is configured hidden. The bars
     * may end up in different states; GONE here and INVISIBLE from onAlphaChanged both count as
     * not visible on the next tap.
     */
    @Override
    public void onItemClick(int i, Object args) {
        if (activity.isFinishing()) {
            return;
        }
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (config.hideBottomBar) {
            return;
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemLongClick(int i, Object args) {
    }

    public int getCount() {
        // Requires loadConfig to have created the adapter.
        return adapter.getCount();
    }

    /**
     * Must follow loadConfig, because it reads config and the adapter position that loadConfig set
     * to the anchor.
     */
    public void initTitleBar() {
        titleBar.setSystemStatusBg(activity);
        //右键默认显示
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setLeftBtnIcon(R.drawable.black_selector_nav_btn_back_dark);
        if (config.hideTopBar) {
            // hideTopBar hides only the right button; the title bar itself stays visible.
            titleBar.setRightBtnStatus(View.INVISIBLE);
        }
        titleBar.setRightBtnEnable(true);
        titleBar.getTopTitleView().setTextColor(activity.getResources().getColor(R.color.text_common_withe, null));
        titleBar.setTopRightClickListener(this);
        titleBar.setTitlebarBackground(activity.getResources().getColor(R.color.fc2_100, null));
        updateTitle(adapter.getCurrentPosition(), presenter.getMediaFiles());
    }

    public void loadConfig() {
        MPreviewConfig parsedConfig = presenter.getConfig();
        // A null config returns early, leaving config and adapter unset.
        if (parsedConfig == null) {
            return;
        }
        config = parsedConfig;
        boolean showOriginal = parsedConfig.showOriginal;
        originalCheckBox.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
        originalLabel.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);

        boolean isDirty = presenter.isDirty();
        originalCheckBox.setTag(isDirty);
        originalCheckBox.setSelected(isDirty);

        editButton.setVisibility(config.showEdit ? View.VISIBLE : View.INVISIBLE);
        viewPager.setEnableGestureClose(config.enableGesture);
        //adapter
        MPConfigManager config = MPConfigManager.getInstance();
        List<BMediaFile> selectedMediaFiles = config.getMediaFiles();

        // pageFrom 1 previews a copy of the shared folder's files, or an empty list when there is
        // no folder. Any other value previews displayFileList as passed.
        if (parsedConfig.pageFrom == 1) {
            MediaFolder mediaFolder = config.getMediaFolder();
            ArrayList<BMediaFile> mediaFileList;
            if (mediaFolder != null) {
                mediaFileList = new ArrayList<>(mediaFolder.getMediaFileList());
            } else {
                mediaFileList = new ArrayList<>();
            }
            adapter = new MediaPreviewAdapter(activity, mediaFileList);
        } else {
            adapter = new MediaPreviewAdapter(activity, parsedConfig.displayFileList);
        }
        adapter.updateEditMap(config.getEditedPaths());
        adapter.setPageItemListener(this);
        int anchorPosition = parsedConfig.anchorPosition;
        // Storing the anchor before setAdapter lets getCurrentFile and initTitleBar see it before
        // the pager's first setPrimaryItem.
        adapter.setCurrentPosition(anchorPosition);
        viewPager.setAdapter(adapter);
        titleBar.getTopTitleView().setVisibility(View.INVISIBLE);
        viewPager.setCurrentItem(anchorPosition);
        // The listener is attached after setCurrentItem, so the jump to the anchor does not fire
        // onPageSelected; initTitleBar sets the first title instead.
        viewPager.setOnPageChangeListener(this);
        if (parsedConfig.hideBottomBar) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        if (this.config.useTtStyleConfirmAction) {
            PaTtConfirmSendButtonStyleHelper.styleConfirmButton(sendButton, activity);
        }

        updateSendButton(selectedMediaFiles);
    }

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            sendSelected();
        } else if (view == editButton) {
            editCurrent();
        } else if (view == originalLabel || view == originalCheckBox) {
            toggleOriginal();
        } else if (view == titleBar.getTopRightBtn()) {
            toggleSelect();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Every scroll callback re-syncs the checkbox from the presenter's dirty flag, so the
        // checkbox matches the presenter's flag on whichever page is shown.
        originalCheckBox.setTag(presenter.isDirty());
        originalCheckBox.setSelected(presenter.isDirty());
    }

    public void onRefreshEditedMapEvent(String originPath, String editPath) {
        YZJLog.error("MediaPicker", "onRefreshEditedMapEvent: originPath=" + originPath + "\n,editPath =" + editPath);
        // The shared edit map is refreshed before the entry is replaced, so pages rebuilt by the
        // replacement's notifyDataSetChanged already see the new edited path.
        adapter.updateEditMap(presenter.getEditedPaths());
        adapter.replaceEditedFile(originPath, editPath);
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle(position, presenter.getMediaFiles());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        this.presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * For example, position 0 of 5 shows 1/5. Editing is enabled only for pictures, and when there
     * is no file the bar is left unchanged.
     */
    private void updateTitle(int position, List<BMediaFile> mediaFileList) {
        BMediaFile file = adapter.getFile(position);
        if (file == null) {
            return;
        }
        boolean isSelected = MPHelper.indexOfPath(file, mediaFileList) >= 0;

        //更新选中状态
        titleBar.setTopRightBtnIcon(isSelected ? R.drawable.v10_common_selector_check : R.drawable.v10_common_selector_uncheck);
        //更新标题
        titleBar.setTopTitle(position + 1 + "/" + adapter.getCount());
        //更新编辑状态
        editButton.setEnabled(file instanceof PictureFile);
    }

    public void cancelWithResult() {
        Intent intent = new Intent();
        // Reports whether the preview was launched by capture, even though the result is a cancel.
        intent.putExtra("EXTRA_LAUNCHED_CAPTURE", this.config.launchedByCapture);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    public void releaseAdapter() {
        if (adapter != null) {
            // Release clears the adapter's list, which in the displayFileList case is the config's
            // own list.
            adapter.release();
        }
    }
}
