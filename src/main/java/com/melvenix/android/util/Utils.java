/*
 * Static helpers for camera and gallery launching behind runtime permission requests, crop and
 * capture intent building, dp/px conversion, query-string and JSON lookups, text validation and
 * highlighting, and list searching. Camera flows run from openImageChooserWithPermission or
 * startCamera into openCamera and then openCameraWithPermission. On grant, that method either
 * launches CameraPicker or falls back to the system capture intent from buildCameraIntent.
 * startTimer and cancelTimer share one lazily created static timer, whose finish sets
 * RuntimeConfig.canLockFlag. getUrlQueryParameter looks in the URL's own query first and then in a
 * query carried inside its fragment.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.melvenix.android.config.RuntimeConfig;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.OpenFileChooserModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.camera.CameraPicker;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.ReplaceUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.UriUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Created on the first startTimer call and kept for the life of the class; cancelTimer does
     * nothing until then.
     */
    private static TimerUtils timer;
    public static int requestCode = 300001;

    /**
     * Requests the camera permission group and, on grant, opens capture with the given request
     * code, so the result returns to the activity's onActivityResult. The granted event is tracked
     * only after capture actually launched: a null intent or a failed start returns before it is
     * recorded.
     */
    private static void openCameraWithPermission(final Activity activity, final int requestCode,
                                                 final File sdcardTempFile, final boolean isSingle, final int maxCount) {
        TTPermissionUtils.instance.requestPermissions(activity, new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> grantPermissions) {
                // When CameraPicker is enabled, it writes to sdcardTempFile's path itself and
                // receives isSingle and maxCount; the system fallback below uses neither.
                if(FunctionUtil.isCameraPickerEnabled()) {
                    CameraPicker.launchEditCapture(
                            activity,
                            sdcardTempFile.getAbsolutePath(),
                            isSingle,
                            maxCount,
                            requestCode
                    );
                } else {
                    // buildCameraIntent has already shown a toast on every path that returns null,
                    // so nothing more is shown here.
                    Intent intent = buildCameraIntent(activity, sdcardTempFile);
                    if (intent == null) {
                        return;
                    }

                    try {
                        activity.startActivityForResult(intent, requestCode);
                        // Started only after startActivityForResult returned without throwing.
                        FunctionUtil.startCameraService(activity);
                    } catch (Exception e) {
                        // A missing camera app or other launch failure is logged and shown as a
                        // toast instead of propagating.
                        YZJLog.errorDefault(e.toString());
                        ToastUtils.showToastText(activity, FlutterMultiLangModel.getFormattedText("checkin_opencamera_failed", null), 1);
                        return;
                    }
                }

                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this),"android.permission.CAMERA",true);
            }

            @Override
            public void onFailed(int code, List<String> deniedPermissions) {
                // The dialog's click handler is empty, so it only informs the user; no new request
                // is made.
                PermissionUtil.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, FlutterMultiLangModel.getFormattedText("no_camera_permission", null));

                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this),"android.permission.CAMERA",false);
            }
        }, PermissionGroup.INSTANCE.getCameraPermissions());
    }

    /**
     * 将px转成dp
     */
    public static int px2dp(Context context, float pxValue) {
        // Adding 0.5 before truncating rounds to the nearest value for non-negative input: 45px at
        // density 2.0 gives 22.5 + 0.5 = 23.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取json对象中对应key的value
     */
    public static Object[] getJsonValues(String jsonStr, String... keys) {
        // Returns null for no keys or for text that isn't a JSON object. Otherwise it returns an
        // array aligned with keys, where a missing key leaves a null slot: {"a":1} with keys a and
        // b gives [1, null].
        if (keys == null || keys.length == 0) {
            return null;
        }
        JSONObject j = null;
        try {
            j = new JSONObject(jsonStr);
        } catch (JSONException e) {
            // ignore
        }
        if (j == null) {
            return null;
        }
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Object obj = null;
            try {
                obj = j.get(keys[i]);
            } catch (JSONException e) {
                // ignore
            }
            values[i] = obj;
        }
        return values;
    }

    public static void startTimer(int time) {
        // Created once; each later call passes a fresh listener to the same instance.
        if (timer == null) {
            timer = new TimerUtils();
        }
        // Stamps the gesture lock timer's start time. canLockFlag is set to true only in onFinish.
        RuntimeConfig.lockTimerStartTime = System.currentTimeMillis();
        // time is passed straight to TimerUtils; onFinish2 is the only callback that changes
        // state.
        timer.startTimer(time, new TimerUtils.TimerListener() {

            @Override
            public void onTick2(long ms) {
            }

            @Override
            public void onFinish2() {
                RuntimeConfig.canLockFlag = true;
            }
        });
    }

    /**
     * 启动摄像头: the capture is not edited (isEdit false, maxEditInput 0).
     */
    public static void startCamera(final Activity activity, int requestCode, File sdcardTempFile) {
        openCamera(activity, requestCode, sdcardTempFile, false, 0);
    }

    /**
     * 启动摄像头
     */
    static void openCamera(final Activity activity, int requestCode, File sdcardTempFile, boolean isEdit, int maxEditInput) {
        openCameraWithPermission(activity, requestCode, sdcardTempFile, isEdit, maxEditInput);
    }

    /**
     * 创建裁剪图片的Intent，结果写入file
     */
    public static Intent buildCropIntent(Context context, File file, Uri contentUriForPath, boolean asCircle) {
        // Uses the system crop action; the 1:1 aspect extras keep the selection square.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(contentUriForPath, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // Two brands, matched case-insensitively, get no fixed output size; every other device is
        // asked for 640x640.
        if (!(Build.BRAND.equalsIgnoreCase("Meizu") || Build.BRAND.equalsIgnoreCase("Coolpad"))) {
            intent.putExtra("outputX", 640); //TODO 设置图片大小
            intent.putExtra("outputY", 640); //TODO 设置图片大小
        }
        intent.putExtra("scale", true);
        // return-data false together with EXTRA_OUTPUT makes the cropper write to file instead of
        // returning a bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");
        //赋予URI临时读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri destinationUri = UriUtil.getFileUri(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        // Putting the output URI in ClipData lets the read/write grant flags above apply to it as
        // well as to the input data URI.
        intent.setClipData(ClipData.newRawUri(null, destinationUri));

        intent.putExtra("outputFormat", "JPEG");

        return intent;
    }

    public static void cancelTimer() {
        // Does nothing if startTimer was never called.
        if (timer != null) {
            timer.cancelTimer();
        }
    }

    public static boolean isExternalStorageMounted() {

        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; MEDIA_MOUNTED_READ_ONLY and every other state
        // return false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 将dp转成px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same half-up rounding as px2dp: 15dp at density 1.5 gives 22.5 + 0.5 = 23px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 创建一个 ColorStateList  依次是 pressed focused normal unable
     */
    public static ColorStateList createColorStateList(int pressed, int focused, int normal, int unable) {
        // colors[i] pairs with states[i]. ColorStateList returns the first entry whose states all
        // match, so array order decides priority.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        // Reached only when the view is not enabled, so a disabled but focused view shows the
        // focused color.
        states[3] = new int[]{android.R.attr.state_focused};
        // A disabled, unfocused view in a focused window stops here and gets unable. In an
        // unfocused window it reaches the empty catch-all and gets normal.
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * 返回图片的大小  <br />
     * result[0] - 宽度  <br />
     * result[1] - 高度
     */
    public static int[] getImageSize(String picPath) {
        int[] result = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is allocated; outWidth and outHeight hold
        // the stored dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        // Images whose EXIF tag says 90 or 270 degrees are shown sideways, so width and height are
        // swapped: a 4000x3000 file tagged ROTATE_90 reports {3000, 4000}.
        if (!isRotated90(picPath)) {
            result[0] = options.outWidth;
            result[1] = options.outHeight;
        } else {
            result[0] = options.outHeight;
            result[1] = options.outWidth;
        }
        return result;
    }

    /**
     * 获得文件的真实路径
     *
     * @param uri     content:// 或 file://
     * @return 图片的绝对路径
     */
    @SuppressWarnings("deprecation")
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri != null && uri.toString().startsWith("file://")) {
            return uri.toString().replace("file://", "");
        }
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        // Other URIs are resolved through the provider's DATA column, using the first row. An
        // empty string is returned when the provider gives no cursor or no rows.
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } finally {
                // Closed in finally, so a missing column, which getColumnIndexOrThrow reports by
                // throwing, still releases the cursor.
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return path;
    }

    public static String extractDigits(String input) {
        // Removes every character that isn't an ASCII digit: "a1-b2 3" becomes "123".
        return ReplaceUtils.replaceRegex(input, "[^0-9]", "");
    }


    /**
     * build capture intent
     */
    public static Intent buildCameraIntent(Context context, File file) {
        Intent intent = null;
        if (isExternalStorageMounted()) {
            Uri uri = null;
            try {
                // On Android 11 and later, the file URI from UriUtil is used directly; earlier
                // versions try a content URI first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    uri = UriUtil.getFileUri(file);
                } else {
                    uri = UriUtil.getContentUri(context, file);
                    if (uri == null) {
                        // Fallback only when storage permission is held: registers the file path
                        // with MediaStore to obtain a URI. A failure is logged and uri stays null.
                        if (CommonFileUtils.hasStoragePermission()) {
                            // 通过MediaStore生成输出Uri
                            try {
                                ContentValues values = new ContentValues(1);
                                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                uri = context.getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } catch (Exception e) {
                                YZJLog.errorDefault(e.toString());
                            }
                        }
                    }
                }

                // The intent is still built when uri is null, in which case EXTRA_OUTPUT carries
                // null.
                intent = new Intent();

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } catch (RuntimeException exception) {
                // A RuntimeException above shows a toast and returns null, as does an unmounted
                // storage state below, so callers can treat null as already reported.
                ToastUtils.showToastText(context, FlutterMultiLangModel.getFormattedText("checkin_opencamera_failed", null), 1);
                return null;
            }
        } else {
            ToastUtils.showToastText(context, FlutterMultiLangModel.getFormattedText("toast_no_sd_card", null), 1);
        }
        return intent;
    }

    /**
     * 公用相册主页面Intent
     */
    public static Intent buildPickImageIntent(Context context) {
        Intent intent = null;
        if (isExternalStorageMounted()) {
            // Picks from the external images collection; when storage isn't mounted, returns null
            // after a toast.
            intent = new Intent(Intent.ACTION_PICK);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("intent_isolation", "pass");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            ToastUtils.showToastText(context, FlutterMultiLangModel.getFormattedText("toast_no_sd_card", null), 1);
        }

        return intent;
    }

    /**
     * 由uri以及参数名，返回uri中的参数值
     */
    public static String getQueryParameterFromUris(Uri uri, Uri fragmentUri, Set<String> paramNames, Set<String> fragmentNames, String paramName) {
        try {
            // Lookup order is the main query if it declares paramName, then the fragment's query
            // if that declares it, else the main query again. Any exception returns an empty
            // string, including a null fragmentUri when fragmentNames lists the name.
            if (paramNames != null && paramNames.contains(paramName)) {
                return uri.getQueryParameter(paramName);
            } else if (fragmentNames != null && fragmentNames.contains(paramName)) {
                return fragmentUri.getQueryParameter(paramName);
            } else {
                return uri.getQueryParameter(paramName);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 由Url以及参数名，返回Url中的参数值
     */
    public static String getUrlQueryParameter(String url, String paramName) {
        try {
            Uri parse = Uri.parse(url);
            Set<String> paramNameSet = parse.getQueryParameterNames();
            Uri fragmentUrl = null;
            Set<String> fragmentNames = null;
            // 兼容#的形式
            if (parse.getFragment() != null) {
                fragmentUrl = Uri.parse(parse.getFragment());
                fragmentNames = fragmentUrl != null ? fragmentUrl.getQueryParameterNames() : null;
            }
            return getQueryParameterFromUris(parse, fragmentUrl, paramNameSet, fragmentNames, paramName);
        } catch (Exception e) {
            // Exceptions are logged at debug level and reported as an empty string.
            YZJLog.debugDefault("getQueryParameterByUrl#exception:" + e);
            return "";
        }
    }

    /**
     * 解析查询串中的参数名（按&分隔，取=之前的部分）
     */
    public static Set<String> parseQueryParamNames(String query) {
        // Null gives an immutable empty set. Otherwise each &-separated segment contributes its
        // text before the first =, or the whole segment if it has no =.
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        // A do-while, so an empty query still yields one name: "" gives {""}. Tracing "a=1&b&a=2"
        // gives a, then b (no =), then a again, which the set drops, leaving [a, b] in first-seen
        // order.
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            // Searches from the segment start, so an = found only in a later segment lies past end
            // and is clamped back to end.
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(name);

            // Skips the & itself; a trailing & ends the loop without adding an empty name.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * 判断是否为空的字符串
     */
    public static boolean isBlank(String string) {
        //指针的判断需要放在第一位
        return string == null || "".equals(string) || "".equals(string.trim()) || "null".equalsIgnoreCase(string);
    }

    /**
     * 判断是否为URL
     */
    public static boolean isUrl(String str) {
        return UrlUtils.isInternalUrl(str);
    }

    /**
     * 验证姓名是否输入有效
     */
    public static boolean isValidName(String str) {
        // Accepts one or more of: ASCII letters and digits, the CJK ideograph range, half- and
        // full-width parentheses, underscore, square and 【】 brackets, hyphen and space. An empty
        // string fails.
        final String regex = "^[a-z0-9A-Z\u4e00-\u9fa5()\\（\\）_\\[\\]【】\\- ]+$";
        return PatternUtils.matches(regex, str);
    }

    /**
     * 正则表达式实现 验证手机号是否正确
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // Only spaces are removed before matching, so dashes or a leading country code make it
            // fail. "123 4567 8901" becomes "12345678901", a 1 followed by ten digits, so it
            // matches.
            String numberTrim = phone.replace(" ", "");
            Pattern p = PatternUtils.compile("^[1][0-9]{10}$");
            Matcher m = p.matcher(numberTrim);
            return m.matches();
        }
    }

    /**
     * 1-20
     */
    public static boolean isValidLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
        // as two.
        return str.length() >= 1 && str.length() <= 20;
    }

    /**
     * 检查图片是否经过旋转
     *
     * @return 是: true; 否: false
     */
    private static boolean isRotated90(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isRotated = false;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the plain 90 and 270 degree rotations count. Mirrored-and-rotated orientations,
            // a missing tag, and any error opening or reading the file all give false.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    isRotated = true;
                    break;
            }
        } catch (Exception e) {

        }
        return isRotated;
    }

    /**
     * Returns the first element the condition accepts, or null when none does; a matching null
     * element also comes back as null, so the two cases look alike.
     */
    public static <T> T findFirst(@NonNull List<T> collection, @NonNull Condition<T> condition) {
        for (T element : collection) {
            if (condition.matches(element)) return element;
        }

        return null;
    }

    /**
     * Scans from index 0 and returns the first accepted index, or -1 when none matches or the list
     * is empty.
     */
    public static <T> int indexOfFirst(@NonNull List<T> collection, @NonNull Condition<T> condition) {
        for (int i = 0; i < collection.size(); i++) {
            if (condition.matches(collection.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans from the end, so it returns the last accepted element; null when none matches or the
     * list is empty.
     */
    public static <T> T findLast(@NonNull List<T> collection, @NonNull Condition<T> condition) {
        for (int i = collection.size() - 1; i >= 0; i--) {
            T element = collection.get(i);
            if (condition.matches(element)) {
                return element;
            }
        }

        return null;
    }

    /**
     * Predicate for findFirst, indexOfFirst and findLast; matches is called on each visited
     * element until one returns true.
     */
    public interface Condition<T> {
        boolean matches(T entity);
    }

    /**
     * 得到一个已高亮显示文字的spannableString
     *
     * @param hightlightColor 高亮颜色
     * @param searchStrings   作为正则匹配的关键字
     */
    public static SpannableString highlightKeywords(int hightlightColor, String contentString, String[] searchStrings) {
        // Each non-blank entry is compiled as a regular expression, not a literal, so "a.c" also
        // highlights "abc". Every match of every entry gets its own span, and spans from
        // overlapping entries stack on the same text.
        SpannableString spannableString = new SpannableString(contentString);
        for (int i = 0; i < searchStrings.length; i++) {
            if (!StringUtils.isBlank(searchStrings[i])) {
                Matcher m = PatternUtils.compile(searchStrings[i]).matcher(spannableString);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    spannableString.setSpan(new ForegroundColorSpan(hightlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * 打开相应的选择器，权限问题
     */
    public static void openImageChooser(final Activity activity, final int requestCodePick, File file) {
        openImageChooserWithPermission(activity, requestCodePick, file, false, 0);
    }

    /**
     * 打开相应的选择器，权限问题
     */
    public static void openImageChooserWithPermission(final Activity activity, final int requestCodePick, File file,
                                                      boolean isEdit,
                                                      int maxEditInput) {
        // The permission set depends on requestCodePick and is looked up in OpenFileChooserModel.
        String[] permissions = OpenFileChooserModel.getPermissionsForRequest(requestCodePick);
        TTPermissionUtils.instance.doRequestPermissions(activity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // On grant, control goes to the camera path, where openCameraWithPermission
                // requests the camera permission group again.
                openCamera(activity, requestCodePick, file, isEdit, maxEditInput);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                TTPermissionUtils.instance.showNoPermissionToast(TTPermissionUtils.FileType.IMAGE);
            }
        }, permissions, file, 0);
    }
}
