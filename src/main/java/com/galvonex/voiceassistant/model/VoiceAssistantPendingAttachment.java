/*
 * Holds one attachment waiting to be sent. The constructor sets four fixed fields: kind, file
 * path, file name and MIME type. The remaining fields are public and mutable, and callers read and
 * write them directly; they start as zero, false, null or -1. A static helper turns a byte count
 * into a short size label.
 */
package com.galvonex.voiceassistant.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class VoiceAssistantPendingAttachment {

    public enum Kind {
        IMAGE,
        FILE,
        VIDEO
    }

    @NonNull
    public final Kind kind;
    @NonNull
    public final String filePath;
    @NonNull
    public final String fileName;
    @NonNull
    public final String mimeType;
    public int progress = 0;
    public boolean cancelled = false;
    @Nullable
    public String remoteUrl = null;
    public boolean compressed = false;
    public boolean hidden = false;
    @Nullable
    public String thumbnailUrl = null;
    @Nullable
    public String uploadToken = null;
    @Nullable
    public String thumbnailPath = null;
    @Nullable
    public String fileId = null;
    @Nullable
    public String errorText = null;
    public boolean loaded = false;
    public long fileSize = 0;
    @Nullable
    public String checksum = null;
    /**
     * Starts at -1, not 0, and nothing in this class changes it.
     */
    public int position = -1;

    public VoiceAssistantPendingAttachment(@NonNull Kind kind,
                                           @NonNull String filePath,
                                           @NonNull String fileName,
                                           @NonNull String mimeType) {
        this.kind = kind;
        this.filePath = filePath;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * 格式化文件大小显示
     *
     * @param bytes 文件大小（字节）
     * @return 格式化后的字符串，如 "1.2 MB"
     */
    @Nullable
    public static String formatFileSize(long bytes) {
        // Values below 1024 keep whole bytes, so 1023 gives "1023 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        // Each unit divides by 1024. For example, 1536 bytes gives kb = 1.5, which prints as "1.5
        // KB", and 1048576 bytes prints as "1.0 MB".
        float kb = bytes / 1024f;
        if (kb < 1024f) {
            // Locale.US keeps the decimal separator a dot on every device locale.
            return String.format(Locale.US, "%.1f KB", kb);
        }
        float mb = kb / 1024f;
        if (mb < 1024f) {
            return String.format(Locale.US, "%.1f MB", mb);
        }
        // GB is the largest unit, so 2 TiB prints as "2048.0 GB".
        return String.format(Locale.US, "%.1f GB", mb / 1024f);
    }
}
