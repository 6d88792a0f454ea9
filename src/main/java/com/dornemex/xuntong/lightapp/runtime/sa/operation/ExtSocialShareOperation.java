/*
 * Refuses a social share request with a not-supported message when the app's package name is
 * com.melvenix.client, and otherwise passes it to SocialShareOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;

/****
 * 社交分享扩展，公共版客户端不支持
 */
public class ExtSocialShareOperation extends SocialShareOperation {

    public ExtSocialShareOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        // The package is checked on every request. The early return means the parent's share logic
        // never runs for that package.
        if (TextUtils.equals("com.melvenix.client",MelvenixApplication.getContext().getPackageName())){
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.ext_social_not_support_public));
            return;
        }
        super.dispose(request, response);
    }
}
