/*
 * Turns an inflated layout's root view into its binding object, and answers reverse lookups from
 * tag strings and variable ids. A layout resource id first goes through layoutIdMap to a dense
 * index from 1 to 360. getDataBinder then splits that index into blocks of 50 and hands it to one
 * of eight creators. Each creator checks the view's tag against one exact string before it
 * constructs the binding. getLayoutId maps a tag back to a resource id, and convertBrIdToString
 * maps a variable id to a name. All three tables are filled once in static initializers and must
 * agree entry for entry.
 */
package com.melvenix.client;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.databinding.AboutBindingImpl;
import com.melvenix.client.databinding.ActAdMiniappBindingImpl;
import com.melvenix.client.databinding.ActAdminSettingBindingImpl;
import com.melvenix.client.databinding.ActAnnouncementDetailBindingImpl;
import com.melvenix.client.databinding.ActAnnouncementListBindingImpl;
import com.melvenix.client.databinding.ActAppSchemeBindingImpl;
import com.melvenix.client.databinding.ActAppdetailImageListItemBindingImpl;
import com.melvenix.client.databinding.ActCameraLayoutBindingImpl;
import com.melvenix.client.databinding.ActChangeLanguageBindingImpl;
import com.melvenix.client.databinding.ActChangeThemeBindingImpl;
import com.melvenix.client.databinding.ActChooseGroupBindingImpl;
import com.melvenix.client.databinding.ActColleagueListHeaderBindingImpl;
import com.melvenix.client.databinding.ActCornetSettingBindingImpl;
import com.melvenix.client.databinding.ActEditGroupManagersBindingImpl;
import com.melvenix.client.databinding.ActEfficiencySetBindingImpl;
import com.melvenix.client.databinding.ActEfficiencySetNotifyDialogBindingImpl;
import com.melvenix.client.databinding.ActEmotionEditLayoutBindingImpl;
import com.melvenix.client.databinding.ActFlutterBaseBindingImpl;
import com.melvenix.client.databinding.ActFooterMenuItemBindingImpl;
import com.melvenix.client.databinding.ActForwardAssistantConversationBindingImpl;
import com.melvenix.client.databinding.ActFragmentEmptyLayoutBindingImpl;
import com.melvenix.client.databinding.ActGeneralSettingBindingImpl;
import com.melvenix.client.databinding.ActGroupFileMainBindingImpl;
import com.melvenix.client.databinding.ActGroupFileSearchBindingImpl;
import com.melvenix.client.databinding.ActGroupQrcodeBindingImpl;
import com.melvenix.client.databinding.ActHuaweiSdkScanLayoutBindingImpl;
import com.melvenix.client.databinding.ActLoginCountryCodeBindingImpl;
import com.melvenix.client.databinding.ActLoginCountryCodeListitemBindingImpl;
import com.melvenix.client.databinding.ActMessageUnreadUserHeaderBindingImpl;
import com.melvenix.client.databinding.ActMessageUnreadUsersBindingImpl;
import com.melvenix.client.databinding.ActMiniappBindingImpl;
import com.melvenix.client.databinding.ActMyCompanyBindingImpl;
import com.melvenix.client.databinding.ActMyCompanyItemBindingImpl;
import com.melvenix.client.databinding.ActMyCompanyItemHeaderBindingImpl;
import com.melvenix.client.databinding.ActNewmsgNotifyBindingImpl;
import com.melvenix.client.databinding.ActNoDisturbDetailBindingImpl;
import com.melvenix.client.databinding.ActNoDisturbSettingBindingImpl;
import com.melvenix.client.databinding.ActOrganstructBottomSettingBindingImpl;
import com.melvenix.client.databinding.ActOrganstructChoosePersonsDividerBindingImpl;
import com.melvenix.client.databinding.ActOrganstructDividerBindingImpl;
import com.melvenix.client.databinding.ActOrganstructLoadmoreBindingImpl;
import com.melvenix.client.databinding.ActOrganstructMainBindingImpl;
import com.melvenix.client.databinding.ActOrganstructManagersBindingImpl;
import com.melvenix.client.databinding.ActOrganstructOrgsBindingImpl;
import com.melvenix.client.databinding.ActOrganstructSelectedAllBindingImpl;
import com.melvenix.client.databinding.ActPersonSelectedBindingImpl;
import com.melvenix.client.databinding.ActPersoncontactSelectThirdSelectedBindingImpl;
import com.melvenix.client.databinding.ActQrcodeScanLayoutBindingImpl;
import com.melvenix.client.databinding.ActSearchAppMsgBindingImpl;
import com.melvenix.client.databinding.ActSearchInGroupMainBindingImpl;
import com.melvenix.client.databinding.CollectionChatTopBannerBindingImpl;
import com.melvenix.client.databinding.CollectionContactLayoutBindingImpl;
import com.melvenix.client.databinding.CommonMemberItemBindingImpl;
import com.melvenix.client.databinding.ContactLoginEdittextCountryCodeBindingImpl;
import com.melvenix.client.databinding.ContactLoginTopCirclesBindingImpl;
import com.melvenix.client.databinding.ContactSelectBottomViewBindingImpl;
import com.melvenix.client.databinding.CopyV8SingleListItemBindingImpl;
import com.melvenix.client.databinding.CustomServiceItemBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectBottomBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectBottomItemBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectItemBindingImpl;
import com.melvenix.client.databinding.DepartmentSelectLayoutBindingImpl;
import com.melvenix.client.databinding.DialogActivityFlutterFragmentBindingImpl;
import com.melvenix.client.databinding.DialogAnnouncementContentBindingImpl;
import com.melvenix.client.databinding.DialogAnnouncementGroupBindingImpl;
import com.melvenix.client.databinding.DialogAnnouncementGroupTitleBindingImpl;
import com.melvenix.client.databinding.DialogAssistantReminderBindingImpl;
import com.melvenix.client.databinding.DialogAssistantWeeklyPushTimePickerBindingImpl;
import com.melvenix.client.databinding.DialogDeptAddPeopleTipsBindingImpl;
import com.melvenix.client.databinding.DialogLoginUpdateAppBindingImpl;
import com.melvenix.client.databinding.DialogMiniappBottomBindingImpl;
import com.melvenix.client.databinding.DialogNonDisturbTypeBindingImpl;
import com.melvenix.client.databinding.DialogPinGuideBindingImpl;
import com.melvenix.client.databinding.DialogQuickSigninBindingImpl;
import com.melvenix.client.databinding.LayoutFloatToastBtnBindingImpl;
import com.melvenix.client.databinding.LayoutReminderBtnBindingImpl;
import com.melvenix.client.databinding.LayoutAssistantReminderBtnBindingImpl;
import com.melvenix.client.databinding.MessageImageTextItemBindingImpl;
import com.melvenix.client.databinding.ActFagColleagueBindingImpl;
import com.melvenix.client.databinding.DialogReminderBindingImpl;
import com.melvenix.client.databinding.DialogShareOtherBindingImpl;
import com.melvenix.client.databinding.DialogUpdateAppBindingImpl;
import com.melvenix.client.databinding.DialogUserInfoRemarksBindingImpl;
import com.melvenix.client.databinding.DialogVoiceAssistantWaveBindingImpl;
import com.melvenix.client.databinding.DialogZhijiDeleteConfirmBindingImpl;
import com.melvenix.client.databinding.DialogZhijiFolderNameBindingImpl;
import com.melvenix.client.databinding.DialogZhijiSmartReplyPermissionTipBindingImpl;
import com.melvenix.client.databinding.DownloadAddressBindingImpl;
import com.melvenix.client.databinding.EditColleagueChangeDeptTipBindingImpl;
import com.melvenix.client.databinding.EmojiPopupLayoutBindingImpl;
import com.melvenix.client.databinding.EmojiPopupLayoutSmallBindingImpl;
import com.melvenix.client.databinding.EmotionEditListItemLayoutBindingImpl;
import com.melvenix.client.databinding.EmotionPackageViewPagerLayoutBindingImpl;
import com.melvenix.client.databinding.EmotionTabItemBindingImpl;
import com.melvenix.client.databinding.ExprRecyclerItem2BindingImpl;
import com.melvenix.client.databinding.ExprRecyclerItem3BindingImpl;
import com.melvenix.client.databinding.ExprRecyclerItemBindingImpl;
import com.melvenix.client.databinding.ExprVpItemBindingImpl;
import com.melvenix.client.databinding.ExtOrgPersonSelectChildBindingImpl;
import com.melvenix.client.databinding.FagAppCategoryBindingImpl;
import com.melvenix.client.databinding.FagAppCategoryListItemBindingImpl;
import com.melvenix.client.databinding.FagAppCenterListNewHeadBindingImpl;
import com.melvenix.client.databinding.FagChatfileItemBindingImpl;
import com.melvenix.client.databinding.FagCommonAdBindingImpl;
import com.melvenix.client.databinding.FagCommonBottomSelectPersonBindingImpl;
import com.melvenix.client.databinding.FagCommonItemHeaderDiverBindingImpl;
import com.melvenix.client.databinding.FagCustomOppoMailWebBindingImpl;
import com.melvenix.client.databinding.FagCustomServiceBindingImpl;
import com.melvenix.client.databinding.FagCustomWebBindingImpl;
import com.melvenix.client.databinding.FagFloatAppContentItemBindingImpl;
import com.melvenix.client.databinding.FagFloatAppTitleItemBindingImpl;
import com.melvenix.client.databinding.FagFloatBusinessBindingImpl;
import com.melvenix.client.databinding.FagFloatBusinessFragmentBindingImpl;
import com.melvenix.client.databinding.FagFragmentPinBindingImpl;
import com.melvenix.client.databinding.FagFragmentPinSearchBindingImpl;
import com.melvenix.client.databinding.FagGroupTimelineBindingImpl;
import com.melvenix.client.databinding.FagHomemainContentBindingImpl;
import com.melvenix.client.databinding.FagHomemainContentChildBindingImpl;
import com.melvenix.client.databinding.FagInviteLocalContactSearchNullBindingImpl;
import com.melvenix.client.databinding.FagMessageTracelessBindingImpl;
import com.melvenix.client.databinding.FagMobileBindBindingImpl;
import com.melvenix.client.databinding.FagPinListItemHeaderBindingImpl;
import com.melvenix.client.databinding.FagSearchCommon1BindingImpl;
import com.melvenix.client.databinding.FagSearchCommonBindingImpl;
import com.melvenix.client.databinding.FagSearchForwardBindingImpl;
import com.melvenix.client.databinding.FagTagListItemAppBindingImpl;
import com.melvenix.client.databinding.FagTagListItemHeaderBindingImpl;
import com.melvenix.client.databinding.FagXtChatBottomBindingImpl;
import com.melvenix.client.databinding.FagXtchatNewBindingImpl;
import com.melvenix.client.databinding.FagXtchatNewContentShortcutAppBindingImpl;
import com.melvenix.client.databinding.FagXtchatNewContentTranslateBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSearchChildBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSearchChildItemBindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSection1BindingImpl;
import com.melvenix.client.databinding.FagXtchatSettingSection2BindingImpl;
import com.melvenix.client.databinding.FagXtfileSimpleViewerBindingImpl;
import com.melvenix.client.databinding.FagXtpersonContactsSelectBindingImpl;
import com.melvenix.client.databinding.FagXtpersonContactsSelectItemBindingImpl;
import com.melvenix.client.databinding.FagXtpublicInfoBindingImpl;
import com.melvenix.client.databinding.FagXtshareFileItemBindingImpl;
import com.melvenix.client.databinding.FeatureSettingBindingImpl;
import com.melvenix.client.databinding.FloatToastInAppNotiBindingImpl;
import com.melvenix.client.databinding.FloatToastInAppNotiBtnBarDividerBindingImpl;
import com.melvenix.client.databinding.FloatToastReminderBindingImpl;
import com.melvenix.client.databinding.FloatWindowViewBindingImpl;
import com.melvenix.client.databinding.FoldFagHomemainContentBindingImpl;
import com.melvenix.client.databinding.FoldFagHomemainContentDrawerBindingImpl;
import com.melvenix.client.databinding.ForwardDialogBindingImpl;
import com.melvenix.client.databinding.ForwardDoubleButtonBindingImpl;
import com.melvenix.client.databinding.ForwardImageContentBindingImpl;
import com.melvenix.client.databinding.ForwardMultiTitleBindingImpl;
import com.melvenix.client.databinding.ForwardSingleTitleBindingImpl;
import com.melvenix.client.databinding.ForwardTextContentBindingImpl;
import com.melvenix.client.databinding.ForwardTextDetailBindingImpl;
import com.melvenix.client.databinding.FragNoPermissionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateConfigBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateDailySubscriptionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateHomeBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateMsgForwardBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateNavBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateRecordDetailBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateReplyPickerBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateRunRecordBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateSummaryInstructionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateWeeklySubscriptionBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegateWhitelistBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantDelegeteHomeNewBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantSettingBindingImpl;
import com.melvenix.client.databinding.FragmentAssistantTodoGroupSettingsBindingImpl;
import com.melvenix.client.databinding.FragmentNewMsgNotifySettingBindingImpl;
import com.melvenix.client.databinding.FragmentVoiceAssistantBindingImpl;
import com.melvenix.client.databinding.FragmentWorkbenchHomeBindingImpl;
import com.melvenix.client.databinding.GesturepasswordCreateBindingImpl;
import com.melvenix.client.databinding.GesturepasswordUnlockBindingImpl;
import com.melvenix.client.databinding.GroupDetailParticipantsItem2BindingImpl;
import com.melvenix.client.databinding.GroupInviteDetailItemBindingImpl;
import com.melvenix.client.databinding.GroupParticipantsLayoutBindingImpl;
import com.melvenix.client.databinding.HomeMenuListItemBindingImpl;
import com.melvenix.client.databinding.HomeMenuListItemTtBindingImpl;
import com.melvenix.client.databinding.HomeMenuMoreDialogBindingImpl;
import com.melvenix.client.databinding.HomeMenuMoreDialogTtBindingImpl;
import com.melvenix.client.databinding.HomeMenuTabEditDialogTtBindingImpl;
import com.melvenix.client.databinding.ItemAdvancedSettingBindingImpl;
import com.melvenix.client.databinding.ItemAssistantDelegateReplyContentBindingImpl;
import com.melvenix.client.databinding.ItemAssistantDelegateRunRecordBindingImpl;
import com.melvenix.client.databinding.ItemAssistantDelegateScheduledJobBindingImpl;
import com.melvenix.client.databinding.ItemAssistantRestrictedEntityBindingImpl;
import com.melvenix.client.databinding.ItemAssistantTodoGroupAddBindingImpl;
import com.melvenix.client.databinding.ItemBottomSelectedBindingImpl;
import com.melvenix.client.databinding.ItemChangeLanguageLayoutBindingImpl;
import com.melvenix.client.databinding.ItemChangeThemeLayoutBindingImpl;
import com.melvenix.client.databinding.ItemChatMsgLongClickBindingImpl;
import com.melvenix.client.databinding.ItemCommonFileItemBindingImpl;
import com.melvenix.client.databinding.ItemCommonFolderItemBindingImpl;
import com.melvenix.client.databinding.ItemConversationFileBindingImpl;
import com.melvenix.client.databinding.ItemConversationFileSelectedBindingImpl;
import com.melvenix.client.databinding.ItemForwardRvBindingImpl;
import com.melvenix.client.databinding.ItemImgWordBindingImpl;
import com.melvenix.client.databinding.ItemMediaItemBindingImpl;
import com.melvenix.client.databinding.ItemMiniappBottomItemBindingImpl;
import com.melvenix.client.databinding.ItemMiniappBottomOptionBindingImpl;
import com.melvenix.client.databinding.ItemPortalBindingImpl;
import com.melvenix.client.databinding.ItemShortcutAppViewBindingImpl;
import com.melvenix.client.databinding.ItemUserOptionBindingImpl;
import com.melvenix.client.databinding.ItemVoiceAssistantImageContentBindingImpl;
import com.melvenix.client.databinding.ItemVoiceAssistantImageContentRightBindingImpl;
import com.melvenix.client.databinding.ItemWorkbenchBindingImpl;
import com.melvenix.client.databinding.LayoutAppInfoAuthtypeBindingImpl;
import com.melvenix.client.databinding.LayoutDisturbNotifyDetailBindingImpl;
import com.melvenix.client.databinding.LayoutDisturbSelectWorkdayBindingImpl;
import com.melvenix.client.databinding.LayoutGfNoFileBindingImpl;
import com.melvenix.client.databinding.LayoutGfSearchNoResultBindingImpl;
import com.melvenix.client.databinding.LayoutGroupAvatarBindingImpl;
import com.melvenix.client.databinding.LayoutGroupFileProgressBindingImpl;
import com.melvenix.client.databinding.LayoutLeaderItemOneNewBindingImpl;
import com.melvenix.client.databinding.LayoutLeaderItemTowNewBindingImpl;
import com.melvenix.client.databinding.LayoutMediaDateTitleItemBindingImpl;
import com.melvenix.client.databinding.LayoutPopupCelebrationImageBindingImpl;
import com.melvenix.client.databinding.LayoutTabCommonFileBindingImpl;
import com.melvenix.client.databinding.LayoutTabMediaFileBindingImpl;
import com.melvenix.client.databinding.ListAuthTypeItemBindingImpl;
import com.melvenix.client.databinding.LocalAppsGridItemBindingImpl;
import com.melvenix.client.databinding.LongClickMenuQuickExprItemBindingImpl;
import com.melvenix.client.databinding.LyMergeBottomSelectedBindingImpl;
import com.melvenix.client.databinding.MainDrawerListItemBindingImpl;
import com.melvenix.client.databinding.MergeMsgChatRecordActivityBindingImpl;
import com.melvenix.client.databinding.MergeMsgItemBindingImpl;
import com.melvenix.client.databinding.MessageLeftTracelessItemBindingImpl;
import com.melvenix.client.databinding.MessageNameRecognitionSystemMsgBindingImpl;
import com.melvenix.client.databinding.MessageRightTracelessItemBindingImpl;
import com.melvenix.client.databinding.MessageUnknowItemBindingImpl;
import com.melvenix.client.databinding.MsgMoreBottomBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemCountBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemReplyBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemRootBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemRootImageBindingImpl;
import com.melvenix.client.databinding.MsgReplyItemTextMsgLayoutBindingImpl;
import com.melvenix.client.databinding.MtpProgressDialogFragBindingImpl;
import com.melvenix.client.databinding.MultiImgChooseItemBindingImpl;
import com.melvenix.client.databinding.NameRecBodyItemBindingImpl;
import com.melvenix.client.databinding.NameRecItemBindingImpl;
import com.melvenix.client.databinding.NavHeaderMainBindingImpl;
import com.melvenix.client.databinding.NavMeBindingImpl;
import com.melvenix.client.databinding.NavorgBottomSettingTipsBindingImpl;
import com.melvenix.client.databinding.NavorgHeaderBodyBindingImpl;
import com.melvenix.client.databinding.NoFileMergeBindingImpl;
import com.melvenix.client.databinding.OppActCreateZoomBindingImpl;
import com.melvenix.client.databinding.OppoLoginEdittextWithEyeBindingImpl;
import com.melvenix.client.databinding.OppoLoginEdittextWithUsernameBindingImpl;
import com.melvenix.client.databinding.OppoLoginLayoutBindingImpl;
import com.melvenix.client.databinding.PersonContactsSelectHeaderXtBindingImpl;
import com.melvenix.client.databinding.PinMsgItemBindingImpl;
import com.melvenix.client.databinding.PopGroupfileBindingImpl;
import com.melvenix.client.databinding.PopGroupfileItemBindingImpl;
import com.melvenix.client.databinding.PopupAssistantDelegateItemOperationBindingImpl;
import com.melvenix.client.databinding.PushdialogItemBindingImpl;
import com.melvenix.client.databinding.QuickExprFlowItem2BindingImpl;
import com.melvenix.client.databinding.QuickExprFlowItemBindingImpl;
import com.melvenix.client.databinding.QuickExprReplyDetailsBindingImpl;
import com.melvenix.client.databinding.QuickExprReplyPersonItemBindingImpl;
import com.melvenix.client.databinding.QuickExprReplyTagItemBindingImpl;
import com.melvenix.client.databinding.ReplyMsgTipBindingImpl;
import com.melvenix.client.databinding.SearchSkillDetailsBindingImpl;
import com.melvenix.client.databinding.SearchSkillMainBindingImpl;
import com.melvenix.client.databinding.SearchSkillSelectedBindingImpl;
import com.melvenix.client.databinding.SessionFunctionItemBindingImpl;
import com.melvenix.client.databinding.SettingPhonesItemBindingImpl;
import com.melvenix.client.databinding.SignaturePopBindingImpl;
import com.melvenix.client.databinding.SortListBindingImpl;
import com.melvenix.client.databinding.SortListItemBindingImpl;
import com.melvenix.client.databinding.SortListItemDividerBindingImpl;
import com.melvenix.client.databinding.SortListItemEmptyHintBindingImpl;
import com.melvenix.client.databinding.SwitchNetworkBindingImpl;
import com.melvenix.client.databinding.TagChatBottomBindingImpl;
import com.melvenix.client.databinding.TipShowPreinstallOrgBindingImpl;
import com.melvenix.client.databinding.TitlebarMiniappBindingImpl;
import com.melvenix.client.databinding.TodoNodata1ViewBindingImpl;
import com.melvenix.client.databinding.TodoPubGridItemBindingImpl;
import com.melvenix.client.databinding.ToolbarMiniBindingImpl;
import com.melvenix.client.databinding.UserProfileSettingBindingImpl;
import com.melvenix.client.databinding.V8ColleagueListItemBindingImpl;
import com.melvenix.client.databinding.V8NavOrgNormalListItemBindingImpl;
import com.melvenix.client.databinding.ViewCardFlutterBindingImpl;
import com.melvenix.client.databinding.WebMtpMoreItemsDialogBindingImpl;
import com.melvenix.client.databinding.WebMtpMoreItemsDialogItemBindingImpl;
import com.melvenix.client.databinding.WebMtpMoreItemsPermissionDialogBindingImpl;
import com.melvenix.client.databinding.WebVsDebugBindingImpl;
import com.melvenix.client.databinding.WebviewBottomFileBindingImpl;
import com.melvenix.client.databinding.WebviewRefreshBindingImpl;
import com.melvenix.client.databinding.WebviewSslErrorBindingImpl;
import com.melvenix.client.databinding.WindowPhoneRecognitionBindingImpl;
import com.melvenix.client.databinding.WindowPortalBindingImpl;
import com.melvenix.client.databinding.WmsLoginLayoutBindingImpl;
import com.melvenix.client.databinding.WorkbenchItemBindingImpl;
import com.melvenix.client.databinding.XtMenuItemHBindingImpl;
import com.melvenix.client.databinding.XtMenuItemVBindingImpl;
import com.melvenix.client.databinding.XtNavOrgEmptyBindingImpl;
import com.melvenix.client.databinding.XtNavOrgQuickPersonItemBindingImpl;
import com.melvenix.client.databinding.XtPopuMenuLayoutBindingImpl;
import com.melvenix.client.databinding.XtPopuMenuSignatureBindingImpl;
import com.melvenix.client.databinding.XtUserInfoBlackListBindingImpl;
import com.melvenix.client.databinding.XtUserInfoExtpersonApplyAreaBindingImpl;
import com.melvenix.client.databinding.XtUserInfoExtpersonHeaderBindingImpl;
import com.melvenix.client.databinding.XtUserInfoHeaderBindingImpl;
import com.melvenix.client.databinding.XtuserinfoDepartmentItemViewBindingImpl;
import com.melvenix.client.databinding.XtuserinfoLoadingFooterBindingImpl;
import com.melvenix.client.databinding.XtuserinfoMedalItemViewBindingImpl;
import com.melvenix.client.databinding.XtuserinfoPhoneItemPopTipBindingImpl;
import com.melvenix.client.databinding.XtuserinfoPhoneItemViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids and values are the dense indexes 1 to 360 that the creator
   * switches use. SparseIntArray.get returns 0 for a key that was never put, and no value here is
   * 0, so 0 doubles as "not a layout of this table"; getDataBinder relies on that with its > 0
   * test. The array keeps its keys sorted and finds them by binary search, so a lookup among 360
   * keys takes at most 9 comparisons, since 2^9 = 512.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(360);
  static {
    // Index 1 opens block 0, the range createBinding serves. Each value put here must equal the
    // case label that builds the same layout. If they drift apart, the view reaches either a case
    // for a different layout, whose tag test throws IllegalArgumentException, or no case at all,
    // and the caller gets null with no error.
    layoutIdMap.put(R.layout.about, 1);
    layoutIdMap.put(R.layout.act_ad_miniapp, 2);
    layoutIdMap.put(R.layout.act_admin_setting, 3);
    layoutIdMap.put(R.layout.act_announcement_detail, 4);
    layoutIdMap.put(R.layout.act_announcement_list, 5);
    layoutIdMap.put(R.layout.act_app_scheme, 6);
    layoutIdMap.put(R.layout.act_appdetail_image_list_item, 7);
    layoutIdMap.put(R.layout.act_camera_layout, 8);
    layoutIdMap.put(R.layout.act_change_language, 9);
    layoutIdMap.put(R.layout.act_change_theme, 10);
    layoutIdMap.put(R.layout.act_choose_group, 11);
    layoutIdMap.put(R.layout.act_colleague_list_header, 12);
    layoutIdMap.put(R.layout.act_cornet_setting, 13);
    layoutIdMap.put(R.layout.act_edit_group_managers, 14);
    layoutIdMap.put(R.layout.act_efficiency_set, 15);
    layoutIdMap.put(R.layout.act_efficiency_set_notify_dialog, 16);
    layoutIdMap.put(R.layout.act_emotion_edit_layout, 17);
    layoutIdMap.put(R.layout.act_flutter_base, 18);
    layoutIdMap.put(R.layout.act_footer_menu_item, 19);
    layoutIdMap.put(R.layout.act_forward_assistant_conversation, 20);
    layoutIdMap.put(R.layout.act_fragment_empty_layout, 21);
    layoutIdMap.put(R.layout.act_general_setting, 22);
    layoutIdMap.put(R.layout.act_group_file_main, 23);
    layoutIdMap.put(R.layout.act_group_file_search, 24);
    // act_group_qrcode gets 25: (25 - 1) / 50 = 0, so createBinding builds it, and its case there
    // tests for "layout/act_group_qrcode_0". The same string is the key that InnerLayoutIdLookup
    // maps back to R.layout.act_group_qrcode, the key on this line, so a round trip from tag to
    // resource id to index lands on 25 again.
    layoutIdMap.put(R.layout.act_group_qrcode, 25);
    layoutIdMap.put(R.layout.act_huawei_sdk_scan_layout, 26);
    layoutIdMap.put(R.layout.act_login_country_code, 27);
    layoutIdMap.put(R.layout.act_login_country_code_listitem, 28);
    layoutIdMap.put(R.layout.act_message_unread_user_header, 29);
    layoutIdMap.put(R.layout.act_message_unread_users, 30);
    layoutIdMap.put(R.layout.act_miniapp, 31);
    layoutIdMap.put(R.layout.act_my_company, 32);
    layoutIdMap.put(R.layout.act_my_company_item, 33);
    layoutIdMap.put(R.layout.act_my_company_item_header, 34);
    layoutIdMap.put(R.layout.act_newmsg_notify, 35);
    layoutIdMap.put(R.layout.act_no_disturb_detail, 36);
    layoutIdMap.put(R.layout.act_no_disturb_setting, 37);
    layoutIdMap.put(R.layout.act_organstruct_bottom_setting, 38);
    layoutIdMap.put(R.layout.act_organstruct_choose_persons_divider, 39);
    layoutIdMap.put(R.layout.act_organstruct_divider, 40);
    layoutIdMap.put(R.layout.act_organstruct_loadmore, 41);
    layoutIdMap.put(R.layout.act_organstruct_main, 42);
    layoutIdMap.put(R.layout.act_organstruct_managers, 43);
    layoutIdMap.put(R.layout.act_organstruct_orgs, 44);
    layoutIdMap.put(R.layout.act_organstruct_selected_all, 45);
    layoutIdMap.put(R.layout.act_person_selected, 46);
    layoutIdMap.put(R.layout.act_personcontact_select_third_selected, 47);
    layoutIdMap.put(R.layout.act_qrcode_scan_layout, 48);
    layoutIdMap.put(R.layout.act_search_app_msg, 49);
    // Index 50 still belongs to block 0: (50 - 1) / 50 = 49 / 50 = 0 in integer division. Dividing
    // the index itself would give 50 / 50 = 1 and send this layout to createLayoutBinding, which
    // has no case 50. Subtracting one first keeps each multiple of 50 at the end of its own block
    // rather than at the start of the next.
    layoutIdMap.put(R.layout.act_search_in_group_main, 50);
    // Index 51 starts block 1: (51 - 1) / 50 = 1, so indexes 51 through 100 are built by
    // createLayoutBinding. If a layout were inserted in the middle and the later indexes
    // renumbered, 100 would become 101 and move into block 2. Every creator from that point on
    // would then need its case labels moved to match.
    layoutIdMap.put(R.layout.act_selected_person_item2, 51);
    layoutIdMap.put(R.layout.act_start, 52);
    layoutIdMap.put(R.layout.act_subprocess_about_webview, 53);
    layoutIdMap.put(R.layout.act_translate_setting, 54);
    layoutIdMap.put(R.layout.act_tt_footer_menu_item, 55);
    layoutIdMap.put(R.layout.act_web, 56);
    layoutIdMap.put(R.layout.act_web_container, 57);
    layoutIdMap.put(R.layout.act_web_fragment, 58);
    layoutIdMap.put(R.layout.act_web_layout, 59);
    layoutIdMap.put(R.layout.act_xtuserinfo_layout_main, 60);
    layoutIdMap.put(R.layout.act_xtuserinfo_view_bottom, 61);
    layoutIdMap.put(R.layout.activity_assistant_delegate, 62);
    layoutIdMap.put(R.layout.activity_assistant_setting, 63);
    layoutIdMap.put(R.layout.activity_at_contact_and_group, 64);
    layoutIdMap.put(R.layout.activity_base_slide_up_down, 65);
    layoutIdMap.put(R.layout.activity_base_translation_appraise, 66);
    layoutIdMap.put(R.layout.activity_bottom_drawer, 67);
    layoutIdMap.put(R.layout.activity_bottom_drawer_show_text, 68);
    layoutIdMap.put(R.layout.activity_conversation_files, 69);
    layoutIdMap.put(R.layout.activity_create_group, 70);
    layoutIdMap.put(R.layout.activity_desktop_login_status, 71);
    layoutIdMap.put(R.layout.activity_ext_org_person_select, 72);
    layoutIdMap.put(R.layout.activity_fullscreen_input_real_content, 73);
    layoutIdMap.put(R.layout.activity_group_invite_detail, 74);
    layoutIdMap.put(R.layout.activity_group_type_select_operation, 75);
    layoutIdMap.put(R.layout.activity_in_group_cause, 76);
    layoutIdMap.put(R.layout.activity_msgfastapplist, 77);
    layoutIdMap.put(R.layout.activity_scan_common, 78);
    layoutIdMap.put(R.layout.activity_subject_replies, 79);
    layoutIdMap.put(R.layout.activity_translation_appraise, 80);
    layoutIdMap.put(R.layout.activity_tt_files_select, 81);
    layoutIdMap.put(R.layout.activity_update_avatar, 82);
    layoutIdMap.put(R.layout.announcement_item, 83);
    layoutIdMap.put(R.layout.announcement_no_data_view, 84);
    layoutIdMap.put(R.layout.announcement_popup_window, 85);
    layoutIdMap.put(R.layout.announcement_popup_window_manager_no_data, 86);
    layoutIdMap.put(R.layout.announcement_popup_window_no_data, 87);
    layoutIdMap.put(R.layout.app_center_normal_list_item, 88);
    layoutIdMap.put(R.layout.assistant_delegate_whitelist_add_popup, 89);
    layoutIdMap.put(R.layout.assistant_process_collection_dialog_main, 90);
    layoutIdMap.put(R.layout.assistant_right_text_item, 91);
    layoutIdMap.put(R.layout.base_merge_msg_item, 92);
    layoutIdMap.put(R.layout.chat_banner, 93);
    layoutIdMap.put(R.layout.chat_banner_bottom, 94);
    layoutIdMap.put(R.layout.chat_full_screen_content_layout, 95);
    layoutIdMap.put(R.layout.chat_notification_item, 96);
    layoutIdMap.put(R.layout.chat_notification_popup_window, 97);
    layoutIdMap.put(R.layout.chat_setting_groupname_editor_activity, 98);
    layoutIdMap.put(R.layout.choose_group_item, 99);
    // Index 100 ends block 1: (100 - 1) / 50 = 99 / 50 = 1. colleague_list_item_new is therefore
    // the last case in createLayoutBinding. The next index, 101, is the first whose case label in
    // its creator is a named constant rather than a number.
    layoutIdMap.put(R.layout.colleague_list_item_new, 100);
    // Index 101 starts block 2: (101 - 1) / 50 = 2, so createLayoutBinding2 builds it. That
    // method's constant LAYOUT_COLLECTIONCHATTOPBANNER also holds 101, but the constant and the
    // number written here are separate literals. Changing one without the other leaves the layout
    // with no case, and getDataBinder returns null instead of a binding.
    layoutIdMap.put(R.layout.collection_chat_top_banner, 101);
    layoutIdMap.put(R.layout.collection_contact_layout, 102);
    layoutIdMap.put(R.layout.common_member_item, 103);
    layoutIdMap.put(R.layout.contact_login_edittext_country_code, 104);
    layoutIdMap.put(R.layout.contact_login_top_circles, 105);
    layoutIdMap.put(R.layout.contact_select_bottom_view, 106);
    layoutIdMap.put(R.layout.copy_v8_single_list_item, 107);
    layoutIdMap.put(R.layout.custom_service_item, 108);
    layoutIdMap.put(R.layout.department_select_bottom, 109);
    layoutIdMap.put(R.layout.department_select_bottom_item, 110);
    layoutIdMap.put(R.layout.department_select_item, 111);
    layoutIdMap.put(R.layout.department_select_layout, 112);
    layoutIdMap.put(R.layout.dialog_activity_flutter_fragment, 113);
    layoutIdMap.put(R.layout.dialog_announcement_content, 114);
    layoutIdMap.put(R.layout.dialog_announcement_group, 115);
    layoutIdMap.put(R.layout.dialog_announcement_group_title, 116);
    layoutIdMap.put(R.layout.dialog_assistant_reminder, 117);
    layoutIdMap.put(R.layout.dialog_assistant_weekly_push_time_picker, 118);
    layoutIdMap.put(R.layout.dialog_dept_add_people_tips, 119);
    layoutIdMap.put(R.layout.dialog_login_update_app, 120);
    layoutIdMap.put(R.layout.dialog_miniapp_bottom, 121);
    layoutIdMap.put(R.layout.dialog_non_disturb_type, 122);
    layoutIdMap.put(R.layout.dialog_pin_guide, 123);
    layoutIdMap.put(R.layout.dialog_quick_signin, 124);
    // dialog_reminder gets 125: (125 - 1) / 50 = 124 / 50 = 2, so createLayoutBinding2 builds it
    // under LAYOUT_DIALOGREMINDER. Its tag "layout/dialog_reminder_0" is also a key in
    // InnerLayoutIdLookup, which maps it back to R.layout.dialog_reminder, the key used on this
    // line.
    layoutIdMap.put(R.layout.dialog_reminder, 125);
    layoutIdMap.put(R.layout.dialog_share_other, 126);
    layoutIdMap.put(R.layout.dialog_update_app, 127);
    layoutIdMap.put(R.layout.dialog_user_info_remarks, 128);
    layoutIdMap.put(R.layout.dialog_voice_assistant_wave, 129);
    layoutIdMap.put(R.layout.dialog_zhiji_delete_confirm, 130);
    layoutIdMap.put(R.layout.dialog_zhiji_folder_name, 131);
    layoutIdMap.put(R.layout.dialog_zhiji_smart_reply_permission_tip, 132);
    layoutIdMap.put(R.layout.download_address, 133);
    layoutIdMap.put(R.layout.edit_colleague_change_dept_tip, 134);
    layoutIdMap.put(R.layout.emoji_popup_layout, 135);
    layoutIdMap.put(R.layout.emoji_popup_layout_small, 136);
    layoutIdMap.put(R.layout.emotion_edit_list_item_layout, 137);
    layoutIdMap.put(R.layout.emotion_package_view_pager_layout, 138);
    layoutIdMap.put(R.layout.emotion_tab_item, 139);
    // expr_recycler_item, expr_recycler_item_2 and expr_recycler_item_3 get 140, 141 and 142, all
    // in block 2. The digits belong to the layout names, so the tags are
    // "layout/expr_recycler_item_0", "layout/expr_recycler_item_2_0" and
    // "layout/expr_recycler_item_3_0"; the final _0 always follows the whole name.
    layoutIdMap.put(R.layout.expr_recycler_item, 140);
    layoutIdMap.put(R.layout.expr_recycler_item_2, 141);
    layoutIdMap.put(R.layout.expr_recycler_item_3, 142);
    layoutIdMap.put(R.layout.expr_vp_item, 143);
    layoutIdMap.put(R.layout.ext_org_person_select_child, 144);
    layoutIdMap.put(R.layout.fag_app_category, 145);
    layoutIdMap.put(R.layout.fag_app_category_list_item, 146);
    layoutIdMap.put(R.layout.fag_app_center_list_new_head, 147);
    layoutIdMap.put(R.layout.fag_chatfile_item, 148);
    layoutIdMap.put(R.layout.fag_common_ad, 149);
    // Index 150 ends block 2: (150 - 1) / 50 = 149 / 50 = 2. fag_common_bottom_select_person is
    // therefore the last constant, LAYOUT_FAGCOMMONBOTTOMSELECTPERSON, that createLayoutBinding2
    // switches on, and no LAYOUT_ constant is needed past it.
    layoutIdMap.put(R.layout.fag_common_bottom_select_person, 150);
    // Index 151 starts block 3: (151 - 1) / 50 = 3, handled by createLayoutBinding3, which goes
    // back to numeric case labels. Its first case must be 151 exactly. A layout given 151 here but
    // labelled 152 there would reach the case for the next layout and fail that case's tag test.
    layoutIdMap.put(R.layout.fag_common_item_header_diver, 151);
    layoutIdMap.put(R.layout.fag_custom_oppo_mail_web, 152);
    layoutIdMap.put(R.layout.fag_custom_service, 153);
    layoutIdMap.put(R.layout.fag_custom_web, 154);
    layoutIdMap.put(R.layout.fag_float_app_content_item, 155);
    layoutIdMap.put(R.layout.fag_float_app_title_item, 156);
    layoutIdMap.put(R.layout.fag_float_business, 157);
    layoutIdMap.put(R.layout.fag_float_business_fragment, 158);
    layoutIdMap.put(R.layout.fag_fragment_pin, 159);
    layoutIdMap.put(R.layout.fag_fragment_pin_search, 160);
    layoutIdMap.put(R.layout.fag_group_timeline, 161);
    layoutIdMap.put(R.layout.fag_homemain_content, 162);
    layoutIdMap.put(R.layout.fag_homemain_content_child, 163);
    layoutIdMap.put(R.layout.fag_invite_local_contact_search_null, 164);
    layoutIdMap.put(R.layout.fag_message_traceless, 165);
    layoutIdMap.put(R.layout.fag_mobile_bind, 166);
    layoutIdMap.put(R.layout.fag_pin_list_item_header, 167);
    // fag_search_common is 168 and fag_search_common1 is 169, both in block 3 (167 / 50 = 3 and
    // 168 / 50 = 3). Their tags differ only by the 1 before _0, and the creators compare whole
    // strings with equals. A view carrying either tag is therefore accepted only under its own
    // index.
    layoutIdMap.put(R.layout.fag_search_common, 168);
    layoutIdMap.put(R.layout.fag_search_common1, 169);
    layoutIdMap.put(R.layout.fag_search_forward, 170);
    layoutIdMap.put(R.layout.fag_tag_list_item_app, 171);
    layoutIdMap.put(R.layout.fag_tag_list_item_header, 172);
    layoutIdMap.put(R.layout.fag_xt_chat_bottom, 173);
    layoutIdMap.put(R.layout.fag_xtchat_new, 174);
    layoutIdMap.put(R.layout.fag_xtchat_new_content_shortcut_app, 175);
    layoutIdMap.put(R.layout.fag_xtchat_new_content_translate, 176);
    layoutIdMap.put(R.layout.fag_xtchat_setting, 177);
    layoutIdMap.put(R.layout.fag_xtchat_setting_search_child, 178);
    layoutIdMap.put(R.layout.fag_xtchat_setting_search_child_item, 179);
    layoutIdMap.put(R.layout.fag_xtchat_setting_section1, 180);
    layoutIdMap.put(R.layout.fag_xtchat_setting_section2, 181);
    layoutIdMap.put(R.layout.fag_xtfile_simple_viewer, 182);
    layoutIdMap.put(R.layout.fag_xtperson_contacts_select, 183);
    layoutIdMap.put(R.layout.fag_xtperson_contacts_select_item, 184);
    layoutIdMap.put(R.layout.fag_xtpublic_info, 185);
    layoutIdMap.put(R.layout.fag_xtshare_file_item, 186);
    layoutIdMap.put(R.layout.feature_setting, 187);
    layoutIdMap.put(R.layout.float_toast_in_app_noti, 188);
    layoutIdMap.put(R.layout.float_toast_in_app_noti_btn_bar_divider, 189);
    layoutIdMap.put(R.layout.float_toast_reminder, 190);
    layoutIdMap.put(R.layout.float_window_view, 191);
    layoutIdMap.put(R.layout.fold_fag_homemain_content, 192);
    layoutIdMap.put(R.layout.fold_fag_homemain_content_drawer, 193);
    layoutIdMap.put(R.layout.forward_dialog, 194);
    layoutIdMap.put(R.layout.forward_double_button, 195);
    layoutIdMap.put(R.layout.forward_image_content, 196);
    layoutIdMap.put(R.layout.forward_multi_title, 197);
    layoutIdMap.put(R.layout.forward_single_title, 198);
    layoutIdMap.put(R.layout.forward_text_content, 199);
    // Index 200 ends block 3: (200 - 1) / 50 = 3, so forward_text_detail is the last case of
    // createLayoutBinding3. Put as 201 instead, it would go to createBindingForLayoutId, whose
    // case 201 tests for frag_no_permission's tag, and the view would be rejected with
    // IllegalArgumentException.
    layoutIdMap.put(R.layout.forward_text_detail, 200);
    // Index 201 starts block 4: (201 - 1) / 50 = 4, handled by createBindingForLayoutId, which
    // covers 201 through 250.
    layoutIdMap.put(R.layout.frag_no_permission, 201);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_config, 202);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_daily_subscription, 203);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_home, 204);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_msg_forward, 205);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_nav, 206);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_record_detail, 207);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_reply_picker, 208);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_run_record, 209);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_summary_instruction, 210);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_weekly_subscription, 211);
    layoutIdMap.put(R.layout.fragment_assistant_delegate_whitelist, 212);
    layoutIdMap.put(R.layout.fragment_assistant_delegete_home_new, 213);
    layoutIdMap.put(R.layout.fragment_assistant_setting, 214);
    layoutIdMap.put(R.layout.fragment_assistant_todo_group_settings, 215);
    layoutIdMap.put(R.layout.fragment_new_msg_notify_setting, 216);
    layoutIdMap.put(R.layout.fragment_voice_assistant, 217);
    layoutIdMap.put(R.layout.fragment_workbench_home, 218);
    layoutIdMap.put(R.layout.gesturepassword_create, 219);
    layoutIdMap.put(R.layout.gesturepassword_unlock, 220);
    layoutIdMap.put(R.layout.group_detail_participants_item2, 221);
    layoutIdMap.put(R.layout.group_invite_detail_item, 222);
    layoutIdMap.put(R.layout.group_participants_layout, 223);
    // home_menu_list_item is 224 and home_menu_list_item_tt is 225, both in block 4 (223 / 50 = 4
    // and 224 / 50 = 4). Each has its own case and its own tag. A view inflated from the _tt
    // layout but passed with index 224 throws at case 224, because
    // "layout/home_menu_list_item_tt_0" is not equal to "layout/home_menu_list_item_0".
    layoutIdMap.put(R.layout.home_menu_list_item, 224);
    layoutIdMap.put(R.layout.home_menu_list_item_tt, 225);
    layoutIdMap.put(R.layout.home_menu_more_dialog, 226);
    layoutIdMap.put(R.layout.home_menu_more_dialog_tt, 227);
    layoutIdMap.put(R.layout.home_menu_tab_edit_dialog_tt, 228);
    layoutIdMap.put(R.layout.item_advanced_setting, 229);
    layoutIdMap.put(R.layout.item_assistant_delegate_reply_content, 230);
    layoutIdMap.put(R.layout.item_assistant_delegate_run_record, 231);
    layoutIdMap.put(R.layout.item_assistant_delegate_scheduled_job, 232);
    layoutIdMap.put(R.layout.item_assistant_restricted_entity, 233);
    layoutIdMap.put(R.layout.item_assistant_todo_group_add, 234);
    layoutIdMap.put(R.layout.item_bottom_selected, 235);
    layoutIdMap.put(R.layout.item_change_language_layout, 236);
    layoutIdMap.put(R.layout.item_change_theme_layout, 237);
    layoutIdMap.put(R.layout.item_chat_msg_long_click, 238);
    layoutIdMap.put(R.layout.item_common_file_item, 239);
    layoutIdMap.put(R.layout.item_common_folder_item, 240);
    layoutIdMap.put(R.layout.item_conversation_file, 241);
    layoutIdMap.put(R.layout.item_conversation_file_selected, 242);
    layoutIdMap.put(R.layout.item_forward_rv, 243);
    layoutIdMap.put(R.layout.item_img_word, 244);
    layoutIdMap.put(R.layout.item_media_item, 245);
    layoutIdMap.put(R.layout.item_miniapp_bottom_item, 246);
    layoutIdMap.put(R.layout.item_miniapp_bottom_option, 247);
    layoutIdMap.put(R.layout.item_portal, 248);
    layoutIdMap.put(R.layout.item_shortcut_app_view, 249);
    // Index 250 ends block 4: (250 - 1) / 50 = 4, so item_user_option is the last case of
    // createBindingForLayoutId.
    layoutIdMap.put(R.layout.item_user_option, 250);
    // Index 251 starts block 5: (251 - 1) / 50 = 5, so createBinding2 builds indexes 251 through
    // 300.
    layoutIdMap.put(R.layout.item_voice_assistant_image_content, 251);
    layoutIdMap.put(R.layout.item_voice_assistant_image_content_right, 252);
    layoutIdMap.put(R.layout.item_workbench, 253);
    layoutIdMap.put(R.layout.layout_app_info_authtype, 254);
    layoutIdMap.put(R.layout.layout_disturb_notify_detail, 255);
    layoutIdMap.put(R.layout.layout_disturb_select_workday, 256);
    layoutIdMap.put(R.layout.layout_gf_no_file, 257);
    layoutIdMap.put(R.layout.layout_gf_search_no_result, 258);
    layoutIdMap.put(R.layout.layout_group_avatar, 259);
    layoutIdMap.put(R.layout.layout_group_file_progress, 260);
    layoutIdMap.put(R.layout.layout_leader_item_one_new, 261);
    layoutIdMap.put(R.layout.layout_leader_item_tow_new, 262);
    layoutIdMap.put(R.layout.layout_media_date_title_item, 263);
    layoutIdMap.put(R.layout.layout_popup_celebration_image, 264);
    layoutIdMap.put(R.layout.layout_tab_common_file, 265);
    layoutIdMap.put(R.layout.layout_tab_media_file, 266);
    layoutIdMap.put(R.layout.list_auth_type_item, 267);
    layoutIdMap.put(R.layout.local_apps_grid_item, 268);
    layoutIdMap.put(R.layout.long_click_menu_quick_expr_item, 269);
    layoutIdMap.put(R.layout.ly_merge_bottom_selected, 270);
    layoutIdMap.put(R.layout.main_drawer_list_item, 271);
    layoutIdMap.put(R.layout.merge_msg_chat_record_activity, 272);
    layoutIdMap.put(R.layout.merge_msg_item, 273);
    layoutIdMap.put(R.layout.message_left_traceless_item, 274);
    layoutIdMap.put(R.layout.message_name_recognition_system_msg, 275);
    layoutIdMap.put(R.layout.message_right_traceless_item, 276);
    layoutIdMap.put(R.layout.message_unknow_item, 277);
    // msg_more_bottom gets 278: (278 - 1) / 50 = 277 / 50 = 5, so createBinding2 builds it. Going
    // the other way, getLayoutId("layout/msg_more_bottom_0") returns R.layout.msg_more_bottom, the
    // key on this line. Passing that result to getDataBinder maps it to 278 again.
    layoutIdMap.put(R.layout.msg_more_bottom, 278);
    layoutIdMap.put(R.layout.msg_reply_item_count, 279);
    layoutIdMap.put(R.layout.msg_reply_item_reply, 280);
    layoutIdMap.put(R.layout.msg_reply_item_root, 281);
    layoutIdMap.put(R.layout.msg_reply_item_root_image, 282);
    layoutIdMap.put(R.layout.msg_reply_item_text_msg_layout, 283);
    layoutIdMap.put(R.layout.mtp_progress_dialog_frag, 284);
    layoutIdMap.put(R.layout.multi_img_choose_item, 285);
    layoutIdMap.put(R.layout.name_rec_body_item, 286);
    layoutIdMap.put(R.layout.name_rec_item, 287);
    layoutIdMap.put(R.layout.nav_header_main, 288);
    layoutIdMap.put(R.layout.nav_me, 289);
    layoutIdMap.put(R.layout.navorg_bottom_setting_tips, 290);
    layoutIdMap.put(R.layout.navorg_header_body, 291);
    layoutIdMap.put(R.layout.no_file_merge, 292);
    layoutIdMap.put(R.layout.opp_act_create_zoom, 293);
    layoutIdMap.put(R.layout.oppo_login_edittext_with_eye, 294);
    layoutIdMap.put(R.layout.oppo_login_edittext_with_username, 295);
    layoutIdMap.put(R.layout.oppo_login_layout, 296);
    layoutIdMap.put(R.layout.person_contacts_select_header_xt, 297);
    layoutIdMap.put(R.layout.pin_msg_item, 298);
    layoutIdMap.put(R.layout.pop_groupfile, 299);
    // Index 300 ends block 5: (300 - 1) / 50 = 5, so pop_groupfile_item is the last case of
    // createBinding2. pop_groupfile at 299 sits in the same creator, one case earlier.
    layoutIdMap.put(R.layout.pop_groupfile_item, 300);
    // Index 301 starts block 6: (301 - 1) / 50 = 6, handled by getBindingForLayouts301To350, which
    // writes its checks as guard clauses instead of braced blocks.
    layoutIdMap.put(R.layout.popup_assistant_delegate_item_operation, 301);
    layoutIdMap.put(R.layout.pushdialog_item, 302);
    layoutIdMap.put(R.layout.quick_expr_flow_item, 303);
    layoutIdMap.put(R.layout.quick_expr_flow_item_2, 304);
    layoutIdMap.put(R.layout.quick_expr_reply_details, 305);
    layoutIdMap.put(R.layout.quick_expr_reply_person_item, 306);
    layoutIdMap.put(R.layout.quick_expr_reply_tag_item, 307);
    layoutIdMap.put(R.layout.reply_msg_tip, 308);
    layoutIdMap.put(R.layout.search_skill_details, 309);
    layoutIdMap.put(R.layout.search_skill_main, 310);
    layoutIdMap.put(R.layout.search_skill_selected, 311);
    layoutIdMap.put(R.layout.session_function_item, 312);
    layoutIdMap.put(R.layout.setting_phones_item, 313);
    layoutIdMap.put(R.layout.signature_pop, 314);
    // sort_list and its three variants get 315 to 318. (314 / 50) through (317 / 50) all give 6,
    // so one creator holds all four cases, each with its own full tag.
    layoutIdMap.put(R.layout.sort_list, 315);
    layoutIdMap.put(R.layout.sort_list_item, 316);
    layoutIdMap.put(R.layout.sort_list_item_divider, 317);
    layoutIdMap.put(R.layout.sort_list_item_empty_hint, 318);
    layoutIdMap.put(R.layout.switch_network, 319);
    layoutIdMap.put(R.layout.tag_chat_bottom, 320);
    layoutIdMap.put(R.layout.tip_show_preinstall_org, 321);
    layoutIdMap.put(R.layout.titlebar_miniapp, 322);
    layoutIdMap.put(R.layout.todo_nodata1_view, 323);
    layoutIdMap.put(R.layout.todo_pub_grid_item, 324);
    layoutIdMap.put(R.layout.toolbar_mini, 325);
    layoutIdMap.put(R.layout.user_profile_setting, 326);
    layoutIdMap.put(R.layout.v8_colleague_list_item, 327);
    layoutIdMap.put(R.layout.v8_nav_org_normal_list_item, 328);
    layoutIdMap.put(R.layout.view_card_flutter, 329);
    layoutIdMap.put(R.layout.web_mtp_more_items_dialog, 330);
    layoutIdMap.put(R.layout.web_mtp_more_items_dialog_item, 331);
    layoutIdMap.put(R.layout.web_mtp_more_items_permission_dialog, 332);
    layoutIdMap.put(R.layout.web_vs_debug, 333);
    layoutIdMap.put(R.layout.webview_bottom_file, 334);
    layoutIdMap.put(R.layout.webview_refresh, 335);
    layoutIdMap.put(R.layout.webview_ssl_error, 336);
    layoutIdMap.put(R.layout.window_phone_recognition, 337);
    layoutIdMap.put(R.layout.window_portal, 338);
    layoutIdMap.put(R.layout.wms_login_layout, 339);
    layoutIdMap.put(R.layout.workbench_item, 340);
    layoutIdMap.put(R.layout.xt_menu_item_h, 341);
    layoutIdMap.put(R.layout.xt_menu_item_v, 342);
    layoutIdMap.put(R.layout.xt_nav_org_empty, 343);
    layoutIdMap.put(R.layout.xt_nav_org_quick_person_item, 344);
    layoutIdMap.put(R.layout.xt_popu_menu_layout, 345);
    layoutIdMap.put(R.layout.xt_popu_menu_signature, 346);
    layoutIdMap.put(R.layout.xt_user_info_black_list, 347);
    layoutIdMap.put(R.layout.xt_user_info_extperson_apply_area, 348);
    layoutIdMap.put(R.layout.xt_user_info_extperson_header, 349);
    // Index 350 ends block 6: (350 - 1) / 50 = 6, so xt_user_info_header is the last case of
    // getBindingForLayouts301To350.
    layoutIdMap.put(R.layout.xt_user_info_header, 350);
    // Index 351 starts block 7: (351 - 1) / 50 = 7, handled by getBindingForLayouts351To359.
    layoutIdMap.put(R.layout.xtuserinfo_department_item_view, 351);
    layoutIdMap.put(R.layout.xtuserinfo_loading_footer, 352);
    layoutIdMap.put(R.layout.xtuserinfo_medal_item_view, 353);
    layoutIdMap.put(R.layout.xtuserinfo_phone_item_pop_tip, 354);
    layoutIdMap.put(R.layout.xtuserinfo_phone_item_view, 355);
    // These four layouts follow the xtuserinfo names instead of sitting in alphabetical order.
    // Only the value has to match the case label; the position of a put in this list has no effect
    // on lookups, because SparseIntArray orders entries by key on its own.
    layoutIdMap.put(R.layout.layout_float_toast_btn, 356);
    layoutIdMap.put(R.layout.layout_reminder_btn, 357);
    layoutIdMap.put(R.layout.layout_assistant_reminder_btn, 358);
    // 359 gives (359 - 1) / 50 = 7. The entry after it, 360, gives 359 / 50 = 7 as well, so it
    // lands in the same creator. Any index up to 400 would also land there, since 399 / 50 = 7.
    layoutIdMap.put(R.layout.message_image_text_item, 359);
    // The last entry. Its value, 360, matches both the entry count and the capacity given on the
    // field, so the table is allocated in a single step.
    layoutIdMap.put(R.layout.act_fag_colleague, 360);
  }

  /**
   * Returns the binding for a single root view inflated from layoutId, or null when layoutId is
   * not in this table. The work runs in three steps: translate to the dense index, demand a tag on
   * the view, then route to the creator for the index's block of 50. A known layout with a missing
   * tag throws RuntimeException. A tag that does not match the layout throws
   * IllegalArgumentException from the creator.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layoutId yields 0 here, not an exception. For example, a resource id that was
    // never put into layoutIdMap returns 0, the if below is skipped, and the method ends in null
    // without ever reading the view.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be in the table, so views of other
      // layouts never need to carry one. It is kept as an Object. The creators call equals on
      // their String literal, so a tag of some other type does not fail with a cast error but with
      // the creator's IllegalArgumentException.
      final Object tag = view.getTag();
      // A null tag is rejected here rather than inside the creators, so every creator can assume
      // tag is non-null. This throws RuntimeException, not IllegalArgumentException, so a caller
      // catching only the latter misses this case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each creator handles one block of 50 localized layout ids.
      switch(((localizedLayoutId - 1) / 50)) {
        // Block 0, indexes 1 to 50. Example: act_search_in_group_main is 50, and (50 - 1) / 50 = 0
        // sends it here.
        case 0: {
          return createBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 1, indexes 51 to 100. Example: act_start is 52, and (52 - 1) / 50 = 51 / 50 = 1.
        case 1: {
          return createLayoutBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 2, indexes 101 to 150, whose creator labels its cases with the LAYOUT_ constants.
        // Example: emotion_tab_item is 139, and 138 / 50 = 2.
        case 2: {
          return createLayoutBinding2(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 3, indexes 151 to 200. Example: forward_dialog is 194, and 193 / 50 = 3.
        case 3: {
          return createLayoutBinding3(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 4, indexes 201 to 250. Example: item_portal is 248, and 247 / 50 = 4.
        case 4: {
          return createBindingForLayoutId(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 5, indexes 251 to 300. Example: nav_me is 289, and 288 / 50 = 5.
        case 5: {
          return createBinding2(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 6, indexes 301 to 350. Example: sort_list is 315, and 314 / 50 = 6.
        case 6: {
          return getBindingForLayouts301To350(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 7 covers 351 to 400 by the arithmetic; the table stops at 360, so this creator
        // sees 351 to 360. Example: act_fag_colleague is 360, and 359 / 50 = 7.
        case 7: {
          return getBindingForLayouts351To359(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the index was 0, or when the block number had no case. A block above 7 needs an
    // index above 400, which the table never holds. In practice, then, only layouts missing from
    // layoutIdMap get here.
    return null;
  }

  /**
   * Multi-root form: the same table lookup, and the same tag rule on the first view, but no path
   * here ends in a binding. It returns null for a null or empty array or an unknown layout. It
   * throws when the first view of a known layout has no tag, and returns null otherwise.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // || stops at the first true test. A null array therefore never reaches view.length, and an
    // empty one never reaches the map lookup or view[0] below. The <= 0 test on the lookup mirrors
    // the > 0 test in the single-view overload.
    if(view == null || view.length == 0 || layoutIdMap.get(layoutId) <= 0) {
      return null;
    }
    // Only the first view's tag is examined; tags on the other views are never read. A null
    // element at index 0 fails here with NullPointerException before any tag comparison.
    if(view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    // A known layout whose first view is tagged still yields null, the same result as an unknown
    // layout. A caller cannot tell the two apart from the return value alone.
    return null;
  }

  /**
   * Builds the binding for indexes 1 to 50. Every case follows one pattern: compare the tag with
   * the literal "layout/<name>_0"; on a match, construct that layout's binding from the component
   * and the root view; otherwise throw with the layout name and the received tag. Each branch
   * returns or throws, so no case falls through into the next.
   */
  private final ViewDataBinding createBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // localizedLayoutId here is the dense index from layoutIdMap, not a resource id. Passing a raw
    // R.layout value would match no case in this range and return null.
    switch(localizedLayoutId) {
      case 1: {
        // Example: a root view inflated from about carries "layout/about_0", equals succeeds, and
        // AboutBindingImpl is returned. If the same view carried "layout/act_web_0", the exception
        // would read "The tag for about is invalid. Received: layout/act_web_0".
        if ("layout/about_0".equals(tag)) {
          return new AboutBindingImpl(bindingComponent, view);
        }
        // The message joins tag with +, which goes through String.valueOf, so a tag of any type is
        // printed by its toString. Tag is known non-null here because getDataBinder has already
        // rejected null.
        throw new IllegalArgumentException("The tag for about is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/act_ad_miniapp_0".equals(tag)) {
          return new ActAdMiniappBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_ad_miniapp is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/act_admin_setting_0".equals(tag)) {
          return new ActAdminSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_admin_setting is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/act_announcement_detail_0".equals(tag)) {
          return new ActAnnouncementDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_announcement_detail is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/act_announcement_list_0".equals(tag)) {
          return new ActAnnouncementListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_announcement_list is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/act_app_scheme_0".equals(tag)) {
          return new ActAppSchemeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_app_scheme is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/act_appdetail_image_list_item_0".equals(tag)) {
          return new ActAppdetailImageListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_appdetail_image_list_item is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/act_camera_layout_0".equals(tag)) {
          return new ActCameraLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_camera_layout is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/act_change_language_0".equals(tag)) {
          return new ActChangeLanguageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_change_language is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/act_change_theme_0".equals(tag)) {
          return new ActChangeThemeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_change_theme is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/act_choose_group_0".equals(tag)) {
          return new ActChooseGroupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_choose_group is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/act_colleague_list_header_0".equals(tag)) {
          return new ActColleagueListHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_colleague_list_header is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/act_cornet_setting_0".equals(tag)) {
          return new ActCornetSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_cornet_setting is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/act_edit_group_managers_0".equals(tag)) {
          return new ActEditGroupManagersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_edit_group_managers is invalid. Received: " + tag);
      }
      // act_efficiency_set at 15 and act_efficiency_set_notify_dialog at 16 have names where one
      // is a prefix of the other. equals compares the whole string, so
      // "layout/act_efficiency_set_notify_dialog_0" is accepted only at case 16, and case 15
      // throws if handed it.
      case 15: {
        if ("layout/act_efficiency_set_0".equals(tag)) {
          return new ActEfficiencySetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_efficiency_set is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/act_efficiency_set_notify_dialog_0".equals(tag)) {
          return new ActEfficiencySetNotifyDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_efficiency_set_notify_dialog is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/act_emotion_edit_layout_0".equals(tag)) {
          return new ActEmotionEditLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_emotion_edit_layout is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/act_flutter_base_0".equals(tag)) {
          return new ActFlutterBaseBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_flutter_base is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/act_footer_menu_item_0".equals(tag)) {
          return new ActFooterMenuItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_footer_menu_item is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/act_forward_assistant_conversation_0".equals(tag)) {
          return new ActForwardAssistantConversationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_forward_assistant_conversation is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/act_fragment_empty_layout_0".equals(tag)) {
          return new ActFragmentEmptyLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_fragment_empty_layout is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/act_general_setting_0".equals(tag)) {
          return new ActGeneralSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_general_setting is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/act_group_file_main_0".equals(tag)) {
          return new ActGroupFileMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_group_file_main is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/act_group_file_search_0".equals(tag)) {
          return new ActGroupFileSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_group_file_search is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/act_group_qrcode_0".equals(tag)) {
          return new ActGroupQrcodeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_group_qrcode is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/act_huawei_sdk_scan_layout_0".equals(tag)) {
          return new ActHuaweiSdkScanLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_huawei_sdk_scan_layout is invalid. Received: " + tag);
      }
      // act_login_country_code at 27 and its _listitem variant at 28 each need their own full tag.
      // The list-item root must carry "layout/act_login_country_code_listitem_0"; the shorter tag
      // only passes at 27.
      case 27: {
        if ("layout/act_login_country_code_0".equals(tag)) {
          return new ActLoginCountryCodeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_login_country_code is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/act_login_country_code_listitem_0".equals(tag)) {
          return new ActLoginCountryCodeListitemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_login_country_code_listitem is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/act_message_unread_user_header_0".equals(tag)) {
          return new ActMessageUnreadUserHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_message_unread_user_header is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/act_message_unread_users_0".equals(tag)) {
          return new ActMessageUnreadUsersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_message_unread_users is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/act_miniapp_0".equals(tag)) {
          return new ActMiniappBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_miniapp is invalid. Received: " + tag);
      }
      // act_my_company, act_my_company_item and act_my_company_item_header take 32, 33 and 34.
      // Three related names with three exact tags: a view tagged for the item header and routed
      // with 33 throws here, and no case retries a neighbour.
      case 32: {
        if ("layout/act_my_company_0".equals(tag)) {
          return new ActMyCompanyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_my_company is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/act_my_company_item_0".equals(tag)) {
          return new ActMyCompanyItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_my_company_item is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/act_my_company_item_header_0".equals(tag)) {
          return new ActMyCompanyItemHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_my_company_item_header is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/act_newmsg_notify_0".equals(tag)) {
          return new ActNewmsgNotifyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_newmsg_notify is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/act_no_disturb_detail_0".equals(tag)) {
          return new ActNoDisturbDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_no_disturb_detail is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/act_no_disturb_setting_0".equals(tag)) {
          return new ActNoDisturbSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_no_disturb_setting is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/act_organstruct_bottom_setting_0".equals(tag)) {
          return new ActOrganstructBottomSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_bottom_setting is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/act_organstruct_choose_persons_divider_0".equals(tag)) {
          return new ActOrganstructChoosePersonsDividerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_choose_persons_divider is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/act_organstruct_divider_0".equals(tag)) {
          return new ActOrganstructDividerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_divider is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/act_organstruct_loadmore_0".equals(tag)) {
          return new ActOrganstructLoadmoreBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_loadmore is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/act_organstruct_main_0".equals(tag)) {
          return new ActOrganstructMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_main is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/act_organstruct_managers_0".equals(tag)) {
          return new ActOrganstructManagersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_managers is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/act_organstruct_orgs_0".equals(tag)) {
          return new ActOrganstructOrgsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_orgs is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/act_organstruct_selected_all_0".equals(tag)) {
          return new ActOrganstructSelectedAllBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_organstruct_selected_all is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/act_person_selected_0".equals(tag)) {
          return new ActPersonSelectedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_person_selected is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/act_personcontact_select_third_selected_0".equals(tag)) {
          return new ActPersoncontactSelectThirdSelectedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_personcontact_select_third_selected is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/act_qrcode_scan_layout_0".equals(tag)) {
          return new ActQrcodeScanLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_qrcode_scan_layout is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/act_search_app_msg_0".equals(tag)) {
          return new ActSearchAppMsgBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_search_app_msg is invalid. Received: " + tag);
      }
      // The last case of block 0. Index 51 is sent to createLayoutBinding instead, so this switch
      // never sees it.
      case 50: {
        if ("layout/act_search_in_group_main_0".equals(tag)) {
          return new ActSearchInGroupMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for act_search_in_group_main is invalid. Received: " + tag);
      }
    }
    // Reached only by an index in 1 to 50 that has no case. layoutIdMap produces none, because
    // every value from 1 to 50 has a case above that returns or throws.
    return null;
  }

  // Maps the internal layout index to its binding, checking the root view's tag first.
  private final ViewDataBinding createLayoutBinding(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // layoutId is the dense index despite its name, and only 51 to 100 arrive here. The binding
    // classes are written with full package names instead of imports, which changes nothing at run
    // time.
    switch(layoutId) {
      // The 2 is part of the layout name act_selected_person_item2, so the exact tag is
      // "layout/act_selected_person_item2_0". A tag without the final _0 fails the equals test and
      // throws.
      case 51: {
        if ("layout/act_selected_person_item2_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActSelectedPersonItem2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_selected_person_item2 is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/act_start_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActStartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_start is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/act_subprocess_about_webview_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActSubprocessAboutWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_subprocess_about_webview is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/act_translate_setting_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActTranslateSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_translate_setting is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/act_tt_footer_menu_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActTtFooterMenuItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_tt_footer_menu_item is invalid. Received: " + tag);
      }
      // act_web at 56 is a prefix of act_web_container, act_web_fragment and act_web_layout at 57
      // to 59. A view tagged "layout/act_web_container_0" but routed with 56 throws here; it never
      // continues to case 57.
      case 56: {
        if ("layout/act_web_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/act_web_container_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web_container is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/act_web_fragment_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web_fragment is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/act_web_layout_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActWebLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_web_layout is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/act_xtuserinfo_layout_main_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActXtuserinfoLayoutMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_xtuserinfo_layout_main is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/act_xtuserinfo_view_bottom_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActXtuserinfoViewBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for act_xtuserinfo_view_bottom is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/activity_assistant_delegate_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityAssistantDelegateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_assistant_delegate is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/activity_assistant_setting_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityAssistantSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_assistant_setting is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/activity_at_contact_and_group_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityAtContactAndGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_at_contact_and_group is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/activity_base_slide_up_down_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBaseSlideUpDownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_base_slide_up_down is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/activity_base_translation_appraise_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBaseTranslationAppraiseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_base_translation_appraise is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/activity_bottom_drawer_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBottomDrawerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bottom_drawer is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/activity_bottom_drawer_show_text_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityBottomDrawerShowTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bottom_drawer_show_text is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/activity_conversation_files_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityConversationFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_conversation_files is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/activity_create_group_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityCreateGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_create_group is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/activity_desktop_login_status_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityDesktopLoginStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_desktop_login_status is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/activity_ext_org_person_select_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityExtOrgPersonSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ext_org_person_select is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/activity_fullscreen_input_real_content_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityFullscreenInputRealContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fullscreen_input_real_content is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/activity_group_invite_detail_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityGroupInviteDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_invite_detail is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/activity_group_type_select_operation_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityGroupTypeSelectOperationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_type_select_operation is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/activity_in_group_cause_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityInGroupCauseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_in_group_cause is invalid. Received: " + tag);
      }
      case 77: {
        if ("layout/activity_msgfastapplist_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityMsgfastapplistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_msgfastapplist is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/activity_scan_common_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityScanCommonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_scan_common is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/activity_subject_replies_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivitySubjectRepliesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subject_replies is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/activity_translation_appraise_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityTranslationAppraiseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_translation_appraise is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/activity_tt_files_select_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityTtFilesSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tt_files_select is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/activity_update_avatar_0".equals(tag)) {
          return new com.melvenix.client.databinding.ActivityUpdateAvatarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_avatar is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/announcement_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_item is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/announcement_no_data_view_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementNoDataViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_no_data_view is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/announcement_popup_window_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_popup_window is invalid. Received: " + tag);
      }
      // announcement_popup_window_manager_no_data at 86 and announcement_popup_window_no_data at
      // 87 differ only by _manager. Each case accepts only its own full tag, so swapping the two
      // indexes in layoutIdMap would make both layouts throw.
      case 86: {
        if ("layout/announcement_popup_window_manager_no_data_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementPopupWindowManagerNoDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_popup_window_manager_no_data is invalid. Received: " + tag);
      }
      case 87: {
        if ("layout/announcement_popup_window_no_data_0".equals(tag)) {
          return new com.melvenix.client.databinding.AnnouncementPopupWindowNoDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for announcement_popup_window_no_data is invalid. Received: " + tag);
      }
      case 88: {
        if ("layout/app_center_normal_list_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.AppCenterNormalListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_center_normal_list_item is invalid. Received: " + tag);
      }
      case 89: {
        if ("layout/assistant_delegate_whitelist_add_popup_0".equals(tag)) {
          return new com.melvenix.client.databinding.AssistantDelegateWhitelistAddPopupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assistant_delegate_whitelist_add_popup is invalid. Received: " + tag);
      }
      case 90: {
        if ("layout/assistant_process_collection_dialog_main_0".equals(tag)) {
          return new com.melvenix.client.databinding.AssistantProcessCollectionDialogMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assistant_process_collection_dialog_main is invalid. Received: " + tag);
      }
      case 91: {
        if ("layout/assistant_right_text_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.AssistantRightTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assistant_right_text_item is invalid. Received: " + tag);
      }
      case 92: {
        if ("layout/base_merge_msg_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.BaseMergeMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_merge_msg_item is invalid. Received: " + tag);
      }
      // chat_banner at 93 and chat_banner_bottom at 94: the bottom layout's root must carry
      // "layout/chat_banner_bottom_0", and only case 94 constructs ChatBannerBottomBindingImpl.
      case 93: {
        if ("layout/chat_banner_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_banner is invalid. Received: " + tag);
      }
      case 94: {
        if ("layout/chat_banner_bottom_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatBannerBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_banner_bottom is invalid. Received: " + tag);
      }
      case 95: {
        if ("layout/chat_full_screen_content_layout_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatFullScreenContentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_full_screen_content_layout is invalid. Received: " + tag);
      }
      case 96: {
        if ("layout/chat_notification_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatNotificationItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_notification_item is invalid. Received: " + tag);
      }
      case 97: {
        if ("layout/chat_notification_popup_window_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatNotificationPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_notification_popup_window is invalid. Received: " + tag);
      }
      case 98: {
        if ("layout/chat_setting_groupname_editor_activity_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChatSettingGroupnameEditorActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_setting_groupname_editor_activity is invalid. Received: " + tag);
      }
      case 99: {
        if ("layout/choose_group_item_0".equals(tag)) {
          return new com.melvenix.client.databinding.ChooseGroupItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for choose_group_item is invalid. Received: " + tag);
      }
      // The last case of block 1. 101 belongs to createLayoutBinding2, so a layout moved past 100
      // must move its case there too.
      case 100: {
        if ("layout/colleague_list_item_new_0".equals(tag)) {
          return new com.melvenix.client.databinding.ColleagueListItemNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for colleague_list_item_new is invalid. Received: " + tag);
      }
    }
    // Reached only by an index in 51 to 100 with no case, which the table never produces.
    return null;
  }

  /**
   * The dense index of collection_chat_top_banner, which must equal the 101 put for that layout in
   * layoutIdMap, because createLayoutBinding2 switches on these constants. Being static final int
   * with constant initializers, they are compile-time constants, which Java requires for case
   * labels.
   */
  private static final int LAYOUT_COLLECTIONCHATTOPBANNER = 101;

  private static final int LAYOUT_COLLECTIONCONTACTLAYOUT = 102;

  private static final int LAYOUT_COMMONMEMBERITEM = 103;

  private static final int LAYOUT_CONTACTLOGINEDITTEXTCOUNTRYCODE = 104;

  private static final int LAYOUT_CONTACTLOGINTOPCIRCLES = 105;

  private static final int LAYOUT_CONTACTSELECTBOTTOMVIEW = 106;

  private static final int LAYOUT_COPYV8SINGLELISTITEM = 107;

  private static final int LAYOUT_CUSTOMSERVICEITEM = 108;

  private static final int LAYOUT_DEPARTMENTSELECTBOTTOM = 109;

  private static final int LAYOUT_DEPARTMENTSELECTBOTTOMITEM = 110;

  private static final int LAYOUT_DEPARTMENTSELECTITEM = 111;

  private static final int LAYOUT_DEPARTMENTSELECTLAYOUT = 112;

  private static final int LAYOUT_DIALOGACTIVITYFLUTTERFRAGMENT = 113;

  private static final int LAYOUT_DIALOGANNOUNCEMENTCONTENT = 114;

  private static final int LAYOUT_DIALOGANNOUNCEMENTGROUP = 115;

  private static final int LAYOUT_DIALOGANNOUNCEMENTGROUPTITLE = 116;

  private static final int LAYOUT_DIALOGASSISTANTREMINDER = 117;

  private static final int LAYOUT_DIALOGASSISTANTWEEKLYPUSHTIMEPICKER = 118;

  private static final int LAYOUT_DIALOGDEPTADDPEOPLETIPS = 119;

  /**
   * dialog_login_update_app at 120 and dialog_update_app at 127 are separate layouts with separate
   * constants and tags; neither tag passes in the other's case.
   */
  private static final int LAYOUT_DIALOGLOGINUPDATEAPP = 120;

  private static final int LAYOUT_DIALOGMINIAPPBOTTOM = 121;

  private static final int LAYOUT_DIALOGNONDISTURBTYPE = 122;

  private static final int LAYOUT_DIALOGPINGUIDE = 123;

  private static final int LAYOUT_DIALOGQUICKSIGNIN = 124;

  private static final int LAYOUT_DIALOGREMINDER = 125;

  private static final int LAYOUT_DIALOGSHAREOTHER = 126;

  /**
   * 127 for dialog_update_app. Like every constant here, its value is checked against layoutIdMap
   * only at run time, through the dispatch reaching the right case.
   */
  private static final int LAYOUT_DIALOGUPDATEAPP = 127;

  private static final int LAYOUT_DIALOGUSERINFOREMARKS = 128;

  private static final int LAYOUT_DIALOGVOICEASSISTANTWAVE = 129;

  private static final int LAYOUT_DIALOGZHIJIDELETECONFIRM = 130;

  private static final int LAYOUT_DIALOGZHIJIFOLDERNAME = 131;

  private static final int LAYOUT_DIALOGZHIJISMARTREPLYPERMISSIONTIP = 132;

  private static final int LAYOUT_DOWNLOADADDRESS = 133;

  private static final int LAYOUT_EDITCOLLEAGUECHANGEDEPTTIP = 134;

  private static final int LAYOUT_EMOJIPOPUPLAYOUT = 135;

  private static final int LAYOUT_EMOJIPOPUPLAYOUTSMALL = 136;

  private static final int LAYOUT_EMOTIONEDITLISTITEMLAYOUT = 137;

  private static final int LAYOUT_EMOTIONPACKAGEVIEWPAGERLAYOUT = 138;

  private static final int LAYOUT_EMOTIONTABITEM = 139;

  /**
   * The three expr_recycler_item constants run 140, 141 and 142, in the same order as the puts in
   * layoutIdMap. Each one's case tests a tag whose name carries the digit before the final _0.
   */
  private static final int LAYOUT_EXPRRECYCLERITEM = 140;

  private static final int LAYOUT_EXPRRECYCLERITEM2 = 141;

  private static final int LAYOUT_EXPRRECYCLERITEM3 = 142;

  private static final int LAYOUT_EXPRVPITEM = 143;

  private static final int LAYOUT_EXTORGPERSONSELECTCHILD = 144;

  private static final int LAYOUT_FAGAPPCATEGORY = 145;

  private static final int LAYOUT_FAGAPPCATEGORYLISTITEM = 146;

  private static final int LAYOUT_FAGAPPCENTERLISTNEWHEAD = 147;

  private static final int LAYOUT_FAGCHATFILEITEM = 148;

  private static final int LAYOUT_FAGCOMMONAD = 149;

  /**
   * 150 closes the range that createLayoutBinding2 handles. createLayoutBinding3 takes 151 with a
   * literal label, so no constant past 150 is declared.
   */
  private static final int LAYOUT_FAGCOMMONBOTTOMSELECTPERSON = 150;

  // Maps layout ids 101 to 150 to their generated binding classes after checking the view's tag.
  private final ViewDataBinding createLayoutBinding2(DataBindingComponent component, View view, int layoutId, Object tag) {
    // layoutId is the dense index, and its value is compared with the LAYOUT_ constants above. A
    // value in 101 to 150 without a matching constant falls to the default branch and returns
    // null, the same as leaving the switch.
    switch (layoutId) {
        // Example: index 101 matches LAYOUT_COLLECTIONCHATTOPBANNER, and a view tagged
        // "layout/collection_chat_top_banner_0" yields CollectionChatTopBannerBindingImpl. Any
        // other tag throws with that layout's name in the message.
        case LAYOUT_COLLECTIONCHATTOPBANNER: {
          if ("layout/collection_chat_top_banner_0".equals(tag)) {
            return new CollectionChatTopBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for collection_chat_top_banner is invalid. Received: " + tag);
        }
        case LAYOUT_COLLECTIONCONTACTLAYOUT: {
          if ("layout/collection_contact_layout_0".equals(tag)) {
            return new CollectionContactLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for collection_contact_layout is invalid. Received: " + tag);
        }
        case LAYOUT_COMMONMEMBERITEM: {
          if ("layout/common_member_item_0".equals(tag)) {
            return new CommonMemberItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_member_item is invalid. Received: " + tag);
        }
        case LAYOUT_CONTACTLOGINEDITTEXTCOUNTRYCODE: {
          if ("layout/contact_login_edittext_country_code_0".equals(tag)) {
            return new ContactLoginEdittextCountryCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_login_edittext_country_code is invalid. Received: " + tag);
        }
        case LAYOUT_CONTACTLOGINTOPCIRCLES: {
          if ("layout/contact_login_top_circles_0".equals(tag)) {
            return new ContactLoginTopCirclesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_login_top_circles is invalid. Received: " + tag);
        }
        case LAYOUT_CONTACTSELECTBOTTOMVIEW: {
          if ("layout/contact_select_bottom_view_0".equals(tag)) {
            return new ContactSelectBottomViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_select_bottom_view is invalid. Received: " + tag);
        }
        case LAYOUT_COPYV8SINGLELISTITEM: {
          if ("layout/copy_v8_single_list_item_0".equals(tag)) {
            return new CopyV8SingleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for copy_v8_single_list_item is invalid. Received: " + tag);
        }
        case LAYOUT_CUSTOMSERVICEITEM: {
          if ("layout/custom_service_item_0".equals(tag)) {
            return new CustomServiceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_service_item is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTBOTTOM: {
          if ("layout/department_select_bottom_0".equals(tag)) {
            return new DepartmentSelectBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_bottom is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTBOTTOMITEM: {
          if ("layout/department_select_bottom_item_0".equals(tag)) {
            return new DepartmentSelectBottomItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_bottom_item is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTITEM: {
          if ("layout/department_select_item_0".equals(tag)) {
            return new DepartmentSelectItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_item is invalid. Received: " + tag);
        }
        case LAYOUT_DEPARTMENTSELECTLAYOUT: {
          if ("layout/department_select_layout_0".equals(tag)) {
            return new DepartmentSelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for department_select_layout is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGACTIVITYFLUTTERFRAGMENT: {
          if ("layout/dialog_activity_flutter_fragment_0".equals(tag)) {
            return new DialogActivityFlutterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_activity_flutter_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGANNOUNCEMENTCONTENT: {
          if ("layout/dialog_announcement_content_0".equals(tag)) {
            return new DialogAnnouncementContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_announcement_content is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGANNOUNCEMENTGROUP: {
          if ("layout/dialog_announcement_group_0".equals(tag)) {
            return new DialogAnnouncementGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_announcement_group is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGANNOUNCEMENTGROUPTITLE: {
          if ("layout/dialog_announcement_group_title_0".equals(tag)) {
            return new DialogAnnouncementGroupTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_announcement_group_title is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGASSISTANTREMINDER: {
          if ("layout/dialog_assistant_reminder_0".equals(tag)) {
            return new DialogAssistantReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_assistant_reminder is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGASSISTANTWEEKLYPUSHTIMEPICKER: {
          if ("layout/dialog_assistant_weekly_push_time_picker_0".equals(tag)) {
            return new DialogAssistantWeeklyPushTimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_assistant_weekly_push_time_picker is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGDEPTADDPEOPLETIPS: {
          if ("layout/dialog_dept_add_people_tips_0".equals(tag)) {
            return new DialogDeptAddPeopleTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dept_add_people_tips is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGLOGINUPDATEAPP: {
          if ("layout/dialog_login_update_app_0".equals(tag)) {
            return new DialogLoginUpdateAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login_update_app is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGMINIAPPBOTTOM: {
          if ("layout/dialog_miniapp_bottom_0".equals(tag)) {
            return new DialogMiniappBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_miniapp_bottom is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGNONDISTURBTYPE: {
          if ("layout/dialog_non_disturb_type_0".equals(tag)) {
            return new DialogNonDisturbTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_non_disturb_type is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGPINGUIDE: {
          if ("layout/dialog_pin_guide_0".equals(tag)) {
            return new DialogPinGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pin_guide is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGQUICKSIGNIN: {
          if ("layout/dialog_quick_signin_0".equals(tag)) {
            return new DialogQuickSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_quick_signin is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGREMINDER: {
          if ("layout/dialog_reminder_0".equals(tag)) {
            return new DialogReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reminder is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGSHAREOTHER: {
          if ("layout/dialog_share_other_0".equals(tag)) {
            return new DialogShareOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share_other is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGUPDATEAPP: {
          if ("layout/dialog_update_app_0".equals(tag)) {
            return new DialogUpdateAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update_app is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGUSERINFOREMARKS: {
          if ("layout/dialog_user_info_remarks_0".equals(tag)) {
            return new DialogUserInfoRemarksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_info_remarks is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGVOICEASSISTANTWAVE: {
          if ("layout/dialog_voice_assistant_wave_0".equals(tag)) {
            return new DialogVoiceAssistantWaveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_voice_assistant_wave is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGZHIJIDELETECONFIRM: {
          if ("layout/dialog_zhiji_delete_confirm_0".equals(tag)) {
            return new DialogZhijiDeleteConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_zhiji_delete_confirm is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGZHIJIFOLDERNAME: {
          if ("layout/dialog_zhiji_folder_name_0".equals(tag)) {
            return new DialogZhijiFolderNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_zhiji_folder_name is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGZHIJISMARTREPLYPERMISSIONTIP: {
          if ("layout/dialog_zhiji_smart_reply_permission_tip_0".equals(tag)) {
            return new DialogZhijiSmartReplyPermissionTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_zhiji_smart_reply_permission_tip is invalid. Received: " + tag);
        }
        case LAYOUT_DOWNLOADADDRESS: {
          if ("layout/download_address_0".equals(tag)) {
            return new DownloadAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_address is invalid. Received: " + tag);
        }
        case LAYOUT_EDITCOLLEAGUECHANGEDEPTTIP: {
          if ("layout/edit_colleague_change_dept_tip_0".equals(tag)) {
            return new EditColleagueChangeDeptTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_colleague_change_dept_tip is invalid. Received: " + tag);
        }
        case LAYOUT_EMOJIPOPUPLAYOUT: {
          if ("layout/emoji_popup_layout_0".equals(tag)) {
            return new EmojiPopupLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emoji_popup_layout is invalid. Received: " + tag);
        }
        case LAYOUT_EMOJIPOPUPLAYOUTSMALL: {
          if ("layout/emoji_popup_layout_small_0".equals(tag)) {
            return new EmojiPopupLayoutSmallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emoji_popup_layout_small is invalid. Received: " + tag);
        }
        case LAYOUT_EMOTIONEDITLISTITEMLAYOUT: {
          if ("layout/emotion_edit_list_item_layout_0".equals(tag)) {
            return new EmotionEditListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emotion_edit_list_item_layout is invalid. Received: " + tag);
        }
        case LAYOUT_EMOTIONPACKAGEVIEWPAGERLAYOUT: {
          if ("layout/emotion_package_view_pager_layout_0".equals(tag)) {
            return new EmotionPackageViewPagerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emotion_package_view_pager_layout is invalid. Received: " + tag);
        }
        case LAYOUT_EMOTIONTABITEM: {
          if ("layout/emotion_tab_item_0".equals(tag)) {
            return new EmotionTabItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emotion_tab_item is invalid. Received: " + tag);
        }
        case LAYOUT_EXPRRECYCLERITEM: {
          if ("layout/expr_recycler_item_0".equals(tag)) {
            return new ExprRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_recycler_item is invalid. Received: " + tag);
        }
        // expr_recycler_item_2 requires "layout/expr_recycler_item_2_0". A root view tagged
        // "layout/expr_recycler_item_0" but passed with index 141 throws here, even though that
        // tag is valid for index 140.
        case LAYOUT_EXPRRECYCLERITEM2: {
          if ("layout/expr_recycler_item_2_0".equals(tag)) {
            return new ExprRecyclerItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_recycler_item_2 is invalid. Received: " + tag);
        }
        case LAYOUT_EXPRRECYCLERITEM3: {
          if ("layout/expr_recycler_item_3_0".equals(tag)) {
            return new ExprRecyclerItem3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_recycler_item_3 is invalid. Received: " + tag);
        }
        case LAYOUT_EXPRVPITEM: {
          if ("layout/expr_vp_item_0".equals(tag)) {
            return new ExprVpItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expr_vp_item is invalid. Received: " + tag);
        }
        case LAYOUT_EXTORGPERSONSELECTCHILD: {
          if ("layout/ext_org_person_select_child_0".equals(tag)) {
            return new ExtOrgPersonSelectChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ext_org_person_select_child is invalid. Received: " + tag);
        }
        case LAYOUT_FAGAPPCATEGORY: {
          if ("layout/fag_app_category_0".equals(tag)) {
            return new FagAppCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_app_category is invalid. Received: " + tag);
        }
        case LAYOUT_FAGAPPCATEGORYLISTITEM: {
          if ("layout/fag_app_category_list_item_0".equals(tag)) {
            return new FagAppCategoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_app_category_list_item is invalid. Received: " + tag);
        }
        case LAYOUT_FAGAPPCENTERLISTNEWHEAD: {
          if ("layout/fag_app_center_list_new_head_0".equals(tag)) {
            return new FagAppCenterListNewHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_app_center_list_new_head is invalid. Received: " + tag);
        }
        case LAYOUT_FAGCHATFILEITEM: {
          if ("layout/fag_chatfile_item_0".equals(tag)) {
            return new FagChatfileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_chatfile_item is invalid. Received: " + tag);
        }
        case LAYOUT_FAGCOMMONAD: {
          if ("layout/fag_common_ad_0".equals(tag)) {
            return new FagCommonAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_common_ad is invalid. Received: " + tag);
        }
        case LAYOUT_FAGCOMMONBOTTOMSELECTPERSON: {
          if ("layout/fag_common_bottom_select_person_0".equals(tag)) {
            return new FagCommonBottomSelectPersonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fag_common_bottom_select_person is invalid. Received: " + tag);
        }
      // The explicit default returns null for an index in this block with no constant. The other
      // creators reach the same result by leaving the switch and returning null after it.
      default:
        return null;
    }
  }

  // Creates the binding for internal layout ids 151 to 200 after checking the root view's tag.
  private final ViewDataBinding createLayoutBinding3(DataBindingComponent bindingComponent,
      View view, int internal_layout_id, Object tag) {
    // internal_layout_id is the dense index; getDataBinder only passes values whose block is 3.
    // Labels are numeric again here, with no named constants.
    switch(internal_layout_id) {
      // Example: index 151 with tag "layout/fag_common_item_header_diver_0" gives
      // FagCommonItemHeaderDiverBindingImpl. With any other tag, the message names
      // fag_common_item_header_diver and echoes what was received.
      case  151: {
        if ("layout/fag_common_item_header_diver_0".equals(tag)) {
          return new FagCommonItemHeaderDiverBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_common_item_header_diver is invalid. Received: " + tag);
      }
      case  152: {
        if ("layout/fag_custom_oppo_mail_web_0".equals(tag)) {
          return new FagCustomOppoMailWebBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_custom_oppo_mail_web is invalid. Received: " + tag);
      }
      case  153: {
        if ("layout/fag_custom_service_0".equals(tag)) {
          return new FagCustomServiceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_custom_service is invalid. Received: " + tag);
      }
      case  154: {
        if ("layout/fag_custom_web_0".equals(tag)) {
          return new FagCustomWebBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_custom_web is invalid. Received: " + tag);
      }
      case  155: {
        if ("layout/fag_float_app_content_item_0".equals(tag)) {
          return new FagFloatAppContentItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_app_content_item is invalid. Received: " + tag);
      }
      case  156: {
        if ("layout/fag_float_app_title_item_0".equals(tag)) {
          return new FagFloatAppTitleItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_app_title_item is invalid. Received: " + tag);
      }
      case  157: {
        if ("layout/fag_float_business_0".equals(tag)) {
          return new FagFloatBusinessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_business is invalid. Received: " + tag);
      }
      case  158: {
        if ("layout/fag_float_business_fragment_0".equals(tag)) {
          return new FagFloatBusinessFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_float_business_fragment is invalid. Received: " + tag);
      }
      case  159: {
        if ("layout/fag_fragment_pin_0".equals(tag)) {
          return new FagFragmentPinBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_fragment_pin is invalid. Received: " + tag);
      }
      case  160: {
        if ("layout/fag_fragment_pin_search_0".equals(tag)) {
          return new FagFragmentPinSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_fragment_pin_search is invalid. Received: " + tag);
      }
      case  161: {
        if ("layout/fag_group_timeline_0".equals(tag)) {
          return new FagGroupTimelineBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_group_timeline is invalid. Received: " + tag);
      }
      case  162: {
        if ("layout/fag_homemain_content_0".equals(tag)) {
          return new FagHomemainContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_homemain_content is invalid. Received: " + tag);
      }
      case  163: {
        if ("layout/fag_homemain_content_child_0".equals(tag)) {
          return new FagHomemainContentChildBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_homemain_content_child is invalid. Received: " + tag);
      }
      case  164: {
        if ("layout/fag_invite_local_contact_search_null_0".equals(tag)) {
          return new FagInviteLocalContactSearchNullBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_invite_local_contact_search_null is invalid. Received: " + tag);
      }
      case  165: {
        if ("layout/fag_message_traceless_0".equals(tag)) {
          return new FagMessageTracelessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_message_traceless is invalid. Received: " + tag);
      }
      case  166: {
        if ("layout/fag_mobile_bind_0".equals(tag)) {
          return new FagMobileBindBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_mobile_bind is invalid. Received: " + tag);
      }
      case  167: {
        if ("layout/fag_pin_list_item_header_0".equals(tag)) {
          return new FagPinListItemHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_pin_list_item_header is invalid. Received: " + tag);
      }
      case  168: {
        if ("layout/fag_search_common_0".equals(tag)) {
          return new FagSearchCommonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_search_common is invalid. Received: " + tag);
      }
      // The 1 belongs to the name fag_search_common1, so its exact tag is
      // "layout/fag_search_common1_0". fag_search_common's tag at 168 fails here.
      case  169: {
        if ("layout/fag_search_common1_0".equals(tag)) {
          return new FagSearchCommon1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_search_common1 is invalid. Received: " + tag);
      }
      case  170: {
        if ("layout/fag_search_forward_0".equals(tag)) {
          return new FagSearchForwardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_search_forward is invalid. Received: " + tag);
      }
      case  171: {
        if ("layout/fag_tag_list_item_app_0".equals(tag)) {
          return new FagTagListItemAppBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_tag_list_item_app is invalid. Received: " + tag);
      }
      case  172: {
        if ("layout/fag_tag_list_item_header_0".equals(tag)) {
          return new FagTagListItemHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_tag_list_item_header is invalid. Received: " + tag);
      }
      case  173: {
        if ("layout/fag_xt_chat_bottom_0".equals(tag)) {
          return new FagXtChatBottomBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xt_chat_bottom is invalid. Received: " + tag);
      }
      case  174: {
        if ("layout/fag_xtchat_new_0".equals(tag)) {
          return new FagXtchatNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_new is invalid. Received: " + tag);
      }
      case  175: {
        if ("layout/fag_xtchat_new_content_shortcut_app_0".equals(tag)) {
          return new FagXtchatNewContentShortcutAppBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_new_content_shortcut_app is invalid. Received: " + tag);
      }
      case  176: {
        if ("layout/fag_xtchat_new_content_translate_0".equals(tag)) {
          return new FagXtchatNewContentTranslateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_new_content_translate is invalid. Received: " + tag);
      }
      // fag_xtchat_setting at 177 is the first of five related layouts, 177 to 181, each with its
      // own case and tag. The search child and its item, and the two sections, are not
      // interchangeable.
      case  177: {
        if ("layout/fag_xtchat_setting_0".equals(tag)) {
          return new FagXtchatSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting is invalid. Received: " + tag);
      }
      case  178: {
        if ("layout/fag_xtchat_setting_search_child_0".equals(tag)) {
          return new FagXtchatSettingSearchChildBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_search_child is invalid. Received: " + tag);
      }
      case  179: {
        if ("layout/fag_xtchat_setting_search_child_item_0".equals(tag)) {
          return new FagXtchatSettingSearchChildItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_search_child_item is invalid. Received: " + tag);
      }
      case  180: {
        if ("layout/fag_xtchat_setting_section1_0".equals(tag)) {
          return new FagXtchatSettingSection1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_section1 is invalid. Received: " + tag);
      }
      case  181: {
        if ("layout/fag_xtchat_setting_section2_0".equals(tag)) {
          return new FagXtchatSettingSection2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtchat_setting_section2 is invalid. Received: " + tag);
      }
      case  182: {
        if ("layout/fag_xtfile_simple_viewer_0".equals(tag)) {
          return new FagXtfileSimpleViewerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtfile_simple_viewer is invalid. Received: " + tag);
      }
      case  183: {
        if ("layout/fag_xtperson_contacts_select_0".equals(tag)) {
          return new FagXtpersonContactsSelectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtperson_contacts_select is invalid. Received: " + tag);
      }
      case  184: {
        if ("layout/fag_xtperson_contacts_select_item_0".equals(tag)) {
          return new FagXtpersonContactsSelectItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtperson_contacts_select_item is invalid. Received: " + tag);
      }
      case  185: {
        if ("layout/fag_xtpublic_info_0".equals(tag)) {
          return new FagXtpublicInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtpublic_info is invalid. Received: " + tag);
      }
      case  186: {
        if ("layout/fag_xtshare_file_item_0".equals(tag)) {
          return new FagXtshareFileItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fag_xtshare_file_item is invalid. Received: " + tag);
      }
      case  187: {
        if ("layout/feature_setting_0".equals(tag)) {
          return new FeatureSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for feature_setting is invalid. Received: " + tag);
      }
      case  188: {
        if ("layout/float_toast_in_app_noti_0".equals(tag)) {
          return new FloatToastInAppNotiBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_toast_in_app_noti is invalid. Received: " + tag);
      }
      case  189: {
        if ("layout/float_toast_in_app_noti_btn_bar_divider_0".equals(tag)) {
          return new FloatToastInAppNotiBtnBarDividerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_toast_in_app_noti_btn_bar_divider is invalid. Received: " + tag);
      }
      case  190: {
        if ("layout/float_toast_reminder_0".equals(tag)) {
          return new FloatToastReminderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_toast_reminder is invalid. Received: " + tag);
      }
      case  191: {
        if ("layout/float_window_view_0".equals(tag)) {
          return new FloatWindowViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for float_window_view is invalid. Received: " + tag);
      }
      case  192: {
        if ("layout/fold_fag_homemain_content_0".equals(tag)) {
          return new FoldFagHomemainContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fold_fag_homemain_content is invalid. Received: " + tag);
      }
      case  193: {
        if ("layout/fold_fag_homemain_content_drawer_0".equals(tag)) {
          return new FoldFagHomemainContentDrawerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fold_fag_homemain_content_drawer is invalid. Received: " + tag);
      }
      case  194: {
        if ("layout/forward_dialog_0".equals(tag)) {
          return new ForwardDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_dialog is invalid. Received: " + tag);
      }
      case  195: {
        if ("layout/forward_double_button_0".equals(tag)) {
          return new ForwardDoubleButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_double_button is invalid. Received: " + tag);
      }
      case  196: {
        if ("layout/forward_image_content_0".equals(tag)) {
          return new ForwardImageContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_image_content is invalid. Received: " + tag);
      }
      case  197: {
        if ("layout/forward_multi_title_0".equals(tag)) {
          return new ForwardMultiTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_multi_title is invalid. Received: " + tag);
      }
      case  198: {
        if ("layout/forward_single_title_0".equals(tag)) {
          return new ForwardSingleTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_single_title is invalid. Received: " + tag);
      }
      case  199: {
        if ("layout/forward_text_content_0".equals(tag)) {
          return new ForwardTextContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_text_content is invalid. Received: " + tag);
      }
      // The last case of block 3. 201 goes to createBindingForLayoutId, so this switch never sees
      // it.
      case  200: {
        if ("layout/forward_text_detail_0".equals(tag)) {
          return new ForwardTextDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_text_detail is invalid. Received: " + tag);
      }
    }
    // Reached only by an index in 151 to 200 with no case, which the table never produces.
    return null;
  }

  /**
   * Builds the binding for indexes 201 to 250 on the same rule as the other creators: the exact
   * tag "layout/<name>_0" yields the binding, any other non-null tag throws
   * IllegalArgumentException naming the layout, and an index with no case returns null.
   */
  private final ViewDataBinding createBindingForLayoutId(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // layoutId is the dense index, and only 201 to 250 reach this switch, through block 4 of
    // getDataBinder.
    switch(layoutId) {
      // Example: index 201 with tag "layout/frag_no_permission_0" gives
      // FragNoPermissionBindingImpl, and the same tag passed to getLayoutId gives
      // R.layout.frag_no_permission. Both directions use the same literal.
      case  201: {
        if ("layout/frag_no_permission_0".equals(tag)) {
          return new FragNoPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_no_permission is invalid. Received: " + tag);
      }
      case  202: {
        if ("layout/fragment_assistant_delegate_config_0".equals(tag)) {
          return new FragmentAssistantDelegateConfigBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_config is invalid. Received: " + tag);
      }
      case  203: {
        if ("layout/fragment_assistant_delegate_daily_subscription_0".equals(tag)) {
          return new FragmentAssistantDelegateDailySubscriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_daily_subscription is invalid. Received: " + tag);
      }
      case  204: {
        if ("layout/fragment_assistant_delegate_home_0".equals(tag)) {
          return new FragmentAssistantDelegateHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_home is invalid. Received: " + tag);
      }
      case  205: {
        if ("layout/fragment_assistant_delegate_msg_forward_0".equals(tag)) {
          return new FragmentAssistantDelegateMsgForwardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_msg_forward is invalid. Received: " + tag);
      }
      case  206: {
        if ("layout/fragment_assistant_delegate_nav_0".equals(tag)) {
          return new FragmentAssistantDelegateNavBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_nav is invalid. Received: " + tag);
      }
      case  207: {
        if ("layout/fragment_assistant_delegate_record_detail_0".equals(tag)) {
          return new FragmentAssistantDelegateRecordDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_record_detail is invalid. Received: " + tag);
      }
      case  208: {
        if ("layout/fragment_assistant_delegate_reply_picker_0".equals(tag)) {
          return new FragmentAssistantDelegateReplyPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_reply_picker is invalid. Received: " + tag);
      }
      case  209: {
        if ("layout/fragment_assistant_delegate_run_record_0".equals(tag)) {
          return new FragmentAssistantDelegateRunRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_run_record is invalid. Received: " + tag);
      }
      case  210: {
        if ("layout/fragment_assistant_delegate_summary_instruction_0".equals(tag)) {
          return new FragmentAssistantDelegateSummaryInstructionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_summary_instruction is invalid. Received: " + tag);
      }
      case  211: {
        if ("layout/fragment_assistant_delegate_weekly_subscription_0".equals(tag)) {
          return new FragmentAssistantDelegateWeeklySubscriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_weekly_subscription is invalid. Received: " + tag);
      }
      case  212: {
        if ("layout/fragment_assistant_delegate_whitelist_0".equals(tag)) {
          return new FragmentAssistantDelegateWhitelistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegate_whitelist is invalid. Received: " + tag);
      }
      case  213: {
        if ("layout/fragment_assistant_delegete_home_new_0".equals(tag)) {
          return new FragmentAssistantDelegeteHomeNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_delegete_home_new is invalid. Received: " + tag);
      }
      case  214: {
        if ("layout/fragment_assistant_setting_0".equals(tag)) {
          return new FragmentAssistantSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_setting is invalid. Received: " + tag);
      }
      case  215: {
        if ("layout/fragment_assistant_todo_group_settings_0".equals(tag)) {
          return new FragmentAssistantTodoGroupSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_assistant_todo_group_settings is invalid. Received: " + tag);
      }
      case  216: {
        if ("layout/fragment_new_msg_notify_setting_0".equals(tag)) {
          return new FragmentNewMsgNotifySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_msg_notify_setting is invalid. Received: " + tag);
      }
      case  217: {
        if ("layout/fragment_voice_assistant_0".equals(tag)) {
          return new FragmentVoiceAssistantBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_voice_assistant is invalid. Received: " + tag);
      }
      case  218: {
        if ("layout/fragment_workbench_home_0".equals(tag)) {
          return new FragmentWorkbenchHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_workbench_home is invalid. Received: " + tag);
      }
      case  219: {
        if ("layout/gesturepassword_create_0".equals(tag)) {
          return new GesturepasswordCreateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gesturepassword_create is invalid. Received: " + tag);
      }
      case  220: {
        if ("layout/gesturepassword_unlock_0".equals(tag)) {
          return new GesturepasswordUnlockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gesturepassword_unlock is invalid. Received: " + tag);
      }
      case  221: {
        if ("layout/group_detail_participants_item2_0".equals(tag)) {
          return new GroupDetailParticipantsItem2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_detail_participants_item2 is invalid. Received: " + tag);
      }
      case  222: {
        if ("layout/group_invite_detail_item_0".equals(tag)) {
          return new GroupInviteDetailItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_invite_detail_item is invalid. Received: " + tag);
      }
      case  223: {
        if ("layout/group_participants_layout_0".equals(tag)) {
          return new GroupParticipantsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_participants_layout is invalid. Received: " + tag);
      }
      // home_menu_list_item at 224 and its _tt variant at 225 are separate cases; a view tagged
      // for one throws in the other's case, since equals compares the whole string.
      case  224: {
        if ("layout/home_menu_list_item_0".equals(tag)) {
          return new HomeMenuListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_list_item is invalid. Received: " + tag);
      }
      case  225: {
        if ("layout/home_menu_list_item_tt_0".equals(tag)) {
          return new HomeMenuListItemTtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_list_item_tt is invalid. Received: " + tag);
      }
      case  226: {
        if ("layout/home_menu_more_dialog_0".equals(tag)) {
          return new HomeMenuMoreDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_more_dialog is invalid. Received: " + tag);
      }
      case  227: {
        if ("layout/home_menu_more_dialog_tt_0".equals(tag)) {
          return new HomeMenuMoreDialogTtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_more_dialog_tt is invalid. Received: " + tag);
      }
      case  228: {
        if ("layout/home_menu_tab_edit_dialog_tt_0".equals(tag)) {
          return new HomeMenuTabEditDialogTtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_menu_tab_edit_dialog_tt is invalid. Received: " + tag);
      }
      case  229: {
        if ("layout/item_advanced_setting_0".equals(tag)) {
          return new ItemAdvancedSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_advanced_setting is invalid. Received: " + tag);
      }
      case  230: {
        if ("layout/item_assistant_delegate_reply_content_0".equals(tag)) {
          return new ItemAssistantDelegateReplyContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_delegate_reply_content is invalid. Received: " + tag);
      }
      case  231: {
        if ("layout/item_assistant_delegate_run_record_0".equals(tag)) {
          return new ItemAssistantDelegateRunRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_delegate_run_record is invalid. Received: " + tag);
      }
      case  232: {
        if ("layout/item_assistant_delegate_scheduled_job_0".equals(tag)) {
          return new ItemAssistantDelegateScheduledJobBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_delegate_scheduled_job is invalid. Received: " + tag);
      }
      case  233: {
        if ("layout/item_assistant_restricted_entity_0".equals(tag)) {
          return new ItemAssistantRestrictedEntityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_restricted_entity is invalid. Received: " + tag);
      }
      case  234: {
        if ("layout/item_assistant_todo_group_add_0".equals(tag)) {
          return new ItemAssistantTodoGroupAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_assistant_todo_group_add is invalid. Received: " + tag);
      }
      case  235: {
        if ("layout/item_bottom_selected_0".equals(tag)) {
          return new ItemBottomSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bottom_selected is invalid. Received: " + tag);
      }
      case  236: {
        if ("layout/item_change_language_layout_0".equals(tag)) {
          return new ItemChangeLanguageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_change_language_layout is invalid. Received: " + tag);
      }
      case  237: {
        if ("layout/item_change_theme_layout_0".equals(tag)) {
          return new ItemChangeThemeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_change_theme_layout is invalid. Received: " + tag);
      }
      case  238: {
        if ("layout/item_chat_msg_long_click_0".equals(tag)) {
          return new ItemChatMsgLongClickBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_msg_long_click is invalid. Received: " + tag);
      }
      case  239: {
        if ("layout/item_common_file_item_0".equals(tag)) {
          return new ItemCommonFileItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_common_file_item is invalid. Received: " + tag);
      }
      case  240: {
        if ("layout/item_common_folder_item_0".equals(tag)) {
          return new ItemCommonFolderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_common_folder_item is invalid. Received: " + tag);
      }
      case  241: {
        if ("layout/item_conversation_file_0".equals(tag)) {
          return new ItemConversationFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation_file is invalid. Received: " + tag);
      }
      case  242: {
        if ("layout/item_conversation_file_selected_0".equals(tag)) {
          return new ItemConversationFileSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation_file_selected is invalid. Received: " + tag);
      }
      case  243: {
        if ("layout/item_forward_rv_0".equals(tag)) {
          return new ItemForwardRvBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_forward_rv is invalid. Received: " + tag);
      }
      case  244: {
        if ("layout/item_img_word_0".equals(tag)) {
          return new ItemImgWordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_img_word is invalid. Received: " + tag);
      }
      case  245: {
        if ("layout/item_media_item_0".equals(tag)) {
          return new ItemMediaItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_item is invalid. Received: " + tag);
      }
      case  246: {
        if ("layout/item_miniapp_bottom_item_0".equals(tag)) {
          return new ItemMiniappBottomItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_miniapp_bottom_item is invalid. Received: " + tag);
      }
      case  247: {
        if ("layout/item_miniapp_bottom_option_0".equals(tag)) {
          return new ItemMiniappBottomOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_miniapp_bottom_option is invalid. Received: " + tag);
      }
      case  248: {
        if ("layout/item_portal_0".equals(tag)) {
          return new ItemPortalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_portal is invalid. Received: " + tag);
      }
      case  249: {
        if ("layout/item_shortcut_app_view_0".equals(tag)) {
          return new ItemShortcutAppViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_shortcut_app_view is invalid. Received: " + tag);
      }
      // The last case of block 4. Index 251 goes to createBinding2 instead.
      case  250: {
        if ("layout/item_user_option_0".equals(tag)) {
          return new ItemUserOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_option is invalid. Received: " + tag);
      }
    }
    // Reached only by an index in 201 to 250 with no case, which the table never produces.
    return null;
  }

  // Builds the view binding for layout ids 251 to 300 after checking the root view's tag.
  private final ViewDataBinding createBinding2(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // localizedLayoutId is the dense index, and only 251 to 300 reach here through block 5. Each
    // case builds one binding or throws.
    switch(localizedLayoutId) {
      // Example: index 251 with tag "layout/item_voice_assistant_image_content_0" gives
      // ItemVoiceAssistantImageContentBindingImpl.
      case  251: {
        if ("layout/item_voice_assistant_image_content_0".equals(tag)) {
          return new ItemVoiceAssistantImageContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_voice_assistant_image_content is invalid. Received: " + tag);
      }
      // The _right variant at 252 needs its own tag,
      // "layout/item_voice_assistant_image_content_right_0". The shorter tag for 251 is rejected
      // here.
      case  252: {
        if ("layout/item_voice_assistant_image_content_right_0".equals(tag)) {
          return new ItemVoiceAssistantImageContentRightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_voice_assistant_image_content_right is invalid. Received: " + tag);
      }
      case  253: {
        if ("layout/item_workbench_0".equals(tag)) {
          return new ItemWorkbenchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_workbench is invalid. Received: " + tag);
      }
      case  254: {
        if ("layout/layout_app_info_authtype_0".equals(tag)) {
          return new LayoutAppInfoAuthtypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_info_authtype is invalid. Received: " + tag);
      }
      case  255: {
        if ("layout/layout_disturb_notify_detail_0".equals(tag)) {
          return new LayoutDisturbNotifyDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_disturb_notify_detail is invalid. Received: " + tag);
      }
      case  256: {
        if ("layout/layout_disturb_select_workday_0".equals(tag)) {
          return new LayoutDisturbSelectWorkdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_disturb_select_workday is invalid. Received: " + tag);
      }
      case  257: {
        if ("layout/layout_gf_no_file_0".equals(tag)) {
          return new LayoutGfNoFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_gf_no_file is invalid. Received: " + tag);
      }
      case  258: {
        if ("layout/layout_gf_search_no_result_0".equals(tag)) {
          return new LayoutGfSearchNoResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_gf_search_no_result is invalid. Received: " + tag);
      }
      case  259: {
        if ("layout/layout_group_avatar_0".equals(tag)) {
          return new LayoutGroupAvatarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_group_avatar is invalid. Received: " + tag);
      }
      case  260: {
        if ("layout/layout_group_file_progress_0".equals(tag)) {
          return new LayoutGroupFileProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_group_file_progress is invalid. Received: " + tag);
      }
      case  261: {
        if ("layout/layout_leader_item_one_new_0".equals(tag)) {
          return new LayoutLeaderItemOneNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_leader_item_one_new is invalid. Received: " + tag);
      }
      case  262: {
        if ("layout/layout_leader_item_tow_new_0".equals(tag)) {
          return new LayoutLeaderItemTowNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_leader_item_tow_new is invalid. Received: " + tag);
      }
      case  263: {
        if ("layout/layout_media_date_title_item_0".equals(tag)) {
          return new LayoutMediaDateTitleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_media_date_title_item is invalid. Received: " + tag);
      }
      case  264: {
        if ("layout/layout_popup_celebration_image_0".equals(tag)) {
          return new LayoutPopupCelebrationImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_popup_celebration_image is invalid. Received: " + tag);
      }
      case  265: {
        if ("layout/layout_tab_common_file_0".equals(tag)) {
          return new LayoutTabCommonFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_common_file is invalid. Received: " + tag);
      }
      case  266: {
        if ("layout/layout_tab_media_file_0".equals(tag)) {
          return new LayoutTabMediaFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_media_file is invalid. Received: " + tag);
      }
      case  267: {
        if ("layout/list_auth_type_item_0".equals(tag)) {
          return new ListAuthTypeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_auth_type_item is invalid. Received: " + tag);
      }
      case  268: {
        if ("layout/local_apps_grid_item_0".equals(tag)) {
          return new LocalAppsGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for local_apps_grid_item is invalid. Received: " + tag);
      }
      case  269: {
        if ("layout/long_click_menu_quick_expr_item_0".equals(tag)) {
          return new LongClickMenuQuickExprItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for long_click_menu_quick_expr_item is invalid. Received: " + tag);
      }
      case  270: {
        if ("layout/ly_merge_bottom_selected_0".equals(tag)) {
          return new LyMergeBottomSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ly_merge_bottom_selected is invalid. Received: " + tag);
      }
      case  271: {
        if ("layout/main_drawer_list_item_0".equals(tag)) {
          return new MainDrawerListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_drawer_list_item is invalid. Received: " + tag);
      }
      case  272: {
        if ("layout/merge_msg_chat_record_activity_0".equals(tag)) {
          return new MergeMsgChatRecordActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for merge_msg_chat_record_activity is invalid. Received: " + tag);
      }
      case  273: {
        if ("layout/merge_msg_item_0".equals(tag)) {
          return new MergeMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for merge_msg_item is invalid. Received: " + tag);
      }
      case  274: {
        if ("layout/message_left_traceless_item_0".equals(tag)) {
          return new MessageLeftTracelessItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_left_traceless_item is invalid. Received: " + tag);
      }
      case  275: {
        if ("layout/message_name_recognition_system_msg_0".equals(tag)) {
          return new MessageNameRecognitionSystemMsgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_name_recognition_system_msg is invalid. Received: " + tag);
      }
      case  276: {
        if ("layout/message_right_traceless_item_0".equals(tag)) {
          return new MessageRightTracelessItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_right_traceless_item is invalid. Received: " + tag);
      }
      case  277: {
        if ("layout/message_unknow_item_0".equals(tag)) {
          return new MessageUnknowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_unknow_item is invalid. Received: " + tag);
      }
      case  278: {
        if ("layout/msg_more_bottom_0".equals(tag)) {
          return new MsgMoreBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_more_bottom is invalid. Received: " + tag);
      }
      case  279: {
        if ("layout/msg_reply_item_count_0".equals(tag)) {
          return new MsgReplyItemCountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_count is invalid. Received: " + tag);
      }
      case  280: {
        if ("layout/msg_reply_item_reply_0".equals(tag)) {
          return new MsgReplyItemReplyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_reply is invalid. Received: " + tag);
      }
      // msg_reply_item_root at 281 and msg_reply_item_root_image at 282 differ by _image. Each
      // case constructs only its own binding class, and a swapped tag throws.
      case  281: {
        if ("layout/msg_reply_item_root_0".equals(tag)) {
          return new MsgReplyItemRootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_root is invalid. Received: " + tag);
      }
      case  282: {
        if ("layout/msg_reply_item_root_image_0".equals(tag)) {
          return new MsgReplyItemRootImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_root_image is invalid. Received: " + tag);
      }
      case  283: {
        if ("layout/msg_reply_item_text_msg_layout_0".equals(tag)) {
          return new MsgReplyItemTextMsgLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_reply_item_text_msg_layout is invalid. Received: " + tag);
      }
      case  284: {
        if ("layout/mtp_progress_dialog_frag_0".equals(tag)) {
          return new MtpProgressDialogFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtp_progress_dialog_frag is invalid. Received: " + tag);
      }
      case  285: {
        if ("layout/multi_img_choose_item_0".equals(tag)) {
          return new MultiImgChooseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for multi_img_choose_item is invalid. Received: " + tag);
      }
      case  286: {
        if ("layout/name_rec_body_item_0".equals(tag)) {
          return new NameRecBodyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for name_rec_body_item is invalid. Received: " + tag);
      }
      case  287: {
        if ("layout/name_rec_item_0".equals(tag)) {
          return new NameRecItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for name_rec_item is invalid. Received: " + tag);
      }
      case  288: {
        if ("layout/nav_header_main_0".equals(tag)) {
          return new NavHeaderMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
      }
      case  289: {
        if ("layout/nav_me_0".equals(tag)) {
          return new NavMeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nav_me is invalid. Received: " + tag);
      }
      case  290: {
        if ("layout/navorg_bottom_setting_tips_0".equals(tag)) {
          return new NavorgBottomSettingTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for navorg_bottom_setting_tips is invalid. Received: " + tag);
      }
      case  291: {
        if ("layout/navorg_header_body_0".equals(tag)) {
          return new NavorgHeaderBodyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for navorg_header_body is invalid. Received: " + tag);
      }
      case  292: {
        if ("layout/no_file_merge_0".equals(tag)) {
          return new NoFileMergeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for no_file_merge is invalid. Received: " + tag);
      }
      case  293: {
        if ("layout/opp_act_create_zoom_0".equals(tag)) {
          return new OppActCreateZoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for opp_act_create_zoom is invalid. Received: " + tag);
      }
      case  294: {
        if ("layout/oppo_login_edittext_with_eye_0".equals(tag)) {
          return new OppoLoginEdittextWithEyeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for oppo_login_edittext_with_eye is invalid. Received: " + tag);
      }
      case  295: {
        if ("layout/oppo_login_edittext_with_username_0".equals(tag)) {
          return new OppoLoginEdittextWithUsernameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for oppo_login_edittext_with_username is invalid. Received: " + tag);
      }
      case  296: {
        if ("layout/oppo_login_layout_0".equals(tag)) {
          return new OppoLoginLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for oppo_login_layout is invalid. Received: " + tag);
      }
      case  297: {
        if ("layout/person_contacts_select_header_xt_0".equals(tag)) {
          return new PersonContactsSelectHeaderXtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for person_contacts_select_header_xt is invalid. Received: " + tag);
      }
      case  298: {
        if ("layout/pin_msg_item_0".equals(tag)) {
          return new PinMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pin_msg_item is invalid. Received: " + tag);
      }
      case  299: {
        if ("layout/pop_groupfile_0".equals(tag)) {
          return new PopGroupfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pop_groupfile is invalid. Received: " + tag);
      }
      // The last case of block 5; 301 goes to getBindingForLayouts301To350.
      case  300: {
        if ("layout/pop_groupfile_item_0".equals(tag)) {
          return new PopGroupfileItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pop_groupfile_item is invalid. Received: " + tag);
      }
    }
    // Reached only by an index in 251 to 300 with no case, which the table never produces.
    return null;
  }

  // Creates the binding for internal layout ids 301 to 350 after checking the view's tag.
  private final ViewDataBinding getBindingForLayouts301To350(DataBindingComponent component, View view, int layoutId, Object tag) {
    // Same contract as the other creators, written as guard clauses. The negated equals throws
    // first, so the constructor line runs only on a match. The cases need no braces because none
    // declares a local variable.
    switch (layoutId) {
      // Example: index 301 with tag "layout/popup_assistant_delegate_item_operation_0" passes the
      // guard and returns PopupAssistantDelegateItemOperationBindingImpl.
      case 301:
        // The ! inverts the test, so the throw sits inside the if. A return after the if is
        // reached only when the tag matched, which keeps each case to one check and one
        // construction.
        if (!"layout/popup_assistant_delegate_item_operation_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for popup_assistant_delegate_item_operation is invalid. Received: "
              + tag);
        }
        // No break is needed after a case: control leaves by this return or by the throw above, so
        // execution never falls into case 302.
        return new PopupAssistantDelegateItemOperationBindingImpl(component, view);
      case 302:
        if (!"layout/pushdialog_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pushdialog_item is invalid. Received: " + tag);
        }
        return new PushdialogItemBindingImpl(component, view);
      case 303:
        if (!"layout/quick_expr_flow_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_flow_item is invalid. Received: " + tag);
        }
        return new QuickExprFlowItemBindingImpl(component, view);
      case 304:
        if (!"layout/quick_expr_flow_item_2_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_flow_item_2 is invalid. Received: " + tag);
        }
        return new QuickExprFlowItem2BindingImpl(component, view);
      case 305:
        if (!"layout/quick_expr_reply_details_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_reply_details is invalid. Received: " + tag);
        }
        return new QuickExprReplyDetailsBindingImpl(component, view);
      case 306:
        if (!"layout/quick_expr_reply_person_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_reply_person_item is invalid. Received: "
              + tag);
        }
        return new QuickExprReplyPersonItemBindingImpl(component, view);
      case 307:
        if (!"layout/quick_expr_reply_tag_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for quick_expr_reply_tag_item is invalid. Received: "
              + tag);
        }
        return new QuickExprReplyTagItemBindingImpl(component, view);
      case 308:
        if (!"layout/reply_msg_tip_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for reply_msg_tip is invalid. Received: " + tag);
        }
        return new ReplyMsgTipBindingImpl(component, view);
      case 309:
        if (!"layout/search_skill_details_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for search_skill_details is invalid. Received: " + tag);
        }
        return new SearchSkillDetailsBindingImpl(component, view);
      case 310:
        if (!"layout/search_skill_main_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for search_skill_main is invalid. Received: " + tag);
        }
        return new SearchSkillMainBindingImpl(component, view);
      case 311:
        if (!"layout/search_skill_selected_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for search_skill_selected is invalid. Received: " + tag);
        }
        return new SearchSkillSelectedBindingImpl(component, view);
      case 312:
        if (!"layout/session_function_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for session_function_item is invalid. Received: " + tag);
        }
        return new SessionFunctionItemBindingImpl(component, view);
      case 313:
        if (!"layout/setting_phones_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for setting_phones_item is invalid. Received: " + tag);
        }
        return new SettingPhonesItemBindingImpl(component, view);
      case 314:
        if (!"layout/signature_pop_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for signature_pop is invalid. Received: " + tag);
        }
        return new SignaturePopBindingImpl(component, view);
      case 315:
        if (!"layout/sort_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list is invalid. Received: " + tag);
        }
        return new SortListBindingImpl(component, view);
      // sort_list_item at 316 is a prefix of sort_list_item_divider at 317 and
      // sort_list_item_empty_hint at 318. A view tagged for the divider but routed with 316 is
      // rejected at this guard.
      case 316:
        if (!"layout/sort_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list_item is invalid. Received: " + tag);
        }
        return new SortListItemBindingImpl(component, view);
      case 317:
        if (!"layout/sort_list_item_divider_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list_item_divider is invalid. Received: " + tag);
        }
        return new SortListItemDividerBindingImpl(component, view);
      case 318:
        if (!"layout/sort_list_item_empty_hint_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for sort_list_item_empty_hint is invalid. Received: "
              + tag);
        }
        return new SortListItemEmptyHintBindingImpl(component, view);
      case 319:
        if (!"layout/switch_network_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for switch_network is invalid. Received: " + tag);
        }
        return new SwitchNetworkBindingImpl(component, view);
      case 320:
        if (!"layout/tag_chat_bottom_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for tag_chat_bottom is invalid. Received: " + tag);
        }
        return new TagChatBottomBindingImpl(component, view);
      case 321:
        if (!"layout/tip_show_preinstall_org_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for tip_show_preinstall_org is invalid. Received: " + tag);
        }
        return new TipShowPreinstallOrgBindingImpl(component, view);
      case 322:
        if (!"layout/titlebar_miniapp_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for titlebar_miniapp is invalid. Received: " + tag);
        }
        return new TitlebarMiniappBindingImpl(component, view);
      case 323:
        if (!"layout/todo_nodata1_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for todo_nodata1_view is invalid. Received: " + tag);
        }
        return new TodoNodata1ViewBindingImpl(component, view);
      case 324:
        if (!"layout/todo_pub_grid_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for todo_pub_grid_item is invalid. Received: " + tag);
        }
        return new TodoPubGridItemBindingImpl(component, view);
      case 325:
        if (!"layout/toolbar_mini_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for toolbar_mini is invalid. Received: " + tag);
        }
        return new ToolbarMiniBindingImpl(component, view);
      case 326:
        if (!"layout/user_profile_setting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for user_profile_setting is invalid. Received: " + tag);
        }
        return new UserProfileSettingBindingImpl(component, view);
      case 327:
        if (!"layout/v8_colleague_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for v8_colleague_list_item is invalid. Received: " + tag);
        }
        return new V8ColleagueListItemBindingImpl(component, view);
      case 328:
        if (!"layout/v8_nav_org_normal_list_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for v8_nav_org_normal_list_item is invalid. Received: "
              + tag);
        }
        return new V8NavOrgNormalListItemBindingImpl(component, view);
      case 329:
        if (!"layout/view_card_flutter_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for view_card_flutter is invalid. Received: " + tag);
        }
        return new ViewCardFlutterBindingImpl(component, view);
      // web_mtp_more_items_dialog, web_mtp_more_items_dialog_item and
      // web_mtp_more_items_permission_dialog take 330, 331 and 332. Three similar names, three
      // exact tags; none is accepted in another's case.
      case 330:
        if (!"layout/web_mtp_more_items_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_mtp_more_items_dialog is invalid. Received: "
              + tag);
        }
        return new WebMtpMoreItemsDialogBindingImpl(component, view);
      case 331:
        if (!"layout/web_mtp_more_items_dialog_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_mtp_more_items_dialog_item is invalid. Received: "
              + tag);
        }
        return new WebMtpMoreItemsDialogItemBindingImpl(component, view);
      case 332:
        if (!"layout/web_mtp_more_items_permission_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_mtp_more_items_permission_dialog is invalid. Received: "
              + tag);
        }
        return new WebMtpMoreItemsPermissionDialogBindingImpl(component, view);
      case 333:
        if (!"layout/web_vs_debug_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for web_vs_debug is invalid. Received: " + tag);
        }
        return new WebVsDebugBindingImpl(component, view);
      case 334:
        if (!"layout/webview_bottom_file_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for webview_bottom_file is invalid. Received: " + tag);
        }
        return new WebviewBottomFileBindingImpl(component, view);
      case 335:
        if (!"layout/webview_refresh_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for webview_refresh is invalid. Received: " + tag);
        }
        return new WebviewRefreshBindingImpl(component, view);
      case 336:
        if (!"layout/webview_ssl_error_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for webview_ssl_error is invalid. Received: " + tag);
        }
        return new WebviewSslErrorBindingImpl(component, view);
      case 337:
        if (!"layout/window_phone_recognition_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for window_phone_recognition is invalid. Received: " + tag);
        }
        return new WindowPhoneRecognitionBindingImpl(component, view);
      case 338:
        if (!"layout/window_portal_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for window_portal is invalid. Received: " + tag);
        }
        return new WindowPortalBindingImpl(component, view);
      case 339:
        if (!"layout/wms_login_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for wms_login_layout is invalid. Received: " + tag);
        }
        return new WmsLoginLayoutBindingImpl(component, view);
      case 340:
        if (!"layout/workbench_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for workbench_item is invalid. Received: " + tag);
        }
        return new WorkbenchItemBindingImpl(component, view);
      case 341:
        if (!"layout/xt_menu_item_h_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_menu_item_h is invalid. Received: " + tag);
        }
        return new XtMenuItemHBindingImpl(component, view);
      case 342:
        if (!"layout/xt_menu_item_v_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_menu_item_v is invalid. Received: " + tag);
        }
        return new XtMenuItemVBindingImpl(component, view);
      case 343:
        if (!"layout/xt_nav_org_empty_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_nav_org_empty is invalid. Received: " + tag);
        }
        return new XtNavOrgEmptyBindingImpl(component, view);
      case 344:
        if (!"layout/xt_nav_org_quick_person_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_nav_org_quick_person_item is invalid. Received: "
              + tag);
        }
        return new XtNavOrgQuickPersonItemBindingImpl(component, view);
      case 345:
        if (!"layout/xt_popu_menu_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_popu_menu_layout is invalid. Received: " + tag);
        }
        return new XtPopuMenuLayoutBindingImpl(component, view);
      case 346:
        if (!"layout/xt_popu_menu_signature_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_popu_menu_signature is invalid. Received: " + tag);
        }
        return new XtPopuMenuSignatureBindingImpl(component, view);
      case 347:
        if (!"layout/xt_user_info_black_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_black_list is invalid. Received: " + tag);
        }
        return new XtUserInfoBlackListBindingImpl(component, view);
      case 348:
        if (!"layout/xt_user_info_extperson_apply_area_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_extperson_apply_area is invalid. Received: "
              + tag);
        }
        return new XtUserInfoExtpersonApplyAreaBindingImpl(component, view);
      case 349:
        if (!"layout/xt_user_info_extperson_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_extperson_header is invalid. Received: "
              + tag);
        }
        return new XtUserInfoExtpersonHeaderBindingImpl(component, view);
      case 350:
        if (!"layout/xt_user_info_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xt_user_info_header is invalid. Received: " + tag);
        }
        return new XtUserInfoHeaderBindingImpl(component, view);
      // An index in 301 to 350 with no case returns null here. Every value in that range has a
      // case above, so this branch is not reached from getDataBinder.
      default:
        return null;
    }
  }

  // Creates the binding for internal layout ids 351 to 359 after checking the view's tag.
  private final ViewDataBinding getBindingForLayouts351To359(DataBindingComponent component, View view, int layoutId, Object tag) {
    // Same rule as the previous block: every id from 351 to 359 needs the exact "layout/<name>_0"
    // tag, and any other id returns null.
    switch (layoutId) {
      // Example: index 351 with tag "layout/xtuserinfo_department_item_view_0" returns
      // XtuserinfoDepartmentItemViewBindingImpl. Any other non-null tag throws with that name in
      // the message.
      case 351:
        if (!"layout/xtuserinfo_department_item_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_department_item_view is invalid. Received: "
              + tag);
        }
        return new XtuserinfoDepartmentItemViewBindingImpl(component, view);
      case 352:
        if (!"layout/xtuserinfo_loading_footer_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_loading_footer is invalid. Received: "
              + tag);
        }
        return new XtuserinfoLoadingFooterBindingImpl(component, view);
      case 353:
        if (!"layout/xtuserinfo_medal_item_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_medal_item_view is invalid. Received: "
              + tag);
        }
        return new XtuserinfoMedalItemViewBindingImpl(component, view);
      case 354:
        if (!"layout/xtuserinfo_phone_item_pop_tip_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_phone_item_pop_tip is invalid. Received: "
              + tag);
        }
        return new XtuserinfoPhoneItemPopTipBindingImpl(component, view);
      // xtuserinfo_phone_item_pop_tip at 354 and xtuserinfo_phone_item_view at 355 share a prefix
      // but need different tags. A pop-tip view routed with 355 throws at this guard.
      case 355:
        if (!"layout/xtuserinfo_phone_item_view_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for xtuserinfo_phone_item_view is invalid. Received: "
              + tag);
        }
        return new XtuserinfoPhoneItemViewBindingImpl(component, view);
      // 356 to 359 are the four layouts put last in layoutIdMap, out of alphabetical order. Their
      // cases follow the same put order, and that is what keeps each index equal to its case
      // label.
      case 356:
        if (!"layout/layout_float_toast_btn_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_float_toast_btn is invalid. Received: "
              + tag);
        }
        return new LayoutFloatToastBtnBindingImpl(component, view);
      case 357:
        if (!"layout/layout_reminder_btn_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_reminder_btn is invalid. Received: "
              + tag);
        }
        return new LayoutReminderBtnBindingImpl(component, view);
      case 358:
        if (!"layout/layout_assistant_reminder_btn_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_assistant_reminder_btn is invalid. Received: "
              + tag);
        }
        return new LayoutAssistantReminderBtnBindingImpl(component, view);
      case 359:
        if (!"layout/message_image_text_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for message_image_text_item is invalid. Received: "
              + tag);
        }
        return new MessageImageTextItemBindingImpl(component, view);
      // Index 360 also reaches this method, since (360 - 1) / 50 = 7, the same block as 351.
      // act_fag_colleague, the last entry in layoutIdMap, is built here when its root carries
      // "layout/act_fag_colleague_0".
      case 360:
        if (!"layout/act_fag_colleague_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for act_fag_colleague is invalid. Received: "
              + tag);
        }
        return new ActFagColleagueBindingImpl(component, view);
      // An id above 360 lands here and returns null.
      default:
        return null;
    }
  }

  /**
   * Returns a new list on every call holding twenty mappers, one per add below, each created
   * fresh. The initial capacity of 20 equals that count, so the list never resizes while it is
   * filled. Nothing in this class reads the list; it is only handed back to the caller.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(20);
    // The first entry comes from androidx.databinding.library.baseAdapters, the data binding
    // library's own adapter package. The other nineteen are mapper classes with the same simple
    // name in other packages.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oppo.im.ttlib.DataBinderMapperImpl());
    result.add(new com.oppo.im.ttverify.DataBinderMapperImpl());
    result.add(new com.oppo.video.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.alnedex.mall.lbs.DataBinderMapperImpl());
    result.add(new com.galvonex.biz.ecosystem.DataBinderMapperImpl());
    result.add(new com.galvonex.biz.filemanager.DataBinderMapperImpl());
    result.add(new com.galvonex.biz.search.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.func.calendar.DataBinderMapperImpl());
    result.add(new com.galvonex.library.badgeView.DataBinderMapperImpl());
    result.add(new com.galvonex.library.oaid.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    result.add(new com.galvonex.mediapicker.DataBinderMapperImpl());
    result.add(new com.galvonex.meeting.common.DataBinderMapperImpl());
    result.add(new com.galvonex.ui.lib.DataBinderMapperImpl());
    result.add(new com.zennoria.meeting.app.DataBinderMapperImpl());
    result.add(new com.zennoria.meeting.zoom.DataBinderMapperImpl());
    // The caller owns the returned ArrayList. Because it is built fresh on each call, changes a
    // caller makes to it do not reach later calls.
    return result;
  }

  /**
   * Maps a variable id to its name through InnerBrLookup. Example: 12 gives "translateSettingBean"
   * and 14 gives "model". An id of 15 or -1 gives null, because SparseArray.get returns null for a
   * key that was never put.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call touches InnerBrLookup.variableNames, which runs that class's static
    // initializer under Java's class-loading rules. The names are therefore built on first use,
    // not when this mapper class loads.
    String localizedName = InnerBrLookup.variableNames.get(localId);
    return localizedName;
  }

  /**
   * The reverse of the creators' tag test: from a tag string to the R.layout resource id, not to
   * the dense index. Example: "layout/about_0" gives R.layout.about, and getDataBinder maps that
   * value to index 1. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check returns before InnerLayoutIdLookup is touched, so a null tag neither loads
    // that class nor reaches the map.
    if (tag == null) {
      return 0;
    }
    // The lookup is exact: "layout/about" without the _0 suffix, or with different letter case, is
    // a miss. The first call loads InnerLayoutIdLookup and fills all 360 of its entries.
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    // The value stays a boxed Integer until the null test. A miss therefore returns 0 instead of
    // unboxing null, which would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeps the tag-to-resource map in a nested class, so it is built on the first getLayoutId call
   * rather than when the outer class is initialized.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 355 up to a table of 512 slots. With the default load factor of
     * 0.75 it resizes only past 384 entries, so the 360 puts below fill it without a rehash.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(355);

    static {
      // Each key is the same literal a creator compares against, and each value is the resource id
      // that layoutIdMap maps to that creator's index. A key that differs from the creator's
      // literal by one character makes getLayoutId and getDataBinder disagree about the layout.
      layoutIds.put("layout/about_0", R.layout.about);
      layoutIds.put("layout/act_ad_miniapp_0", R.layout.act_ad_miniapp);
      layoutIds.put("layout/act_admin_setting_0", R.layout.act_admin_setting);
      layoutIds.put("layout/act_announcement_detail_0", R.layout.act_announcement_detail);
      layoutIds.put("layout/act_announcement_list_0", R.layout.act_announcement_list);
      layoutIds.put("layout/act_app_scheme_0", R.layout.act_app_scheme);
      layoutIds.put("layout/act_appdetail_image_list_item_0", R.layout.act_appdetail_image_list_item);
      layoutIds.put("layout/act_camera_layout_0", R.layout.act_camera_layout);
      layoutIds.put("layout/act_change_language_0", R.layout.act_change_language);
      layoutIds.put("layout/act_change_theme_0", R.layout.act_change_theme);
      layoutIds.put("layout/act_choose_group_0", R.layout.act_choose_group);
      layoutIds.put("layout/act_colleague_list_header_0", R.layout.act_colleague_list_header);
      layoutIds.put("layout/act_cornet_setting_0", R.layout.act_cornet_setting);
      layoutIds.put("layout/act_edit_group_managers_0", R.layout.act_edit_group_managers);
      layoutIds.put("layout/act_efficiency_set_0", R.layout.act_efficiency_set);
      layoutIds.put("layout/act_efficiency_set_notify_dialog_0", R.layout.act_efficiency_set_notify_dialog);
      layoutIds.put("layout/act_emotion_edit_layout_0", R.layout.act_emotion_edit_layout);
      layoutIds.put("layout/act_flutter_base_0", R.layout.act_flutter_base);
      layoutIds.put("layout/act_footer_menu_item_0", R.layout.act_footer_menu_item);
      layoutIds.put("layout/act_forward_assistant_conversation_0", R.layout.act_forward_assistant_conversation);
      layoutIds.put("layout/act_fragment_empty_layout_0", R.layout.act_fragment_empty_layout);
      layoutIds.put("layout/act_general_setting_0", R.layout.act_general_setting);
      layoutIds.put("layout/act_group_file_main_0", R.layout.act_group_file_main);
      layoutIds.put("layout/act_group_file_search_0", R.layout.act_group_file_search);
      layoutIds.put("layout/act_group_qrcode_0", R.layout.act_group_qrcode);
      layoutIds.put("layout/act_huawei_sdk_scan_layout_0", R.layout.act_huawei_sdk_scan_layout);
      layoutIds.put("layout/act_login_country_code_0", R.layout.act_login_country_code);
      layoutIds.put("layout/act_login_country_code_listitem_0", R.layout.act_login_country_code_listitem);
      layoutIds.put("layout/act_message_unread_user_header_0", R.layout.act_message_unread_user_header);
      layoutIds.put("layout/act_message_unread_users_0", R.layout.act_message_unread_users);
      layoutIds.put("layout/act_miniapp_0", R.layout.act_miniapp);
      layoutIds.put("layout/act_my_company_0", R.layout.act_my_company);
      layoutIds.put("layout/act_my_company_item_0", R.layout.act_my_company_item);
      layoutIds.put("layout/act_my_company_item_header_0", R.layout.act_my_company_item_header);
      layoutIds.put("layout/act_newmsg_notify_0", R.layout.act_newmsg_notify);
      layoutIds.put("layout/act_no_disturb_detail_0", R.layout.act_no_disturb_detail);
      layoutIds.put("layout/act_no_disturb_setting_0", R.layout.act_no_disturb_setting);
      layoutIds.put("layout/act_organstruct_bottom_setting_0", R.layout.act_organstruct_bottom_setting);
      layoutIds.put("layout/act_organstruct_choose_persons_divider_0", R.layout.act_organstruct_choose_persons_divider);
      layoutIds.put("layout/act_organstruct_divider_0", R.layout.act_organstruct_divider);
      layoutIds.put("layout/act_organstruct_loadmore_0", R.layout.act_organstruct_loadmore);
      layoutIds.put("layout/act_organstruct_main_0", R.layout.act_organstruct_main);
      layoutIds.put("layout/act_organstruct_managers_0", R.layout.act_organstruct_managers);
      layoutIds.put("layout/act_organstruct_orgs_0", R.layout.act_organstruct_orgs);
      layoutIds.put("layout/act_organstruct_selected_all_0", R.layout.act_organstruct_selected_all);
      layoutIds.put("layout/act_person_selected_0", R.layout.act_person_selected);
      layoutIds.put("layout/act_personcontact_select_third_selected_0", R.layout.act_personcontact_select_third_selected);
      layoutIds.put("layout/act_qrcode_scan_layout_0", R.layout.act_qrcode_scan_layout);
      layoutIds.put("layout/act_search_app_msg_0", R.layout.act_search_app_msg);
      layoutIds.put("layout/act_search_in_group_main_0", R.layout.act_search_in_group_main);
      // act_selected_person_item2 at dense index 51: this key and the literal in
      // createLayoutBinding's case 51 must be identical, including the 2 before the final _0.
      layoutIds.put("layout/act_selected_person_item2_0", R.layout.act_selected_person_item2);
      layoutIds.put("layout/act_start_0", R.layout.act_start);
      layoutIds.put("layout/act_subprocess_about_webview_0", R.layout.act_subprocess_about_webview);
      layoutIds.put("layout/act_translate_setting_0", R.layout.act_translate_setting);
      layoutIds.put("layout/act_tt_footer_menu_item_0", R.layout.act_tt_footer_menu_item);
      layoutIds.put("layout/act_web_0", R.layout.act_web);
      layoutIds.put("layout/act_web_container_0", R.layout.act_web_container);
      layoutIds.put("layout/act_web_fragment_0", R.layout.act_web_fragment);
      layoutIds.put("layout/act_web_layout_0", R.layout.act_web_layout);
      layoutIds.put("layout/act_xtuserinfo_layout_main_0", R.layout.act_xtuserinfo_layout_main);
      layoutIds.put("layout/act_xtuserinfo_view_bottom_0", R.layout.act_xtuserinfo_view_bottom);
      layoutIds.put("layout/activity_assistant_delegate_0", R.layout.activity_assistant_delegate);
      layoutIds.put("layout/activity_assistant_setting_0", R.layout.activity_assistant_setting);
      layoutIds.put("layout/activity_at_contact_and_group_0", R.layout.activity_at_contact_and_group);
      layoutIds.put("layout/activity_base_slide_up_down_0", R.layout.activity_base_slide_up_down);
      layoutIds.put("layout/activity_base_translation_appraise_0", R.layout.activity_base_translation_appraise);
      layoutIds.put("layout/activity_bottom_drawer_0", R.layout.activity_bottom_drawer);
      layoutIds.put("layout/activity_bottom_drawer_show_text_0", R.layout.activity_bottom_drawer_show_text);
      layoutIds.put("layout/activity_conversation_files_0", R.layout.activity_conversation_files);
      layoutIds.put("layout/activity_create_group_0", R.layout.activity_create_group);
      layoutIds.put("layout/activity_desktop_login_status_0", R.layout.activity_desktop_login_status);
      layoutIds.put("layout/activity_ext_org_person_select_0", R.layout.activity_ext_org_person_select);
      layoutIds.put("layout/activity_fullscreen_input_real_content_0", R.layout.activity_fullscreen_input_real_content);
      layoutIds.put("layout/activity_group_invite_detail_0", R.layout.activity_group_invite_detail);
      layoutIds.put("layout/activity_group_type_select_operation_0", R.layout.activity_group_type_select_operation);
      layoutIds.put("layout/activity_in_group_cause_0", R.layout.activity_in_group_cause);
      layoutIds.put("layout/activity_msgfastapplist_0", R.layout.activity_msgfastapplist);
      layoutIds.put("layout/activity_scan_common_0", R.layout.activity_scan_common);
      layoutIds.put("layout/activity_subject_replies_0", R.layout.activity_subject_replies);
      layoutIds.put("layout/activity_translation_appraise_0", R.layout.activity_translation_appraise);
      layoutIds.put("layout/activity_tt_files_select_0", R.layout.activity_tt_files_select);
      layoutIds.put("layout/activity_update_avatar_0", R.layout.activity_update_avatar);
      layoutIds.put("layout/announcement_item_0", R.layout.announcement_item);
      layoutIds.put("layout/announcement_no_data_view_0", R.layout.announcement_no_data_view);
      layoutIds.put("layout/announcement_popup_window_0", R.layout.announcement_popup_window);
      layoutIds.put("layout/announcement_popup_window_manager_no_data_0", R.layout.announcement_popup_window_manager_no_data);
      layoutIds.put("layout/announcement_popup_window_no_data_0", R.layout.announcement_popup_window_no_data);
      layoutIds.put("layout/app_center_normal_list_item_0", R.layout.app_center_normal_list_item);
      layoutIds.put("layout/assistant_delegate_whitelist_add_popup_0", R.layout.assistant_delegate_whitelist_add_popup);
      layoutIds.put("layout/assistant_process_collection_dialog_main_0", R.layout.assistant_process_collection_dialog_main);
      layoutIds.put("layout/assistant_right_text_item_0", R.layout.assistant_right_text_item);
      layoutIds.put("layout/base_merge_msg_item_0", R.layout.base_merge_msg_item);
      layoutIds.put("layout/chat_banner_0", R.layout.chat_banner);
      layoutIds.put("layout/chat_banner_bottom_0", R.layout.chat_banner_bottom);
      layoutIds.put("layout/chat_full_screen_content_layout_0", R.layout.chat_full_screen_content_layout);
      layoutIds.put("layout/chat_notification_item_0", R.layout.chat_notification_item);
      layoutIds.put("layout/chat_notification_popup_window_0", R.layout.chat_notification_popup_window);
      layoutIds.put("layout/chat_setting_groupname_editor_activity_0", R.layout.chat_setting_groupname_editor_activity);
      layoutIds.put("layout/choose_group_item_0", R.layout.choose_group_item);
      layoutIds.put("layout/colleague_list_item_new_0", R.layout.colleague_list_item_new);
      layoutIds.put("layout/collection_chat_top_banner_0", R.layout.collection_chat_top_banner);
      layoutIds.put("layout/collection_contact_layout_0", R.layout.collection_contact_layout);
      layoutIds.put("layout/common_member_item_0", R.layout.common_member_item);
      layoutIds.put("layout/contact_login_edittext_country_code_0", R.layout.contact_login_edittext_country_code);
      layoutIds.put("layout/contact_login_top_circles_0", R.layout.contact_login_top_circles);
      layoutIds.put("layout/contact_select_bottom_view_0", R.layout.contact_select_bottom_view);
      layoutIds.put("layout/copy_v8_single_list_item_0", R.layout.copy_v8_single_list_item);
      layoutIds.put("layout/custom_service_item_0", R.layout.custom_service_item);
      layoutIds.put("layout/department_select_bottom_0", R.layout.department_select_bottom);
      layoutIds.put("layout/department_select_bottom_item_0", R.layout.department_select_bottom_item);
      layoutIds.put("layout/department_select_item_0", R.layout.department_select_item);
      layoutIds.put("layout/department_select_layout_0", R.layout.department_select_layout);
      layoutIds.put("layout/dialog_activity_flutter_fragment_0", R.layout.dialog_activity_flutter_fragment);
      layoutIds.put("layout/dialog_announcement_content_0", R.layout.dialog_announcement_content);
      layoutIds.put("layout/dialog_announcement_group_0", R.layout.dialog_announcement_group);
      layoutIds.put("layout/dialog_announcement_group_title_0", R.layout.dialog_announcement_group_title);
      layoutIds.put("layout/dialog_assistant_reminder_0", R.layout.dialog_assistant_reminder);
      layoutIds.put("layout/dialog_assistant_weekly_push_time_picker_0", R.layout.dialog_assistant_weekly_push_time_picker);
      layoutIds.put("layout/dialog_dept_add_people_tips_0", R.layout.dialog_dept_add_people_tips);
      layoutIds.put("layout/dialog_login_update_app_0", R.layout.dialog_login_update_app);
      layoutIds.put("layout/dialog_miniapp_bottom_0", R.layout.dialog_miniapp_bottom);
      layoutIds.put("layout/dialog_non_disturb_type_0", R.layout.dialog_non_disturb_type);
      layoutIds.put("layout/dialog_pin_guide_0", R.layout.dialog_pin_guide);
      layoutIds.put("layout/dialog_quick_signin_0", R.layout.dialog_quick_signin);
      layoutIds.put("layout/dialog_reminder_0", R.layout.dialog_reminder);
      layoutIds.put("layout/dialog_share_other_0", R.layout.dialog_share_other);
      layoutIds.put("layout/dialog_update_app_0", R.layout.dialog_update_app);
      layoutIds.put("layout/dialog_user_info_remarks_0", R.layout.dialog_user_info_remarks);
      layoutIds.put("layout/dialog_voice_assistant_wave_0", R.layout.dialog_voice_assistant_wave);
      layoutIds.put("layout/dialog_zhiji_delete_confirm_0", R.layout.dialog_zhiji_delete_confirm);
      layoutIds.put("layout/dialog_zhiji_folder_name_0", R.layout.dialog_zhiji_folder_name);
      layoutIds.put("layout/dialog_zhiji_smart_reply_permission_tip_0", R.layout.dialog_zhiji_smart_reply_permission_tip);
      layoutIds.put("layout/download_address_0", R.layout.download_address);
      layoutIds.put("layout/edit_colleague_change_dept_tip_0", R.layout.edit_colleague_change_dept_tip);
      layoutIds.put("layout/emoji_popup_layout_0", R.layout.emoji_popup_layout);
      layoutIds.put("layout/emoji_popup_layout_small_0", R.layout.emoji_popup_layout_small);
      layoutIds.put("layout/emotion_edit_list_item_layout_0", R.layout.emotion_edit_list_item_layout);
      layoutIds.put("layout/emotion_package_view_pager_layout_0", R.layout.emotion_package_view_pager_layout);
      layoutIds.put("layout/emotion_tab_item_0", R.layout.emotion_tab_item);
      layoutIds.put("layout/expr_recycler_item_0", R.layout.expr_recycler_item);
      // The expr_recycler_item_2 and _3 keys keep the name's digit and then add _0, matching the
      // literals tested at indexes 141 and 142.
      layoutIds.put("layout/expr_recycler_item_2_0", R.layout.expr_recycler_item_2);
      layoutIds.put("layout/expr_recycler_item_3_0", R.layout.expr_recycler_item_3);
      layoutIds.put("layout/expr_vp_item_0", R.layout.expr_vp_item);
      layoutIds.put("layout/ext_org_person_select_child_0", R.layout.ext_org_person_select_child);
      layoutIds.put("layout/fag_app_category_0", R.layout.fag_app_category);
      layoutIds.put("layout/fag_app_category_list_item_0", R.layout.fag_app_category_list_item);
      layoutIds.put("layout/fag_app_center_list_new_head_0", R.layout.fag_app_center_list_new_head);
      layoutIds.put("layout/fag_chatfile_item_0", R.layout.fag_chatfile_item);
      layoutIds.put("layout/fag_common_ad_0", R.layout.fag_common_ad);
      layoutIds.put("layout/fag_common_bottom_select_person_0", R.layout.fag_common_bottom_select_person);
      layoutIds.put("layout/fag_common_item_header_diver_0", R.layout.fag_common_item_header_diver);
      layoutIds.put("layout/fag_custom_oppo_mail_web_0", R.layout.fag_custom_oppo_mail_web);
      layoutIds.put("layout/fag_custom_service_0", R.layout.fag_custom_service);
      layoutIds.put("layout/fag_custom_web_0", R.layout.fag_custom_web);
      layoutIds.put("layout/fag_float_app_content_item_0", R.layout.fag_float_app_content_item);
      layoutIds.put("layout/fag_float_app_title_item_0", R.layout.fag_float_app_title_item);
      layoutIds.put("layout/fag_float_business_0", R.layout.fag_float_business);
      layoutIds.put("layout/fag_float_business_fragment_0", R.layout.fag_float_business_fragment);
      layoutIds.put("layout/fag_fragment_pin_0", R.layout.fag_fragment_pin);
      layoutIds.put("layout/fag_fragment_pin_search_0", R.layout.fag_fragment_pin_search);
      layoutIds.put("layout/fag_group_timeline_0", R.layout.fag_group_timeline);
      layoutIds.put("layout/fag_homemain_content_0", R.layout.fag_homemain_content);
      layoutIds.put("layout/fag_homemain_content_child_0", R.layout.fag_homemain_content_child);
      layoutIds.put("layout/fag_invite_local_contact_search_null_0", R.layout.fag_invite_local_contact_search_null);
      layoutIds.put("layout/fag_message_traceless_0", R.layout.fag_message_traceless);
      layoutIds.put("layout/fag_mobile_bind_0", R.layout.fag_mobile_bind);
      layoutIds.put("layout/fag_pin_list_item_header_0", R.layout.fag_pin_list_item_header);
      layoutIds.put("layout/fag_search_common_0", R.layout.fag_search_common);
      layoutIds.put("layout/fag_search_common1_0", R.layout.fag_search_common1);
      layoutIds.put("layout/fag_search_forward_0", R.layout.fag_search_forward);
      layoutIds.put("layout/fag_tag_list_item_app_0", R.layout.fag_tag_list_item_app);
      layoutIds.put("layout/fag_tag_list_item_header_0", R.layout.fag_tag_list_item_header);
      layoutIds.put("layout/fag_xt_chat_bottom_0", R.layout.fag_xt_chat_bottom);
      layoutIds.put("layout/fag_xtchat_new_0", R.layout.fag_xtchat_new);
      layoutIds.put("layout/fag_xtchat_new_content_shortcut_app_0", R.layout.fag_xtchat_new_content_shortcut_app);
      layoutIds.put("layout/fag_xtchat_new_content_translate_0", R.layout.fag_xtchat_new_content_translate);
      layoutIds.put("layout/fag_xtchat_setting_0", R.layout.fag_xtchat_setting);
      layoutIds.put("layout/fag_xtchat_setting_search_child_0", R.layout.fag_xtchat_setting_search_child);
      layoutIds.put("layout/fag_xtchat_setting_search_child_item_0", R.layout.fag_xtchat_setting_search_child_item);
      layoutIds.put("layout/fag_xtchat_setting_section1_0", R.layout.fag_xtchat_setting_section1);
      layoutIds.put("layout/fag_xtchat_setting_section2_0", R.layout.fag_xtchat_setting_section2);
      layoutIds.put("layout/fag_xtfile_simple_viewer_0", R.layout.fag_xtfile_simple_viewer);
      layoutIds.put("layout/fag_xtperson_contacts_select_0", R.layout.fag_xtperson_contacts_select);
      layoutIds.put("layout/fag_xtperson_contacts_select_item_0", R.layout.fag_xtperson_contacts_select_item);
      layoutIds.put("layout/fag_xtpublic_info_0", R.layout.fag_xtpublic_info);
      layoutIds.put("layout/fag_xtshare_file_item_0", R.layout.fag_xtshare_file_item);
      layoutIds.put("layout/feature_setting_0", R.layout.feature_setting);
      layoutIds.put("layout/float_toast_in_app_noti_0", R.layout.float_toast_in_app_noti);
      layoutIds.put("layout/float_toast_in_app_noti_btn_bar_divider_0", R.layout.float_toast_in_app_noti_btn_bar_divider);
      layoutIds.put("layout/float_toast_reminder_0", R.layout.float_toast_reminder);
      layoutIds.put("layout/float_window_view_0", R.layout.float_window_view);
      layoutIds.put("layout/fold_fag_homemain_content_0", R.layout.fold_fag_homemain_content);
      layoutIds.put("layout/fold_fag_homemain_content_drawer_0", R.layout.fold_fag_homemain_content_drawer);
      layoutIds.put("layout/forward_dialog_0", R.layout.forward_dialog);
      layoutIds.put("layout/forward_double_button_0", R.layout.forward_double_button);
      layoutIds.put("layout/forward_image_content_0", R.layout.forward_image_content);
      layoutIds.put("layout/forward_multi_title_0", R.layout.forward_multi_title);
      layoutIds.put("layout/forward_single_title_0", R.layout.forward_single_title);
      layoutIds.put("layout/forward_text_content_0", R.layout.forward_text_content);
      layoutIds.put("layout/forward_text_detail_0", R.layout.forward_text_detail);
      layoutIds.put("layout/frag_no_permission_0", R.layout.frag_no_permission);
      layoutIds.put("layout/fragment_assistant_delegate_config_0", R.layout.fragment_assistant_delegate_config);
      layoutIds.put("layout/fragment_assistant_delegate_daily_subscription_0", R.layout.fragment_assistant_delegate_daily_subscription);
      layoutIds.put("layout/fragment_assistant_delegate_home_0", R.layout.fragment_assistant_delegate_home);
      layoutIds.put("layout/fragment_assistant_delegate_msg_forward_0", R.layout.fragment_assistant_delegate_msg_forward);
      layoutIds.put("layout/fragment_assistant_delegate_nav_0", R.layout.fragment_assistant_delegate_nav);
      layoutIds.put("layout/fragment_assistant_delegate_record_detail_0", R.layout.fragment_assistant_delegate_record_detail);
      layoutIds.put("layout/fragment_assistant_delegate_reply_picker_0", R.layout.fragment_assistant_delegate_reply_picker);
      layoutIds.put("layout/fragment_assistant_delegate_run_record_0", R.layout.fragment_assistant_delegate_run_record);
      layoutIds.put("layout/fragment_assistant_delegate_summary_instruction_0", R.layout.fragment_assistant_delegate_summary_instruction);
      layoutIds.put("layout/fragment_assistant_delegate_weekly_subscription_0", R.layout.fragment_assistant_delegate_weekly_subscription);
      layoutIds.put("layout/fragment_assistant_delegate_whitelist_0", R.layout.fragment_assistant_delegate_whitelist);
      layoutIds.put("layout/fragment_assistant_delegete_home_new_0", R.layout.fragment_assistant_delegete_home_new);
      layoutIds.put("layout/fragment_assistant_setting_0", R.layout.fragment_assistant_setting);
      layoutIds.put("layout/fragment_assistant_todo_group_settings_0", R.layout.fragment_assistant_todo_group_settings);
      layoutIds.put("layout/fragment_new_msg_notify_setting_0", R.layout.fragment_new_msg_notify_setting);
      layoutIds.put("layout/fragment_voice_assistant_0", R.layout.fragment_voice_assistant);
      layoutIds.put("layout/fragment_workbench_home_0", R.layout.fragment_workbench_home);
      layoutIds.put("layout/gesturepassword_create_0", R.layout.gesturepassword_create);
      layoutIds.put("layout/gesturepassword_unlock_0", R.layout.gesturepassword_unlock);
      layoutIds.put("layout/group_detail_participants_item2_0", R.layout.group_detail_participants_item2);
      layoutIds.put("layout/group_invite_detail_item_0", R.layout.group_invite_detail_item);
      layoutIds.put("layout/group_participants_layout_0", R.layout.group_participants_layout);
      layoutIds.put("layout/home_menu_list_item_0", R.layout.home_menu_list_item);
      layoutIds.put("layout/home_menu_list_item_tt_0", R.layout.home_menu_list_item_tt);
      layoutIds.put("layout/home_menu_more_dialog_0", R.layout.home_menu_more_dialog);
      layoutIds.put("layout/home_menu_more_dialog_tt_0", R.layout.home_menu_more_dialog_tt);
      layoutIds.put("layout/home_menu_tab_edit_dialog_tt_0", R.layout.home_menu_tab_edit_dialog_tt);
      layoutIds.put("layout/item_advanced_setting_0", R.layout.item_advanced_setting);
      layoutIds.put("layout/item_assistant_delegate_reply_content_0", R.layout.item_assistant_delegate_reply_content);
      layoutIds.put("layout/item_assistant_delegate_run_record_0", R.layout.item_assistant_delegate_run_record);
      layoutIds.put("layout/item_assistant_delegate_scheduled_job_0", R.layout.item_assistant_delegate_scheduled_job);
      layoutIds.put("layout/item_assistant_restricted_entity_0", R.layout.item_assistant_restricted_entity);
      layoutIds.put("layout/item_assistant_todo_group_add_0", R.layout.item_assistant_todo_group_add);
      layoutIds.put("layout/item_bottom_selected_0", R.layout.item_bottom_selected);
      layoutIds.put("layout/item_change_language_layout_0", R.layout.item_change_language_layout);
      layoutIds.put("layout/item_change_theme_layout_0", R.layout.item_change_theme_layout);
      layoutIds.put("layout/item_chat_msg_long_click_0", R.layout.item_chat_msg_long_click);
      layoutIds.put("layout/item_common_file_item_0", R.layout.item_common_file_item);
      layoutIds.put("layout/item_common_folder_item_0", R.layout.item_common_folder_item);
      layoutIds.put("layout/item_conversation_file_0", R.layout.item_conversation_file);
      layoutIds.put("layout/item_conversation_file_selected_0", R.layout.item_conversation_file_selected);
      layoutIds.put("layout/item_forward_rv_0", R.layout.item_forward_rv);
      layoutIds.put("layout/item_img_word_0", R.layout.item_img_word);
      layoutIds.put("layout/item_media_item_0", R.layout.item_media_item);
      layoutIds.put("layout/item_miniapp_bottom_item_0", R.layout.item_miniapp_bottom_item);
      layoutIds.put("layout/item_miniapp_bottom_option_0", R.layout.item_miniapp_bottom_option);
      layoutIds.put("layout/item_portal_0", R.layout.item_portal);
      layoutIds.put("layout/item_shortcut_app_view_0", R.layout.item_shortcut_app_view);
      layoutIds.put("layout/item_user_option_0", R.layout.item_user_option);
      layoutIds.put("layout/item_voice_assistant_image_content_0", R.layout.item_voice_assistant_image_content);
      layoutIds.put("layout/item_voice_assistant_image_content_right_0", R.layout.item_voice_assistant_image_content_right);
      layoutIds.put("layout/item_workbench_0", R.layout.item_workbench);
      layoutIds.put("layout/layout_app_info_authtype_0", R.layout.layout_app_info_authtype);
      layoutIds.put("layout/layout_disturb_notify_detail_0", R.layout.layout_disturb_notify_detail);
      layoutIds.put("layout/layout_disturb_select_workday_0", R.layout.layout_disturb_select_workday);
      layoutIds.put("layout/layout_gf_no_file_0", R.layout.layout_gf_no_file);
      layoutIds.put("layout/layout_gf_search_no_result_0", R.layout.layout_gf_search_no_result);
      layoutIds.put("layout/layout_group_avatar_0", R.layout.layout_group_avatar);
      layoutIds.put("layout/layout_group_file_progress_0", R.layout.layout_group_file_progress);
      layoutIds.put("layout/layout_leader_item_one_new_0", R.layout.layout_leader_item_one_new);
      layoutIds.put("layout/layout_leader_item_tow_new_0", R.layout.layout_leader_item_tow_new);
      layoutIds.put("layout/layout_media_date_title_item_0", R.layout.layout_media_date_title_item);
      layoutIds.put("layout/layout_popup_celebration_image_0", R.layout.layout_popup_celebration_image);
      layoutIds.put("layout/layout_tab_common_file_0", R.layout.layout_tab_common_file);
      layoutIds.put("layout/layout_tab_media_file_0", R.layout.layout_tab_media_file);
      layoutIds.put("layout/list_auth_type_item_0", R.layout.list_auth_type_item);
      layoutIds.put("layout/local_apps_grid_item_0", R.layout.local_apps_grid_item);
      layoutIds.put("layout/long_click_menu_quick_expr_item_0", R.layout.long_click_menu_quick_expr_item);
      layoutIds.put("layout/ly_merge_bottom_selected_0", R.layout.ly_merge_bottom_selected);
      layoutIds.put("layout/main_drawer_list_item_0", R.layout.main_drawer_list_item);
      layoutIds.put("layout/merge_msg_chat_record_activity_0", R.layout.merge_msg_chat_record_activity);
      layoutIds.put("layout/merge_msg_item_0", R.layout.merge_msg_item);
      layoutIds.put("layout/message_left_traceless_item_0", R.layout.message_left_traceless_item);
      layoutIds.put("layout/message_name_recognition_system_msg_0", R.layout.message_name_recognition_system_msg);
      layoutIds.put("layout/message_right_traceless_item_0", R.layout.message_right_traceless_item);
      layoutIds.put("layout/message_unknow_item_0", R.layout.message_unknow_item);
      layoutIds.put("layout/msg_more_bottom_0", R.layout.msg_more_bottom);
      layoutIds.put("layout/msg_reply_item_count_0", R.layout.msg_reply_item_count);
      layoutIds.put("layout/msg_reply_item_reply_0", R.layout.msg_reply_item_reply);
      layoutIds.put("layout/msg_reply_item_root_0", R.layout.msg_reply_item_root);
      layoutIds.put("layout/msg_reply_item_root_image_0", R.layout.msg_reply_item_root_image);
      layoutIds.put("layout/msg_reply_item_text_msg_layout_0", R.layout.msg_reply_item_text_msg_layout);
      layoutIds.put("layout/mtp_progress_dialog_frag_0", R.layout.mtp_progress_dialog_frag);
      layoutIds.put("layout/multi_img_choose_item_0", R.layout.multi_img_choose_item);
      layoutIds.put("layout/name_rec_body_item_0", R.layout.name_rec_body_item);
      layoutIds.put("layout/name_rec_item_0", R.layout.name_rec_item);
      layoutIds.put("layout/nav_header_main_0", R.layout.nav_header_main);
      layoutIds.put("layout/nav_me_0", R.layout.nav_me);
      layoutIds.put("layout/navorg_bottom_setting_tips_0", R.layout.navorg_bottom_setting_tips);
      layoutIds.put("layout/navorg_header_body_0", R.layout.navorg_header_body);
      layoutIds.put("layout/no_file_merge_0", R.layout.no_file_merge);
      layoutIds.put("layout/opp_act_create_zoom_0", R.layout.opp_act_create_zoom);
      layoutIds.put("layout/oppo_login_edittext_with_eye_0", R.layout.oppo_login_edittext_with_eye);
      layoutIds.put("layout/oppo_login_edittext_with_username_0", R.layout.oppo_login_edittext_with_username);
      layoutIds.put("layout/oppo_login_layout_0", R.layout.oppo_login_layout);
      layoutIds.put("layout/person_contacts_select_header_xt_0", R.layout.person_contacts_select_header_xt);
      layoutIds.put("layout/pin_msg_item_0", R.layout.pin_msg_item);
      layoutIds.put("layout/pop_groupfile_0", R.layout.pop_groupfile);
      layoutIds.put("layout/pop_groupfile_item_0", R.layout.pop_groupfile_item);
      layoutIds.put("layout/popup_assistant_delegate_item_operation_0", R.layout.popup_assistant_delegate_item_operation);
      layoutIds.put("layout/pushdialog_item_0", R.layout.pushdialog_item);
      layoutIds.put("layout/quick_expr_flow_item_0", R.layout.quick_expr_flow_item);
      layoutIds.put("layout/quick_expr_flow_item_2_0", R.layout.quick_expr_flow_item_2);
      layoutIds.put("layout/quick_expr_reply_details_0", R.layout.quick_expr_reply_details);
      layoutIds.put("layout/quick_expr_reply_person_item_0", R.layout.quick_expr_reply_person_item);
      layoutIds.put("layout/quick_expr_reply_tag_item_0", R.layout.quick_expr_reply_tag_item);
      layoutIds.put("layout/reply_msg_tip_0", R.layout.reply_msg_tip);
      layoutIds.put("layout/search_skill_details_0", R.layout.search_skill_details);
      layoutIds.put("layout/search_skill_main_0", R.layout.search_skill_main);
      layoutIds.put("layout/search_skill_selected_0", R.layout.search_skill_selected);
      layoutIds.put("layout/session_function_item_0", R.layout.session_function_item);
      layoutIds.put("layout/setting_phones_item_0", R.layout.setting_phones_item);
      layoutIds.put("layout/signature_pop_0", R.layout.signature_pop);
      layoutIds.put("layout/sort_list_0", R.layout.sort_list);
      layoutIds.put("layout/sort_list_item_0", R.layout.sort_list_item);
      layoutIds.put("layout/sort_list_item_divider_0", R.layout.sort_list_item_divider);
      layoutIds.put("layout/sort_list_item_empty_hint_0", R.layout.sort_list_item_empty_hint);
      layoutIds.put("layout/switch_network_0", R.layout.switch_network);
      layoutIds.put("layout/tag_chat_bottom_0", R.layout.tag_chat_bottom);
      layoutIds.put("layout/tip_show_preinstall_org_0", R.layout.tip_show_preinstall_org);
      layoutIds.put("layout/titlebar_miniapp_0", R.layout.titlebar_miniapp);
      layoutIds.put("layout/todo_nodata1_view_0", R.layout.todo_nodata1_view);
      layoutIds.put("layout/todo_pub_grid_item_0", R.layout.todo_pub_grid_item);
      layoutIds.put("layout/toolbar_mini_0", R.layout.toolbar_mini);
      layoutIds.put("layout/user_profile_setting_0", R.layout.user_profile_setting);
      layoutIds.put("layout/v8_colleague_list_item_0", R.layout.v8_colleague_list_item);
      layoutIds.put("layout/v8_nav_org_normal_list_item_0", R.layout.v8_nav_org_normal_list_item);
      layoutIds.put("layout/view_card_flutter_0", R.layout.view_card_flutter);
      layoutIds.put("layout/web_mtp_more_items_dialog_0", R.layout.web_mtp_more_items_dialog);
      layoutIds.put("layout/web_mtp_more_items_dialog_item_0", R.layout.web_mtp_more_items_dialog_item);
      layoutIds.put("layout/web_mtp_more_items_permission_dialog_0", R.layout.web_mtp_more_items_permission_dialog);
      layoutIds.put("layout/web_vs_debug_0", R.layout.web_vs_debug);
      layoutIds.put("layout/webview_bottom_file_0", R.layout.webview_bottom_file);
      layoutIds.put("layout/webview_refresh_0", R.layout.webview_refresh);
      layoutIds.put("layout/webview_ssl_error_0", R.layout.webview_ssl_error);
      layoutIds.put("layout/window_phone_recognition_0", R.layout.window_phone_recognition);
      layoutIds.put("layout/window_portal_0", R.layout.window_portal);
      layoutIds.put("layout/wms_login_layout_0", R.layout.wms_login_layout);
      layoutIds.put("layout/workbench_item_0", R.layout.workbench_item);
      layoutIds.put("layout/xt_menu_item_h_0", R.layout.xt_menu_item_h);
      layoutIds.put("layout/xt_menu_item_v_0", R.layout.xt_menu_item_v);
      layoutIds.put("layout/xt_nav_org_empty_0", R.layout.xt_nav_org_empty);
      layoutIds.put("layout/xt_nav_org_quick_person_item_0", R.layout.xt_nav_org_quick_person_item);
      layoutIds.put("layout/xt_popu_menu_layout_0", R.layout.xt_popu_menu_layout);
      layoutIds.put("layout/xt_popu_menu_signature_0", R.layout.xt_popu_menu_signature);
      layoutIds.put("layout/xt_user_info_black_list_0", R.layout.xt_user_info_black_list);
      layoutIds.put("layout/xt_user_info_extperson_apply_area_0", R.layout.xt_user_info_extperson_apply_area);
      layoutIds.put("layout/xt_user_info_extperson_header_0", R.layout.xt_user_info_extperson_header);
      layoutIds.put("layout/xt_user_info_header_0", R.layout.xt_user_info_header);
      layoutIds.put("layout/xtuserinfo_department_item_view_0", R.layout.xtuserinfo_department_item_view);
      layoutIds.put("layout/xtuserinfo_loading_footer_0", R.layout.xtuserinfo_loading_footer);
      layoutIds.put("layout/xtuserinfo_medal_item_view_0", R.layout.xtuserinfo_medal_item_view);
      layoutIds.put("layout/xtuserinfo_phone_item_pop_tip_0", R.layout.xtuserinfo_phone_item_pop_tip);
      layoutIds.put("layout/xtuserinfo_phone_item_view_0", R.layout.xtuserinfo_phone_item_view);
      layoutIds.put("layout/layout_float_toast_btn_0", R.layout.layout_float_toast_btn);
      layoutIds.put("layout/layout_reminder_btn_0", R.layout.layout_reminder_btn);
      layoutIds.put("layout/layout_assistant_reminder_btn_0", R.layout.layout_assistant_reminder_btn);
      layoutIds.put("layout/message_image_text_item_0", R.layout.message_image_text_item);
      // The 360th and last put, in the same order as layoutIdMap. The two tables therefore hold
      // the same set of layouts, and every tag here has a creator case that accepts it.
      layoutIds.put("layout/act_fag_colleague_0", R.layout.act_fag_colleague);
    }
  }

  /**
   * Holds the variable names in a nested class, so they are built on the first convertBrIdToString
   * call. The ids run without gaps from 0 to 14, and each id has exactly one name.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 15 matches the ids 0 through 14 put below. SparseArray.get returns null for any id
     * outside that set.
     */
    static final SparseArray<String> variableNames = new SparseArray<String>(15);

    static {
      // Keys are put in ascending order, so each put lands at the end of SparseArray's sorted key
      // array and no existing entry is shifted. Id 0 is "_all", the data binding id that reports
      // every property as changed. The other names follow it in alphabetical order, then model (14).
      variableNames.put(0, "_all");
      // Id 1. A caller asking for the name of an id reads it straight from this table; no creator
      // or tag check is involved.
      variableNames.put(1, "chatContentTranslateBean");
      variableNames.put(2, "contentTranslateStr");
      variableNames.put(3, "dataModel");
      variableNames.put(4, "isSelected");
      variableNames.put(5, "language");
      variableNames.put(6, "listener");
      variableNames.put(7, "myHandles");
      variableNames.put(8, "progress");
      variableNames.put(9, "switchAutoTranslate");
      variableNames.put(10, "switchSendMessageSettings");
      variableNames.put(11, "themeName");
      variableNames.put(12, "translateSettingBean");
      variableNames.put(13, "visible");
      variableNames.put(14, "model");
    }
  }
}
