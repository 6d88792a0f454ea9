package com.melvenix.android.util;

import com.melvenix.android.domain.KdFileInfo;

import java.util.Locale;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Conversions of {@link KdFileInfo}.
 */
public final class KdFileInfoUtil {

    private KdFileInfoUtil() {
    }

    /**
     * The picture file as the picture viewer takes it: a picture on the file server.
     *
     * @param isEncrypted whether the file is a secret one (not to be saved or forwarded)
     */
    public static ImageInfo toImageInfo(KdFileInfo file, boolean isEncrypted) {
        ImageInfo info = new ImageInfo();
        info.idOnServer = file.getFileId();
        info.fileId = file.getFileId();
        info.fileName = file.getFileName();
        info.ext = file.getFileExt();
        String ext = file.getFileExt();
        info.isGifType = ext != null && ext.toLowerCase(Locale.US).endsWith("gif") ? 1 : 0;
        info.mSize = file.getFileLength();
        info.fromServer = 1;
        info.expireDate = file.getExpireDate();
        info.groupId = file.getGroupId();
        info.msgId = file.getMsgId();
        info.ownerId = file.getOwnerId();
        info.ownerName = file.getOwnerName();
        info.isEncrypted = isEncrypted;
        return info;
    }
}
