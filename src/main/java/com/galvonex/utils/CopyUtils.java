/*
 * Copies text to the system clipboard as plain text under the label calLink, optionally followed
 * by a toast. Null text does nothing, not even a toast.
 */
package com.galvonex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

/**
 * 复制文本的工具类
 */
public class CopyUtils {

    //提供context，复制文本到剪切板
    public static void copyText(Context context, String copyText){
        if (copyText == null){
            return ;
        }
        // Clipboard failures are only logged, so callers get no signal that the copy failed.
        try{
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("calLink", copyText);
            clipboard.setPrimaryClip(clip);
        }catch (Exception e){
            YZJLog.errorException(e);
        }
    }

    //提供context，复制文本到剪切板，显示复制成功的toast。toast显示为自定义文本，若为空则显示默认文本。
    public static void copyWithToast(Context context, String copyText, String toastText){
        if (copyText == null){
            return ;
        }
        copyText(context, copyText);
        // The toast shows whenever copyText is non-null, even if the copy itself threw. Empty
        // toastText falls back to the toast_copy string.
        ToastUtils.showShortToastText(context, TextUtils.isEmpty(toastText) ? context.getResources().getString(R.string.toast_copy) : toastText);
    }
}
