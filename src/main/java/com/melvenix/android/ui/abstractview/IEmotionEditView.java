package com.melvenix.android.ui.abstractview;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * The page that edits the user's own emotions, as its presenter drives it.
 */
public interface IEmotionEditView {

    void renderList(List<EmotionEditListItem> data);

    void renderShowWaitDialog(String tip);

    void renderDismissWaitDialog();

    /**
     * @param move    the left action's text ("move to front" with the count)
     * @param remove  the right action's text ("delete" with the count)
     * @param enable  whether the actions can be used
     * @param visible whether the bar shows
     */
    void renderBottomBar(String move, String remove, boolean enable, boolean visible);

    /** Opens the picker for a picture to add as an emotion. */
    void getPicFromContent();
}
