package com.melvenix.android.data.dataitem;

/**
 * One emotion of a set in the emotion panel.
 *
 * <p>Items come in several kinds: character emojis drawn from a resource or from the emoji files
 * (inserted into the text as their code or name), and pictures (bundled, official or the user's
 * own) sent as picture messages. Each kind gives the members it has; the others keep these
 * defaults, which fall back to the members every kind gives.
 */
public interface IEmotionDataItem {

    /** -1: an entry that opens editing, -2: the delete key; real emotions use 0 or more. */
    int getType();

    /** The name, for character emojis the text inserted into a message, such as "[微笑]". */
    String getName();

    /** The description shown for the emotion in the user's language. */
    default String getDisplayName() {
        return getName();
    }

    /** The id of the emotion's file in the file service (or in its package). */
    default String getFileId() {
        return null;
    }

    /** The static picture (thumbnail). */
    default String getStaticPicture() {
        return null;
    }

    /** The animated picture, or the picture that is sent. */
    default String getGifPicture() {
        return getFileId();
    }

    default int getEmotionKind() {
        return 0;
    }

    /**
     * What a tap sends: for character emojis the inserted text, for pictures the emotion id.
     */
    default String getCode() {
        String fileId = getFileId();
        return fileId != null ? fileId : getName();
    }

    /** The text shown under the emotion in the panel. */
    default String getText() {
        return getDisplayName();
    }

    /** The drawable of emotions drawn from a resource; 0 for the others. */
    default int getResId() {
        return 0;
    }

    /** The thumbnail path, relative to the set's base url. */
    default String getThumbnailPath() {
        return getStaticPicture();
    }

    /** The full picture path, relative to the set's base url. */
    default String getImagePath() {
        return getGifPicture();
    }

    /** The picture's address, for emotions stored on the server; null for local ones. */
    default String getUrl() {
        return null;
    }

    /** The name the server knows the emotion by, in picture messages. */
    default String getServerName() {
        return getName();
    }

    /** The picture's file name, relative to its set's base url. */
    default String getFileName() {
        return getImagePath();
    }
}
