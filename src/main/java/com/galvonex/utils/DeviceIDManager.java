/*
 * Keeps one device identifier and stores it in three places: a legacy plain "deviceID" preference,
 * an encrypted "deviceIDStrict" preference bound to the Android ID, and an encrypted hidden file
 * in external storage. resolveDeviceId reconciles these copies. When none is usable,
 * refreshDeviceId either requests an OAID asynchronously and stores an "OAID"-prefixed md5 of it,
 * or falls back to a random "YZJ"-prefixed value. fetchDeviceId runs this on demand, and
 * repairHistoryDeviceId re-runs it when the current id looks suspicious or disagrees with the
 * file. The singleton's deviceId and oaid fields are shared by these paths and by the OAID
 * listener callback.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.alnedex.im.router.log.LogRouteManager;
import com.galvonex.library.oaid.present.MSAHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.util.HashSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public final class DeviceIDManager {
    private static final String TAG = "DeviceIDManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DeviceIDManager instance;
    /**
     * Holds the "OAID"+md5 value built in the listener, not the raw OAID; fetchDeviceId takes the
     * restoreDeviceId path only while this is non-empty.
     */
    private String oaid;
    /**
     * Current identifier; null or an empty id means none is resolved yet. Written by resolve,
     * restore and the async OAID listener.
     */
    private YZJDeviceId deviceId;
    private OnResultBack resultCallback;
    IDeviceIdCallback deviceIdCallback;

    /**
     * Raw OAID values matched exactly by isInvalidId; a provider reporting one of these leads to a
     * random id instead.
     */
    private static final String[] invalidIds = {
            "00000000-0000-0000-0000-000000000000",
            "00000000000000000000000000000000",
            "000000000000000",
            "0",
    };

    /**
     * Counts distinct characters, e.g. "0000" gives 1 and "abab" gives 2; null or empty gives 0,
     * which isSuspiciousOaid treats as suspicious.
     */
    private static int countDistinctChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        HashSet<String> set = new HashSet<>();
        char[] chars = str.toCharArray();
        for (char c : chars) {
            set.add(String.valueOf(c));
        }
        return set.size();
    }

    private DeviceIDManager() {
    }

    /**
     * Exact id values that isSuspiciousOaid always rejects; they have the same shape as
     * buildOaidIdValue output.
     */
    private static final String[] knownOaids = {
            "OAID9f89c84a559f573636a47ff8daed0d33",
            "OAIDcd9e459ea708a948d5c2f5a6ca8838cf",
            "OAIDcfcd208495d565ef66e7dff9f98764da",
            "OAID5284047f4ffb4e04824a2fd1d1f0cd62"
    };

    /**
     * 获取设备id对象，根据历史存储情况、是否读取内存/sdcard权限、状态及配置对设备id进行修复
     *
     * @param zoneDeviceId
     * @param fix
     * @return
     */
    private YZJDeviceId resolveDeviceId(boolean zoneDeviceId, boolean fix) {
        String savedDevicId = getSavedDeviceId();//SharedPreferences存储的deviceID
        String strictDeviceId = getStrictDeviceId();//SharedPreferences中encryptData方法加密的deviceID
        String fileDeviceId = readDeviceIdFromFile();//读取sdcard存储的deviceID
        String tag = TAG;
        logDebug(tag, "old sp = " + savedDevicId + ", new sp = " + strictDeviceId + ", file = " + fileDeviceId);
        // The permission state is logged only when the file copy is missing, where it may explain
        // the absence.
        if (TextUtils.isEmpty(fileDeviceId)) {
            logDebug(tag, "hasReadStoragePermission = " + isStorageAllowed());
        }

        YZJDeviceId result = null;

        // With zoneDeviceId true, suspicious ids also count as unusable, so a suspicious stored
        // copy is treated as absent.
        boolean spIdValid = isUsableId(savedDevicId, zoneDeviceId);
        boolean newSpIdValid = isUsableId(strictDeviceId, zoneDeviceId);
        boolean savedExceptionIdExits = spIdValid || newSpIdValid;
        boolean saveExceptionDeviceIdValid = isUsableId(fileDeviceId, zoneDeviceId);
        // Case 1: a preference copy is usable but the file copy is not. The legacy id wins
        // whenever it is usable. The strict preference is rewritten, and the file is written only
        // on the repair path (zoneDeviceId or fix). Type is 3 with write permission and 4 without.
        if (savedExceptionIdExits && !saveExceptionDeviceIdValid) {
            //sp里有设备id，sdcard里没有
            String saveId = !spIdValid ? strictDeviceId : savedDevicId;

            saveStrictDeviceId(saveId);
            if (zoneDeviceId || fix) {
                saveDeviceIdFile(saveId, zoneDeviceId, 1);
            }
            logDebug(tag, "getUsedDeviceId method1: fixDirty=" + zoneDeviceId + ",resumeFile=" + fix);
            result = YZJDeviceId.create(saveId, hasWriteStoragePermission() ? 3 : 4);
        } else if (savedExceptionIdExits) {
            //sp有，sdcard有
            String saveId = fix ? fileDeviceId : (!spIdValid ? strictDeviceId : savedDevicId);
            saveStrictDeviceId(saveId);

            result = YZJDeviceId.create(saveId, 6);

            logDebug(tag, "getUsedDeviceId method2: fixDirty=" + zoneDeviceId + ",resumeFile=" + fix);
        } else if (saveExceptionDeviceIdValid) {
            //sp没有，sdcard有
            saveStrictDeviceId(fileDeviceId);
            result = YZJDeviceId.create(fileDeviceId, 5);

            if (deviceIdCallback != null) {
                deviceIdCallback.onDeviceIdReset();
            }

            logDebug(tag, "getUsedDeviceId method3: fixDirty=" + zoneDeviceId + ",resumeFile=" + fix);
        }


        // Null when no copy is usable; callers check the result with isValidDeviceId.
        return result;
    }

    private static boolean isStorageAllowed() {
        return TargetApi.INSTANCE.hasAllFilesAccess();
    }

    /**
     * Both all-files access and the write permission are required before the external file is
     * trusted for repair checks.
     */
    private static boolean canUseExternalId() {
        return isStorageAllowed() && hasWriteStoragePermission();
    }

    private static boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(AndroidUtils.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 旧版deviceid用的 sp文件
     *
     * @return
     */
    private String getSavedDeviceId() {
        // Legacy key with an empty-string default; saveStrictDeviceId removes it, so after the
        // first save only the strict copy remains.
        return AndroidUtils.getAppContext()
                .getSharedPreferences("system",
                        Context.MODE_PRIVATE).getString(
                        "deviceID", "");
    }

    /**
     * 未在本地保存过oaid时，先尝试使用历史id，没有则使用传入的oaid
     */
    private void restoreDeviceId(String oaid, boolean zoneDeviceId, boolean fix) {
        // Acts only while the saveOAIDLocal flag is false; once the flag is set, later calls leave
        // deviceId as it is.
        if (!isOaidSavedLocally()) {
            YZJDeviceId savedId = resolveDeviceId(zoneDeviceId, fix);
            boolean exceptionIdValid = isValidDeviceId(savedId);
            if (exceptionIdValid) {
                deviceId = savedId;
            } else if (isStorageAllowed()) {
                saveStrictDeviceId(oaid);
                saveDeviceIdFile(oaid, zoneDeviceId, 5);
                setSaveOaidLocal(true);
                int type = !hasWriteStoragePermission() ? 2 : 1;
                deviceId = YZJDeviceId.create(oaid, type);
            }
        }
    }

    /**
     * oaid有效性检查
     *
     * @param oaid
     * @return
     */
    private boolean isInvalidId(String oaid) {
        // Exact string match, so a null oaid matches nothing and is not reported as invalid here.
        for (String invalidId : DeviceIDManager.invalidIds) {
            if (TextUtils.equals(oaid, invalidId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 可疑ID检查（已知的可疑oaid，包含字符过少等）
     *
     * @param id
     * @return
     */
    private boolean isSuspiciousOaid(String id) {
        boolean exist = false;
        for (String item : knownOaids) {
            if (TextUtils.equals(id, item)) {
                exist = true;
                break;
            }
        }
        // Also true for null or empty ids (0 distinct chars) and for ids such as "ababab" (2
        // distinct chars).
        return exist || countDistinctChars(id) <= 2;
    }

    /**
     * 判断设备id对象是否非空且id不为空
     *
     * @param yzjDeviceId
     * @return
     */
    private boolean isValidDeviceId(YZJDeviceId yzjDeviceId) {
        return yzjDeviceId != null && !StringUtils.isEmpty(yzjDeviceId.getId());
    }

    private boolean isOaidSavedLocally() {
        return AndroidUtils.getAppContext()
                .getSharedPreferences("system", Context.MODE_PRIVATE)
                .getBoolean("saveOAIDLocal", false);
    }

    private void clearDeviceIdPref() {
        AndroidUtils.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE)
                .edit().remove("deviceID").apply();
    }

    /**
     * 将deviceid字段保存到sdcard中
     *
     * @param deviceId
     * @param zoneDeviceId
     * @param type         类型
     */
    private void saveDeviceIdFile(String deviceId, boolean zoneDeviceId, int type) {
        // Nothing is written without write permission or with an empty id. An existing file is
        // kept if its content reads as empty or it already holds a usable id, so a valid file id
        // is not overwritten. It is replaced only when it decrypts to nothing, belongs to another
        // Android ID, or is suspicious under zoneDeviceId.
        if (hasWriteStoragePermission() && !TextUtils.isEmpty(deviceId)) {
            FileOutputStream os = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory(),
                        ".yzj_id");
                if (file.exists()) {
                    String phoneSaveInfo = readIdFile();
                    if (StringUtils.isEmpty(phoneSaveInfo)) {
                        return;
                    }
                    String originDeviceId = extractDeviceId(phoneSaveInfo);//读取原先的deviceid
                    boolean isOriginValid = isUsableId(originDeviceId, zoneDeviceId);
                    if (isOriginValid) {
                        return;
                    }
                    file.delete();
                }
                os = new FileOutputStream(file);
                // The content is Base64 of AES over "<androidId>==<id>", the same format as the
                // strict preference, so extractDeviceId rejects it on a device with a different
                // Android ID.
                String data = encryptData(AndroidUtils.getAndroidId() + "==" + deviceId);
                IOUtils.write(data, os);
            } catch (Exception e) {
                // 写入失败时忽略
            } finally {
                IOUtils.closeQuietly(os);
            }
        }
    }

    private void setSaveOaidLocal(boolean saved) {
        AndroidUtils.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE)
                .edit().putBoolean("saveOAIDLocal", saved).apply();
    }

    @NonNull
    private String decryptData(String base64Data) {
        try {
            byte[] decodeData = Base64.decode(base64Data, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(("AES_KEY_16_BYTES").getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptData = cipher.doFinal(decodeData);
            return new String(decryptData);
        } catch (Exception e) {
            return "";
        }
    }

    @NonNull
    private String encryptData(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Key skeySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
            cipher.init(1, skeySpec);
            byte[] originalBytes = data.getBytes();
            byte[] cipherBytes = cipher.doFinal(originalBytes);

            return Base64.encodeToString(cipherBytes, 0);
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isSuspiciousId(YZJDeviceId deviceId) {
        // Expects a non-null deviceId; repairHistoryDeviceId checks validity before calling this.
        return isSuspiciousOaid(deviceId.getId());
    }

    private boolean needsRepair(YZJDeviceId deviceId) {
        // Only ids of type 2 or 4, which are created without write permission, are checked, and
        // only once both storage permissions are available. Repair is needed when the file lacks a
        // non-suspicious id or holds a different one.
        if (canUseExternalId() && deviceId != null && (deviceId.getType() == 2 || deviceId.getType() == 4)) {
            String fileId = readDeviceIdFromFile();
            if (!isUsableId(fileId, true) || !TextUtils.equals(deviceId.getId(), fileId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 使用oaid的md5生成新id
     *
     * @param oaid
     * @return
     */
    @NonNull
    private String buildOaidIdValue(String oaid) {
        // md5 yields 16 bytes, which become 32 hex chars, so the result is 36 chars long: "OAID"
        // plus the hex.
        String encryptId = String.valueOf(Hex.encodeHex(DigestUtils.md5(oaid)));
        return "OAID" + encryptId;
    }

    /**
     * 随机生成id值
     *
     * @return
     */
    private String generateRandomId() {
        // Name-based UUID over the current time plus a random UUID. Removing dashes leaves 32 hex
        // chars, so the result is "YZJ" plus 32 chars, 35 in all.
        String uuid = UUID.nameUUIDFromBytes((System.currentTimeMillis() + UUID.randomUUID().toString()).getBytes()).toString();
        uuid = uuid.replace("-", "");
        uuid = uuid.replace("_", "");
        return "YZJ" + uuid;
    }


    public static DeviceIDManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (DeviceIDManager.class) {
                if (instance == null) {
                    instance = new DeviceIDManager();
                }
            }
        }
        return instance;
    }


    @Nullable
    private String extractDeviceId(String phoneSaveInfo) {
        if (StringUtils.isEmpty(phoneSaveInfo)) {
            return null;
        }
        String decryptData = decryptData(phoneSaveInfo);
        if (StringUtils.isEmpty(decryptData)) {
            return null;
        }
        // Requires exactly two parts with the first equal to the current Android ID, e.g.
        // "abc==OAID12" gives "OAID12" on the device whose Android ID is "abc". Any other shape
        // yields null.
        String[] array = decryptData.split("==");
        if (array.length == 2 && array[0].equals(AndroidUtils.getAndroidId())) {
            return array[1];
        }

        return null;
    }

    @NonNull
    private String getStrictDeviceId() {
        // Same format as the file, but it returns "" instead of null when absent or rejected.
        String storeData = AndroidUtils.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceIDStrict", "");
        if (StringUtils.isEmpty(storeData)) {
            return "";
        }
        String decryptData = decryptData(storeData);
        String[] array = decryptData.split("==");
        if (array.length == 2 && array[0].equals(AndroidUtils.getAndroidId())) {
            return array[1];
        }

        return "";
    }

    /**
     * 读取外部存储中保存的id文件内容
     *
     * @return
     */
    @Nullable
    private String readIdFile() {
        // Without all-files access, the file is treated as absent.
        if (!isStorageAllowed()) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                    ".yzj_id");
            if (!file.exists()) {
                return null;
            }
            inputStream = new FileInputStream(file);
            String content = IOUtils.toString(inputStream);
            return content;
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    private void saveStrictDeviceId(String deviceId) {
        // Removing the legacy key means the next resolveDeviceId sees only the strict copy from
        // the preferences.
        clearDeviceIdPref();

        String strictDeviceId = encryptData(AndroidUtils.getAndroidId() + "==" + deviceId);
        AndroidUtils.getAppContext().getSharedPreferences("system",
                Context.MODE_PRIVATE).edit().putString(
                "deviceIDStrict", strictDeviceId).apply();
    }

    /**
     * Synchronized entry that reconciles stored copies. On success it reports through
     * resultCallback. Otherwise it clears state and either requests the OAID or reuses the stored
     * oaid value.
     */
    public synchronized void refreshDeviceId(boolean zoneDeviceId, boolean fix) {
        YZJDeviceId savedDeviceId = resolveDeviceId(zoneDeviceId, fix);

        if (isValidDeviceId(savedDeviceId)) {
            deviceId = savedDeviceId;
            if (null != resultCallback) {
                resultCallback.onResult(savedDeviceId.getId());
            }
        } else {
            if (deviceIdCallback != null) {
                deviceIdCallback.onDeviceIdReset();
            }

            deviceId = null;
            setSaveOaidLocal(false);
            if (TextUtils.isEmpty(oaid)) {
                OAIDUtils.requestOaidAsync(AndroidUtils.getAppContext(), new MSAHelper.OAIDUpdateListener() {
                    @Override
                    public void onOaidUpdate(boolean supported, String oaid) {
                        // Returns early when the reported OAID equals the current id.
                        if (!TextUtils.isEmpty(oaid) && (deviceId != null) && oaid.equals(deviceId.getId())) {
                            return;
                        }
                        logDebug(TAG, "realOAID = " + oaid);
                        // The listener may run after refreshDeviceId has returned, so it fills
                        // deviceId only if no other path has set it meanwhile.
                        if (!isValidDeviceId(deviceId)) {
                            int type = 1;
                            // A random id is used when the OAID is empty, unsupported, or listed
                            // in invalidIds.
                            if (StringUtils.isEmpty(oaid) || !supported || isInvalidId(oaid)) {
                                //获取不到oaid或oaid无效时使用随机生成的id
                                String uuId = generateRandomId();
                                saveStrictDeviceId(uuId);
                                saveDeviceIdFile(uuId, zoneDeviceId, 2);
                                type = !hasWriteStoragePermission() ? 2 : 1;
                                deviceId = YZJDeviceId.create(uuId, type);
                            } else {
                                // Keeping the hashed value in the field makes later fetchDeviceId
                                // calls take the restoreDeviceId path.
                                DeviceIDManager.this.oaid = buildOaidIdValue(oaid);
                                saveStrictDeviceId(DeviceIDManager.this.oaid);
                                saveDeviceIdFile(DeviceIDManager.this.oaid, zoneDeviceId, 3);

                                type = !hasWriteStoragePermission() ? 2 : 1;
                                deviceId = YZJDeviceId.create(DeviceIDManager.this.oaid, type);
                            }
                        }
                    }
                });
            } else {
                restoreDeviceId(oaid, zoneDeviceId, fix);
            }
        }
    }

    /**
     * Null when the file is missing, unreadable, not decryptable, or bound to another Android ID.
     */
    public String readDeviceIdFromFile() {
        String phoneSaveInfo = readIdFile();
        String deviceId = extractDeviceId(phoneSaveInfo);
        return deviceId;
    }

    public void setResultCallback(OnResultBack resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void logDebug(String tag, String desc) {
        LogRouteManager.Companion.getLogService().debug(tag, desc);
    }

    /**
     * Called only when refreshDeviceId finds a usable stored id.
     */
    public interface OnResultBack {
        void onResult(String deviceId);
    }

    /**
     * Called when no stored copy was usable, or when only the file copy was.
     */
    public interface IDeviceIdCallback {
        void onDeviceIdReset();
    }

    public void setDeviceIdCallback(IDeviceIdCallback callback) {
        this.deviceIdCallback = callback;
    }

    /**
     * 修复历史的 有问题的ID
     */
    public void repairHistoryDeviceId() {
        String tag = TAG;
        LogRouteManager.Companion.getLogService().debug(tag, "checkHistoryDeviceIdRepair invoked.");
        if (!isValidDeviceId(deviceId)) {
            return;
        }
        // 当前id可疑，或与id文件中保存的id不一致时，重新获取id
        boolean zoneDeviceId = isSuspiciousId(deviceId);
        boolean fix = needsRepair(deviceId);

        if (zoneDeviceId || fix) {
            // Clearing oaid forces refreshDeviceId onto the async OAID request instead of reusing
            // the old value.
            deviceId = null;
            oaid = null;
            synchronized (this) {
                refreshDeviceId(zoneDeviceId, fix);
            }
        }
    }

    /**
     * 判断该个deviceID是否可用,是否重复导致的
     *
     * @param id
     * @param zoneDeviceId
     * @return
     */
    private boolean isUsableId(String id, boolean zoneDeviceId) {
        // Empty ids are never usable; the suspicious check applies only when zoneDeviceId is true.
        if (StringUtils.isEmpty(id)) return false;
        if (zoneDeviceId) {
            return !isSuspiciousOaid(id);
        }
        return true;
    }

    /**
     * 获取设备id，没有可用id时恢复或重新生成
     */
    public String fetchDeviceId() {
        // If a hashed oaid exists but there is no id, restore from it; otherwise run a full
        // refresh. The result may still be "" while the async OAID request is pending.
        if (!StringUtils.isEmpty(oaid) && !isValidDeviceId(deviceId)) {
            restoreDeviceId(oaid, false, false);
        } else if (!isValidDeviceId(deviceId)) {
            synchronized (this) {
                refreshDeviceId(false, false);
            }
        }
        YZJDeviceId current = deviceId;
        return current == null ? "" : current.getId();
    }
}
