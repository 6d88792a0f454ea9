/*
 * Maps a file extension to a float-window drawable, and tells whether an extension is HTML or an
 * image. Each method first rejects an empty extension, then lowercases it and classifies it with
 * YzjFileTypeUtils.getFileType, so all three methods read the same type table.
 */
package com.galvonex.newfloatapp

import com.melvenix.android.util.StringUtils
import com.ocrm.im.R
import com.galvonex.utils.YZJFileType
import com.galvonex.utils.YzjFileTypeUtils
import java.util.Locale

object NewFloatImageUtils {

    /**
     * 根据文件后缀获取对应的图标资源ID
     * @param ext 文件后缀
     * @return 图标资源ID
     */
    fun getFileIconRes(ext: String): Int {
        // An empty extension gets the "unknown" icon. That is a different drawable from the
        // "other" icon used for types that are recognized but not listed below.
        if (StringUtils.isEmpty(ext)) {
            return R.drawable.float_icon_unknow_big
        }
        val lowerExt = ext.lowercase(Locale.ROOT)
        // Any type not listed falls through to the generic "other" icon. FOLDER is the only entry
        // whose drawable has no "_big" suffix.
        return when (YzjFileTypeUtils.getFileType(lowerExt)) {
            YZJFileType.WORD -> R.drawable.float_icon_doc_big
            YZJFileType.PPT -> R.drawable.float_icon_ppt_big
            YZJFileType.EXCEL -> R.drawable.float_icon_xls_big
            YZJFileType.ZIP -> R.drawable.float_icon_zip_big
            YZJFileType.PDF -> R.drawable.float_icon_pdf_big
            YZJFileType.AUDIO -> R.drawable.float_icon_audio_big
            YZJFileType.VIDEO -> R.drawable.float_icon_video_big
            YZJFileType.IMAGE -> R.drawable.float_icon_img_big
            YZJFileType.TEXT -> R.drawable.float_icon_txt_big
            YZJFileType.NUMBERS -> R.drawable.float_icon_num_big
            YZJFileType.AXURE -> R.drawable.float_icon_axure_big
            YZJFileType.HTML -> R.drawable.float_icon_html_big
            YZJFileType.JAVA -> R.drawable.float_icon_java_big
            YZJFileType.KEYNOTE -> R.drawable.float_icon_keynote_big
            YZJFileType.PAGES -> R.drawable.float_icon_pages_big
            YZJFileType.FOLDER -> R.drawable.float_icon_folder
            else -> R.drawable.float_icon_other_big
        }
    }

    /**
     * 判断是否是HTML文件
     */
    fun isHtmlFile(ext: String): Boolean {
        // An empty extension answers false without any classification.
        if (StringUtils.isEmpty(ext)) return false
        val lowerExt = ext.lowercase(Locale.getDefault())
        return YzjFileTypeUtils.getFileType(lowerExt) == YZJFileType.HTML
    }

    /**
     * 判断是否是图片文件
     */
    fun isImageFile(ext: String): Boolean {
        // An empty extension answers false, so callers do not have to check for emptiness first.
        if (StringUtils.isEmpty(ext)) return false
        val lowerExt = ext.lowercase(Locale.ROOT)
        return YzjFileTypeUtils.getFileType(lowerExt) == YZJFileType.IMAGE
    }
}
