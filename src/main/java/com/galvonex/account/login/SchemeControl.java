/*
 * Acts on incoming deep links that carry a userId and an eid by switching company when the link is
 * for the signed-in user. parseScheme reads both query values from the launching activity's
 * intent. If the user is logged in, it tries the switch at once. Otherwise it opens LoginActivity
 * showing PhoneLoginFragment and keeps the values, so a later dispatchScheme call can try the
 * switch. Every dispatch clears the stored values, so one link is acted on at most once.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.AccountUtil;

public class SchemeControl {
    /**
     * Created lazily inside the synchronized getInstance and shared by every caller in the
     * process.
     */
    private static SchemeControl instance;

    private String userId;
    private String eid;

    public static synchronized SchemeControl getInstance() {
        if (instance == null) {
            instance = new SchemeControl();
        }
        return instance;
    }

    /**
     * 派发scheme目前只需要处理切换公司
     * @param context 当前上下文
     * @return true:已处理 false:未处理
     */
    public boolean dispatchScheme(Context context){
        boolean result = false;
        // Both values must be non-empty; otherwise nothing is switched, but the values are still
        // cleared.
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(eid)) {
            result = tryOpenScheme(context);
        }
        clearParams();
        return result;
    }

    private boolean tryOpenScheme(Context context){
        boolean result = false;
        if (userId != null) {
            // The link's user must match either Me's user id or the stored wb user id.
            if ((userId.equals(Me.get().getUserId()) || userId.equals(UserPrefs.getWbUserId()))) {
                //userId相同，如果网络id不同，切换网络id
                if (!eid.equals(UserPrefs.getNetworkId()) && !eid.equals(Me.get().open_eid)) {
                    ActivityIntentTools.switchCompany(context, eid);
                    result = true;
                }
            }
        }
        clearParams();
        return result;
    }

    public boolean parseScheme(Activity activity) {
        // Clearing first means values from an earlier link never survive into a link that lacks
        // them.
        clearParams();
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }

        String uriStr = intent.getDataString();
        if(uriStr==null){
            return false;
        }

        userId = SchemeUtil.getQueryValue(uriStr,"userId");
        eid = SchemeUtil.getQueryValue(uriStr,"eid");
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(eid)) {
            return false;
        }

        // When logged in, the result is whether a switch happened. When logged out, the method
        // returns true because login has taken over the link, even though no switch has happened
        // yet.
        if (AccountUtil.isLoggedIn()) {
            return tryOpenScheme(activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
            ActivityIntentTools.startActivityAndFinish(activity, LoginActivity.class, bundle);
        }
        return true;
    }

    public void clearParams(){
        userId = null;
        eid = null;
    }

}
