/*
 * Contract of the emotion edit screen's presenter: the view reports its rows through setItemList,
 * and the presenter switches edit mode and acts on single or selected emotions.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IEmotionEditView;
import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

public interface IEmotionEditPresenter extends IViewModel {
    void setView(IEmotionEditView view);
    void setItemList(List<EmotionEditListItem> itemList);
    void deleteEmotion(String id);
    void pickPicFromContent();
    boolean isEditMode();
    void setEditMode(boolean value);
    void deleteSelected();
    void exportSelected();
}
