package com.zennoria.meeting.app.ui.main;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

/**
 * What the meeting's main screen shows besides the attendees: nothing, a shared file, or a
 * user's shared screen, and who shares it. The meeting updates it; the screens read it.
 */
public class MeetingShowingInstance {

    /** The file on the main screen: its id and who shares it. */
    public static class FileBean {
        public final String fileId;
        public final String sharerUserId;
        public final String sharerName;

        FileBean(String fileId, String sharerUserId, String sharerName) {
            this.fileId = fileId;
            this.sharerUserId = sharerUserId;
            this.sharerName = sharerName;
        }
    }

    private static final FileBean NO_FILE = new FileBean(null, null, null);
    private static final MeetingShowingInstance INSTANCE = new MeetingShowingInstance();

    private volatile FileBean fileBean = NO_FILE;
    /** The user whose screen is shared, or null. */
    private volatile String screenUserId;

    public static MeetingShowingInstance getInstance() {
        return INSTANCE;
    }

    /** A file is shown by sharerUserId; any shared screen stops. */
    public synchronized void showFile(String fileId, String sharerUserId, String sharerName) {
        fileBean = new FileBean(fileId, sharerUserId, sharerName);
        screenUserId = null;
    }

    /** userId shares the screen; any shown file stops. */
    public synchronized void showScreen(String userId) {
        screenUserId = userId;
        fileBean = NO_FILE;
    }

    /** Nothing is shared any more. */
    public synchronized void stop() {
        fileBean = NO_FILE;
        screenUserId = null;
    }

    /** The file shown; its fields are null when no file is shown. */
    public FileBean getFileBean() {
        return fileBean;
    }

    public boolean isSharing() {
        return isSharingFile() || isSharingScreen();
    }

    public boolean isSharingFile() {
        return fileBean.fileId != null;
    }

    public boolean isSharingFile(String userId) {
        return isSharingFile() && TextUtils.equals(fileBean.sharerUserId, userId);
    }

    public boolean isSharingScreen() {
        return screenUserId != null;
    }

    public boolean isSharingScreen(String userId) {
        return isSharingScreen() && TextUtils.equals(screenUserId, userId);
    }

    /** Whether fileId is the file shown. */
    public boolean isShowing(String fileId) {
        return fileId != null && TextUtils.equals(fileBean.fileId, fileId);
    }

    /** The user who shares what is shown, or null. */
    public String getMainUserId() {
        return isSharingScreen() ? screenUserId : fileBean.sharerUserId;
    }

    /** Whether the current user shares what is shown. */
    public boolean isSelfSharing() {
        String userId = getMainUserId();
        return userId != null && Me.get().isCurrentMe(userId);
    }

    /** Whether the current user shares the file shown. */
    public boolean isSelfShowing() {
        return isSharingFile() && Me.get().isCurrentMe(fileBean.sharerUserId);
    }
}
