/*
 * Runs the media picker screen: the photo grid, the title bar with its folder popup, and the
 * bottom bar, turning taps into edits of the presenter's shared selection list and finally into an
 * activity result. The constructor binds the views and builds a four-column grid. applyConfig must
 * then supply the GalleryMConfig, because most handlers read config fields and updateButtons does
 * nothing while it is null. Folders arrive through onMediaLoaded, folder picks through
 * onFolderSelected, and item taps through onItemClick and onItemCheck, which change the list from
 * presenter.getMediaFiles in place. Sending counts matching pictures on an IO task, may ask the
 * user to confirm, and then returnResult either passes a Bundle to the router service or sets the
 * result and finishes.
 */
package com.galvonex.mediapicker.ui.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.RouterManager;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.business.IFolderCoordination;
import com.galvonex.mediapicker.business.builder.MediaPreview;
import com.galvonex.mediapicker.databinding.ActMediaPickerBinding;
import com.galvonex.mediapicker.helper.MPHelper;
import com.galvonex.mediapicker.listener.OnGalleryItemListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.PictureCacheConfig;
import com.galvonex.mediapicker.manage.PictureLimitConfig;
import com.galvonex.mediapicker.manage.core.MPConfigManager;
import com.galvonex.mediapicker.presenter.MediaChoosePresenter;
import com.galvonex.mediapicker.ui.adapter.MediaPickerAdapter;
import com.galvonex.mediapicker.ui.controller.FolderPopController;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.mediapicker.util.PaTtConfirmSendButtonStyleHelper;
import com.galvonex.mediapicker.util.SelectPictureLimitUtil;
import com.galvonex.utils.SaveMediaToAlbumUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener, the folder-popup callback and the grid-item listener at once, so
 * every UI path ends up in the same presenter selection list and the same bottom-bar refresh.
 */
public class MChooseViewProvider implements View.OnClickListener, IFolderCoordination, OnGalleryItemListener {

    /**
     * Source of the selection list, the edited-path map, the config and the content view; this
     * class reads and mutates its state but does not own it.
     */
    private final MediaChoosePresenter presenter;
    private final Activity activity;
    private final ActMediaPickerBinding binding;

    private MediaPickerAdapter adapter;
    private GridLayoutManager layoutManager;

    private TextView dateView;
    private ImageView originalImage;
    private TextView originalView;

    /**
     * Null until applyConfig finds a config on the presenter; updateButtons returns early while it
     * is null, and the item handlers dereference it directly.
     */
    private GalleryMConfig config;
    private TextView previewView;
    private TextView editView;
    private TextView sendButton;
    private TitleBar titleBar;

    private View folderMask;
    /**
     * Set once the user picks a folder, after which onMediaLoaded stops replacing the grid with
     * the first folder's files.
     */
    private boolean folderChosen = false;
    /**
     * Created lazily by toggleFolderPopup or refreshFolderPopController and then reused, with only
     * its folder list replaced.
     */
    private FolderPopController folderPopController;
    private RecyclerView recyclerView;

    public MChooseViewProvider(MediaChoosePresenter presenter, ActMediaPickerBinding binding) {
        this.presenter = presenter;
        this.activity = presenter.getActivity();
        this.binding = binding;
        initViews();
    }

    /**
     * Returns the compressed or processed path from SelectPictureLimitUtil when a cache config
     * exists, or null when it does not; callers treat null or empty as "use the original path".
     */
    private String compressPath(GalleryMConfig config, String path, boolean open, boolean force) {
        PictureCacheConfig cacheConfig = config.getPictureCacheConfig();
        if (cacheConfig != null) {
            return SelectPictureLimitUtil.processPicture(
                    path, cacheConfig.getCacheCompressImagePath(),
                    open, cacheConfig.isForceCompress(), force);
        } else {
            return null;
        }
    }

    /**
     * Shows the modification date of the first visible cell in the scroll tip;
     * findFirstVisibleItemPosition returns -1 on an empty grid, which the range check filters out,
     * and an empty date leaves the previous text in place.
     */
    private void updateDateHeader(GridLayoutManager grid) {
        if (adapter != null) {
            int position = grid.findFirstVisibleItemPosition();
            if (position < adapter.getItemCount() && position >= 0) {
                BMediaFile fileItem = adapter.getItem(position);
                if (fileItem != null) {
                    String date = fileItem.getDisplayDateModify();
                    if (!TextUtils.isEmpty(date)) {
                        dateView.setText(date);
                    }
                }
            }
        }
    }

    /**
     * 弹出对话框提示当前选中的原图中大尺寸的数量
     */
    private void showOverLimitDialog(int count, boolean fromOrigin, ArrayList<BMediaFile> result, boolean compressHeicPng) {
        // A negative count or a null list shows no dialog, so the send flow stops there without
        // returning a result.
        if (count < 0 || result == null) {
            return;
        }

        String msg;
        // The wording depends on how many files are being sent, not on count: with one file the
        // fixed singular text is used, otherwise count is formatted into the plural text.
        if (result.size() == 1) {
            msg = FlutterMultiLangModel.getFormattedText("mp_image_size_over_limit_count_one_tis", null);
        } else {
            msg = FlutterMultiLangModel.getFormattedArgs("mp_image_size_over_limit_tis", null, count);
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTextColor(R.color.text_common_base_3);
        // Cancel has no listener and only closes the dialog, leaving the selection as it was;
        // confirm goes on to returnResult with the same arguments.
        dialog.showWithButtonListeners(null, msg,
                FlutterMultiLangModel.getFormattedText("mp_cancel", null), null,
                FlutterMultiLangModel.getFormattedText("mp_confirm", null),
                v -> onOverLimitConfirmed(fromOrigin, result, compressHeicPng, v));
        dialog.setTitleSingleLine(false);
    }

    /**
     * 判断图片是否在管控范围内
     *
     * @param path   图片路径(注意对于被压缩的，这里判断压缩后的图片)
     */
    private boolean isWithinPictureLimit(GalleryMConfig config, String path) {
        // Without a PictureLimitConfig it returns false, so countValidPictures counts nothing;
        // otherwise it returns whatever SelectPictureLimitUtil.isOverLimit reports for the given
        // path.
        PictureLimitConfig limitConfig = config.getPictureLimitConfig();
        if (limitConfig == null) {
            return false;
        }
        return SelectPictureLimitUtil.isOverLimit(path, limitConfig);
    }

    private void onOverLimitConfirmed(boolean fromOrigin, ArrayList<BMediaFile> result, boolean compressHeicPng, View v) {
        returnResult(fromOrigin, result, compressHeicPng);
    }

    private void refreshSelection() {
        updateButtons(presenter.getMediaFiles());
    }

    /**
     * Runs on the IO task started by prepareSend, because the count may compress pictures on disk;
     * it emits exactly one value and then completes.
     */
    private void emitOverLimitCount(GalleryMConfig config, boolean fromOrigin, ArrayList<BMediaFile> result, boolean compressHeicPng, ObservableEmitter e) throws Exception {
        int count = countValidPictures(config, fromOrigin, result, compressHeicPng);
        e.onNext(count);
        e.onComplete();
    }

    /**
     * Closes the loading dialog opened in prepareSend in both branches; a zero count sends at
     * once, and any other count asks the user first.
     */
    private void onOverLimitCounted(boolean fromOrigin, ArrayList<BMediaFile> result, boolean compressHeicPng, Integer s) throws Exception {
        LoadingDialog.getInstance().dismissLoading();
        if (s == 0) {
            returnResult(fromOrigin, result, compressHeicPng);
        } else {
            showOverLimitDialog(s, fromOrigin, result, compressHeicPng);
        }
    }

    /**
     * Renumbers the badges of visible cells after a removal so that they match the new list order,
     * e.g. with [A,B,C] selected and A removed, B shows 1 and C shows 2.
     */
    private void refreshVisibleItemNumbers(List<BMediaFile> files) {
        int checkCount = files.size();
        final int first = layoutManager.findFirstVisibleItemPosition();
        final int last = layoutManager.findLastVisibleItemPosition();

        int resetCount = 0;
        for (int index = first; index <= last; index++) {
            // Stops once as many visible cells have been renumbered as there are selected files,
            // since no further cell can match.
            if (resetCount < checkCount) {
                BaseMpVHolder holder = AndroidUtils.castTo(
                        recyclerView.findViewHolderForAdapterPosition(index));
                if (holder != null && holder.itemView.getTag(R.id.tag_media_item_data) != null) {
                    int i = MPHelper.indexOfPath(
                            ((BMediaFile) holder.itemView.getTag(R.id.tag_media_item_data)),
                            files);
                    if (i > -1) {
                        // The badge number is the one-based list index, clamped to at least 1.
                        holder.updateCheckState(false, true, Math.max(1, i + 1));
                        resetCount++;
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * Used in single-select mode to clear the check mark of the previous choice if its cell is on
     * screen; an off-screen cell picks up the state when it is bound again.
     */
    private void clearVisibleSelection(ArrayList<BMediaFile> old) {
        final int first = layoutManager.findFirstVisibleItemPosition();
        final int last = layoutManager.findLastVisibleItemPosition();
        for (int index = first; index <= last; index++) {
            BaseMpVHolder holder = AndroidUtils.castTo(
                    recyclerView.findViewHolderForAdapterPosition(index));
            if (holder != null && holder.itemView.getTag(R.id.tag_media_item_data) != null) {
                int index1 = MPHelper.indexOfPath(
                        (BMediaFile) holder.itemView.getTag(R.id.tag_media_item_data), old);
                if (index1 > -1) {
                    holder.updateCheckState(true, false, 0);
                    // Stops at the first visible match, since only one previously selected cell is
                    // expected to need clearing.
                    break;
                }
            }
        }
    }

    /**
     * Without a config, nothing is counted and the result is returned at once; otherwise the count
     * runs off the main thread and onOverLimitCounted decides between sending and showing the
     * dialog.
     */
    private void prepareSend(ArrayList<BMediaFile> result, boolean fromOrigin, boolean compressHeicPng) {
        GalleryMConfig config = presenter.getConfig();
        if (config == null) {
            returnResult(fromOrigin, result, compressHeicPng);
            return;
        }

        // The loading dialog stays up until onOverLimitCounted closes it.
        LoadingDialog.getInstance().showLoading(activity, "");
        RxTask.<Integer>ofIo()
                .fromObservable(e -> emitOverLimitCount(config, fromOrigin, result, compressHeicPng, e))
                .setOnNext(s -> onOverLimitCounted(fromOrigin, result, compressHeicPng, s))
                .subscribe();
    }

    /**
     * Refreshes the folder list before each toggle so that the popup reflects the latest load.
     * Opening it also shows the mask and turns the arrow down. Closing it here only turns the
     * arrow back, and the mask is hidden in onFolderPopDismiss.
     */
    private void toggleFolderPopup() {
        if (folderPopController == null) {
            folderPopController = new FolderPopController(activity,
                    presenter.getFolders(),
                    this,
                    presenter.getContentView().getMeasuredWidth(),
                    presenter.getContentView().getMeasuredHeight());
        } else {
            folderPopController.setFolders(presenter.getFolders());
        }
        if (!folderPopController.isShowing()) {
            titleBar.rotateArrowDown();
            folderPopController.show(titleBar);
            folderMask.setVisibility(View.VISIBLE);
        } else {
            folderPopController.dismiss();
            titleBar.rotateArrowBack();
        }
    }

    /**
     * Makes sure the popup exists with the current folders without showing it, so that
     * onMediaLoaded can call setSelectedPosition on it.
     */
    private void refreshFolderPopController() {
        if (folderPopController == null) {
            folderPopController = new FolderPopController(activity,
                    presenter.getFolders(),
                    this,
                    presenter.getContentView().getMeasuredWidth(),
                    presenter.getContentView().getMeasuredHeight());
        } else {
            folderPopController.setFolders(presenter.getFolders());
        }
    }

    /**
     * Recomputes the bottom bar from the given selection. Preview is enabled for a non-empty list,
     * and Edit is enabled only when MPHelper.findSoleImageIndex finds an index, i.e. does not
     * return -1.
     */
    private void updateButtons(List<BMediaFile> choosedList) {
        if (config == null) {
            return;
        }
        boolean ttConfirmStyle = config.useTtStyleConfirmAction;
        int count = choosedList.size();
        String txtPreview = FlutterMultiLangModel.getFormattedText("mp_preview", null);
        editView.setVisibility(config.showEdit ? View.VISIBLE : View.INVISIBLE);
        // In the alternative confirm style the button stays enabled and its look is switched by
        // the helper; in the default style the enabled flag itself follows the count.
        if (ttConfirmStyle) {
            sendButton.setEnabled(true);
            sendButton.setText(PaTtConfirmSendButtonStyleHelper.getConfirmTextWithCount(activity, count, config.singleType));
            PaTtConfirmSendButtonStyleHelper.setButtonEnabled(sendButton, count > 0);
        } else {
            String sendOk = FlutterMultiLangModel.getFormattedText(config.fromJs ? "mp_confirm" : "send", null);
            sendButton.setEnabled(count > 0);
            // With three files and multi-select, the label becomes the send text followed by
            // "(3)"; single-select never shows a count.
            if (count > 0 && !config.singleType) {
                sendOk += "(" + count + ")";
            }
            sendButton.setText(sendOk);
        }
        previewView.setText(txtPreview);
        previewView.setEnabled(count > 0);
        int pos = MPHelper.findSoleImageIndex(choosedList);
        this.editView.setEnabled(pos != -1);
    }

    private void resetItemCheck(TextView count, ImageView check) {
        count.setText("");
        count.setBackgroundResource(R.drawable.v10_common_selector_uncheck_bg);
        check.setImageResource(R.drawable.v10_common_selector_uncheck);
    }

    /**
     * Cancels with an empty Bundle through the router when hosted by a BaseFragmentActivity, and
     * otherwise with RESULT_CANCELED and finish.
     */
    private void exit() {
        if (activity instanceof BaseFragmentActivity) {
            RouterManager.AppMChooseView.getAppMediaChooseService().returnMediaResult((BaseFragmentActivity) activity, new Bundle());
            return;
        }

        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    /**
     * Counts only PictureFile entries, checking the processed path when compressPath yields one
     * and the original path otherwise; videos and other types never add to the count. A null
     * config gives 0, which makes onOverLimitCounted send without a dialog.
     */
    private int countValidPictures(GalleryMConfig config, boolean fromOrigin, ArrayList<BMediaFile> result, boolean compressHeicPng) {
        if (config == null) {
            return 0;
        }
        int count = 0;
        BMediaFile file;
        for (int i = 0; i < result.size(); i++) {
            file = result.get(i);
            if (file instanceof PictureFile) {
                String path = file.getPath();
                String compressPath = compressPath(config, path, fromOrigin, compressHeicPng);
                if (!TextUtils.isEmpty(compressPath)) {
                    path = compressPath;
                }
                if (isWithinPictureLimit(config, path)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The ImageView tag holds the current original-image flag: a missing tag or false flips to
     * true, and true flips to false. The new value is mirrored into the selected state and into
     * presenter.setDirty.
     */
    private void toggleOrigin() {
        boolean state = false;
        Object obj = originalImage.getTag();
        if (obj == null || (boolean) obj == false) {
            state = true;
        }
        originalImage.setTag(state);
        originalImage.setSelected(state);
        presenter.setDirty(state);
    }

    /**
     * Opens the editor only when a sole image index is found. The original path is passed along
     * with the latest edited copy, if one is recorded, so that repeated edits start from the
     * previous result.
     */
    private void editFile() {
        List<BMediaFile> mediaFiles = presenter.getMediaFiles();
        int pos = MPHelper.findSoleImageIndex(mediaFiles);
        if (pos > -1) {
            BMediaFile file = mediaFiles.get(pos);
            if (file != null) {
                String path = file.getPath();
                HashMap<String, String> edited = presenter.getEditedPaths();
                String editable = path;
                if (edited != null) {
                    if (edited.containsKey(path)) {
                        editable = edited.get(path);
                    }
                }
                FunctionUtil.editImageToDefaultPath(activity, file.getPath(), editable);
            }
        }
    }

    private void openPreview() {
        buildPreviewPage(false);
    }

    /**
     * Logs the tap, then chooses between the HEIC/PNG handling flow and a direct prepareSend.
     */
    private void onSendClicked() {
        YZJLog.logOperation("图片选择页面，点击发送文件");
        // In the alternative confirm style the button is always enabled, so clickability is what
        // blocks sending an empty selection.
        if (config != null && config.useTtStyleConfirmAction && !sendButton.isClickable()){
            return;
        }
        // Copies the list so that later changes to the presenter's selection do not affect what is
        // being sent.
        ArrayList<BMediaFile> result = new ArrayList<>(presenter.getMediaFiles());
        // Only when original images are chosen and HEIC/PNG transform is on does FunctionUtil
        // decide the fromOrigin and compressHeicPng flags; otherwise both are false. This reads
        // presenter.getConfig directly, so it expects that config to be non-null.
        if (presenter.isDirty() && presenter.getConfig().transformHeicPng) {
            FunctionUtil.sendMediaFiles(activity, result, (files, fromOrigin, compressHeicPng) -> prepareSend(files, fromOrigin, compressHeicPng));
            return;
        }
        prepareSend(result, false, false);
    }

    /**
     * Opens the preview at a grid item without setDisplayFileList, unlike buildPreviewPage, and
     * uses the same request code 257.
     */
    private void openPreviewItem(int anchor) {
        MediaPreview.newInstance(activity)
                .setMaxCount(config.maxCount)
                .setAnchorPosition(anchor)
                .setFromJs(config.fromJs)
                .setUseTtStyleConfirmAction(config.useTtStyleConfirmAction)
                .setPageFrom(1)
                .setShowOriginal(config.showOrigin)
                .setShowEdit(config.showEdit)
                .setShowType(config.showMode)
                .setHideBottomBar(config.hideBottomBar)
                .setHideTopBar(config.hideTopBar)
                .setSingleType(config.singleType)
                .setMaxVideoDuration(config.maxVideoDuration)
                .setMinVideoDuration(config.minVideoDuration)
                .setTransformHeicPng(config.transformHeicPng)
                .startForResult(257);
    }

    /**
     * Previews only the current selection. After a capture the anchor is the last item, e.g. 4 for
     * five files; otherwise it is 0, and an empty list is clamped to 0.
     */
    private void buildPreviewPage(boolean enterByCamera) {
        MediaPreview page = MediaPreview.newInstance(activity);
        ArrayList<BMediaFile> files = new ArrayList<>(presenter.getMediaFiles());
        int anchor = enterByCamera ? Math.max(0, files.size() - 1) : 0;

        page.setMaxCount(config.maxCount)
                .setAnchorPosition(anchor)
                .setPageFrom(2)
                .setShowOriginal(config.showOrigin)
                .setShowEdit(config.showEdit)
                .setSingleType(config.singleType)
                .setDisplayFileList(files)
                .setFromJs(config.fromJs)
                .setUseTtStyleConfirmAction(config.useTtStyleConfirmAction)
                .setShowType(config.showMode)
                .setLaunchedByCapture(enterByCamera)
                .setMaxVideoDuration(config.maxVideoDuration)
                .setMinVideoDuration(config.minVideoDuration)
                .setHideBottomBar(config.hideBottomBar)
                .setHideTopBar(config.hideTopBar)
                .setTransformHeicPng(config.transformHeicPng)
                .startForResult(257);
    }

    /**
     * Reads config.showMode, so it must run after applyConfig. The left-button styling also
     * appears earlier in this method without the padding change.
     */
    public void initTitleBar() {
        final Application app = YZJUtils.getApplication();
        if (titleBar.getTopLeftBtn() instanceof TextView) {
            ((TextView) titleBar.getTopLeftBtn()).setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        }
        String title = MPHelper.getModeTitle(config.showMode);
        titleBar.setTopTitle(title);
        titleBar.getTopTitleView().setTextSize(17);
        titleBar.setMsgFilterArrowVisible(true);
        titleBar.setArrow(SkinManager.INSTANCE.resolveResourceId(R.drawable.todo_drop_down), 0);

        View leftView = titleBar.getTopLeftBtn();
        if (leftView instanceof TextView) {
            TextView left = (TextView) leftView;
            left.setTextSize(16);
            left.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            left.setPadding(left.getPaddingLeft(),
                    DensityUtil.dip2px(app, 5),
                    left.getPaddingRight(),
                    left.getPaddingBottom());
        }
        titleBar.setRightBtnStatus(0);
        titleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("cancel", null));
        // Taps on the title area toggle the folder popup and the left button exits, both routed
        // through onClick.
        titleBar.getCenterLayout().setOnClickListener(this);
        titleBar.getTopLeftBtn().setOnClickListener(this);
    }

    /**
     * Stores the presenter's config and sets the initial button label and the visibility of the
     * original and edit controls. The refresh is posted to previewView so that it runs after the
     * current layout work, even when no config is found.
     */
    public void applyConfig() {
        GalleryMConfig config = presenter.getConfig();
        if (config != null) {
            this.config = config;
            if (config.useTtStyleConfirmAction) {
                PaTtConfirmSendButtonStyleHelper.styleConfirmButton(this.sendButton, activity);
                sendButton.setText(PaTtConfirmSendButtonStyleHelper.getConfirmTextWithCount(activity, 0, config.singleType));
                sendButton.setEnabled(true);
            } else {
                String sendLabel = FlutterMultiLangModel.getFormattedText(config.fromJs ? "ok" : "send", null);
                sendButton.setText(sendLabel);
            }
            originalImage.setVisibility(config.showOrigin ? View.VISIBLE : View.INVISIBLE);
            originalView.setVisibility(config.showOrigin ? View.VISIBLE : View.INVISIBLE);
            editView.setVisibility((!config.showEdit) ? View.INVISIBLE : View.VISIBLE);
        }
        this.previewView.post(() -> refreshSelection());
    }

    /**
     * Stops the presenter before releasing the adapter; the adapter may be null if initViews has
     * not created it.
     */
    public void resetAdapter() {
        presenter.onStop();
        if(adapter!=null){
            adapter.release();
        }
    }

    /**
     * Uses only the first folder. Its files replace the grid data only while the user has not
     * picked a folder, so a reload does not undo their choice. updateTitle also resets the popup
     * selection to position 0 and renames the title to that folder.
     */
    public void onMediaLoaded(List<MediaFolder> folders, boolean updateTitle) {
        if (AndroidUtils.isCollectionEmpty(folders)) {
            return;
        }
        // Must come before the updateTitle branch, which calls setSelectedPosition on the
        // controller this creates.
        refreshFolderPopController();
        MediaFolder f = folders.get(0);
        if (f == null) {
            return;
        }
        YZJLog.debug("MediaPicker", "onLoadMediaSuccess");
        if (!AndroidUtils.isCollectionEmpty(f.getMediaFileList()) && !folderChosen) {
            YZJLog.debug("MediaPicker", "onLoadMediaSuccess size = " + f.getMediaFileList().size());
            adapter.updateData(f.getMediaFileList(), adapter.getItemCount(), updateTitle);
        }
        if (updateTitle) {
            folderPopController.setSelectedPosition(0);
            titleBar.getTopTitleView().setText(f.getFolderName());
            updateButtons(presenter.getMediaFiles());
        }
    }

    /**
     * Rewrites each edited PictureFile in the list to its edited path, saving the edited or
     * captured image to the album if that is enabled, then packs the list and flags into a Bundle.
     * The items in result are mutated in place.
     */
    public void returnResult(boolean fromOrigin, ArrayList<BMediaFile> result, boolean compressHeicPng) {
        Intent data = new Intent();
        // Copies the edited-path map so that the lookups below read a separate map rather than the
        // presenter's own.
        HashMap<String, String> edited = new HashMap<>(presenter.getEditedPaths());
        if (!AndroidUtils.isCollectionEmpty(result)) {
            for (BMediaFile item : result) {
                if (item instanceof PictureFile) {
                    if (!edited.isEmpty() && edited.containsKey(item.getPath())) {
                        String editPath = edited.get(item.getPath());
                        // 编辑过的图片也保存到相册
                        SaveMediaToAlbumUtils.saveImageToAlbumIfEnabled(activity, editPath);
                        item.setPath(editPath);
                    } else {
                        if (((PictureFile) item).isCaptured()) {
                            // 拍照的图片也保存到相册
                            SaveMediaToAlbumUtils.saveImageToAlbumIfEnabled(activity, item.getPath());
                        }
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_MEDIA_PICK_DATA", result);
        // compressHeicPng is stored both on the Intent directly and inside the Bundle that is
        // later added to it; the router path receives only the Bundle.
        data.putExtra("EXTRA_COMPRESS_HEIC_PNG", compressHeicPng);
        bundle.putBoolean("EXTRA_OPEN_ORIGIN", fromOrigin);
        bundle.putBoolean("EXTRA_COMPRESS_HEIC_PNG", compressHeicPng);
        GalleryMConfig config = presenter.getConfig();
        if (config != null && !TextUtils.isEmpty(config.fromWhere)) {
            bundle.putString("EXTRA_MEDIA_FROM_WHERE", config.fromWhere);
        }
        data.putExtras(bundle);
        // A BaseFragmentActivity hands the Bundle to the router service and is not finished here;
        // any other activity gets RESULT_OK with the Intent and finishes.
        if (activity instanceof BaseFragmentActivity) {
            RouterManager.AppMChooseView.getAppMediaChooseService().returnMediaResult((BaseFragmentActivity) activity, bundle);
            return;
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /******** IFolderCoordination *********/

    @Override
    public void onFolderSelected(MediaFolder folder, int position) {
        // Sets folderChosen so that later onMediaLoaded calls leave this folder's content in the
        // grid, and stores a copy of the folder in MPConfigManager.
        titleBar.getTopTitleView().setText(folder.getFolderName());
        adapter.updateData(folder.getMediaFileList(), 0, false);
        folderChosen = true;
        MPConfigManager.getInstance().setMediaFolder(folder.copy());
    }

    @Override
    public void onFolderPopDismiss() {
        // Hides the mask and restores the arrow however the popup was dismissed, including the
        // dismiss call in toggleFolderPopup.
        folderMask.setVisibility(View.GONE);
        titleBar.rotateArrowBack();
    }

    /******** OnGalleryItemListener *********/

    @Override
    public void onItemClick(BMediaFile file, int position, View itemView) {
        if (adapter == null) {
            YZJLog.debug("MediaPicker", "click error page status.");
            return;
        }

        // When capture is enabled, grid position 0 is the camera cell, so it launches capture
        // instead of a preview.
        if (position == 0 && adapter.isCaptureEnabled()) {
            presenter.launchCapture();
            return;
        }

        if (file == null) {
            YZJLog.debug("MediaPicker", "click invalid item.");
            return;
        }

        // A file whose path is empty or no longer exists on disk shows a "deleted" toast that
        // depends on its type and is not previewed.
        if (TextUtils.isEmpty(file.getPath()) || !new File(file.getPath()).exists()) {
            if (file instanceof VideoFile) {
                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("mp_video_have_deleted", null));
            } else {
                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("mp_pic_have_deleted", null));
            }
            return;
        }
        // Removes the camera cell from the index, e.g. grid position 5 becomes preview anchor 4
        // when capture is enabled.
        openPreviewItem(
                adapter.isCaptureEnabled() ? position - 1 : position
        );
    }

    @Override
    public void onItemCheck(BMediaFile file, int position, View item, BaseMpVHolder<BMediaFile> vHolder) {
        if (TextUtils.isEmpty(file.getPath()) || !new File(file.getPath()).exists()) {
            if (file instanceof VideoFile) {
                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("mp_video_have_deleted", null));
            } else {
                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("mp_pic_have_deleted", null));
            }
            return;
        }

        if (file instanceof VideoFile) {
            // Videos whose duration exceeds 300000 (1000*60*5) cannot be selected and show an
            // explanatory dialog instead.
            if (((VideoFile) file).getDuration() > 1000 * 60 * 5) {
                DialogFactory.createActivityDialog(activity,
                        FlutterMultiLangModel.getFormattedText("mp_share_video_over_limit", null),
                        FlutterMultiLangModel.getFormattedText("mp_ok", null),
                        null);
                return;
            }
        }

        TextView countView = vHolder.getCountView();
        ImageView checkView = vHolder.getCheckView();
        // Without both badge views the cell cannot show state, so the selection is left unchanged.
        if (countView == null || checkView == null) {
            return;
        }
        List<BMediaFile> choosed = presenter.getMediaFiles();

        // The selection is matched by path through MPHelper.indexOfPath; -1 means the file is not
        // selected yet.
        int pos = MPHelper.indexOfPath(file, choosed);
        if (pos == -1) {
            // Single-select replaces the previous choice: the old visible check is cleared, the
            // list is reduced to this file, and a check mark is shown without a number.
            if(config.singleType){
                ArrayList<BMediaFile> old = new ArrayList<>(choosed);
                clearVisibleSelection(old);
                choosed.clear();
                choosed.add(file);
                countView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.drawable.v10_common_selector_check);
                updateButtons(choosed);
                return;
            }
            // When the list already holds maxCount files, a toast with maxCount formatted into it
            // is shown and nothing is added.
            if (config.maxCount <= choosed.size()) {
                List args = new ArrayList<>();
                args.add(new ArrayList<>(Arrays.asList("number", "" + config.maxCount)));
                ToastUtils.showShortToastText(YZJUtils.getApplication(), FlutterMultiLangModel.getFormattedText("upload_picture_number", args));
                return;
            }
            // The new badge number is the size before adding plus one, e.g. the fourth pick shows
            // 4.
            countView.setText(String.valueOf(choosed.size() + 1));
            countView.setBackgroundResource(R.drawable.v10_common_selector_check_bg);
            checkView.setImageResource(R.drawable.v10_common_selector_check);
            choosed.add(file);
        } else {
            if(config.singleType){
                resetItemCheck(countView, checkView);
                choosed.clear();
                updateButtons(choosed);
                return;
            }
            resetItemCheck(countView, checkView);
            // Removing the last-numbered item leaves the other numbers valid, so visible cells are
            // renumbered only when an earlier item was removed.
            boolean lastChecked = pos == choosed.size() - 1;
            choosed.remove(pos);
            if (!lastChecked) {
                refreshVisibleItemNumbers(choosed);
            }
        }
        updateButtons(choosed);
    }

    /******** View.OnClickListener *********/

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Both the original-image label and its icon toggle the same flag.
        if (id == R.id.center_text_layout) {
            toggleFolderPopup();
        } else if (id == R.id.tvOriginal || id == R.id.ivOriginalPic) {
            toggleOrigin();
        } else if (id == R.id.tvPreview) {
            openPreview();
        } else if (id == R.id.tvEdit) {
            editFile();
        } else if (id == R.id.tvSendImage) {
            onSendClicked();
        } else if (id == R.id.btn_left) {
            exit();
        }
    }

    /******** Event *********/

    public void onOpenOriginEvent(boolean clicked) {
        // Takes the original-image flag from MPConfigManager and writes both the selected state
        // and the tag, because toggleOrigin reads the tag.
        boolean origin = MPConfigManager.getInstance().isDirty();
        originalImage.setSelected(origin);
        originalImage.setTag(origin);
        if (clicked) {
            adapter.notifyDataSetChanged();
            updateButtons(presenter.getMediaFiles());
        }
    }

    public void onSelectItemEvent() {
        adapter.notifyDataSetChanged();
        updateButtons(presenter.getMediaFiles());
    }

    public void openPreviewPage(boolean fromCapture) {
        buildPreviewPage(fromCapture);
    }

    /**
     * Gives the adapter the latest edited-path map and rebinds every cell so that thumbnails show
     * the edited images.
     */
    public void onUpdateEditImageEvent() {
        adapter.setEditedMap(presenter.getEditedPaths());
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs from the constructor, before config is known, so the send button starts disabled and
     * the adapter starts with an empty list.
     */
    public void initViews() {
        dateView = binding.tvScrollTip;
        titleBar = binding.titlebar.titleBar;
        folderMask = binding.folderMaskView;
        // - initialize bottom bar
        View bbContainer = binding.bottomBar;
        bbContainer.setClickable(true);
        bbContainer.setFocusable(true);
        recyclerView = binding.rvGallery;

        previewView = binding.tvPreview;
        previewView.setOnClickListener(this);
        editView = binding.tvEdit;
        editView.setOnClickListener(this);
        originalView = binding.tvOriginal;
        originalView.setOnClickListener(this);
        originalImage = binding.ivOriginalPic;
        originalImage.setOnClickListener(this);
        sendButton = binding.tvSendImage;
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        // - initialize the recycler view
        layoutManager = new GridLayoutManager(binding.getRoot().getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The date tip is shown only while the user drags and hidden once scrolling is
                // idle; onScrolled keeps its text in step with the first visible row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (dateView.getVisibility() == View.VISIBLE) {
                        dateView.setVisibility(View.GONE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (dateView.getVisibility() == View.GONE) {
                        dateView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateDateHeader(layoutManager);
            }
        });
        adapter = new MediaPickerAdapter(presenter, new ArrayList<>());
        adapter.setOnItemListener(this);

        // Posted so that the content view has been measured. The width minus 15dp is split across
        // four columns and passed to adapter.setSelectedPosition, e.g. 1080px at density 3 gives
        // (1080-45)/4 = 258.
        presenter.getContentView().post(new Runnable() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void run() {
                int old = adapter.getSelectedPosition();
                int width = presenter.getContentView().getMeasuredWidth() - DensityUtil.dip2px(YZJUtils.getApplication(), 15);
                width /= 4;
                adapter.setSelectedPosition(width);
                // The adapter is attached and fully rebound only when the computed value differs
                // from the one it already holds.
                if (old != width) {
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
