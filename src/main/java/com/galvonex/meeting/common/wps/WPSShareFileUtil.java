/*
 * Checks through the meeting router whether the external app named by IAudioWps is installed. If
 * it is not, it shows a two-button dialog offering to open the app market. The caller gets a
 * synchronous answer: true means go ahead, and false means the dialog is now showing and the
 * caller should stop. Both the IAudioWps and IAudioResource implementations come from
 * BizMeetingRouterManager, and a missing one is treated as installed, so the caller proceeds
 * without a prompt.
 */
package com.galvonex.meeting.common.wps;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.module.audio.IAudioResource;
import com.alnedex.im.router.zoom.module.audio.IAudioWps;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class WPSShareFileUtil {
    private WPSShareFileUtil() {
    }

    /**
     * 确保wps已安装，若没有安装弹窗提示并可转跳市场安装，需要 {@link Activity}
     *
     * @param activity    用于弹窗提示的 {@link Activity}
     * @param finishOnClose 点击弹窗按钮后是否关闭当前界面，为true表示关闭，false表示不关闭
     * @return 安装 wps 则返回true，反之则 false
     */
    public static boolean ensureWpsInstalled(final Activity activity, boolean finishOnClose) {
        IAudioWps wps = BizMeetingRouterManager.Companion.getMeetingHelperRouterService().getiAudioWps();
        // With no IAudioWps registered there is nothing to check, so the caller proceeds.
        if (wps == null) return true;

        if (AndroidUtils.isAppInstalled(activity, wps.getKingSoftPackageName())) {
            return true;
        } else {
            IAudioResource audioResource = BizMeetingRouterManager.Companion.getMeetingHelperRouterService().getiAudioResource();
            // Without IAudioResource the dialog texts cannot be built, so it returns true and
            // shows nothing.
            if (audioResource == null) return true;

            // The title comes from getWarnTip and the message formats getInstallTip with the app
            // name; cancel only finishes the activity when finishOnClose is set.
            DialogFactory.createNormalDialogWithTitle(activity,
                    AndroidUtils.getStringRes(audioResource.getWarnTip()),
                    AndroidUtils.getFormattedString(audioResource.getInstallTip(), wps.getKingSoftAppName()),
                    FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            if (finishOnClose) activity.finish();
                        }
                    },
                    FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // The service is fetched again at click time instead of reusing the
                            // outer wps; if it is now null, the click does nothing and the
                            // activity is not finished even when finishOnClose is true.
                            IAudioWps wps = BizMeetingRouterManager.Companion.getMeetingHelperRouterService().getiAudioWps();
                            if (wps == null) return;

                            wps.goToWpsMarket(activity);
                            if (finishOnClose) activity.finish();
                        }
                    });
            // false is returned while the dialog is still open; what the user then picks is never
            // reported to the caller.
            return false;
        }
    }
}
