package com.melvenix.android.ui.entity;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataset.CustomEmotionDataSet;

/**
 * A tile of the page that edits the user's own emotions: the "add" tile or an emotion, which in
 * edit mode can be selected.
 */
public class EmotionEditListItem {

    public enum ItemType {
        /** Opens the picture picker to add an emotion. */
        Add,
        /** An emotion. */
        Default
    }

    private ItemType itemType = ItemType.Default;
    private IEmotionDataItem data;
    private String category;
    private boolean editMode;
    private boolean selected;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public IEmotionDataItem getData() {
        return data;
    }

    public void setData(IEmotionDataItem data) {
        this.data = data;
    }

    /** The emotion set the tile belongs to ("custom"). */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** Whether the tile shows its check box. */
    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Prepended to the emotion's picture path to load it. */
    public String getUrlPrefix() {
        return CustomEmotionDataSet.buildRemoteUrl();
    }
}
