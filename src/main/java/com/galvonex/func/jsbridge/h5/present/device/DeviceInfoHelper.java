/*
 * Collects device details for the bridge: an identifier, the model and ROM data as a JSON string,
 * plus a display name and version for the running ROM. System properties are read by running the
 * getprop command once per key. validProp, firstValidProp, prefer and safe build on getProp so
 * that empty or "unknown" values fall through to the next source. getDisplayRomInfo switches on
 * the lowercased ROM name from RomUtils and, for each ROM, tries that ROM's own properties before
 * falling back to the RomUtils version, Build.DISPLAY or Build.VERSION.RELEASE.
 * checkAndGetDeviceInfo wraps buildDeviceInfo in a phone-state permission request.
 */
package com.galvonex.func.jsbridge.h5.present.device;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionResult;
import com.oppo.im.utils.DeviceUtil;
import com.oppo.im.utils.OpenIdUUIdUtil;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.util.RomUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHelper {

    /**
     * 设备信息：imei、设备型号、系统类型、系统版本
     *
     * @return JSON 字符串   {"imei": "", "model": "", "rom_name": "", "rom_ver": ""}
     */
    public static String buildDeviceInfo(Activity activity) {
        // A null identifier is written as an empty string; the other three values are put as
        // returned.
        String id = OpenIdUUIdUtil.getImeiId(activity);
        String m = DeviceUtil.getModel();
        String r = RomUtils.getRomInfo().getName();
        String v = getOTAVersion();
        JSONObject jsonObject = new JSONObject();
        String value = "";
        try {
            jsonObject.put("imei", id == null ? "" : id);
            jsonObject.put("model", m);
            jsonObject.put("rom_name", r);
            jsonObject.put("rom_ver", v);
            // If any put throws, the method returns the empty string rather than partial JSON.
            value = jsonObject.toString();
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * The callback receives device info whether the permission is granted or denied; it runs at
     * once when the permission is already held, and otherwise later from the request result.
     */
    public static void checkAndGetDeviceInfo(Activity activity, @NonNull Callback callback) {
        // Passed to the permission request and back to the listener, which ignores it.
        int requestCode = 1001;
        String[] needPermissions = { Manifest.permission.READ_PHONE_STATE };
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermission) {
                callback.onResult(buildDeviceInfo(activity));
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermission) {
                callback.onResult(buildDeviceInfo(activity));
            }
        };
        checkPermission(activity, requestCode, listener, needPermissions);
    }

    /**
     * Held permissions are reported straight to the listener, with the full list as granted.
     * Otherwise the request is issued with this request code through AndroidPermissionModel, which
     * hands the answer to the listener.
     */
    private static void checkPermission(Activity activity, int requestCode, @NonNull PermissionListener listener, @NonNull String... permissions) {
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            // Copies the varargs array because the listener takes a List.
            List<String> grantPermissions = new ArrayList<>();
            Collections.addAll(grantPermissions, permissions);
            listener.onSucceed(requestCode, grantPermissions);
        } else {
            AndroidPermissionModel.getInstance().requestPermissions(activity, requestCode, new PermissionResult() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> permissions) {
                    listener.onSucceed(requestCode, permissions);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> permissions) {
                    listener.onFailed(requestCode, permissions);
                }
            }, permissions);
        }
    }

    /**
     * 获取 OtaVersion
     */
    public static String getOTAVersion() {
        // Null when the getprop command cannot be run or read.
        String otaVersion = getProp("ro.build.version.ota");
        return otaVersion;
    }

    /**
     * Returns only the first output line of getprop, or null when the process cannot be started or
     * read.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        Process p = null;
        try {
            // Spawns a separate process on every call, so each property lookup in
            // getDisplayRomInfo costs one process.
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The finally block closes the reader again and destroys the process on both the
            // success and the error path.
            input.close();
        } catch (IOException ex) {
            YZJLog.errorWithThrowable("DeviceInfoHelper", "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (null != p) {
                p.destroy();
            }
        }
        return line;
    }

    public static boolean isOppoDevice() {
        // True only when brand, manufacturer and RomUtils all agree; any one mismatch gives false.
        boolean brandIsOppo = "oppo".equalsIgnoreCase(Build.BRAND);
        boolean manufacturerIsOppo = "oppo".equalsIgnoreCase(Build.MANUFACTURER);
        boolean romIsOppo = RomUtils.isOppo();
        return brandIsOppo && manufacturerIsOppo && romIsOppo;
    }

    @NonNull
    public static DisplayRomInfo getDisplayRomInfo() {
        // With no ROM info, the name and version are empty strings, so the switch reaches the
        // default branch.
        RomUtils.RomInfo rom = RomUtils.getRomInfo();
        String romName = rom != null ? safe(rom.getName()).toLowerCase() : "";
        String romVersion = rom != null ? safe(rom.getVersion()) : "";

        switch (romName) {
            case "huawei": {
                // This ROM's own version property wins over the RomUtils version; if the chosen
                // text contains the checked substring, ignoring case, the other display name is
                // used.
                String emuiVersion = validProp("ro.build.version.emui");
                String preferredVersion = prefer(emuiVersion, romVersion);
                boolean isHarmony = false;
                if (!TextUtils.isEmpty(preferredVersion)
                        && preferredVersion.toLowerCase().contains("harmony")) {
                    isHarmony = true;
                }
                String diplayName = isHarmony ? "HarmonyOS" : "EMUI";
                return new DisplayRomInfo(diplayName, preferredVersion);
            }
            case "xiaomi": {
                // Tries the newer name property, then the incremental property, before the older
                // name property; the older branch prefers the build incremental over its name.
                String hyperOS = validProp("ro.mi.os.version.name");
                if (hyperOS == null) {
                    hyperOS = firstValidProp("ro.mi.os.version.incremental");
                }
                if (hyperOS != null) {
                    return new DisplayRomInfo("HyperOS", hyperOS);
                }

                String miui = validProp("ro.miui.ui.version.name");
                if (miui != null) {
                    String miuiVersion = prefer(validProp("ro.build.version.incremental"), miui);
                    return new DisplayRomInfo("MIUI", miuiVersion);
                }

                // When neither property is set, falls back to the raw RomUtils version, which may
                // be empty.
                return new DisplayRomInfo("MIUI", romVersion);
            }
            case "oppo": {
                // Two properties are tried in order, and the first valid one wins over the
                // RomUtils version.
                String colorOsVersion = firstValidProp("ro.build.version.opporom", "ro.build.version.oplusrom");
                String preferredVersion = prefer(colorOsVersion, romVersion);
                return new DisplayRomInfo("ColorOS", preferredVersion);
            }
            case "oneplus": {
                // The same two properties as the previous case take priority here and switch the
                // display name.
                String colorOsValue = firstValidProp("ro.build.version.opporom", "ro.build.version.oplusrom");
                if (colorOsValue != null) {
                    return new DisplayRomInfo("ColorOS", colorOsValue);
                }

                String oxygenVersion = prefer(validProp("ro.rom.version"), romVersion);
                return new DisplayRomInfo("OxygenOS", oxygenVersion);
            }
            case "samsung": {
                String oneui = validProp("ro.build.version.oneui");
                // A numeric property is split into dotted parts; when it is missing, the fallback
                // chain supplies the version.
                String version = formatSamsungOneUi(oneui);
                version = prefer(version, fallbackDisplayVersion(romVersion));
                return new DisplayRomInfo("OneUI", version);
            }
            case "vivo": {
                String vivoOsName = validProp("ro.vivo.os.name");
                // The display name defaults when the name property is missing or invalid.
                if (vivoOsName == null) {
                    vivoOsName = "OriginOS";
                }
                String versionValue = firstValidProp("ro.vivo.os.version", "ro.vivo.os.build.display.id");
                String vivoVersion = prefer(versionValue, romVersion);
                return new DisplayRomInfo(vivoOsName, vivoVersion);
            }
            case "gionee":
                // Several ROMs have no property of their own and use only the fallback chain.
                return new DisplayRomInfo("Amigo", fallbackDisplayVersion(romVersion));
            case "coolpad":
                return new DisplayRomInfo("Coolpad", fallbackDisplayVersion(romVersion));
            case "nubia":
                String nubiaValue = validProp("ro.build.rom.id");
                String nubiaVersion = prefer(nubiaValue, romVersion);
                return new DisplayRomInfo("NubiaUI", nubiaVersion);
            case "meizu":
                // Uses the raw version with no fallback, so the result can be empty.
                return new DisplayRomInfo("Flyme", romVersion);
            case "leeco":
                String eui = validProp("ro.letv.release.version");
                String letvVersion = prefer(eui, romVersion);
                return new DisplayRomInfo("eUI", letvVersion);
            case "zte":
                String mifavor = validProp("ro.build.MiFavor_version");
                String zteVersion = prefer(mifavor, romVersion);
                return new DisplayRomInfo("MyOS", zteVersion);
            case "lenovo":
                String lenovoProp = firstValidProp("ro.lenovo.series", "ro.lenovo.displayid");
                String zuiVersion = prefer(lenovoProp, fallbackDisplayVersion(romVersion));
                return new DisplayRomInfo("ZUI", zuiVersion);
            case "google":
                // Reports the Android release, whatever the RomUtils version is.
                return new DisplayRomInfo("Android", Build.VERSION.RELEASE);
            case "smartisan":
                return new DisplayRomInfo("SmartisanOS", fallbackDisplayVersion(romVersion));
            case "htc":
                return new DisplayRomInfo("Sense", fallbackDisplayVersion(romVersion));
            case "sony":
                return new DisplayRomInfo("Sony", fallbackDisplayVersion(romVersion));
            case "lg":
                return new DisplayRomInfo("LGUX", fallbackDisplayVersion(romVersion));
            case "motorola":
                return new DisplayRomInfo("Motorola", fallbackDisplayVersion(romVersion));
            case "360":
                String s360Version = validProp("ro.build.uiversion");
                return new DisplayRomInfo("360OS", prefer(s360Version, romVersion));
            default:
                // Unmatched ROM names are checked by brand substring before the generic result is
                // built.
                String brand = Build.BRAND != null ? Build.BRAND.toLowerCase() : "";
                if (brand.contains("honor")) {
                    String magicVersion = firstValidProp("ro.build.version.magic", "ro.honor.build.display.id");
                    String magicVersionValue = prefer(magicVersion, fallbackDisplayVersion(romVersion));
                    return new DisplayRomInfo("MagicOS", magicVersionValue);
                }

                if (brand.contains("realme")) {
                    String realmeVersion = firstValidProp("ro.build.version.opporom", "ro.build.version.oplusrom");
                    // The name is chosen before prefer fills in a missing value, so it reflects
                    // whether either property was found.
                    String name = realmeVersion != null ? "ColorOS" : "realmeUI";
                    realmeVersion = prefer(realmeVersion, fallbackDisplayVersion(romVersion));
                    return new DisplayRomInfo(name, realmeVersion);
                }

                // An empty ROM name is replaced by the lowercased brand.
                return new DisplayRomInfo(
                        TextUtils.isEmpty(romName) ? brand : romName,
                        fallbackDisplayVersion(romVersion)
                );
        }
    }

    /**
     * Order: the given version unless it is empty or "unknown", then Build.DISPLAY, then the
     * release string, then an empty string.
     */
    @NonNull
    private static String fallbackDisplayVersion(@Nullable String version) {
        if (!TextUtils.isEmpty(version) && !"unknown".equalsIgnoreCase(version)) {
            return version;
        }
        // fallback to build display or release
        if (!TextUtils.isEmpty(Build.DISPLAY)) {
            return Build.DISPLAY;
        }
        return safe(Build.VERSION.RELEASE);
    }

    /**
     * An empty or "unknown" value, in any case, becomes null; other values are trimmed, so a value
     * of only spaces comes back as an empty string.
     */
    @Nullable
    private static String validProp(String key) {
        String value = getProp(key);
        if (!TextUtils.isEmpty(value) && !"unknown".equalsIgnoreCase(value)) {
            return value.trim();
        }
        return null;
    }

    /**
     * Keys are tried in order and the first non-null result wins; a null array or no keys gives
     * null.
     */
    @Nullable
    private static String firstValidProp(String... keys) {
        if (keys == null) {
            return null;
        }
        for (String key : keys) {
            String value = validProp(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Reads the number as major times 10000 plus minor times 100 plus patch, and drops a zero
     * patch: 50100 gives "5.1" and 60102 gives "6.1.2". Text that is not an integer comes back
     * trimmed.
     */
    @Nullable
    private static String formatSamsungOneUi(@Nullable String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            int value = Integer.parseInt(raw.trim());
            int major = value / 10000;
            int minor = (value % 10000) / 100;
            int patch = value % 100;
            if (patch > 0) {
                return major + "." + minor + "." + patch;
            }
            return major + "." + minor;
        } catch (NumberFormatException e) {
            return raw.trim();
        }
    }

    /**
     * Only the preferred value is checked for empty or "unknown"; the fallback is returned as it
     * is, with null made empty, so prefer(null, "12") gives "12" and prefer("unknown", null) gives
     * "".
     */
    @NonNull
    private static String prefer(@Nullable String preferred, @Nullable String fallback) {
        if (!TextUtils.isEmpty(preferred) && !"unknown".equalsIgnoreCase(preferred)) {
            return preferred;
        }
        return safe(fallback);
    }

    @NonNull
    private static String safe(@Nullable String value) {
        return value == null ? "" : value;
    }

    /**
     * Receives the JSON from buildDeviceInfo, which is empty when building it failed.
     */
    public interface Callback {
        void onResult(String result);
    }

    /**
     * Immutable name and version pair returned by getDisplayRomInfo.
     */
    public static final class DisplayRomInfo {
        public final String name;
        public final String version;

        public DisplayRomInfo(@NonNull String name, @NonNull String version) {
            this.name = name;
            this.version = version;
        }
    }


}
