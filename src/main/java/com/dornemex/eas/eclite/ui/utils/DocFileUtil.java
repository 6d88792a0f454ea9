/*
 * Static helpers for file actions: saving a file to favorites as a file message, sorting
 * extensions into four document type strings, opening a fixed account or the file list screen, and
 * deciding whether a file can be edited online. isSupportEditOnline maps the extension through
 * getShimoFileType and then applies a size cap per type, so the type strings returned there and
 * checked there must stay in step.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.msg.FavoriteManager;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class DocFileUtil {
    /** Account opened by the operation guide **/
    public static final String GALVONEX_OPERATION_PERSON = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

    /**
     * Adds the file to the favorites.
     */
    public static void addToFavorites(Context context, KdFileInfo resultBean) {
        // The file info is read before the try, so a null resultBean throws to the caller instead
        // of showing the failure toast.
        final RecMessageItem item = new RecMessageItem();
        item.msgId = resultBean.getMsgId();
        item.msgType = 8;
        item.content = MessageConstant.fileMessage + ":" + resultBean.getFileName();
        try {

            final JSONObject json = new JSONObject();
            // Encryption flag and size are stored as strings, not as JSON booleans or numbers.
            json.put("isEncrypted", resultBean.isEncrypted()+"");
            json.put("file_id", resultBean.getFileId());
            json.put("name", resultBean.getFileName());
            json.put("uploadDate", resultBean.getUploadDate());
            json.put("ext", resultBean.getFileExt());
            json.put("size", resultBean.getFileLength() + "");
            // ftype is 1 for image extensions, 3 only for exactly lowercase "mp4" since
            // TextUtils.equals is case-sensitive, and 0 for everything else.
            if (ImageUitls.isImageFile(resultBean.getFileExt())) {
                json.put("ftype", 1);
            } else if (TextUtils.equals("mp4", resultBean.getFileExt())) {
                json.put("ftype", 3);
            } else {
                json.put("ftype", 0);

            }
            item.paramJson = json.toString();
            FavoriteManager.collectMessageWithParams(context, item, resultBean.getOwnerId(), resultBean.getOwnerName(), null);

        } catch (final Exception e) {
            // Any exception from building the JSON or from the favorites call ends in this toast
            // and is not rethrown.
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("file_collection_failed", null));
        }

    }

    public static String getShimoFileType(String fileExt){
        String result = "";
        try {
            // Matching ignores case, so "DOCX" gives "newdoc"; a null or unknown extension falls
            // through to the empty result.
            if ("txt".equalsIgnoreCase(fileExt) || "md".equalsIgnoreCase(fileExt) || "doc".equalsIgnoreCase(fileExt) || "docx".equalsIgnoreCase(fileExt)) {
                return "newdoc";
            } else if ("csv".equalsIgnoreCase(fileExt) || "xls".equalsIgnoreCase(fileExt) || "xlsx".equalsIgnoreCase(fileExt)) {
                return "mosheet";
            } else if ("ppt".equalsIgnoreCase(fileExt) || "pptx".equalsIgnoreCase(fileExt)) {
                return "presentation";
            } else if ("xmind".equalsIgnoreCase(fileExt)) {
                return "mindmap";
            }
        } catch (Exception e){
            YZJLog.errorDefault("DocFileUtil#getShimoFileType:" + e);
        }
        return result;
    }

    /**
     * Opens the operation guide account.
     */
    public static void openOperationGuide(Activity activity) {
        AppOperationsUtil.openPersonById(activity, GALVONEX_OPERATION_PERSON,
                1);
    }

    /**
     * Opens the "my files" list.
     */
    public static void openMyFiles(Context context, String titleName) {
        Intent intent = new Intent(context, MyFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("selectFileMode", false);
        context.startActivity(intent);
    }

    /**
     * Whether the file is present and not a smart document.
     */
    public static boolean isNotSmartDoc(KdFileInfo kdFileInfo) {
        // A null file info gives false.
        return kdFileInfo != null && !kdFileInfo.isSmartDoc();
    }

    public static boolean isSupportEditOnline(KdFileInfo kdFileInfo) {
        try {
            String fileName = kdFileInfo.getFileName();
            // A name without a dot has no extension to classify, so it is rejected first.
            if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
                return false;
            }
            long fileLength = kdFileInfo.getFileLength();
            // Zero or negative lengths are rejected before any type check.
            if (fileLength <= 0) {
                return false;
            }
            // The extension follows the last dot: "a.b.xlsx" gives "xlsx", while "report." gives
            // an empty string and ends up false.
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            String type = getShimoFileType(ext);
            // Caps are 50 MB for text and word documents, 300 MB for sheets, and 100 MB for
            // presentations and mind maps, so a 60 MB .docx is refused while a 60 MB .xlsx is
            // allowed.
            if ("newdoc".equals(type) && fileLength <= 50L * 1024 * 1024) {
                return true;
            } else if ("mosheet".equals(type) && fileLength <= 300L * 1024 * 1024) {
                return true;
            } else if ("presentation".equals(type) && fileLength <= 100L * 1024 * 1024) {
                return true;
            } else if ("mindmap".equals(type) && fileLength <= 100L * 1024 * 1024) {
                return true;
            }
        } catch (Exception e){
            // A null file info or any other exception is logged here and the method returns false.
            YZJLog.errorDefault("DocFileUtil#isSupportEditOnline:" + e);
        }
        return false;
    }
}
