/*
 * Drives the user's own name-card screen: it shows a card built from the local profile, draws a QR
 * code for a share URL, saves or shares that QR image, and opens the "more" menu. On start, the
 * card and QR code appear at once from local data. Then a short-link request replaces the share
 * URL, the server card is fetched, and the QR code is drawn again. After every QR result, the
 * extended-profile permission is fetched, and the QR code is blurred when adding is not allowed.
 * Callbacks use cardView, so attachView must come before start, and context must be an Activity
 * for the menu actions and onActivityResult.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.domain.UserExtProfileBean;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.ui.contract.IMyNameCardPresenter;
import com.galvonex.ui.iview.IMyNameCardView;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.GaussianBlurUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyNameCardPresenter implements IMyNameCardPresenter {
    private Context context;
    private IMyNameCardView cardView;
    /**
     * Built once when the presenter is created, from the current user and network at that moment.
     * shortenShareUrl later overwrites it, so the QR content and the saved-image file name both
     * change after shortening.
     */
    private String shareUrl = "http://" + MelvenixConfiguration.melvenixIpAddress
            + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId()
            + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile"
            + "&id=" + Me.get().getExtId();
    /**
     * Card data last shown; each load replaces the whole object rather than merging fields.
     */
    PersonInfo personInfo = null;
    /**
     * Unblurred QR bitmap from the last successful generation; blurQrcode reads it but never
     * overwrites it.
     */
    Bitmap qrBitmap = null;
    /**
     * Shared by save and share, so the same URL and orientation lead both paths to the same file
     * name and let them reuse each other's file.
     */
    FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    public MyNameCardPresenter(Context context) {
        this.context = context;
    }

    public void saveQrcodePicture(final View view) {
        if (view == null || StringUtils.isBlank(shareUrl + this.context.getResources().getConfiguration().orientation)) {
            return;
        }
        // Both onFail and onSuccess dismiss this dialog, so every outcome of the task closes it.
        LoadingDialog.getInstance().showLoading(this.context, this.context.getString(R.string.contact_saving_picture));
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            // Initialised when the anonymous task is created, before runTask is called, so the
            // view is snapshotted on the calling thread and not in the background.
            Bitmap bitmap = ImageUtils.getViewBitmap2(view);
            boolean fileExists = false;
            boolean saved = false;
            // Starts true and is overwritten by run with the permission check's result; false
            // makes onSuccess skip every toast.
            boolean saveSucceeded = true;

            @Override
            public void onFail(String data, AbsException e) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(context, context.getString(R.string.contact_error_picture_save));
            }

            @Override
            public void onSuccess(String data) {
                LoadingDialog.getInstance().dismissLoading();
                if (!saveSucceeded) {
                    return;
                }
                if (saved) {
                    // An existing file counts as saved, but the user gets the "already exists"
                    // message instead of "saved".
                    if (fileExists) {
                        ToastUtils.showShortToastText(context, context.getString(R.string.contact_picture_exist));
                    } else {
                        ToastUtils.showShortToastText(context, context.getString(R.string.contact_picture_save_success));
                    }
                } else {
                    ToastUtils.showShortToastText(context, context.getString(R.string.contact_picture_save_fail));
                }
            }

            @Override
            public void run(String data) throws AbsException {
                // The returned value gates onSuccess; the flags below are only meaningful when the
                // runnable actually ran.
                saveSucceeded = CommonFileUtils.runIfStoragePermitted(context, new Runnable() {
                    @Override
                    public void run() {
                        // The orientation number is appended to the URL, so portrait and landscape
                        // snapshots of the same card get different names, e.g. URL plus 1 versus
                        // URL plus 2.
                        String fileName = fileNameGenerator.generate(
                                shareUrl + context.getResources().getConfiguration().orientation);
                        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                                + File.separator + "Camera" + File.separator;
                        File file = new File(path + fileName + ".jpg");
                        // A file with this name is not rewritten; it is only rescanned so the
                        // gallery lists it.
                        if (file.exists()) {
                            CommonFileUtils.scanMediaFile(file.getAbsolutePath());
                            fileExists = true;
                            saved = true;
                            return;
                        }
                        if (bitmap == null) {
                            saved = false;
                            return;
                        }
                        // Saved as JPEG-style output at quality 90 under the generated name; a
                        // blank returned path means the write failed.
                        String rsFilePath = ImageUtils.saveBitmapToGallery(fileName, 90, bitmap);
                        if (StringUtils.isBlank(rsFilePath)) {
                            saved = false;
                        } else {
                            saved = true;
                            // Scans the path built above, not rsFilePath.
                            CommonFileUtils.scanMediaFile(file.getAbsolutePath());
                        }
                        // The snapshot is used only for this single save, so it is recycled right
                        // after.
                        bitmap.recycle();
                    }
                });
            }
        });
    }

    /**
     * Created lazily on the first shareQrImageToWx call and reused after that.
     */
    private SharedUtil sharedUtil;

    @Override
    public void shareQrImageToWx(final View view) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        // Unlike save and share, this snapshot is taken synchronously and passed on without
        // writing a file.
        Bitmap bitmap = ImageUtils.getViewBitmap2(view);
        if (bitmap == null || bitmap.isRecycled()) {
            YZJLog.debugDefault("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
            ToastUtils.showShortToastText(context, context.getString(R.string.contact_error_share));
            return;
        }
        sharedUtil.shareBitmapToWx(context, false, bitmap);
    }

    @Override
    public void shareQrcode(View view) {
        if (view == null) {
            return;
        }
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            // Snapshot taken when the task object is built, on the calling thread.
            Bitmap bitmap = ImageUtils.getViewBitmap2(view);
            // Replaced in run by the storage-permission result; false makes onSuccess do nothing.
            boolean ready = true;
            boolean fileExists;
            String filePath;
            File imageFile;

            @Override
            public void onFail(String data, AbsException e) {
                YZJLog.error("QrCodeShare", context.getString(R.string.contact_qrcode_share_fail) + e.getMessage());
                ToastUtils.showShortToastText(context, context.getString(R.string.contact_qrcode_share_fail));
            }

            @Override
            public void onSuccess(String data) {
                if (!ready) {
                    return;
                }
                // imageFile is non-null only when a file already existed or the gallery save
                // returned a path.
                if (imageFile != null) {
                    // Sends the image file URI through ACTION_SEND to the forwarding picker, with
                    // a custom type string and an extra-friend flag set to true.
                    Intent intent = new Intent(context, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    Uri imageUri = Uri.fromFile(imageFile);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.putExtra("intent_extra_extfriend", true);
                    intent.setType("intent_type_form_share_qrcode");
                    context.startActivity(intent);
                } else {
                    YZJLog.error("QrCodeShare", AndroidUtils.getStringRes(R.string.share_qr_code_error));
                    ToastUtils.showShortToastText(context, context.getString(R.string.contact_qrcode_share_fail));
                }
            }

            @Override
            public void run(String data) throws AbsException {
                ready = CommonFileUtils.runIfStoragePermitted(context, new Runnable() {
                    @Override
                    public void run() {
                        String fileName = fileNameGenerator.generate(
                                shareUrl + context.getResources().getConfiguration().orientation);
                        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                                + File.separator + "Camera" + File.separator;
                        filePath = path + fileName + ".jpg";
                        imageFile = new File(filePath);
                        // An existing file is reused as is; imageFile keeps pointing at it.
                        if (imageFile.exists()) {
                            fileExists = true;
                            return;
                        }
                        if (bitmap == null) {
                            // Clearing imageFile makes onSuccess report a share failure.
                            imageFile = null;
                            return;
                        }
                        String result = ImageUtils.saveBitmapToGallery(fileName, 90, bitmap);
                        // Uses the path returned by the save, which may differ from filePath.
                        imageFile = StringUtils.isBlank(result) ? null : new File(result);
                        bitmap.recycle();
                    }
                });
            }
        });
    }

    @Override
    public void showMoreDialog(View view) {
        if (view == null) {
            return;
        }
        // A new dialog replaces the field on every call; the listener and the cancel case use this
        // latest one.
        dialog = new DialogBottom(context);
        List<Integer> idlist = new ArrayList<>();
        // The save entry appears only when the stored permission is true; loadExtProfile writes
        // that preference, so the menu reflects the last permission fetch.
        if (UserPrefs.isUserExtProfilePermission()) {
            idlist.add(Integer.valueOf(R.string.qrcode_save));
        }
        idlist.add(Integer.valueOf(R.string.contact_edit_namecard_title));
        idlist.add(Integer.valueOf(R.string.qrcode_scan));
        idlist.add(Integer.valueOf(R.string.qrcode_cancel));

        // Items are keyed by string resource id, so the callback's argument is the resource id of
        // the chosen entry, not its position.
        dialog.setItemStrsAndListeners(idlist, new DialogBottom.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemSelected(int i) {
                // Dismissed before any action, so the cancel case's second dismiss has nothing
                // left to close.
                dialog.dismiss();
                switch (i) {
                    case R.string.qrcode_scan:
                        ((Activity) context).startActivity(new Intent(context, CameraFetureBizActivity.class));
                        break;
                    case R.string.contact_edit_namecard_title:
                        Intent scanIntent = new Intent();
                        scanIntent.setClass(context, EditMyNameCardActivity.class);
                        ((Activity) context).startActivityForResult(scanIntent, 1);
                        break;
                    case R.string.qrcode_save:
                        // Saves a snapshot of the same view passed into showMoreDialog.
                        saveQrcodePicture(view);
                        break;
                    case R.string.qrcode_cancel:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void attachView(IMyNameCardView view) {
        this.cardView = view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit-card result is handled; a cancelled result or missing data leaves the card
        // as it is.
        if (requestCode == 1) {
            Activity activity = (Activity) context;
            if (resultCode != activity.RESULT_OK || data == null) {
                return;
            }
            // Reloading also redraws the QR code and fetches the permission again, through the QR
            // callbacks.
            loadCustomCardInfo();
        }
    }

    //生成二维码
    private void generateQrcode(String url, final Bitmap defaultLogo) {
        // Draws a 180dp square code. Both outcomes end loading and then call loadExtProfile, so
        // the permission fetch always follows a QR attempt.
        QrCodeTaskManager.createQrCode(context,
                Utils.dp2px(context, 180),
                Utils.dp2px(context, 180),
                url, defaultLogo)
                .execute(new IQrCodeResultCallBack() {
                    @Override
                    public void onError(String url) {
                        // On error, the view clears its QR code; qrBitmap keeps whatever an
                        // earlier success stored.
                        cardView.refreshQrcode(null);
                        cardView.loadComplete();
                        loadExtProfile();
                    }

                    @Override
                    public void onRescan() {

                    }

                    @Override
                    public void onResult(int flag, Object tag) {
                        // The callback passes the bitmap as an untyped tag, so it is cast here and
                        // kept for blurring.
                        qrBitmap = (Bitmap) tag;
                        cardView.refreshQrcode(qrBitmap);
                        cardView.loadComplete();
                        loadExtProfile();
                    }

                });
    }

    @Override
    public void start() {
        // Shows local data and the long-URL QR code at once; the network chain that follows draws
        // the QR code a second time.
        showLocalCard();
        shortenShareUrl(shareUrl);
    }

    private DialogBottom dialog = null;

    //展示默认的名片信息
    private void showLocalCard() {
        // Mirrors the fallback used in loadCustomCardInfo; the official-phone argument is empty
        // because local data has no login contacts.
        this.personInfo = new PersonInfo();
        personInfo.name = Me.get().name;
        personInfo.defaultPhone = Me.get().defaultPhone;
        personInfo.department = Me.get().department;
        personInfo.company = Me.get().getCurrentCompanyName();
        personInfo.email = Me.get().email;
        personInfo.jobTitle = Me.get().jobTitle;
        personInfo.photoUrl = Me.get().photoUrl;

        cardView.refreshMainView(personInfo, "");
        generateQrcode(shareUrl, null);
    }

    //生成短链接
    private void shortenShareUrl(final String url) {
        GenerateshortlinkRequest request = new GenerateshortlinkRequest(new Response.Listener<String>() {

            @Override
            protected void onSuccess(String s) {
                if (!StringUtils.isBlank(s)) {
                    // For example, a returned short link S becomes S?yzjfuntion=profile&id=
                    // followed by the user's ext id. The id is added again because the short link
                    // alone lacks it.
                    shareUrl = s + "?yzjfuntion=profile" + "&id=" + Me.get().getExtId();
                } else {
                    shareUrl = url;
                }
                // On success, blank result and failure alike, the card load starts only after
                // shortening finishes, so the server QR code uses the final URL.
                loadCustomCardInfo();
            }

            @Override
            protected void onFail(NetworkException e) {
                shareUrl = url;
                loadCustomCardInfo();
            }
        });

        // The long URL is what the request asks the server to shorten.
        request.setUrl(url);
        NetManager.getInstance().enqueue(request);
    }

    //查询个人的企业名片
    private void loadCustomCardInfo() {
        // Paired with loadComplete, which the QR callback calls, not this request's callbacks.
        cardView.loadStart();
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.Listener<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo personInfo) {
                // A null server card falls back to the same local copy that showLocalCard builds.
                if (personInfo != null) {
                    MyNameCardPresenter.this.personInfo = personInfo;
                    cardView.refreshMainView(MyNameCardPresenter.this.personInfo, getOfficialPhone(MyNameCardPresenter.this.personInfo));
                } else {
                    MyNameCardPresenter.this.personInfo = new PersonInfo();
                    MyNameCardPresenter.this.personInfo.name = Me.get().name;
                    MyNameCardPresenter.this.personInfo.defaultPhone = Me.get().defaultPhone;
                    MyNameCardPresenter.this.personInfo.department = Me.get().department;
                    MyNameCardPresenter.this.personInfo.company = Me.get().getCurrentCompanyName();
                    MyNameCardPresenter.this.personInfo.email = Me.get().email;
                    MyNameCardPresenter.this.personInfo.jobTitle = Me.get().jobTitle;
                    MyNameCardPresenter.this.personInfo.photoUrl = Me.get().photoUrl;
                    cardView.refreshMainView(MyNameCardPresenter.this.personInfo, "");
                }
                // Redraws with shareUrl, which by now holds either the short link or the original
                // URL.
                generateQrcode(shareUrl, null);
            }

            @Override
            protected void onFail(NetworkException arg0) {
                // Network failure uses the same local fallback as a null result, so the screen
                // still gets a card and a QR code.
                MyNameCardPresenter.this.personInfo = new PersonInfo();
                MyNameCardPresenter.this.personInfo.name = Me.get().name;
                MyNameCardPresenter.this.personInfo.defaultPhone = Me.get().defaultPhone;
                MyNameCardPresenter.this.personInfo.department = Me.get().department;
                MyNameCardPresenter.this.personInfo.company = Me.get().getCurrentCompanyName();
                MyNameCardPresenter.this.personInfo.email = Me.get().email;
                MyNameCardPresenter.this.personInfo.jobTitle = Me.get().jobTitle;
                MyNameCardPresenter.this.personInfo.photoUrl = Me.get().photoUrl;

                cardView.refreshMainView(MyNameCardPresenter.this.personInfo, "");
                generateQrcode(shareUrl, null);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Returns the value of the first login contact whose type is "P" and whose name contains the
     * localized official-phone label. For example, contacts [E:mail, P:"…official phone…"=123]
     * give "123"; null info, null contacts or no match give "".
     */
    private String getOfficialPhone(PersonInfo info) {
        if (info == null) {
            return "";
        }
        if (info.mLoginContacts != null) {
            for (int i = 0; i < info.mLoginContacts.size(); i++) {
                LoginContact lc = info.mLoginContacts.get(i);
                if ("P".equals(lc.type) && lc.name.contains(context.getString(R.string.contact_offical_phone))) {
                    return lc.value;
                }
            }
        }
        return "";
    }

    /**
     * 查询个人主页配置信息
     */
    private void loadExtProfile() {
        // Updates both the stored permission and the view; the stored value controls whether the
        // next "more" menu offers saving.
        GetUserExtProfileRequest request = new GetUserExtProfileRequest(new Response.Listener<UserExtProfileBean>() {
            @Override
            protected void onSuccess(UserExtProfileBean extProfileBean) {
                if (extProfileBean != null) {
                    UserPrefs.setUserExtProfilePermission(extProfileBean.isCanAdd());
                    cardView.showNoAddExtfriendPermission(extProfileBean.isCanAdd());
                    // Without permission, the QR code stays visible but is replaced by a blurred
                    // copy.
                    if (!extProfileBean.isCanAdd()) {
                        blurQrcode();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the view is told permission is granted, but the stored preference is
                // left unchanged.
                cardView.showNoAddExtfriendPermission(true);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private void blurQrcode() {
        // Blurs in the background and swaps only the displayed image. Failures are ignored, and
        // nothing happens when no QR bitmap has been stored.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            Bitmap blurred = null;

            @Override
            public void onFail(Object data, AbsException e) {

            }

            @Override
            public void onSuccess(Object data) {
                if (blurred != null)
                    cardView.refreshQrcode(blurred);
            }

            @Override
            public void run(Object data) throws AbsException {
                // Radius 24 is applied to a new bitmap, so qrBitmap itself remains sharp.
                if (qrBitmap != null)
                    blurred = GaussianBlurUtil.blur(context, qrBitmap, 24f);
            }
        });
    }
}
