/*
 * Keeps the current user's UPM permissions in a lazily created process-wide singleton, caching
 * them in memory and in per-person preferences. updatePersonUpmPerms fetches through
 * UPMServiceUtil, at most once per 12 hours unless forced. onPermsFetched stores a successful
 * result, reloads app lists, posts a TeamEntryChangeEvent and pushes a permission map to the
 * Flutter channel. getPerms serves the memory copy and falls back to preferences when it is
 * missing or belongs to another person. Both update methods read the same success timestamp, which
 * only onPermsFetched writes.
 */
package com.galvonex.upm;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.event.TeamEntryChangeEvent;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.utils.AppListUtils;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UPMDataHelper {
    private static final String TAG = "UPMDataHelper";
    /**
     * Memory copy of the permissions, replaced by onPermsFetched and reloaded from preferences by
     * getPerms.
     */
    private UpmPersonPerms perms;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UPMDataHelper instance;

    public static UPMDataHelper getInstance() {
        if (instance == null) {
            synchronized (UPMDataHelper.class) {
                if (instance == null) {
                    instance = new UPMDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Callback for fetchUserPerms. A failure or a null result changes nothing, so the 12-hour
     * window still counts from the last success. errorMsg is not used.
     */
    private void onPermsFetched(boolean sucess, UpmPersonPerms r, String errorMsg) {
        if (sucess && r != null) {
            perms = r;
            long currentTimeMillis = NetWorkManager.getInstance().getCurrentTime();
            YZJLog.debug(TAG, "fetch upm perms success->" + r.toString() + ",fetchTime=" + TimeUtil.formatDate(new Date(currentTimeMillis)));
            // This timestamp throttles later non-forced calls of both update methods.
            GlobalPrefs.getPersonFeature().putLong("upm_person_fetch_suc_time", currentTimeMillis);
            GlobalPrefs.getPersonFeature().putParcelable("upm_person_perms", r);
            AppListUtils.reloadAppLists(false);
            // Listeners are told before the permission map is built. The map is then built on an
            // io thread and sent by loadPermissionConfig, asynchronously after this method moves
            // on.
            EventBus.getDefault().post(new TeamEntryChangeEvent());
            //通知更新权限信息
            RxTask.<Map<String, Object>>ofIo().fromCallable(() -> FoundationChannelMethod.buildPermissionMap())
                    .setOnNext(map -> loadPermissionConfig(map))
                    .subscribe();
            // Mirrors MOBILE_SAVE_MEDIA_LOCAL into a static field of CompleteVideoActivity; a null
            // permission list gives false.
            CompleteVideoActivity.hasSaveMediaLocalPermission = r.getPermissions()!=null &&  r.getPermissions().contains("MOBILE_SAVE_MEDIA_LOCAL");
        }
    }

    /**
     * Sends the map to the Flutter side as a "loadPermissionConfig" data event. It runs from the
     * io task's onNext.
     */
    private static void loadPermissionConfig(final Map map) throws Exception {
        ChannelManager.getInstance().sendDataEvent("loadPermissionConfig", map);
    }

    /**
     * Returns null whenever the user is logged out, even if a copy is cached. Otherwise it reloads
     * from preferences when the memory copy is null or its personId differs from
     * UPMServiceUtil.getCurrentPersonId(), for example after switching accounts. If the read
     * throws, the error is logged and the previous memory copy is returned.
     */
    synchronized public UpmPersonPerms getPerms() {
        if (!AccountUtil.isLoggedIn()) {
            YZJLog.debug(TAG, "No upm perms: invalid auth");
            return null;
        }
        boolean nullToParse = (perms == null || !TextUtils.equals(perms.getPersonId(), UPMServiceUtil.getCurrentPersonId()));
        if (nullToParse) {
            try {
                perms = GlobalPrefs.getPersonFeature().getParcelable("upm_person_perms", UpmPersonPerms.class);
            } catch (Exception e) {
                YZJLog.error(TAG, e.getMessage());
            }
        }
        return perms;
    }

    /**
     * Fetches when forced or when at least 43,200,000 ms (12 hours) have passed since the last
     * successful permission fetch. For example, a last success 11 hours ago gives 39,600,000 ms,
     * so nothing is sent. This method never writes the timestamp, so only permission fetches move
     * its window.
     */
    synchronized public void updateDisabledDataPerms(boolean force) {
        long currentTimeMillis = NetWorkManager.getInstance().getCurrentTime();
        long lastFetchSucTime = GlobalPrefs.getPersonFeature().getLong("upm_person_fetch_suc_time");
        YZJLog.debug(TAG, "updateDisabledDataPerms currentTime=" + TimeUtil.formatDate(new Date(currentTimeMillis)));
        YZJLog.debug(TAG, "updateDisabledDataPerms lastFetchSucTime=" + TimeUtil.formatDate(new Date(lastFetchSucTime)));
        // 12 hours between automatic fetches
        boolean canFetch = (currentTimeMillis - lastFetchSucTime >= 43200000L);
        if (force || canFetch) {
            YZJLog.debug(TAG, "fetch disabled data send request.");
            UPMServiceUtil.fetchDisabledData();
        }
    }

    /**
     * Same rule: a last success 13 hours ago gives 46,800,000 ≥ 43,200,000, so a request is sent.
     * The reply arrives later in onPermsFetched, after this lock is released.
     */
    synchronized public void updatePersonUpmPerms(boolean force) {
        long currentTimeMillis = NetWorkManager.getInstance().getCurrentTime();
        long lastFetchSucTime = GlobalPrefs.getPersonFeature().getLong("upm_person_fetch_suc_time");
        YZJLog.debug(TAG, "updatePersonUpmPerms currentTime=" + TimeUtil.formatDate(new Date(currentTimeMillis)));
        YZJLog.debug(TAG, "updatePersonUpmPerms lastFetchSucTime=" + TimeUtil.formatDate(new Date(lastFetchSucTime)));
        if (force || (currentTimeMillis - lastFetchSucTime >= 43200000L)) {
            YZJLog.debug(TAG, "fetch upm perms send request.");
            UPMServiceUtil.fetchUserPerms((sucess, r, errorMsg) -> onPermsFetched(sucess, r, errorMsg));
        }
    }


}
