/*
 * Hands out the KV feature objects for the current company, user, person and login, each bound to
 * a store name built from an identity of the signed-in user. A lazily created singleton holds the
 * last feature of each kind. Each getter rebuilds a feature when the name derived now differs from
 * the one it was built with, so an account switch moves callers to another store. Identities come
 * from Me, and fall back to AppSPConfigModule when Me has none.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;

public class GlobalPrefs {

    private static volatile GlobalPrefs instance;
    private static final Object lock = new Object();

    private UserFeature userFeature;
    private PersonFeature personFeature;
    private CompanyFeature companyFeature;
    private LoginFeature loginFeature;

    private GlobalPrefs() {

    }

    /**
     * Private, so callers reach the features only through the static getters.
     */
    private static GlobalPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GlobalPrefs();
                }
            }
        }
        return instance;
    }


    public static UserFeature getUserFeature() {
        return getInstance().loadUserFeature();
    }

    public static PersonFeature getPersonFeature() {
        return getInstance().loadPersonFeature();
    }

    public static CompanyFeature getCompanyFeature() {
        return getInstance().loadCompanyFeature();
    }

    public static LoginFeature getLoginFeature() {
        return getInstance().loadLoginFeature();
    }

    private String getOpenEid() {
        Me me = Me.get();
        // Me may be null, and open_eid may be empty; both cases use the value saved under
        // "open_eid" in AppSPConfigModule.
        String open_eid = (me != null) ? me.open_eid : null;
        if (TextUtils.isEmpty(open_eid)) {
            open_eid = AppSPConfigModule.getInstance().getString2("open_eid");
        }
        return open_eid;
    }

    private String getMeId() {
        Me me = Me.get();
        String meId = (me != null) ? me.id : null;
        if (TextUtils.isEmpty(meId)) {
            meId = AppSPConfigModule.getInstance().getString2("xt_me_id");
        }
        return meId;
    }

    private String getOpenId() {
        Me me = Me.get();
        String openId = (me != null) ? me.openId : null;
        if (TextUtils.isEmpty(openId)) {
            openId = AppSPConfigModule.getInstance().getString2("xt_openId");
        }
        return openId;
    }

    public CompanyFeature loadCompanyFeature() {
        // For example, open_eid "e1" gives "yzj_eid_e1"; if both sources yield null, the
        // concatenation gives "yzj_eid_null".
        String key = "yzj_eid_" + getOpenEid();
        // Rebuilt when the eid has changed; the previous feature object is dropped, and its file
        // is no longer reached through this getter.
        if (companyFeature == null || !TextUtils.equals(companyFeature.getName(), key)) {
            companyFeature = new CompanyFeature(key);
        }
        return companyFeature;
    }

    public LoginFeature loadLoginFeature() {
        // The name is fixed, so after the first call the same object is always returned.
        if (loginFeature == null || !TextUtils.equals(loginFeature.getName(), "tt_login")) {
            loginFeature = new LoginFeature("tt_login");
        }
        return loginFeature;
    }

    public PersonFeature loadPersonFeature() {
        // Keyed by the user id from getMeId, with the same rebuild rule as loadCompanyFeature.
        String key = "yzj_person_" + getMeId();
        if (personFeature == null || !TextUtils.equals(personFeature.getName(), key)) {
            personFeature = new PersonFeature(key);
        }
        return personFeature;
    }

    public UserFeature loadUserFeature() {

        // Keyed by the openId, with the same rebuild rule as loadCompanyFeature.
        String key = "yzj_user_" + getOpenId();
        if (userFeature == null || !TextUtils.equals(userFeature.getName(), key)) {
            userFeature = new UserFeature(key);
        }
        return userFeature;
    }

}
