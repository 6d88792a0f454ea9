/*
 * Fetches a group's QR-code link and opens it as if it had been scanned. openGroupQrcode picks the
 * external or internal request by the group id's suffix. Its listener passes a non-empty url to
 * openLink, which hands the text to ScanSuccessUtil and then closes ctx if it is a ChatActivity.
 * Empty results and failures show a toast instead.
 */
package com.galvonex.im.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.ExtGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.GroupQrCodeInfo;
import com.galvonex.scan.ScanSuccessUtil;

public class UrlCommonUtil {

    /**
     * groupId must be non-null. isAddOrScan sets search to 1 on either request type. ctx stays
     * referenced by the listener until the request completes.
     */
    public static void openGroupQrcode(final String groupId, boolean isAddOrScan, final Context ctx) {
        Response.Listener<GroupQrCodeInfo> listener = new Response.Listener<GroupQrCodeInfo>() {
            @Override
            protected void onSuccess(GroupQrCodeInfo result) {
                if (result != null && !TextUtils.isEmpty(result.getUrl())) {
                    openLink(result.getUrl(), ctx);
                } else {
                    ToastUtils.showShortToastText(ctx, "data null");
                }

            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(ctx, exception.getErrorMessage());
            }
        };

        // Ids ending in MelvenixConfiguration.extSuffix use the external request, which also
        // carries the current user's ext id taken from Me.
        if (groupId.endsWith(MelvenixConfiguration.extSuffix)) {
            ExtGroupQrcodeRequest request = new ExtGroupQrcodeRequest(listener);
            request.setGroupId(groupId);
            request.setExtId(Me.get().getExtId());
            if (isAddOrScan) {
                request.search = 1;
            }
            NetManager.getInstance().enqueue(request);
        } else {
            InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(listener);
            request.setGroupId(groupId);
            if (isAddOrScan) {
                request.search = 1;
            }
            NetManager.getInstance().enqueue(request);
        }
    }

    static void openLink(String content, final Context ctx) {
        skipEcloudLink(content, ctx);
    }

    private static void skipEcloudLink(String qrcodeTxt, final Context ctx) {
        // Empty text is logged, and nothing is opened or closed.
        if (StringUtils.isEmpty(qrcodeTxt)) {
            YZJLog.errorDefault("内部链接数据为空");
            return;
        }
        new ScanSuccessUtil(ctx).handleResultText(qrcodeTxt);
        try {
            // The chat screen is finished only after the link has been handled, and only if it is
            // not already finishing. Any Throwable raised in this step is caught and dropped.
            if (ctx instanceof ChatActivity) {
                if (!((Activity) ctx).isFinishing()) {
                    ((ChatActivity) ctx).finish();
                }
            }
        } catch (Throwable e) {
        }
    }

}
