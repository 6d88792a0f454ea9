/*
 * Holds three static tables that map string keys to drawable resource ids for the home tabs: plain
 * tab icons, transparent skin-theme icons, and new-mark icons. loadIcons clears and refills all
 * three, and the getters hand out the live maps, so they stay empty until loadIcons has run. Keys
 * are a tab name, an optional "_dark", an optional "_skin", then "_normal" or "_focus". Ids in the
 * first two tables pass through SkinManager.resolveResourceId, while new-mark ids are stored as
 * plain R.drawable values.
 */
package com.melvenix.android.ui.homemain.menu.source;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.AppPackageNameUtils;

import java.util.HashMap;
import java.util.Map;

public class TabMenuMapResource {
    //标签图标
    private final static Map<String, Integer> tabIcons;
    //皮肤图标
    private static Map<String, Integer> skinIcons;
    static {
        // Both maps start empty and get entries only from loadIcons.
        tabIcons = new HashMap<>();
        skinIcons = new HashMap<>();
    }

    /**
     * Returns the backing map itself, so any caller's change is seen by every other caller, and
     * the next loadIcons clears a held reference before refilling it.
     */
    public static Map<String, Integer> getSkinIcons() {
        return skinIcons;
    }

    /**
     * Same live map rule as getSkinIcons: the contents are empty until loadIcons runs.
     */
    public static Map<String, Integer> getTabIcons() {
        return tabIcons;
    }

    /**
     * Static field initializers run in textual order during class initialization, so this map
     * exists before any method can be called.
     */
    private static Map<String, Integer> newMarkIcons = new HashMap<>();

    /**
     * Keys here mirror the skinIcons key style, so one key such as message_skin_focus looks up
     * both the skin icon and its new-mark icon.
     */
    public static Map<String, Integer> getNewMarkIcons() {
        return newMarkIcons;
    }

    /**
     * Each call fixes whatever resolveResourceId returns at that moment into the maps until the
     * next call. Every put is unconditional, so the key set is the same on each run and only the
     * resolved ids can differ.
     */
    public static void loadIcons() {
        /*
         *      0.message_normal 消息 普通                  tab_btn_message_normal
         *      1.calendar_normal 日历 普通                 tab_btn_schedule_normal
         *      2.work_normal 工作 普通                     tab_btn_galvonex_normal
         *      3.mail_normal 邮件 普通                     tab_btn_knowledge_normal
         *      4.contact_normal 联系人 普通                tab_btn_contacts_normal
         *      5.data_normal 数据 普通                     tab_btn_data_normal
         *      6.more_normal 我 普通                       tab_btn_more_normal
         *      7.store360_normal App商店 普通              tab_btn_store_360_normal
         *      8.message_focus 消息 选中                   tab_btn_message_focus
         *      9.calendar_focus 日历 选中                  tab_btn_schedule_focus
         *      10.work_focus 工作 选中                     tab_btn_galvonex_focus
         *      11.mail_focus 邮件 选中                     tab_btn_knowledge_focus
         *      12.contact_focus 联系人 选中                tab_btn_contacts_focus
         *      13.data_focus 数据 选中                     tab_btn_data_focus
         *      14.more_focus 我 选中                       tab_btn_more_focus
         *      15.store360_focus App商店 选中              tab_btn_store_360_focus
         *
         *  skin
         * 	    0.message_skin_normal  透明 消息 支持皮肤主题切换消息
         *	    1.message_skin_focus 透明 消息 选中 支持皮肤主题切换消息
         *	    2.calendar_skin_normal 透明 日历  支持皮肤主题切换日历
         *	    3.calendar_skin_focus 透明 日历 选中  支持皮肤主题切换日历
         *	    4.work_skin_normal 透明 工作 普通   支持皮肤主题切换工作
         *	    5.work_skin_focus 透明 工作 选中  支持皮肤主题切换工作
         *	    6.mail_skin_normal 透明 邮件 普通   支持皮肤主题切换邮件
         *	    7.mail_skin_focus 透明 邮件 选中  支持皮肤主题切换邮件
         *	    8.contact_skin_normal 透明 联系人 普通   支持皮肤主题切换联系人
         *	    9.contact_skin_focus 透明 联系人 选中  支持皮肤主题切换联系人
         *	    10.data_skin_normal 透明 数据 普通   支持皮肤主题切换数据
         *	    11.data_skin_focus 透明 数据 选中  支持皮肤主题切换数据
         *	    12.more_skin_normal 透明 我 普通      支持皮肤主题切换我
         *	    13.more_skin_focus 透明 我 选中   支持皮肤主题切换我
         */
        tabIcons.clear();
        // Clearing before refilling drops every id from the previous run, so no stale resolved id
        // survives a reload.
        skinIcons.clear();
        // One SkinManager reference serves every resolve call below.
        final SkinManager skinManager = SkinManager.INSTANCE;
        // In tabIcons each dark key resolves the same drawable as its light key;
        // message_dark_normal and message_normal both come from tab_btn_message_normal.
        tabIcons.put("message_normal", skinManager.resolveResourceId(R.drawable.tab_btn_message_normal));
        tabIcons.put("message_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_message_normal));
        tabIcons.put("message_focus", skinManager.resolveResourceId(R.drawable.tab_btn_message_focus));
        tabIcons.put("message_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_message_focus));
        // The calendar keys resolve the schedule drawables, as the mapping table above lists.
        tabIcons.put("calendar_normal", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_normal));
        tabIcons.put("calendar_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_normal));
        tabIcons.put("calendar_focus", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_focus));
        tabIcons.put("calendar_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_focus));
        // The work keys resolve the galvonex drawables.
        tabIcons.put("work_normal", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_normal));
        tabIcons.put("work_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_normal));
        tabIcons.put("work_focus", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_focus));
        tabIcons.put("work_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_focus));
        // The mail keys resolve the knowledge drawables.
        tabIcons.put("mail_normal", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_normal));
        tabIcons.put("mail_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_normal));
        tabIcons.put("mail_focus", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_focus));
        tabIcons.put("mail_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_focus));
        // The contact keys resolve the contacts drawables, with dark and light sharing ids.
        tabIcons.put("contact_normal", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_normal));
        tabIcons.put("contact_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_normal));
        tabIcons.put("contact_focus", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_focus));
        tabIcons.put("contact_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_focus));
        // Focus entries are put before normal ones here; HashMap lookups do not depend on
        // insertion order.
        tabIcons.put("data_focus", skinManager.resolveResourceId(R.drawable.tab_btn_data_focus));
        tabIcons.put("data_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_data_focus));
        tabIcons.put("data_normal", skinManager.resolveResourceId(R.drawable.tab_btn_data_normal));
        tabIcons.put("data_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_data_normal));

        // Evaluated once per loadIcons call and used only to pick the four "more" icons below.
        final boolean isTt = AppPackageNameUtils.isNullPackage(YzjFoundationEnv.getApplication());

        // When isTt is true, all four "more" keys use the tab_btn_tt_more drawables; otherwise
        // they use tab_btn_more. Dark and light keys still share an id in either case.
        tabIcons.put("more_focus", skinManager.resolveResourceId(isTt ? R.drawable.tab_btn_tt_more_focus :
                R.drawable.tab_btn_more_focus));
        tabIcons.put("more_dark_focus", skinManager.resolveResourceId(isTt ? R.drawable.tab_btn_tt_more_focus :
                R.drawable.tab_btn_more_focus));
        tabIcons.put("more_normal", skinManager.resolveResourceId(isTt ? R.drawable.tab_btn_tt_more_normal :
                R.drawable.tab_btn_more_normal));
        tabIcons.put("more_dark_normal", skinManager.resolveResourceId(isTt ? R.drawable.tab_btn_tt_more_normal :
                R.drawable.tab_btn_more_normal));

        // The task keys are not in the mapping table above but follow the same dark/light sharing.
        tabIcons.put("task_focus", skinManager.resolveResourceId(R.drawable.tab_btn_task_focus));
        tabIcons.put("task_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_task_focus));
        tabIcons.put("task_normal", skinManager.resolveResourceId(R.drawable.tab_btn_task_normal));
        tabIcons.put("task_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_task_normal));

        // store360 exists only in tabIcons; skinIcons gets no store360 key, so a get for
        // store360_skin_focus returns null.
        tabIcons.put("store360_focus", skinManager.resolveResourceId(R.drawable.tab_btn_store_360_focus));
        tabIcons.put("store360_dark_focus", skinManager.resolveResourceId(R.drawable.tab_btn_store_360_focus));
        tabIcons.put("store360_normal", skinManager.resolveResourceId(R.drawable.tab_btn_store_360_normal));
        tabIcons.put("store360_dark_normal", skinManager.resolveResourceId(R.drawable.tab_btn_store_360_normal));

        // 皮肤主题切换
        skinIcons.put("message_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_message_focus_transparent));
        // Unlike tabIcons, the dark skin keys resolve separate _dark_theme drawables, so
        // message_dark_skin_focus and message_skin_focus can differ.
        skinIcons.put("message_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_message_focus_transparent_dark_theme));
        skinIcons.put("message_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_message_normal_transparent));
        skinIcons.put("message_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_message_normal_transparent_dark_theme));

        // The calendar skin keys follow the same four-key pattern with schedule drawables.
        skinIcons.put("calendar_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_focus_transparent));
        skinIcons.put("calendar_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_focus_transparent_dark_theme));
        skinIcons.put("calendar_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_normal_transparent));
        skinIcons.put("calendar_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_schedule_normal_transparent_dark_theme));

        // The work skin keys use the galvonex transparent drawables.
        skinIcons.put("work_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_focus_transparent));
        skinIcons.put("work_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_focus_transparent_dark_theme));
        skinIcons.put("work_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_normal_transparent));
        skinIcons.put("work_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_galvonex_normal_transparent_dark_theme));

        // The mail skin keys use the knowledge transparent drawables.
        skinIcons.put("mail_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_focus_transparent));
        skinIcons.put("mail_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_focus_transparent_dark_theme));
        skinIcons.put("mail_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_normal_transparent));
        skinIcons.put("mail_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_knowledge_normal_transparent_dark_theme));

        // The contact skin keys use the contacts transparent drawables.
        skinIcons.put("contact_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_focus_transparent));
        skinIcons.put("contact_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_focus_transparent_dark_theme));
        skinIcons.put("contact_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_normal_transparent));
        skinIcons.put("contact_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_contacts_normal_transparent_dark_theme));

        // The data skin keys are split into a normal pair and a focus pair; the order does not
        // affect lookups.
        skinIcons.put("data_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_data_normal_transparent));
        skinIcons.put("data_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_data_normal_transparent_dark_theme));

        skinIcons.put("data_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_data_focus_transparent));
        skinIcons.put("data_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_data_focus_transparent_dark_theme));

        // The more skin keys always use tab_btn_more drawables, whatever isTt holds, unlike the
        // more entries in tabIcons.
        skinIcons.put("more_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_more_normal_transparent));
        skinIcons.put("more_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_more_normal_transparent_dark_theme));
        skinIcons.put("more_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_more_focus_transparent));
        skinIcons.put("more_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_more_focus_transparent_dark_theme));

        // The task skin keys complete skinIcons; task and data have skin icons here.
        skinIcons.put("task_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_task_normal_transparent));
        skinIcons.put("task_dark_skin_normal", skinManager.resolveResourceId(R.drawable.tab_btn_task_normal_transparent_dark_theme));
        skinIcons.put("task_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_task_focus_transparent));
        skinIcons.put("task_dark_skin_focus", skinManager.resolveResourceId(R.drawable.tab_btn_task_focus_transparent_dark_theme));

        // Cleared separately, and its ids skip resolveResourceId, so they are the raw R.drawable
        // values whatever the SkinManager state.
        newMarkIcons.clear();
        // Each message key has its own drawable across focus, normal, light and dark.
        newMarkIcons.put("message_skin_focus", R.drawable.tab_new_msg_select);
        newMarkIcons.put("message_dark_skin_focus", R.drawable.tab_new_msg_select_blck);
        newMarkIcons.put("message_skin_normal", R.drawable.tab_new_msg);
        newMarkIcons.put("message_dark_skin_normal", R.drawable.tab_new_msg_dark);

        // The calendar keys use the rili drawables, one per key.
        newMarkIcons.put("calendar_skin_focus", R.drawable.tab_new_rili_select);
        newMarkIcons.put("calendar_dark_skin_focus", R.drawable.tab_new_rili_select_black);
        newMarkIcons.put("calendar_skin_normal", R.drawable.tab_new_rili);
        newMarkIcons.put("calendar_dark_skin_normal", R.drawable.tab_new_rili_dark);

        // The light and dark work focus keys share tab_new_work_select; only the normal state has
        // a dark variant.
        newMarkIcons.put("work_skin_focus", R.drawable.tab_new_work_select);
        newMarkIcons.put("work_dark_skin_focus", R.drawable.tab_new_work_select);

        newMarkIcons.put("work_skin_normal", R.drawable.tab_new_work);
        newMarkIcons.put("work_dark_skin_normal", R.drawable.tab_new_work_dark);

        // The more keys follow the work pattern: a shared focus id and a separate dark normal id.
        newMarkIcons.put("more_skin_focus", R.drawable.tab_new_more_select);
        newMarkIcons.put("more_dark_skin_focus", R.drawable.tab_new_more_select);
        newMarkIcons.put("more_skin_normal", R.drawable.tab_new_more);
        newMarkIcons.put("more_dark_skin_normal", R.drawable.tab_new_more_dark);

        // The contact keys use the phone drawables, with a shared focus id.
        newMarkIcons.put("contact_skin_focus", R.drawable.tab_new_phone_select);
        newMarkIcons.put("contact_dark_skin_focus", R.drawable.tab_new_phone_select);
        newMarkIcons.put("contact_skin_normal", R.drawable.tab_new_phone);
        newMarkIcons.put("contact_dark_skin_normal", R.drawable.tab_new_phone_drak);

        // The mail keys also share a focus id. newMarkIcons has no data, task or store360 keys, so
        // a get for those returns null.
        newMarkIcons.put("mail_skin_focus", R.drawable.tab_new_mail_select);
        newMarkIcons.put("mail_dark_skin_focus", R.drawable.tab_new_mail_select);
        newMarkIcons.put("mail_skin_normal", R.drawable.tab_new_mail);
        newMarkIcons.put("mail_dark_skin_normal", R.drawable.tab_new_mail_drak);
    }
}
