package com.melvenix.client;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import java.util.HashMap;

/**
 * Holds two static lookup tables: one from layout tag strings to layout resource ids, and one from
 * binding variable ids to variable names.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Initial capacity 355 gives one slot per layout, the same count registered in
   * InnerLayoutIdLookup.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(355);

  /**
   * Holder class: the JVM runs this static block only when the class is first used, so the
   * 355-entry map is built on the first tag lookup rather than when DataBinderMapperImpl loads.
   * Class initialization is serialized by the JVM, so concurrent first callers all see the fully
   * built map.
   */
  private static class InnerLayoutIdLookup {
    /**
     * At HashMap's default load factor of 0.75, an initial capacity of 355 rounds up to a 512-slot
     * table with a resize threshold of 384. All 355 entries below fit without rehashing. If more
     * than 29 layouts are added without raising this number, the map resizes once while loading.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(355);

    static {
      // Each key is "layout/" plus the resource name plus "_0", and the value is the matching
      // R.layout id. A lookup only succeeds on an exact string match, including the "_0" suffix. A
      // key not listed here returns null from get, not 0. Every key appears once; a repeated key
      // would silently replace the earlier id. Entries are in alphabetical order of the layout
      // name, but HashMap ignores insertion order.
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
    }
  }

  /**
   * Same lazy holder pattern as InnerLayoutIdLookup. The id-to-name table is built only when a
   * variable name is first looked up.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 14 matches the ids 0 through 13 put below. SparseArray.get returns null for any id
     * outside that set.
     */
    static final SparseArray<String> variableNames = new SparseArray<String>(14);

    static {
      // Keys are put in ascending order, so each put lands at the end of SparseArray's sorted key
      // array and no existing entry is shifted. Id 0 is "_all", the data binding id that reports
      // every property as changed. The other names follow it in alphabetical order.
      variableNames.put(0, "_all");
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
    }
  }

}
