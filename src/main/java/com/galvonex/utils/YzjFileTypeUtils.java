/*
 * Maps lowercase keys to YZJFileType values through a static lookup table filled once when the
 * class is initialized. Keys are bare file extensions such as "docx" and, for images and videos,
 * MIME strings such as "image/png". getFileType lowercases its argument, looks that string up in
 * the table and converts the stored string back into an enum constant. Empty input or a missing
 * key gives UNKNOWN.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.galvonex.utils.YZJFileType.*;

public class YzjFileTypeUtils {

    /**
     * Written only from the static initializer through registerExtension, then only read by
     * getFileType. Every key is lowercase so it can match the lowercased lookup string. Values are
     * strings taken from YZJFileType constants.
     */
    private final static Map<String, String> extensionTypes = new HashMap<>();

    static {
        // 压缩包
        registerExtension("zip", ZIP.getValue());
        registerExtension("rar", ZIP.getValue());
        registerExtension("7z", ZIP.getValue());
        registerExtension("tar", ZIP.getValue());
        registerExtension("gz", ZIP.getValue());
        registerExtension("bz2", ZIP.getValue());

        // 图片
        registerExtension("png", IMAGE.getValue());
        // Image and video types are registered twice, once as a bare extension and once as a MIME
        // string, so either form resolves. The archive, audio and document groups have only
        // extension keys, so a string such as "audio/mpeg" yields UNKNOWN.
        registerExtension("image/png", IMAGE.getValue());
        registerExtension("jpeg", IMAGE.getValue());
        registerExtension("image/jpeg", IMAGE.getValue());
        registerExtension("jpg", IMAGE.getValue());
        registerExtension("image/jpg", IMAGE.getValue());
        registerExtension("bmp", IMAGE.getValue());
        registerExtension("image/bmp", IMAGE.getValue());
        registerExtension("gif", IMAGE.getValue());
        registerExtension("image/gif", IMAGE.getValue());
        registerExtension("webp", IMAGE.getValue());
        registerExtension("image/webp", IMAGE.getValue());
        registerExtension("heif", IMAGE.getValue());
        registerExtension("image/heif", IMAGE.getValue());
        registerExtension("heic", IMAGE.getValue());
        registerExtension("image/heic", IMAGE.getValue());

        //ps
        registerExtension("psd", PS.getValue());
        registerExtension("psb", PS.getValue());


        // 视频
        registerExtension("mpg", VIDEO.getValue());
        registerExtension("video/mpg", VIDEO.getValue());
        registerExtension("mp4", VIDEO.getValue());
        registerExtension("video/mp4", VIDEO.getValue());
        registerExtension("mpeg", VIDEO.getValue());
        registerExtension("video/mpeg", VIDEO.getValue());
        registerExtension("mov", VIDEO.getValue());
        registerExtension("video/mov", VIDEO.getValue());
        registerExtension("avi", VIDEO.getValue());
        registerExtension("video/avi", VIDEO.getValue());
        registerExtension("wmv", VIDEO.getValue());
        registerExtension("video/wmv", VIDEO.getValue());
        registerExtension("mkv", VIDEO.getValue());
        registerExtension("video/mkv", VIDEO.getValue());
        registerExtension("rmvb", VIDEO.getValue());
        registerExtension("video/rmvb", VIDEO.getValue());
        registerExtension("mts", VIDEO.getValue());
        registerExtension("video/mts", VIDEO.getValue());
        registerExtension("flv", VIDEO.getValue());
        registerExtension("video/flv", VIDEO.getValue());
        registerExtension("rm", VIDEO.getValue());
        registerExtension("video/rm", VIDEO.getValue());
        registerExtension("amv", VIDEO.getValue());
        registerExtension("video/amv", VIDEO.getValue());

        // 音频
        registerExtension("mp3", AUDIO.getValue());
        registerExtension("wav", AUDIO.getValue());
        registerExtension("m4a", AUDIO.getValue());
        registerExtension("wma", AUDIO.getValue());
        registerExtension("ape", AUDIO.getValue());
        registerExtension("aac", AUDIO.getValue());
        registerExtension("amr", AUDIO.getValue());
        registerExtension("ogg", AUDIO.getValue());
        registerExtension("cda", AUDIO.getValue());
        registerExtension("flac", AUDIO.getValue());
        registerExtension("caf", AUDIO.getValue());

        //word
        registerExtension("doc", WORD.getValue());
        registerExtension("docx", WORD.getValue());

        //excel
        registerExtension("xls", EXCEL.getValue());
        registerExtension("xlsx", EXCEL.getValue());
        registerExtension("csv", EXCEL.getValue());

        //ppt
        registerExtension("ppt", PPT.getValue());
        registerExtension("pptx", PPT.getValue());
        registerExtension("pptm", PPT.getValue());

        //pdf
        registerExtension("pdf", PDF.getValue());
        registerExtension("ofd", PDF.getValue());

        // Single-type keys. Short keys such as "rp" match only when the whole input equals them,
        // because getFileType does no suffix parsing.
        registerExtension("txt", TEXT.getValue());
        registerExtension("numbers", NUMBERS.getValue());
        registerExtension("pages", PAGES.getValue());
        registerExtension("keynote", KEYNOTE.getValue());
        registerExtension("sketch", SKETCH.getValue());
        registerExtension("rp", AXURE.getValue());
        registerExtension("html", HTML.getValue());

        // cad
        registerExtension("dwg", CAD.getValue());
        registerExtension("dxf", CAD.getValue());
        registerExtension("dwt", CAD.getValue());

        // cdr
        registerExtension("cdr", CORELDRAW.getValue());

        // visio
        registerExtension("vsd", VISIO.getValue());

        // flash
        registerExtension("swf", FLASH.getValue());
        registerExtension("fla", FLASH.getValue());

        // java
        registerExtension("java", JAVA.getValue());
        registerExtension("javac", JAVA.getValue());

        // ae
        registerExtension("aep", AE.getValue());

        // ai
        registerExtension("ai", AI.getValue());
        registerExtension("ait", AI.getValue());

        // 3d max
        registerExtension("max", _3DMAX.getValue());

        // 文件夹
        registerExtension("folder", FOLDER.getValue());

        //markdown
        registerExtension("md", MARKDOWN.name());
    }


    /**
     * The first registration of a key wins: a later call with the same extension is ignored rather
     * than overwriting it, so table order decides the type for any duplicate.
     */
    private static void registerExtension(String extension, String fileType) {
        if (!extensionTypes.containsKey(extension)) {
            extensionTypes.put(extension, fileType);
        }
    }


    /**
     * The whole argument is the lookup key, so it resolves only when it is itself a registered
     * key. "PNG" or "image/png" yields IMAGE, while "photo.png" is not a key and yields UNKNOWN.
     */
    public static YZJFileType getFileType(String fileNameWithSuffix) {

        // TextUtils.isEmpty treats null and "" alike, so both skip the map and return UNKNOWN.
        if (!TextUtils.isEmpty(fileNameWithSuffix)) {
            // Locale.ROOT keeps the case mapping independent of the device language. Under a
            // Turkish locale, for example, "GIF" would lowercase to a dotless i and miss the "gif"
            // key.
            String lowerCaseName = fileNameWithSuffix.toLowerCase(Locale.ROOT);
            String extension = extensionTypes.get(lowerCaseName);
            // valueOf resolves the stored string as a YZJFileType constant name. A stored string
            // naming no constant would make it throw IllegalArgumentException instead of returning
            // UNKNOWN.
            if (extension != null && !extension.isEmpty())
                return YZJFileType.valueOf(extension);
        }
        // Reached for null or empty input and for any key absent from the table.
        return YZJFileType.UNKNOWN;
    }
}
