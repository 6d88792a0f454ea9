/*
 * Static handlers that the Flutter webview channel calls into. Each one unpacks the raw call
 * arguments, usually a Map read by key, and drives native work: launching activities, routing deep
 * links, saving images to the gallery, pinning home-screen shortcuts, and looking up person,
 * device and app data. Handlers that reply use a Map with a "success" flag, and the deep-link
 * paths add a numeric "code" and sometimes a "msg". Lookups and downloads run on RxJava executors
 * or RxTask IO threads, and their callbacks send the reply. The only shared state is the static
 * workbenchWebTag, written by setWorkbenchWebTag, and one AppInfoService used by getAppInfo.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.signature.ObjectKey;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostFixUtil;
import com.melvenix.android.base.BaseActivity;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.HttpDnsConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.HideBottomTab;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.model.ShortCutModel;
import com.melvenix.android.model.ShortcutViewModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppSchemeJumper;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dratador.shortcut.core.Shortcut;
import com.dratador.shortcut.utils.ImageUtils;
import com.ocrm.im.R;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.valdetec.flutter_inappwebview_android.alnedex.CallTTJsBridge;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.stdid.IStdIDService;
import com.galvonex.common.util.BarUtils;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.concurrent.RxTask;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.func.jsbridge.h5.utils.MapRouteUtil;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.GateWayUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.IBaseDialogInterface;
import com.galvonex.web.helper.WebLoadHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.AppInfoService;
import com.galvonex.web.widget.PermissionDialog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import compat.WindowCutoutHelper;

import ru.truba.touchgallery.bean.Picture;

/**
 * 处理 Flutter 端 WebviewChannel 调用的原生方法。数据接收后，拼装处理，最后调用到原生实现。
 */
public class WebviewChannelMethod {

    /**
     * Holds the last webTag received by setWorkbenchWebTag. It stays null until that call arrives
     * with a Map argument, and because it is public and static every reader in the process sees
     * the same value.
     */
    public static String workbenchWebTag;

    private static boolean enabled = false;

    /**
     * A single AppInfoService instance, created when the class loads, serves every getAppInfo
     * lookup through queryAppInfo.
     */
    private static AppInfoService appInfoService = new AppInfoService();

    /**
     * 显示图片
     *
     * @param activity 当前Activity
     * @param object   传递过来的对象
     * @param result   数据回调
     */
    public static void showImages(Activity activity, Object object, MethodChannel.Result result) {
        // Arguments that are not a Map do nothing. Inside, position, showIndex, isReadOnly and
        // onlyShowOriBtn are cast and unboxed with no null check, so a missing key throws a
        // NullPointerException; the catch below logs it and no viewer opens.
        if (object instanceof Map) {
            try {
                String appId = "";
                String appName = "";
                Map args = (Map) object;
                int index = (int) args.get("position");
                ArrayList theImages = (ArrayList) args.get("images");
                boolean showIndex = (boolean) args.get("showIndex");
                boolean isNoEditable = (boolean) args.get("isReadOnly");
                boolean isOnlyOriBtn = (boolean) args.get("onlyShowOriBtn");
                // appId and appName are optional and default to "", so the bundle never carries
                // null for them.
                if (args.containsKey("appId")) {
                    appId = (String) args.get("appId");
                }
                if (args.containsKey("appName")) {
                    appName = (String) args.get("appName");
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_ori_btn", isOnlyOriBtn);
                int clickPos = index;
                bundle.putInt("click_positon", clickPos);
                ArrayList<Picture> pictures = new ArrayList<Picture>();
                // Every element of images must itself be a Map. Picture.fromJson turns each one
                // into a serializable Picture and keeps the list order, so click_positon indexes
                // the same picture the caller counted: position 2 opens the third map in images.
                for (int i = 0; i < theImages.size(); i++) {
                    Map mapPicture = (Map) theImages.get(i);
                    Picture pictureStr = new Picture().fromJson(mapPicture);
                    pictures.add(pictureStr);
                }
                bundle.putSerializable("pictures", pictures);

                // extra_buttons is set to true unconditionally, while extra_index and
                // extra_read_only copy the caller's showIndex and isReadOnly flags.
                bundle.putBoolean("extra_buttons", true);

                bundle.putBoolean("extra_from_js_bridge", true);
                bundle.putString("extra_from_js_appId", appId);
                bundle.putString("extra_from_js_appName", appName);

                bundle.putBoolean("extra_index", showIndex);

                bundle.putBoolean("extra_read_only", isNoEditable);

                // The full image list is logged at error level under the MTPWebView sub tag, keyed
                // by appId.
                WebLogHelper.logErrorWithSubTag("MTPWebView", appId, "images = " + theImages);

                // The viewer activity receives all of its input through this bundle, so any new
                // option must be added as an extra above before this call.
                ActivityIntentTools.startActivityWithBundle(activity, MultiImagesFrameActivity.class, bundle);
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    /**
     * 隐藏底部tab
     *
     * @param methodCall 当前methodCall
     */
    public static void hideBottomTab(MethodCall methodCall) {
        // Boolean.TRUE.equals turns a missing, null or non-Boolean isHide into false, so a
        // malformed call posts a "do not hide" event instead of throwing.
        boolean isHide = Boolean.TRUE.equals(methodCall.argument("isHide"));
        YZJLog.debug("im-tab",
                "[home_footer] WebviewChannelMethod#hideBottomTab isHide=" + isHide
                        + " -> post HideBottomTab (Flutter/web channel)");
        // The event goes to every subscriber registered on the default EventBus. This method only
        // posts; what the tab does in response is decided by those subscribers.
        EventBus.getDefault().post(new HideBottomTab(isHide));
    }

    /**
     * 应用沉浸式样式
     *
     * @param activity 当前Activity
     */
    public static void applyImmersiveMode(Activity activity) {
        // The status bar colour becomes 0, a fully transparent ARGB value. The layout flags below
        // then let content draw behind that transparent bar.
        BarUtils.setStatusBarColor(activity, 0, 0);

        int currentapiVersion = Build.VERSION.SDK_INT;

        Window window = activity.getWindow();
        // LAYOUT_STABLE together with the two LAYOUT flags keeps insets fixed while the bars are
        // hidden. IMMERSIVE_STICKY makes bars revealed by a swipe hide again on their own instead
        // of clearing the flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 布局稳定
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 内容延伸到导航栏区域
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏区域
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // 沉浸式

        // Tablets also get FLAG_FULLSCREEN at window level, in addition to the view flags set
        // above.
        if (PadAndFoldUtils.isPad(activity)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Cutout modes exist from API 28. SHORT_EDGES lets the window extend into a notch on the
        // short edges. The attributes are read, changed and written back because edits to the
        // LayoutParams object take effect only through setAttributes.
        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowCutoutHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(lp);
        }
    }

    /**
     * Any exception from the HTTP DNS initialisation is swallowed, so a failed setup never reaches
     * the Flutter caller and leaves no log entry.
     */
    public static void initHttpDns(Activity activity) {
        try {
            HttpDnsConfig.getInstance2(activity).init4(activity);
        } catch (Exception e) {
        }
    }

    /**
     * 网页是否可以在抽屉中打开
     */
    public static void getDrawerWebPageState(Activity activity, MethodChannel.Result result) {
        // Replies with one key, isAllowDrawerTypeOpenWebPage. Its value is whatever
        // WebLoadHelper.isChatScene reports for this activity.
        HashMap hashMap = new HashMap();
        hashMap.put("isAllowDrawerTypeOpenWebPage", WebLoadHelper.isChatScene(activity));
        result.success(hashMap);
    }

    /**
     * 根据传递进来的深链参数，跳转到对应的原生页面，并且对动态添加的参数进行处理
     */
    public static void openScheme(Object object, MethodChannel.Result result, Context context) {
        // queryParams and parsedUri are declared outside the try so the catch path can still use
        // them. queryParams supplies appId, url and appName to the fallbacks, and parsedUri
        // supplies the scheme and host for the component or package retry.
        Map queryParams = new HashMap();
        Uri parsedUri = null;
        if (object instanceof Map) {
            Map args = (Map) object;
            // The deep link is nested at params.data, and an optional download address at
            // params.appUrl. A null params map skips straight to the code -2 reply.
            Map params = (Map) args.get("params");
            Intent intent = new Intent();
            String schemeUrl = null;
            String appUrl = null;
            try {
                if (params != null) {
                    schemeUrl = (String) params.get("data");
                    if (params.containsKey("appUrl")) {
                        appUrl = (String) params.get("appUrl");
                    }
                    // The parsed value is saved in parsedUri before anything else can throw, so
                    // the catch block retries with the same Uri instead of parsing again.
                    Uri uri = Uri.parse(schemeUrl);
                    parsedUri = uri;//用来在后面捕获异常时候使用
                    if (schemeUrl != null) {
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Set<String> names = uri.getQueryParameterNames();

                        if (!AndroidUtils.isCollectionEmpty(names)) {
                            for (String name : names) {
                                if (TextUtils.isEmpty(name)) continue;

                                String paramValue = uri.getQueryParameter(name);
                                if (paramValue != null && !paramValue.isEmpty()) {
                                    queryParams.put(name, paramValue);
                                }
                            }
                        }
                        if (queryParams.size() > 0) {
                            for (Object param : queryParams.keySet()) {
                                intent.putExtra((String) param, (String) queryParams.get(param));
                            }
                        }
                        Uri data = Uri.parse(schemeUrl.contains("p?") ? schemeUrl.substring(0, schemeUrl.indexOf("p?")) : schemeUrl);
                        intent.setData(data);
                        // The intent has no action, only CATEGORY_DEFAULT and data. If no activity
                        // matches, or the context cannot start it, the exception goes to the outer
                        // catch, which retries more explicitly. The success reply below is sent
                        // only after startActivity returns.
                        context.startActivity(intent);

                        HashMap map = new HashMap();
                        map.put("success", true);
                        result.success(map);
                    } else {
                        // Code -1 is the reply for a null data string. After replying, the appUrl,
                        // if one was given, is opened as a download page.
                        HashMap map = new HashMap();
                        map.put("success", false);
                        map.put("code", -1);
                        result.success(map);

                        openDownloadPage(context, appUrl);
                    }
                } else {
                    // Code -2 means the params map itself was absent from the arguments.
                    HashMap map = new HashMap();
                    map.put("success", false);
                    map.put("code", -2);
                    result.success(map);
                }
            } catch (Exception ex1) {
                try {
                    // Duplicate checking in SchemeUtil is turned off for this context before any
                    // retry launch, both here and in openUriFallback.
                    SchemeUtil.disableDuplicateCheck(context);
                    if (parsedUri != null) {
                        String schemeHeader = parsedUri.getScheme();
                        String host = parsedUri.getHost();
                        if (host != null && !host.isEmpty()) {
                            intent.setComponent(new ComponentName(schemeHeader, host));
                            try {
                                // From an Activity, startActivityIfNeeded with request code -1
                                // starts the component without asking for a result. Other contexts
                                // use plain startActivity.
                                if (context instanceof Activity) {
                                    ((Activity) context).startActivityIfNeeded(intent, -1);
                                } else {
                                    context.startActivity(intent);
                                }

                            } catch (ActivityNotFoundException ex) {
                                // This logs the message of the original exception ex1, not of the
                                // ActivityNotFoundException. openUriFallback sends its own reply,
                                // and the return stops the success reply below from answering a
                                // second time.
                                WebLogHelper.logWarnWithSubTag("WebviewChannelMethod", (String) queryParams.get("appId"), "ActivityNotFoundException: " + ex1.getMessage());
                                openUriFallback(context, parsedUri, queryParams, result, appUrl);
                                return;
                            }
                        } else {
                            // launchAppByPackage throws NameNotFoundException when the scheme is
                            // not an installed package. That failure reaches the inner catch and
                            // goes on to openUriFallback.
                            launchAppByPackage(context, schemeHeader);
                        }

                        // Reached when the component or package launch returned without throwing.
                        HashMap map = new HashMap();
                        map.put("success", true);
                        result.success(map);
                    } else {
                        // Code -3 with msg "data error" is the reply when no Uri was parsed at
                        // all, for example when params.data was not a String.
                        HashMap map = new HashMap();
                        map.put("success", false);
                        map.put("code", -3);
                        map.put("msg", "data error");
                        result.success(map);
                    }
                } catch (Exception e) {
                    // Any failure during the retries, including a missing package, ends in the
                    // generic ACTION_VIEW fallback, which does its own replying.
                    openUriFallback(context, parsedUri, queryParams, result, appUrl);
                }
            }
        }
    }

    private static boolean openDownloadPage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://") && url.endsWith(".apk")) {
                AndroidUtils.openUrl(context, url);
            } else {
                MapRouteUtil.jumpDownloadMapApk(context, url);
            }
            return true;
        }
        return false;
    }

    /**
     * This is the last launch attempt: an ACTION_VIEW intent on the parsed URI.
     * FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context. On success it replies
     * success true. On failure it replies code -3 with a localized not-installed message, then
     * offers download routes.
     */
    private static void openUriFallback(Context context, Uri uri, Map<String, String> queryParams, MethodChannel.Result result, String appUrl) {
        try {
            SchemeUtil.disableDuplicateCheck(context);
            Intent uriIntent = new Intent("android.intent.action.VIEW", uri);
            uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uriIntent);
            HashMap map = new HashMap();
            map.put("success", true);
            result.success(map);
        } catch (Exception ex2) {
            String url = queryParams.get("url");
            String appName = queryParams.get("appName");
            if (appName == null) {
                appName = "";
            }
            // getFormattedText takes its substitutions as a list of [key, value] lists. Here one
            // pair fills the appName placeholder, and a missing appName becomes "" so the pair
            // never holds null.
            List<List<String>> params = new ArrayList<>();
            params.add(new ArrayList(Arrays.asList("appName", appName)));
            HashMap map = new HashMap();
            map.put("success", false);
            map.put("code", -3);
            map.put("msg", FlutterMultiLangModel.getFormattedText("not_install_format", params));
            result.success(map);
            // The failure reply goes out before any download UI, so Flutter is answered even if
            // nothing is shown. appUrl takes priority. The dialog for the url query parameter
            // appears only when appUrl is empty and url is not.
            if (!openDownloadPage(context, appUrl)) {
                if (!TextUtils.isEmpty(url)) {
                    // The dialog is created through RxUtils.runOnMainThread, because dialogs must
                    // be built on the main thread and this code can run elsewhere.
                    RxUtils.runOnMainThread(() -> showDownloadDialog(context, url));
                }
            }
        }
    }

    private static void showDownloadDialog(Context context, String downloadUrl) {
        // All texts come from FlutterMultiLangModel. The cancel button has no listener, and the
        // download button calls onDownloadClicked with the captured URL.
        DialogFactory.createNormalDialogWithTitle(context,
                FlutterMultiLangModel.getFormattedText("hint", null),
                FlutterMultiLangModel.getFormattedText("have_not_install_app_and_need_download",
                        null),
                FlutterMultiLangModel.getFormattedText("cancel", null), null,
                FlutterMultiLangModel.getFormattedText("tip_spec_file_download",
                        null), view -> onDownloadClicked(context, downloadUrl, view));
    }

    private static void onDownloadClicked(Context context, String downloadUrl, View v) {
        // The clicked view is ignored. The download URL opens through AndroidUtils.openUrl.
        AndroidUtils.openUrl(context, downloadUrl);
    }

    /**
     * 通过openRouterScheme 收到的短链url 至commonRouter 处理
     */
    public static void openRouterScheme(Activity activity, Object object, MethodChannel.Result result) {
        if (object instanceof Map) {
            try {
                Map args = (Map) object;
                // schemeUrl is handed to CommonRouter unchanged. A non-String value or any routing
                // failure is caught and logged, and nothing is sent back.
                String url = (String) args.get("schemeUrl");
                CommonRouter.route(activity, url).navigate();
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    /**
     * 处理文件预览页的操作（收藏、转发、导入、发送到电脑、用其他应用打开）
     */
    public static void handleFilePreview(Activity activity, Object object) {
        if (object instanceof Map) {
            try {
                // Arguments arrive as a map holding a preview map and an action string. fileSize
                // goes through toString and Long.valueOf, so both 1024 and "1024" give 1024L,
                // while a missing fileSize throws and is logged by the catch.
                Map preview = (Map) ((Map) object).get("preview");
                String fileId = (String) preview.get("fileId");
                String fileName = (String) preview.get("fileName");
                String fileExt = (String) preview.get("fileExt");
                Long fileSize = Long.valueOf(preview.get("fileSize").toString());
                String uploadTime = (String) preview.get("uploadTime");
                boolean isPic = false;
                // A missing forwardAsPic means false. A present value must be a Boolean, or the
                // cast throws.
                if (preview.get("forwardAsPic") == null) {
                    isPic = false;
                } else {
                    isPic = (boolean) preview.get("forwardAsPic");
                }
                KdFileInfo fileInfo = new KdFileInfo(fileId, fileName, fileExt, fileSize, uploadTime);
                // A WebFilePresenter exists only for unencrypted files. For an encrypted file,
                // collect, transform and openInOtherApp do nothing, while forward and toPC still
                // run because they do not use the presenter.
                WebFilePresenter presenter = null;
                if (!fileInfo.isEncrypted()) {
                    presenter = new WebFilePresenter(activity, fileInfo);
                    // onCreate is called right after construction, before any of the presenter's
                    // file actions.
                    presenter.onCreate();
                }

                // The action string is mapped to an index first. An unknown action keeps -1 and
                // falls through to default, doing nothing. A null action makes the string switch
                // throw a NullPointerException, which the catch logs.
                int actionIndex = -1;
                String action = (String) ((Map) object).get("action");
                switch (action) {
                    case "collect":
                        actionIndex = 0;
                        break;
                    case "forward":
                        actionIndex = 1;
                        break;
                    case "transform":
                        actionIndex = 2;
                        break;
                    case "toPC":
                        actionIndex = 3;
                        break;
                    case "openInOtherApp":
                        actionIndex = 4;
                        break;
                }

                switch (actionIndex) {
                    case 0: { //collect
                        //收藏
                        if (presenter != null) {
                            presenter.collectFile();
                        }
                        break;
                    }
                    case 1: { //forward

                        //转发

                        if (!isPic) {
                            //获取是否可以分享为图片
                            boolean isPicture = !TextUtils.isEmpty(fileInfo.getFileExt()) && (fileInfo.getFileExt().equalsIgnoreCase("jpg") || fileInfo.getFileExt().equalsIgnoreCase("png") || fileInfo.getFileExt().equalsIgnoreCase("gif"));
                            // When the caller did not ask to forward as a picture, picture mode is
                            // still switched on for jpg, png and gif extensions, compared
                            // case-insensitively: fileExt "PNG" is marked as a picture, "pdf" is
                            // not. When forwardAsPic is true, the flag is left as KdFileInfo set
                            // it.
                            fileInfo.setPictureFile(isPicture);
                        }
                        // The two true flags are passed as they are to
                        // ActivityIntentTools.forwardFile.
                        ActivityIntentTools.forwardFile(activity, fileInfo, true, true);

                        // A tracking event is logged after every forward request, whether or not
                        // the user completes the forward.
                        TrackUtil.logReport("app_dochelper_zf");
                    }
                    break;
                    case 2: { //transform

                        //导入到私人文档
                        if (presenter != null) {
                            // The cast requires a BaseFragmentActivity. Any other host throws a
                            // ClassCastException, which the catch logs.
                            presenter.importFileOdoc((BaseFragmentActivity) activity, fileInfo);
                        }

                        break;
                    }
                    case 3: {//toPC
                        //发送到电脑
                        Intent intent = new Intent();
                        // The file is sent to a fixed chat user id as a one-element fileList
                        // extra. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                        // ChatActivity in the task so it is brought back instead of stacked.
                        intent.putExtra("userId", "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                        ArrayList<KdFileInfo> fileList = new ArrayList<>(1);
                        fileList.add(fileInfo);
                        intent.putExtra("fileList", fileList);
                        intent.setClass(activity, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);

                        break;
                    }
                    case 4: {
                        if (presenter != null) {
                            presenter.openOrShareFile(activity, fileInfo, true);
                        }
                        break;
                    }
                    default:
                        break;
                }

            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    private static void queryPersonDetail(String uid, ObservableEmitter<PersonDetail> e) throws Exception {
        try {
            // The do/while(false) acts as a breakable block: an empty uid breaks out at once, and
            // personDetail stays null.
            PersonDetail personDetail = null;

            do {
                if (StringUtils.isEmpty(uid)) {
                    break;
                }

                PersonDetail with = null;
                // A uid ending in extSuffix is cut at the last occurrence of that suffix to get an
                // openId. The lookup runs first with the fallback flag false, then true if that
                // finds no active person, and a result is kept only if it is active.
                if (uid.endsWith(MelvenixConfiguration.extSuffix)) {
                    String openId = uid.substring(0, uid.lastIndexOf(MelvenixConfiguration.extSuffix));
                    with = XTPersonDataHelper.getInstance().findByOpenIdWithFallback(openId, false);
                    if (with == null || !with.isAcitived()) {
                        with = XTPersonDataHelper.getInstance().findByOpenIdWithFallback(openId, true);
                    }
                    if (with != null && with.isAcitived()) {
                        personDetail = with;
                    }
                } else {
                    // Other uids are tried by id or ext, then by openId with false, then with
                    // true. On this path the activation check is not applied.
                    personDetail = XTPersonDataHelper.getInstance().findByIdOrExt(uid);
                    if (personDetail == null) {
                        personDetail = with = XTPersonDataHelper.getInstance().findByOpenIdWithFallback(uid, false);
                        if (with == null) {
                            personDetail = XTPersonDataHelper.getInstance().findByOpenIdWithFallback(uid, true);
                        }
                    }
                }
            } while (false);

            // At most one PersonDetail is emitted. A null result only logs, and completion in
            // finally then triggers the empty-map reply.
            if (personDetail != null) {
                e.onNext(personDetail);
            } else {
                YZJLog.info("person detail is null");
            }
        } catch (Exception ex) {
            e.onError(ex);
        } finally {
            // onComplete runs even after onError. RxJava's create emitter ignores it once an error
            // has been delivered, so the observer receives exactly one terminal event.
            e.onComplete();
        }
    }

    public static void getPersonIds(Object object, MethodChannel.Result result) {
        String uid = "";
        HashMap map = new HashMap();
        if (object != null && object instanceof Map) {
            uid = (String) ((Map) object).get("personId");
        }
        // A missing or empty personId replies with an empty map at once, without touching the
        // database.
        if (TextUtils.isEmpty(uid)) {
            result.success(map);
        } else {
            // The current FlutterBoost activity is captured now, so the subscription's Disposable
            // can join that activity's CompositeDisposable when the activity is a
            // BaseFragmentActivity.
            Activity currentActivity = FlutterBoost.instance().currentActivity();
            String personId = uid;

            // queryPersonDetail runs on the database executor. onNext fills the shared map, and
            // whichever terminal event arrives sends it to Flutter.
            RxUtils.subscribeOnExecutor(e -> {
                queryPersonDetail(personId, e);
            }, new Observer<PersonDetail>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    if (currentActivity instanceof BaseFragmentActivity) {
                        CompositeDisposable compositeDisposable = ((BaseFragmentActivity) currentActivity).getCompositeDisposable();
                        if (compositeDisposable != null) {
                            compositeDisposable.add(d);
                        }
                    }
                }

                @Override
                public void onNext(@NonNull PersonDetail pd) {
                    // A found person contributes eid and openId. With no match the keys are
                    // absent, and the caller gets an empty map rather than an error.
                    map.put("eid", pd.eid);
                    map.put("openId", pd.getOpenId());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    result.success(map);
                }

                @Override
                public void onComplete() {
                    result.success(map);
                }
            }, OCDThreadUtils.INSTANCE.getDbExecutorService());
        }
    }

    private static void emitDeviceIds(ObservableEmitter<Object> e) throws Exception {
        // Exactly one map is emitted and then completion. It holds duid and ouid only when the
        // standard ID service exists and reports support. Otherwise, or when a call throws before
        // the puts, the map is empty.
        Map map = new HashMap();
        try {
            IStdIDService stdIDService = RouterManager.StdID.getStdIdService();
            if (stdIDService != null && stdIDService.isSupported()) {
                String duid = stdIDService.getDUID();
                String ouid = stdIDService.getOUID();
                map.put("duid", duid);
                map.put("ouid", ouid);
            }
        } catch (Exception ex) {
            YZJLog.errorDefault(ex.getMessage());
        }
        e.onNext(map);
        e.onComplete();
    }

    public static void getDeviceIds(Object object, MethodChannel.Result result) {
        // The method argument is ignored. emitDeviceIds runs on an IO thread, and its single map
        // is passed straight to result.success.
        RxTask.ofIo()
                .fromObservable((emitter -> emitDeviceIds(emitter)))
                .setOnNext(result::success)
                .subscribe();
    }

    /**
     * Returns the service's Optional. When it is present, replyAppInfo casts its content to
     * PortalModel.
     */
    private static Optional queryAppInfo(String appId) throws Exception {
        return appInfoService.findAppInfo(appId);
    }

    private static void putAppInfo(Map data, PortalModel appInfo) {
        data.put("appInfo", appInfo.toJson());
    }

    /**
     * Replaces the empty-string placeholder with the model's JSON only when the Optional is
     * present, so the reply always carries an appInfo key.
     */
    private static void replyAppInfo(Map data, MethodChannel.Result result, Optional obAppInfo) throws Exception {
        obAppInfo.ifPresent(appInfo -> {
            putAppInfo(data, (PortalModel) appInfo);
        });
        result.success(data);
    }

    public static void getAppInfo(Object object, MethodChannel.Result result) {
        Map map = new HashMap();
        // appInfo starts as "" so a missing app, or a call without a Map, still returns the key.
        map.put("appInfo", "");

        if (object != null && object instanceof Map) {
            String appId = (String) ((Map) object).get("appId");
            // OCDRxUtils runs the supplier and hands the resulting Optional to replyAppInfo.
            OCDRxUtils.subscribeSupplier(() -> queryAppInfo(appId), op -> replyAppInfo(map, result, op));
        } else {
            result.success(map);
        }
    }

    static void dismissPermission(PermissionDialog permissionDialog) {
        // Package-visible entry point that goes through dismissDialog, which ignores null and
        // swallows any exception from dismiss.
        dismissDialog(permissionDialog);
    }

    private static void dismissDialog(PermissionDialog permissionDialog) {
        if (permissionDialog != null) {
            try {
                permissionDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    static void showPermissionDialog(Activity activity, PermissionDialog permissionDialog) {
        // Package-visible entry point to showPermissionDialogIfNeeded.
        showPermissionDialogIfNeeded(activity, permissionDialog);
    }

    private static void showPermissionDialogIfNeeded(Activity act, PermissionDialog permissionDialog) {
        Activity activity = act;
        // The dialog appears at most while this user-feature flag, stored under PermissionDialog's
        // own key, is false. Once it is true, the method returns at once.
        boolean isPermissionPrompt = GlobalPrefs.getUserFeature().getBoolean(PermissionDialog.Companion.getKey());
        if (isPermissionPrompt) {
            return;
        }

        permissionDialog = new PermissionDialog();
        try {
            // The dismiss callback is set before showNow, so swipe-back is turned back on however
            // the dialog closes. Without it, a SwipeBackActivity would keep its drag gesture off
            // after the dialog goes away.
            permissionDialog.setDialogInterface(new IBaseDialogInterface() {
                @Override
                public void dismiss() {
                    //保证侧滑不会冲突
                    if (activity instanceof SwipeBackActivity) {
                        ((SwipeBackActivity) activity).dragLayout1.setEnableGesture(true);
                    }
                }
            });
            // showNow needs a FragmentActivity. For other hosts the cast throws, the empty catch
            // swallows it, and no dialog appears.
            permissionDialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "permissionDialog");
            // Swipe-back is turned off while the dialog is showing so the drag gesture and the
            // dialog do not compete for touches.
            if (activity instanceof SwipeBackActivity) {
                ((SwipeBackActivity) activity).dragLayout1.setEnableGesture(false);
            }

        } catch (Exception e) {
        }
        return;
    }

    public static void createShortcut(Activity activity, Object object) {
        if (object instanceof Map) {
            try {
                // appLogo, appId and title come straight from the arguments. A logo that fails to
                // download or decode emits nothing, and in that case no shortcut is created.
                String appLogo = (String) ((Map) object).get("appLogo");
                String appId = (String) ((Map) object).get("appId");
                String title = (String) ((Map) object).get("title");

                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        try {
                            // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so
                            // the logo is fetched at full size. get() blocks, which is why
                            // subscribe runs on the HTTP scheduler and only the result is observed
                            // on the main thread.
                            File bitmapCache = Glide.with(activity).download(UrlUtils.toGlideUrl(appLogo)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            Bitmap bitmap = ImageUtils.loadBitmap(bitmapCache);
                            if (bitmap != null) {
                                emitter.onNext(bitmap);
                            }
                        } catch (Exception e) {
                            // Errors are logged here instead of being passed to the emitter, so
                            // the observer's onError is not reached on this path.
                            YZJLog.errorException(e);
                        }
                    }
                }).subscribeOn(OCDSchedulers.getHttpScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The subscription joins a BaseActivity's CompositeDisposable so
                                // it is disposed together with that activity's other
                                // subscriptions.
                                if (activity instanceof BaseActivity) {
                                    CompositeDisposable compositeDisposable = ((BaseActivity) activity).getCompositeDisposable();
                                    if (compositeDisposable != null) {
                                        compositeDisposable.add(d);
                                    }
                                }
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                ShortCutModel shortCutModel = new ShortCutModel(activity);
                                // Both observers are bound to the activity as a LifecycleOwner.
                                // Success true shows the permission prompt, false dismisses it,
                                // and done true shows the update-success toast.
                                shortCutModel.getShortcutViewModel().getSuccessLiveData().observe((LifecycleOwner) activity, new androidx.lifecycle.Observer<Boolean>() {
                                    @Override
                                    public void onChanged(Boolean fetch) {
                                        if (fetch) {
                                            showPermissionDialog(activity, null);
                                        } else {
                                            dismissPermission(null);
                                        }

                                    }
                                });

                                shortCutModel.getShortcutViewModel().getDoneLiveData().observe((LifecycleOwner) activity, new androidx.lifecycle.Observer<Boolean>() {
                                    @Override
                                    public void onChanged(Boolean fetch) {
                                        if (fetch) {
                                            ToastUtils.showShortToastText(activity,
                                                    FlutterMultiLangModel.getFormattedText("webview_shoctcut_update_success", null));
                                        }
                                    }
                                });

                                // The shortcut library calls back when it creates the shortcut
                                // asynchronously. The callback first resets success to false,
                                // which dismisses the prompt through the observer above.
                                Shortcut.getInstance().addCallback(new Shortcut.Callback() {
                                    /**
                                     * 创建完成的回调
                                     */
                                    @Override
                                    public void onAsyncCreate(@NonNull String id, @NonNull String label) {
                                        shortCutModel.getShortcutViewModel().getSuccessLiveData().setValue(false);
                                        String manufacturer = Build.MANUFACTURER;
                                        // On the two manufacturers named here the system shows its
                                        // own confirmation, so the success toast is shown only on
                                        // other devices.
                                        if (manufacturer.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("samsung")) {
                                            //这些机型系统会提示是否创建，因此这里不用做其他操作
                                            YZJLog.debug("im-webMore", "onAsyncCreate: 系统会提示");
                                        } else {
                                            ToastUtils.showShortToastText(activity,
                                                    FlutterMultiLangModel.getFormattedText("group_robot_create_success", null));
                                        }

                                    }

                                });

                                // postValue sets the prompt state to false on a later main-loop
                                // turn, before createShortcut is asked to pin the shortcut.
                                shortCutModel.getShortcutViewModel().getSuccessLiveData().postValue(false);
                                //快捷方式的链接地址
                                String url = "alnedex://tt-client/jump/mworkbench?menuCode=" + appId;
                                // The shortcut opens the workbench deep link with menuCode set to
                                // appId, so appId 123 ends the link with menuCode=123. The
                                // downloaded bitmap becomes the icon.
                                shortCutModel.createShortcut(activity,
                                        new ShortcutViewModel.ShortcutBitmapInfo(url, appId, title, bitmap));
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    public static void saveImageToGallery(Context context, Object object, MethodChannel.Result result) {
        try {
            if (object instanceof Map) {
                String url = (String) ((Map) object).get("url");
                String imageData = (String) ((Map) object).get("imageData");
                String appId = (String) ((Map) object).get("appId");
                String appName = (String) ((Map) object).get("appName");
                // Downloads are cached under StorageUtils' cache directory. That path is passed to
                // the worker below as a plain string.
                File tempPath = StorageUtils.getCacheDir(context);
                String mTmpFilesDir = tempPath.getAbsolutePath();
                
                YZJLog.debug("saveToGallery", "开始保存图片 - url: " + url + ", imageData长度: " + (imageData != null ? imageData.length() : 0) + ", appId: " + appId + ", appName: " + appName + ", 缓存目录: " + mTmpFilesDir);
                
                // Without mounted external storage the DCIM target cannot be written, so the reply
                // is success false right away.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    YZJLog.error("saveToGallery", "存储未挂载，无法保存图片");
                    replyFailure(result);
                } else {
                    String md5 = "";
                    // url wins over imageData. The file name is the name Md5FileNameGenerator
                    // derives from the chosen source, so the same url or data always maps to the
                    // same cache and album file name.
                    if (url != null && !TextUtils.isEmpty(url)) {
                        md5 = new Md5FileNameGenerator().generate(url);
                    } else if (imageData != null && !TextUtils.isEmpty(imageData)) {
                        md5 = new Md5FileNameGenerator().generate(imageData);
                    }
                    YZJLog.debug("saveToGallery", "生成的文件名: " + md5);
                    if (!TextUtils.isEmpty(md5)) {
                        String tempfilepath = mTmpFilesDir;
                        String fileName = md5;
                        // The download and copy run on an IO thread. replySaveResult turns the
                        // returned boolean into a success or failure map.
                        RxTask.<Boolean>ofIo()
                                .fromCallable(() -> downloadImageToAlbum(tempfilepath, fileName, url, context, appId, appName, imageData))
                                .setOnNext(r -> replySaveResult(result, r))
                                .subscribe();
                    } else {
                        YZJLog.error("saveToGallery", "文件名为空，无法保存");
                        replyFailure(result);
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("saveToGallery", "保存图片异常: " + e.getMessage(), e);
            // Any synchronous exception, such as a non-String url, replies with success false.
            replyFailure(result);
        }
    }

    private static Boolean downloadImageToAlbum(String tempLocalFilePath, String fileName, String url, Context context, String appId, String appName, String imageData) throws Exception {
        String filePath = tempLocalFilePath + fileName;
        File fileCache = new File(filePath);
        try {
            // A cache file already at this path is reused as it is, and only a missing one is
            // downloaded.
            if (!fileCache.exists()) {
                YZJLog.debug("saveToGallery", "开始下载图片，临时文件路径: " + filePath);
                if (url != null && !TextUtils.isEmpty(url)) {
                    YZJLog.debug("saveToGallery", "从URL下载图片: " + url);
                    Object glideUrl;
                    // Gateway URLs get the gateway token and light-app info in the User-Agent, as
                    // gatewayToken2:<token>;<info>;, plus an openToken header. Other URLs go
                    // through UrlUtils.toGlideUrl.
                    if (GateWayUtil.isGatewayUrl(url)) {
                        String gatewayToken = GateWayUtil.getGatewayToken(context);
                        String lightAppInfoStr = GateWayUtil.buildLightAppInfo(appId, appName);
                        glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("User-Agent", "gatewayToken2:" + gatewayToken + ";" + lightAppInfoStr + ";").addHeader("openToken", AppSPConfigModule.getInstance().getOpenToken()).build());
                    } else {
                        // The open token goes only to internal hosts.
                        glideUrl = UrlUtils.toGlideUrl(url);
                    }
                    // Original-size download. get() blocks this IO thread until Glide has written
                    // the file.
                    fileCache = Glide.with(context)
                            .download(glideUrl)
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))//解决每次加载统一链接不刷新的问题
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    YZJLog.debug("saveToGallery", "Glide下载完成，文件路径: " + (fileCache != null ? fileCache.getAbsolutePath() : "null") + ", 文件大小: " + (fileCache != null && fileCache.exists() ? fileCache.length() : 0) + " bytes");
                } else if (imageData != null && !TextUtils.isEmpty(imageData)) {
                    YZJLog.debug("saveToGallery", "从Base64数据下载图片，数据长度: " + imageData.length());
                    // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input.
                    // That exception is caught below, and the method then reports false.
                    byte[] decode = Base64.decode(imageData, android.util.Base64.DEFAULT);
                    fileCache = Glide.with(context).download(decode).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    YZJLog.debug("saveToGallery", "Glide下载完成，文件路径: " + (fileCache != null ? fileCache.getAbsolutePath() : "null") + ", 文件大小: " + (fileCache != null && fileCache.exists() ? fileCache.length() : 0) + " bytes");
                }
            }
        } catch (OutOfMemoryError e) {
            YZJLog.errorWithThrowable("saveToGallery", "内存不足异常: " + e.getMessage(), e);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("saveToGallery", "下载图片异常: " + e.getMessage(), e);
        }
        
        String path = "";
        // The result is true only when a file exists and moveToAlbum returns a non-empty path. A
        // failed download therefore replies success false.
        if (fileCache != null && fileCache.exists()) {
            path = moveToAlbum(context, fileCache);
        }
        
        return !TextUtils.isEmpty(path);
    }

    private static void replySaveResult(MethodChannel.Result result, Boolean r) throws Exception {
        if (r) {
            replySuccess(result);
        } else {
            replyFailure(result);
        }
    }

    /**
     * 将former的内容保存为“我的相册”
     */
    public static String moveToAlbum(Context context, File former) {
        // 命名“我的相册”的文件是jpg的图片。
        String newFileName = former.getName() + ".jpg";
        // The target is DCIM/Camera on external storage, named after the cache file with .jpg
        // appended, whatever format the bytes are in. Example: a cache file named abc becomes
        // <external>/DCIM/Camera/abc.jpg.
        String newPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + newFileName;
        File newfile = new File(newPath);

        String newFilePath = newfile.getAbsolutePath();
        String oldFilePath = former.getAbsolutePath();
        int sdk = Build.VERSION.SDK_INT;
        
        YZJLog.debug("moveToMyAlbum", "开始移动文件到相册 - 源文件: " + oldFilePath + ", 目标路径: " + newFilePath + ", Android版本: " + sdk);

        // An existing target counts as already saved. Saving the same source twice returns its
        // path without copying or rescanning.
        if (newfile.exists()) {
            YZJLog.debug("moveToMyAlbum", "目标文件已存在，直接返回: " + newFilePath);
            return newfile.getAbsolutePath();
        }

        boolean writeSuccess = copyFile(newFilePath, former);
        YZJLog.debug("moveToMyAlbum", "文件写入结果: " + writeSuccess);

        if (writeSuccess) {
            YZJLog.debug("moveToMyAlbum", "文件写入成功，开始刷新媒体库");
            
            // Up to API 28 the legacy media-scanner broadcast is also sent. scanFile runs on every
            // version, with the application context, so no activity is held by the scan callback.
            if (sdk <= 28) {
                //如果当前为android 10，不用发送广播，使用scanFile
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(UriUtil.fromFile(newfile)); //设置文件的存储路径 必须设置
                context.sendBroadcast(intent); //发广播
            }
            MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(),
                    new String[]{newfile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            YZJLog.debug("moveToMyAlbum", "媒体库扫描完成 - path: " + path + ", uri: " + uri);
                        }
                    });
            
            YZJLog.debug("moveToMyAlbum", "文件保存成功，最终路径: " + newFilePath);
            return newfile.getAbsolutePath();
        } else {
            YZJLog.error("moveToMyAlbum", "文件写入失败，返回空路径");
            // An empty string is the failure signal that downloadImageToAlbum checks with
            // TextUtils.isEmpty.
            return "";
        }
    }

    // 写文件
    private static boolean copyFile(String newPath, File inFile) {
        // 检查源文件是否存在
        if (inFile == null) {
            // A null or missing source returns false before any directory or file is created.
            YZJLog.error("writeFile", "源文件为null，无法写入");
            return false;
        }
        if (!inFile.exists()) {
            YZJLog.error("writeFile", "源文件不存在: " + inFile.getAbsolutePath());
            return false;
        }
        
        YZJLog.debug("writeFile", "开始写入文件 - 源文件: " + inFile.getAbsolutePath() + " (大小: " + inFile.length() + " bytes), 目标路径: " + newPath);
        
        // FileOutputStream does not create missing directories, so the parent chain is created
        // first. An existing destination file is truncated and overwritten.
        createParentDirs(newPath);
        try (FileOutputStream newPictureFile = new FileOutputStream(newPath);
             FileInputStream fis = new FileInputStream(inFile)) {
            // Both streams are closed by try-with-resources, even when the copy throws. true is
            // returned only after the whole stream has been copied and flushed.
            IOUtils.copy(fis, newPictureFile);
            newPictureFile.flush();
            
            // 验证写入结果
            File targetFile = new File(newPath);
            YZJLog.debug("writeFile", "文件写入成功 - 目标文件大小: " + (targetFile.exists() ? targetFile.length() : 0) + " bytes");
            return true;
        } catch (IOException ie) {
            YZJLog.errorWithThrowable("writeFile", "文件写入异常: " + ie.getMessage() + ", 目标路径: " + newPath, ie);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("writeFile", "文件写入未知异常: " + e.getMessage(), e);
        }
        return false;
    }

    private static void createParentDirs(String destFilePath) {
        File file = new File(destFilePath);
        file.getParentFile().mkdirs();
    }

    private static void replySuccess(MethodChannel.Result result) {
        // Shared success reply used by the save-image flow.
        HashMap map = new HashMap();
        map.put("success", true);
        result.success(map);
    }

    private static void replyFailure(MethodChannel.Result result) {
        // Shared failure reply. Callers use it whatever the cause, so Flutter sees no reason code.
        HashMap map = new HashMap();
        map.put("success", false);
        result.success(map);
    }

    /**
     * 获取应用图片
     */
    private static String getAppIconData() {
        // Reads the application's own icon resource id from its PackageInfo, decodes it to a
        // Bitmap and returns it as JPEG base64. A failed package lookup returns null.
        PackageManager packageManager = MelvenixApplication.getContext().getPackageManager();
        String pkg = MelvenixApplication.getContext().getPackageName();
        PackageInfo pi = null;

        try {
            pi = packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA);
            int iconResId = pi.applicationInfo.icon;

            Bitmap bitmap = BitmapFactory.decodeResource(MelvenixApplication.getContext().getResources(), iconResId);

            return BitmapUtil.toJpegBase64(bitmap);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return null;
    }

    /**
     * 分享到聊天
     */
    public static void shareToChat(Activity activity, Object object) {
        if (object instanceof Map) {
            try {
                Map args = (Map) object;
                String title = (String) args.get("title");
                String description = (String) args.get("content");
                String image_base64 = (String) args.get("thumbData");
                String image_url = (String) args.get("thumbUrl");
                String name = (String) args.get("appName");
                String appId = (String) args.get("appId");
                String url = (String) args.get("url");
                // isShowExt is unboxed with no null check. A missing key throws, and the outer
                // catch logs it, so nothing is forwarded.
                boolean isShowExt = (boolean) args.get("isShowExt");

                // The item's content is the title. param carries a JSON link card, and msgType 7
                // is set only when that JSON was built.
                SendMessageItem item = new SendMessageItem();
                JSONObject json = new JSONObject();

                item.content = title;

                String descriptionTmp = description;
                // An empty description is replaced by a localized template filled with the page
                // url through String.format.
                if (StringUtils.isEmpty(description)) {
                    descriptionTmp = String.format(FlutterMultiLangModel.getFormattedText("ext_address_link", null), url);
                }
                try {
                    json.put("title", title);
                    // Thumbnail choice in order: the caller's thumbData, then thumbUrl, then the
                    // app's own icon as base64.
                    if (!StringUtils.isEmpty(image_base64)) {
                        json.put("thumbData", image_base64);
                    } else if (!StringUtils.isEmpty(image_url)) {
                        json.put("thumbUrl", image_url);
                    } else {
                        String iconData = getAppIconData();
                        json.put("thumbData", iconData);
                    }
                    json.put("appName", name);
                    json.put("webpageUrl", url);
                    json.put("content", descriptionTmp);
                    // lightAppId is added only when appId was sent.
                    if (appId != null) {
                        json.put("lightAppId", appId);
                    }
                    item.msgType = 7;
                    item.param = json.toString();
                } catch (JSONException ignore) {
                }
                // isShowExt is passed on to forwardItem, and the last flag is false.
                ActivityIntentTools.forwardItem(activity, item, isShowExt, false);
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    /**
     * 显示应用更多设置面板
     */
    public static void setShowAppSetting(Object object, MethodChannel.Result result) {
        if (object != null && object instanceof Map) {
            boolean show = (boolean) ((Map) object).get("show");
            // show is stored under show_app_setting in team prefs. A missing key throws on
            // unboxing before anything is stored.
            TeamPrefs.getPrefsHelper().putBoolean("show_app_setting", show);
        }
        // The empty-map reply is sent even when the argument was not a Map.
        result.success(new HashMap());
    }

    public static void setPlatformViewTag(Activity activity, Object object) {
        if (object instanceof Map) {
            try {
                String tag = (String) ((Map) object).get("webTag");
                // platformId must be an Integer. An id of -1 removes the tag from
                // FlutterBoostFixUtil.platformViewIds, and any other id is stored for it. Cast
                // failures are swallowed.
                int id = (Integer) ((Map) object).get("platformId");
                YZJLog.debug("im-flutter", "getPlatformViewTag tag = " + tag + ", id = " + id);
                if (id == -1) {
                    FlutterBoostFixUtil.platformViewIds.remove(tag);
                } else {
                    FlutterBoostFixUtil.platformViewIds.put(tag, id);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 重置工作台的未读数量
     */
    public static void resetWorkbenchUnread() {
        // The stored unread flag is cleared first. The workbench badge is hidden only when the
        // current FlutterBoost activity is the home activity.
        TeamPrefs.setWorkBenchUnreadCount(false);
        Activity activity = FlutterBoost.instance().currentActivity();
        if (FoldUtils.isHomeActivity(activity)) {
            FoldUtils.getHomeMainInter(activity).showWorkBenchUnRead(false);
        }
    }

    /**
     * 重新设置网络请求的公共参数
     */
    public static void refreshHttpParams() {
        // The user agent is rebuilt first so that NetManager receives the new value.
        HttpUtil.refreshUserAgent();
        NetManager.getInstance().setUserAgent(HttpUtil.getUserAgent());
    }

    /**
     * 启动应用
     * 主要是为了打开外部的原生应用
     */
    private static void launchAppByPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // openScheme's retry path handles that exception.
        PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        resolveIntent.setPackage(packageinfo.packageName);

        // Finds the launcher activity by querying MAIN/LAUNCHER intents restricted to this package
        // and taking the first result.
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String pkgName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            // The chosen activity is started explicitly by component in a new task, which
            // startActivity needs when given a non-Activity context.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(pkgName, className);
            intent.setComponent(cn);
            context.startActivity(intent);

        }
    }

    /**
     * 跳转到其他deep link
     * 主要是为了打开外部的原生应用
     */
    public static void jumpToScheme(Object object, MethodChannel.Result result) {
        if (object != null && object instanceof Map) {
            Map args = (Map) object;
            String schemeUrl = (String) args.get("schemeUrl");
            // Launches run only from the home activity, and only while it exists, is not
            // finishing, and schemeUrl is not null.
            Activity activity = HomeMainFragmentActivity.getSelfAct();
            if(activity!=null){
                    if (!activity.isFinishing() && schemeUrl != null) {
                        Uri uri = Uri.parse(schemeUrl);
                        // Host nativeapp goes to AppSchemeJumper, with appId and appName
                        // defaulting to "" when absent.
                        if (TextUtils.equals("nativeapp", uri.getHost())) {
                            AppSchemeJumper jumper = new AppSchemeJumper();
                            String appId = args.containsKey("appId") ? (String) args.get("appId") : "";
                            String appName = args.containsKey("appName") ? (String) args.get("appName") : "";
                            jumper.openScheme(activity, appId, appName, uri);
                            return;
                        } else {
                            String scheme = uri.getScheme();
                            switch (scheme) {
                                case "gardavex":
                                    SchemeUtil.parseSchemeUri(HomeMainFragmentActivity.getSelfAct(), schemeUrl, null, null);
                                    break;
                                case "xuntong":
                                    Uri xuntongUri = Uri.parse(schemeUrl.replace(":", "://"));
                                    Set<String> nameSet = xuntongUri.getQueryParameterNames();
                                    JSONObject jsonObject = new JSONObject();
                                    // Each query parameter is copied into the JSON object as a
                                    // string. The host names the action that LightAppJump handles.
                                    for (String name : nameSet) {
                                        try {
                                            jsonObject.put(name, xuntongUri.getQueryParameter(name));
                                        } catch (JSONException e) {
                                        }
                                    }
                                    String host = xuntongUri.getHost();
                                    if(host!=null){
                                        LightAppJump.handleJsAction(activity, host, jsonObject);
                                    }
                                    break;
                            }
                        }
                }
            }

        }
        result.success(new HashMap());
    }

    /**
     * 保存轻应用数据
     */
    public static void saveAppInfo(Object object, MethodChannel.Result result) {
        if (object != null && object instanceof Map) {
            try {
                // The argument is cast to HashMap rather than Map. appInfo must be a JSON string;
                // it is parsed into a PortalModel and saved asynchronously. Parse failures are
                // logged.
                String appInfoJson = (String) ((HashMap) object).get("appInfo");
                PortalModel info = PortalModel.parse(new JSONObject(appInfoJson));
                new XTAppChooseDaoHelper().saveAppAsync(info);
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    /**
     * 设置屏幕方向
     */
    public static void setOrientation(Activity activity, Object object) {
        if (object instanceof Map) {
            String orientation = (String) ((Map) object).get("orientation");
            // The home activity's orientation is never changed from this channel.
            if (activity instanceof HomeMainFragmentActivity)
                return;

            if (orientation != null) {
                // Only sensor, portrait and landscape are recognised. Any other value leaves the
                // current orientation as it is.
                switch (orientation) {
                    case "sensor":
                        UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                    case "portrait":
                        UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case "landscape":
                        UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        }
    }

    /**
     * 设置workbenchWebTag
     */
    public static void setWorkbenchWebTag(Object object, MethodChannel.Result result) {
        if (object != null && object instanceof Map) {
            workbenchWebTag = (String) ((Map) object).get("webTag");
            YZJLog.debug("im-flutter", "workbenchWebTag = " + workbenchWebTag);
        }
        result.success(new HashMap());
    }

    /**
     * 设置透明状态栏
     */
    public static void setStatusBarTransparent(Activity activity, Object object) {
        if (object instanceof Map) {
            // isTransparent is compared as the String "true", not as a Boolean. Any other non-null
            // string restores the skin's common background colour, and a Boolean argument throws
            // ClassCastException.
            String isTransparent = (String) ((Map) object).get("isTransparent");
            if (isTransparent != null) {
                if (isTransparent.equals("true")) {
                    BarUtils.setStatusBarColor(activity, 0, 0);
                } else {
                    BarUtils.setStatusBarColor(activity, SkinManager.INSTANCE.getColor(R.color.background_common_2), 0);
                }
            }
        }

    }

    /**
     * 扫描指定文件（使得可以对媒体库里面的该文件操作）
     */
    public static void scanCameraFile(Context context, MethodCall methodCall) {
        Object arg = methodCall.arguments;
        if (arg == null) return;
        if (arg instanceof Map) {
            String filePath = (String) ((Map) arg).get("filePath");
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            // filePath is resolved inside DCIM/Camera. Example: a.jpg becomes
            // <external>/DCIM/Camera/a.jpg and is copied from a.jpg read as its own path.
            final String dcim = File.separator + "DCIM";
            final String camera = File.separator + "Camera";
            final String folder = Environment.getExternalStorageDirectory() + dcim + camera + File.separator;
            final File destFile = new File(folder, filePath);

            // The canonical-path check rejects names that leave the folder. Example: ../../a.jpg
            // resolves outside DCIM/Camera, so the method returns without copying.
            if (!isInsideFolder(new File(folder), destFile)) {
                return;
            }

            // An existing destination is taken as already present, so nothing is copied or
            // scanned.
            if (destFile.exists()) {
                return;
            }

            File srcFile = new File(filePath);
            boolean isSucc = copyFile(destFile.getAbsolutePath(), srcFile);
            if (isSucc) {
                // Up to API 28 the legacy scanner broadcast is also sent. scanFile runs on every
                // version with the application context.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    //如果当前为android 10，不用发送广播，使用scanFile
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(UriUtil.fromFile(destFile)); //设置文件的存储路径 必须设置
                    context.sendBroadcast(intent);
                }

                MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(),
                        new String[]{destFile.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Adding the separator to the base stops a sibling folder such as Camera2 from
            // counting as inside Camera. Any canonicalisation error counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 调用 JsBridge 的方法
     */
    public static void callJsBridge(Activity activity, Object object, MethodChannel.Result result) {
        if (object instanceof Map) {
            try {
                String mtpTag = (String) ((Map) object).get("mtpWebTag");
                String message = (String) ((Map) object).get("message");
                Map<String, Object> params = (Map) ((Map) object).get("params");
                // The call goes to the registered CallTTJsBridge instance when there is one, along
                // with the webview tag, message and params. Without an instance the call is
                // dropped, and exceptions are logged.
                if (CallTTJsBridge.getCallTTJsBridge() != null) {
                    CallTTJsBridge.getCallTTJsBridge().call(mtpTag, activity, null, message, params);
                }
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
    }

    /**
     * 跳转到 Intent URL
     */
    public static void launchIntentUrl(Activity activity, MethodCall methodCall, MethodChannel.Result result) {
        Object object1 = methodCall.arguments;
        if (object1 instanceof Map) {
            String exceptionUrl = (String) ((Map) object1).get("url");
            Intent intent = null;
            try {
                // URI_INTENT_SCHEME parses intent: style URLs, including their extras and target
                // package, into an Intent. A malformed URL is logged and the method returns.
                intent = Intent.parseUri(exceptionUrl,
                        Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                YZJLog.error("launchExceptionUrl", "Bad URI " + exceptionUrl + ": " + e.getMessage());
                return;
            }
            if (intent == null) {
                YZJLog.error("launchExceptionUrl", "intent is null. url: " + exceptionUrl);
                return;
            }
            // Adding CATEGORY_BROWSABLE and clearing the component and selector limits the launch
            // to activities that accept browsable implicit intents, whatever the URL named.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                // With request code -1, startActivityIfNeeded returns false when the current
                // activity would handle the intent itself, and only a true result is logged.
                // Launch failures of any Throwable type are logged and not rethrown.
                if (activity.startActivityIfNeeded(intent, -1)) {
                    YZJLog.debug("launchExceptionUrl", "startActivityIfNeeded success for url: " + exceptionUrl);
                }
            } catch (ActivityNotFoundException e) {
                YZJLog.error("launchExceptionUrl", "ActivityNotFoundException for url: " + exceptionUrl);
            } catch (SecurityException e) {
                YZJLog.error("launchExceptionUrl", "checkLaunchApp SecurityException:" + e.getLocalizedMessage());
            } catch (Throwable throwable) {
                YZJLog.error("launchExceptionUrl", "checkLaunchApp e:" + throwable.getLocalizedMessage());
            }
        }
    }
}
