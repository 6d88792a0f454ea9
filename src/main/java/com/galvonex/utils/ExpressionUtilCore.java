/*
 * Turns bracketed emoji codes and configured link labels in chat text into inline image spans, and
 * holds the lookup tables that map emoji name strings to drawable resource IDs. The tables are
 * static fields built once during class initialization from string resources. spanAllEmotions,
 * buildEmotionText and buildSplitEmotionText create or clear spans on a Spannable, and hand the
 * per-match work to spanRegexMatches for link labels and to spanEmotionDrawables for emoji codes
 * found by emojiPattern. The emoji images used for spans come from the emotion service reached
 * through CoreAppRouterManager, not from the maps here. getStatusEmojiResId uses two of the maps
 * to pick a drawable ID for a status, and findEmotionBlocks reports emoji matches as position
 * records instead of spans.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.CenterImageSpan;
import com.melvenix.android.util.DensityUtil;
import com.alnedex.im.core.router.CoreAppRouterManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.core.foundation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares only static members. Every public map and array below is a mutable field shared by the
 * whole process, so a caller that edits one changes it for every other reader. Static fields
 * initialize top to bottom, but none of the create methods reads another static field, so the
 * maps' position above the pattern and arrays is not a dependency.
 */
public class ExpressionUtilCore {
    /**
     * Built by createEmojiResIdMap and keyed by name string: alias names, the 144 numbered names
     * and their _en variants, each mapped to a drawable ID. HashMap lookups compare whole strings
     * exactly, so a caller must pass the name as stored, with the same case and without brackets.
     * The key strings are resolved once, when the class initializes, and nothing in this class
     * rebuilds the map, so it keeps whatever getStringRes returned at that moment.
     */
    public static HashMap<String, Integer> emojiResIdMap = createEmojiResIdMap();
    /**
     * Same kind of table as emojiResIdMap but without an _en block. getStatusEmojiResId reads this
     * map, so a status emoji given by an _en name finds a drawable here only if its text happens
     * to equal one of the non-_en keys.
     */
    public static HashMap<String, Integer> emojiResIdMapAlt = createEmojiResIdMapAlt();
    /**
     * Holds only the 144 numbered non-_en names, with the same name-to-drawable pairs that the
     * second block of createEmojiResIdMap uses.
     */
    public static HashMap<String, Integer> emojiChineseResIds = createEmojiChineseResIds();
    /**
     * Six literal bracketed keys, written in code rather than read from resources, so their text
     * does not depend on getStringRes. Two of the keys share one drawable ID. getStatusEmojiResId
     * is the only reader of this map in this class.
     */
    public static HashMap<String, Integer> emojiBracketResIds = createEmojiBracketResIds();
    /**
     * One-entry map built by createEmojiReplaceMap. emojiReplaceMapEn on the next line holds the
     * same pair with key and value swapped.
     */
    public static HashMap<String, String> emojiReplaceMap = createEmojiReplaceMap();
    public static HashMap<String, String> emojiReplaceMapEn = createEmojiReplaceMapEn();
    /**
     * Three name-to-name pairs from createEmojiLinkMap. Both sides are resource strings, so a
     * match against message text depends on the resource text present when the class initialized.
     */
    public static HashMap<String, String> emojiLinkMap = createEmojiLinkMap();
    /**
     * Name-to-name table from createEmojiAliasMap. emojiAliasMapReverse holds the same pairs with
     * key and value swapped, except where two keys here share a value.
     */
    public static HashMap<String, String> emojiAliasMap = createEmojiAliasMap();
    /**
     * A HashMap key maps to one value, so the two entries of emojiAliasMap that share a value
     * collapse to a single reverse entry. That is why this map has 50 entries against the 51 in
     * emojiAliasMap.
     */
    public static HashMap<String, String> emojiAliasMapReverse = createEmojiAliasMapReverse();

    /**
     * Matches a '[' then 1 to 10 characters from the class, then ']'. The class holds '+', word
     * characters, '?', '~', the range from '.' (46) to '<' (60), which covers '.', '/', digits,
     * ':', ';' and '<', then '>' and '_'. Because ']' is not in the class, the reluctant
     * quantifier ends at the first ']'. Worked cases: "[OK]" matches; "[a][b]" gives two matches;
     * "[[OK]" fails at the first '[' and matches "[OK]" from the second; "[]", "[a b]" and an
     * eleven-character code do not match.
     */
    public final static Pattern emojiPattern = PatternUtils.compileWithFlags("\\[[\\+\\w?~.-<>_]{1,10}?\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Index-aligned with linkIconIds and linkLabelIds: entry i is the icon for label i when isGrey
     * is true. All three arrays hold three entries. If a label is added without an icon at the
     * same index in both icon arrays, the lookup throws ArrayIndexOutOfBoundsException, which the
     * label loops catch, so that label is silently left unspanned.
     */
    private static final int[] greyLinkIconIds = {
            R.drawable.chat_msg_grey_link, R.drawable.chat_msg_shimo_icon_grey, R.drawable.chat_msg_robot_icon_grey
    };
    /**
     * Normal-colour counterpart of greyLinkIconIds, chosen when isGrey is false; index i must stay
     * paired with linkLabelIds[i].
     */
    public final static int[] linkIconIds = {R.drawable.chat_msg_link, R.drawable.chat_msg_shimo_icon,
            R.drawable.chat_msg_robot_icon};
    /**
     * String resources whose text is compiled as a case-insensitive regular expression and
     * searched for in message text; each occurrence is covered by the icon at the same index.
     * Because the label text is used as a pattern, any regex metacharacters in a translated label
     * change what it matches.
     */
    public final static int[] linkLabelIds = {R.string.core_link,
            R.string.core_doc_link,
            R.string.core_robot_link
    };
    /**
     * 144 display names, resolved through getStringRes once when the class initializes;
     * emojiNamesEn and emojiDrawableIds also hold 144 entries each. Code that pairs these arrays
     * by position depends on all three keeping the same length and order, so an entry added to one
     * needs matching entries in the other two.
     */
    public static String[] emojiNames = {AndroidUtils.getStringRes(R.string.oppo_1_weixiao), AndroidUtils.getStringRes(R.string.oppo_2_piezui),
            AndroidUtils.getStringRes(R.string.oppo_3_se), AndroidUtils.getStringRes(R.string.oppo_4_fadai),
            AndroidUtils.getStringRes(R.string.oppo_5_deyi), AndroidUtils.getStringRes(R.string.oppo_6_liulei),
            AndroidUtils.getStringRes(R.string.oppo_7_haixiu), AndroidUtils.getStringRes(R.string.oppo_8_bizui),
            AndroidUtils.getStringRes(R.string.oppo_9_shui), AndroidUtils.getStringRes(R.string.oppo_10_kuqi),
            AndroidUtils.getStringRes(R.string.oppo_11_ganga), AndroidUtils.getStringRes(R.string.oppo_12_fanu),
            AndroidUtils.getStringRes(R.string.oppo_13_tiaopi), AndroidUtils.getStringRes(R.string.oppo_14_ziya),
            AndroidUtils.getStringRes(R.string.oppo_15_jingya), AndroidUtils.getStringRes(R.string.oppo_16_nanguo),
            AndroidUtils.getStringRes(R.string.oppo_17_jiong), AndroidUtils.getStringRes(R.string.oppo_18_zhuakuang),
            AndroidUtils.getStringRes(R.string.oppo_19_tu), AndroidUtils.getStringRes(R.string.oppo_20_touxiao),
            AndroidUtils.getStringRes(R.string.oppo_21_yukuai), AndroidUtils.getStringRes(R.string.oppo_22_baiyan),
            AndroidUtils.getStringRes(R.string.oppo_23_aoman), AndroidUtils.getStringRes(R.string.oppo_24_kun),
            AndroidUtils.getStringRes(R.string.oppo_25_jingkong), AndroidUtils.getStringRes(R.string.oppo_26_hanxiao),
            AndroidUtils.getStringRes(R.string.oppo_27_youxian), AndroidUtils.getStringRes(R.string.oppo_28_zhouma),
            AndroidUtils.getStringRes(R.string.oppo_29_yiwen), AndroidUtils.getStringRes(R.string.oppo_30_xu),
            AndroidUtils.getStringRes(R.string.oppo_31_yun), AndroidUtils.getStringRes(R.string.oppo_32_shuai),
            AndroidUtils.getStringRes(R.string.oppo_33_kulou), AndroidUtils.getStringRes(R.string.oppo_34_qiaoda),
            AndroidUtils.getStringRes(R.string.oppo_35_zaijian), AndroidUtils.getStringRes(R.string.oppo_36_cahan),
            AndroidUtils.getStringRes(R.string.oppo_37_koubi), AndroidUtils.getStringRes(R.string.oppo_38_guzhang),
            AndroidUtils.getStringRes(R.string.oppo_39_huaixiao), AndroidUtils.getStringRes(R.string.oppo_40_youhengheng),
            AndroidUtils.getStringRes(R.string.oppo_41_bishi), AndroidUtils.getStringRes(R.string.oppo_42_weiqu),
            AndroidUtils.getStringRes(R.string.oppo_43_kuaikule), AndroidUtils.getStringRes(R.string.oppo_44_yinxian),
            AndroidUtils.getStringRes(R.string.oppo_45_qinqin), AndroidUtils.getStringRes(R.string.oppo_46_kelian),
            AndroidUtils.getStringRes(R.string.oppo_47_xiaolian), AndroidUtils.getStringRes(R.string.oppo_48_shengbing),
            AndroidUtils.getStringRes(R.string.oppo_49_lianhong), AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao),
            AndroidUtils.getStringRes(R.string.oppo_51_kongju), AndroidUtils.getStringRes(R.string.oppo_52_shiwang),
            AndroidUtils.getStringRes(R.string.oppo_53_wuyule), AndroidUtils.getStringRes(R.string.oppo_54_heiha),
            AndroidUtils.getStringRes(R.string.oppo_55_wulian), AndroidUtils.getStringRes(R.string.oppo_56_jianxiao),
            AndroidUtils.getStringRes(R.string.oppo_57_jizhi), AndroidUtils.getStringRes(R.string.oppo_58_zhoumei),
            AndroidUtils.getStringRes(R.string.oppo_59_ye), AndroidUtils.getStringRes(R.string.oppo_60_chigua),
            AndroidUtils.getStringRes(R.string.oppo_61_jiayou), AndroidUtils.getStringRes(R.string.oppo_62_han),
            AndroidUtils.getStringRes(R.string.oppo_63_tiana), AndroidUtils.getStringRes(R.string.oppo_64_Emm),
            AndroidUtils.getStringRes(R.string.oppo_65_shehuishehui), AndroidUtils.getStringRes(R.string.oppo_66_wangchai),
            AndroidUtils.getStringRes(R.string.oppo_67_haode), AndroidUtils.getStringRes(R.string.oppo_68_dalian),
            AndroidUtils.getStringRes(R.string.oppo_69_wa), AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan),
            AndroidUtils.getStringRes(R.string.oppo_71_666), AndroidUtils.getStringRes(R.string.oppo_72_rangwokankan),
            AndroidUtils.getStringRes(R.string.oppo_73_tanqi), AndroidUtils.getStringRes(R.string.oppo_74_kuse),
            AndroidUtils.getStringRes(R.string.oppo_75_liekaile), AndroidUtils.getStringRes(R.string.oppo_76_zuichun),
            AndroidUtils.getStringRes(R.string.oppo_77_aixin), AndroidUtils.getStringRes(R.string.oppo_78_xinsui),
            AndroidUtils.getStringRes(R.string.oppo_79_yongbao), AndroidUtils.getStringRes(R.string.oppo_85_ding),
            AndroidUtils.getStringRes(R.string.oppo_81_ruo), AndroidUtils.getStringRes(R.string.oppo_82_woshou),
            AndroidUtils.getStringRes(R.string.oppo_83_shengli), AndroidUtils.getStringRes(R.string.oppo_84_baoquan),
            AndroidUtils.getStringRes(R.string.oppo_85_gouyin), AndroidUtils.getStringRes(R.string.oppo_86_quantou),
            AndroidUtils.getStringRes(R.string.oppo_87_OK), AndroidUtils.getStringRes(R.string.oppo_88_heshi),
            AndroidUtils.getStringRes(R.string.oppo_89_pijiu), AndroidUtils.getStringRes(R.string.oppo_90_kafei),
            AndroidUtils.getStringRes(R.string.oppo_91_dangao), AndroidUtils.getStringRes(R.string.oppo_92_meigui),
            AndroidUtils.getStringRes(R.string.oppo_93_kuwei), AndroidUtils.getStringRes(R.string.oppo_94_caidao),
            AndroidUtils.getStringRes(R.string.oppo_95_zhadan), AndroidUtils.getStringRes(R.string.oppo_96_bianbian),
            AndroidUtils.getStringRes(R.string.oppo_97_yueliang), AndroidUtils.getStringRes(R.string.oppo_98_taiyang),
            AndroidUtils.getStringRes(R.string.oppo_99_qingzhu), AndroidUtils.getStringRes(R.string.oppo_100_lihe),
            AndroidUtils.getStringRes(R.string.oppo_101_hongbao), AndroidUtils.getStringRes(R.string.oppo_102_fa),
            AndroidUtils.getStringRes(R.string.oppo_103_fu), AndroidUtils.getStringRes(R.string.oppo_104_yanhua),
            AndroidUtils.getStringRes(R.string.oppo_105_xinxin), AndroidUtils.getStringRes(R.string.oppo_106_zhutou),
            AndroidUtils.getStringRes(R.string.oppo_65_yangtuo), AndroidUtils.getStringRes(R.string.oppo_108_juhua),
            AndroidUtils.getStringRes(R.string.oppo_109_jia1), AndroidUtils.getStringRes(R.string.oppo_110_papapa),
            AndroidUtils.getStringRes(R.string.oppo_111_bixin), AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang),
            AndroidUtils.getStringRes(R.string.oppo_113_momotou), AndroidUtils.getStringRes(R.string.oppo_114_jiayouo),
            AndroidUtils.getStringRes(R.string.oppo_115_zan), AndroidUtils.getStringRes(R.string.oppo_116_jiaolv),
            AndroidUtils.getStringRes(R.string.oppo_117_wei), AndroidUtils.getStringRes(R.string.oppo_118_youdianqi),
            AndroidUtils.getStringRes(R.string.oppo_119_aini), AndroidUtils.getStringRes(R.string.oppo_120_youxiu),
            AndroidUtils.getStringRes(R.string.oppo_121_yaofan), AndroidUtils.getStringRes(R.string.oppo_122_wusuoweiju),
            AndroidUtils.getStringRes(R.string.oppo_123_dese), AndroidUtils.getStringRes(R.string.oppo_124_fengkuangshuchu),
            AndroidUtils.getStringRes(R.string.oppo_125_foxi), AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua),
            AndroidUtils.getStringRes(R.string.oppo_127_xiayu), AndroidUtils.getStringRes(R.string.oppo_128_shandian),
            AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong), AndroidUtils.getStringRes(R.string.oppo_130_gonggao),
            AndroidUtils.getStringRes(R.string.oppo_131_huiyizhong), AndroidUtils.getStringRes(R.string.oppo_132_chuchaizhong),
            AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong), AndroidUtils.getStringRes(R.string.oppo_134_gongzuozhong),
            AndroidUtils.getStringRes(R.string.oppo_135_youjian), AndroidUtils.getStringRes(R.string.oppo_136_xiangfa),
            AndroidUtils.getStringRes(R.string.oppo_137_zuqiu), AndroidUtils.getStringRes(R.string.oppo_138_lanqiu),
            AndroidUtils.getStringRes(R.string.oppo_139_dianying), AndroidUtils.getStringRes(R.string.oppo_140_tiantianquan),
            AndroidUtils.getStringRes(R.string.oppo_141_tianpin), AndroidUtils.getStringRes(R.string.oppo_142_latiao),
            AndroidUtils.getStringRes(R.string.oppo_143_suan), AndroidUtils.getStringRes(R.string.oppo_144_xigua)};
    /**
     * _en counterparts of emojiNames, also fetched once at class initialization, so their text is
     * whatever the resources supplied at that time and does not follow a later locale change.
     */
    public static String[] emojiNamesEn = {AndroidUtils.getStringRes(R.string.oppo_1_weixiao_en), AndroidUtils.getStringRes(R.string.oppo_2_piezui_en),
            AndroidUtils.getStringRes(R.string.oppo_3_se_en), AndroidUtils.getStringRes(R.string.oppo_4_fadai_en),
            AndroidUtils.getStringRes(R.string.oppo_5_deyi_en), AndroidUtils.getStringRes(R.string.oppo_6_liulei_en),
            AndroidUtils.getStringRes(R.string.oppo_7_haixiu_en), AndroidUtils.getStringRes(R.string.oppo_8_bizui_en),
            AndroidUtils.getStringRes(R.string.oppo_9_shui_en), AndroidUtils.getStringRes(R.string.oppo_10_kuqi_en),
            AndroidUtils.getStringRes(R.string.oppo_11_ganga_en), AndroidUtils.getStringRes(R.string.oppo_12_fanu_en),
            AndroidUtils.getStringRes(R.string.oppo_13_tiaopi_en), AndroidUtils.getStringRes(R.string.oppo_14_ziya_en),
            AndroidUtils.getStringRes(R.string.oppo_15_jingya_en), AndroidUtils.getStringRes(R.string.oppo_16_nanguo_en),
            AndroidUtils.getStringRes(R.string.oppo_17_jiong_en), AndroidUtils.getStringRes(R.string.oppo_18_zhuakuang_en),
            AndroidUtils.getStringRes(R.string.oppo_19_tu_en), AndroidUtils.getStringRes(R.string.oppo_20_touxiao_en),
            AndroidUtils.getStringRes(R.string.oppo_21_yukuai_en), AndroidUtils.getStringRes(R.string.oppo_22_baiyan_en),
            AndroidUtils.getStringRes(R.string.oppo_23_aoman_en), AndroidUtils.getStringRes(R.string.oppo_24_kun_en),
            AndroidUtils.getStringRes(R.string.oppo_25_jingkong_en), AndroidUtils.getStringRes(R.string.oppo_26_hanxiao_en),
            AndroidUtils.getStringRes(R.string.oppo_27_youxian_en), AndroidUtils.getStringRes(R.string.oppo_28_zhouma_en),
            AndroidUtils.getStringRes(R.string.oppo_29_yiwen_en), AndroidUtils.getStringRes(R.string.oppo_30_xu_en),
            AndroidUtils.getStringRes(R.string.oppo_31_yun_en), AndroidUtils.getStringRes(R.string.oppo_32_shuai_en),
            AndroidUtils.getStringRes(R.string.oppo_33_kulou_en), AndroidUtils.getStringRes(R.string.oppo_34_qiaoda_en),
            AndroidUtils.getStringRes(R.string.oppo_35_zaijian_en), AndroidUtils.getStringRes(R.string.oppo_36_cahan_en),
            AndroidUtils.getStringRes(R.string.oppo_37_koubi_en), AndroidUtils.getStringRes(R.string.oppo_38_guzhang_en),
            AndroidUtils.getStringRes(R.string.oppo_39_huaixiao_en), AndroidUtils.getStringRes(R.string.oppo_40_youhengheng_en),
            AndroidUtils.getStringRes(R.string.oppo_41_bishi_en), AndroidUtils.getStringRes(R.string.oppo_42_weiqu_en),
            AndroidUtils.getStringRes(R.string.oppo_43_kuaikule_en), AndroidUtils.getStringRes(R.string.oppo_44_yinxian_en),
            AndroidUtils.getStringRes(R.string.oppo_45_qinqin_en), AndroidUtils.getStringRes(R.string.oppo_46_kelian_en),
            AndroidUtils.getStringRes(R.string.oppo_47_xiaolian_en), AndroidUtils.getStringRes(R.string.oppo_48_shengbing_en),
            AndroidUtils.getStringRes(R.string.oppo_49_lianhong_en), AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao_en),
            AndroidUtils.getStringRes(R.string.oppo_51_kongju_en), AndroidUtils.getStringRes(R.string.oppo_52_shiwang_en),
            AndroidUtils.getStringRes(R.string.oppo_53_wuyule_en), AndroidUtils.getStringRes(R.string.oppo_54_heiha_en),
            AndroidUtils.getStringRes(R.string.oppo_55_wulian_en), AndroidUtils.getStringRes(R.string.oppo_56_jianxiao_en),
            AndroidUtils.getStringRes(R.string.oppo_57_jizhi_en), AndroidUtils.getStringRes(R.string.oppo_58_zhoumei_en),
            AndroidUtils.getStringRes(R.string.oppo_59_ye_en), AndroidUtils.getStringRes(R.string.oppo_60_chigua_en),
            AndroidUtils.getStringRes(R.string.oppo_61_jiayou_en), AndroidUtils.getStringRes(R.string.oppo_62_han_en),
            AndroidUtils.getStringRes(R.string.oppo_63_tiana_en), AndroidUtils.getStringRes(R.string.oppo_64_Emm_en),
            AndroidUtils.getStringRes(R.string.oppo_65_shehuishehui_en), AndroidUtils.getStringRes(R.string.oppo_66_wangchai_en),
            AndroidUtils.getStringRes(R.string.oppo_67_haode_en), AndroidUtils.getStringRes(R.string.oppo_68_dalian_en),
            AndroidUtils.getStringRes(R.string.oppo_69_wa_en), AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan_en),
            AndroidUtils.getStringRes(R.string.oppo_71_666_en), AndroidUtils.getStringRes(R.string.oppo_72_rangwokankan_en),
            AndroidUtils.getStringRes(R.string.oppo_73_tanqi_en), AndroidUtils.getStringRes(R.string.oppo_74_kuse_en),
            AndroidUtils.getStringRes(R.string.oppo_75_liekaile_en), AndroidUtils.getStringRes(R.string.oppo_76_zuichun_en),
            AndroidUtils.getStringRes(R.string.oppo_77_aixin_en), AndroidUtils.getStringRes(R.string.oppo_78_xinsui_en),
            AndroidUtils.getStringRes(R.string.oppo_79_yongbao_en), AndroidUtils.getStringRes(R.string.oppo_80_qiang_en),
            AndroidUtils.getStringRes(R.string.oppo_81_ruo_en), AndroidUtils.getStringRes(R.string.oppo_82_woshou_en),
            AndroidUtils.getStringRes(R.string.oppo_83_shengli_en), AndroidUtils.getStringRes(R.string.oppo_84_baoquan_en),
            AndroidUtils.getStringRes(R.string.oppo_85_gouyin_en), AndroidUtils.getStringRes(R.string.oppo_86_quantou_en),
            AndroidUtils.getStringRes(R.string.oppo_87_OK_en), AndroidUtils.getStringRes(R.string.oppo_88_heshi_en),
            AndroidUtils.getStringRes(R.string.oppo_89_pijiu_en), AndroidUtils.getStringRes(R.string.oppo_90_kafei_en),
            AndroidUtils.getStringRes(R.string.oppo_91_dangao_en), AndroidUtils.getStringRes(R.string.oppo_92_meigui_en),
            AndroidUtils.getStringRes(R.string.oppo_93_kuwei_en), AndroidUtils.getStringRes(R.string.oppo_94_caidao_en),
            AndroidUtils.getStringRes(R.string.oppo_95_zhadan_en), AndroidUtils.getStringRes(R.string.oppo_96_bianbian_en),
            AndroidUtils.getStringRes(R.string.oppo_97_yueliang_en), AndroidUtils.getStringRes(R.string.oppo_98_taiyang_en),
            AndroidUtils.getStringRes(R.string.oppo_99_qingzhu_en), AndroidUtils.getStringRes(R.string.oppo_100_lihe_en),
            AndroidUtils.getStringRes(R.string.oppo_101_hongbao_en), AndroidUtils.getStringRes(R.string.oppo_102_fa_en),
            AndroidUtils.getStringRes(R.string.oppo_103_fu_en), AndroidUtils.getStringRes(R.string.oppo_104_yanhua_en),
            AndroidUtils.getStringRes(R.string.oppo_105_xinxin_en), AndroidUtils.getStringRes(R.string.oppo_106_zhutou_en),
            AndroidUtils.getStringRes(R.string.oppo_107_caonima_en), AndroidUtils.getStringRes(R.string.oppo_108_juhua_en),
            AndroidUtils.getStringRes(R.string.oppo_109_jia1_en), AndroidUtils.getStringRes(R.string.oppo_110_papapa_en),
            AndroidUtils.getStringRes(R.string.oppo_111_bixin_en), AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang_en),
            AndroidUtils.getStringRes(R.string.oppo_113_momotou_en), AndroidUtils.getStringRes(R.string.oppo_114_jiayouo_en),
            AndroidUtils.getStringRes(R.string.oppo_115_zan_en), AndroidUtils.getStringRes(R.string.oppo_116_jiaolv_en),
            AndroidUtils.getStringRes(R.string.oppo_117_wei_en), AndroidUtils.getStringRes(R.string.oppo_118_youdianqi_en),
            AndroidUtils.getStringRes(R.string.oppo_119_aini_en), AndroidUtils.getStringRes(R.string.oppo_120_youxiu_en),
            AndroidUtils.getStringRes(R.string.oppo_121_yaofan_en), AndroidUtils.getStringRes(R.string.oppo_122_wusuoweiju_en),
            AndroidUtils.getStringRes(R.string.oppo_123_dese_en), AndroidUtils.getStringRes(R.string.oppo_124_fengkuangshuchu_en),
            AndroidUtils.getStringRes(R.string.oppo_125_foxi_en), AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua_en),
            AndroidUtils.getStringRes(R.string.oppo_127_xiayu_en), AndroidUtils.getStringRes(R.string.oppo_128_shandian_en),
            AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong_en), AndroidUtils.getStringRes(R.string.oppo_130_gonggao_en),
            AndroidUtils.getStringRes(R.string.oppo_131_huiyizhong_en), AndroidUtils.getStringRes(R.string.oppo_132_chuchaizhong_en),
            AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong_en), AndroidUtils.getStringRes(R.string.oppo_134_gongzuozhong_en),
            AndroidUtils.getStringRes(R.string.oppo_135_youjian_en), AndroidUtils.getStringRes(R.string.oppo_136_xiangfa_en),
            AndroidUtils.getStringRes(R.string.oppo_137_zuqiu_en), AndroidUtils.getStringRes(R.string.oppo_138_lanqiu_en),
            AndroidUtils.getStringRes(R.string.oppo_139_dianying_en), AndroidUtils.getStringRes(R.string.oppo_140_tiantianquan_en),
            AndroidUtils.getStringRes(R.string.oppo_141_tianpin_en), AndroidUtils.getStringRes(R.string.oppo_142_latiao_en),
            AndroidUtils.getStringRes(R.string.oppo_143_suan_en), AndroidUtils.getStringRes(R.string.oppo_144_xigua_en)};
    /**
     * 144 drawable IDs listed by their numeric prefix from 1 to 144, one per prefix.
     */
    public static int[] emojiDrawableIds = {R.drawable.oppo_1_weixiao, R.drawable.oppo_2_piezui, R.drawable.oppo_3_se,
            R.drawable.oppo_4_fadai, R.drawable.oppo_5_deyi, R.drawable.oppo_6_liulei, R.drawable.oppo_7_haixiu,
            R.drawable.oppo_8_bizui, R.drawable.oppo_9_shui, R.drawable.oppo_10_daku, R.drawable.oppo_11_ganga,
            R.drawable.oppo_12_fanu, R.drawable.oppo_13_tiaopi, R.drawable.oppo_14_ziya, R.drawable.oppo_15_jingya,
            R.drawable.oppo_16_nanguo, R.drawable.oppo_17_jiong, R.drawable.oppo_18_zhuakuang, R.drawable.oppo_19_tu,
            R.drawable.oppo_20_touxiao, R.drawable.oppo_21_yukuai, R.drawable.oppo_22_baiyan, R.drawable.oppo_23_aoman,
            R.drawable.oppo_24_kun, R.drawable.oppo_25_jingkong, R.drawable.oppo_26_hanxiao, R.drawable.oppo_27_youxian,
            R.drawable.oppo_28_zhouma, R.drawable.oppo_29_yiwen, R.drawable.oppo_30_xu, R.drawable.oppo_31_yun,
            R.drawable.oppo_32_shuai, R.drawable.oppo_33_kulou, R.drawable.oppo_34_qiaoda, R.drawable.oppo_35_zaijian,
            R.drawable.oppo_36_cahan, R.drawable.oppo_37_koubi, R.drawable.oppo_38_guzhang, R.drawable.oppo_39_huaixiao,
            R.drawable.oppo_40_youhengheng, R.drawable.oppo_41_bishi, R.drawable.oppo_42_weiqu,
            R.drawable.oppo_43_kuaikule, R.drawable.oppo_44_yinxian, R.drawable.oppo_45_qinqin,
            R.drawable.oppo_46_kelian, R.drawable.oppo_47_xiaolian, R.drawable.oppo_48_shengbing,
            R.drawable.oppo_49_lianhong, R.drawable.oppo_50_poqiweixiao, R.drawable.oppo_51_kongju,
            R.drawable.oppo_52_shiwang, R.drawable.oppo_53_wuyu, R.drawable.oppo_54_heiha, R.drawable.oppo_55_wulian,
            R.drawable.oppo_56_jianxiao, R.drawable.oppo_57_jizhi, R.drawable.oppo_58_zhoumei, R.drawable.oppo_59_ye,
            R.drawable.oppo_60_chigua, R.drawable.oppo_61_jiayou, R.drawable.oppo_62_han, R.drawable.oppo_63_tiana,
            R.drawable.oppo_64_emm, R.drawable.oppo_65_shehuishehui, R.drawable.oppo_66_wangchai,
            R.drawable.oppo_67_haode, R.drawable.oppo_68_dalian, R.drawable.oppo_69_wa, R.drawable.oppo_70_fanbaiyan,
            R.drawable.oppo_71_666, R.drawable.oppo_72_rangwokankan, R.drawable.oppo_73_tanqi, R.drawable.oppo_74_kuse,
            R.drawable.oppo_75_liekai, R.drawable.oppo_76_zuichun, R.drawable.oppo_77_aixin, R.drawable.oppo_78_xinsui,
            R.drawable.oppo_79_yongbao, R.drawable.oppo_80_qiang, R.drawable.oppo_81_ruo, R.drawable.oppo_82_woshou,
            R.drawable.oppo_83_shengli, R.drawable.oppo_84_baoquan, R.drawable.oppo_85_gouyin,
            R.drawable.oppo_86_quantou, R.drawable.oppo_87_ok, R.drawable.oppo_88_heshi, R.drawable.oppo_89_pijiu,
            R.drawable.oppo_90_kafei, R.drawable.oppo_91_dangao, R.drawable.oppo_92_meigui, R.drawable.oppo_93_kuwei,
            R.drawable.oppo_94_caidao, R.drawable.oppo_95_zhadan, R.drawable.oppo_96_bianbian,
            R.drawable.oppo_97_yueliang, R.drawable.oppo_98_taiyang, R.drawable.oppo_99_qingzhu,
            R.drawable.oppo_100_lihe, R.drawable.oppo_101_hongbao, R.drawable.oppo_102_fa, R.drawable.oppo_103_fu,
            R.drawable.oppo_104_yanhua, R.drawable.oppo_105_xinxin, R.drawable.oppo_106_zhutou,
            R.drawable.oppo_107_caonima, R.drawable.oppo_108_juhua, R.drawable.oppo_109_jia1,
            R.drawable.oppo_110_papapa, R.drawable.oppo_111_bixin, R.drawable.oppo_112_qiangzhuang,
            R.drawable.oppo_113_momotou, R.drawable.oppo_114_jiayouo, R.drawable.oppo_115_zan,
            R.drawable.oppo_116_jiaolv, R.drawable.oppo_117_wei, R.drawable.oppo_118_youdianqi,
            R.drawable.oppo_119_aini, R.drawable.oppo_120_youxiu, R.drawable.oppo_121_yaofan,
            R.drawable.oppo_122_wusuoweiju, R.drawable.oppo_123_dese, R.drawable.oppo_124_fengkuangshuchu,
            R.drawable.oppo_125_foxi, R.drawable.oppo_126_bieshuohua, R.drawable.oppo_127_xiayu,
            R.drawable.oppo_128_shandian, R.drawable.oppo_129_waichuzhong, R.drawable.oppo_130_gonggao,
            R.drawable.oppo_131_huiyizhong, R.drawable.oppo_132_chuchaizhong, R.drawable.oppo_133_dujiazhong,
            R.drawable.oppo_134_gongzuozhong, R.drawable.oppo_135_youjian, R.drawable.oppo_136_xiangfa,
            R.drawable.oppo_137_zuqiu, R.drawable.oppo_138_lanqiu, R.drawable.oppo_139_dianying,
            R.drawable.oppo_140_tiantianquan, R.drawable.oppo_141_tianpin, R.drawable.oppo_142_latiao,
            R.drawable.oppo_143_suan, R.drawable.oppo_144_xigua};

    /**
     * Builds one lookup that accepts every known spelling of an emoji name. The puts fall into
     * three blocks: alias names, then the 144 numbered names, then their _en variants. HashMap.put
     * replaces an existing value, so when two puts share the same key text, the later block wins.
     * If an alias string equals a numbered name, for example, the numbered block's drawable is the
     * one kept.
     */
    private static HashMap<String, Integer> createEmojiResIdMap() {
        HashMap<String, Integer> map = new HashMap<>();
        // Alias block: each alias maps to the drawable of a numbered entry, and several aliases
        // may share one drawable. Because these puts run first, any alias whose text equals a key
        // in a later block is overwritten there.
        map.put( AndroidUtils.getStringRes(R.string.oppo_2_miaoa), R.drawable.oppo_120_youxiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_xihuan), R.drawable.oppo_3_se);
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_o), R.drawable.oppo_4_fadai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shuijiao), R.drawable.oppo_9_shui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_10_daku1), R.drawable.oppo_6_liulei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_jinzhang), R.drawable.oppo_11_ganga);
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fabiao), R.drawable.oppo_12_fanu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_xiaohehe), R.drawable.oppo_14_ziya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_16_bukaixing), R.drawable.oppo_43_kuaikule);
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_ganma), R.drawable.oppo_17_jiong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_ou), R.drawable.oppo_19_tu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_keai), R.drawable.oppo_21_keai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_wei), R.drawable.oppo_117_wei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_keshui), R.drawable.oppo_24_kun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_xia), R.drawable.oppo_25_jingkong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_yimuxiao), R.drawable.oppo_26_hanxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_majie), R.drawable.oppo_28_zhouma);
        map.put( AndroidUtils.getStringRes(R.string.oppo_31_ainiyo), R.drawable.oppo_119_aini);
        map.put( AndroidUtils.getStringRes(R.string.oppo_34_motou), R.drawable.oppo_113_momotou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_38_kankan), R.drawable.oppo_22_baiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_meiwenti), R.drawable.oppo_67_haode);
        map.put( AndroidUtils.getStringRes(R.string.oppo_44_youni), R.drawable.oppo_57_jizhi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_45_bcwx), R.drawable.oppo_58_zhoumei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_46_laopao), R.drawable.oppo_27_youxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_47_bushuang), R.drawable.oppo_118_youdianqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_kouzhao), R.drawable.oppo_48_shengbing);
        map.put( AndroidUtils.getStringRes(R.string.oppo_53_qigai), R.drawable.oppo_121_yaofan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_54_jjgt), R.drawable.oppo_54_jjgt);
        map.put( AndroidUtils.getStringRes(R.string.oppo_114_xiaoku), R.drawable.oppo_50_poqiweixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_85_ding), R.drawable.oppo_80_qiang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_86_cai), R.drawable.oppo_81_ruo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_baobao), R.drawable.oppo_79_yongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_62_bsh), R.drawable.oppo_126_bieshuohua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ye), R.drawable.oppo_83_shengli);
        map.put( AndroidUtils.getStringRes(R.string.oppo_92_peifu), R.drawable.oppo_84_baoquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_93_baituo), R.drawable.oppo_88_heshi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_nuli), R.drawable.oppo_112_qiangzhuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_90_paishou), R.drawable.oppo_110_papapa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_huahua), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_yangtuo), R.drawable.oppo_107_caonima);
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_gouzi), R.drawable.oppo_66_wangchai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_68_qiqiu), R.drawable.oppo_99_qingzhu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_69_baba), R.drawable.oppo_96_bianbian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_71_tyh), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_72_zha), R.drawable.oppo_95_zhadan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_facai), R.drawable.oppo_102_fa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_115_qiche), R.drawable.oppo_129_waichuzhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_101_xjz), R.drawable.oppo_133_dujiazhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_111_ningmeng), R.drawable.oppo_143_suan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_84_jsnl), R.drawable.oppo_84_jsnl);
        map.put( AndroidUtils.getStringRes(R.string.oppo_100_liwu), R.drawable.oppo_100_lihe);
        map.put( AndroidUtils.getStringRes(R.string.oppo_wuyu), R.drawable.oppo_70_fanbaiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_liekai), R.drawable.oppo_78_xinsui);

        // The 144 numbered names, each mapped to the drawable with its numeric prefix. These puts
        // run after the aliases, so they take precedence whenever the text is equal.
        map.put( AndroidUtils.getStringRes(R.string.oppo_1_weixiao), R.drawable.oppo_1_weixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_2_piezui), R.drawable.oppo_2_piezui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_se), R.drawable.oppo_3_se);
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_fadai), R.drawable.oppo_4_fadai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_5_deyi), R.drawable.oppo_5_deyi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_6_liulei), R.drawable.oppo_6_liulei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_7_haixiu), R.drawable.oppo_7_haixiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_8_bizui), R.drawable.oppo_8_bizui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shui), R.drawable.oppo_9_shui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_10_kuqi), R.drawable.oppo_10_daku);
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_ganga), R.drawable.oppo_11_ganga);
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fanu), R.drawable.oppo_12_fanu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_13_tiaopi), R.drawable.oppo_13_tiaopi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_ziya), R.drawable.oppo_14_ziya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_15_jingya), R.drawable.oppo_15_jingya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_16_nanguo), R.drawable.oppo_16_nanguo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_jiong), R.drawable.oppo_17_jiong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_18_zhuakuang), R.drawable.oppo_18_zhuakuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_tu), R.drawable.oppo_19_tu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_20_touxiao), R.drawable.oppo_20_touxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_yukuai), R.drawable.oppo_21_yukuai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_baiyan), R.drawable.oppo_22_baiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_23_aoman), R.drawable.oppo_23_aoman);
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_kun), R.drawable.oppo_24_kun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_jingkong), R.drawable.oppo_25_jingkong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_hanxiao), R.drawable.oppo_26_hanxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_27_youxian), R.drawable.oppo_27_youxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_zhouma), R.drawable.oppo_28_zhouma);
        map.put( AndroidUtils.getStringRes(R.string.oppo_29_yiwen), R.drawable.oppo_29_yiwen);
        map.put( AndroidUtils.getStringRes(R.string.oppo_30_xu), R.drawable.oppo_30_xu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_31_yun), R.drawable.oppo_31_yun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_32_shuai), R.drawable.oppo_32_shuai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_33_kulou), R.drawable.oppo_33_kulou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_34_qiaoda), R.drawable.oppo_34_qiaoda);
        map.put( AndroidUtils.getStringRes(R.string.oppo_35_zaijian), R.drawable.oppo_35_zaijian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_36_cahan), R.drawable.oppo_36_cahan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_37_koubi), R.drawable.oppo_37_koubi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_38_guzhang), R.drawable.oppo_38_guzhang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_39_huaixiao), R.drawable.oppo_39_huaixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_40_youhengheng), R.drawable.oppo_40_youhengheng);
        map.put( AndroidUtils.getStringRes(R.string.oppo_41_bishi), R.drawable.oppo_41_bishi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_42_weiqu), R.drawable.oppo_42_weiqu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_kuaikule), R.drawable.oppo_43_kuaikule);
        map.put( AndroidUtils.getStringRes(R.string.oppo_44_yinxian), R.drawable.oppo_44_yinxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_45_qinqin), R.drawable.oppo_45_qinqin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_46_kelian), R.drawable.oppo_46_kelian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_47_xiaolian), R.drawable.oppo_47_xiaolian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_shengbing), R.drawable.oppo_48_shengbing);
        map.put( AndroidUtils.getStringRes(R.string.oppo_49_lianhong), R.drawable.oppo_49_lianhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao), R.drawable.oppo_50_poqiweixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_51_kongju), R.drawable.oppo_51_kongju);
        map.put( AndroidUtils.getStringRes(R.string.oppo_52_shiwang), R.drawable.oppo_52_shiwang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_53_wuyule), R.drawable.oppo_53_wuyu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_54_heiha), R.drawable.oppo_54_heiha);
        map.put( AndroidUtils.getStringRes(R.string.oppo_55_wulian), R.drawable.oppo_55_wulian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_56_jianxiao), R.drawable.oppo_56_jianxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_jizhi), R.drawable.oppo_57_jizhi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_58_zhoumei), R.drawable.oppo_58_zhoumei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_59_ye), R.drawable.oppo_59_ye);
        map.put( AndroidUtils.getStringRes(R.string.oppo_60_chigua), R.drawable.oppo_60_chigua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_61_jiayou), R.drawable.oppo_61_jiayou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_62_han), R.drawable.oppo_62_han);
        map.put( AndroidUtils.getStringRes(R.string.oppo_63_tiana), R.drawable.oppo_63_tiana);
        map.put( AndroidUtils.getStringRes(R.string.oppo_64_Emm), R.drawable.oppo_64_emm);
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_shehuishehui), R.drawable.oppo_65_shehuishehui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_wangchai), R.drawable.oppo_66_wangchai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_67_haode), R.drawable.oppo_67_haode);
        map.put( AndroidUtils.getStringRes(R.string.oppo_68_dalian), R.drawable.oppo_68_dalian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_69_wa), R.drawable.oppo_69_wa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan), R.drawable.oppo_70_fanbaiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_71_666), R.drawable.oppo_71_666);
        map.put( AndroidUtils.getStringRes(R.string.oppo_72_rangwokankan), R.drawable.oppo_72_rangwokankan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_73_tanqi), R.drawable.oppo_73_tanqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_74_kuse), R.drawable.oppo_74_kuse);
        map.put( AndroidUtils.getStringRes(R.string.oppo_75_liekaile), R.drawable.oppo_75_liekai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_76_zuichun), R.drawable.oppo_76_zuichun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_77_aixin), R.drawable.oppo_77_aixin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_78_xinsui), R.drawable.oppo_78_xinsui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_yongbao), R.drawable.oppo_79_yongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_80_qiang), R.drawable.oppo_80_qiang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ruo), R.drawable.oppo_81_ruo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_82_woshou), R.drawable.oppo_82_woshou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_83_shengli), R.drawable.oppo_83_shengli);
        map.put( AndroidUtils.getStringRes(R.string.oppo_84_baoquan), R.drawable.oppo_84_baoquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_85_gouyin), R.drawable.oppo_85_gouyin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_86_quantou), R.drawable.oppo_86_quantou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_87_OK), R.drawable.oppo_87_ok);
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_heshi), R.drawable.oppo_88_heshi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_89_pijiu), R.drawable.oppo_89_pijiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_90_kafei), R.drawable.oppo_90_kafei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_91_dangao), R.drawable.oppo_91_dangao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_92_meigui), R.drawable.oppo_92_meigui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_93_kuwei), R.drawable.oppo_93_kuwei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_94_caidao), R.drawable.oppo_94_caidao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_95_zhadan), R.drawable.oppo_95_zhadan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_96_bianbian), R.drawable.oppo_96_bianbian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_97_yueliang), R.drawable.oppo_97_yueliang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_98_taiyang), R.drawable.oppo_98_taiyang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_99_qingzhu), R.drawable.oppo_99_qingzhu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_100_lihe), R.drawable.oppo_100_lihe);
        map.put( AndroidUtils.getStringRes(R.string.oppo_101_hongbao), R.drawable.oppo_101_hongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_102_fa), R.drawable.oppo_102_fa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_103_fu), R.drawable.oppo_103_fu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_104_yanhua), R.drawable.oppo_104_yanhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_105_xinxin), R.drawable.oppo_105_xinxin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_106_zhutou), R.drawable.oppo_106_zhutou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_107_caonima), R.drawable.oppo_107_caonima);
        map.put( AndroidUtils.getStringRes(R.string.oppo_108_juhua), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_109_jia1), R.drawable.oppo_109_jia1);
        map.put( AndroidUtils.getStringRes(R.string.oppo_110_papapa), R.drawable.oppo_110_papapa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_111_bixin), R.drawable.oppo_111_bixin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang), R.drawable.oppo_112_qiangzhuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_113_momotou), R.drawable.oppo_113_momotou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_114_jiayouo), R.drawable.oppo_114_jiayouo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_115_zan), R.drawable.oppo_115_zan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_116_jiaolv), R.drawable.oppo_116_jiaolv);
        map.put( AndroidUtils.getStringRes(R.string.oppo_117_wei), R.drawable.oppo_117_wei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_118_youdianqi), R.drawable.oppo_118_youdianqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_119_aini), R.drawable.oppo_119_aini);
        map.put( AndroidUtils.getStringRes(R.string.oppo_120_youxiu), R.drawable.oppo_120_youxiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_121_yaofan), R.drawable.oppo_121_yaofan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_122_wusuoweiju), R.drawable.oppo_122_wusuoweiju);
        map.put( AndroidUtils.getStringRes(R.string.oppo_123_dese), R.drawable.oppo_123_dese);
        map.put( AndroidUtils.getStringRes(R.string.oppo_124_fengkuangshuchu), R.drawable.oppo_124_fengkuangshuchu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_125_foxi), R.drawable.oppo_125_foxi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua), R.drawable.oppo_126_bieshuohua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_127_xiayu), R.drawable.oppo_127_xiayu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_128_shandian), R.drawable.oppo_128_shandian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong), R.drawable.oppo_129_waichuzhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_130_gonggao), R.drawable.oppo_130_gonggao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_131_huiyizhong), R.drawable.oppo_131_huiyizhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_132_chuchaizhong), R.drawable.oppo_132_chuchaizhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong), R.drawable.oppo_133_dujiazhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_134_gongzuozhong), R.drawable.oppo_134_gongzuozhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_135_youjian), R.drawable.oppo_135_youjian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_136_xiangfa), R.drawable.oppo_136_xiangfa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_137_zuqiu), R.drawable.oppo_137_zuqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_138_lanqiu), R.drawable.oppo_138_lanqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_139_dianying), R.drawable.oppo_139_dianying);
        map.put( AndroidUtils.getStringRes(R.string.oppo_140_tiantianquan), R.drawable.oppo_140_tiantianquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_141_tianpin), R.drawable.oppo_141_tianpin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_142_latiao), R.drawable.oppo_142_latiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_143_suan), R.drawable.oppo_143_suan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_144_xigua), R.drawable.oppo_144_xigua);

        // _en names, each mapped to the same drawable as its non-_en counterpart so that both
        // spellings resolve to one image. If an _en string equals any earlier key, this block's
        // put replaces the earlier value.
        map.put( AndroidUtils.getStringRes(R.string.oppo_1_weixiao_en), R.drawable.oppo_1_weixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_2_piezui_en), R.drawable.oppo_2_piezui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_se_en), R.drawable.oppo_3_se);
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_fadai_en), R.drawable.oppo_4_fadai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_5_deyi_en), R.drawable.oppo_5_deyi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_6_liulei_en), R.drawable.oppo_6_liulei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_7_haixiu_en), R.drawable.oppo_7_haixiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_8_bizui_en), R.drawable.oppo_8_bizui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shui_en), R.drawable.oppo_9_shui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_10_kuqi_en), R.drawable.oppo_10_daku);
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_ganga_en), R.drawable.oppo_11_ganga);
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fanu_en), R.drawable.oppo_12_fanu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_13_tiaopi_en), R.drawable.oppo_13_tiaopi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_ziya_en), R.drawable.oppo_14_ziya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_15_jingya_en), R.drawable.oppo_15_jingya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_16_nanguo_en), R.drawable.oppo_16_nanguo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_jiong_en), R.drawable.oppo_17_jiong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_18_zhuakuang_en), R.drawable.oppo_18_zhuakuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_tu_en), R.drawable.oppo_19_tu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_20_touxiao_en), R.drawable.oppo_20_touxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_yukuai_en), R.drawable.oppo_21_yukuai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_baiyan_en), R.drawable.oppo_22_baiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_23_aoman_en), R.drawable.oppo_23_aoman);
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_kun_en), R.drawable.oppo_24_kun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_jingkong_en), R.drawable.oppo_25_jingkong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_hanxiao_en), R.drawable.oppo_26_hanxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_27_youxian_en), R.drawable.oppo_27_youxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_zhouma_en), R.drawable.oppo_28_zhouma);
        map.put( AndroidUtils.getStringRes(R.string.oppo_29_yiwen_en), R.drawable.oppo_29_yiwen);
        map.put( AndroidUtils.getStringRes(R.string.oppo_30_xu_en), R.drawable.oppo_30_xu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_31_yun_en), R.drawable.oppo_31_yun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_32_shuai_en), R.drawable.oppo_32_shuai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_33_kulou_en), R.drawable.oppo_33_kulou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_34_qiaoda_en), R.drawable.oppo_34_qiaoda);
        map.put( AndroidUtils.getStringRes(R.string.oppo_35_zaijian_en), R.drawable.oppo_35_zaijian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_36_cahan_en), R.drawable.oppo_36_cahan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_37_koubi_en), R.drawable.oppo_37_koubi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_38_guzhang_en), R.drawable.oppo_38_guzhang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_39_huaixiao_en), R.drawable.oppo_39_huaixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_40_youhengheng_en), R.drawable.oppo_40_youhengheng);
        map.put( AndroidUtils.getStringRes(R.string.oppo_41_bishi_en), R.drawable.oppo_41_bishi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_42_weiqu_en), R.drawable.oppo_42_weiqu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_kuaikule_en), R.drawable.oppo_43_kuaikule);
        map.put( AndroidUtils.getStringRes(R.string.oppo_44_yinxian_en), R.drawable.oppo_44_yinxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_45_qinqin_en), R.drawable.oppo_45_qinqin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_46_kelian_en), R.drawable.oppo_46_kelian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_47_xiaolian_en), R.drawable.oppo_47_xiaolian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_shengbing_en), R.drawable.oppo_48_shengbing);
        map.put( AndroidUtils.getStringRes(R.string.oppo_49_lianhong_en), R.drawable.oppo_49_lianhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao_en), R.drawable.oppo_50_poqiweixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_51_kongju_en), R.drawable.oppo_51_kongju);
        map.put( AndroidUtils.getStringRes(R.string.oppo_52_shiwang_en), R.drawable.oppo_52_shiwang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_53_wuyule_en), R.drawable.oppo_53_wuyu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_54_heiha_en), R.drawable.oppo_54_heiha);
        map.put( AndroidUtils.getStringRes(R.string.oppo_55_wulian_en), R.drawable.oppo_55_wulian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_56_jianxiao_en), R.drawable.oppo_56_jianxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_jizhi_en), R.drawable.oppo_57_jizhi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_58_zhoumei_en), R.drawable.oppo_58_zhoumei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_59_ye_en), R.drawable.oppo_59_ye);
        map.put( AndroidUtils.getStringRes(R.string.oppo_60_chigua_en), R.drawable.oppo_60_chigua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_61_jiayou_en), R.drawable.oppo_61_jiayou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_62_han_en), R.drawable.oppo_62_han);
        map.put( AndroidUtils.getStringRes(R.string.oppo_63_tiana_en), R.drawable.oppo_63_tiana);
        map.put( AndroidUtils.getStringRes(R.string.oppo_64_Emm_en), R.drawable.oppo_64_emm);
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_shehuishehui_en), R.drawable.oppo_65_shehuishehui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_wangchai_en), R.drawable.oppo_66_wangchai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_67_haode_en), R.drawable.oppo_67_haode);
        map.put( AndroidUtils.getStringRes(R.string.oppo_68_dalian_en), R.drawable.oppo_68_dalian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_69_wa_en), R.drawable.oppo_69_wa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan_en), R.drawable.oppo_70_fanbaiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_71_666_en), R.drawable.oppo_71_666);
        map.put( AndroidUtils.getStringRes(R.string.oppo_72_rangwokankan_en), R.drawable.oppo_72_rangwokankan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_73_tanqi_en), R.drawable.oppo_73_tanqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_74_kuse_en), R.drawable.oppo_74_kuse);
        map.put( AndroidUtils.getStringRes(R.string.oppo_75_liekaile_en), R.drawable.oppo_75_liekai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_76_zuichun_en), R.drawable.oppo_76_zuichun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_77_aixin_en), R.drawable.oppo_77_aixin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_78_xinsui_en), R.drawable.oppo_78_xinsui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_yongbao_en), R.drawable.oppo_79_yongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_80_qiang_en), R.drawable.oppo_80_qiang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ruo_en), R.drawable.oppo_81_ruo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_82_woshou_en), R.drawable.oppo_82_woshou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_83_shengli_en), R.drawable.oppo_83_shengli);
        map.put( AndroidUtils.getStringRes(R.string.oppo_84_baoquan_en), R.drawable.oppo_84_baoquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_85_gouyin_en), R.drawable.oppo_85_gouyin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_86_quantou_en), R.drawable.oppo_86_quantou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_87_OK_en), R.drawable.oppo_87_ok);
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_heshi_en), R.drawable.oppo_88_heshi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_89_pijiu_en), R.drawable.oppo_89_pijiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_90_kafei_en), R.drawable.oppo_90_kafei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_91_dangao_en), R.drawable.oppo_91_dangao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_92_meigui_en), R.drawable.oppo_92_meigui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_93_kuwei_en), R.drawable.oppo_93_kuwei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_94_caidao_en), R.drawable.oppo_94_caidao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_95_zhadan_en), R.drawable.oppo_95_zhadan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_96_bianbian_en), R.drawable.oppo_96_bianbian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_97_yueliang_en), R.drawable.oppo_97_yueliang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_98_taiyang_en), R.drawable.oppo_98_taiyang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_99_qingzhu_en), R.drawable.oppo_99_qingzhu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_100_lihe_en), R.drawable.oppo_100_lihe);
        map.put( AndroidUtils.getStringRes(R.string.oppo_101_hongbao_en), R.drawable.oppo_101_hongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_102_fa_en), R.drawable.oppo_102_fa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_103_fu_en), R.drawable.oppo_103_fu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_104_yanhua_en), R.drawable.oppo_104_yanhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_105_xinxin_en), R.drawable.oppo_105_xinxin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_106_zhutou_en), R.drawable.oppo_106_zhutou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_107_caonima_en), R.drawable.oppo_107_caonima);
        map.put( AndroidUtils.getStringRes(R.string.oppo_108_juhua_en), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_109_jia1_en), R.drawable.oppo_109_jia1);
        map.put( AndroidUtils.getStringRes(R.string.oppo_110_papapa_en), R.drawable.oppo_110_papapa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_111_bixin_en), R.drawable.oppo_111_bixin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang_en), R.drawable.oppo_112_qiangzhuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_113_momotou_en), R.drawable.oppo_113_momotou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_114_jiayouo_en), R.drawable.oppo_114_jiayouo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_115_zan_en), R.drawable.oppo_115_zan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_116_jiaolv_en), R.drawable.oppo_116_jiaolv);
        map.put( AndroidUtils.getStringRes(R.string.oppo_117_wei_en), R.drawable.oppo_117_wei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_118_youdianqi_en), R.drawable.oppo_118_youdianqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_119_aini_en), R.drawable.oppo_119_aini);
        map.put( AndroidUtils.getStringRes(R.string.oppo_120_youxiu_en), R.drawable.oppo_120_youxiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_121_yaofan_en), R.drawable.oppo_121_yaofan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_122_wusuoweiju_en), R.drawable.oppo_122_wusuoweiju);
        map.put( AndroidUtils.getStringRes(R.string.oppo_123_dese_en), R.drawable.oppo_123_dese);
        map.put( AndroidUtils.getStringRes(R.string.oppo_124_fengkuangshuchu_en), R.drawable.oppo_124_fengkuangshuchu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_125_foxi_en), R.drawable.oppo_125_foxi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua_en), R.drawable.oppo_126_bieshuohua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_127_xiayu_en), R.drawable.oppo_127_xiayu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_128_shandian_en), R.drawable.oppo_128_shandian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong_en), R.drawable.oppo_129_waichuzhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_130_gonggao_en), R.drawable.oppo_130_gonggao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_131_huiyizhong_en), R.drawable.oppo_131_huiyizhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_132_chuchaizhong_en), R.drawable.oppo_132_chuchaizhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong_en), R.drawable.oppo_133_dujiazhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_134_gongzuozhong_en), R.drawable.oppo_134_gongzuozhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_135_youjian_en), R.drawable.oppo_135_youjian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_136_xiangfa_en), R.drawable.oppo_136_xiangfa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_137_zuqiu_en), R.drawable.oppo_137_zuqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_138_lanqiu_en), R.drawable.oppo_138_lanqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_139_dianying_en), R.drawable.oppo_139_dianying);
        map.put( AndroidUtils.getStringRes(R.string.oppo_140_tiantianquan_en), R.drawable.oppo_140_tiantianquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_141_tianpin_en), R.drawable.oppo_141_tianpin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_142_latiao_en), R.drawable.oppo_142_latiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_143_suan_en), R.drawable.oppo_143_suan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_144_xigua_en), R.drawable.oppo_144_xigua);

        // The returned map is the same object stored in emojiResIdMap; nothing copies it, so later
        // edits through the field change this instance.
        return map;
    }

    /**
     * The keys are literal strings that include their square brackets, so a lookup must pass the
     * bracketed form; the bare inner text misses. Unlike the other maps, the key text here does
     * not come from resources.
     */
    private static HashMap<String, Integer> createEmojiBracketResIds() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put( "[飞机]", R.drawable.oppo_132_chuchaizhong);
        map.put( "[会议]", R.drawable.oppo_131_huiyizhong);
        map.put( "[咖啡]", R.drawable.oppo_133_dujiazhong);
        map.put( "[汽车]", R.drawable.oppo_129_waichuzhong);
        map.put( "[奋斗]", R.drawable.oppo_124_fengkuangshuchu);
        // Shares its drawable ID with the third entry, so these two status codes show the same
        // image.
        map.put( "[休假中]", R.drawable.oppo_133_dujiazhong);
        return map;
    }

    /**
     * Builds a map of only the 144 numbered non-_en names. With no alias or _en keys, a hit here
     * means the string is exactly one of the numbered names.
     */
    private static HashMap<String, Integer> createEmojiChineseResIds() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put(AndroidUtils.getStringRes(R.string.oppo_1_weixiao), R.drawable.oppo_1_weixiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_2_piezui), R.drawable.oppo_2_piezui);
        map.put(AndroidUtils.getStringRes(R.string.oppo_3_se), R.drawable.oppo_3_se);
        map.put(AndroidUtils.getStringRes(R.string.oppo_4_fadai), R.drawable.oppo_4_fadai);
        map.put(AndroidUtils.getStringRes(R.string.oppo_5_deyi), R.drawable.oppo_5_deyi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_6_liulei), R.drawable.oppo_6_liulei);
        map.put(AndroidUtils.getStringRes(R.string.oppo_7_haixiu), R.drawable.oppo_7_haixiu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_8_bizui), R.drawable.oppo_8_bizui);
        map.put(AndroidUtils.getStringRes(R.string.oppo_9_shui), R.drawable.oppo_9_shui);
        map.put(AndroidUtils.getStringRes(R.string.oppo_10_kuqi), R.drawable.oppo_10_daku);
        map.put(AndroidUtils.getStringRes(R.string.oppo_11_ganga), R.drawable.oppo_11_ganga);
        map.put(AndroidUtils.getStringRes(R.string.oppo_12_fanu), R.drawable.oppo_12_fanu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_13_tiaopi), R.drawable.oppo_13_tiaopi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_14_ziya), R.drawable.oppo_14_ziya);
        map.put(AndroidUtils.getStringRes(R.string.oppo_15_jingya), R.drawable.oppo_15_jingya);
        map.put(AndroidUtils.getStringRes(R.string.oppo_16_nanguo), R.drawable.oppo_16_nanguo);
        map.put(AndroidUtils.getStringRes(R.string.oppo_17_jiong), R.drawable.oppo_17_jiong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_18_zhuakuang), R.drawable.oppo_18_zhuakuang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_19_tu), R.drawable.oppo_19_tu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_20_touxiao), R.drawable.oppo_20_touxiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_21_yukuai), R.drawable.oppo_21_yukuai);
        map.put(AndroidUtils.getStringRes(R.string.oppo_22_baiyan), R.drawable.oppo_22_baiyan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_23_aoman), R.drawable.oppo_23_aoman);
        map.put(AndroidUtils.getStringRes(R.string.oppo_24_kun), R.drawable.oppo_24_kun);
        map.put(AndroidUtils.getStringRes(R.string.oppo_25_jingkong), R.drawable.oppo_25_jingkong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_26_hanxiao), R.drawable.oppo_26_hanxiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_27_youxian), R.drawable.oppo_27_youxian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_28_zhouma), R.drawable.oppo_28_zhouma);
        map.put(AndroidUtils.getStringRes(R.string.oppo_29_yiwen), R.drawable.oppo_29_yiwen);
        map.put(AndroidUtils.getStringRes(R.string.oppo_30_xu), R.drawable.oppo_30_xu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_31_yun), R.drawable.oppo_31_yun);
        map.put(AndroidUtils.getStringRes(R.string.oppo_32_shuai), R.drawable.oppo_32_shuai);
        map.put(AndroidUtils.getStringRes(R.string.oppo_33_kulou), R.drawable.oppo_33_kulou);
        map.put(AndroidUtils.getStringRes(R.string.oppo_34_qiaoda), R.drawable.oppo_34_qiaoda);
        map.put(AndroidUtils.getStringRes(R.string.oppo_35_zaijian), R.drawable.oppo_35_zaijian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_36_cahan), R.drawable.oppo_36_cahan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_37_koubi), R.drawable.oppo_37_koubi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_38_guzhang), R.drawable.oppo_38_guzhang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_39_huaixiao), R.drawable.oppo_39_huaixiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_40_youhengheng), R.drawable.oppo_40_youhengheng);
        map.put(AndroidUtils.getStringRes(R.string.oppo_41_bishi), R.drawable.oppo_41_bishi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_42_weiqu), R.drawable.oppo_42_weiqu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_43_kuaikule), R.drawable.oppo_43_kuaikule);
        map.put(AndroidUtils.getStringRes(R.string.oppo_44_yinxian), R.drawable.oppo_44_yinxian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_45_qinqin), R.drawable.oppo_45_qinqin);
        map.put(AndroidUtils.getStringRes(R.string.oppo_46_kelian), R.drawable.oppo_46_kelian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_47_xiaolian), R.drawable.oppo_47_xiaolian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_48_shengbing), R.drawable.oppo_48_shengbing);
        map.put(AndroidUtils.getStringRes(R.string.oppo_49_lianhong), R.drawable.oppo_49_lianhong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao), R.drawable.oppo_50_poqiweixiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_51_kongju), R.drawable.oppo_51_kongju);
        map.put(AndroidUtils.getStringRes(R.string.oppo_52_shiwang), R.drawable.oppo_52_shiwang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_53_wuyule), R.drawable.oppo_53_wuyu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_54_heiha), R.drawable.oppo_54_heiha);
        map.put(AndroidUtils.getStringRes(R.string.oppo_55_wulian), R.drawable.oppo_55_wulian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_56_jianxiao), R.drawable.oppo_56_jianxiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_57_jizhi), R.drawable.oppo_57_jizhi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_58_zhoumei), R.drawable.oppo_58_zhoumei);
        map.put(AndroidUtils.getStringRes(R.string.oppo_59_ye), R.drawable.oppo_59_ye);
        map.put(AndroidUtils.getStringRes(R.string.oppo_60_chigua), R.drawable.oppo_60_chigua);
        map.put(AndroidUtils.getStringRes(R.string.oppo_61_jiayou), R.drawable.oppo_61_jiayou);
        map.put(AndroidUtils.getStringRes(R.string.oppo_62_han), R.drawable.oppo_62_han);
        map.put(AndroidUtils.getStringRes(R.string.oppo_63_tiana), R.drawable.oppo_63_tiana);
        map.put(AndroidUtils.getStringRes(R.string.oppo_64_Emm), R.drawable.oppo_64_emm);
        map.put(AndroidUtils.getStringRes(R.string.oppo_65_shehuishehui), R.drawable.oppo_65_shehuishehui);
        map.put(AndroidUtils.getStringRes(R.string.oppo_66_wangchai), R.drawable.oppo_66_wangchai);
        map.put(AndroidUtils.getStringRes(R.string.oppo_67_haode), R.drawable.oppo_67_haode);
        map.put(AndroidUtils.getStringRes(R.string.oppo_68_dalian), R.drawable.oppo_68_dalian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_69_wa), R.drawable.oppo_69_wa);
        map.put(AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan), R.drawable.oppo_70_fanbaiyan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_71_666), R.drawable.oppo_71_666);
        map.put(AndroidUtils.getStringRes(R.string.oppo_72_rangwokankan), R.drawable.oppo_72_rangwokankan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_73_tanqi), R.drawable.oppo_73_tanqi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_74_kuse), R.drawable.oppo_74_kuse);
        map.put(AndroidUtils.getStringRes(R.string.oppo_75_liekaile), R.drawable.oppo_75_liekai);
        map.put(AndroidUtils.getStringRes(R.string.oppo_76_zuichun), R.drawable.oppo_76_zuichun);
        map.put(AndroidUtils.getStringRes(R.string.oppo_77_aixin), R.drawable.oppo_77_aixin);
        map.put(AndroidUtils.getStringRes(R.string.oppo_78_xinsui), R.drawable.oppo_78_xinsui);
        map.put(AndroidUtils.getStringRes(R.string.oppo_79_yongbao), R.drawable.oppo_79_yongbao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_80_qiang), R.drawable.oppo_80_qiang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_81_ruo), R.drawable.oppo_81_ruo);
        map.put(AndroidUtils.getStringRes(R.string.oppo_82_woshou), R.drawable.oppo_82_woshou);
        map.put(AndroidUtils.getStringRes(R.string.oppo_83_shengli), R.drawable.oppo_83_shengli);
        map.put(AndroidUtils.getStringRes(R.string.oppo_84_baoquan), R.drawable.oppo_84_baoquan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_85_gouyin), R.drawable.oppo_85_gouyin);
        map.put(AndroidUtils.getStringRes(R.string.oppo_86_quantou), R.drawable.oppo_86_quantou);
        map.put(AndroidUtils.getStringRes(R.string.oppo_87_OK), R.drawable.oppo_87_ok);
        map.put(AndroidUtils.getStringRes(R.string.oppo_88_heshi), R.drawable.oppo_88_heshi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_89_pijiu), R.drawable.oppo_89_pijiu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_90_kafei), R.drawable.oppo_90_kafei);
        map.put(AndroidUtils.getStringRes(R.string.oppo_91_dangao), R.drawable.oppo_91_dangao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_92_meigui), R.drawable.oppo_92_meigui);
        map.put(AndroidUtils.getStringRes(R.string.oppo_93_kuwei), R.drawable.oppo_93_kuwei);
        map.put(AndroidUtils.getStringRes(R.string.oppo_94_caidao), R.drawable.oppo_94_caidao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_95_zhadan), R.drawable.oppo_95_zhadan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_96_bianbian), R.drawable.oppo_96_bianbian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_97_yueliang), R.drawable.oppo_97_yueliang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_98_taiyang), R.drawable.oppo_98_taiyang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_99_qingzhu), R.drawable.oppo_99_qingzhu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_100_lihe), R.drawable.oppo_100_lihe);
        map.put(AndroidUtils.getStringRes(R.string.oppo_101_hongbao), R.drawable.oppo_101_hongbao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_102_fa), R.drawable.oppo_102_fa);
        map.put(AndroidUtils.getStringRes(R.string.oppo_103_fu), R.drawable.oppo_103_fu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_104_yanhua), R.drawable.oppo_104_yanhua);
        map.put(AndroidUtils.getStringRes(R.string.oppo_105_xinxin), R.drawable.oppo_105_xinxin);
        map.put(AndroidUtils.getStringRes(R.string.oppo_106_zhutou), R.drawable.oppo_106_zhutou);
        map.put(AndroidUtils.getStringRes(R.string.oppo_107_caonima), R.drawable.oppo_107_caonima);
        map.put(AndroidUtils.getStringRes(R.string.oppo_108_juhua), R.drawable.oppo_108_juhua);
        map.put(AndroidUtils.getStringRes(R.string.oppo_109_jia1), R.drawable.oppo_109_jia1);
        map.put(AndroidUtils.getStringRes(R.string.oppo_110_papapa), R.drawable.oppo_110_papapa);
        map.put(AndroidUtils.getStringRes(R.string.oppo_111_bixin), R.drawable.oppo_111_bixin);
        map.put(AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang), R.drawable.oppo_112_qiangzhuang);
        map.put(AndroidUtils.getStringRes(R.string.oppo_113_momotou), R.drawable.oppo_113_momotou);
        map.put(AndroidUtils.getStringRes(R.string.oppo_114_jiayouo), R.drawable.oppo_114_jiayouo);
        map.put(AndroidUtils.getStringRes(R.string.oppo_115_zan), R.drawable.oppo_115_zan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_116_jiaolv), R.drawable.oppo_116_jiaolv);
        map.put(AndroidUtils.getStringRes(R.string.oppo_117_wei), R.drawable.oppo_117_wei);
        map.put(AndroidUtils.getStringRes(R.string.oppo_118_youdianqi), R.drawable.oppo_118_youdianqi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_119_aini), R.drawable.oppo_119_aini);
        map.put(AndroidUtils.getStringRes(R.string.oppo_120_youxiu), R.drawable.oppo_120_youxiu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_121_yaofan), R.drawable.oppo_121_yaofan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_122_wusuoweiju), R.drawable.oppo_122_wusuoweiju);
        map.put(AndroidUtils.getStringRes(R.string.oppo_123_dese), R.drawable.oppo_123_dese);
        map.put(AndroidUtils.getStringRes(R.string.oppo_124_fengkuangshuchu), R.drawable.oppo_124_fengkuangshuchu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_125_foxi), R.drawable.oppo_125_foxi);
        map.put(AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua), R.drawable.oppo_126_bieshuohua);
        map.put(AndroidUtils.getStringRes(R.string.oppo_127_xiayu), R.drawable.oppo_127_xiayu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_128_shandian), R.drawable.oppo_128_shandian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong), R.drawable.oppo_129_waichuzhong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_130_gonggao), R.drawable.oppo_130_gonggao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_131_huiyizhong), R.drawable.oppo_131_huiyizhong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_132_chuchaizhong), R.drawable.oppo_132_chuchaizhong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong), R.drawable.oppo_133_dujiazhong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_134_gongzuozhong), R.drawable.oppo_134_gongzuozhong);
        map.put(AndroidUtils.getStringRes(R.string.oppo_135_youjian), R.drawable.oppo_135_youjian);
        map.put(AndroidUtils.getStringRes(R.string.oppo_136_xiangfa), R.drawable.oppo_136_xiangfa);
        map.put(AndroidUtils.getStringRes(R.string.oppo_137_zuqiu), R.drawable.oppo_137_zuqiu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_138_lanqiu), R.drawable.oppo_138_lanqiu);
        map.put(AndroidUtils.getStringRes(R.string.oppo_139_dianying), R.drawable.oppo_139_dianying);
        map.put(AndroidUtils.getStringRes(R.string.oppo_140_tiantianquan), R.drawable.oppo_140_tiantianquan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_141_tianpin), R.drawable.oppo_141_tianpin);
        map.put(AndroidUtils.getStringRes(R.string.oppo_142_latiao), R.drawable.oppo_142_latiao);
        map.put(AndroidUtils.getStringRes(R.string.oppo_143_suan), R.drawable.oppo_143_suan);
        map.put(AndroidUtils.getStringRes(R.string.oppo_144_xigua), R.drawable.oppo_144_xigua);
        return map;
    }

    /**
     * Builds the table getStatusEmojiResId reads: an alias block followed by the 144 numbered
     * non-_en names, with no _en block. Its alias block differs from the one in
     * createEmojiResIdMap in a few puts. One entry is keyed by a numbered name instead of an
     * alias, one alias maps to a drawable carrying its own name, and one alias key from that map
     * is absent here. The same string can therefore resolve to different drawables in the two
     * maps.
     */
    private static HashMap<String, Integer> createEmojiResIdMapAlt() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put( AndroidUtils.getStringRes(R.string.oppo_2_miaoa), R.drawable.oppo_120_youxiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_xihuan), R.drawable.oppo_3_se);
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_o), R.drawable.oppo_4_fadai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shuijiao), R.drawable.oppo_9_shui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_10_daku1), R.drawable.oppo_6_liulei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_jinzhang), R.drawable.oppo_11_ganga);
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fabiao), R.drawable.oppo_12_fanu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_xiaohehe), R.drawable.oppo_14_ziya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_16_bukaixing), R.drawable.oppo_43_kuaikule);
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_ganma), R.drawable.oppo_17_jiong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_ou), R.drawable.oppo_19_tu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_keai), R.drawable.oppo_21_keai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_wei), R.drawable.oppo_117_wei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_keshui), R.drawable.oppo_24_kun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_xia), R.drawable.oppo_25_jingkong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_yimuxiao), R.drawable.oppo_26_hanxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_majie), R.drawable.oppo_28_zhouma);
        map.put( AndroidUtils.getStringRes(R.string.oppo_31_ainiyo), R.drawable.oppo_119_aini);
        map.put( AndroidUtils.getStringRes(R.string.oppo_34_motou), R.drawable.oppo_113_momotou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_38_kankan), R.drawable.oppo_22_baiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_meiwenti), R.drawable.oppo_67_haode);
        map.put( AndroidUtils.getStringRes(R.string.oppo_44_youni), R.drawable.oppo_57_jizhi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_45_bcwx), R.drawable.oppo_58_zhoumei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_46_laopao), R.drawable.oppo_27_youxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_47_bushuang), R.drawable.oppo_118_youdianqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_kouzhao), R.drawable.oppo_48_shengbing);
        map.put( AndroidUtils.getStringRes(R.string.oppo_53_qigai), R.drawable.oppo_121_yaofan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_54_jjgt), R.drawable.oppo_54_jjgt);
        map.put( AndroidUtils.getStringRes(R.string.oppo_114_xiaoku), R.drawable.oppo_50_poqiweixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_80_qiang), R.drawable.oppo_80_qiang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_86_cai), R.drawable.oppo_81_ruo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_baobao), R.drawable.oppo_79_yongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_62_bsh), R.drawable.oppo_126_bieshuohua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ye), R.drawable.oppo_83_shengli);
        map.put( AndroidUtils.getStringRes(R.string.oppo_92_peifu), R.drawable.oppo_84_baoquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_93_baituo), R.drawable.oppo_88_heshi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_nuli), R.drawable.oppo_112_qiangzhuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_90_paishou), R.drawable.oppo_110_papapa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_huahua), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_yangtuo), R.drawable.oppo_107_caonima);
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_gouzi), R.drawable.oppo_66_wangchai);
        // Points at a drawable of its own rather than at a numbered one; the same key in
        // createEmojiResIdMap points at a numbered drawable.
        map.put( AndroidUtils.getStringRes(R.string.oppo_68_qiqiu), R.drawable.oppo_68_qiqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_69_baba), R.drawable.oppo_96_bianbian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_71_tyh), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_72_zha), R.drawable.oppo_95_zhadan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_facai), R.drawable.oppo_102_fa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_115_qiche), R.drawable.oppo_129_waichuzhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_101_xjz), R.drawable.oppo_133_dujiazhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_111_ningmeng), R.drawable.oppo_143_suan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_84_jsnl), R.drawable.oppo_84_jsnl);
        map.put( AndroidUtils.getStringRes(R.string.oppo_wuyu), R.drawable.oppo_70_fanbaiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_liekai), R.drawable.oppo_78_xinsui);

        // As in createEmojiResIdMap, the numbered names come after the aliases, so they win on
        // equal text.
        map.put( AndroidUtils.getStringRes(R.string.oppo_1_weixiao), R.drawable.oppo_1_weixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_2_piezui), R.drawable.oppo_2_piezui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_se), R.drawable.oppo_3_se);
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_fadai), R.drawable.oppo_4_fadai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_5_deyi), R.drawable.oppo_5_deyi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_6_liulei), R.drawable.oppo_6_liulei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_7_haixiu), R.drawable.oppo_7_haixiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_8_bizui), R.drawable.oppo_8_bizui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shui), R.drawable.oppo_9_shui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_10_kuqi), R.drawable.oppo_10_daku);
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_ganga), R.drawable.oppo_11_ganga);
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fanu), R.drawable.oppo_12_fanu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_13_tiaopi), R.drawable.oppo_13_tiaopi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_ziya), R.drawable.oppo_14_ziya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_15_jingya), R.drawable.oppo_15_jingya);
        map.put( AndroidUtils.getStringRes(R.string.oppo_16_nanguo), R.drawable.oppo_16_nanguo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_jiong), R.drawable.oppo_17_jiong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_18_zhuakuang), R.drawable.oppo_18_zhuakuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_tu), R.drawable.oppo_19_tu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_20_touxiao), R.drawable.oppo_20_touxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_yukuai), R.drawable.oppo_21_yukuai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_baiyan), R.drawable.oppo_22_baiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_23_aoman), R.drawable.oppo_23_aoman);
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_kun), R.drawable.oppo_24_kun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_jingkong), R.drawable.oppo_25_jingkong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_hanxiao), R.drawable.oppo_26_hanxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_27_youxian), R.drawable.oppo_27_youxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_zhouma), R.drawable.oppo_28_zhouma);
        map.put( AndroidUtils.getStringRes(R.string.oppo_29_yiwen), R.drawable.oppo_29_yiwen);
        map.put( AndroidUtils.getStringRes(R.string.oppo_30_xu), R.drawable.oppo_30_xu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_31_yun), R.drawable.oppo_31_yun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_32_shuai), R.drawable.oppo_32_shuai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_33_kulou), R.drawable.oppo_33_kulou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_34_qiaoda), R.drawable.oppo_34_qiaoda);
        map.put( AndroidUtils.getStringRes(R.string.oppo_35_zaijian), R.drawable.oppo_35_zaijian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_36_cahan), R.drawable.oppo_36_cahan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_37_koubi), R.drawable.oppo_37_koubi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_38_guzhang), R.drawable.oppo_38_guzhang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_39_huaixiao), R.drawable.oppo_39_huaixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_40_youhengheng), R.drawable.oppo_40_youhengheng);
        map.put( AndroidUtils.getStringRes(R.string.oppo_41_bishi), R.drawable.oppo_41_bishi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_42_weiqu), R.drawable.oppo_42_weiqu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_kuaikule), R.drawable.oppo_43_kuaikule);
        map.put( AndroidUtils.getStringRes(R.string.oppo_44_yinxian), R.drawable.oppo_44_yinxian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_45_qinqin), R.drawable.oppo_45_qinqin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_46_kelian), R.drawable.oppo_46_kelian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_47_xiaolian), R.drawable.oppo_47_xiaolian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_shengbing), R.drawable.oppo_48_shengbing);
        map.put( AndroidUtils.getStringRes(R.string.oppo_49_lianhong), R.drawable.oppo_49_lianhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao), R.drawable.oppo_50_poqiweixiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_51_kongju), R.drawable.oppo_51_kongju);
        map.put( AndroidUtils.getStringRes(R.string.oppo_52_shiwang), R.drawable.oppo_52_shiwang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_53_wuyule), R.drawable.oppo_53_wuyu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_54_heiha), R.drawable.oppo_54_heiha);
        map.put( AndroidUtils.getStringRes(R.string.oppo_55_wulian), R.drawable.oppo_55_wulian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_56_jianxiao), R.drawable.oppo_56_jianxiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_jizhi), R.drawable.oppo_57_jizhi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_58_zhoumei), R.drawable.oppo_58_zhoumei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_59_ye), R.drawable.oppo_59_ye);
        map.put( AndroidUtils.getStringRes(R.string.oppo_60_chigua), R.drawable.oppo_60_chigua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_61_jiayou), R.drawable.oppo_61_jiayou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_62_han), R.drawable.oppo_62_han);
        map.put( AndroidUtils.getStringRes(R.string.oppo_63_tiana), R.drawable.oppo_63_tiana);
        map.put( AndroidUtils.getStringRes(R.string.oppo_64_Emm), R.drawable.oppo_64_emm);
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_shehuishehui), R.drawable.oppo_65_shehuishehui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_wangchai), R.drawable.oppo_66_wangchai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_67_haode), R.drawable.oppo_67_haode);
        map.put( AndroidUtils.getStringRes(R.string.oppo_68_dalian), R.drawable.oppo_68_dalian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_69_wa), R.drawable.oppo_69_wa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan), R.drawable.oppo_70_fanbaiyan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_71_666), R.drawable.oppo_71_666);
        map.put( AndroidUtils.getStringRes(R.string.oppo_72_rangwokankan), R.drawable.oppo_72_rangwokankan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_73_tanqi), R.drawable.oppo_73_tanqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_74_kuse), R.drawable.oppo_74_kuse);
        map.put( AndroidUtils.getStringRes(R.string.oppo_75_liekaile), R.drawable.oppo_75_liekai);
        map.put( AndroidUtils.getStringRes(R.string.oppo_76_zuichun), R.drawable.oppo_76_zuichun);
        map.put( AndroidUtils.getStringRes(R.string.oppo_77_aixin), R.drawable.oppo_77_aixin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_78_xinsui), R.drawable.oppo_78_xinsui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_yongbao), R.drawable.oppo_79_yongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_80_qiang), R.drawable.oppo_80_qiang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ruo), R.drawable.oppo_81_ruo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_82_woshou), R.drawable.oppo_82_woshou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_83_shengli), R.drawable.oppo_83_shengli);
        map.put( AndroidUtils.getStringRes(R.string.oppo_84_baoquan), R.drawable.oppo_84_baoquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_85_gouyin), R.drawable.oppo_85_gouyin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_86_quantou), R.drawable.oppo_86_quantou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_87_OK), R.drawable.oppo_87_ok);
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_heshi), R.drawable.oppo_88_heshi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_89_pijiu), R.drawable.oppo_89_pijiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_90_kafei), R.drawable.oppo_90_kafei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_91_dangao), R.drawable.oppo_91_dangao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_92_meigui), R.drawable.oppo_92_meigui);
        map.put( AndroidUtils.getStringRes(R.string.oppo_93_kuwei), R.drawable.oppo_93_kuwei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_94_caidao), R.drawable.oppo_94_caidao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_95_zhadan), R.drawable.oppo_95_zhadan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_96_bianbian), R.drawable.oppo_96_bianbian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_97_yueliang), R.drawable.oppo_97_yueliang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_98_taiyang), R.drawable.oppo_98_taiyang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_99_qingzhu), R.drawable.oppo_99_qingzhu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_100_lihe), R.drawable.oppo_100_lihe);
        map.put( AndroidUtils.getStringRes(R.string.oppo_101_hongbao), R.drawable.oppo_101_hongbao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_102_fa), R.drawable.oppo_102_fa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_103_fu), R.drawable.oppo_103_fu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_104_yanhua), R.drawable.oppo_104_yanhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_105_xinxin), R.drawable.oppo_105_xinxin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_106_zhutou), R.drawable.oppo_106_zhutou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_107_caonima), R.drawable.oppo_107_caonima);
        map.put( AndroidUtils.getStringRes(R.string.oppo_108_juhua), R.drawable.oppo_108_juhua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_109_jia1), R.drawable.oppo_109_jia1);
        map.put( AndroidUtils.getStringRes(R.string.oppo_110_papapa), R.drawable.oppo_110_papapa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_111_bixin), R.drawable.oppo_111_bixin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang), R.drawable.oppo_112_qiangzhuang);
        map.put( AndroidUtils.getStringRes(R.string.oppo_113_momotou), R.drawable.oppo_113_momotou);
        map.put( AndroidUtils.getStringRes(R.string.oppo_114_jiayouo), R.drawable.oppo_114_jiayouo);
        map.put( AndroidUtils.getStringRes(R.string.oppo_115_zan), R.drawable.oppo_115_zan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_116_jiaolv), R.drawable.oppo_116_jiaolv);
        map.put( AndroidUtils.getStringRes(R.string.oppo_117_wei), R.drawable.oppo_117_wei);
        map.put( AndroidUtils.getStringRes(R.string.oppo_118_youdianqi), R.drawable.oppo_118_youdianqi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_119_aini), R.drawable.oppo_119_aini);
        map.put( AndroidUtils.getStringRes(R.string.oppo_120_youxiu), R.drawable.oppo_120_youxiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_121_yaofan), R.drawable.oppo_121_yaofan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_122_wusuoweiju), R.drawable.oppo_122_wusuoweiju);
        map.put( AndroidUtils.getStringRes(R.string.oppo_123_dese), R.drawable.oppo_123_dese);
        map.put( AndroidUtils.getStringRes(R.string.oppo_124_fengkuangshuchu), R.drawable.oppo_124_fengkuangshuchu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_125_foxi), R.drawable.oppo_125_foxi);
        map.put( AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua), R.drawable.oppo_126_bieshuohua);
        map.put( AndroidUtils.getStringRes(R.string.oppo_127_xiayu), R.drawable.oppo_127_xiayu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_128_shandian), R.drawable.oppo_128_shandian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong), R.drawable.oppo_129_waichuzhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_130_gonggao), R.drawable.oppo_130_gonggao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_131_huiyizhong), R.drawable.oppo_131_huiyizhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_132_chuchaizhong), R.drawable.oppo_132_chuchaizhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong), R.drawable.oppo_133_dujiazhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_134_gongzuozhong), R.drawable.oppo_134_gongzuozhong);
        map.put( AndroidUtils.getStringRes(R.string.oppo_135_youjian), R.drawable.oppo_135_youjian);
        map.put( AndroidUtils.getStringRes(R.string.oppo_136_xiangfa), R.drawable.oppo_136_xiangfa);
        map.put( AndroidUtils.getStringRes(R.string.oppo_137_zuqiu), R.drawable.oppo_137_zuqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_138_lanqiu), R.drawable.oppo_138_lanqiu);
        map.put( AndroidUtils.getStringRes(R.string.oppo_139_dianying), R.drawable.oppo_139_dianying);
        map.put( AndroidUtils.getStringRes(R.string.oppo_140_tiantianquan), R.drawable.oppo_140_tiantianquan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_141_tianpin), R.drawable.oppo_141_tianpin);
        map.put( AndroidUtils.getStringRes(R.string.oppo_142_latiao), R.drawable.oppo_142_latiao);
        map.put( AndroidUtils.getStringRes(R.string.oppo_143_suan), R.drawable.oppo_143_suan);
        map.put( AndroidUtils.getStringRes(R.string.oppo_144_xigua), R.drawable.oppo_144_xigua);
        // Stored as emojiResIdMapAlt without copying, so edits through that field change this
        // instance.
        return map;
    }

    /**
     * Three string-to-string pairs, all read from resources when the class initializes. Each key
     * also appears among the 144 numbered names or aliases elsewhere in this class.
     */
    public static HashMap<String, String> createEmojiLinkMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put( AndroidUtils.getStringRes(R.string.oppo_85_ding), AndroidUtils.getStringRes(R.string.oppo_80_qiang));
        map.put( AndroidUtils.getStringRes(R.string.oppo_110_papapa), AndroidUtils.getStringRes(R.string.oppo_90_paishou));
        map.put( AndroidUtils.getStringRes(R.string.oppo_108_juhua), AndroidUtils.getStringRes(R.string.oppo_huahua));
        return map;
    }

    /**
     * Each put maps one name string to another. emojiAliasMapReverse repeats the pairs with key
     * and value swapped, listed entry by entry rather than computed from this map. An edit here
     * therefore has to be repeated there to keep the two mirrored.
     */
    public static HashMap<String, String> createEmojiAliasMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_xihuan), AndroidUtils.getStringRes(R.string.oppo_3_se));
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_o), AndroidUtils.getStringRes(R.string.oppo_4_fadai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_10_daku1), AndroidUtils.getStringRes(R.string.oppo_6_liulei));
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shuijiao), AndroidUtils.getStringRes(R.string.oppo_9_shui));
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_jinzhang), AndroidUtils.getStringRes(R.string.oppo_11_ganga));
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fabiao), AndroidUtils.getStringRes(R.string.oppo_12_fanu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_xiaohehe), AndroidUtils.getStringRes(R.string.oppo_14_ziya));
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_ganma), AndroidUtils.getStringRes(R.string.oppo_17_jiong));
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_ou), AndroidUtils.getStringRes(R.string.oppo_19_tu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_keai), AndroidUtils.getStringRes(R.string.oppo_21_yukuai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_38_kankan), AndroidUtils.getStringRes(R.string.oppo_22_baiyan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_keshui), AndroidUtils.getStringRes(R.string.oppo_24_kun));
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_xia), AndroidUtils.getStringRes(R.string.oppo_25_jingkong));
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_yimuxiao), AndroidUtils.getStringRes(R.string.oppo_26_hanxiao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_46_laopao), AndroidUtils.getStringRes(R.string.oppo_27_youxian));
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_majie), AndroidUtils.getStringRes(R.string.oppo_28_zhouma));
        map.put( AndroidUtils.getStringRes(R.string.oppo_16_bukaixing), AndroidUtils.getStringRes(R.string.oppo_43_kuaikule));
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_kouzhao), AndroidUtils.getStringRes(R.string.oppo_48_shengbing));
        map.put( AndroidUtils.getStringRes(R.string.oppo_114_xiaoku), AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_44_youni), AndroidUtils.getStringRes(R.string.oppo_57_jizhi));
        map.put( AndroidUtils.getStringRes(R.string.oppo_45_bcwx), AndroidUtils.getStringRes(R.string.oppo_58_zhoumei));
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_gouzi), AndroidUtils.getStringRes(R.string.oppo_66_wangchai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_meiwenti), AndroidUtils.getStringRes(R.string.oppo_67_haode));
        map.put( AndroidUtils.getStringRes(R.string.oppo_wuyu), AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_baobao), AndroidUtils.getStringRes(R.string.oppo_79_yongbao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_85_ding), AndroidUtils.getStringRes(R.string.oppo_80_qiang));
        map.put( AndroidUtils.getStringRes(R.string.oppo_86_cai), AndroidUtils.getStringRes(R.string.oppo_81_ruo));
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ye), AndroidUtils.getStringRes(R.string.oppo_83_shengli));
        map.put( AndroidUtils.getStringRes(R.string.oppo_92_peifu), AndroidUtils.getStringRes(R.string.oppo_84_baoquan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_93_baituo), AndroidUtils.getStringRes(R.string.oppo_88_heshi));
        map.put( AndroidUtils.getStringRes(R.string.oppo_72_zha), AndroidUtils.getStringRes(R.string.oppo_95_zhadan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_69_baba), AndroidUtils.getStringRes(R.string.oppo_96_bianbian));
        map.put( AndroidUtils.getStringRes(R.string.oppo_68_qiqiu), AndroidUtils.getStringRes(R.string.oppo_99_qingzhu));
        // Unlike most puts here, the key is a numbered name that is also a key in
        // emojiChineseResIds, and the value is not.
        map.put( AndroidUtils.getStringRes(R.string.oppo_100_lihe), AndroidUtils.getStringRes(R.string.oppo_100_liwu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_facai), AndroidUtils.getStringRes(R.string.oppo_102_fa));
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_yangtuo), AndroidUtils.getStringRes(R.string.oppo_107_caonima));
        map.put( AndroidUtils.getStringRes(R.string.oppo_71_tyh), AndroidUtils.getStringRes(R.string.oppo_108_juhua));
        map.put( AndroidUtils.getStringRes(R.string.oppo_90_paishou), AndroidUtils.getStringRes(R.string.oppo_110_papapa));
        // This key and the one two puts above share the same value. Only one of them can come back
        // as a reverse value, so emojiAliasMapReverse keeps just one.
        map.put( AndroidUtils.getStringRes(R.string.oppo_huahua), AndroidUtils.getStringRes(R.string.oppo_108_juhua));
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_nuli), AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang));
        map.put( AndroidUtils.getStringRes(R.string.oppo_34_motou), AndroidUtils.getStringRes(R.string.oppo_113_momotou));
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_wei), AndroidUtils.getStringRes(R.string.oppo_117_wei));
        map.put( AndroidUtils.getStringRes(R.string.oppo_47_bushuang), AndroidUtils.getStringRes(R.string.oppo_118_youdianqi));
        map.put( AndroidUtils.getStringRes(R.string.oppo_31_ainiyo), AndroidUtils.getStringRes(R.string.oppo_119_aini));
        map.put( AndroidUtils.getStringRes(R.string.oppo_2_miaoa), AndroidUtils.getStringRes(R.string.oppo_120_youxiu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_53_qigai), AndroidUtils.getStringRes(R.string.oppo_121_yaofan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_62_bsh), AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua));
        map.put( AndroidUtils.getStringRes(R.string.oppo_115_qiche), AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong));
        map.put( AndroidUtils.getStringRes(R.string.oppo_101_xjz), AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong));
        map.put( AndroidUtils.getStringRes(R.string.oppo_111_ningmeng), AndroidUtils.getStringRes(R.string.oppo_143_suan));
        // Like the earlier lihe entry, this runs with a numbered name as key, one that is also in
        // emojiChineseResIds, and a non-numbered name as value.
        map.put( AndroidUtils.getStringRes(R.string.oppo_78_xinsui), AndroidUtils.getStringRes(R.string.oppo_liekai));
        return map;
    }

    /**
     * One entry. createEmojiReplaceMapEn holds the same pair reversed, so applying one map and
     * then the other returns the original key text.
     */
    public static HashMap<String, String> createEmojiReplaceMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put( AndroidUtils.getStringRes(R.string.oppo_107_caonima), AndroidUtils.getStringRes(R.string.oppo_65_yangtuo));
        return map;
    }

    /**
     * Mirrors createEmojiAliasMap with key and value swapped. Each put here matches one put there,
     * except that only one of the two keys sharing a value survives.
     */
    public static HashMap<String, String> createEmojiAliasMapReverse() {
        HashMap<String, String> map = new HashMap<>();
        map.put( AndroidUtils.getStringRes(R.string.oppo_3_se), AndroidUtils.getStringRes(R.string.oppo_3_xihuan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_4_fadai), AndroidUtils.getStringRes(R.string.oppo_4_o));
        map.put( AndroidUtils.getStringRes(R.string.oppo_6_liulei), AndroidUtils.getStringRes(R.string.oppo_10_daku1));
        map.put( AndroidUtils.getStringRes(R.string.oppo_9_shui), AndroidUtils.getStringRes(R.string.oppo_9_shuijiao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_11_ganga), AndroidUtils.getStringRes(R.string.oppo_11_jinzhang));
        map.put( AndroidUtils.getStringRes(R.string.oppo_12_fanu), AndroidUtils.getStringRes(R.string.oppo_12_fabiao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_14_ziya), AndroidUtils.getStringRes(R.string.oppo_14_xiaohehe));
        map.put( AndroidUtils.getStringRes(R.string.oppo_17_jiong), AndroidUtils.getStringRes(R.string.oppo_17_ganma));
        map.put( AndroidUtils.getStringRes(R.string.oppo_19_tu), AndroidUtils.getStringRes(R.string.oppo_19_ou));
        map.put( AndroidUtils.getStringRes(R.string.oppo_21_yukuai), AndroidUtils.getStringRes(R.string.oppo_21_keai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_22_baiyan), AndroidUtils.getStringRes(R.string.oppo_38_kankan));
        map.put( AndroidUtils.getStringRes(R.string.oppo_24_kun), AndroidUtils.getStringRes(R.string.oppo_24_keshui));
        map.put( AndroidUtils.getStringRes(R.string.oppo_25_jingkong), AndroidUtils.getStringRes(R.string.oppo_25_xia));
        map.put( AndroidUtils.getStringRes(R.string.oppo_26_hanxiao), AndroidUtils.getStringRes(R.string.oppo_26_yimuxiao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_27_youxian), AndroidUtils.getStringRes(R.string.oppo_46_laopao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_28_zhouma), AndroidUtils.getStringRes(R.string.oppo_28_majie));
        map.put( AndroidUtils.getStringRes(R.string.oppo_43_kuaikule), AndroidUtils.getStringRes(R.string.oppo_16_bukaixing));
        map.put( AndroidUtils.getStringRes(R.string.oppo_48_shengbing), AndroidUtils.getStringRes(R.string.oppo_48_kouzhao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_50_poqiweixiao), AndroidUtils.getStringRes(R.string.oppo_114_xiaoku));
        map.put( AndroidUtils.getStringRes(R.string.oppo_57_jizhi), AndroidUtils.getStringRes(R.string.oppo_44_youni));
        map.put( AndroidUtils.getStringRes(R.string.oppo_58_zhoumei), AndroidUtils.getStringRes(R.string.oppo_45_bcwx));
        map.put( AndroidUtils.getStringRes(R.string.oppo_66_wangchai), AndroidUtils.getStringRes(R.string.oppo_66_gouzi));
        map.put( AndroidUtils.getStringRes(R.string.oppo_67_haode), AndroidUtils.getStringRes(R.string.oppo_43_meiwenti));
        map.put( AndroidUtils.getStringRes(R.string.oppo_70_fanbaiyan), AndroidUtils.getStringRes(R.string.oppo_wuyu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_79_yongbao), AndroidUtils.getStringRes(R.string.oppo_57_baobao));
        map.put( AndroidUtils.getStringRes(R.string.oppo_80_qiang), AndroidUtils.getStringRes(R.string.oppo_85_ding));
        map.put( AndroidUtils.getStringRes(R.string.oppo_81_ruo), AndroidUtils.getStringRes(R.string.oppo_86_cai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_83_shengli), AndroidUtils.getStringRes(R.string.oppo_81_ye));
        map.put( AndroidUtils.getStringRes(R.string.oppo_84_baoquan), AndroidUtils.getStringRes(R.string.oppo_92_peifu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_88_heshi), AndroidUtils.getStringRes(R.string.oppo_93_baituo));
        map.put( AndroidUtils.getStringRes(R.string.oppo_95_zhadan), AndroidUtils.getStringRes(R.string.oppo_72_zha));
        map.put( AndroidUtils.getStringRes(R.string.oppo_96_bianbian), AndroidUtils.getStringRes(R.string.oppo_69_baba));
        map.put( AndroidUtils.getStringRes(R.string.oppo_99_qingzhu), AndroidUtils.getStringRes(R.string.oppo_68_qiqiu));
        map.put( AndroidUtils.getStringRes(R.string.oppo_100_liwu), AndroidUtils.getStringRes(R.string.oppo_100_lihe));
        map.put( AndroidUtils.getStringRes(R.string.oppo_102_fa), AndroidUtils.getStringRes(R.string.oppo_79_facai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_107_caonima), AndroidUtils.getStringRes(R.string.oppo_65_yangtuo));
        // Of the two alias-map keys that point at this name, this keeps the one from the later put
        // there; the other has no reverse entry.
        map.put( AndroidUtils.getStringRes(R.string.oppo_108_juhua), AndroidUtils.getStringRes(R.string.oppo_huahua));
        map.put( AndroidUtils.getStringRes(R.string.oppo_110_papapa), AndroidUtils.getStringRes(R.string.oppo_90_paishou));
        map.put( AndroidUtils.getStringRes(R.string.oppo_112_qiangzhuang), AndroidUtils.getStringRes(R.string.oppo_88_nuli));
        map.put( AndroidUtils.getStringRes(R.string.oppo_113_momotou), AndroidUtils.getStringRes(R.string.oppo_34_motou));
        map.put( AndroidUtils.getStringRes(R.string.oppo_117_wei), AndroidUtils.getStringRes(R.string.oppo_22_wei));
        map.put( AndroidUtils.getStringRes(R.string.oppo_118_youdianqi), AndroidUtils.getStringRes(R.string.oppo_47_bushuang));
        map.put( AndroidUtils.getStringRes(R.string.oppo_119_aini), AndroidUtils.getStringRes(R.string.oppo_31_ainiyo));
        map.put( AndroidUtils.getStringRes(R.string.oppo_120_youxiu), AndroidUtils.getStringRes(R.string.oppo_2_miaoa));
        map.put( AndroidUtils.getStringRes(R.string.oppo_121_yaofan), AndroidUtils.getStringRes(R.string.oppo_53_qigai));
        map.put( AndroidUtils.getStringRes(R.string.oppo_126_bieshuohua), AndroidUtils.getStringRes(R.string.oppo_62_bsh));
        map.put( AndroidUtils.getStringRes(R.string.oppo_129_waichuzhong), AndroidUtils.getStringRes(R.string.oppo_115_qiche));
        map.put( AndroidUtils.getStringRes(R.string.oppo_133_dujiazhong), AndroidUtils.getStringRes(R.string.oppo_101_xjz));
        map.put( AndroidUtils.getStringRes(R.string.oppo_143_suan), AndroidUtils.getStringRes(R.string.oppo_111_ningmeng));
        map.put( AndroidUtils.getStringRes(R.string.oppo_liekai), AndroidUtils.getStringRes(R.string.oppo_78_xinsui));
        return map;
    }

    /**
     * Single entry, the reverse of createEmojiReplaceMap's pair. Both sides are resource strings
     * read at class initialization.
     */
    public static HashMap<String, String> createEmojiReplaceMapEn() {
        HashMap<String, String> map = new HashMap<>();
        map.put( AndroidUtils.getStringRes(R.string.oppo_65_yangtuo), AndroidUtils.getStringRes(R.string.oppo_107_caonima));
        return map;
    }

    /**
     * Covers every match of regx in spannable with an icon span drawn from resId, and reports
     * whether the matches together cover the whole text. Existing spans are not removed, so
     * calling it twice on the same text stacks two spans per match; spanAllEmotions clears
     * CenterImageSpans first for that reason. The align value is passed to the span's setOffset
     * unchanged. The callers here pass 1 for link labels.
     */
    public static boolean spanRegexMatches(@NonNull Context context, TextView show, @NonNull Spannable spannable,
                                           String regx, int resId, int align) {
        // The pattern is compiled on every call. CASE_INSENSITIVE without UNICODE_CASE folds
        // US-ASCII letters only, so a label "Doc" also matches "doc", but case differences in
        // other scripts still miss.
        Pattern pattern = PatternUtils.compileWithFlags(regx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannable);
        // Sums the lengths of the spanned matches, for the coverage check at the end.
        int totalLen = 0;
        // find() scans left to right and never returns overlapping matches, so each character is
        // covered at most once per call.
        while (matcher.find()) {
            String item = matcher.group();
            // The drawable is fetched inside the loop, one per match, and each one gets its own
            // bounds below. Resources.getDrawable throws Resources.NotFoundException for an
            // unknown ID; the label loops in this class catch that.
            Drawable drawable = context.getResources().getDrawable(resId);
            // Without a TextView the icon keeps the drawable's own minimum size, so it may not
            // match the surrounding text height.
            int h = drawable.getMinimumHeight();
            int w = drawable.getMinimumWidth();
            // With a TextView the icon becomes a square sized to the text plus 2 dp. Example: a
            // text size of 42 px, with dip2px(2) returning 6, gives bounds of 48 × 48. The cast
            // truncates a fractional text size such as 42.5 to 42 before the padding is added.
            if (show != null) {
                h = (int) show.getTextSize();
                h = h + DensityUtil.dip2px(context, 2.0F);
                w = h;
            }
            // Bounds start at the origin. Where the icon sits relative to the line is left to
            // CenterImageSpan and the offset set on it.
            drawable.setBounds(0, 0, w, h);
            // The matched text is handed to the span along with the drawable; what CenterImageSpan
            // does with it and with the trailing 1 belongs to that class.
            CenterImageSpan imageSpan = new CenterImageSpan(drawable, item, 1);
            imageSpan.setOffset(align);
            // Because item is the whole match, start plus its length equals matcher.end().
            // Example: "see Doc" matched at 4 with length 3 gives the span range [4, 7).
            int ends = matcher.start() + item.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span, so
            // typing next to an icon does not stretch it.
            spannable.setSpan(imageSpan, matcher.start(), ends, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalLen += item.length();
        }
        // True only when the matches account for every character. Example: text equal to one
        // label, length 3, gives 3 == 3. In "see Doc", 3 != 7, so false. Empty text has no matches
        // and gives 0 == 0, so true.
        return totalLen == spannable.length();
    }

    /**
     * Covers each pattern match that the emotion service can draw with a square image span, and
     * reports whether the spanned matches cover the whole text. Matches the service returns null
     * for stay as plain text and are not counted.
     */
    public static boolean spanEmotionDrawables(@NonNull Context context, @NonNull Spannable spannable, @NonNull Pattern pattern, int scale, int align) {
        Matcher matcher = pattern.matcher(spannable);
        int totalLen = 0;
        // A positive scale is used as the side length in pixels. Zero or a negative value falls
        // back to the common_font_fs15 dimension, which getDimensionPixelSize converts to whole
        // pixels. Example: if that dimension resolves to 45 px, each emoji is 45 × 45.
        int size = scale > 0 ? scale : context.getResources().getDimensionPixelSize(R.dimen.common_font_fs15);
        while (matcher.find()) {
            String item = matcher.group();
            // The matched text, brackets included, is the lookup key passed to the emotion
            // service; the maps in this class are not consulted. An exception from the service
            // propagates to the caller.
            Drawable drawable = CoreAppRouterManager.Emotion.getService().getEmotionDrawable(item);
            // An unknown code such as "[xyz]" leaves its text visible and keeps the method from
            // returning true.
            if (drawable != null) {
                // Width equals height, so every emoji is square no matter what the drawable's own
                // proportions are.
                int h = size;
                int w = h;
                drawable.setBounds(0, 0, w, h);
                CenterImageSpan imageSpan = new CenterImageSpan(drawable, item, 1);
                imageSpan.setOffset(align);
                // Equal to matcher.end(), since item is the whole match.
                int ends = matcher.start() + item.length();
                spannable.setSpan(imageSpan, matcher.start(), ends, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only drawn matches are counted. Example: "[OK][x]" has length 7; if only "[OK]"
                // resolves, totalLen is 4 and the method returns false.
                totalLen += item.length();
            }
        }
        // True for empty text and for text made only of resolvable codes, such as "[OK][OK]"
        // giving 8 == 8. Surrounding spaces or words make it false.
        return totalLen == spannable.length();
    }

    /**
     * Re-spans a Spannable from scratch: it strips the existing CenterImageSpans, adds link-label
     * icons, then adds emoji images. The boolean returned reflects emoji coverage only; the
     * link-label results are discarded. A null context or null spannable returns false without
     * touching anything. Exceptions from the emoji step are not caught here.
     */
    public static boolean spanAllEmotions(Context context, TextView show, Spannable spannable, Pattern pattern, int scale, int align, boolean isGrey) {
        if (context == null) return false;
        if (spannable != null) {
            // Every CenterImageSpan over the full range is removed, whether or not it came from
            // these methods. This is what keeps repeated calls on the same text from stacking
            // spans.
            CenterImageSpan[] mImageSpans = spannable.getSpans(0, spannable.length(), CenterImageSpan.class);
            if (mImageSpans != null) {
                for (CenterImageSpan sp : mImageSpans) {
                    // Entries are checked for null before removal, so a null element in the array
                    // returned by getSpans is skipped rather than passed to removeSpan.
                    if (sp != null)
                        spannable.removeSpan(sp);
                }
            }

            // Link labels are spanned before emojis here; buildEmotionText uses the opposite
            // order. A text stretch matched by both gets both spans.
            for (int i = 0; i < linkLabelIds.length; i++) {
                int labelId = linkLabelIds[i];
                try {
                    // The label text is fetched on each call, so it follows the current resources
                    // even though the static maps do not.
                    String categoryType = context.getResources().getString(labelId);
                    // Each label is handled in its own try. A missing resource, a label that is
                    // not a valid regex, or an index past the end of an icon array skips just that
                    // label, and the other labels and the emoji step still run. The offset is
                    // fixed at 1, whatever align was passed in.
                    spanRegexMatches(context, show, spannable, categoryType, isGrey ? greyLinkIconIds[i] : linkIconIds[i], 1);
                } catch (Exception ignored) {
                }
            }
            // A null pattern falls back to emojiPattern. scale and align apply to the emojis only;
            // the link icons are sized by show.
            return spanEmotionDrawables(context, spannable, pattern == null ? emojiPattern : pattern, scale, align);
        }
        // Reached only when spannable is null.
        return false;
    }

    /**
     * Builds a new SpannableString from label with emoji images and link-label icons, with
     * trailing newlines removed. Both steps swallow their exceptions, so the caller always gets
     * text back. With a null context, for example, the getResources calls throw inside the try
     * blocks and plain text comes back. Emoji size comes from the common_font_fs15 dimension, not
     * from show.
     */
    public static SpannableString buildEmotionText(Context context, TextView show, String label, boolean isGrey) {
        // A null label is treated as empty, which yields an empty SpannableString with no spans.
        if (label == null)    label = "";
        StringBuffer mc = new StringBuffer(label);
        // Strips trailing newlines one at a time. Example: "hi\n\n" becomes "hi\n" and then "hi".
        // Leading and inner newlines stay, and a label of only newlines becomes empty.
        while (mc.toString().endsWith("\n"))
            mc = mc.replace(mc.length() - 1, mc.length(), "");
        // A fresh SpannableString carries no spans, so unlike spanAllEmotions there is nothing to
        // clear first.
        SpannableString ss = new SpannableString(mc.toString());
        try {
            // Emojis are spanned first, with scale 0 (the dimension fallback) and offset 2. The
            // coverage result is ignored. An exception part way through keeps the spans already
            // set and skips the rest of the emoji matches.
            spanEmotionDrawables(context, ss, emojiPattern, 0, 2);
        } catch (Exception ignored) {
        }
        // Link labels are spanned after the emojis, each in its own try and with offset 1. A null
        // show leaves the link icons at their drawables' minimum size.
        for (int i = 0; i < linkLabelIds.length; i++) {
            int labelId = linkLabelIds[i];
            try {
                String categoryType = context.getResources().getString(labelId);
                spanRegexMatches(context, show, ss, categoryType, isGrey ? greyLinkIconIds[i] : linkIconIds[i], 1);
            } catch (Exception ignored) {
            }
        }
        // Returns a text that may hold emoji spans, link spans, both or neither, depending on
        // which steps succeeded.
        return ss;
    }

    /**
     * Collapses blank lines and spans emoji images, but adds no link-label icons. Every run of
     * newlines becomes a single newline, and leading and trailing newlines are dropped. As in
     * buildEmotionText, any exception while spanning is swallowed and the text comes back with the
     * spans set up to that point.
     */
    public static SpannableString buildSplitEmotionText(Context context, TextView show, String label) {
        if (label == null)    label = "";
        // String.split drops trailing empty strings. Example: "a\n\nb\n" splits to ["a", "", "b"].
        // The empty middle element is skipped below, giving "a\nb".
        String[] array = label.split("\n");
        StringBuffer buf = new StringBuffer();
        boolean needLineBreak = false;
        // A label made only of newlines splits to an empty array, so this block is skipped and the
        // label keeps its newlines: "\n\n" stays "\n\n". An empty label splits to [""], which the
        // loop skips, leaving "".
        if (array != null && array.length > 0) {
            for (String str : array) {
                // TextUtils.isEmpty skips only zero-length parts; a line of spaces is kept as a
                // line.
                if (TextUtils.isEmpty(str))   continue;
                // The separator goes before every part except the first kept one, so the result
                // never starts or ends with a newline.
                if (!needLineBreak)   needLineBreak = true;
                else buf.append("\n");
                buf.append(str);
            }
            label = buf.toString();
        }
        // Built after the rejoin, so spans are placed against the collapsed text's offsets.
        SpannableString ss = new SpannableString(label);
        try {
            // Same emoji step as buildEmotionText, with the dimension-based size and offset 2. The
            // result is ignored and any exception is swallowed.
            spanEmotionDrawables(context, ss, emojiPattern, 0, 2);
        } catch (Exception ignored) {
        }

        return ss;
    }

    /**
     * Lists where emoji codes that the emotion service can draw sit in input, as start and length
     * records of type "smile", in left-to-right order. No spans are created and input is not
     * changed. A null input throws NullPointerException from Pattern.matcher, and an input with no
     * drawable codes gives an empty list.
     */
    public static List<MarkBlock> findEmotionBlocks(String input) {
        Matcher matcher = emojiPattern.matcher(input);
        List<MarkBlock> list = new ArrayList<MarkBlock>();
            while (matcher.find()) {
                String item = matcher.group();
                // The drawable is fetched only to test that the code is known; it is not kept. An
                // exception from the service propagates to the caller.
                Drawable drawable = CoreAppRouterManager.Emotion.getService().getEmotionDrawable(item);
                if (drawable != null) {
                    MarkBlock markBlock = new MarkBlock();
                    // Offsets are UTF-16 indexes into input. Example: in "hi[OK]" a resolvable
                    // "[OK]" gives start 2 and length 4.
                    int start = matcher.start();
                    int length = item.length();
                    markBlock.setStart(start);
                    markBlock.setLength(length);
                    // Every block gets the same literal type string. Codes the service cannot draw
                    // produce no block at all, rather than a block of another type.
                    markBlock.setType("smile");
                    list.add(markBlock);
                }
            }
        return list;
    }

    /**
     * Picks a drawable ID for a status's emoji string from emojiBracketResIds and
     * emojiResIdMapAlt, trying the second map only when the first misses. A null statusInfo throws
     * NullPointerException. A bracketed system code resolves from the bracket map. A non-system
     * status with the same bracketed code reaches the same entry through the fallback, unless
     * emojiResIdMapAlt holds that exact string.
     */
    public static Integer getStatusEmojiResId(StatusInfo statusInfo) {
        // System statuses look in the bracket map first, all others in the emoji map first
        Integer resId;
        // TextUtils.equals is null-safe, so a null type takes the non-system branch instead of
        // throwing.
        if (TextUtils.equals(statusInfo.getType(), "system")) {
            resId = emojiBracketResIds.get(statusInfo.getEmoji());
            // A negative stored value is handled like a missing key, so the other map is tried. A
            // null emoji simply misses both maps, since HashMap.get accepts a null key.
            if (resId == null || resId < 0) {
                resId = emojiResIdMapAlt.get(statusInfo.getEmoji());
            }
        } else {
            // emojiResIdMapAlt has no _en keys, so an _en name falls through to the bracket map
            // here and usually ends as null.
            resId = emojiResIdMapAlt.get(statusInfo.getEmoji());
            if (resId == null || resId < 0) {
                resId = emojiBracketResIds.get(statusInfo.getEmoji());
            }
        }
        // Returns null when neither map holds the emoji. Callers must check for null before
        // unboxing the result or passing it as a resource ID.
        return resId;
    }
}
