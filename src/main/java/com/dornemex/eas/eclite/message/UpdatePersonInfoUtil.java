/*
 * Downloads a newline-delimited JSON file of person records from the server, parses each line into
 * a SynPerson and inserts the records in batches into the T9 person store. startUpdate is the
 * entry point: it checks DfineAction.insertEnable and claims a shared flag so only one sync runs
 * at a time, then calls syncPersonInfoFromServer. That method gets the file from
 * downloadPersonInfoFile using the cached last update time and refreshes Me when the current
 * user's own record appears. It writes the newest header updateTime back to Cache only after a
 * complete run.
 */
package com.dornemex.eas.eclite.message;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.t9.ContactNewJoinerUtil;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.ocrm.im.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DownloadPersonInfoRequest;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.GsonBuilders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public final class UpdatePersonInfoUtil {

    /**
     * Shared by every caller of startUpdate. compareAndSet claims it and the finally block there
     * clears it, so a concurrent second call returns 6002 instead of starting a parallel sync.
     */
    private static AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * 返回 6003 下载失败, 6004 读取中 insertEnable 变为 false,
     * 读到至少一条记录后为 0, 否则为 6010
     */
    private static int syncPersonInfoFromServer() {
        BufferedReader buf = null;
        long start = System.currentTimeMillis();
        int resultCode = 6010;
        // Starts as the cached sync time. The finally block writes it back once every record is
        // inserted, so it changes only when a header line carries a later updateTime.
        String startTime = Cache.getLastUpdatePersonInfoUpdateTime();
        boolean completed = false;
        File downloadFile = null;
        try {
            XTPersonDataHelper xtdb = XTPersonDataHelper.getInstance();
            int membersCount = xtdb.countPersons(false);
            boolean isFirstInsert = true;
            // isFirstInsert becomes false only when there is no cached update time and the local
            // store holds no persons. The same value is passed to every insertPersons call in this
            // run.
            if (TextUtils.isEmpty(startTime) && membersCount == 0) {
                isFirstInsert = false;
                YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.local_has_no_data_and_download));
            }
            YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.begin_download_file));
            downloadFile = downloadPersonInfoFile();
            if (null == downloadFile) {
                YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.download_file_failed));
                resultCode = 6003;
                return resultCode;
            }

            YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.download_success)
                    + FileUtils.formatFileSize(downloadFile.length()));
            YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.start_analyse_file));

            buf = new BufferedReader(new InputStreamReader(new FileInputStream(downloadFile)));

            String line = null;
            int i = 0;
            // Capacity matches the flush threshold used below.
            List<ContentValues> values = new ArrayList<ContentValues>(3500);
            long maxUpdateTime = 0;
            // true until something has been inserted
            boolean isChange = true;
            while ((line = buf.readLine()) != null) {
                // Checked before each line, so clearing insertEnable aborts mid-file. Batches
                // already flushed stay inserted, but completed stays false, so the cached update
                // time is not advanced.
                if (!DfineAction.insertEnable) {
                    resultCode = 6004;
                    return resultCode;
                }
                // Blank lines leave resultCode untouched, so a file holding only blank lines
                // returns 6010.
                if (StringUtils.isBlank(line))
                    continue;
                // at least one record was read
                resultCode = 0;

                // A line that fails to parse, or parses to null and then throws on p.id, is logged
                // and skipped. resultCode is already 0 at that point, so a file of only malformed
                // lines still reports 0.
                try {
                    SynPerson p = GsonBuilders.getSyncPersonGson().fromJson(line, SynPerson.class);
                    // Lines without an id are header lines. An updateTime moves startTime only
                    // when it parses later than the largest seen so far. For example, headers
                    // parsing to 1000 and then 900 leave startTime at the first header.
                    // Unparseable times give 0 and never win, because maxUpdateTime starts at 0
                    // and the comparison is strict.
                    if (TextUtils.isEmpty(p.id)) {
                        if (!TextUtils.isEmpty(p.updateTime)) {
                            String updateTime = p.updateTime;
                            long ut = parseUpdateTime(updateTime);
                            if (maxUpdateTime < ut) {
                                startTime = updateTime;
                                maxUpdateTime = ut;
                            }
                            YZJLog.infoWithTag("dalvikvm-T9", "Load From Server" + "    updateTime:" + startTime);
                            // Stores the device's current time in a separate cache entry, once for
                            // each updateTime header.
                            Cache.saveLastUpdatePersonInfoTime(new Date().getTime());
                        } else if (!TextUtils.isEmpty(String.valueOf(p.count))) {
                            YZJLog.infoWithTag("dalvikvm-T9", "Load From Server" + "    count:" + p.count);
                        }
                        continue;
                    }
                    // The current user's own record refreshes Me and posts an avatar event. It is
                    // still queued for insertion like any other record.
                    if (Me.get().id.equals(p.id)) {
                        updateOwnInfo(p);
                        BusProvider.post(new AvatarChangeEvent());
                    }
                    values.add(p.toCotentValues(true));
                } catch (Exception ex) {
                    YZJLog.infoWithTag("dalvikvm-T9", "parse json Error:" + line);
                    continue;
                }
                // i counts only records that were queued successfully. The flush fires when i
                // exceeds 3500, that is on the 3501st record, so each full batch holds 3501
                // entries.
                i++;
                if (i > 3500) {
                    YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.start_insert_db)
                            + i);
                    T9.getInstance().insertPersons(values, isFirstInsert);
                    values = new ArrayList<ContentValues>(3500);
                    YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.insert_db_suceess));
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                    i = 0;
                    // Any flush means something was inserted, so the empty-run call below is
                    // skipped.
                    isChange = false;
                }
            }

            // Flushes the final partial batch. The new-joiner flag is set only on this path.
            if (i > 0) {
                long jsParseTime = System.currentTimeMillis() - start;
                YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.parse_js) + jsParseTime);
                YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.start_insert_db) + i);
                T9.getInstance().insertPersons(values, isFirstInsert);
                YZJLog.infoWithTag("dalvikvm-T9", AndroidUtils.getStringRes(R.string.insert_db_success) + i);
                ContactNewJoinerUtil.getInstance().setChanged(true);
                isChange = false;
            }
            // When nothing was inserted, insertPersons is still called once with null.
            if (isChange) {
                T9.getInstance().insertPersons(null, isFirstInsert);
            }
            // Set only after every insert. An exception in the self-record step below still lets
            // the finally block save startTime.
            completed = true;

            // 用外部 id 重新保存自己的缓存信息
            PersonDetail p = Cache.getPersonDetailByPersonId(Me.get().id);
            if (p != null) {
                // Sets the id on the cached detail of the current user to Me's external id before
                // storing it.
                p.id = Me.get().getExtId();
                XTPersonDataHelper.getInstance().insertOrUpdate(p);
            }
        } catch (IOException e) {
            YZJLog.errorWithThrowable("dalvikvm-T9", "read file Error!", e);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("dalvikvm-T9", "_update in Exception!", e);
        } finally {
            try {
                YZJLog.infoWithTag("dalvikvm-T9", "cacheLastUpdatePersonInfoUpdateTime:" + startTime);
                // Saving only on completion means an aborted or failed run retries from the
                // previously cached time.
                if (completed) {
                    Cache.saveLastUpdatePersonInfoUpdateTime(startTime);
                }
                IOUtils.closeQuietly(buf);
                // Runs on every exit after a successful download, including the 6004 return, so
                // the temporary file does not accumulate.
                if (downloadFile != null && downloadFile.exists()) {
                    downloadFile.delete();
                }
            } catch (Exception e) {
            }
        }
        // Reached only without an early return. The 6003 and 6004 paths skip this timing log but
        // still run the finally block.
        long end = System.currentTimeMillis();
        YZJLog.infoWithTag("dalvikvm-T9", "Load From Server use:" + (end - start) + "  result:" + resultCode);
        return resultCode;
    }

    /**
     * Ignores records whose id is null or differs from Me's id. Otherwise it copies ten profile
     * fields onto Me, persists them with Me.put and broadcasts the admin-changed intent.
     */
    public static void updateOwnInfo(SynPerson p) {

        Me me = Me.get();

        String id = p.id;

        if (id == null || !id.equals(me.id)) {
            return;
        }
        YZJLog.logToChannel("mtp_personUpdate", AndroidUtils.getStringRes(R.string.update_own_info) + id);

        me.jobTitle = p.jobTitle;
        me.department = p.department;
        me.isAdmin = p.isAdmin;
        me.photoUrl = p.photoUrl;
        me.name = p.name;
        me.gender = p.gender;
        me.orgFlagId = p.orgFlagId;
        me.rootOrgId = p.rootOrgId;
        me.orgIdPath = p.orgIdPath;
        me.codePath = p.codePath;

        Me.put(me);

        Intent it = new Intent("com.melvenix.action.me.admin_changed");
        MelvenixApplication.getContext().sendBroadcast(it);
    }

    /**
     * Sends the cached last update time as the request parameter and writes to the fixed file
     * xt.ry under baseDir. It returns the File result on success; on failure it logs the error
     * code and message and returns null.
     */
    private static File downloadPersonInfoFile() {
        DownloadPersonInfoRequest cachedRequest = new DownloadPersonInfoRequest();
        cachedRequest.setParams(Cache.getLastUpdatePersonInfoUpdateTime());
        cachedRequest.setTargetFilePath(ECContextParameter.baseDir + "xt.ry");
        Response cachedResponse = NetManager.getInstance().executeSync(cachedRequest);
        if (cachedResponse.isSuccess()) {
            return (File) cachedResponse.getResult();
        }
        YZJLog.error("dalvikvm-T9", "下载通讯录文件失败:" + "(" + cachedResponse.getError().getErrorCode() + ")" + cachedResponse.getError().getErrorMessage());
        return null;
    }

    /**
     * Any failure, including a null or unparseable input, yields 0, which the caller's strict
     * comparison never accepts as a newer time.
     */
    private static long parseUpdateTime(String input) {
        long ut;
        try {
            ut = DateUtilsFollowLocale.getDateTimeFormat().parse(input).getTime();
        } catch (Exception e) {
            ut = 0;
        }
        return ut;
    }

    /**
     * 开始更新人员信息
     *
     * @return 6001 DfineAction.insertEnable 为false, 6002 正在更新中,
     *         其他为 syncPersonInfoFromServer 的结果
     */
    public static int startUpdate() {

        // Checked before the flag is claimed, so a disabled state never touches updating.
        if (!DfineAction.insertEnable) {
            YZJLog.infoWithTag("dalvikvm-T9", "DfineAction.insertEnable == false");
            return 6001;
        }
        if (!updating.compareAndSet(false, true)) {
            YZJLog.infoWithTag("dalvikvm-T9", "updating T9 ,on progress");
            return 6002;
        }

        try {
            YZJLog.infoWithTag("dalvikvm-T9", "UpdatePersonInfoUtil begin...");

            YZJLog.infoWithTag("dalvikvm-T9", "UpdatePersonInfoUtil begin really...");
            return syncPersonInfoFromServer();
        } finally {
            // Releases the flag even when the sync throws, so later calls are not stuck returning
            // 6002.
            updating.set(false);
        }
    }

}
