/*
 * Full-screen image viewer that pages through a list of images, lets the user download originals,
 * and offers a long-press or "more" menu with forward, collect, edit, save, QR scan, text
 * extraction and jump-to-chat actions. The static launchers pack either a list of Picture objects
 * (URL-driven mode) or a list of ImageInfo objects (chat and file mode) into the Intent. onCreate
 * turns either list into BMediaFile entries for the gallery view. In most paths it also keeps
 * imageInfos index-aligned with those entries, and the menu, validity and download logic read both
 * lists by the same page index. The menu labels built in onCreate must match the label strings
 * onMenuItemClick compares against, because dispatch is done by text. A bus subscriber drops
 * withdrawn messages from both lists while the viewer is open.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.flutter.util.FlutterActivityJumpUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.image.TempImageManager;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.dialog.IMultiImageDialogListener;
import com.melvenix.android.ui.dialog.MultiImageDialog;
import com.melvenix.android.ui.dialog.MultiImagePadDialog;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.squareup.otto.Subscribe;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.ImageOrVideoValidCheckUtil;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.msg.FavoriteManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.GateWayUtil;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.SaveMediaToAlbumUtils;
import com.galvonex.utils.UploadFileTransUtil;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.kareluo.imaging.IMGEditActivity;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

public class MultiImagesFrameActivity extends MelveNixFragmentActivity
        implements View.OnClickListener, KDGalleryView.OnCurrentItemChanged {

    /**
     * Intent key for the page index to open first; onCreate reads it with a default of -1.
     */
    public static final String CLICK_POSITION = "click_positon";

    /**
     * Intent key for a serializable ArrayList of Picture; when present with a usable entry at the
     * start index, onCreate uses the URL-driven mode instead of the ImageInfo mode.
     */
    public static final String PARAM_PICTURES = "pictures";
    public static final String EXTRA_HIDE_SHOU_CANG = "extra_hide_shou_cang";

    /**
     * Extras that control which overlay controls are visible; onCreate reads them before
     * initViews, and onItemChanged re-applies them on every page change. Some launchers write the
     * same keys as string literals ("extra_buttons", "show_original"), so renaming a value here
     * also needs those literals changed.
     */
    public static final String EXTRA_SHOW_BTNS = "extra_buttons";
    public static final String EXTRA_SHOW_INDEX = "extra_index";
    public static final String EXTRA_ONLY_SHOW_ORI_BTN = "extra_ori_btn";
    public static final String EXTRA_ONLY_SHOW_ORIGINAL = "show_original";
    public static final String EXTRA_IS_READ_ONLY = "extra_read_only";

    /**
     * Extras for pages opened from a JS bridge; fromJsBridge switches original-image loading to
     * Picture.original_pic and changes which button shows in onItemChanged. The app id and name go
     * into the gateway User-Agent header.
     */
    public static final String EXTRA_FROM_JS_BRIDGE = "extra_from_js_bridge";
    public static final String EXTRA_FROM_JS_APPID = "extra_from_js_appId";
    public static final String EXTRA_FROM_JS_APPNAME = "extra_from_js_appName";

    /**
     * Origin tag; the chat launcher writes "chat", and the value "faq" removes the text-extraction
     * item from the menu.
     */
    public static final String EXTRA_FROM_WHERE = "extra_from_from_where";

    /**
     * When true, the root background is set to full black and finish() uses the head_out exit
     * animation.
     */
    public static final String INTENT_IS_FROM_USERINFO = "intent_is_from_userinfo";


    /**
     * 单模块传输入口
     *
     * @param activity
     * @param imgPathFromNet 图片地址
     */
    public static void showImageByPath(final Activity activity, String imgPathFromNet) {
        // Wraps a single URL as a one-item Picture list with content type "image/jpg" and hides
        // both the button row and the page index. An empty or null path returns without starting
        // anything.
        if (TextUtils.isEmpty(imgPathFromNet))
            return;
        Picture picture = new Picture();
        picture.original_pic = imgPathFromNet;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<>(1);
        pictures.add(picture);
        Intent intent1 = new Intent(activity, MultiImagesFrameActivity.class);
        intent1.putExtra(CLICK_POSITION, 0);
        intent1.putExtra(PARAM_PICTURES, pictures);
        intent1.putExtra(EXTRA_SHOW_BTNS, false);
        intent1.putExtra(EXTRA_SHOW_INDEX, false);
        activity.startActivity(intent1);
    }

    /**
     * 单模块传输入口
     *
     * @param activity
     * @param imgPathFromNet     图片地址
     * @param showOriginalButton 是否只显示原图按钮
     */
    public static void showImageByPath(final Activity activity, String imgPathFromNet, boolean showOriginalButton) {
        // Same as the single-URL launcher, but also passes the flag that makes initViews and
        // onItemChanged show only the original-image button and hide the menu button.
        if (TextUtils.isEmpty(imgPathFromNet))
            return;
        Picture picture = new Picture();
        picture.original_pic = imgPathFromNet;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<>(1);
        pictures.add(picture);
        Intent intent1 = new Intent(activity, MultiImagesFrameActivity.class);
        intent1.putExtra(CLICK_POSITION, 0);
        intent1.putExtra(PARAM_PICTURES, pictures);
        intent1.putExtra(EXTRA_SHOW_BTNS, false);
        intent1.putExtra(EXTRA_SHOW_INDEX, false);
        intent1.putExtra(EXTRA_ONLY_SHOW_ORI_BTN, showOriginalButton);
        activity.startActivity(intent1);
    }

    /**
     * 传统多图片浏览模式入口
     *
     * @param activity
     * @param publicId
     * @param imageinfoList
     * @param currentIndex
     */
    public static void actionShowImageGallery(final Activity activity,
                                              String publicId, ArrayList<ImageInfo> imageinfoList,
                                              int currentIndex) {
        // Delegates with forwardFromColleague false, which in turn delegates with showColleagueBtn
        // true.
        actionShowImageGallery(activity, publicId, imageinfoList,
                currentIndex, false);
    }

    /**
     * Chat launcher that can run without a live Activity. It falls back to the application's
     * current activity and starts the viewer for a result (request code 106). A caller that passes
     * showShare can receive the groupId and message id that searchMessageInGroup returns.
     */
    public static void actionShowImageGalleryFromChat(Activity activity,
                                                      String publicId, ArrayList<ImageInfo> imageinfoList,
                                                      int currentIndex, boolean fromColleague, String groupId,
                                                      String msgType, String trackType, boolean showShare) {
        // A null caller is replaced by the activity the application class reports as current,
        // which may itself be null.
        if (activity == null) {
            MelvenixApplication context = (MelvenixApplication) MelvenixApplication
                    .getContext();
            activity = context.getCurrentActivity();
        }
        Intent intent1 = new Intent();
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // application context plus that flag is used when no usable activity exists.
        if (activity == null || activity.isFinishing()) {
            intent1.setClass(MelvenixApplication.getContext(),
                    MultiImagesFrameActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent1.setClass(activity, MultiImagesFrameActivity.class);
        }
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_show_share", showShare);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", fromColleague);
        intent1.putExtra(MultiImagesFrameActivity.EXTRA_FROM_WHERE, "chat");
        if (!TextUtils.isEmpty(groupId)) {
            intent1.putExtra(MultiImagesFrameActivity.INTENT_GROUPID, groupId);
        }
        if (!TextUtils.isEmpty(msgType)) {
            intent1.putExtra(MultiImagesFrameActivity.INTENT_MSG_TYPE, msgType);
        }
        if (!TextUtils.isEmpty(trackType)) {
            intent1.putExtra(MultiImagesFrameActivity.INTENT_SENSORS_TRACK_EVENT_TYPE, trackType);
        }
        intent1.putExtra(CLICK_POSITION, currentIndex);
        // Without an activity there is nothing to deliver a result to, so this path uses a plain
        // start and skips the transition animation.
        if (activity == null) {
            MelvenixApplication.getContext().startActivity(intent1);
            return;
        }
        // Request code 106 lets the caller receive the RESULT_OK intent that searchMessageInGroup
        // sets when showShare is enabled.
        activity.startActivityForResult(intent1, 106);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Group-aware variant: forwardFromColleague defaults to false, then showColleagueBtn defaults
     * to true in the next overload.
     */
    public static void actionShowImageGalleryWithGroupId(final Activity activity,
                                                         String publicId, ArrayList<ImageInfo> imageinfoList,
                                                         int currentIndex, String groupId) {
        actionShowImageGalleryWithGroupId(activity, publicId, imageinfoList,
                currentIndex, false, groupId);
    }

    /**
     * 传统多图片浏览模式入口
     *
     * @param activity
     * @param publicId
     * @param imageinfoList
     * @param currentIndex
     * @param forwardFromColleague
     */
    public static void actionShowImageGallery(final Activity activity,
                                              String publicId, ArrayList<ImageInfo> imageinfoList,
                                              int currentIndex, boolean forwardFromColleague) {
        // Fills in showColleagueBtn as true for the five-argument entry point.
        actionShowImageGallery(activity, publicId, imageinfoList,
                currentIndex, forwardFromColleague, true);
    }

    /**
     * Fills in showColleagueBtn as true and keeps the group id.
     */
    public static void actionShowImageGalleryWithGroupId(final Activity activity,
                                                         String publicId, ArrayList<ImageInfo> imageinfoList,
                                                         int currentIndex, boolean forwardFromColleague, String groupId) {
        actionShowImageGalleryWithGroupId(activity, publicId, imageinfoList,
                currentIndex, forwardFromColleague, true, groupId);
    }

    /**
     * 传统多图片浏览，带参数入口
     *
     * @param publicId             公网号ID
     * @param imageinfoList        信息列表
     * @param currentIndex         当前页
     * @param forwardFromColleague
     * @param showColleagueBtn     是否显示收藏
     */
    public static void actionShowImageGallery(final Activity activity,
                                              String publicId, ArrayList<ImageInfo> imageinfoList,
                                              int currentIndex, boolean forwardFromColleague,
                                              boolean showColleagueBtn) {
        // Unlike most other launchers, this one does not write a group id, so the thumbnail
        // shortcut to group files stays hidden and ImageInfo.groupId is not back-filled.
        Intent intent1 = new Intent();
        intent1.setClass(activity, MultiImagesFrameActivity.class);
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", forwardFromColleague);
        intent1.putExtra("show_colleague_btn", showColleagueBtn);
        intent1.putExtra(CLICK_POSITION, currentIndex);
        activity.startActivity(intent1);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * 传统多图片浏览，带参数入口
     *
     * @param publicId             公网号ID
     * @param imageinfoList        信息列表
     * @param currentIndex         当前页
     * @param forwardFromColleague
     * @param showColleagueBtn     是否显示收藏
     */
    public static void actionShowImageGalleryWithGroupId(final Activity activity,
                                                         String publicId, ArrayList<ImageInfo> imageinfoList,
                                                         int currentIndex, boolean forwardFromColleague,
                                                         boolean showColleagueBtn, String groupId) {
        // Writes the group id even when it is empty. onCreate's back-fill and initViews' thumbnail
        // visibility both test for emptiness, so an empty id has the same effect as none.
        Intent intent1 = new Intent();
        intent1.setClass(activity, MultiImagesFrameActivity.class);
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", forwardFromColleague);
        intent1.putExtra(MultiImagesFrameActivity.INTENT_GROUPID, groupId);
        intent1.putExtra("show_colleague_btn", showColleagueBtn);
        intent1.putExtra(CLICK_POSITION, currentIndex);
        activity.startActivity(intent1);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }


    /**
     * 传统多图片浏览模式入口
     *
     * @param context
     * @param publicId
     * @param imageinfoList
     * @param currentIndex
     */
    public static void actionShowImageGallery(final Context context,
                                              String publicId, ArrayList<ImageInfo> imageinfoList,
                                              int currentIndex) {
        // Context-based entry for callers without an Activity. It hides the button row and the
        // collect item and sets show_original, so only the view-original control is offered. No
        // transition override is possible here.
        Intent intent1 = new Intent();
        intent1.setClass(context, MultiImagesFrameActivity.class);
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", false);
        intent1.putExtra("extra_buttons", false);
        intent1.putExtra("show_colleague_btn", false);
        intent1.putExtra(CLICK_POSITION, currentIndex);
        intent1.putExtra("show_original", true);
        context.startActivity(intent1);
    }

    /**
     * Like the group-id overload above, but the group id is written only when non-empty, and the
     * collect flag is taken from the caller.
     */
    public static void actionShowImageGallery(final Activity activity,
                                              String publicId, ArrayList<ImageInfo> imageinfoList,
                                              int currentIndex, boolean forwardFromColleague,
                                              String groupId, boolean showColleagueBtn) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, MultiImagesFrameActivity.class);
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", forwardFromColleague);
        if (!TextUtils.isEmpty(groupId)) {
            intent1.putExtra(MultiImagesFrameActivity.INTENT_GROUPID, groupId);
        }
        intent1.putExtra("show_colleague_btn", showColleagueBtn);
        intent1.putExtra(CLICK_POSITION, currentIndex);
        activity.startActivity(intent1);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Delegates with empty group-type and tracking strings, so no analytics events fire for this
     * viewer.
     */
    public static void actionShowImageGalleryFromChat(final Activity activity,
                                                      String publicId, ArrayList<ImageInfo> imageinfoList,
                                                      int currentIndex, boolean forwardFromColleague,
                                                      boolean showColleagueBtn, String groupId) {
        actionShowImageGalleryFromChat(activity, publicId, imageinfoList,
                currentIndex, forwardFromColleague, showColleagueBtn, groupId, "", "");
    }

    /**
     * Sets extra_show_share_group_edit to true, which adds the jump-to-chat item. With that flag,
     * searchMessageInGroup opens the message search route instead of returning a result.
     */
    public static void actionShowImageGalleryFromChat(final Activity activity,
                                                      String publicId, ArrayList<ImageInfo> imageinfoList,
                                                      int currentIndex, boolean forwardFromColleague,
                                                      boolean showColleagueBtn, String groupId,
                                                      String groupType, String trackType) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, MultiImagesFrameActivity.class);
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", forwardFromColleague);
        intent1.putExtra("show_colleague_btn", showColleagueBtn);
        intent1.putExtra(CLICK_POSITION, currentIndex);
        // This flag alone makes the jump item appear, independent of extra_show_share.
        intent1.putExtra("extra_show_share_group_edit", true);
        if (!TextUtils.isEmpty(groupId)) {
            intent1.putExtra(MultiImagesFrameActivity.INTENT_GROUPID, groupId);
        }
        intent1.putExtra(MultiImagesFrameActivity.INTENT_GROUP_TYPE_VALUE, groupType);
        intent1.putExtra(MultiImagesFrameActivity.INTENT_SENSORS_TRACK_EVENT_TYPE, trackType);
        activity.startActivity(intent1);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Group-aware launcher that leaves show_colleague_btn unset; onCreate then defaults it to
     * true.
     */
    public static void actionShowImageGallery(final Activity activity,
                                              String publicId, ArrayList<ImageInfo> imageinfoList,
                                              int currentIndex, boolean forwardFromColleague,
                                              String groupId) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, MultiImagesFrameActivity.class);
        intent1.putExtra("extra_publicId", publicId);
        intent1.putExtra("extra_imageinfo_list", imageinfoList);
        intent1.putExtra("extra_forward_isfromcolleague", forwardFromColleague);
        if (!TextUtils.isEmpty(groupId)) {
            intent1.putExtra(MultiImagesFrameActivity.INTENT_GROUPID, groupId);
        }
        intent1.putExtra(CLICK_POSITION, currentIndex);
        activity.startActivity(intent1);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Only one of these two dialogs is created per menu opening, depending on
     * AutoApplication.isPad. Both are recreated in showImageMenu, and onDestroy dismisses
     * whichever is showing.
     */
    private MultiImageDialog imageDialog;
    private MultiImagePadDialog padImageDialog;
    /**
     * Owns the temporary copies that resolveImageFile makes for files without an image extension;
     * onDestroy calls cleanupTempFiles on it.
     */
    private TempImageManager tempImageManager;

    /**
     * Non-null only in URL-driven mode or when the extra was passed. Code under fromJsBridge
     * indexes it by page position, so it must line up with mediaFiles in that mode.
     */
    private ArrayList<Picture> pictures;
    private List<BMediaFile> mediaFiles = null;
    /**
     * Per-page metadata indexed in step with mediaFiles and the gallery pages. The withdraw
     * handler removes from both lists at the same index to keep them aligned.
     */
    private ArrayList<ImageInfo> imageInfos;
    private KDGalleryView galleryView;

    private boolean showButtons;
    private boolean showIndex;
    private String publicId;
    /**
     * Tracks the visible page; onItemChanged updates it, and the withdraw handler shifts it when
     * an earlier page is removed.
     */
    private int currentPosition = 0;
    private boolean forwardFromColleague = false;
    private boolean showColleagueBtn;
    private boolean fromUserInfo = false;
    /**
     * Ordered menu for the current page, rebuilt in showImageMenu and updateMenuWithQr from
     * entries in menuItemMap.
     */
    private List<Pair<Integer, String>> menuItems;
    private boolean pendingFlag = false;
    /**
     * Menu entries keyed by label resource key; each pair holds a number and the localized label.
     * The label is what the dialog shows and what onMenuItemClick compares against.
     */
    private Map<String, Pair<Integer, String>> menuItemMap = new HashMap<>();

    private boolean fromJsBridge = false;
    private String fromWhere;
    private String jsAppId = "";
    private String jsAppName = "";

    public static final String INTENT_GROUPID = "intent_group_id";
    public static final String INTENT_GROUP_TYPE_VALUE = "intent_group_type_value";
    public static final String INTENT_SENSORS_TRACK_EVENT_TYPE = "intent_sensors_track_event_type";

    public static final String INTENT_MSG_TYPE = "intent_msg_type";
    private String groupId;
    private String msgType;
    private boolean showShare = false;
    private boolean showShareGroupEdit = false;
    private String groupType;
    private String sensorsTrackEventType;
    /**
     * Static, so it is shared by every instance of this activity. It holds the edited image
     * between the editor result (106) and the forward-picker result (107).
     */
    private static File editedImageFile;

    /**
     * MD5-based naming used by showImageMenu to guess the disk-cache file for an image's mUrl.
     */
    FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    private EventClass eventListener = new EventClass();

    /**
     * Otto-style subscriber object registered on the bus in onCreate and unregistered in
     * onDestroy. It is kept as a separate object so only this method is exposed as a subscriber.
     */
    private class EventClass {

        /**
         * Reacts to a message being withdrawn while its image is in the viewer. If the withdrawn
         * message is the page being viewed, a non-cancellable dialog is shown and OK finishes the
         * activity. Otherwise the matching page is removed and the gallery is reset to the
         * adjusted index. Any exception is swallowed so a bus event cannot crash the viewer.
         */
        @Subscribe
        public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
            try {
                if (isFinishing()) {
                    return;
                }
                if (event == null || event.getEntity() == null) {
                    return;
                }
                final Object o = event.getEntity();
                if (!(o instanceof EventMsgEntity)) {
                    return;
                }
                List<BMediaFile> list = galleryView.getData();
                EventMsgEntity withdrawMsg = (EventMsgEntity) o;
                // The ImageInfo for a page is stored as tag 1 on its BMediaFile by onCreate;
                // entries without that tag cannot be matched to a message.
                if (list != null && list.size() > currentPosition) {
                    BMediaFile entity = list.get(currentPosition);
                    if (null == entity) return;
                    ImageInfo imageInfo = (ImageInfo) entity.getTag(1);
                    if (null == imageInfo) {
                        return;
                    }
                    if (TextUtils.equals(imageInfo.msgId, withdrawMsg.withdrawMsgId)) {
                        DialogFactory.createActivityNormalDialog(MultiImagesFrameActivity.this,
                                FlutterMultiLangModel.getFormattedText("tip", null),
                                FlutterMultiLangModel.getFormattedText("message_has_withdraw", null),
                                null,
                                null,
                                FlutterMultiLangModel.getFormattedText("sure", null),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        finish();
                                    }
                                }, false, false);
                        return;
                    }
                    // Linear search for the withdrawn message's index. If it is not found,
                    // position ends equal to list.size() and the next check returns.
                    int position = 0;
                    for (BMediaFile bmediaFile : list) {
                        ImageInfo ii = (ImageInfo) bmediaFile.getTag(1);
                        if (null == ii) continue;
                        if (TextUtils.equals(ii.msgId, withdrawMsg.withdrawMsgId)) {
                            break;
                        } else {
                            position++;
                        }
                    }
                    if (position == list.size()) return;
                    // Both lists shrink at the same index so later lookups by page index still
                    // pair the right ImageInfo with each page.
                    list.remove(position);
                    imageInfos.remove(position);
                    // The current page was already ruled out above, so this applies to earlier
                    // pages. Example: viewing index 3 when index 1 is withdrawn gives
                    // currentPosition 2, the same image.
                    if (currentPosition >= position) {
                        currentPosition = currentPosition - 1;
                    }
                    galleryView.setData(list, currentPosition);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Page indexes whose original-image download is in progress. onItemChanged uses this set to
     * show the downloading label again when the user swipes back.
     */
    private final Set<Integer> downloadingPositions = new HashSet<>();
    /**
     * Text from the most recent successful QR decode; the QR menu item parses it.
     */
    private String qrCodeText;
    /**
     * Single listener shared by both dialog types; showImageDialog sets its clickPosition before
     * each show.
     */
    private final MultiImageDialogListener dialogListener = new MultiImageDialogListener();

    /**
     * The order matters here. Extras are read first, the media list is built in one of two modes,
     * and the display flags are read before initViews because initViews depends on them. The bus
     * is registered and the menu labels are prepared after the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation handling is configured before super.onCreate so it is in place when the
        // window is created.
        setCustomizeOrientation(true);
        UIutils.setOrientationManually(this, 2);
        super.onCreate(savedInstanceState);
        UIutils.setEdgeToEdge(this);
        this.setContentView(R.layout.activity_multiimage);
        WaterMarkUtil.addForegroundWatermark(this, getWindow().getDecorView());
        tempImageManager = new TempImageManager(this);
        // A missing extra gives -1; the mode check below and the gallery's start index both use
        // this value.
        currentPosition = getIntent().getIntExtra(CLICK_POSITION, -1);
        fromUserInfo = getIntent().getBooleanExtra(INTENT_IS_FROM_USERINFO, false);
        fromJsBridge = getIntent().getBooleanExtra(EXTRA_FROM_JS_BRIDGE, false);
        fromWhere = getIntent().getStringExtra(EXTRA_FROM_WHERE);
        jsAppId = getIntent().getStringExtra(EXTRA_FROM_JS_APPID);
        jsAppName = getIntent().getStringExtra(EXTRA_FROM_JS_APPNAME);
        groupId = getIntent().getStringExtra(INTENT_GROUPID);
        msgType = getIntent().getStringExtra(INTENT_MSG_TYPE);
        showColleagueBtn = getIntent().getBooleanExtra("show_colleague_btn", true);
        showShare = getIntent().getBooleanExtra("extra_show_share", false);
        showShareGroupEdit = getIntent().getBooleanExtra("extra_show_share_group_edit", false);
        groupType = getIntent().getStringExtra(INTENT_GROUP_TYPE_VALUE);
        sensorsTrackEventType = getIntent().getStringExtra(INTENT_SENSORS_TRACK_EVENT_TYPE);
        // The URL-driven mode is used only when the list exists, is non-empty, covers the start
        // index and has a non-null entry there. Otherwise the ImageInfo list is used.
        pictures = (ArrayList<Picture>) getIntent().getSerializableExtra(PARAM_PICTURES);
        //pictures存在即为模块加载模式
        if (pictures == null || pictures.isEmpty() || pictures.size() <= currentPosition || pictures.get(currentPosition) == null) {
            //传统参数模式
            publicId = getIntent().getStringExtra("extra_publicId");
            // With no ImageInfo list or an empty one there is nothing to show, so the activity
            // finishes before any views are set up.
            imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("extra_imageinfo_list");
            if (imageInfos != null && imageInfos.size() > 0) {
                List<BMediaFile> list = new ArrayList<BMediaFile>();

                for (ImageInfo info : imageInfos) {
                    // Content type is derived only from isGifType: 1 gives "image/gif", anything
                    // else "image/png".
                    info.mContentType = (info.isGifType == 1) ? "image/gif" : "image/png";
                    if (TextUtils.isEmpty(info.groupId) && !TextUtils.isEmpty(groupId)) {
                        info.groupId = groupId;
                    }
                    // If the image is already cached, the flag passed to buildImageUrl is forced
                    // to 1, so the URL is built in the gif form whatever the original type.
                    int isGif = info.isGifType;
                    if (ImageUtils.isImageCached(publicId, info.idOnServer, info.fromServer, isGif))
                        isGif = 1;
                    Point imagePoint = ImageController.imageSize;
                    info.mUrl = ImageUtils.buildImageUrl(info.fromServer, isGif, publicId, info.idOnServer, imagePoint.x, imagePoint.y);
                    // Thumbnail and big URLs fall back to localPath when there is no server id.
                    // Server images get a "w280" thumbnail and the BIG download URL.
                    info.mSmallUrl = TextUtils.isEmpty(info.idOnServer) ? info.localPath : YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(info.idOnServer, "w280");
                    info.mBigUrl = TextUtils.isEmpty(info.idOnServer) ? info.localPath : YzjRemoteUrlAssembler.buildDownloadUrl(info.idOnServer, YzjRemoteUrlAssembler.DownloadType.BIG);
                    PictureFile pf = new PictureFile();
                    // Tag key 1 carries the ImageInfo with the page; the withdraw handler and
                    // initViews read it back with getTag(1).
                    pf.setTag(1, info);
                    if (!TextUtils.isEmpty(info.localPath)) {
                        pf.setImgThumbUrl(info.mSmallUrl);
                        pf.setImgBigUrl(info.mBigUrl);
                        pf.setPath(info.localPath);
                    } else {
                        pf.setImgThumbUrl(info.mSmallUrl);
                        pf.setImgBigUrl(info.mBigUrl);
                        // The display path prefers the sized mUrl and falls back to the thumbnail
                        // URL when mUrl is empty.
                        pf.setPath(!TextUtils.isEmpty(info.mUrl) ? info.mUrl : info.mSmallUrl);
                    }
                    pf.setMime(info.mContentType);
                    pf.addHeaders("openToken", AppSPConfigModule.getInstance().getOpenToken());
                    list.add(pf);
                }
                mediaFiles = list;
            } else {
                // finish() runs before any views exist, and onCreate returns early, so the rest of
                // setup is skipped.
                this.finish();
                return;
            }
        } else {
            // URL-driven mode builds one PictureFile per Picture, with request headers, so
            // protected URLs can be fetched.
            List<BMediaFile> list = new ArrayList<BMediaFile>();
            for (Picture picture : pictures) {
                PictureFile pf = new PictureFile();
                pf.setSize(picture.size_pic);
                pf.setDisplayName(picture.fileName);
                boolean tmpIsCached = ImageLoaderUtils.isCached(picture.original_pic);
                // When the original is already cached it is shown directly. Otherwise the
                // thumbnail is shown if present, else the original.
                pf.setPath(tmpIsCached ? picture.original_pic : TextUtils.isEmpty(picture.thumbnail_pic) ? picture.original_pic : picture.thumbnail_pic);
                pf.setImgThumbUrl(tmpIsCached ? picture.original_pic : picture.thumbnail_pic);
                pf.setMime(picture.contentType);
                pf.addHeaders("openToken", AppSPConfigModule.getInstance().getOpenToken());
                pf.addHeaders("User-Agent", HttpUtil.getUserAgent());

                // Gateway URLs get a User-Agent that also carries the gateway token and the
                // light-app info built from the JS bridge app id and name.
                if(GateWayUtil.isGatewayUrl(picture.original_pic)){
                    pf.addHeaders("User-Agent",
                            HttpUtil.getUserAgent()
                                    + ";gatewayToken2:"
                                    + GateWayUtil.getGatewayToken(this)
                                    + ";"
                                    + GateWayUtil.buildLightAppInfo(jsAppId,jsAppName)
                                    + ";");
                }else{
                    pf.addHeaders("User-Agent", HttpUtil.getUserAgent());
                }

                // Per-picture headers are added last and can carry any extra key the caller
                // supplied.
                Map<String, String> headers = picture.getHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> item : headers.entrySet()) {
                        pf.addHeaders(item.getKey(), item.getValue());
                    }
                }
                list.add(pf);
            }
            mediaFiles = list;
        }
        // Buttons and the index default to visible; read-only and the original-only modes default
        // to off.
        showButtons = getIntent().getBooleanExtra(EXTRA_SHOW_BTNS, true);
        showIndex = getIntent().getBooleanExtra(EXTRA_SHOW_INDEX, true);
        forwardFromColleague = getIntent().getBooleanExtra(
                "extra_forward_isfromcolleague", false);
        showOriginalButton = getIntent().getBooleanExtra(EXTRA_ONLY_SHOW_ORI_BTN, false);
        showOriginal = getIntent().getBooleanExtra(EXTRA_ONLY_SHOW_ORIGINAL, false);
        readOnly = getIntent().getBooleanExtra(EXTRA_IS_READ_ONLY, false);
        // galleryView is created inside initViews, so the insets listener and bus registration
        // must come after it.
        initViews();
        // Passes the display-cutout top inset and the navigation-bar bottom inset to the gallery
        // so its overlays clear system bars in edge-to-edge mode. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(galleryView,
                (View v, WindowInsetsCompat insets) -> {
                    int top = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top;
                    int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    galleryView.setSystemBarInsets(top, bottom);
                    return insets;
                });
        // Requests an insets pass so the listener runs once now rather than waiting for the next
        // layout change.
        ViewCompat.requestApplyInsets(galleryView);

        // Registered only after the gallery exists, because the handler reads galleryView.
        BusProvider.register(eventListener);
        // Edit and save entries are absent when read-only, and the jump entry exists only with a
        // share flag. showImageMenu and updateMenuWithQr check the same flags before adding these
        // entries.
        menuItemMap.put("titlebar_popupwinodw_item_zf", new Pair<>(0, FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_zf", null)));
        menuItemMap.put("titlebar_popupwinodw_item_sc", new Pair<>(1, FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_sc", null)));
        if (!readOnly) {
            menuItemMap.put("edit_img", new Pair<>(2, FlutterMultiLangModel.getFormattedText("edit_img", null)));
            menuItemMap.put("save_to_phone", new Pair<>(3, FlutterMultiLangModel.getFormattedText("save_to_phone", null)));
        }
        menuItemMap.put("btn_dialog_qrcode", new Pair<>(4, FlutterMultiLangModel.getFormattedText("btn_dialog_qrcode", null)));
        menuItemMap.put("btn_dialog_image_to_text", new Pair<>(5, getImageRecognizeLabel()));
        if (showShare || showShareGroupEdit) {
            menuItemMap.put("search_filter_more_text2", new Pair<>(6, FlutterMultiLangModel.getFormattedText("search_filter_more_text2", null)));
        }
    }

    /**
     * Temporary image copies are cleaned first, the bus subscription is dropped, and any dialog
     * still showing is dismissed so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        tempImageManager.cleanupTempFiles();
        super.onDestroy();
        BusProvider.unregister(eventListener);

        if (imageDialog != null && imageDialog.getDialog() != null && imageDialog.getDialog().isShowing()) {
            imageDialog.dismiss();
        }
        imageDialog = null;

        if (padImageDialog != null && padImageDialog.getDialog() != null && padImageDialog.getDialog().isShowing()) {
            padImageDialog.dismiss();
        }
        padImageDialog = null;
    }

    /**
     * 解析图片的二维码
     */
    private void decodePrimaryImageQr(final int position) {
        // Fallback QR detection on the bitmap the gallery currently shows, used when scanning the
        // file path fails or finds nothing. Out-of-memory and illegal-argument errors leave the
        // bitmap null, and then no scan starts.
        Bitmap bmp = null;
        try {
            if (galleryView != null) {
                bmp = galleryView.getPrimaryImage();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
        }
        if (bmp != null) {
            QrCodeTaskManager.judgeBitmap(bmp, new IQrCodeResultCallBack() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onRescan() {

                }

                @Override
                public void onResult(int t, Object data) {
                    // The scan runs asynchronously, so its result is applied only if the user is
                    // still on the page that was scanned.
                    if (position == galleryView.getCurrentItem()) {
                        updateMenuWithQr(position, data);
                    }
                }
            }).start();
        }

    }

    /**
     * Forwards the image at this page. When isImageExpired is true and a local or cached file
     * exists, the file itself is shared through ACTION_SEND, copied to a temp file if it lacks an
     * image extension. Otherwise the image is forwarded by server file id through
     * ActivityIntentTools.
     */
    private void forwardImage(int position) {
        ImageInfo info = imageInfos.get(position);
        // For a page with no server id, isImageExpired is false, so the path always goes to the
        // file-id branch below.
        if (isImageExpired(info)) {
            File file = resolveImageFile(info, true);
            if (file != null) {
                Intent intent = new Intent(MultiImagesFrameActivity.this, ForwardingSelectActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType(info.mContentType);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.putExtra("is_show_multi_forwarding", false);
                startActivity(intent);
                return;
            }
        }
        // File-id forwarding uses a localized "forward picture" name with .jpg, or .gif when
        // isGifType is 1, plus the stored size and server id.
        KdFileInfo file = new KdFileInfo();
        file.setFileName(MultiImagesFrameActivity.this.getString(R.string.forward_picture) + ".jpg");
        file.setFileExt("jpg");
        if (info.isGifType == 1) {
            file.setFileName(MultiImagesFrameActivity.this.getString(R.string.forward_picture) + ".gif");
            file.setFileExt("gif");
        }
        file.setFileLength(info.mSize);
        file.setFileId(info.idOnServer);
        ActivityIntentTools.forwardFile(MultiImagesFrameActivity.this, file, !forwardFromColleague, false);
    }

    /**
     * Records the page on the shared listener before showing the dialog. The selection callback
     * carries only the label text, not the index. The dialog for the current device type must
     * already exist; showImageMenu creates it.
     */
    private void showImageDialog(int position, Object obj) {
        dialogListener.clickPosition = position;
        if (AutoApplication.isPad(this)) {
            padImageDialog.withData(obj).show(MultiImagesFrameActivity.this.getSupportFragmentManager(), MultiImagesFrameActivity.this.getLocalClassName());
            padImageDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackMessageClick(getString(R.string.btn_dialog_cancel));
                }
            });
        } else {
            imageDialog.withData(obj).show(MultiImagesFrameActivity.this.getSupportFragmentManager(), MultiImagesFrameActivity.this.getLocalClassName());
            imageDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackMessageClick(getString(R.string.btn_dialog_cancel));
                }
            });
        }
    }

    /**
     * Builds and shows the action menu for the current page. It returns without a menu when the
     * index is past imageInfos, and when an uncached image is a secure file or marked invalid. If
     * a local or cached file exists, a QR scan runs so the menu can gain a QR item later.
     */
    private void showImageMenu() {
        int position = galleryView.getCurrentItem();
        // Guards URL-driven pages where imageInfos was never built, and indexes beyond its end.
        if (imageInfos == null || imageInfos.size() - 1 < position)
            return;
        if (!ImageUtils.isImageCached(publicId, imageInfos.get(position).idOnServer, imageInfos.get(position).fromServer, imageInfos.get(position).isGifType) &&
                (imageInfos.get(position).isSecFile || !imageInfos.get(position).valid)) {
            return;
        }

        // A fresh dialog is created each time so it starts with no earlier data.
        if (AutoApplication.isPad(MultiImagesFrameActivity.this)) {
            padImageDialog = new MultiImagePadDialog();
            padImageDialog.setListener(dialogListener);
        } else {
            imageDialog = new MultiImageDialog();
            imageDialog.setListener(dialogListener);
        }
        // Example: a server image with collecting allowed, not read-only, no share flag and not
        // from "faq" gives forward, collect, edit, save and extract text, five items. A later QR
        // hit adds the QR item after save.
        menuItems = new ArrayList<>();
        ImageInfo imageInfoNode = imageInfos.get(position);
        // Forward and collect apply only to server images (fromServer 1); collect also needs
        // showColleagueBtn and must not be hidden on the image itself.
        if (1 == imageInfos.get(position).fromServer) {
            menuItems.add(menuItemMap.get("titlebar_popupwinodw_item_zf"));
            if (showColleagueBtn && !imageInfoNode.hideShouCang) {
                menuItems.add(menuItemMap.get("titlebar_popupwinodw_item_sc"));
            }
        }

        // Without a local path, the expected cache file is the image cache directory plus the
        // MD5-generated name of mUrl.
        String path = imageInfos.get(position).localPath;
        if (TextUtils.isEmpty(path)) {
            path = YZJFileUtils.getImageCachePath() + fileNameGenerator.generate(imageInfos.get(position).mUrl);
        }
        // If that file is missing, the image loader's own cache for mUrl is tried. The result may
        // be null.
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            cacheFile = GlideImageLoader.getCacheFileForUrl(this, imageInfos.get(position).mUrl);
        }
        if (!readOnly) {
            menuItems.add(menuItemMap.get("edit_img"));
            menuItems.add(menuItemMap.get("save_to_phone"));
        }
        // Equivalent to fromWhere not being "faq"; only that origin hides text extraction.
        if (fromWhere == null || !"faq".equals(fromWhere)) {
            menuItems.add(menuItemMap.get("btn_dialog_image_to_text"));
        }
        if (showShare || showShareGroupEdit) {
            menuItems.add(menuItemMap.get("search_filter_more_text2"));
        }

        // A menu with zero or one entry is not shown at all.
        if (menuItems.size() <= 1)
            return;

        // The QR scan needs a real file on disk; without one, the plain menu is shown.
        if (cacheFile != null
                && cacheFile.exists()) {
            showQrMenu(cacheFile.getAbsolutePath(), position);
        } else {
            showMenuItems(position);
        }

    }

    /**
     * Shows the dialog with the current menuItems' labels in list order; it does nothing when the
     * menu is empty.
     */
    private void showMenuItems(int position) {
        if (this.menuItems == null || this.menuItems.isEmpty()) {
            return;
        } else {
            List<String> labels = new ArrayList<>(5);
            List<Integer> colors = new ArrayList<>(5);
            for (Pair<Integer, String> menuItem : this.menuItems) {
                labels.add(menuItem.second);
            }
            showImageDialog(position, labels);
        }
    }

    private String prepareGatewayHeader(String url) {
        if (GateWayUtil.isGatewayUrl(url)) {
            String gatewayToken = GateWayUtil.getGatewayToken(this);
            String lightAppInfo = GateWayUtil.buildLightAppInfo(jsAppId,jsAppName);
        }
        return "";
    }

    /**
     * Single source for the text-extraction label, used both when building the menu and when
     * matching the clicked label.
     */
    private String getImageRecognizeLabel() {
        return FlutterMultiLangModel.getFormattedText("image_recognize_text", null);
    }

    /**
     * Opens the group's file list; the third argument is passed as 1 together with the stored
     * group type.
     */
    private void openGroupFiles() {
        GroupFileMainActivity.start(this, groupId, 1, groupType);
    }

    /**
     * Requests storage permission, then opens the image editor with the source file URI and a
     * fresh save path. Request code 106 is used so onActivityResult can hand the edited file to
     * the forward picker. A null file does nothing.
     */
    private void startImageEditor(File sourceFile) {
        if (sourceFile == null) {
            return;
        }
        CommonFileUtils.requestStoragePermission(this, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MultiImagesFrameActivity.this, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI",
                        Uri.fromFile(sourceFile));
                // A new save path is created for each edit session under the edited-picture media
                // type.
                String path = CommonFileUtils.createMediaSavePath(MediaSaveType.edit_pic, null);
                intent.putExtra("IMAGE_SAVE_PATH", path);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 106);
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Sends an analytics event only when the viewer was launched with the "chatHistorySearch"
     * tracking type.
     */
    private void trackChatHistorySearch(String functionName) {
        if ("chatHistorySearch".equals(sensorsTrackEventType)) {
            SensorsManager.ChatHistorySearch.trackChatHistorySearch(groupType, "图片/小视频", functionName);
        }
    }

    /**
     * Sends a message-click analytics event only for the "messageclick" tracking type. Any label
     * equal to the localized cancel text is reported with a fixed cancel label instead.
     */
    private void trackMessageClick(String functionName) {
        if ("messageclick".equals(sensorsTrackEventType)) {
            if (FlutterMultiLangModel.getFormattedText("btn_dialog_cancel",null).equals(functionName)) {
                SensorsManager.MessageClick.trackMessageClick(msgType, "取消");
            } else {
                SensorsManager.MessageClick.trackMessageClick(msgType, functionName);
            }
        }
    }

    /**
     * Binds the overlay texts and listeners, then applies the display flags in order. Later
     * visibility settings override earlier ones. For the original-only and JS-bridge modes,
     * imageInfos is rebuilt from mediaFiles. Finally the media list and start page are handed to
     * the gallery.
     */
    private void initViews() {
        galleryView = (KDGalleryView) findViewById(R.id.gallery);
        // Profile-photo viewing uses a full black root background.
        if (fromUserInfo) {
            galleryView.getMulti_images_frame_root().setBackgroundColor(getResources().getColor(R.color.full_black));
        }
        galleryView.bottomText.setText(FlutterMultiLangModel.getFormattedText("more",null));
        galleryView.bottomText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
        galleryView.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.bottomText.setBackgroundResource(R.drawable.pic_frame_background);
        galleryView.infoText.setText(FlutterMultiLangModel.getFormattedText("view_original_image",null));
        galleryView.infoText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
        galleryView.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.infoText.setBackgroundResource(R.drawable.pic_frame_background);
        galleryView.indexText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
        galleryView.indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.indexText.setBackgroundResource(R.drawable.pic_frame_background);
        galleryView.bottomText.setOnClickListener(this);
        galleryView.infoText.setOnClickListener(this);
        galleryView.thumbImage.setOnClickListener(this);
        galleryView.setFileNameGenerator(ImageLoaderUtils.createFileNameGenerator());
        galleryView.setOnItemChangeListener(this);
        // Button-row and index visibility are set here once; onItemChanged re-evaluates them on
        // every page change.
        if (!showButtons) {
            galleryView.bottomText.setVisibility(View.GONE);
            galleryView.infoText.setVisibility(View.GONE);
        }
        if (!showIndex) {
            galleryView.indexText.setVisibility(View.GONE);
        }
        // Original-only mode rebuilds imageInfos from the media list. It reuses tagged ImageInfo
        // objects and creates entries from path, thumbnail and MIME otherwise, so every page has
        // metadata at the same index.
        if (showOriginalButton) {
            galleryView.bottomText.setVisibility(View.GONE);
            galleryView.infoText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<>();
            for (int i = 0; i < mediaFiles.size(); i++) {
                PictureFile entity = (PictureFile) mediaFiles.get(i);
                ImageInfo imageInfo = new ImageInfo();
                if (entity.getTag(1) != null) {
                    imageInfo = (ImageInfo) entity.getTag(1);
                } else {
                    imageInfo.mSmallUrl = entity.getImgThumbUrl();
                    imageInfo.mUrl = entity.getPath();
                    imageInfo.mContentType = entity.getMime();
                }
                imageInfos.add(imageInfo);
            }
            // Every entry is marked as a server image, which enables forward and collect and
            // selects the original-image URL form in loadOriginalImage.
            for (int i = 0; i < mediaFiles.size(); i++) {
                imageInfos.get(i).fromServer = 1;
                if (TextUtils.isEmpty(imageInfos.get(i).groupId) && !TextUtils.isEmpty(groupId)) {
                    imageInfos.get(i).groupId = groupId;
                }
                // The server id is taken as the last path segment of mUrl. Example: "a/b/xyz"
                // splits into ["a","b","xyz"], giving "xyz".
                if (!TextUtils.isEmpty(imageInfos.get(i).mUrl)
                        && imageInfos.get(i).mUrl.contains("/")) {
                    String[] a = imageInfos.get(i).mUrl.split("/");
                    imageInfos.get(i).idOnServer = a[a.length - 1];
                }
            }
        }
        // Plain show-original mode only switches visibility; it does not rebuild imageInfos.
        if (showOriginal) {
            galleryView.bottomText.setVisibility(View.GONE);
            galleryView.infoText.setVisibility(View.VISIBLE);
        }
        // JS-bridge pages with buttons get metadata built the same way, but fromServer is -1, so
        // loadOriginalImage uses Picture.original_pic. The GIF flag comes from the Picture's
        // content type.
        if (fromJsBridge && showButtons) {
            galleryView.bottomText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<>();
            for (int i = 0; i < mediaFiles.size(); i++) {
                PictureFile entity = (PictureFile) mediaFiles.get(i);
                ImageInfo imageInfo = new ImageInfo();
                if (entity.getTag(1) != null) {
                    imageInfo = (ImageInfo) entity.getTag(1);
                } else {
                    imageInfo.mSmallUrl = entity.getImgThumbUrl();
                    imageInfo.mUrl = entity.getPath();
                    imageInfo.mContentType = entity.getMime();
                    imageInfo.mSize = entity.getSize();
                }
                imageInfos.add(imageInfo);
            }
            for (int i = 0; i < mediaFiles.size(); i++) {
                imageInfos.get(i).fromServer = -1;
                // Reads pictures by the same index, so this assumes the URL-driven list is present
                // and aligned with mediaFiles.
                imageInfos.get(i).isGifType = "image/gif".equals(pictures.get(i).contentType)?1:0;
                if (TextUtils.isEmpty(imageInfos.get(i).groupId) && !TextUtils.isEmpty(groupId)) {
                    imageInfos.get(i).groupId = groupId;
                }
            }
        }
        // The group-files thumbnail appears only when a group id was passed.
        if (!TextUtils.isEmpty(groupId)) {
            galleryView.thumbImage.setVisibility(View.VISIBLE);
        }
        // The media list is set before the index so the gallery can position itself on an existing
        // page.
        galleryView.setMediaFiles(mediaFiles);
        galleryView.setCurrentIndex(currentPosition);
        // Read-only hides the menu button after all the earlier rules have run.
        if (readOnly) {
            galleryView.bottomText.setVisibility(View.GONE);
        }
        // A swipe is tracked once the pager returns to idle (state 0), which happens after each
        // completed scroll.
        galleryView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == 0) {
                    trackMessageClick("滑动查看");
                }
            }
        });
    }

    /**
     * Shows the menu immediately, then scans the image file for a QR code in the background. A hit
     * adds the QR item while the dialog is open. A failure or empty result falls back to scanning
     * the displayed bitmap.
     */
    private void showQrMenu(String path, final int position) {
        showMenuItems(position);
        // resultHandled is declared but not read in any callback.
        IQrCodeResultCallBack listener = new IQrCodeResultCallBack() {
            private boolean resultHandled = false;

            @Override
            public void onError(String msg) {
                YZJLog.debug("MultiImagesFrameActivity", "onResultFail" + msg);
                decodePrimaryImageQr(position);
            }

            @Override
            public void onRescan() {
                YZJLog.debug("MultiImagesFrameActivity", "onRescanCode");
            }

            @Override
            public void onResult(int t, Object data) {
                YZJLog.debug("MultiImagesFrameActivity", "onResultSuccess" + data);
                // The update applies only if the user has not moved to another page while the scan
                // ran.
                if (galleryView.getCurrentItem() == position) {
                    updateMenuWithQr(position, data);
                }
                // A null result means nothing was found in the file, so the displayed bitmap is
                // tried next.
                if (data == null) {
                    decodePrimaryImageQr(position);
                }
            }
        };
        QrCodeTaskManager.judgePath(path).execute(listener);
    }

    /**
     * On a non-null result, rebuilds the menu in the order forward, collect, edit, save, QR,
     * extract text, jump. It stores the decoded text for the QR action. The visible dialog is then
     * refreshed with the labels; a dialog that is not showing is left alone.
     */
    private void updateMenuWithQr(int position, Object data) {
        // A null result leaves menuItems as they are and only re-sends the same labels to an open
        // dialog.
        if (data != null) {
            this.menuItems.clear();
            if (1 == imageInfos.get(position).fromServer) {
                menuItems.add(menuItemMap.get("titlebar_popupwinodw_item_zf"));
                if (showColleagueBtn && !imageInfos.get(position).hideShouCang) {
                    menuItems.add(menuItemMap.get("titlebar_popupwinodw_item_sc"));
                }
            }
            if (!readOnly) {
                menuItems.add(menuItemMap.get("edit_img"));
                menuItems.add(menuItemMap.get("save_to_phone"));
            }
            menuItems.add(menuItemMap.get("btn_dialog_qrcode"));
            if (fromWhere == null || !"faq".equals(fromWhere)) {
                menuItems.add(menuItemMap.get("btn_dialog_image_to_text"));
            }
            if (showShare || showShareGroupEdit) {
                menuItems.add(menuItemMap.get("search_filter_more_text2"));
            }
            // The result is cast to QRCodeResult, so any non-null data passed here must be of that
            // type.
            qrCodeText = ((QRCodeResult) data).getText();
        }
        // menuItems is set in showImageMenu, which always runs before either scan path.
        if (this.menuItems == null || this.menuItems.isEmpty()) {
            return;
        } else {
            List<String> labels = new ArrayList<>(5);
            for (Pair<Integer, String> menuItem : this.menuItems) {
                labels.add(menuItem.second);
            }
            if (AutoApplication.isPad(this)) {
                if (padImageDialog != null && padImageDialog.getDialog() != null
                        && padImageDialog.getDialog().isShowing()) {
                    padImageDialog.withData(labels);
                    padImageDialog.refreshActions();
                }
            } else {
                if (imageDialog != null && imageDialog.getDialog() != null
                        && imageDialog.getDialog().isShowing()) {
                    imageDialog.withData(labels);
                    imageDialog.refreshActions();
                }
            }

        }
    }

    /**
     * Jump-to-chat for the image at this index; it needs a group id. With the group-edit flag it
     * opens message search at the message. With the share flag it returns groupId and the message
     * id to the caller as RESULT_OK and finishes.
     */
    private void searchMessageInGroup(int currentPosition) {
        if (imageInfos == null || imageInfos.isEmpty()) return;
        ImageInfo imageInfo = imageInfos.get(currentPosition);
        if (null == imageInfo) return;
        // Falls back to the server file id when the image has no message id.
        String messageId = imageInfo.msgId;
        if (TextUtils.isEmpty(messageId)) {
            messageId = imageInfo.idOnServer;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (showShareGroupEdit) {
            SearchModuleRouter.openChatMessage(MultiImagesFrameActivity.this, groupId, messageId, "");
        } else if (showShare) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            if (!TextUtils.isEmpty(messageId)) {
                bundle.putString("go_back_to_msg_id", messageId);
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Callback target for the async validity check; it toggles menu visibility and stores the flag
     * on the ImageInfo.
     */
    private void updateValidity(ImageInfo info, boolean valid) {
        galleryView.setMenuVisibility(valid);
        info.valid = valid;
    }

    /**
     * Updates the page's valid flag. Images with an expiry date are decided locally from that
     * date; others are checked asynchronously by server id and time, with updateValidity applying
     * the answer later. Pages without a server id are left untouched.
     */
    private void checkImageValidity(final int position) {
        if (imageInfos == null || position >= imageInfos.size()) return;
        final ImageInfo info = imageInfos.get(position);
        if (info == null || TextUtils.isEmpty(info.idOnServer)) return;
        // The value returned by FileValidHelper.isFileNotValid is stored directly as valid and
        // drives menu visibility.
        if (info.expireDate > 0) {
            final boolean valid = FileValidHelper.isFileNotValid(info.expireDate);
            info.valid = valid;
            galleryView.setMenuVisibility(valid);
        } else {
            ImageOrVideoValidCheckUtil.checkImageValid(new Pair<>(info.idOnServer, info.time),
                    valid -> updateValidity(info, valid));
        }
    }

    /**
     * Decides whether forward and edit work from a local file. It returns false for pages with no
     * server id. With an expiry date it returns the negation of FileValidHelper.isFileNotValid.
     * Without an expiry date it returns true.
     */
    private boolean isImageExpired(ImageInfo imageInfo) {
        if (TextUtils.isEmpty(imageInfo.idOnServer)) {
            return false;
        }

        if (imageInfo.expireDate > 0) {
            final boolean valid = FileValidHelper.isFileNotValid(imageInfo.expireDate);
            return !valid;
        }
        return true;
    }

    /**
     * Edits from a local or cached file when isImageExpired is true; otherwise it downloads the
     * original first and opens the editor when the download completes.
     */
    private void editImage(int position) {
        trackMessageClick("编辑");
        trackChatHistorySearch("编辑");
        ImageInfo imageInfo = imageInfos.get(position);
        // No temp copy is requested here, so the editor receives the cache file as-is. A null file
        // makes startImageEditor return without doing anything.
        if (isImageExpired(imageInfo)) {
            File file = resolveImageFile(imageInfo, false);
            startImageEditor(file);
        } else {
            loadOriginalImage(true);
        }
    }

    /**
     * Tracks the jump and delegates to searchMessageInGroup.
     */
    private void jumpToChat(int position) {
        trackMessageClick("跳转至会话");
        trackChatHistorySearch("跳转至会话");
        searchMessageInGroup(position);
    }

    /**
     * Opens the text-recognition page with a file id. The id is taken from the server id, else the
     * "fileId" query parameter of mUrl, else mUrl's last path segment. Example: mUrl
     * "x/download?fileId=abc" gives "abc".
     */
    private void extractImageText(int position) {
        trackMessageClick("提取文字");
        String fileId = imageInfos.get(position).idOnServer;
        if(TextUtils.isEmpty(fileId)){
            fileId = Uri.parse(imageInfos.get(position).mUrl).getQueryParameter("fileId");
        }
        if(TextUtils.isEmpty(fileId)){
            fileId = Uri.parse(imageInfos.get(position).mUrl).getLastPathSegment();
        }
        YZJLog.logOperation("点击提取文字，fileId = " + fileId);
        HashMap<String, Object> data = new HashMap<>();
        data.put("fileId",fileId);
        FlutterActivityJumpUtils.startFlutterPage(this,data,"imageRecognizeText",false);
    }

    /**
     * Uses the text stored by updateMenuWithQr; the QR item only exists after a successful decode,
     * and blank text does nothing.
     */
    private void scanQrCode(int position) {
        if (!StringUtils.isBlank(qrCodeText)) {
            parseQrCodeText(qrCodeText);
        }
    }

    /**
     * Set from Intent extras in onCreate before initViews, which reads them.
     */
    private boolean showOriginalButton;
    private boolean showOriginal;
    private boolean readOnly;

    /**
     * Logs the save action and asks the gallery to save the image it is currently showing.
     */
    private void saveToPhone(int position) {
        trackMessageClick("保存到手机");
        trackChatHistorySearch("保存到手机");
        // The numeric argument selects the log action type; 2 is used for save and 3 for view and
        // collect.
        UploadFileTransUtil.uploadImageLog(position, imageInfos, 2, "");
        bindGallery();
    }

    /**
     * Collects the image into favorites. Without a message id, a file message record is built from
     * the image's file fields and collected with the current user's id and name. With a message
     * id, it is collected as a remote message when no group id is set, and as a local group
     * message otherwise.
     */
    private void collectImage(int position) {
        trackMessageClick("收藏");
        trackChatHistorySearch("收藏");
        if (imageInfos.get(position).getMsgId() == null) {
            RecMessageItem msg = new RecMessageItem();
            msg.groupId = groupId;
            msg.msgType = 8;
            // Content is the file-message marker, with ":" and the file name appended when a name
            // exists.
            msg.content = MessageConstant.fileMessage;

            if (!TextUtils.isEmpty(imageInfos.get(position).fileName)) {
                msg.content += ":" + imageInfos.get(position).fileName;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isEncrypted",
                        "" + imageInfos.get(position).isEncrypted);
                jsonObject.put("file_id", imageInfos.get(position).fileId);
                jsonObject.put("name", imageInfos.get(position).fileName);
                jsonObject.put("uploadDate", imageInfos.get(position).time);
                jsonObject.put("ext", imageInfos.get(position).ext);
                jsonObject.put("size", "" + imageInfos.get(position).mSize);
                // ftype is 1 for image extensions, 3 for "mp4" and 0 for anything else.
                if (ImageUitls.isImageFile(imageInfos.get(position).ext)) {
                    jsonObject.put("ftype", 1);
                } else if (TextUtils.equals("mp4",
                        imageInfos.get(position).ext)) {
                    jsonObject.put("ftype", 3);
                } else {
                    jsonObject.put("ftype", 0);
                }
                msg.paramJson = jsonObject.toString();
                FavoriteManager.collectMessageWithParams(this, msg, Me.get().getUserId(), Me.get().name, null);
            } catch (Exception e) {
                // Any failure while building the JSON or collecting shows a collection-failed
                // toast instead of propagating.
                ToastUtils.showShortToastText(MultiImagesFrameActivity.this, FlutterMultiLangModel.getFormattedText("file_collection_failed",null));
            }
        } else {
            // The log action uses type 3 with the label "收藏".
            UploadFileTransUtil.uploadImageLog(position, imageInfos, 3, "收藏");
            if (TextUtils.isEmpty(imageInfos.get(position).getGroupId())) {
                RecMessageItem msg = new RecMessageItem();
                msg.msgId = imageInfos.get(position).getMsgId();
                FavoriteManager.collectMessage(MultiImagesFrameActivity.this, msg, null);
            } else {
                FavoriteManager.collectLocalMessage(this, imageInfos.get(position).getGroupId(), imageInfos.get(position).getMsgId());
            }
        }
    }

    /**
     * Tracks the forward action under both analytics types, then forwards.
     */
    private void onForwardSelected(int position) {
        trackMessageClick("转发");
        trackChatHistorySearch("转发");
        forwardImage(position);
    }

    /**
     * Hands the decoded text to the QR handler; only failures are reported back, as a toast.
     */
    private void parseQrCodeText(String qrCodeText) {
        QrCodeTaskManager.scanText(this, qrCodeText)
                .execute(new IQrCodeResultCallBack() {
                    @Override
                    public void onError(String msg) {
                        ToastUtils.showShortToastText(MultiImagesFrameActivity.this, FlutterMultiLangModel.getFormattedText("qr_code_parse_error",null));
                    }

                    @Override
                    public void onRescan() {

                    }

                    @Override
                    public void onResult(int t, Object data) {

                    }
                });
    }

    /**
     * Finds a file on disk for the image: the local path if it exists, else the image loader's
     * cache file for mUrl, else null. If a temp file is requested and the found file's extension
     * is not an image type, a temp copy labeled with the content type is used instead.
     */
    private File resolveImageFile(ImageInfo imageInfo, boolean shouldGenerateTempFile) {
        String cachePath = imageInfo.localPath;
        File localFile = null;
        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(cachePath);
            if (file.exists()) {
                localFile = file;
            }
        }
        // Cache lookups use mUrl, so pages whose mUrl was never set cannot be found here.
        if (localFile == null) {
            File cached = GlideImageLoader.getCacheFileForUrl(this, imageInfo.mUrl);
            if (cached != null && cached.exists()) {
                localFile = cached;
            }
        }
        // Example: a cache file named "abc.0" has extension "0", which is not an image extension,
        // so a temp copy is requested. If that copy returns null, the original file is kept.
        if (localFile != null && shouldGenerateTempFile) {
            String extension = FilenameUtils.getExtension(localFile.getName().toLowerCase());
            if (!ImageUitls.isImageFile(extension)) {
                File temp = tempImageManager.getTempImage(localFile, imageInfo.mContentType);
                if (temp != null) {
                    localFile = temp;
                }
            }
        }
        return localFile;
    }


    /**
     * Delegates saving of the visible image to the gallery view.
     */
    private void bindGallery() {
        galleryView.requestSaveImage(this);
    }

    @Override
    public void onClick(View v) {
        // Menu button opens the action menu, the info label loads the original image, and the
        // thumbnail opens group files.
        KDGalleryView kdGalleryView = galleryView;
        if (v == kdGalleryView.bottomText) {
            showImageMenu();
        } else if (v == kdGalleryView.infoText) {
            trackMessageClick(getString(R.string.view_original_image));
            loadOriginalImage(false);
        } else if (v == kdGalleryView.thumbImage) {
            trackMessageClick("会话图片");
            openGroupFiles();
        }
    }

    /**
     * Downloads the original of the current page and swaps the displayed path to it. The download
     * state is shown on the info label only while the same page stays visible. When readyForEdit
     * is true, the editor opens with the downloaded file. Nothing happens in URL-driven mode
     * without imageInfos.
     */
    private void loadOriginalImage(final boolean readyForEdit) {
        if (imageInfos != null) {
            final int index = galleryView.getCurrentItem();
            // Default original URL: the shared builder with server flag 0 and size 0x0. Server
            // images and JS-bridge pages replace it below.
            String oriPath = ImageUtils.buildImageUrl(0,
                    imageInfos.get(index).isGifType,
                    publicId, imageInfos.get(index).idOnServer,
                    0, 0);
            // Server images use the "original" document-picture URL by server id; JS-bridge pages
            // use the caller's original_pic.
            if (imageInfos.get(galleryView.getCurrentItem()).fromServer == 1) {
                oriPath = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(imageInfos.get(index).idOnServer, "original");
            } else if (fromJsBridge) {
                oriPath = pictures.get(index).original_pic;
            }
            if (mediaFiles != null) {
                // Updating the media entry's path lets onItemChanged's JS-bridge branch see that
                // the original is already in use and hide the button.
                mediaFiles.get(galleryView.getCurrentItem()).setPath(oriPath);
                ImageLoaderUtils.downloadFileWithProgress(
                        MelvenixApplication.getContext(),
                        oriPath,
                        new ImageLoaderUtils.ILoadProgressFileListener() {
                            private void hideProgressView() {
                                galleryView.infoText.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(long progress, long total) {
                            }

                            @Override
                            public void onFinish() {
                                // This page is recorded as downloading here, so swiping away and
                                // back shows the downloading state again.
                                downloadingPositions.add(index);
                                if (galleryView.getCurrentItem() == index) {
                                    galleryView.infoText.setVisibility(View.VISIBLE);
                                    galleryView.infoText.setText(FlutterMultiLangModel.getFormattedText("downloading", null));
                                    galleryView.infoText.setEnabled(false);
                                }
                            }

                            @Override
                            public void onResult(boolean isFinish) {
                                // Clears the downloading state whether the download succeeded or
                                // not. Success shows the done label, then hides it after 1000 ms.
                                // Failure restores the view-original label with the size when
                                // known.
                                downloadingPositions.remove(index);
                                if (galleryView.getCurrentItem() == index) {
                                    if (isFinish) {
                                        galleryView.infoText.setText(FlutterMultiLangModel.getFormattedText("has_done", null));
                                        galleryView.infoText.setEnabled(true);
                                        galleryView.infoText.postDelayed(() -> hideProgressView(), 1000);
                                    } else {
                                        String fsText = FlutterMultiLangModel.getFormattedText("view_original_image", null);
                                        ImageInfo info = imageInfos.get(index);
                                        if (info.mSize > 0) {
                                            fsText += "(" + StringUtils.formatFileSize(String.valueOf(info.mSize)) + ")";
                                        }
                                        galleryView.infoText.setText(fsText);
                                        galleryView.infoText.setVisibility(View.VISIBLE);
                                        galleryView.infoText.setEnabled(true);
                                    }
                                }
                            }

                            // Clears the downloading state and opens the editor only if editing
                            // was requested and the user is still on this page.
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                downloadingPositions.remove(index);
                                if (galleryView.getCurrentItem() == index) {
                                    if (readyForEdit) {
                                        startImageEditor(resource);
                                    }
                                }
                            }
                        },
                        fromJsBridge ? prepareGatewayHeader(oriPath) : null);
                // The visible image view is pointed at the original immediately, independent of
                // the download callbacks.
                MPTouchImageView imageView = (MPTouchImageView) galleryView.getCurrentView();
                imageView.setImagePath(oriPath);
            }
        }
    }

    /**
     * Bridges dialog selections back to the activity; the dialog reports only the chosen label, so
     * the page comes from clickPosition.
     */
    class MultiImageDialogListener implements IMultiImageDialogListener {

        /**
         * Written by showImageDialog just before each show.
         */
        public int clickPosition = 0;

        @Override
        public void onImageSelected(@NonNull String text) {
            onMenuItemClick(clickPosition, text);
        }
    }

    /**
     * Dispatches by comparing the clicked label with each localized label in turn, so two items
     * with the same text would always run the first match. Non-String selections are ignored.
     */
    private void onMenuItemClick(int position, Object obj) {
        YZJLog.logOperation("图片弹窗点击 item = " + obj);
        if (!(obj instanceof String)) {
            return;
        }

        if (FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_zf", null).equals(obj)) {
            onForwardSelected(position);
        } else if (FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_sc", null).equals(obj)) {
            collectImage(position);
        } else if (FlutterMultiLangModel.getFormattedText("edit_img", null).equals(obj)) {
            editImage(position);
        } else if (FlutterMultiLangModel.getFormattedText("save_to_phone", null).equals(obj)) {
            // Saving needs the media-save permission unless the group is the
            // file-transfer-assistant session; otherwise a permission toast is shown and nothing
            // is saved.
            if (!ImUtils.isFileTransferAssistantSession(groupId) && !UPMPermUtil.hasSaveMediaLocal()) {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("im_save_pic_permission_tip", null));
                return;
            }
            saveToPhone(position);
        } else if (FlutterMultiLangModel.getFormattedText("btn_dialog_qrcode", null).equals(obj)) {
            scanQrCode(position);
        } else if (FlutterMultiLangModel.getFormattedText("search_filter_more_text2", null).equals(obj)) {
            jumpToChat(position);
        } else if (getImageRecognizeLabel().equals(obj)) {
            extractImageText(position);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is chosen per origin; profile-photo viewing uses head_out.
        if (fromUserInfo) {
            overridePendingTransition(-1,
                    R.anim.head_out);
        } else {
            overridePendingTransition(R.anim.hold,
                    R.anim.activity_out_to_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 106 is the editor result: on success with an image URI and a save path, the
        // edited file is stored and offered to the forward picker under 107. For 107, a successful
        // forward saves the edited image to the album if enabled; cancelling reopens the editor on
        // the same file.
        if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getParcelableExtra("IMAGE_URI");
                if (uri != null && !TextUtils.isEmpty(uri.getPath())
                        && data.hasExtra("IMAGE_SAVE_PATH")
                        && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                    Intent intent = new Intent(MultiImagesFrameActivity.this, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    // Stored in the static field so the 107 branch can reach the same file after
                    // the picker returns.
                    editedImageFile = new File(data.getStringExtra("IMAGE_SAVE_PATH"));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(editedImageFile));
                    intent.putExtra("is_show_multi_forwarding", false);
                    // The forward picker is started for a result so the 107 branch can tell a
                    // completed forward from a cancel.
                    startActivityForResult(intent, 107);
                }
            }
        } else if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                SaveMediaToAlbumUtils.saveImageToAlbumIfEnabled(this, editedImageFile.getPath());
            } else {
                // Returning from the picker without RESULT_OK goes back to editing the same image.
                startImageEditor(editedImageFile);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every page change. It records the index and refreshes the page's validity, then logs
     * the view. The info and menu buttons are then recomputed in a fixed order, where later rules
     * override earlier ones: local file, download in progress, cache state, secure file,
     * read-only, the button flags, the original-only flags and the JS-bridge state.
     */
    @Override
    public void onItemChanged(int position) {
        currentPosition = position;
        // The info label starts hidden so no text from the previous page remains visible.
        galleryView.infoText.setVisibility(View.GONE);
        if (imageInfos != null) {
            if (imageInfos.size() <= position) {
                return;
            }
            ImageInfo info = imageInfos.get(position);
            // Cached images, JS-bridge pages and local files are treated as valid at once; only
            // remote uncached images are checked.
            boolean isCached = ImageUtils.isImageCached(publicId, info.idOnServer, info.fromServer, info.isGifType);
            if (!isCached && !fromJsBridge && TextUtils.isEmpty(info.localPath))
                checkImageValidity(position);
            else
                info.valid = true;
            // Logs a view of the newly selected page with action type 3.
            UploadFileTransUtil.uploadImageLog(currentPosition, imageInfos, 3, "");

            // Local images always show the menu button and skip the later overrides, because this
            // branch returns early.
            if (!TextUtils.isEmpty(info.localPath)) {
                galleryView.infoText.setVisibility(View.GONE);
                galleryView.setExpireView(true);
                galleryView.bottomText.setVisibility(View.VISIBLE);
                downloadingPositions.remove(position);
                return;
            }
            // A download started earlier on this page is still running, so the disabled
            // downloading label is shown.
            if (downloadingPositions.contains(position)) {
                galleryView.infoText.setVisibility(View.VISIBLE);
                galleryView.infoText.setText(FlutterMultiLangModel.getFormattedText("downloading",null));
                galleryView.infoText.setEnabled(false);
                return;
            }
            // Uncached images offer the view-original label, with the formatted size when mSize is
            // greater than 0, and only while the image is valid. Negative sizes leave the label
            // hidden.
            if (!isCached) {
                if (info.mSize >= 0) {
                    String fsText = FlutterMultiLangModel.getFormattedText("view_original_image", null);
                    if (info.mSize > 0) {
                        fsText += "(" + StringUtils.formatFileSize(String.valueOf(info.mSize)) + ")";
                    }
                    galleryView.infoText.setText(fsText);
                    galleryView.infoText.setVisibility(info.valid ? View.VISIBLE : View.GONE);
                    galleryView.infoText.setEnabled(true);
                }
            } else {
                galleryView.infoText.setVisibility(View.GONE);
            }
            // Secure files never show the menu button; otherwise it follows validity unless
            // read-only.
            if (info.isSecFile) {
                galleryView.bottomText.setVisibility(View.GONE);
            } else if (!readOnly) {
                galleryView.bottomText.setVisibility(info.valid ? View.VISIBLE : View.GONE);
            }

            // These overrides run after the per-image rules, so a launcher flag decides the final
            // visibility.
            if (!showButtons) {
                galleryView.bottomText.setVisibility(View.GONE);
                galleryView.infoText.setVisibility(View.GONE);
            }
            if (showOriginalButton || showOriginal) {
                galleryView.bottomText.setVisibility(View.GONE);
                galleryView.infoText.setVisibility(View.VISIBLE);
            }
            // JS-bridge pages show the menu button whenever buttons are enabled and not read-only,
            // whatever the validity.
            if (fromJsBridge) {
                if (showButtons && !readOnly) {
                    galleryView.bottomText.setVisibility(View.VISIBLE);
                }
            }
            // For JS-bridge pages, the view-original label shows only while the displayed path
            // differs from original_pic. loadOriginalImage sets the path to the original, so after
            // a download the label becomes invisible.
            if (fromJsBridge && imageInfos != null) {
                if (downloadingPositions.contains(position)) {
                    galleryView.infoText.setVisibility(View.VISIBLE);
                    galleryView.infoText.setText(FlutterMultiLangModel.getFormattedText("downloading",null));
                    galleryView.infoText.setEnabled(false);
                } else if (!TextUtils.isEmpty(pictures.get(position).original_pic)
                        && !mediaFiles.get(position).getPath().equals(pictures.get(position).original_pic)) {
                    String fsText = FlutterMultiLangModel.getFormattedText("view_original_image", null);
                    if (info.mSize > 0) {
                        fsText += "(" + StringUtils.formatFileSize(String.valueOf(info.mSize)) + ")";
                    }
                    galleryView.infoText.setText(fsText);
                    galleryView.infoText.setVisibility(View.VISIBLE);
                    galleryView.infoText.setEnabled(true);
                } else {
                    galleryView.infoText.setVisibility(View.INVISIBLE);
                }
            }
            // Updates the gallery's expiry overlay from the valid flag just computed or set above.
            galleryView.setExpireView(info.valid);
        }
    }

    /**
     * A long press opens the same action menu as the menu button.
     */
    @Override
    public void onItemLongClick(int position) {
        showImageMenu();
    }

}
