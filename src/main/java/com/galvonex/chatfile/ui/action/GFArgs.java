/*
 * Carries one selected group-file item into the action dialogs: the file record, the group ID,
 * whether the user is a group admin, and whether a jump to the chat may be offered; op type and
 * title are derived from the file record.
 */
package com.galvonex.chatfile.ui.action;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.action.IActionResult;

public class GFArgs implements IActionResult {
    private boolean mIsGroupAdmin;
    /**
     * 选中项的数据
     */
    private KdFileInfo mFileInfo;
    private String mGroupId;
    //是否可以跳转到聊天详情显示
    private boolean isCanJumpToChat;

    public GFArgs(boolean mIsGroupAdmin, KdFileInfo mFileInfo, String groupId) {
        this.mIsGroupAdmin = mIsGroupAdmin;
        this.mFileInfo = mFileInfo;
        this.mGroupId = groupId;
    }

    public KdFileInfo getFileInfo() {
        return mFileInfo;
    }

    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public int getOpType() {
        // Yields 0 when there is no file record, 2 for a folder and 1 for a plain file; the
        // dialogs choose their menu entries from this value.
        return mFileInfo != null ? (mFileInfo.isFolder() ? 2 : 1) : 0;
    }

    @Override
    public String getTitle() {
        return mFileInfo != null ? mFileInfo.getFileName() : null;
    }

    public boolean isGroupAdmin() {
        return mIsGroupAdmin;
    }

    public boolean isCanJumpToChat() {
        return isCanJumpToChat;
    }

    /**
     * The constructor does not set this flag, so it stays false until this is called.
     */
    public void setCanJumpToChat(boolean canJumpToChat) {
        isCanJumpToChat = canJumpToChat;
    }
}
