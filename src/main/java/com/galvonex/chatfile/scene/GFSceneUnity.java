/*
 * Carries out the user actions on a group's shared files: deleting, moving, forwarding, opening
 * images and videos, and creating or renaming folders. Each public method first checks ownership
 * or admin rights, move restrictions, expiry or picture permission. It then either stops with a
 * dialog or toast, or hands off to GroupFileViewModel, SelectMoveFolderActivity, the image
 * gallery, the video player or the file previewer. Delete and move share one pattern: they keep
 * the files the user may act on, show a tip when none remain, and warn before going on when some
 * were left out. All user-facing text comes from FlutterMultiLangModel keys.
 */
package com.galvonex.chatfile.scene;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.SelectMoveFolderActivity;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.oppobiz.file.video.SmallVideoDelegate;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Holds no fields; every method works only from its arguments, so one instance can serve any group
 * or screen.
 */
public class GFSceneUnity implements IScene {


    /**
     * Returns true when the name is rejected, after showing a dialog that says why, and callers
     * stop on true. Rules run in order: empty or blank, invalid characters, then length, so only
     * the first failing rule is reported. For example, a 20-character name with an illegal
     * character gets only the illegal-character message.
     */
    private boolean checkDirName(Activity activity, String newName) {
        // TextUtils.isEmpty also returns true for null, so the later checks never receive null.
        if (TextUtils.isEmpty(newName) || Utils.isBlank(newName)) {
            showDialogMessage(activity, FlutterMultiLangModel.getFormattedText("directory_can_not_empty", null));
            return true;
        }
        if (!Utils.isValidName(newName)) {
            showDialogMessage(activity, FlutterMultiLangModel.getFormattedText("dir_can_not_contain_illegal_string", null));
            return true;
        }
        // Length is counted in Java chars, so 15 characters pass and 16 are rejected.
        if (newName.length() > 15) {
            showDialogMessage(activity, FlutterMultiLangModel.getFormattedText("dir_can_not_more_than_15", null));
            return true;
        }
        return false;
    }

    @NotNull
    private List<ValidCheckData> buildValidCheckData(List<KdFileInfo> files) {
        final List<ValidCheckData> validCheckData = new ArrayList<>();
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (KdFileInfo fileInfo : files) {
                final String fileId = fileInfo.getFileId();
                if (!TextUtils.isEmpty(fileId)) {
                    validCheckData.add(ValidCheckData.make(fileId, AndroidUtils.parseLongSafe(fileInfo.getUploadDate())));
                }
            }
        }
        return validCheckData;
    }

    /**
     * Sets the group id on the passed object itself, so the caller's KdFileInfo is changed. The
     * int parameter receives the requestCode given to openFile.
     */
    private void previewFile(final Activity activity, KdFileInfo fileInfo, String groupId, int expiryToastString) {
        fileInfo.setGroupId(groupId);
        FilePreviewDelegate.presentFile(activity, null, fileInfo,
                "fromwheremsgvalue", null, false, false, expiryToastString);
    }

    /**
     * Needs a non-empty list, since the first file's folder id becomes the picker's starting
     * folder; both callers pass lists already known to be non-empty. The picker gets a new
     * ArrayList, no parent folder, and request code 104.
     */
    private void startMoveFolderSelect(FragmentActivity activity, String groupId, boolean isAdmin, List<KdFileInfo> list) {
        int requestCode = 104;
        List<KdFileInfo> temp = new ArrayList<>(list);
        SelectMoveFolderActivity.start(activity,
                temp, groupId, isAdmin,
                temp.get(0).getFolderId(), null, requestCode);
    }

    private static void forwardFiles(Activity activity, List list) {
        ActivityIntentTools.shareFileList(activity, list, false, true);
    }

    /**
     * The gallery holds only image files, so index is a position in that filtered list, not in
     * files. It returns silently when the target is not among them. Every image keeps its own
     * encryption flag.
     */
    private void showImageGalleryFromChat(Activity activity, String groupId, KdFileInfo neededToShowFile, List<KdFileInfo> files, String gtbid, String sourceMessageId) {
        if (AndroidUtils.isCollectionEmpty(files)) {
            return;
        }
        int index = -1;
        ArrayList<ImageInfo> allImageInfos = new ArrayList<>();

        for (KdFileInfo fileInfo : files) {
            if (GroupFileHelper.isImageFile(fileInfo)) {
                // Each image keeps its own encryption flag when converted.
                allImageInfos.add(KdFileInfoUtil.toImageInfo(fileInfo, fileInfo.isEncrypted()));
                if (TextUtils.equals(neededToShowFile.getFileId(), fileInfo.getFileId())) {
                    // Index in the image-only list. For files [pdf, image A, image B] with target
                    // B it is 1, not 2. A duplicate file id would leave the last match.
                    index = allImageInfos.size() - 1;
                }
            }
        }
        if (index < 0) {
            return;
        }
        // The gallery gets only a window of images around the target, so the target's position is
        // looked up again within that window rather than reused from index.
        ArrayList<ImageInfo> nearbyImageInfos = PagingUtil.getNearbyImages(index, allImageInfos);
        int position = PagingUtil.indexOfFile(nearbyImageInfos, neededToShowFile);
        MultiImagesFrameActivity.actionShowImageGalleryFromChat(activity, "", nearbyImageInfos,
                position, !GroupUtils.hasKdSuffix(groupId), true, groupId, gtbid, sourceMessageId);
    }

    private void confirmDeleteFolder(Activity activity, String groupId, boolean isAdmin, KdFileInfo info, GroupFileViewModel viewModel) {
        // Deletion happens only on confirm; the cancel button has no listener.
        DialogFactory.createNormalDialogWithTitle(activity, null,
                FlutterMultiLangModel.getFormattedText("gf_tip_delete_folder", null),
                FlutterMultiLangModel.getFormattedText("cancel", null), null,
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        viewModel.deleteFolder(groupId, isAdmin, info);
                    }
                });
    }

    private void showDeleteWithoutOwnFilesTip(Activity activity) {
        // Informs only: the confirm listener is empty and nothing is deleted.
        DialogFactory.createActivityConfirmDialog(activity, null,
                FlutterMultiLangModel.getFormattedText("gf_tip_file_delete_without_own_files", null),
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                });
    }

    private void confirmDeleteFiles(Activity activity, String groupId, boolean isAdmin, List<KdFileInfo> files, GroupFileViewModel viewModel) {
        // Calls the view model with the list as given. From deleteFiles it is already filtered;
        // from confirmDelete it is a one-item list with no ownership check.
        DialogFactory.createNormalDialogWithTitle(activity, null,
                FlutterMultiLangModel.getFormattedText("gf_tip_delete_file", null),
                FlutterMultiLangModel.getFormattedText("cancel", null), null,
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        viewModel.deleteFiles(groupId, isAdmin, files);
                    }
                });
    }

    /**
     * Two-step confirm: confirming this warning opens the normal delete confirm, so the user
     * confirms twice before the view model deletes.
     */
    private void confirmDeleteFilesMaybeNoPermission(Activity activity, String groupId, boolean isAdmin, List<KdFileInfo> files, GroupFileViewModel viewModel) {
        DialogFactory.createNormalDialogWithTitle(activity, null,
                FlutterMultiLangModel.getFormattedText("gf_tips_file_delete_maybe_without_permission", null),
                FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                }, FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        confirmDeleteFiles(activity, groupId, isAdmin, files, viewModel);
                    }
                });
    }

    /**
     * Single-button notice used for folder name errors; the OK button has no listener.
     */
    private void showDialogMessage(Activity activity, String msg) {
        DialogFactory.createActivityConfirmDialog(activity, null,
                msg,
                FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
    }

    private void showMoveWithoutOwnFilesTip(Activity activity) {
        // Informs only; no move starts from this dialog.
        DialogFactory.createActivityConfirmDialog(activity, null,
                FlutterMultiLangModel.getFormattedText("gf_tip_file_move_without_own_files", null),
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                });
    }

    /**
     * Confirming opens the folder picker directly, unlike the delete path, which asks a second
     * time.
     */
    private void confirmMoveFilesMaybeNoPermission(FragmentActivity activity, String groupId, boolean isAdmin, List<KdFileInfo> files) {
        DialogFactory.createNormalDialogWithTitle(activity, null,
                FlutterMultiLangModel.getFormattedText("gf_tips_file_move_maybe_without_permission", null),
                FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                }, FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        startMoveFolderSelect(activity, groupId, isAdmin, files);
                    }
                });
    }

    /**
     * Any type other than 2 is treated as a single file and wrapped in a one-item list. No
     * ownership filter applies here, unlike deleteFiles.
     */
    public void confirmDelete(Activity activity, int type, String groupId, boolean isAdmin, KdFileInfo info, GroupFileViewModel viewModel) {
        // type 2 is a folder
        if (type == 2) {
            confirmDeleteFolder(activity, groupId, isAdmin, info, viewModel);
        } else {
            List<KdFileInfo> files = new ArrayList<>();
            files.add(info);
            confirmDeleteFiles(activity, groupId, isAdmin, files, viewModel);
        }
    }

    public void deleteFiles(Activity activity, String groupId, boolean isAdmin, List<KdFileInfo> files, GroupFileViewModel viewModel) {
        // Set when any file is neither admin-permitted nor owned by the current user.
        boolean hasMoveFilesOwnedByOthers = false;
        List<KdFileInfo> canDeleteFiles = new ArrayList<>();
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (KdFileInfo fileInfo : files) {
                // Admins may delete any file; other users only their own.
                if (isAdmin || GroupFileHelper.isFileOwnedByMe(fileInfo)) {
                    canDeleteFiles.add(fileInfo);
                } else {
                    hasMoveFilesOwnedByOthers = true;
                }
            }
        }
        // A null or empty selection also lands here, since canDeleteFiles stays empty. For
        // example, a non-admin who picks three files owned by others gets the tip, and nothing is
        // deleted.
        if (AndroidUtils.isCollectionEmpty(canDeleteFiles)) {
            showDeleteWithoutOwnFilesTip(activity);
        } else if (hasMoveFilesOwnedByOthers) {//可能删除失败
            // For a mixed selection, such as two own files and one of another user's, only the two
            // own files go on, behind an extra warning.
            confirmDeleteFilesMaybeNoPermission(activity, groupId, isAdmin, canDeleteFiles, viewModel);
        } else {
            confirmDeleteFiles(activity, groupId, isAdmin, canDeleteFiles, viewModel);
        }
    }

    /**
     * Unlike deleteFiles, a null or empty list does nothing at all and shows no tip.
     */
    public void moveFiles(FragmentActivity activity, String groupId, boolean isAdmin, List<KdFileInfo> files) {
        boolean hasMoveFilesOwnedByOthers = false;
        List<KdFileInfo> canMoveFiles = new ArrayList<>();
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (KdFileInfo fileInfo : files) {
                // One file that disallows moving stops the whole move with a toast, even when
                // earlier files were accepted.
                if (fileInfo.isDisallowMove()) {
                    OppoToastUtils.INSTANCE.showText(FlutterMultiLangModel.getFormattedText("gf_not_support_move_media", null), activity);
                    return;
                }
                if (isAdmin || GroupFileHelper.isFileOwnedByMe(fileInfo)) {
                    canMoveFiles.add(fileInfo);
                } else {
                    hasMoveFilesOwnedByOthers = true;
                }
            }
            // Same three outcomes as deleteFiles: nothing movable shows a tip, a mixed set warns
            // before the picker, and an all-movable set goes straight to the picker.
            if (AndroidUtils.isCollectionEmpty(canMoveFiles)) {
                showMoveWithoutOwnFilesTip(activity);
            } else if (hasMoveFilesOwnedByOthers) {//可能移动失败
                confirmMoveFilesMaybeNoPermission(activity, groupId, isAdmin, canMoveFiles);
            } else {
                startMoveFolderSelect(activity, groupId, isAdmin, canMoveFiles);
            }
        }
    }

    public void forwardFilesAfterValidation(Activity activity, List<KdFileInfo> files) {
        final List<ValidCheckData> validCheckData = buildValidCheckData(files);
        // Forwarding runs only from the checkFilesValid callback. It forwards the full files list,
        // including any files without an id that were left out of the check.
        FileValidityDelegate.checkFilesValid(validCheckData, () -> forwardFiles(activity, files));
    }

    public void openFile(Activity activity, String groupId, KdFileInfo info, List<KdFileInfo> equalTypeList, int requestCode) {
        // Images of at most 8388608 bytes (8 × 1024 × 1024) open in the gallery; larger images and
        // all other files go to the previewer.
        if (GroupFileHelper.isImageFile(info) && info.getFileLength() <= 8388608L) {
            // An expire date of 0 or less skips the check. Otherwise a toast shows and nothing
            // opens when FileValidHelper.isFileNotValid returns false for that date.
            if (info.getExpireDate() > 0
                    && !FileValidHelper.isFileNotValid(info.getExpireDate())) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("file_expired", null));
                return;
            }
            openImageGallery(activity, groupId, info, equalTypeList, "", "");
        } else {
            previewFile(activity, info, groupId, requestCode);
        }
    }

    public void openVideoFile(Activity activity, String groupId, KdFileInfo info, List<KdFileInfo> equalTypeList, int requestCode, final String gtbId, final String sourceMessageId) {
        // Images sent down this path open in the gallery with no expiry check.
        if (GroupFileHelper.isImageFile(info)) {
            openImageGallery(activity, groupId, info, equalTypeList, gtbId, sourceMessageId);
        } else {
            // Blocked only when an expire date is set, isFileNotValid returns false and no local
            // copy exists, so a video already on the device still opens. Negative dates also count
            // as set here, unlike in openFile.
            if (info.getExpireDate() != 0
                    && !FileValidHelper.isFileNotValid(info.getExpireDate())
                    && !ImUtils.isFileLocallyAvailable(info)) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("video_expired", null));
                return;
            }
            SmallVideoDelegate.openVideo(activity, info);
        }
    }

    public void openImageGallery(Activity activity, String groupId, KdFileInfo info, List<KdFileInfo> equalTypeList, final String gtbId, final String sourceMessageId) {
        // Without picture permission a guide dialog is shown and the gallery is not opened.
        if (!UPMPermUtil.hasPicture()) {
            ChatDialogUtils.showNoPermissionGuide(activity,
                    FlutterMultiLangModel.getFormattedText("image_no_permission", null));
            return;
        }

        showImageGalleryFromChat(activity, groupId, info, equalTypeList, gtbId, sourceMessageId);
    }


    /**
     * Moves one file or folder without the ownership and disallow-move checks that moveFiles
     * applies. A folder starts the picker at itself, with its father as parent. A file starts at
     * its containing folder, with no parent.
     */
    public void moveFileToFolder(FragmentActivity activity, String groupId, boolean isAdmin, KdFileInfo info) {
        List<KdFileInfo> files = new ArrayList<>();
        files.add(info);
        String currentFolderId;
        String parentFolderId;
        if (info.isFolder()) {
            parentFolderId = info.getFatherId();
            currentFolderId = info.getFileId();
        } else {
            currentFolderId = info.getFolderId();
            parentFolderId = null;
        }
        SelectMoveFolderActivity.start(activity, files, groupId, isAdmin,
                currentFolderId, parentFolderId, 104);
    }

    /**
     * 展示创建文件夹的弹框
     */
    public void showCreateDirDialog(Activity activity, String groupId, GroupFileViewModel viewModel) {
        DialogFactory.createEditDialogWithOptionDefault(activity,
                FlutterMultiLangModel.getFormattedText("gf_input_dir_name", null), "", "",
                FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                },
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // The typed name is read from the clicked view's tag.
                        String newName = (String) v.getTag();
                        if (checkDirName(activity, newName)) {
                            return;
                        }

                        // Reached only after checkDirName accepts the name; invalid names stop
                        // with a dialog and create nothing.
                        viewModel.createFolder(groupId, newName);
                    }
                }, false);
    }

    /**
     * 展示重命名文件夹的弹框
     */
    public void showRenameDirDialog(Activity activity, GFArgs args, GroupFileViewModel viewModel) {
        // Prefills the current name; a missing file info or an empty name gives an empty field.
        String oldName = args.getFileInfo() != null && !TextUtils.isEmpty(args.getFileInfo().getFileName()) ?
                args.getFileInfo().getFileName() : "";
        DialogFactory.createEditDialogWithOptionDefault(activity,
                FlutterMultiLangModel.getFormattedText("gf_input_dir_name", null), "", oldName,
                FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                },
                FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // The same name rules as folder creation apply before the rename is sent.
                        String newName = (String) v.getTag();
                        if (checkDirName(activity, newName)) {
                            return;
                        }
                        viewModel.renameFolder(newName, args.getFileInfo(), args.getGroupId());
                    }
                }, false);
    }
}
