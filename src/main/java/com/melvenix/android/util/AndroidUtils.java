/*
 * Static helpers built on a process-wide Context and a weak reference to the current Activity.
 * They cover screen metrics, bitmap decoding, network and Wi-Fi state, the clipboard, package and
 * version lookups, free storage and string resources. Helpers that read appContext, including the
 * nested Screen and System classes through getAppContextInternal, need setAppContext to have run
 * first. The string-resource helpers prefer the Activity passed to setCurrentActivity while it is
 * still reachable, and fall back to appContext. Many lookups swallow exceptions and return a
 * fallback such as -1, 0, false or an empty string.
 */
package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public class AndroidUtils {

    /**
     * Set only by setAppContext and null until then; it is held strongly for as long as the class
     * is loaded, so whatever Context is passed stays referenced.
     */
    private static Context appContext;

    /**
     * Weak, so a finished Activity can still be garbage-collected; getTopActivity then returns
     * null, as it does before the first setCurrentActivity call.
     */
    private static WeakReference<Activity> topActivity;

    /**
     * Each call replaces the previous reference; passing null makes getTopActivity return null.
     */
    public static void setCurrentActivity(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    /**
     * A width or height of zero or less leaves that dimension unchanged, so pass 0 to change only
     * the other one; the view must already have LayoutParams, since they are read and reassigned.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Any failure, such as no Activity able to handle the VIEW intent, is swallowed, so the caller
     * gets no signal that nothing opened.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Uses appContext rather than an Activity, so it works from any screen but needs setAppContext
     * first.
     */
    public static void showToast(String txt) {
        Toast.makeText(appContext, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Package-private twin of getAppContext used by the nested classes; both return the same
     * field.
     */
    static Context getAppContextInternal() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 将字节数格式化为以MB为单位、保留一位小数的字符串
     */
    public static String formatSizeInMb(long bytes) {
        // Divides by 1048576 (1024 × 1024) and keeps at most one decimal with no trailing zero:
        // 1572864 bytes gives "1.5" and 2097152 gives "2". The decimal separator follows the
        // default locale.
        return new DecimalFormat("#.#").format(bytes / 1048576.0);
    }

    public static class Screen {
        /**
         * Index 0 holds the width and index 1 the height in pixels, taken from the app context's
         * current display metrics.
         */
        public static int[] getScreenSize() {
            DisplayMetrics dm = getDisplayMetrics2();
            int[] size = new int[2];
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
            return size;
        }

        public static DisplayMetrics getDisplayMetrics2() {
            DisplayMetrics dm = getAppContextInternal().getResources().getDisplayMetrics();
            return dm;
        }

        /**
         * The int cast truncates toward zero: 1.5 dp at density 2.75 is 4.125, which becomes 4 px.
         */
        public static int dpToPx(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getAppContextInternal()
                    .getResources().getDisplayMetrics());
        }
    }

    public static class Image {
        /**
         * Null or empty bytes, or bytes that are no image, give null.
         */
        public static Bitmap bytesToBitmap(byte[] bytes) {
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    public static class System {
        /**
         * Returns an empty string when the package lookup fails; the outer getVersionName falls
         * back to "3.0.0" instead.
         */
        public static String getAppVersionName() {
            PackageManager pm = AndroidUtils.getAppContextInternal().getPackageManager();
            try {
                return pm.getPackageInfo(getAppContextInternal().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        /**
         * True only when a network is active and connected; if querying ConnectivityManager fails,
         * getActiveNetworkInfo returns null and this gives false.
         */
        public static boolean isNetworkConnected() {
            NetworkInfo info = getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        public static boolean isWifiConnected() {
            NetworkInfo info = getActiveNetworkInfo();
            return isWifiInfo(info);
        }

        public static String getModel() {
            return Build.MODEL;
        }

        /**
         * Catches any exception, including one from a null appContext, and returns null in that
         * case.
         */
        private static NetworkInfo getActiveNetworkInfo() {
            NetworkInfo network = null;
            try {
                Context context = AndroidUtils.getAppContextInternal();
                ConnectivityManager conn = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn != null) {
                    network = conn.getActiveNetworkInfo();
                }
            } catch (Exception e) {
            }
            return network;

        }

        /**
         * Requires a connected network whose type is TYPE_WIFI; a Wi-Fi network that is still
         * connecting gives false.
         */
        private static boolean isWifiInfo(NetworkInfo info) {
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    /**
     * The cast is unchecked, so a wrong T is not caught here and only throws ClassCastException
     * where the caller uses the result as T.
     */
    public static <T> T castTo(Object object) {
        @SuppressWarnings("unchecked")
        T res = (T) object;
        return res;
    }

    /**
     * Null and already-closed cursors are skipped, and any exception from close is swallowed.
     */
    public static void closeCursor(Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null msg is ignored and clipboard failures are swallowed; every copy carries the same
     * fixed label "calLink".
     */
    public static void copyToClipboard(Context context, String msg) {
        if (msg == null) {
            return;
        }
        try {
            ClipboardManager mgr = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (mgr != null) {
                ClipData clip = ClipData.newPlainText("calLink", msg);
                mgr.setPrimaryClip(clip);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Null counts as empty.
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return null == collection || collection.size() <= 0;
    }

    /**
     * Uses isAvailable rather than isConnected, so it can report true for a network that is not
     * yet connected; a null context, a missing manager, no active network or any exception gives
     * false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        }
        try {
            ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = mgr != null ? mgr.getActiveNetworkInfo() : null;
            if (ni != null) {
                return ni.isAvailable();
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Checks only the type of the active network, not whether it is connected, and unlike
     * System.isWifiConnected it catches no exceptions.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        NetworkInfo info = mgr.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return ConnectivityManager.TYPE_WIFI == info.getType();
    }

    /**
     * Never returns null: a missing service or missing clip text gives an empty string; the
     * context itself must not be null.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence charSequence = null;
        if (systemService != null) {
            charSequence = systemService.getText();
        }
        String text = null;
        if (charSequence != null) {
            text = charSequence.toString();
        }
        return text != null ? text : "";
    }

    /**
     * Returns -1 for null, empty or unparsable input, so a stored -1 cannot be told apart from a
     * failure: "42" gives 42, while "4x" and "-1" both give -1.
     */
    public static long parseLongSafe(String value) {
        long result = -1L;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Long.parseLong(value);
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Stores the Context exactly as given, without converting it to the application Context.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through appContext's ContentResolver, so appContext must be
     * set.
     */
    public static String getAndroidId() {
        Context context = getAppContext();
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Scales 248 by screen width over 750 and rounds: a 1080-px-wide screen gives a scale of 1.44,
     * and 248 × 1.44 = 357.12, which rounds to 357. A result of 0 or less falls back to 248.
     */
    public static int getScaledSize(Context context) {
        final float scale = Screen.getScreenSize()[0] * 1.0f / 750;
        int size = Math.round(248 * scale);
        return size > 0 ? size : 248;
    }

    /**
     * Free bytes on the data partition are the blocks available to the app times the block size;
     * both are longs, so large volumes do not overflow int.
     */
    public static long getAvailableStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Null before setCurrentActivity is first called, and null once the referenced Activity has
     * been collected.
     */
    public static Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    /**
     * Builds a Context from a copy of appContext's configuration with the locale replaced, so the
     * text comes back in that locale without changing the app's own Configuration.
     */
    public static String getLocalizedText(Locale locale, @StringRes int id) {
        Configuration config = new Configuration(appContext.getResources().getConfiguration());
        config.setLocale(locale);
        Context context = appContext.createConfigurationContext(config);
        return context.getText(id).toString();
    }

    /**
     * Prefers the live top Activity's resources, which reflect that Activity's configuration, and
     * otherwise falls back to appContext.
     */
    public static String getStringRes(@StringRes int id) {
        Context context = getTopActivity();
        return context != null ? context.getResources().getString(id) : appContext.getResources().getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object... formatArgs) {
        Context context = getTopActivity();
        return context != null ? context.getResources().getString(id, formatArgs) : appContext.getResources().getString(id, formatArgs);
    }

    /**
     * Each id in resIds is resolved to its string, and the results become the format arguments of
     * id: if id is "%1$s of %2$s" and the two ids give "A" and "B", the result is "A of B". With
     * no resIds the string of id is returned unformatted.
     */
    public static String getFormattedStringWithResIds(@StringRes int id, @StringRes int... resIds) {
        if (resIds == null || resIds.length <= 0) {
            return getStringRes(id);
        }
        String[] strings = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            strings[i] = getStringRes(resIds[i]);
        }
        return getFormattedString(id, strings);
    }

    /**
     * Reads the package name back from PackageInfo; any failure, including a null appContext,
     * gives an empty string.
     */
    public static String getPackageName2() {
        String pkg = "";
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            pkg = info.packageName;
        } catch (Exception e) {
        }
        return pkg;
    }

    /**
     * A random UUID with its dashes removed, which leaves 32 hexadecimal characters.
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "").replace("_", "");
        return uuid;
    }

    /**
     * 获取当前版本号
     */
    public static int getVersionCode() {
        // Returns 0 when the lookup fails for any reason.
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取当前应用版本名称
     */
    public static String getVersionName() {
        // Falls back to the fixed text "3.0.0" on failure, while System.getAppVersionName returns
        // an empty string instead.
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "3.0.0";
        }
    }

    /**
     * 判断是否安装应用
     *
     * @param packageName 软件包名
     */
    public static boolean isPackageInstalled(String packageName) {
        // Needs appContext; an unknown package leaves pi null and gives false.
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }

    /**
     * 根据包名判断软件是否安装
     *
     * @param context     上下文
     * @param packageName 软件包名
     * @return 是否安装 true:安装;false:未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false before any lookup. With GET_UNINSTALLED_PACKAGES the
        // lookup also finds apps that were removed but kept their data, and those count as
        // installed here.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            PackageManager mPackageManager = context.getPackageManager();
            mPackageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
