/*
 * Presents a list of custom emotions for viewing and editing. onCreate builds an EmotionEditModel,
 * which loads and reloads the list, and a CustomEmotionModel, which adds, removes, reorders and
 * syncs emotions; this presenter stays registered with both until onDestroy. Loaded emotions are
 * kept in emotionItems and rebuilt into rows, with an Add row at position 0 outside edit mode. The
 * view reports its rows and selections back through setItemList. Delete and move actions show a
 * wait dialog and call CustomEmotionModel, and on success the list is reloaded through
 * EmotionEditModel.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.ui.abstractview.IEmotionEditView;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditPresenter implements IEmotionEditPresenter, EmotionEditModel.ICallback, CustomEmotionModel.ICallback {
    protected boolean editMode = false;
    protected IEmotionEditView view;
    private EmotionEditModel editModel;
    private CustomEmotionModel customModel;
    /**
     * The last successfully loaded emotions. Every rebuild of the rows starts from this list, and
     * a failed load leaves it unchanged.
     */
    private List<IEmotionDataItem> emotionItems = new ArrayList<>();
    /**
     * The view's current rows with their selection state, as given to setItemList. setEditMode
     * clears it, so selections count only after the view reports them again.
     */
    private List<EmotionEditListItem> listItems = new ArrayList<>();
    private String category = "";

    /**
     * Wraps each emotion in a Default row that is unselected and carries the given category and
     * edit flag; an empty input gives an empty list.
     */
    private List<EmotionEditListItem> buildListItems(List<IEmotionDataItem> items, String category, boolean editMode) {
        List<EmotionEditListItem> resultList = new ArrayList<>();
        for (IEmotionDataItem item : items) {
            EmotionEditListItem bean = new EmotionEditListItem();
            bean.setData(item);
            bean.setItemType(EmotionEditListItem.ItemType.Default);
            bean.setCategory(category);
            bean.setEditMode(editMode);
            bean.setSelected(false);
            resultList.add(bean);
        }
        return resultList;
    }

    /**
     * The Add row's data has no name or url, only the add drawable and type 0, and the row itself
     * is marked as not in edit mode.
     */
    private EmotionEditListItem createAddItem() {
        EmotionEditListItem addItem = new EmotionEditListItem();
        IEmotionDataItem item = new IEmotionDataItem() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public int getResId() {
                return R.drawable.emotion_edit_add;
            }

            @Override
            public int getType() {
                return 0;
            }
        };
        addItem.setData(item);

        addItem.setItemType(EmotionEditListItem.ItemType.Add);
        addItem.setEditMode(false);
        return addItem;
    }

    @Override
    public void onAddEmotionSuccess() {
        // Once the uploaded emotion has been added, the model's emotions are synced and the wait
        // dialog is closed.
        customModel.syncEmotions();
        view.renderDismissWaitDialog();
    }

    @Override
    public void onEmotionListFail() {
        ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("toast_get_custom_emoji_failed", null));
        // Only the Add row is shown, so the user can still add an emotion; emotionItems keeps
        // whatever was loaded before.
        List<EmotionEditListItem> items = new ArrayList<>();
        //补位插入增加表情项
        items.add(0, createAddItem());
        view.renderList(items);
        view.renderBottomBar("", "", false, false);
    }

    @Override
    public void setView(IEmotionEditView view) {
        this.view = view;
    }

    @Override
    public void onSyncFail() {

    }

    @Override
    public void onAddEmotionFail() {
        view.renderDismissWaitDialog();
    }

    @Override
    public void setItemList(List<EmotionEditListItem> itemList) {
        listItems.clear();
        listItems.addAll(itemList);

        // Outside edit mode the rows are only stored. In edit mode, 6 rows with 2 selected give a
        // total text formatted with 6, a delete text formatted with 2, and an enabled delete
        // button.
        if (editMode) {
            int count = 0;
            for (EmotionEditListItem item : listItems) {
                if (item.isSelected()) {
                    count++;
                }
            }
            String bottomLeftText = String.format(FlutterMultiLangModel.getFormattedText("ext_total_emoji_size", null), listItems.size());
            String bottomRightText = String.format(FlutterMultiLangModel.getFormattedText("ext_delete_size", null), count);

            boolean delEnabled = false;
            if (count > 0) {
                delEnabled = true;
            }

            view.renderBottomBar(bottomLeftText, bottomRightText, delEnabled, true);
        }
    }

    @Override
    public void onRemoveEmotionFail() {
        view.renderDismissWaitDialog();
    }

    @Override
    public void deleteEmotion(String id) {
        // The id is wrapped in a one-element list and passed to editModel.uploadFilesToServer, and
        // onUploadSuccess or onUploadFail closes this dialog.
        view.renderShowWaitDialog(FlutterMultiLangModel.getFormattedText("ext_please_wait", null));
        List<String> deleteIds = new ArrayList<>();
        deleteIds.add(id);
        editModel.uploadFilesToServer(deleteIds);
    }

    @Override
    public void pickPicFromContent() {
        view.getPicFromContent();
    }

    @Override
    public void onMoveToFirstFail() {
        view.renderDismissWaitDialog();
    }

    @Override
    public void onRemoveEmotionSuccess() {
        // Reloads the list so the rows reflect the removal before the dialog closes.
        editModel.loadEmotionList();
        view.renderDismissWaitDialog();
    }

    @Override
    public void onMoveToFirstSuccess() {
        editModel.loadEmotionList();
        view.renderDismissWaitDialog();
    }

    @Override
    public void onEmotionListSuccess(List<IEmotionDataItem> list, String category) {
        emotionItems.clear();
        emotionItems.addAll(list);
        // The returned category is kept so that setEditMode can rebuild rows with it later.
        this.category = category;
        List<EmotionEditListItem> items = buildListItems(emotionItems, category, false);
        //补位插入增加表情项
        items.add(0, createAddItem());
        view.renderList(items);
        view.renderBottomBar("", "", false, false);
    }

    /**
     * The uploaded file is then registered with customModel. onAddEmotionSuccess syncs and closes the
     * dialog.
     */
    @Override
    public void onUploadSuccess(String id, String path) {
        view.renderDismissWaitDialog();
        customModel.addEmotion(id, path);
    }

    @Override
    public void onUploadFail() {
        view.renderDismissWaitDialog();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean value) {
        // An unchanged value returns early, so the list, bottom bar and selections are not reset.
        if (value == editMode) {
            return;
        }
        editMode = value;

        List<EmotionEditListItem> items = buildListItems(emotionItems, category, editMode);
        if (!editMode) {
            //补位插入增加表情项
            items.add(0, createAddItem());
        }
        view.renderList(items);

        if (editMode) {
            // In edit mode items holds no Add row, so the total is the number of emotions, for
            // example 4. Delete starts disabled because nothing is selected yet.
            String bottomLeftText = String.format(FlutterMultiLangModel.getFormattedText("ext_total_emoji_size", null), items.size());
            String bottomRightText = FlutterMultiLangModel.getFormattedText("ext_deleted_to_zero", null);
            view.renderBottomBar(bottomLeftText, bottomRightText, false, true);
        } else {
            view.renderBottomBar("", "", false, false);
        }
        // Old selections are dropped because the rows were rebuilt unselected.
        listItems.clear();
    }

    @Override
    public void deleteSelected() {
        view.renderShowWaitDialog(FlutterMultiLangModel.getFormattedText("ext_please_wait", null));
        List<String> removedIds = new ArrayList<>();
        // Collects the file id of each selected row. With none selected, the dialog closes at once
        // and no request is made.
        for (EmotionEditListItem item : listItems) {
            if (item.isSelected()) {
                removedIds.add(item.getData().getFileId());
            }
        }
        if (removedIds.size() > 0) {
            customModel.removeEmotions(removedIds);
        } else {
            view.renderDismissWaitDialog();
        }
    }

    @Override
    public void exportSelected() {
        view.renderShowWaitDialog(FlutterMultiLangModel.getFormattedText("ext_please_wait", null));
        List<EmotionEditListItem> exportItems = new ArrayList<>();
        for (EmotionEditListItem item : listItems) {
            if (item.isSelected()) {
                exportItems.add(item);
            }
        }
        // Selected rows are passed to moveToFirst even when there are none, and
        // onMoveToFirstSuccess then reloads the list.
        customModel.moveToFirst(exportItems);
    }

    @Override
    public void onSyncSuccess() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate() {
        editModel = new EmotionEditModel();
        editModel.addCallback(this);
        // The list starts loading at once, while customModel is only needed for later user
        // actions.
        editModel.loadEmotionList();

        customModel = new CustomEmotionModel();
        customModel.addCallback(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters from both models so their later results no longer reach this presenter or
        // its view.
        editModel.removeCallback(this);
        customModel.removeCallback(this);
    }

    @Override
    public void onDataSourceChange() {
        // An outside data change is handled by syncing through customModel.
        customModel.syncEmotions();
    }
}
