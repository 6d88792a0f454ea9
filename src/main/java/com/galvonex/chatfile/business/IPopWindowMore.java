package com.galvonex.chatfile.business;

/**
 * The items of the group file page's "more" menu.
 */
public interface IPopWindowMore {
    void onMenuClickUpload();

    void onMenuClickBatchOperation();
}
