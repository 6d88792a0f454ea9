/*
 * Shows the same per-item action menu for group files in the pad-style bottom dialog.
 * getActionModels turns the GFArgs held as dialog data into entries according to op type, admin
 * rights, ownership and the chat-jump flag, and attaches the GFArgs to every entry.
 * onActionSelected reads the action type and GFArgs back from the chosen entry and calls the
 * matching method on the view model's scene object. The view model is set afterwards with
 * setViewModel; until then, picks are ignored.
 */
package com.galvonex.chatfile.ui.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.KdFileInfo;
import com.ocrm.im.R;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GroupFileTipDialogPadFragment extends AbsCommBottomPadDialog {
    private GroupFileViewModel viewModel;

    /**
     * The context is handed to the base dialog; newInstance uses this constructor.
     */
    public GroupFileTipDialogPadFragment(@NonNull @NotNull Context context) {
        super(context);
    }

    public GroupFileTipDialogPadFragment() {
    }

    public static GroupFileTipDialogPadFragment newInstance(Context context) {
        return new GroupFileTipDialogPadFragment(context);
    }

    @Override
    protected void onActionSelected(CommActionModel model) {
        // A missing view model means the pick cannot be routed, so it is ignored.
        if (viewModel == null) return;
        // Each entry's source is the GFArgs given to it in getActionModels.
        GFArgs gfArgs = (GFArgs) model.getSource();
        // Type 1 deletes, 2 moves a file into a folder, 3 forwards and 4 renames a folder; any
        // other type falls through with no action here.
        switch (model.getActionType()) {
            case 1:
                viewModel.getSceneUnity().confirmDelete(getActivity(), gfArgs.getOpType(), gfArgs.getGroupId(), gfArgs.isGroupAdmin(), gfArgs.getFileInfo(), viewModel);
                break;
            case 2:
                viewModel.getSceneUnity().moveFileToFolder(getActivity(), gfArgs.getGroupId(), gfArgs.isGroupAdmin(), gfArgs.getFileInfo());
                break;
            case 3:
                // forwardFilesAfterValidation takes a list, so the single selected file is wrapped in one.
                List<KdFileInfo> modelList = new ArrayList<>();
                modelList.add(gfArgs.getFileInfo());
                viewModel.getSceneUnity().forwardFilesAfterValidation(getActivity(), modelList);
                break;
            case 4:
                viewModel.getSceneUnity().showRenameDirDialog(getActivity(), (GFArgs) model.getSource(), viewModel);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> models = new ArrayList<>();

        Object o = getData();
        if (o instanceof GFArgs) {
            GFArgs args = (GFArgs) o;
            int opType = args.getOpType();
            boolean isAdmin = args.isGroupAdmin();
            KdFileInfo fileInfo = args.getFileInfo();

            // Being admin overrides both ownership checks; otherwise GroupFileHelper decides, per
            // file for delete and per file and group for folder actions.
            boolean isOwnedByMe = isAdmin || GroupFileHelper.isFileOwnedByMe(fileInfo);
            boolean isOwnerSingleChat = isAdmin || GroupFileHelper.isOwnerInSingleChat(fileInfo, args.getGroupId());
            if (opType == 1) {
                if (args.isCanJumpToChat()) {
                    // Forward appears in this branch only if the expire date is at most 0 or
                    // FileValidHelper reports it not valid; for example, an expire date of -1
                    // takes the first test and skips the helper.
                    boolean isNotValid = fileInfo.getExpireDate() <= 0 || FileValidHelper.isFileNotValid(fileInfo.getExpireDate());
                    if (isNotValid) {
                        models.add(new CommActionModel(R.string.gf_menu_forward, R.color.text_common_base_1, 3, args));
                    }
                    if (isOwnedByMe) {
                        models.add(new CommActionModel(R.string.gf_menu_delete, R.color.text_common_base_1, 1, args));
                    }
                    // With jumping enabled, the go-to-chat entry (type 5) is always last in the
                    // list.
                    models.add(new CommActionModel(R.string.pin_go_chat, R.color.text_common_base_1, 5, args));
                } else {
                    // Without chat jumping, forward is unconditional and delete depends on
                    // ownership or admin rights.
                    models.add(new CommActionModel(R.string.gf_menu_forward, R.color.text_common_base_1, 3, args));
                    if (isOwnedByMe) {
                        models.add(new CommActionModel(R.string.gf_menu_delete, R.color.text_common_base_1, 1, args));
                    }
                }
            } else if (opType == 2) {
                // Rename and delete for a folder need admin rights or the group owner check;
                // without either, no entries are added.
                if (isOwnerSingleChat) {
                    models.add(new CommActionModel(R.string.gf_menu_rename, R.color.text_common_base_1, 4, args));
                    models.add(new CommActionModel(R.string.gf_menu_delete, R.color.text_common_base_1, 1, args));
                }
            }
        }
        // A result that is not a GFArgs, or an op type of 0, yields an empty list.
        return models;
    }

    public GroupFileTipDialogPadFragment setViewModel(GroupFileViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }
}
