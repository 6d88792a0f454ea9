/*
 * Maps a bridge function name sent from web content to a new BaseOperation object that handles it,
 * or to null when no handler is known. findOperation runs a chain of private resolvers joined with
 * the elvis operator. Each resolver is a when expression over exact string literals for one area,
 * such as storage, voice, scanning, UI or networking. Many names are aliases: a bare name, an
 * "mtp."-prefixed name and sometimes an area prefix such as "storage.", "bluetooth." or "video."
 * all select the same class. Every matching arm calls the operation's constructor, so each lookup
 * returns a fresh object and nothing is cached between calls.
 */
package com.galvonex.web.bridge.operation

import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpCloseWebViewOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpConnectSocketOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpGetLoginUserInfoOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpGetPermissionEnableOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpGotoPersonInfoOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpHideAppStatusOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpHideWebViewTitleOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpOpenExternalAppOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpOpenWalletAppOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpQingReadyOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSelectGroupsOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSelectLocalFilesOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSelectOrgsOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSelectPersonsInGroupOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSelectPersonsOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSetCallBackDataOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSetStatusBarColorOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSetWebViewNaviTitleOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpShowAppStatusOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSignInPermissionOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSignInSuccessCallBackOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSignInTimeRangeChangeOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpSystemPermissionOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpTakeOverNaviBackClickOperation
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpValidateIdentityOperation
import com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant.AssistantAddLibraryOperation
import com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant.AssistantMessageGenerateStatusOperation
import com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant.AssistantSelectedDocOperation
import com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant.AssistantUserInputAreaTopMenuOperation
import com.galvonex.web.bridge.operation.app.GetAllAppOperation
import com.galvonex.web.bridge.operation.app.GetMiniAppInfoOperation
import com.galvonex.web.bridge.operation.app.MtpGetQingAppInfoOperation
import com.galvonex.web.bridge.operation.app.MtpGetQingTicketOperation
import com.galvonex.web.bridge.operation.app.SetPersonCommonAppOperation
import com.galvonex.web.bridge.operation.bluetooth.MtpCloseBluetoothAdapterOperationBridge
import com.galvonex.web.bridge.operation.bluetooth.MtpGetBluetoothDevicesOperation
import com.galvonex.web.bridge.operation.bluetooth.MtpOpenBluetoothAdapterOperationBridge
import com.galvonex.web.bridge.operation.bluetooth.MtpStartSearchBluetoothOperation
import com.galvonex.web.bridge.operation.bluetooth.MtpStopBluetoothDevicesDiscoveryOperation
import com.galvonex.web.bridge.operation.cache.MtpClear
import com.galvonex.web.bridge.operation.cache.MtpClearMemory
import com.galvonex.web.bridge.operation.cache.MtpGetItem
import com.galvonex.web.bridge.operation.cache.MtpGetMemoryItem
import com.galvonex.web.bridge.operation.cache.MtpRemoveItem
import com.galvonex.web.bridge.operation.cache.MtpRemoveMemoryItem
import com.galvonex.web.bridge.operation.cache.MtpSetItem
import com.galvonex.web.bridge.operation.cache.MtpSetMemoryItem
import com.galvonex.web.bridge.operation.chat.MtpBotChatOperation
import com.galvonex.web.bridge.operation.chat.MtpChatOperation
import com.galvonex.web.bridge.operation.chat.MtpShareOperation
import com.galvonex.web.bridge.operation.data.BridgeConfigOperation
import com.galvonex.web.bridge.operation.fileimg.ChooseImageOperation
import com.galvonex.web.bridge.operation.fileimg.GetLocalImgDataOperation
import com.galvonex.web.bridge.operation.fileimg.MtpChooseMediaResourceUpload
import com.galvonex.web.bridge.operation.fileimg.MtpChooseMediaSource
import com.galvonex.web.bridge.operation.fileimg.MtpDownloadOperation
import com.galvonex.web.bridge.operation.fileimg.MtpGetLocalImgDataOperation
import com.galvonex.web.bridge.operation.fileimg.MtpOptCameraOperation
import com.galvonex.web.bridge.operation.fileimg.MtpPreviewImageOperation
import com.galvonex.web.bridge.operation.fileimg.MtpSavePicToAlbumOperation
import com.galvonex.web.bridge.operation.fileimg.MtpSelectPicUploadOperation
import com.galvonex.web.bridge.operation.fileimg.MtpShowFileOperation
import com.galvonex.web.bridge.operation.fileimg.MtpUploadMultiFilesOperation
import com.galvonex.web.bridge.operation.fileimg.MtpUploadSingleFileOperation
import com.galvonex.web.bridge.operation.location.MtpGetLocationOperation
import com.galvonex.web.bridge.operation.location.MtpOpenMapRouterOperation
import com.galvonex.web.bridge.operation.net.MtpGetNetworkQualityOperation
import com.galvonex.web.bridge.operation.net.MtpGetNetworkTypeOperation
import com.galvonex.web.bridge.operation.net.MtpRequestOperation
import com.galvonex.web.bridge.operation.other.ApkInstallOperation
import com.galvonex.web.bridge.operation.other.CheckWorkbenchUpdateOperation
import com.galvonex.web.bridge.operation.other.ClearCardNotifyOperation
import com.galvonex.web.bridge.operation.other.ClosePopOperation
import com.galvonex.web.bridge.operation.other.ConfigPortalOperation
import com.galvonex.web.bridge.operation.other.CreateOperationSheetOperation
import com.galvonex.web.bridge.operation.other.DateTimePickerOperation
import com.galvonex.web.bridge.operation.other.DecryptPhoneOperation
import com.galvonex.web.bridge.operation.other.DefCloseOperation
import com.galvonex.web.bridge.operation.other.DeviceInfoOperation
import com.galvonex.web.bridge.operation.other.DownloadNormalOperation
import com.galvonex.web.bridge.operation.other.ExtSocialShareOperation
import com.galvonex.web.bridge.operation.other.FoldRefreshPageOperation
import com.galvonex.web.bridge.operation.other.FoldStatusOperation
import com.galvonex.web.bridge.operation.other.GetBannerInfoOperation
import com.galvonex.web.bridge.operation.other.GetFeatureOperation
import com.galvonex.web.bridge.operation.other.GetFoldLeftFragOperation
import com.galvonex.web.bridge.operation.other.GetLiveNessFilesOperation
import com.galvonex.web.bridge.operation.other.GetMessageContentOperation
import com.galvonex.web.bridge.operation.other.GetPersonCommonAppOperation
import com.galvonex.web.bridge.operation.other.GetPublicListOperation
import com.galvonex.web.bridge.operation.other.GetPublicMessagesOperation
import com.galvonex.web.bridge.operation.other.GetSafeDistanceOperation
import com.galvonex.web.bridge.operation.other.GetSsoTokenOperation
import com.galvonex.web.bridge.operation.other.GetStdInfoOperation
import com.galvonex.web.bridge.operation.other.GetUserInfoOperation
import com.galvonex.web.bridge.operation.other.HideOptionMenuOperation
import com.galvonex.web.bridge.operation.other.HtmlShowErrorPageOperation
import com.galvonex.web.bridge.operation.other.JoinBreenoMeetOperation
import com.galvonex.web.bridge.operation.other.JoinTencentMeetOperation
import com.galvonex.web.bridge.operation.other.LiveDetectOperation
import com.galvonex.web.bridge.operation.other.LogInfoOperation
import com.galvonex.web.bridge.operation.other.LogoutOperation
import com.galvonex.web.bridge.operation.other.MarkAllReadOperation
import com.galvonex.web.bridge.operation.other.MarkGroupReadOperation
import com.galvonex.web.bridge.operation.other.MtpCheckCplcOperation
import com.galvonex.web.bridge.operation.other.MtpCheckJsApiOperation
import com.galvonex.web.bridge.operation.other.MtpClipBoardOperation
import com.galvonex.web.bridge.operation.other.MtpErrorMonitorOperation
import com.galvonex.web.bridge.operation.other.MtpGetStdIdsOperation
import com.galvonex.web.bridge.operation.other.MtpGetTicketHybridOperation
import com.galvonex.web.bridge.operation.other.MtpGetTicketOperation
import com.galvonex.web.bridge.operation.other.MtpGetWebContainerInitMetricsOperation
import com.galvonex.web.bridge.operation.other.MtpGetWifiConnectionOperation
import com.galvonex.web.bridge.operation.other.MtpHideNaviMoreBtnOperation
import com.galvonex.web.bridge.operation.other.MtpKeepScreenOnOperation
import com.galvonex.web.bridge.operation.other.MtpKeyboardHeightListenerOperation
import com.galvonex.web.bridge.operation.other.MtpMSPrintOperation
import com.galvonex.web.bridge.operation.other.MtpNfcListenOperation
import com.galvonex.web.bridge.operation.other.MtpPerformanceMonitorDetailOperation
import com.galvonex.web.bridge.operation.other.MtpPerformanceMonitorOperation
import com.galvonex.web.bridge.operation.other.MtpQueryCplcOperation
import com.galvonex.web.bridge.operation.other.MtpSetCardListWebViewInfoOperation
import com.galvonex.web.bridge.operation.other.MtpShareH5ToChatOperation
import com.galvonex.web.bridge.operation.other.MtpShareToOtherAppOperation
import com.galvonex.web.bridge.operation.other.MtpShowNativeNavigationBarOperation
import com.galvonex.web.bridge.operation.other.MtpStartBangkanOperation
import com.galvonex.web.bridge.operation.other.MtpStopBangkanOperation
import com.galvonex.web.bridge.operation.other.MtpUploadLogOperation
import com.galvonex.web.bridge.operation.other.MtpWebLogCommitOperation
import com.galvonex.web.bridge.operation.other.MtpWorkbenchAppBuryingpointInfo
import com.galvonex.web.bridge.operation.other.OpenChatSessionOperation
import com.galvonex.web.bridge.operation.other.OpenGlobalSearchOperation
import com.galvonex.web.bridge.operation.other.OpenOtherAppOperation
import com.galvonex.web.bridge.operation.other.OpenSettingsOperation
import com.galvonex.web.bridge.operation.other.PermissionControlOperation
import com.galvonex.web.bridge.operation.other.PersonInfoByJobNoOperation
import com.galvonex.web.bridge.operation.other.PromptOperation
import com.galvonex.web.bridge.operation.other.RecordRequestDataOperation
import com.galvonex.web.bridge.operation.other.RecordScreenShotsInfoOperation
import com.galvonex.web.bridge.operation.other.RefreshDataOperation
import com.galvonex.web.bridge.operation.other.RegisterWebStateOperation
import com.galvonex.web.bridge.operation.other.RequestDecryptOperation
import com.galvonex.web.bridge.operation.other.RequestEncryptOperation
import com.galvonex.web.bridge.operation.other.SaveImageToAlbumOperation
import com.galvonex.web.bridge.operation.other.ScanQrcodeOperation
import com.galvonex.web.bridge.operation.other.ScheduleWebLinkOperation
import com.galvonex.web.bridge.operation.other.ScreenFullOperation
import com.galvonex.web.bridge.operation.other.SelectPicOperation
import com.galvonex.web.bridge.operation.other.SetWebViewTitleOperation
import com.galvonex.web.bridge.operation.other.ShareFileOperation
import com.galvonex.web.bridge.operation.other.ShowMeVcOperation
import com.galvonex.web.bridge.operation.other.SocialShareOperation
import com.galvonex.web.bridge.operation.other.StopLocationOperation
import com.galvonex.web.bridge.operation.other.TTRouterOperation
import com.galvonex.web.bridge.operation.other.TakeOverBackMenuOperation
import com.galvonex.web.bridge.operation.other.UploadImageOperation
import com.galvonex.web.bridge.operation.other.VideoDownloadOperation
import com.galvonex.web.bridge.operation.other.VideoUploadOperation
import com.galvonex.web.bridge.operation.other.WebStateChangeOperation
import com.galvonex.web.bridge.operation.other.WorkbenchSignMoOperation
import com.galvonex.web.bridge.operation.other.WorkbenchSignOperation
import com.galvonex.web.bridge.operation.pagejump.MtpGetClientParmas
import com.galvonex.web.bridge.operation.pagejump.MtpGotoLightAppOperation
import com.galvonex.web.bridge.operation.pagejump.MtpOpenCustomPage
import com.galvonex.web.bridge.operation.pagejump.MtpOpenExtBrowserOperation
import com.galvonex.web.bridge.operation.pagejump.MtpReloadCurrentPage
import com.galvonex.web.bridge.operation.pagejump.MtpReloadWebViewOperation
import com.galvonex.web.bridge.operation.pagejump.MtpShareExtensionOperation
import com.galvonex.web.bridge.operation.record.MtpDownloadVoiceOperation
import com.galvonex.web.bridge.operation.record.MtpPauseVoiceOperation
import com.galvonex.web.bridge.operation.record.MtpPlayVoiceOperation
import com.galvonex.web.bridge.operation.record.MtpStartRecordOperation
import com.galvonex.web.bridge.operation.record.MtpStopRecordOperation
import com.galvonex.web.bridge.operation.record.MtpStopVoiceOperation
import com.galvonex.web.bridge.operation.record.MtpUploadVoiceOperation
import com.galvonex.web.bridge.operation.scan.MtpNewScanQrcodeOperation
import com.galvonex.web.bridge.operation.scan.MtpScanQRCodeOperation
import com.galvonex.web.bridge.operation.scan.MtpScanQrcodeCheckResultCallBackOperation
import com.galvonex.web.bridge.operation.scan.MtpScanStrongReminderBizDoneOperation
import com.galvonex.web.bridge.operation.tab.DefHomeMainTitleBarOperation
import com.galvonex.web.bridge.operation.tab.SetHomePopMenuOperation
import com.galvonex.web.bridge.operation.tab.SetHomeTabBadgeOperation
import com.galvonex.web.bridge.operation.ui.CreatePopOperation
import com.galvonex.web.bridge.operation.ui.MtpAudioFloatOperation
import com.galvonex.web.bridge.operation.ui.MtpGetCurAppFloatStatusOperation
import com.galvonex.web.bridge.operation.ui.MtpGetSafeDistanceOperation
import com.galvonex.web.bridge.operation.ui.MtpRegisterThemeToneChangeOperation
import com.galvonex.web.bridge.operation.ui.MtpRotateUIOperation
import com.galvonex.web.bridge.operation.ui.MtpSaveOrDeleteAppFloatOperation
import com.galvonex.web.bridge.operation.ui.MtpToastOperation
import com.galvonex.web.bridge.operation.ui.MtpWebMediaFloatOperation
import com.galvonex.web.bridge.operation.ui.SetNotSupportedOperation
import com.galvonex.web.bridge.operation.ui.WebConfigNaviRightItemsOperation
import com.galvonex.web.bridge.operation.video.MtpSaveVideoToAlbumOperation
import com.galvonex.web.bridge.operation.video.MtpVideoPlayOperation
import com.galvonex.web.bridge.operation.video.MtpVideoRecordOperation

/**
 * A Kotlin object with no fields. Calls to findOperation therefore share no state through it, and
 * lookups can be made in any order and any number of times.
 */
object OperationUtils {

    // Resolvers are tried in order; the first non-null result wins.
    fun findOperation(scheme: String, functionName: String): BaseOperation? {
        // Each resolver returns null when its when has no matching arm, which passes control to
        // the next resolver. For example, with "mtp.getNetworkType" every resolver ahead of
        // resolveNetworkOperation finds no arm, and that resolver returns
        // MtpGetNetworkTypeOperation. A name no resolver lists, such as "foo.bar", reaches the
        // else of resolveOtherOperation, and the whole call yields null, which the caller must
        // handle. Matching uses String equality, so it is exact and case-sensitive: "Toast" does
        // not match "toast". Because the first hit wins, adding a literal to an earlier resolver
        // hides the same literal in any later one.
        return resolveBluetoothOperation(functionName)
            ?: resolveCacheOperation(functionName)
            ?: resolvePersonOperation(functionName)
            ?: resolveUiOperation(functionName)
            ?: resolveChatOperation(functionName)
            ?: resolveFileOperation(functionName)
            ?: resolvePageJumpOperation(functionName)
            ?: resolveVoiceOperation(functionName)
            ?: resolveVideoOperation(functionName)
            ?: resolveBluetoothOperation(functionName)
            ?: resolveLocationOperation(functionName)
            ?: resolveScanOperation(functionName)
            ?: resolveCacheOperation(functionName)
            ?: resolveNetworkOperation(functionName)
            ?: resolveAppOperation(functionName)
            ?: resolveHomeTabOperation(functionName)
            ?: resolveAssistantOperation(functionName)
            ?: resolveOtherOperation(functionName)
    }

    /**
     * Resolves Bluetooth adapter and discovery calls. Both the "mtp." and the "bluetooth."
     * spellings are accepted. Starting and stopping discovery each take three aliases, one of
     * which uses the "SearchBluetoothDevices" wording. None of the names here is bare, so
     * "getBluetoothDevices" without a prefix falls through to later resolvers.
     */
    private fun resolveBluetoothOperation(functionName: String): BaseOperation? {
        // The else arm returns null instead of throwing, and the chain in findOperation depends on
        // this. Each resolver below follows the same pattern, so an unknown name always moves on
        // to the next resolver.
        return when (functionName) {
            "mtp.closeBluetooth", "bluetooth.closeBluetoothAdapter" -> MtpCloseBluetoothAdapterOperationBridge();
            "bluetooth.openBluetoothAdapter", "mtp.openBluetooth" -> MtpOpenBluetoothAdapterOperationBridge();
            "mtp.startBluetoothDevicesDiscovery", "mtp.startSearchBluetoothDevices", "bluetooth.startBluetoothDevicesDiscovery" -> MtpStartSearchBluetoothOperation();
            "mtp.stopBluetoothDevicesDiscovery", "mtp.stopSearchBluetoothDevices", "bluetooth.stopBluetoothDevicesDiscovery" -> MtpStopBluetoothDevicesDiscoveryOperation();
            "bluetooth.getBluetoothDevices", "mtp.getBluetoothDevices" -> MtpGetBluetoothDevicesOperation();
            else -> null
        }

    }

    /**
     * Resolves key-value storage calls. The four persistent-storage calls take both an
     * "mtp.*Storage*" form and a "storage.*" form. The four memory calls exist only in "mtp."
     * form, so a name such as "storage.setMemoryItem" does not match here. Storage and memory
     * variants of the same verb map to different classes, for example MtpSetItem and
     * MtpSetMemoryItem.
     */
    private fun resolveCacheOperation(functionName: String): BaseOperation? {
        // For example, "storage.getItem" and "mtp.getStorageItem" both reach the second arm and
        // produce MtpGetItem, while "mtp.getMemoryItem" reaches a later arm and produces
        // MtpGetMemoryItem.
        return when (functionName) {
            "mtp.setStorageItem", "storage.setItem" -> MtpSetItem();
            "mtp.getStorageItem", "storage.getItem" -> MtpGetItem();
            "mtp.removeStorageItem", "storage.removeItem" -> MtpRemoveItem();
            "mtp.clearStorage", "storage.clear" -> MtpClear();
            "mtp.setMemoryItem" -> MtpSetMemoryItem();
            "mtp.getMemoryItem" -> MtpGetMemoryItem();
            "mtp.removeMemoryItem" -> MtpRemoveMemoryItem();
            "mtp.clearMemory" -> MtpClearMemory();
            else -> null
        }
    }

    /**
     * Resolves calls about people and organizations. Bare names and their "V2" forms share one arm
     * with the "mtp." name, so "getPersonInfo", "getPersonInfoV2" and "mtp.getLoginUserInfo" all
     * yield MtpGetLoginUserInfoOperation. The name is not passed to the constructor, so any
     * difference between the plain and V2 forms is not decided here.
     */
    private fun resolvePersonOperation(functionName: String): BaseOperation? {
        // The bare alias "validate" selects MtpValidateIdentityOperation. "mtp.selectGroups" has
        // no bare alias, while the person-selection calls in this resolver do.
        return when (functionName) {
            "getPersonInfo", "getPersonInfoV2", "mtp.getLoginUserInfo" -> MtpGetLoginUserInfoOperation();
            "personInfo", "personInfoV2", "mtp.gotoPersonInfoDetail" -> MtpGotoPersonInfoOperation();
            "selectPersons", "selectPersonsV2", "mtp.selectPersons" -> MtpSelectPersonsOperation();
            "mtp.selectPersonsInGroup", "selectPersonsInGroup" -> MtpSelectPersonsInGroupOperation();
            "selectOrgs", "mtp.selectOrgs" -> MtpSelectOrgsOperation();
            "mtp.validateIdentity", "validate" -> MtpValidateIdentityOperation();
            "mtp.selectGroups" -> MtpSelectGroupsOperation();
            else -> null
        }
    }

    /**
     * Resolves calls for the web view chrome and related native UI. This covers toasts, titles,
     * status bar, floating windows, rotation, theme changes, permissions and the sign-in
     * callbacks. Five names close the page through MtpCloseWebViewOperation. "gotoApp" and
     * "mtp.openExternalApp" sit in separate arms but build the same class. The classes come from
     * two import packages, so the package of a class does not tell which resolver lists it.
     */
    private fun resolveUiOperation(functionName: String): BaseOperation? {
        // The four bounce and bottom-inset names map to SetNotSupportedOperation. As a result,
        // findOperation returns a non-null operation for them rather than null, so callers see
        // them as known names.
        return when (functionName) {
            "toast", "ui.toast", "mtp.toast" -> MtpToastOperation();
            "mtp.signinPermissionAction" -> MtpSignInPermissionOperation();
            "mtp.signinTimeRangeChange" -> MtpSignInTimeRangeChangeOperation();
            "mtp.signinSuccessCallBack" -> MtpSignInSuccessCallBackOperation();
            "mtp.audioFloat" -> MtpAudioFloatOperation();
            "goBack", "close", "closeWebView", "mtp.closeWebView", "opp_go_back" -> MtpCloseWebViewOperation();
            "mtp.openWalletApp" -> MtpOpenWalletAppOperation();
            "mtp.setWebViewNaviTitle", "setWebViewTitle", "setNavigationBarTitle" -> MtpSetWebViewNaviTitleOperation();
            "mtp.openWebMediaFloat", "openWebMediaFloat" -> MtpWebMediaFloatOperation();
            "showAppStatus", "mtp.showAppStatus" -> MtpShowAppStatusOperation();
            "hideAppStatus", "mtp.hideAppStatus" -> MtpHideAppStatusOperation();
            "mtp.hideWebViewTitle", "hideWebViewTitle" -> MtpHideWebViewTitleOperation();
            "mtp.openExternalApp" -> MtpOpenExternalAppOperation();
            "mtp.getSafeDistance" -> MtpGetSafeDistanceOperation();
            "registerThemeStyleChange", "mtp.registerThemeToneChange" -> MtpRegisterThemeToneChangeOperation();
            "mtp.saveOrDeleteAppFloat", "saveOrDeleteAppFloat" -> MtpSaveOrDeleteAppFloatOperation();
            "mtp.setWebBottomInset", "mtp.setBounce", "setWebBottomInset", "setBounce" -> SetNotSupportedOperation();
            "rotateUI", "mtp.rotateUI" -> MtpRotateUIOperation();
            "mtp.configNaviRightItems" -> WebConfigNaviRightItemsOperation();
            "gotoApp" -> MtpOpenExternalAppOperation();
            "mtp.takeOverNaviBackItemClick", "defback" -> MtpTakeOverNaviBackClickOperation();
            "mtp.getCurAppFloatStatus", "getCurAppFloatStatus" -> MtpGetCurAppFloatStatusOperation();
            "mtp.setStatusBarColor", "setStatusBarColor" -> MtpSetStatusBarColorOperation();
            "createPop" -> CreatePopOperation();
            "mtp.systemPermission" -> MtpSystemPermissionOperation();
            "mtp.getPermissionEnable" -> MtpGetPermissionEnableOperation();
            else -> null
        }
    }

    /**
     * Resolves media selection, upload, download, preview and album-saving calls. Unlike most
     * alias pairs, "getLocalImgData" and "mtp.getLocalImgData" are separate arms with different
     * classes: GetLocalImgDataOperation and MtpGetLocalImgDataOperation. Here the prefix chooses
     * the implementation. "chooseImage" and "selectPicUpload" exist only in bare form, and
     * "mtp.chooseMediaResource" and "mtp.chooseMediaResourceUpload" select two different classes.
     */
    private fun resolveFileOperation(functionName: String): BaseOperation? {
        // "savePic" and "mtp.savePicToAlbum" share MtpSavePicToAlbumOperation, even though their
        // wording differs. Renaming either literal would break callers that use that exact
        // spelling.
        return when (functionName) {
            "mtp.chooseMediaResource" -> MtpChooseMediaSource();
            "mtp.selectLocalFiles" -> MtpSelectLocalFilesOperation();
            "mtp.download" -> MtpDownloadOperation();
            "mtp.optCameraPermission" -> MtpOptCameraOperation();
            "chooseImage" -> ChooseImageOperation();
            "mtp.previewImage", "previewImage" -> MtpPreviewImageOperation();
            "mtp.showFileDetails", "showFile" -> MtpShowFileOperation();
            "uploadSingleFile", "mtp.uploadSingleFile" -> MtpUploadSingleFileOperation();
            "uploadMultiFiles", "mtp.uploadMultiFiles" -> MtpUploadMultiFilesOperation();
            "getLocalImgData" -> GetLocalImgDataOperation();
            "savePic", "mtp.savePicToAlbum" -> MtpSavePicToAlbumOperation();
            "mtp.chooseMediaResourceUpload" -> MtpChooseMediaResourceUpload();
            "selectPicUpload" -> MtpSelectPicUploadOperation();
            "mtp.getLocalImgData" -> MtpGetLocalImgDataOperation();
            else -> null
        }
    }

    /**
     * Resolves navigation and reload calls. "localFunction" is grouped with the external-browser
     * names and so yields MtpOpenExtBrowserOperation. "reloadWebView", "reloadWebViewNew" and
     * "mtp.reloadWebView" share one class, which is separate from the current-page reload.
     * "getClientParmas" must be sent with exactly that spelling to match.
     */
    private fun resolvePageJumpOperation(functionName: String): BaseOperation? {
        // Only "mtp.openCustomPage" and "mtp.shareExtension" lack a bare alias in this group.
        return when (functionName) {
            "mtp.reloadCurrentPage", "reloadCurrentPage" -> MtpReloadCurrentPage();
            "gotoLightApp", "mtp.gotoLightApp" -> MtpGotoLightAppOperation();
            "openExtBrowser", "mtp.openExtBrowser", "localFunction" -> MtpOpenExtBrowserOperation();
            "mtp.openCustomPage" -> MtpOpenCustomPage();
            "mtp.reloadWebView", "reloadWebView", "reloadWebViewNew" -> MtpReloadWebViewOperation();
            "getClientParmas" -> MtpGetClientParmas();
            "mtp.shareExtension" -> MtpShareExtensionOperation();
            else -> null
        }
    }

    /**
     * Resolves network status and HTTP request calls. Five names, covering the "cloudoffice."
     * prefix, the "mtp." prefix, bare forms and their V2 variants, all reach MtpRequestOperation.
     * Network quality is available only as "mtp.getNetworkQuality".
     */
    private fun resolveNetworkOperation(functionName: String): BaseOperation? {
        // Because the request aliases share one arm, the V2 and non-V2 names get the same class.
        // The name itself is not passed to that class.
        return when (functionName) {
            "mtp.getNetworkQuality" -> MtpGetNetworkQualityOperation();
            "getNetworkType", "mtp.getNetworkType" -> MtpGetNetworkTypeOperation();
            "cloudoffice.request", "request", "cloudoffice.requestV2", "mtp.request", "requestV2" -> MtpRequestOperation();
            else -> null
        }
    }

    /**
     * Resolves share and chat calls. "mtp.botChat" selects MtpBotChatOperation, a class separate
     * from the one used by "chat", "mtp.chat" and "chatV2". Other share calls, such as "shareFile"
     * and "socialShare", are listed in resolveOtherOperation instead.
     */
    private fun resolveChatOperation(functionName: String): BaseOperation? {
        // "share" and "mtp.share" both produce MtpShareOperation.
        return when (functionName) {
            "share", "mtp.share" -> MtpShareOperation();
            "mtp.botChat" -> MtpBotChatOperation();
            "chat", "mtp.chat", "chatV2" -> MtpChatOperation();
            else -> null
        }
    }

    /**
     * Resolves voice recording and playback calls. The bare names and the "mtp." names are worded
     * differently, for example "stopVoice" and "mtp.stopPlayVoice", or "stopRecord" and
     * "mtp.stopRecordVoice". For this reason each pair is spelled out in full rather than derived
     * from a prefix.
     */
    private fun resolveVoiceOperation(functionName: String): BaseOperation? {
        // Each of the seven arms maps exactly two names to one class. No name appears in more than
        // one arm.
        return when (functionName) {
            "startRecord", "mtp.startRecordVoice" -> MtpStartRecordOperation();
            "stopRecord", "mtp.stopRecordVoice" -> MtpStopRecordOperation();
            "playVoice", "mtp.playVoice" -> MtpPlayVoiceOperation();
            "stopVoice", "mtp.stopPlayVoice" -> MtpStopVoiceOperation();
            "pauseVoice", "mtp.pausePlayVoice" -> MtpPauseVoiceOperation();
            "uploadVoice", "mtp.uploadVoice" -> MtpUploadVoiceOperation();
            "downloadVoice", "mtp.downloadVoice" -> MtpDownloadVoiceOperation();
            else -> null
        }
    }

    /**
     * Resolves video playback, recording and album-saving calls, using the "video." and "mtp."
     * prefixes. "video.download" and "video.upload" are not listed here. They resolve only in
     * resolveOtherOperation, after every earlier resolver has returned null.
     */
    private fun resolveVideoOperation(functionName: String): BaseOperation? {
        // "video.startRecord" and "mtp.recordVideo" both produce MtpVideoRecordOperation. The
        // audio-only "startRecord" is listed separately in resolveVoiceOperation.
        return when (functionName) {
            "video.play", "mtp.playVideo" -> MtpVideoPlayOperation();
            "mtp.saveVideoToAlbum" -> MtpSaveVideoToAlbumOperation();
            "video.startRecord", "mtp.recordVideo" -> MtpVideoRecordOperation();
            else -> null
        }
    }

    /**
     * Resolves location lookups and map routing. "update_location" is a third alias for
     * MtpGetLocationOperation. Stopping location updates is listed separately as "stopLocation" in
     * resolveOtherOperation.
     */
    private fun resolveLocationOperation(functionName: String): BaseOperation? {
        // "openMapRouter" and "mtp.openMapRouter" share MtpOpenMapRouterOperation.
        return when (functionName) {
            "mtp.getLocation", "getLocation", "update_location" -> MtpGetLocationOperation();
            "openMapRouter", "mtp.openMapRouter" -> MtpOpenMapRouterOperation();
            else -> null
        }
    }

    /**
     * Resolves QR scanning calls. "scan", "scanQRCode" and "mtp.scanQRCode" yield
     * MtpScanQRCodeOperation. The other scanning names in resolveOtherOperation
     * ("opp_scan_qrcode", "scanOrcode", "scanQrcodeNormal") yield a different class,
     * ScanQrcodeOperation. The literal sent therefore decides which scanner class runs.
     */
    private fun resolveScanOperation(functionName: String): BaseOperation? {
        // Continuous scanning maps to MtpNewScanQrcodeOperation. The check-result and
        // strong-reminder callbacks each have their own class.
        return when (functionName) {
            "mtp.scanQRCode", "scanQRCode", "scan" -> MtpScanQRCodeOperation();
            "mtp.scanCodeCheckResult", "scanCodeCheckResult" -> MtpScanQrcodeCheckResultCallBackOperation();
            "mtp.scanCodeContinuously", "scanCodeContinuously" -> MtpNewScanQrcodeOperation();
            "mtp.scanStrongReminderBizDone", "scanStrongReminderBizDone" -> MtpScanStrongReminderBizDoneOperation();
            else -> null
        }
    }

    /**
     * Resolves app-catalogue and ticket calls for the mini-app layer. Some arms end with a
     * semicolon and some do not. Kotlin treats that semicolon as optional, so the arms behave the
     * same.
     */
    private fun resolveAppOperation(functionName: String): BaseOperation? {
        // "mtp.getQingTicket" differs from "getTicket" and "mtp.getTicket", which
        // resolveOtherOperation maps to MtpGetTicketOperation.
        return when (functionName) {
            "mtp.getQingTicket" -> MtpGetQingTicketOperation()
            "mtp.getQingAppInfo" -> MtpGetQingAppInfoOperation()
            "setPersonCommonApp" -> SetPersonCommonAppOperation()
            "getAllApp" -> GetAllAppOperation();
            "getMiniAppInfo" -> GetMiniAppInfoOperation();
            else -> null
        }
    }

    /**
     * Resolves calls that change the home tab, title bar and pop menu. Only the badge call accepts
     * an "mtp." alias.
     */
    private fun resolveHomeTabOperation(functionName: String): BaseOperation? {
        // "defHomeMainTitleBar" and "setHomePopMenu" must be sent in bare form to match.
        return when (functionName) {
            "setHomeTabBadge", "mtp.setHomeTabBadge" -> SetHomeTabBadgeOperation();
            "defHomeMainTitleBar" -> DefHomeMainTitleBarOperation();
            "setHomePopMenu" -> SetHomePopMenuOperation();
            else -> null
        }
    }

    /**
     * Resolves assistant calls, all in "mtp." form. Two literals do not follow their class names:
     * "mtp.assistantAddMaterials" builds AssistantAddLibraryOperation, and "mtp.webSendToClient"
     * builds AssistantSelectedDocOperation. When tracing a call, search by the literal rather than
     * by the class name.
     */
    private fun resolveAssistantOperation(functionName: String): BaseOperation? {
        // Each of the four arms maps one name to one class.
        return when (functionName) {
            "mtp.assistantUserInputAreaTopMenu" -> AssistantUserInputAreaTopMenuOperation();
            "mtp.assistantAddMaterials" -> AssistantAddLibraryOperation();
            "mtp.assistantMessageGenerateStatus" -> AssistantMessageGenerateStatusOperation();
            "mtp.webSendToClient" -> AssistantSelectedDocOperation();
            else -> null
        }
    }

    /**
     * Last resolver in the chain and the catch-all for names not grouped elsewhere. Its else arm
     * is what makes findOperation return null for an unknown name. A name listed here is reached
     * only after every earlier resolver has returned null for it.
     */
    private fun resolveOtherOperation(function: String): BaseOperation? {
        // Worked lookups: "getDuid" yields GetStdInfoOperation, "encodeData" yields
        // RequestEncryptOperation, "decodeData" yields RequestDecryptOperation, and both "config"
        // and "runtime.auth" yield BridgeConfigOperation. The user-info, ticket and workbench-sign
        // arms also accept "opp_"-prefixed aliases. "openChatSession" and "openLocalChatSession"
        // share OpenChatSessionOperation.
        return when (function) {
            "openSettings" -> OpenSettingsOperation()
            "getDeviceInfo" -> DeviceInfoOperation();
            "openOtherApp" -> OpenOtherAppOperation();
            "fullScreen" -> ScreenFullOperation();
            "openPersonInfoByJobNo" -> PersonInfoByJobNoOperation();
            "openGlobalSearch" -> OpenGlobalSearchOperation();
            "closePop" -> ClosePopOperation();
            "socialShare" -> SocialShareOperation();
            "selectPic" -> SelectPicOperation();
            "opp_scan_qrcode", "scanOrcode", "scanQrcodeNormal" -> ScanQrcodeOperation();
            "getAppInstalled" -> ApkInstallOperation();
            "checkJsApi", "mtp.checkJsApi" -> MtpCheckJsApiOperation();
            "markAllRead" -> MarkAllReadOperation();
            "markPublicRead" -> MarkGroupReadOperation();
            "getPublicList" -> GetPublicListOperation();
            "getPublicMessages" -> GetPublicMessagesOperation();
            "getTicket", "opp_request_ticket", "mtp.getTicket" -> MtpGetTicketOperation();
            "getTicketHybrid", "mtp.getTicketHybrid" -> MtpGetTicketHybridOperation();
            "getUserInfo", "getNewUserInfo", "opp_get_userinfo" -> GetUserInfoOperation();
            "downloadFile" -> DownloadNormalOperation();
            "video.download" -> VideoDownloadOperation();
            "getSsoToken" -> GetSsoTokenOperation();
            "video.upload" -> VideoUploadOperation();
            "uploadImage" -> UploadImageOperation();
            "webStateChange" -> WebStateChangeOperation();
            "registerWebState" -> RegisterWebStateOperation();
            "foldStatus" -> FoldStatusOperation();
            "faceV5" -> LiveDetectOperation();
            "mtp.keepScreenOn", "keepScreenOn" -> MtpKeepScreenOnOperation();
            "dateTimePicker" -> DateTimePickerOperation();
            "getMessageContent" -> GetMessageContentOperation();
            "openChatSession", "openLocalChatSession" -> OpenChatSessionOperation();
            "clipBoard", "mtp.clipBoard" -> MtpClipBoardOperation();
            "setCallBackData", "mtp.setCallBackData" -> MtpSetCallBackDataOperation();
            "logout" -> LogoutOperation();
            "shareFile", "mtp.shareFile" -> ShareFileOperation();
            "takeOverBackMenu" -> TakeOverBackMenuOperation();
            "clearCardNotify", "cloudoffice.clearCardNotify" -> ClearCardNotifyOperation();
            "refreshData" -> RefreshDataOperation();
            "decryptPhone" -> DecryptPhoneOperation();
            "stopLocation" -> StopLocationOperation();
            "joinbreenoMeeting" -> JoinBreenoMeetOperation();
            "joinTencentMeeting" -> JoinTencentMeetOperation();
            "getWorkbenchSignMo" -> WorkbenchSignMoOperation()
            "checkWorkbenchUpdate", "cloudoffice.checkWorkbenchUpdate" -> CheckWorkbenchUpdateOperation();
            "getBanner" -> GetBannerInfoOperation();
            "defClose" -> DefCloseOperation();
            "mtp.prompt" -> PromptOperation();
            "mtp.workbenchAppBuryingpointInfo", "workbenchAppBuryingpointInfo" -> MtpWorkbenchAppBuryingpointInfo();
            "opp_workbench_sign", "getWorkbenchSign" -> WorkbenchSignOperation();
            "createOperationSheet" -> CreateOperationSheetOperation();
            "permissionControl" -> PermissionControlOperation();
            "getLivenessFiles" -> GetLiveNessFilesOperation();
            "scheduleWebLink" -> ScheduleWebLinkOperation();
            "ttRoute", "ttNewRoute" -> TTRouterOperation();
            "mtp.startNfcListen" -> MtpNfcListenOperation();
            "getStdIds", "mtp.getStdIds" -> MtpGetStdIdsOperation();
            "extShare" -> ExtSocialShareOperation();
            "hideOptionMenu" -> HideOptionMenuOperation();
            "recordRequestData" -> RecordRequestDataOperation();
            "recordScreenshotsInfo" -> RecordScreenShotsInfoOperation();
            "getDuid" -> GetStdInfoOperation();
            "encodeData" -> RequestEncryptOperation();
            "decodeData" -> RequestDecryptOperation();
            "configPortal" -> ConfigPortalOperation();
            "logInfo" -> LogInfoOperation();
            "mtp.getSafeDistance" -> GetSafeDistanceOperation();
            "getPersonCommonApp" -> GetPersonCommonAppOperation();
            "mtp.msPrint", "msPrint" -> MtpMSPrintOperation()
            "mtp.test" -> TestOperation();
            "mtp.connectSocket" -> MtpConnectSocketOperation();
            "mtp.startBangkan" -> MtpStartBangkanOperation();
            "mtp.stopBangkan" -> MtpStopBangkanOperation();
            "getFoldLeftFrag" -> GetFoldLeftFragOperation();
            "showMeVC" -> ShowMeVcOperation();
            "mtp.setCardListWebViewInfo" -> MtpSetCardListWebViewInfoOperation();
            "getFeatures" -> GetFeatureOperation();
            "saveImageToAlbum" -> SaveImageToAlbumOperation();
            "setWebTitle" -> SetWebViewTitleOperation();
            "foldRefreshPage" -> FoldRefreshPageOperation();
            "mtp.performanceMonitor" -> MtpPerformanceMonitorOperation();
            "mtp.showNativeNavigationBar", "setWebViewTitleBar" -> MtpShowNativeNavigationBarOperation();
            "mtp.qingReady" -> MtpQingReadyOperation();
            "mtp.shareToOtherAPP" -> MtpShareToOtherAppOperation();
            "mtp.checkCplc" -> MtpCheckCplcOperation();
            "mtp.queryCplc" -> MtpQueryCplcOperation();
            "mtp.hideNaviMoreBtn" -> MtpHideNaviMoreBtnOperation();
            "mtp.performanceDetailMonitor" -> MtpPerformanceMonitorDetailOperation();
            "mtp.shareH5MessageToChat", "shareH5ToChat" -> MtpShareH5ToChatOperation();
            "mtp.htmlPageError" -> HtmlShowErrorPageOperation();
            "config", "runtime.auth" -> BridgeConfigOperation();
            "mtp.keyboardHeightListener" -> MtpKeyboardHeightListenerOperation();
            "mtp.errorMonitor" -> MtpErrorMonitorOperation();
            "mtp.webLogCommit" -> MtpWebLogCommitOperation();
            "mtp.getWiFi" -> MtpGetWifiConnectionOperation()
            "mtp.uploadLog" -> MtpUploadLogOperation();
            "mtp.getWebContainerInitMetrics" -> MtpGetWebContainerInitMetricsOperation();
            else -> null;
        }
    }

}
