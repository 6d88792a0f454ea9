/*
 * Keeps the ERP id, name, role id and role name in step between four fields of Me.get() and four
 * preference keys, and announces each load. loadErpInfo reads a newly constructed entity, then
 * either clears both stores or writes the entity into both, records a fetch time, and posts the
 * same FetchErpInfoEvent on EventBus and on BusProvider so listeners on either bus get it. The
 * method is synchronized on the class, so two loads cannot interleave their writes to the shared
 * stores.
 */
package com.galvonex.erp.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.erp.entity.ErpEntity;
import com.galvonex.erp.entity.KingdeeErp;
import com.galvonex.erp.event.FetchErpInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * erp信息控制
 */

@SuppressLint("CheckResult")
public final class ErpModel {


    /**
     * Clears both stores and zeroes the home-fetch time; unlike loadErpInfo it posts no event.
     */
    public static void clearErpInfo() {
        clearErpFromMe();
        clearErpFromPrefs();
        resetErpSyncTime();
    }

    public static void resetErpSyncTime() {
        TeamPrefs.setFetchErpInfoFromHome(0);
    }


    public static synchronized void loadErpInfo(long erpFetchTime) {
        KingdeeErp erpEntity = new KingdeeErp();
        // An empty or null id means no binding: both stores are cleared, an event carrying null
        // info is posted, and no timestamp is written.
        if (TextUtils.isEmpty(erpEntity.getErpId())) {
            clearErpFromPrefs();
            clearErpFromMe();
            ErpEntity event = new KingdeeErp();
            event.setErpInfo(null);
            EventBus.getDefault().post(new FetchErpInfoEvent(event));
            BusProvider.post(new FetchErpInfoEvent(event));
            return;
        }
        // A positive caller time is stored as the fetch stamp; zero or a negative value instead
        // records the current clock under the home-fetch key.
        if (erpFetchTime > 0) {
            TeamPrefs.setErpFetchTimeStamp(erpFetchTime);
        } else {
            TeamPrefs.setFetchErpInfoFromHome(System.currentTimeMillis());
        }
        // The id "100" is treated like no binding: both stores are cleared and the info nulled,
        // although the timestamp above is already written and an event is still posted.
        if (TextUtils.equals("100", erpEntity.getErpId())) {
            clearErpFromPrefs();
            clearErpFromMe();
            erpEntity.setErpInfo(null);
        } else {
            saveErpToPrefs(erpEntity);
            applyErpToMe(erpEntity);
        }
        EventBus.getDefault().post(new FetchErpInfoEvent(erpEntity));
        BusProvider.post(new FetchErpInfoEvent(erpEntity));
    }

    public static void applyErpToMe(@NonNull KingdeeErp erpEntity) {
        Me.get().erpId = erpEntity.getErpId();
        Me.get().erpName = erpEntity.getErpName();
        Me.get().erpRoleId = erpEntity.getErpRoleId();
        Me.get().erpRoleName = erpEntity.getErpRoleName();
    }


    public static void clearErpFromMe() {
        Me.get().erpId = null;
        Me.get().erpName = null;
        Me.get().erpRoleId = null;
        Me.get().erpRoleName = null;
    }

    public static void clearErpFromPrefs() {
        AppSPConfigModule.getInstance().putString2("erpId", null);
        AppSPConfigModule.getInstance().putString2("erpName", null);
        AppSPConfigModule.getInstance().putString2("erpRoleId", null);
        AppSPConfigModule.getInstance().putString2("erpRoleName", null);
    }

    public static void saveErpToPrefs(@NonNull KingdeeErp erpEntity) {
        AppSPConfigModule.getInstance().putString2("erpId", erpEntity.getErpId());
        AppSPConfigModule.getInstance().putString2("erpName", erpEntity.getErpName());
        AppSPConfigModule.getInstance().putString2("erpRoleId", erpEntity.getErpRoleId());
        AppSPConfigModule.getInstance().putString2("erpRoleName", erpEntity.getErpRoleName());
    }
}
