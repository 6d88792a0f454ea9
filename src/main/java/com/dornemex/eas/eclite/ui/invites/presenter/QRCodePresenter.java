/*
 * Drives a QR code screen that shows one of three codes: an enterprise invite code, the current
 * user's personal profile code, or a group code, with the group's kind decided by whether its id
 * ends in the external suffix. The host binds a view, passes the launching intent and calls start,
 * which reads the mode flags and starts network or local generation. Each loader stores the
 * encoded URL in qrCodeUrl and hands a 176dp bitmap to the view. That stored URL then drives the
 * rest: save and share derive the gallery file name from it, and openInvite pulls its qrcode
 * parameter to change the code's validity, with file work running on IO threads and results
 * reported through toasts and the view.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.ExtGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidRequest;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidResponse;
import com.dornemex.eas.eclite.message.publicaccount.UpdateExtQRCodeRequest;
import com.dornemex.eas.eclite.message.publicaccount.UpdateInnerQRCodeRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.view.IQRCodeView;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.ImageUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.GroupQrCodeInfo;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTPermissionUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * Calls must come as bindView, setIntent, then start, because every loader and callback writes to
 * view and start reads intent.
 */
public class QRCodePresenter implements IQRCodePresenter {

	private Intent intent;
	private IQRCodeView view;
	Activity activity;
	/**
	 * Set by whichever loader last succeeded; while blank, handleItemClick does nothing and
	 * openInvite only updates the view.
	 */
	private String qrCodeUrl;
	/**
	 * Built once when the presenter is created, from the current user's ids and network id, so
	 * personal mode encodes the values present at that moment.
	 */
	private String inviteUrl = MelvenixConfiguration.openEndpoint+"/invite/views/partner/partner.html?inviterId="+Me.get().getUserId()+"&networkId="+UserPrefs.getNetworkId()+"&yzjfuntion=profile&id="+Me.get().getExtId();

	private String groupId;
	/**
	 * Holds "1" until loadFromIntent replaces it with the shell's invite-approval setting; it is
	 * the first argument of the invite-model fetch.
	 */
	private String configId = "1";
	/**
	 * Filled from the cache by showGroupQrcode and read by the share path to choose forwarding
	 * extras; stays null in invite and personal modes.
	 */
	private Group group;
	private boolean isFromInvite;
	private boolean isFromPersonQrcode = false;

	public QRCodePresenter(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Returns "" for a blank timeline and also when formatting throws, so the view never receives
	 * null from here.
	 */
	private String buildDescription( String timeline){
		if(StringUtils.isBlank(timeline)){
			return "";
		}
		try {
			String desc = FlutterMultiLangModel.getFormattedArgs("enterprise_qrcode_description", null, DateUtils.formatDate(timeline));
			return desc;
		} catch (Exception e) {
			return "";
		}


	}

	/**
	 * A blank id stops before any view update; a group missing from the cache skips the header but
	 * still loads its code.
	 */
	private void showGroupQrcode(String groupId) {
		if (StringUtils.isBlank(groupId)) {
			return;
		}
		group = Cache.loadGroupById(groupId);
		if (group != null) {
			String groupIcon = group.headerUrl;
			groupIcon = ImageLoaderUtils.addSpecToUrl(groupIcon, 180);
			List<PersonDetail> paticipant = group.paticipant;
			// The title count is participants plus one, e.g. four participants give "(5)", and a
			// null list gives "(1)".
			int groupCount = 1;
			if (paticipant != null) {
				groupCount = paticipant.size() + 1;
			}
			view.refreshIconAndTitle(groupIcon, group.groupName + "(" + groupCount + ")", null);
		}

		// Both branches show the same save action (send type 3); only the code type (2 external, 1
		// inner) and the request differ.
		if (groupId.endsWith(MelvenixConfiguration.extSuffix)) {
			view.refreshSendTypeAndText(FlutterMultiLangModel.getFormattedText("qrcode_save", null), 3);
			view.refreshQrCodeType(2);
			loadExtGroupQrcode(groupId);
		} else {
			view.refreshSendTypeAndText(FlutterMultiLangModel.getFormattedText("qrcode_save", null), 3);
			view.refreshQrCodeType(1);
			loadInnerGroupQrcode(groupId);
		}
	}

	private void showInviteQrcode() {
		loadNetworkInfo();
		loadInviteQrcode();
	}

	private void loadFromIntent() {
		// Read before the null check so configId is set even when no intent was supplied.
		configId = ShellSPConfigModule.getInstance().getInviteApprove();
		if (intent != null) {
			groupId = intent.getStringExtra("intent_groupId");
			isFromInvite = intent.getBooleanExtra("intent_is_from_invite_qrcode", false);
			isFromPersonQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
			configId = ShellSPConfigModule.getInstance().getInviteApprove();
			// The invite flag takes precedence over the personal flag; with neither set, groupId
			// from the intent selects group mode.
			if (isFromInvite) {
				showInviteQrcode();
				view.refreshSendTypeAndText(FlutterMultiLangModel.getFormattedText("qrcode_share_to_wx", null), 1);
				view.refreshQrCodeType(4);
			} else if (isFromPersonQrcode) {
				showQrBitmap(inviteUrl);
				view.refreshSendTypeAndText(FlutterMultiLangModel.getFormattedText("qrcode_share_to_wx", null), 1);
				view.refreshDescribe(FlutterMultiLangModel.getFormattedText("qrcode_myperson_qrcode", null));
				view.refreshIconAndTitle(Me.get().photoUrl,Me.get().name,"");
				view.refreshQrCodeType(3);
			} else {
				showGroupQrcode(groupId);
			}

		}
	}
	/**
	 * Shared by saving and sharing, so both compute the same file name for the same URL and index.
	 */
	FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

	/**
	 * The name is derived from the QR URL plus the item index. The same code and index always map
	 * to the same file, so saving and sharing find each other's copy through the exists check.
	 */
	private String qrImageName(int index) {
		return fileNameGenerator.generate(qrCodeUrl) + index;
	}

	/**
	 * Where ImageUtils.saveBitmapToGallery writes the given name: DCIM/Camera/<name>.jpg.
	 */
	private static File qrImageFile(String fileName) {
		String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
		return new File(path + fileName + ".jpg");
	}

	/**
	 * Emits one pair [alreadyExisted, saved]: [true, true] for an existing file, [false, false]
	 * when no bitmap was captured, otherwise [false, result of the write].
	 */
	private void saveQrImageToLocal(int index, Bitmap bitmap, ObservableEmitter<Boolean[]> emitter) throws Exception {
		try {
			String fileName = qrImageName(index);
			File file = qrImageFile(fileName);
			// An existing file is not rewritten; the media rescan makes sure the gallery lists it
			// before success is reported.
			if (file.exists()) {
				CommonFileUtils.scanMediaFile(file.getPath());
				emitter.onNext(new Boolean[]{true, true});
				emitter.onComplete();
				return;
			}
			if (bitmap == null) {
				emitter.onNext(new Boolean[]{false, false});
				emitter.onComplete();
				return;
			}
			// Written at quality 90; a non-blank returned path counts as success and gets its
			// image date updated.
			String saveImage = ImageUtils.saveBitmapToGallery(fileName, 90, bitmap);
			Boolean isSuccess = false;
			if (!StringUtils.isBlank(saveImage)) {
				CommonFileUtils.updateImageDate(saveImage);
				isSuccess = true;
			}
			emitter.onNext(new Boolean[]{false, isSuccess});
			emitter.onComplete();
		} catch (Exception e) {
			YZJLog.errorWithThrowable("QRCodePresenter", "saveQrImageToLocal error", e);
			// Routes to onSaveError through the RxTask set up in handleItemClick, which dismisses
			// the loading dialog.
			emitter.onError(e);
		}
	}

	/**
	 * Turns the pair from saveQrImageToLocal into one of three toasts; a false second element
	 * always means the fail toast, whatever the first says.
	 */
	private void onSaveResult(Boolean[] result) throws Exception {
		LoadingDialog.getInstance().dismissLoading();
		view.refreshQRCodeLimitedTime(0);
		boolean alreadyExist = result[0];
		boolean saveSuccess = result[1];
		if (saveSuccess) {
			if (alreadyExist) {
				ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("contact_picture_exist", null));
			} else {
				ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("contact_picture_save_success", null));
			}
		} else {
			ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("contact_picture_save_fail", null));
		}
	}

	private void onSaveError(Throwable ex) throws Exception {
		LoadingDialog.getInstance().dismissLoading();
		ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("contact_picture_save_fail", null));
		view.refreshQRCodeLimitedTime(0);
	}

	/**
	 * Sends the group id together with the current user's external id; a null result is ignored.
	 */
	private void loadExtGroupQrcode(String groupId) {
		if (StringUtils.isBlank(groupId)) {
			return;
		}

		ExtGroupQrcodeRequest request = new ExtGroupQrcodeRequest(new Response.Listener<GroupQrCodeInfo>() {
			@Override
			protected void onSuccess(GroupQrCodeInfo result) {
				if (result == null) {
					return;
				}
				qrCodeUrl = result.getUrl();
				// The description is shown before the URL check, so a blank URL still leaves the
				// server text on screen.
				view.refreshDescribe(result.getDesc());
				if (StringUtils.isBlank(qrCodeUrl)) {
					return;
				}
				Bitmap logo = null;
				try {
					// The app icon is used unscaled as the logo here; if the lookup fails, the
					// code is drawn without one.
					logo = ImageUtil.drawableToBitmap(activity.getPackageManager().getApplicationIcon(activity.getPackageName()));
				} catch (PackageManager.NameNotFoundException e) {
					YZJLog.errorDefault("PackageManager name icon error " + e);
				}
				// This value is passed through to the view with the bitmap; generator errors are
				// ignored and leave the view as it was.
				int limitedTime = result.getUnlimited();
				QrCodeTaskManager.createQrCode(activity, Utils.dp2px(activity, 176), Utils.dp2px(activity, 176), qrCodeUrl, logo).execute(new IQrCodeResultCallBack() {
					@Override
					public void onError(String msg) {

					}

					@Override
					public void onResult(int type, Object obj) {
						Bitmap bitmap = (Bitmap)obj;
						view.refreshUrlView( bitmap, limitedTime);
					}

					@Override
					public void onRescan() {

					}
				});
			}

			@Override
			protected void onFail(NetworkException error) {
				if (error != null) {
					ToastUtils.showShortToastText(activity, error.getErrorMessage());
				}
			}
		});
		request.setGroupId(groupId);
		request.setExtId(Me.get().getExtId());
		NetManager.getInstance().enqueue(request);
	}

	private void loadInviteQrcode() {
		LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("contact_please_wait", null), true, false);
		// Requests the invite model with the stored configId and a fixed "4"; each of the three
		// callbacks dismisses the loading dialog shown above.
		AccountUtil.getInstance().getInviteModel(configId, "4", new AccountUtil.OnGetInviteModelListener() {
			@Override
			public void onInviteSuccess(InviteInfo info) {
				LoadingDialog.getInstance().dismissLoading();
				qrCodeUrl = info.url;
				// A blank server description falls back to text built from the invite's timeline,
				// which may itself be "".
				if(StringUtils.isBlank(info.description)){
					view.refreshDescribe( buildDescription(info.timeline));
				}else{
					view.refreshDescribe( info.description);
				}

				// Invite codes are drawn with no logo and a limited time of 0.
				if (StringUtils.isBlank(qrCodeUrl)) {
					return;
				}
				QrCodeTaskManager.createQrCode(activity, Utils.dp2px(activity, 176), Utils.dp2px(activity, 176), qrCodeUrl, null).execute(new IQrCodeResultCallBack() {
					@Override
					public void onError(String msg) {

					}

					@Override
					public void onResult(int type, Object obj) {
						Bitmap bitmap = (Bitmap)obj;
						view.refreshUrlView( bitmap, 0);
					}

					@Override
					public void onRescan() {

					}
				});


			}

			@Override
			public void onInviteError(String title, String info) {
				LoadingDialog.getInstance().dismissLoading();
				ToastUtils.showShortToastText(activity, info);
			}

			@Override
			public void onFailed(String result) {
				LoadingDialog.getInstance().dismissLoading();
				ToastUtils.showShortToastText(activity, result);
			}
		});
	}
	/**
	 * Stores the URL before generating, so save and share work for the personal code without any
	 * network call.
	 */
	private void showQrBitmap( String url){
		if (StringUtils.isBlank(url)) {
			return;
		}
		qrCodeUrl = url;
		QrCodeTaskManager.createQrCode(activity, Utils.dp2px(activity, 176), Utils.dp2px(activity, 176), qrCodeUrl, null).execute(new IQrCodeResultCallBack() {
			@Override
			public void onError(String msg) {

			}

			@Override
			public void onResult(int type, Object obj) {
				Bitmap bitmap = (Bitmap)obj;
				view.refreshUrlView( bitmap, 0);
			}

			@Override
			public void onRescan() {

			}
		});
	}

	/**
	 * 加载企业名称和头像并显示
	 *
	 */

	private void loadNetworkInfo() {
		// Looks up the enterprise by the user's open eid; the header is only updated on success
		// with a non-null contact, with the name, photo and a localized type label.
		FindNetworkInfoByEidRequest request = new FindNetworkInfoByEidRequest();
		request.eid = Me.get().open_eid;
		FindNetworkInfoByEidResponse response = new FindNetworkInfoByEidResponse();
		NetInterface.sendRequest(activity, request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response response) {
				if (response.isSuccess()) {
					FindNetworkInfoByEidResponse resp = (FindNetworkInfoByEidResponse) response;
					CompanyContact companyContact = ((FindNetworkInfoByEidResponse) response).companyContact;
					if(companyContact != null){
						String networPhotoUrl =  companyContact.networkPhotoUrl;
						String typeTitile = FlutterMultiLangModel.getFormattedText("enterprise_qrcode_type",null);
						view.refreshIconAndTitle( networPhotoUrl, resp.companyContact.networkName, typeTitile);
					}
				}
			}

		});
	}
	/**
	 * Unlike the external path, no eid is sent; the request carries only the group id.
	 */
	public void loadInnerGroupQrcode(String groupId) {
		if (StringUtils.isBlank(groupId)) {
			return;
		}
		InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(new Response.Listener<GroupQrCodeInfo>() {
			@Override
			protected void onSuccess(GroupQrCodeInfo result) {
				qrCodeUrl = result.getUrl();
				long expireTime = result.getExpireTime();
				int validDays = result.getValidDays();
				String desc = "";
				// With zero valid days the server description is used; otherwise a localized text
				// is built from the day count and the expiry month and day.
				if (validDays == 0) {
					desc = result.getDesc();
				} else {
					// Characters 5–6 and 8–9 of the formatted time are taken as month and day,
					// which assumes a yyyy-MM-dd layout; parsing drops leading zeros, so "03"
					// becomes 3.
					String month1 = TimeUtil.formatDateTime(expireTime).substring(5, 7);
					String day1 = TimeUtil.formatDateTime(expireTime).substring(8, 10);
					desc = FlutterMultiLangModel.getFormattedArgs("enterprise_qrcode_description3",null, result.getValidDays(), Integer.parseInt(month1), Integer.parseInt(day1));
				}
				view.refreshDescribe(desc);
				if (StringUtils.isBlank(qrCodeUrl)) {
					return;
				}

				int margin = 0;
				Bitmap logo = null;

				try {
					logo = ImageUtil.drawableToBitmap(activity.getPackageManager().getApplicationIcon(activity.getPackageName()));
					// The logo may take at most a fifth of the code's width, e.g. 176dp at density
					// 2 is 352px, giving a 70px limit; wider icons are scaled to a square of that
					// size.
					margin = (int) (Utils.dp2px(activity, 176) * 0.20);
					if (logo.getWidth() > margin) {
						//新生成logo缩略图
						logo = ImageUtil.scaleBitmap(logo, margin, margin);
					}
				} catch (PackageManager.NameNotFoundException e) {
					YZJLog.errorDefault("PackageManager name icon error " + e);
				}

				int limitedTime = result.getUnlimited();
				QrCodeTaskManager.createQrCode(activity, Utils.dp2px(activity, 176), Utils.dp2px(activity, 176), qrCodeUrl, logo)
						.execute(new IQrCodeResultCallBack() {
							@Override
							public void onError(String msg) {

							}

							@Override
							public void onResult(int type, Object obj) {
								Bitmap bitmap = (Bitmap)obj;
								view.refreshUrlView( bitmap, limitedTime);
							}

							@Override
							public void onRescan() {

							}
						});
			}

			@Override
			protected void onFail(NetworkException error) {
				ToastUtils.showShortToastText(activity, error.getErrorMessage());
			}
		});
		request.setGroupId(groupId);
		NetManager.getInstance().enqueue(request);
	}

	@Override
	public void showContextMenu(View v, int index) {
		if (v == null) {
			return;
		}
		RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				// Permission is requested from the IO executor thread; the result only reaches the
				// subscriber through emitter.onNext.
				TTPermissionUtils.instance.requestFileTypePermissions(activity, new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> grantPermissions) {
						// When no bitmap is available, nothing is emitted, so no share screen and
						// no toast appear. An image saved earlier is shared as it is.
						Bitmap bitmap = ImageUtils.getViewBitmap2(v);
						String fileName = qrImageName(index);
						File file = qrImageFile(fileName);
						if (file.exists()) {
							emitter.onNext(file);
							return;
						}
						if (bitmap == null) {
							return;
						}
						String saveImage = ImageUtils.saveBitmapToGallery(fileName, 90, bitmap);
						if (saveImage == null) {
							return;
						}
						File shareFile = new File(saveImage);
						emitter.onNext(shareFile);
					}

					@Override
					public void onFailed(int requestCode, List<String> deniedPermissions) {
						// A denied request emits the Integer request code, which onNext treats as
						// a failure and shows the share-fail toast.
						emitter.onNext(requestCode);
					}
				}, TTPermissionUtils.FileType.IMAGE_AND_VIDEO);

			}
		}, new Observer<Object>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Registers the subscription with the activity's composite disposable when
				// possible, so it is disposed together with the activity.
				if (activity instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) activity).getCompositeDisposable().add(d);
				}
			}

			@Override
			public void onNext(Object o) {
				//前往选择好友页面转发
				if (o instanceof File) {
					File shareFile = (File) o;
					Intent onKeyintent = new Intent(activity, ForwardingSelectActivity.class);
					onKeyintent.setAction(Intent.ACTION_SEND);
					onKeyintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
					onKeyintent.putExtra("forward_group_id", groupId);
					// Extras depend on the group: none or external marks the target as external
					// friends, while an inner group sets the group-QR flag and clears the external
					// flag.
					if (group != null) {
						if (group.isExtGroup()) {
							onKeyintent.putExtra("intent_extra_extfriend", true);
						} else {
							onKeyintent.putExtra("forward_group_qrcode", true);
							onKeyintent.putExtra("intent_extra_extfriend", false);
						}
					} else {
						onKeyintent.putExtra("intent_extra_extfriend", true);
					}
					onKeyintent.putExtra("is_show_multi_forwarding", false);
					onKeyintent.setType("intent_type_form_share_qrcode");
					activity.startActivity(onKeyintent);
				} else {
					YZJLog.debug("QrCodeShare", FlutterMultiLangModel.getFormattedText("share_qr_code_error", null));
					ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("contact_share_qrcode_fail", null));
				}
				// Runs after both success and failure, like the save path.
				view.refreshQRCodeLimitedTime(0);
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {

			}
		}, OCDThreadUtils.INSTANCE.getIoExecutorService());
	}

	/**
	 * Ignores index and repeats the mode dispatch from loadFromIntent with the stored flags,
	 * reloading the current code without reading the intent again.
	 */
	@Override
	public void deleteItem(int index) {

		if (isFromInvite) {
			showInviteQrcode();
			view.refreshSendTypeAndText(FlutterMultiLangModel.getFormattedText("qrcode_share_to_wx", null), 1);
			view.refreshQrCodeType(4);
		} else if(isFromPersonQrcode){
			showQrBitmap(inviteUrl);
			view.refreshSendTypeAndText(FlutterMultiLangModel.getFormattedText("qrcode_share_to_wx", null), 1);
			view.refreshDescribe(FlutterMultiLangModel.getFormattedText("qrcode_myperson_qrcode", null));
			view.refreshIconAndTitle(Me.get().photoUrl, Me.get().name, "");
			view.refreshQrCodeType(3);
		}else {
			showGroupQrcode(groupId);
		}
	}

	@Override
	public void openInvite(int time) {
		// With no code loaded, the view is updated with the requested time and no request is sent.
		if (StringUtils.isBlank(qrCodeUrl)) {
			view.refreshQRCodeLimitedTime(time);
			return;
		}
		String qrcode = "";
		// Pulls the value of the qrcode parameter, e.g. "...?qrcode=abc&t=1" gives "abc"; if the
		// parameter is absent, "" is sent.
		String[] arrays = qrCodeUrl.split("qrcode=", 2);
		if (arrays.length >= 2) {
			qrcode = qrCodeUrl.split("qrcode=")[1].split("&", 2)[0];
		}
		// An empty groupId (invite and personal modes) or a non-external group uses the inner
		// update request; only external group ids use the external one.
		if (TextUtils.isEmpty(groupId) || !groupId.endsWith(MelvenixConfiguration.extSuffix)) {
			NetManager.getInstance().enqueue(new UpdateInnerQRCodeRequest(qrcode, time, new Response.Listener<Boolean>() {
				@Override
				protected void onSuccess(Boolean result) {
					// The view shows the new time whether the server call succeeds or fails.
					view.refreshQRCodeLimitedTime(time);
				}

				@Override
				protected void onFail(NetworkException error) {
					view.refreshQRCodeLimitedTime(time);
				}
			}));
		} else {
			NetManager.getInstance().enqueue(new UpdateExtQRCodeRequest(qrcode, time, new Response.Listener<Boolean>() {
				@Override
				protected void onSuccess(Boolean result) {
					view.refreshQRCodeLimitedTime(time);
				}

				@Override
				protected void onFail(NetworkException error) {
					view.refreshQRCodeLimitedTime(time);
				}
			}));
		}
	}

	@Override
	public void handleItemClick(View v, int index) {
		if (v == null) {
			return;
		}
		if (StringUtils.isBlank(qrCodeUrl)) {
			return;
		}
		LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("contact_saving_picture_please_wait", null));
		// Captured on the calling thread before the work moves to IO, so the view is read where it
		// lives.
		Bitmap bitmap = ImageUtils.getViewBitmap2(v);
		RxTask.<Boolean[]>ofIo().fromObservable(emitter -> saveQrImageToLocal(index, bitmap, emitter))
				.setOnNext(result -> onSaveResult(result))
				.setOnError(ex -> onSaveError(ex))
				.subscribe();

	}

	@Override
	public String[] parseInviteCode(String content) {
		if (StringUtils.isBlank(content)) {
			return null;
		}
		String[] result = new String[2];
		try {
			// The Chinese branch locates the period by localized markers, while the other branch
			// uses the literal "for" and the opening parenthesis.
			if (AppLanguageManager.isChinese()) {
				int start = content.indexOf(FlutterMultiLangModel.getFormattedText("contact_qrcode_url", null));
				int end = content.indexOf(FlutterMultiLangModel.getFormattedText("contact_day", null));
				if (start != -1 && end != -1) {
					// Skips three characters past the marker, and the end index includes the first
					// character of the day marker.
					start = start + 3;
					String time = content.substring(start, end + 1);
					if (!StringUtils.isBlank(time)) {
						result[0] = time;
					}
				}
				start = content.indexOf("(");
				end = content.indexOf(")");
				if (start != -1 && end != -1) {
					String inviteCode = content.substring(start + 1, end - 1);
					if (!StringUtils.isBlank(inviteCode)) {
						result[1] = inviteCode;
					}
				}
			} else {
				// E.g. "Valid for 7 days (AB12)" gives time " 7 days " (surrounding spaces kept)
				// and code "AB12".
				int start = content.indexOf("for");
				int end = content.indexOf("(");
				if (start != -1 && end != -1) {
					start = start + 3;
					String time = content.substring(start, end);
					if (!StringUtils.isBlank(time)) {
						result[0] = time;
					}
				}
				start = content.indexOf("(");
				end = content.indexOf(")");
				if (start != -1 && end != -1) {
					String inviteCode = content.substring(start + 1, end);
					if (!StringUtils.isBlank(inviteCode)) {
						result[1] = inviteCode;
					}
				}
			}
			// Runs for both languages and replaces result[1] whenever both parentheses are found,
			// so its full-span substring is the code returned.
			int start = content.indexOf("(");
			int end = content.indexOf(")");
			if (start != -1 && end != -1) {
				String inviteCode = content.substring(start + 1, end);
				if (!StringUtils.isBlank(inviteCode)) {
					result[1] = inviteCode;
				}
			}
			return result;
		} catch (Exception ex) {
			return result;
		}
	}

	@Override
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public void start() {
		loadFromIntent();
	}

	@Override
	public void bindView(IQRCodeView qrCodeView) {
		this.view = qrCodeView;
	}
}
