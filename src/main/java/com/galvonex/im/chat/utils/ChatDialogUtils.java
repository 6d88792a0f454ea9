/*
 * Shows a two-button guide dialog with a cancel button and a help-guide button.
 * showNoPermissionGuide is the listener-free form of showGuideWithListener. The help button opens
 * the localized help URL in a web page, then forwards the click to the optional listener.
 */
package com.galvonex.im.chat.utils;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

public class ChatDialogUtils {


    public static void showNoPermissionGuide(Activity activity, String title) {
        showGuideWithListener(activity,title,null);
    }
    /**
     * The same listener, which may be null, serves both buttons, so callers receive clicks from
     * cancel and from help alike.
     */
    public static void showGuideWithListener(Activity activity, String title, MyDialogBase.onBtnClickListener listener) {
        YZJLog.debug("im-chat-dialog","showNoPermissionGuide = "+title);
        DialogFactory.createActivityNormalDialog(activity, null, title,
                FlutterMultiLangModel.getFormattedText("cancel", null), listener,
                FlutterMultiLangModel.getFormattedText("help_help_guide", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // The help URL comes from the translation table, so each language can
                        // point to its own page; the empty string is the page title.
                        LightAppUIHelper.startWebByUrlAndTitle(activity, FlutterMultiLangModel.getFormattedText("help_help_guide_url", null), "");
                        if (listener != null) {
                            listener.onBtnClick(v);
                        }
                    }
                }, true, true);
    }

}
