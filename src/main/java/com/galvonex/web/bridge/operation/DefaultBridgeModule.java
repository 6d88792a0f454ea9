/*
 * Fills three lookup tables that map a string operation name to the class registered for it, one
 * table per override of ATtH5BridgeModule. registerBaseJsOperation fills a table of
 * BaseJsOperation subclasses. registerBaseOperation fills a table of BaseOperation subclasses
 * whose keys carry dotted group prefixes such as ui., bluetooth. and storage.
 * registerTTJsOperation lets the parent fill its table first and then adds or replaces entries.
 * Only classes are stored, so nothing here creates or runs an operation, and the order of put
 * calls matters only where a key repeats in the same map.
 */
package com.galvonex.web.bridge.operation;

import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.WorkbenchAppBuryingpointInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AgendaQueryAccountsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AgendaUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckJsApiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipBoardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CommonRouteOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CompanyRenameOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DefbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DisableUseWideViewPortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EnterpriseAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ExtPersonInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FreeCallOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetAdminOpenIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLanguageOperationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetMobileContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetNetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetPersonDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetPhoneOSInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetVoiceSynthesizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWaterMarkTextOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWifiConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWorkBenchAppLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWxInvoiceCardsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoMyFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoOpenAppRangeViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GroupAppSortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.IAppRevisionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JoinBandCallbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LaunchMiniProgramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LoadUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocationOnScreenOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.MergeMsgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PauseVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneCallOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PreviewImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PromptDialogOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.QRRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.QuitCompanyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordEditerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ResetTitlePopAndDefBackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RotateUIOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SavePicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanBizCardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanQRCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScreenShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectGroupsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsInGroupOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectRolesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetCallBackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetWorkBenchAppLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareMiniProgramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowLoadingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowPopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SignaturePadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SwitchCompanyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UpdateAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WXPayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WebViewScreenshotOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.BlePrintOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.CloseBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.CloseBluetoothAdapterOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.CreateBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.GetBLEDeviceCharacteristicsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.GetBLEDeviceServicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.GetBluetoothAdapterStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.GetBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.GetConnectedBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.NotifyBLECharacteristicValueChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.OnBLECharacteristicValueChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.OnBLEConnectionStateChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.OnBluetoothAdapterStateChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.OnBluetoothConnectionStateChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.OnBluetoothDeviceFoundOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.OpenBluetoothAdapterOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.ReadBLECharacteristicValueOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.StartBluetoothDevicesDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.StopBluetoothDevicesDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.WriteBLECharacteristicValueOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBluetoothConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBondDeviceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.WriteBluetoothDeviceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.DownloadPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.GetRoleTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.RequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.ShowCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TextShareClosedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.WebViewNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.floatapp.GetFloatStatusOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.floatapp.SaveAppToFloatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.ClientHomeAppListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.MSPrintOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.RequestV2Operation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppCheckIsFoldOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppChooseFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppChooseImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppRequestActionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniAppUploadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.HideHomeButtonOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.SetNavigationBarColorOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.ShowHomeButtonOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.runtime.JsReadyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.Clear;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.GetItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.RemoveItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.SetItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.GetAvatarUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.GetDistanceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.GetNearestDistanceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.GetPersonInfoByUserCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.GetSsoTokenOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.HideAppStatusOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.JumpLandscapePageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.JumpScheduleH5Operation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.NewScanQrcodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.OnlinePreviewFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.OpenFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.OpenZoomMeetingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.OppGetBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.OppStopDiscoveryBluetooth;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.RefreshWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.RequestLocationOpration;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.ShowAppStatusOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ToastOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.WebViewPaddingTopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoStartRecordOperation;
import com.galvonex.func.jsbridge.module.ATtH5BridgeModule;
import com.galvonex.func.jsbridge.tth5.OpenMapRouterOperation;
import com.galvonex.portal.js.operation.ChangePortalJsOperation;
import com.galvonex.portal.js.operation.HidePortalHeaderJsOperation;
import com.galvonex.portal.js.operation.SetPortalListJsOperation;
import com.galvonex.portal.js.operation.ShowPortalHeaderJsOperation;
import com.galvonex.web.js.GetCurrentPageLocationOperation;

import java.util.Map;

/**
 * Declares no fields, so it keeps no state between calls. Each method changes the map it is handed
 * in place, and the entries stay in that map after the method returns. A map that does not support
 * put, such as an unmodifiable one, would make the first put throw UnsupportedOperationException.
 */
public class DefaultBridgeModule extends ATtH5BridgeModule
{

    /**
     * Puts each name straight into the given map without calling the parent's version first. The
     * map therefore ends up with only the entries written below plus whatever it already held, and
     * a name already present is replaced. The compiler checks that every class put here extends
     * BaseJsOperation. That is why classes imported from the mtpoperation, portal and web packages
     * can sit in the same table as the runtime operations.
     */
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> map) {
        map.put("getNetworkType", GetNetworkTypeOperation.class);
        map.put("gotoApp", GotoAppOperation.class);
        map.put("share", ShareOperation.class);
        map.put("phoneCall", PhoneCallOperation.class);
        map.put("gotoChat", GotoChatOperation.class);
        map.put("switchCompany", SwitchCompanyOperation.class);
        map.put("disableUseWideViewPort", DisableUseWideViewPortOperation.class);
        // personInfo and personInfoV2 map to the same class, as do chat and chatV2 just below. The
        // stored class alone gives no way to tell which of the two names was used.
        map.put("personInfo", PersonInfoOperation.class);
        map.put("personInfoV2", PersonInfoOperation.class);
        map.put("chat", ChatOperation.class);
        map.put("chatV2", ChatOperation.class);
        // close and closeWebView are separate keys with separate classes, CloseOperation and
        // CloseWebViewOperation. Pointing one at the other's class would change what that name
        // does.
        map.put("close", CloseOperation.class);
        map.put("joinBandCallback", JoinBandCallbackOperation.class);
        map.put("quitCompany", QuitCompanyOperation.class);
        map.put("groupAppSort", GroupAppSortOperation.class);
        map.put("showFile", ShowFileOperation.class);
        // scanQRCode maps to ScanQRCodeOperation, a different class from NewScanQrcodeOperation,
        // which the two scanCode keys near the end of this method use.
        map.put("scanQRCode", ScanQRCodeOperation.class);
        map.put("selectPersonsInGroup", SelectPersonsInGroupOperation.class);
        map.put("gotoMyFile", GotoMyFileOperation.class);
        map.put("getPersonDepartment", GetPersonDepartmentOperation.class);
        map.put("getAdminOpenId", GetAdminOpenIdOperation.class);
        map.put("closeWebView", CloseWebViewOperation.class);
        // getLocation and startLocation are two keys with two classes. The tth5 table below adds a
        // third name, requestLocation, with yet another class.
        map.put("getLocation", GetLocationOperation.class);
        map.put("startLocation", StartLocationOperation.class);
        map.put("defback", DefbackOperation.class);
        map.put("clipBoard", ClipBoardOperation.class);
        map.put("freeCall", FreeCallOperation.class);
        map.put("enterpriseAuth", EnterpriseAuthOperation.class);
        map.put("previewImage", PreviewImageOperation.class);
        map.put("resetTitlePopAndDefBack", ResetTitlePopAndDefBackOperation.class);
        map.put("iAppRevision", IAppRevisionOperation.class);
        map.put("gotoLightApp", GotoLightAppOperation.class);
        map.put("companyRename", CompanyRenameOperation.class);
        map.put("loadUrl", LoadUrlOperation.class);
        map.put("gotoOpenAppRangeView", GotoOpenAppRangeViewOperation.class);
        map.put("extPersonInfo", ExtPersonInfoOperation.class);
        map.put("rotateUI", RotateUIOperation.class);
        map.put("startLightApp", StartLightAppOperation.class);
        map.put("stopRecord", StopRecordOperation.class);
        map.put("playVoice", PlayVoiceOperation.class);
        map.put("pauseVoice", PauseVoiceOperation.class);
        map.put("stopVoice", StopVoiceOperation.class);
        map.put("uploadVoice", UploadVoiceOperation.class);
        map.put("downloadVoice", DownloadVoiceOperation.class);
        map.put("scanBizCard", ScanBizCardOperation.class);
        map.put("screenShare", ScreenShareOperation.class);
        map.put("getMobileContact", GetMobileContactOperation.class);
        map.put("wxPay", WXPayOperation.class);
        map.put("selectGroups", SelectGroupsOperation.class);
        map.put("selectRoles", SelectRolesOperation.class);
        map.put("signaturePad", SignaturePadOperation.class);
        // mergeMsgRecord and later keys such as recognizePhoto, getWiFi, voiceSynthesize and
        // showTopMenu do not match the names of their classes. The key string, not the class name,
        // is what a lookup has to match. Renaming a class leaves its key unchanged, and changing a
        // key changes the name under which the class is found.
        map.put("mergeMsgRecord", MergeMsgOperation.class);
        map.put("invoice", InvoiceOperation.class);
        map.put("savePic", SavePicOperation.class);
        map.put("recognizePhoto", QRRecognizeOperation.class);
        map.put("downloadImage", DownloadImageOperation.class);
        map.put("showLoading", ShowLoadingOperation.class);
        map.put("getWiFi", GetWifiConnectionOperation.class);
        map.put("commonRoute", CommonRouteOperation.class);
        map.put("getPhoneOSInfo", GetPhoneOSInfoOperation.class);
        map.put("voiceSynthesize", GetVoiceSynthesizeOperation.class);
        map.put("getLanguage", GetLanguageOperationOperation.class);
        // getCalenderEvent goes to AgendaUploadOperation and queryCalenderAccounts to
        // AgendaQueryAccountsOperation. Both key strings must be kept exactly as written, because
        // the spelling of the key, not of the class, decides what is found.
        map.put("getCalenderEvent", AgendaUploadOperation.class);
        map.put("queryCalenderAccounts", AgendaQueryAccountsOperation.class);
        map.put("showTopMenu", ShowPopMenuOperation.class);
        map.put("shareMiniprogram", ShareMiniProgramOperation.class);
        map.put("launchMiniprogram", LaunchMiniProgramOperation.class);
        map.put("setCallBackData", SetCallBackDataOperation.class);
        map.put("assist", AssistOperation.class);
        map.put("checkJsApi", CheckJsApiOperation.class);
        map.put("recordEditer", RecordEditerOperation.class);
        map.put("webViewScreenshot", WebViewScreenshotOperation.class);
        map.put("setWorkBenchAppLine", SetWorkBenchAppLineOperation.class);
        map.put("getWorkBenchAppLine", GetWorkBenchAppLineOperation.class);
        map.put("getWxInvoiceCards", GetWxInvoiceCardsOperation.class);
        map.put("updateApp", UpdateAppOperation.class);
        // The four portal keys map to classes from the com.galvonex.portal.js.operation package
        // rather than the shared runtime operation package. They still extend BaseJsOperation, as
        // the map's type requires.
        map.put("setPortalList", SetPortalListJsOperation.class);
        map.put("changePortal", ChangePortalJsOperation.class);
        map.put("showPortalHeader", ShowPortalHeaderJsOperation.class);
        map.put("hidePortalHeader", HidePortalHeaderJsOperation.class);
        map.put("getWaterMarkText", GetWaterMarkTextOperation.class);
        // These three classes come from the miniapp package but are keyed without the miniapp.
        // prefix that the block below uses. A key's prefix therefore does not tell which package
        // its class comes from.
        map.put("setNavigationBarColor", SetNavigationBarColorOperation.class);
        map.put("showHomeButton", ShowHomeButtonOperation.class);
        map.put("hideHomeButton", HideHomeButtonOperation.class);
        // Dotted keys such as miniapp.request are plain strings in this table, and the dot means
        // nothing to the map. miniapp.request and miniapp.request.action are two unrelated
        // entries, not a parent and a child.
        map.put("miniapp.request", MiniAppRequestOperation.class);
        map.put("miniapp.request.action", MiniAppRequestActionOperation.class);
        map.put("miniapp.chooseFile", MiniAppChooseFileOperation.class);
        map.put("miniapp.chooseImage", MiniAppChooseImageOperation.class);
        map.put("miniapp.uploadFile", MiniAppUploadFileOperation.class);
        map.put("miniAppIsFoldPhoneInfo", MiniAppCheckIsFoldOperation.class);
        map.put("getCurrentPageLocation",GetCurrentPageLocationOperation.class);
        // openZoomMeeting, getAvatarUrl, opp_get_distance, getPersonInfoByUserCode and
        // opp_nearest_distance are also put, with the same classes, in registerTTJsOperation.
        // Changing the class for one of these names in only one of the two methods would make the
        // tables disagree.
        map.put("openZoomMeeting", OpenZoomMeetingOperation.class);
        map.put("getAvatarUrl", GetAvatarUrlOperation.class);
        map.put("opp_get_distance", GetDistanceOperation.class);
        map.put("getLocationOnScreen", LocationOnScreenOperation.class);
        map.put("getPersonInfoByUserCode", GetPersonInfoByUserCodeOperation.class);
        map.put("opp_nearest_distance", GetNearestDistanceOperation.class);

        map.put("clientHomeAppList", ClientHomeAppListOperation.class);
        map.put("openMapRouter", OpenMapRouterOperation.class);

        // refreshWebView here, and hideAppStatus and showAppStatus below, are also put in
        // registerTTJsOperation with the same classes, so these names keep one handler across both
        // methods.
        map.put("refreshWebView", RefreshWebViewOperation.class);

        map.put("hideAppStatus", HideAppStatusOperation.class);
        map.put("showAppStatus", ShowAppStatusOperation.class);

        // scanCodeContinuously and scanCodeCheckResult both map to NewScanQrcodeOperation, so the
        // table records nothing that tells the two names apart.
        map.put("scanCodeContinuously", NewScanQrcodeOperation.class);
        map.put("scanCodeCheckResult", NewScanQrcodeOperation.class);

        // One key, saveOrDeleteAppFloat, serves both saving and deleting through
        // SaveAppToFloatOperation. The choice between the two is not made by this table.
        map.put("getCurAppFloatStatus", GetFloatStatusOperation.class);
        map.put("saveOrDeleteAppFloat", SaveAppToFloatOperation.class);

        // workbenchAppBuryingpointInfo maps to a class from the mtpoperation package whose name
        // has no Operation suffix. The map's type still forces that class to extend
        // BaseJsOperation.
        map.put("workbenchAppBuryingpointInfo", WorkbenchAppBuryingpointInfo.class);
        map.put("msPrint", MSPrintOperation.class);

        // mtp.prompt is the only key here with the mtp. prefix. Because it is the last put, it
        // would replace any earlier entry in this method that used the same key.
        map.put("mtp.prompt", PromptDialogOperation.class);
    }

    private void registerMtpBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> map) {
    }

    /**
     * Fills the table of BaseOperation subclasses, with keys grouped by a dotted prefix: runtime.,
     * ui., cloudoffice., bluetooth., video. and storage. Like registerBaseJsOperation, it does not
     * call the parent's version. It ends by calling registerMtpBaseOperation, so any entry from
     * that helper is put last and would replace a same-named entry put here.
     */
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map) {
        map.put("runtime.jsReady", JsReadyOperation.class);
        map.put("ui.changeNavStyle", ChangeNavBarStyleOperation.class);
        map.put("ui.toast", ToastOperation.class);
        // ui.navigate maps to WebViewNavigateOperation from the cloudoffice package. The ui.
        // prefix groups entries by name only, not by the package their class lives in.
        map.put("ui.navigate", WebViewNavigateOperation.class);
        map.put("ui.webViewPaddingTop", WebViewPaddingTopOperation.class);
        // cloudoffice.request and cloudoffice.requestV2, put near the end of this method, are
        // separate keys with separate classes. RequestOperation and RequestV2Operation from the
        // function package stay available side by side.
        map.put("cloudoffice.request", RequestOperation.class);
        map.put("cloudoffice.getRoleType", GetRoleTypeOperation.class);
        map.put("cloudoffice.showCardNotify", ShowCardNotifyOperation.class);
        map.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
        map.put("cloudoffice.textShareClosed", TextShareClosedOperation.class);
        map.put("cloudoffice.downloadPic", DownloadPicOperation.class);

        //蓝牙
        map.put("bluetooth.openBluetoothAdapter", OpenBluetoothAdapterOperation.class);
        // Every key in this Bluetooth group carries the bluetooth. prefix, but the classes come
        // from two packages. The ble package supplies the adapter, discovery, BLE connection and
        // characteristic calls. The bluetooth package supplies writeBluetoothDevice, getBondDevice
        // and closeBluetoothConnection further down.
        map.put("bluetooth.closeBluetoothAdapter", CloseBluetoothAdapterOperation.class);
        map.put("bluetooth.getBluetoothAdapterState", GetBluetoothAdapterStateOperation.class);
        map.put("bluetooth.startBluetoothDevicesDiscovery", StartBluetoothDevicesDiscoveryOperation.class);
        map.put("bluetooth.stopBluetoothDevicesDiscovery", StopBluetoothDevicesDiscoveryOperation.class);
        map.put("bluetooth.getBluetoothDevices", GetBluetoothDevicesOperation.class);
        map.put("bluetooth.getConnectedBluetoothDevices", GetConnectedBluetoothDevicesOperation.class);
        map.put("bluetooth.createBLEConnection", CreateBLEConnectionOperation.class);
        map.put("bluetooth.closeBLEConnection", CloseBLEConnectionOperation.class);
        map.put("bluetooth.getBLEDeviceServices", GetBLEDeviceServicesOperation.class);
        map.put("bluetooth.getBLEDeviceCharacteristics", GetBLEDeviceCharacteristicsOperation.class);
        map.put("bluetooth.readBLECharacteristicValue", ReadBLECharacteristicValueOperation.class);
        map.put("bluetooth.writeBLECharacteristicValue", WriteBLECharacteristicValueOperation.class);
        map.put("bluetooth.notifyBLECharacteristicValueChange", NotifyBLECharacteristicValueChangeOperation.class);

        // bluetooth.BLEPrint has a capital letter right after the prefix, while the keys around it
        // are lower camel case. A lookup has to use the key exactly as written.
        map.put("bluetooth.BLEPrint", BlePrintOperation.class);
        map.put("bluetooth.onBluetoothAdapterStateChange", OnBluetoothAdapterStateChangeOperation.class);
        map.put("bluetooth.onBluetoothDeviceFound", OnBluetoothDeviceFoundOperation.class);
        map.put("bluetooth.onBLEConnectionStateChange", OnBLEConnectionStateChangeOperation.class);
        map.put("bluetooth.onBLECharacteristicValueChange", OnBLECharacteristicValueChangeOperation.class);

        // bluetooth.onBluetoothConnectionStateChange takes its class from the ble package, while
        // the three keys after it take theirs from the bluetooth package.
        // bluetooth.closeBluetoothConnection and bluetooth.closeBLEConnection are different keys
        // with different classes.
        map.put("bluetooth.onBluetoothConnectionStateChange", OnBluetoothConnectionStateChangeOperation.class);
        map.put("bluetooth.writeBluetoothDevice", WriteBluetoothDeviceOperation.class);
        map.put("bluetooth.getBondDevice", GetBondDeviceOperation.class);
        map.put("bluetooth.closeBluetoothConnection", CloseBluetoothConnectionOperation.class);

        // The three video. keys map to classes in the video package. video.startRecord is a
        // separate entry, in a separate table, from the stopRecord key, which goes to
        // StopRecordOperation.
        map.put("video.startRecord", VideoStartRecordOperation.class);
        map.put("video.play", VideoPlayOperation.class);
        map.put("video.select", VideoSelectOperation.class);
        //cache
        map.put("storage.setItem", SetItem.class);
        // The four storage. keys map to the storage package's SetItem, GetItem, RemoveItem and
        // Clear, whose names have no Operation suffix. The map's type still requires each of them
        // to extend BaseOperation.
        map.put("storage.getItem", GetItem.class);
        map.put("storage.removeItem", RemoveItem.class);
        map.put("storage.clear", Clear.class);
        // Its place after the storage block has no effect on the result, because no other put in
        // this method uses the same key.
        map.put("cloudoffice.requestV2", RequestV2Operation.class);

        //拓展 mtp 框架的so
        registerMtpBaseOperation(map);
    }

    /**
     * Adds no entries as written, so the call at the end of registerBaseOperation leaves the map
     * unchanged. An entry added here would be put after every entry in registerBaseOperation and
     * would replace one with the same key.
     */
    private void registerMtpBaseOperation(Map<String, Class<? extends BaseOperation>> map) {
    }

    /**
     * The only one of the three overrides that calls the parent's version. The keys it adds mix
     * lower camel case with opp_ snake case, and most of their classes come from the tth5 package.
     */
    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseJsOperation>> map) {
        // The parent's entries are added first so that any put below with the same key replaces
        // them, because Map.put keeps only the last value for a key. Moving this call after the
        // puts would let the parent's classes win. getNetworkType maps to the same class as in
        // registerBaseJsOperation, as there is no tth5 variant. closeWebview and goBack both go
        // to CloseWebViewOperation, and closeWebview differs in case from closeWebView in the
        // plain table, so the two are separate keys.
        super.registerTTJsOperation(map);
        // hideAppStatus and showAppStatus are put here with the same classes as in
        // registerBaseJsOperation, so these names resolve to the same handler in both methods.
        map.put("hideAppStatus", HideAppStatusOperation.class);
        map.put("showAppStatus", ShowAppStatusOperation.class);
        //获取网络状态
        map.put("getNetworkType", com.dornemex.xuntong.lightapp.runtime.sa.operation.GetNetworkTypeOperation.class);
        //定位
        map.put("requestLocation", RequestLocationOpration.class);
        //关闭应用内页面
        map.put("closeWebview", CloseWebViewOperation.class);
        //goBack返回上一个页面
        map.put("goBack", CloseWebViewOperation.class);
        //获取二方TOKEN
        map.put("getTicket", GetSsoTokenOperation.class);
        //跳转到横屏页面
        map.put("jumpLandScapePage", JumpLandscapePageOperation.class);
        map.put("openZoomMeeting", OpenZoomMeetingOperation.class);
        // jumpScheduleH5View, openFile and opp_online_preview_file are put only in this method,
        // not in registerBaseJsOperation. A table filled by that method alone would not contain
        // them.
        map.put("jumpScheduleH5View", JumpScheduleH5Operation.class);
        map.put("openFile", OpenFileOperation.class);
        map.put("opp_online_preview_file", OnlinePreviewFileOperation.class);

        // These four repeat entries from registerBaseJsOperation with identical classes. Keeping
        // the class the same in both places keeps each name's handler the same whichever table is
        // used.
        map.put("refreshWebView", RefreshWebViewOperation.class);
        map.put("getAvatarUrl", GetAvatarUrlOperation.class);
        map.put("opp_get_distance", GetDistanceOperation.class);
        map.put("getPersonInfoByUserCode", GetPersonInfoByUserCodeOperation.class);
        map.put("opp_nearest_distance", GetNearestDistanceOperation.class);

        //扫描蓝牙
        map.put("opp_get_bluetooth_devices", OppGetBluetoothDevicesOperation.class);
        // opp_stop_discovery_bluetooth maps to a tth5 class, separate from
        // bluetooth.stopBluetoothDevicesDiscovery in the BaseOperation table, so the two stop
        // names reach different classes.
        map.put("opp_stop_discovery_bluetooth", OppStopDiscoveryBluetooth.class);
    }
}
