/*
 * Maps numeric server error codes to user-facing text. Each code is a public static int field. The
 * static block runs once, when the class is first initialized, and fetches a localized string
 * through FlutterMultiLangModel.getFormattedText for a subset of those codes. It stores each
 * string in the SparseArray CODE_TO_MESSAGE, which getCodeMsg then reads. Codes the block does not
 * put, including every ERR_CODE_ field, CODE_EVENT_ERROR and the two enterprise and device codes,
 * have no text and come back as null. isCreateExtGroup stands apart and tests one fixed number
 * instead of the map.
 */
package com.melvenix.android.exception;

import android.util.SparseArray;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class ExceptionCodeMessage {
    /**业务错误**/
    public static int CODE_400_00 = 40000;
    /**
     * Each code here is its prefix times 100 plus its suffix, as 400 times 100 plus 1 gives 40001.
     * CODE_400_00 (40000) and CODE_400_13 through CODE_400_23 get no entry in CODE_TO_MESSAGE, so
     * getCodeMsg returns null for them.
     */
    public static int CODE_400_01 = 40001;
    public static int CODE_400_02 = 40002;
    public static int CODE_400_03 = 40003;
    public static int CODE_400_04 = 40004;
    public static int CODE_400_05 = 40005;
    public static int CODE_400_06 = 40006;
    public static int CODE_400_07 = 40007;
    public static int CODE_400_08 = 40008;
    public static int CODE_400_09 = 40009;
    public static int CODE_400_10 = 40010;
    public static int CODE_400_11 = 40011;
    public static int CODE_400_12 = 40012;
    public static int CODE_400_13 = 40013;
    public static int CODE_400_14 = 40014;
    public static int CODE_400_15 = 40015;
    public static int CODE_400_16 = 40016;
    public static int CODE_400_17 = 40017;
    public static int CODE_400_18 = 40018;
    public static int CODE_400_19 = 40019;
    public static int CODE_400_20 = 40020;
    public static int CODE_400_21 = 40021;
    public static int CODE_400_22 = 40022;
    public static int CODE_400_23 = 40023;
    /**参数错误**/
    public static int CODE_401_01 = 40101;
    public static int CODE_401_02 = 40102;
    public static int CODE_401_03 = 40103;
    public static int CODE_401_04 = 40104;
    public static int CODE_401_05 = 40105;
    public static int CODE_401_06 = 40106;
    public static int CODE_401_07 = 40107;
    public static int CODE_401_08 = 40108;
    public static int CODE_401_09 = 40109;
    public static int CODE_401_10 = 40110;
    public static int CODE_401_11 = 40111;
    public static int CODE_401_12 = 40112;
    public static int CODE_401_13 = 40113;
    public static int CODE_401_14 = 40114;
    public static int CODE_401_15 = 40115;
    public static int CODE_401_16 = 40116;
    public static int CODE_401_17 = 40117;
    public static int CODE_401_18 = 40118;

    public static int CODE_403_01 = 40301;
    /**
     * Breaks the two-digit-suffix pattern: 403 times 1000 plus 601 gives the six-digit 403601.
     */
    public static int CODE_403_601 = 403601;
    public static int CODE_403_62 = 40362;
    public static int CODE_500_01 = 50001;
    public static int CODE_500_02 = 50002;
    /**
     * CODE_500_03 to CODE_500_05 get no message, so getCodeMsg returns null for 50003, 50004 and
     * 50005.
     */
    public static int CODE_500_03 = 50003;
    public static int CODE_500_04 = 50004;
    public static int CODE_500_05 = 50005;
    /**
     * The static block below reads this field by its simple name, so it must stay declared above
     * that block, or the block is rejected as an illegal forward reference. The constants the
     * block uses must likewise stay above it.
     */
    public static SparseArray<String> CODE_TO_MESSAGE = new SparseArray<>();

    /**
     * EVENT服务端通用错误
     */
    public static int CODE_EVENT_ERROR = 100201001;
    /**
     * 未认证企业
     */
    public static int CODE_NON_CERTIFIED_ENTERPRISES = 130101001;

    /**
     * 设备不信任
     */
    public static int CODE_NON_TRUSTED_DEVICE = 130101002;


    static {
        // Each put stores the string returned for its language key at class initialization, and
        // the map keeps that string for the life of the process. The key is the constant's value
        // at that moment, so assigning a new value to a CODE_ field later leaves the entry under
        // the old number.
        CODE_TO_MESSAGE.put(CODE_400_01, FlutterMultiLangModel.getFormattedText("ext_weibo_is_deleted", null));
        CODE_TO_MESSAGE.put(CODE_400_02, FlutterMultiLangModel.getFormattedText("ext_reply_deleted_or_not_exist", null));
        CODE_TO_MESSAGE.put(CODE_400_03, FlutterMultiLangModel.getFormattedText("ext_file_size_zero", null));
        CODE_TO_MESSAGE.put(CODE_400_04, FlutterMultiLangModel.getFormattedText("ext_send_too_many_messages", null));
        CODE_TO_MESSAGE.put(CODE_400_05, FlutterMultiLangModel.getFormattedText("ext_resend_in_three_minute", null));
        CODE_TO_MESSAGE.put(CODE_400_06, FlutterMultiLangModel.getFormattedText("ext_not_allowed_resend_email_within_three", null));
        CODE_TO_MESSAGE.put(CODE_400_07, FlutterMultiLangModel.getFormattedText("ext_network_not_exist", null));

        CODE_TO_MESSAGE.put(CODE_400_08, FlutterMultiLangModel.getFormattedText("ext_user_no_exist", null));
        CODE_TO_MESSAGE.put(CODE_400_09, FlutterMultiLangModel.getFormattedText("ext_community_not_exist", null));
        CODE_TO_MESSAGE.put(CODE_400_10, FlutterMultiLangModel.getFormattedText("ext_not_society_admin", null));
        CODE_TO_MESSAGE.put(CODE_400_11, FlutterMultiLangModel.getFormattedText("ext_no_wechat_user", null));
        CODE_TO_MESSAGE.put(CODE_400_12, FlutterMultiLangModel.getFormattedText("ext_number_has_registered", null));

        CODE_TO_MESSAGE.put(CODE_401_01, FlutterMultiLangModel.getFormattedText("ext_version_number_error", null));
        CODE_TO_MESSAGE.put(CODE_401_02, FlutterMultiLangModel.getFormattedText("ext_lack_necessary_parameters", null));
        CODE_TO_MESSAGE.put(CODE_401_03, FlutterMultiLangModel.getFormattedText("ext_parameter_rejected", null));
        CODE_TO_MESSAGE.put(CODE_401_04, FlutterMultiLangModel.getFormattedText("ext_incorrect_time_chop", null));
        CODE_TO_MESSAGE.put(CODE_401_05, FlutterMultiLangModel.getFormattedText("ext_parameter_has_been_used", null));
        CODE_TO_MESSAGE.put(CODE_401_06, FlutterMultiLangModel.getFormattedText("ext_signature_not_supported", null));
        CODE_TO_MESSAGE.put(CODE_401_07, FlutterMultiLangModel.getFormattedText("ext_signature_not_legal", null));
        CODE_TO_MESSAGE.put(CODE_401_08, FlutterMultiLangModel.getFormattedText("ext_app_key_not_exist", null));
        CODE_TO_MESSAGE.put(CODE_401_09, FlutterMultiLangModel.getFormattedText("ext_app_key_illegal", null));
        CODE_TO_MESSAGE.put(CODE_401_10, FlutterMultiLangModel.getFormattedText("ext_token_been_used", null));
        CODE_TO_MESSAGE.put(CODE_401_11, FlutterMultiLangModel.getFormattedText("ext_token_expired", null));
        CODE_TO_MESSAGE.put(CODE_401_12, FlutterMultiLangModel.getFormattedText("ext_token_illegal", null));
        CODE_TO_MESSAGE.put(CODE_401_13, FlutterMultiLangModel.getFormattedText("ext_failed_verify_pin_code", null));
        CODE_TO_MESSAGE.put(CODE_401_14, FlutterMultiLangModel.getFormattedText("ext_method_illegal", null));
        CODE_TO_MESSAGE.put(CODE_401_15, FlutterMultiLangModel.getFormattedText("ext_username_or_password_error", null));
        CODE_TO_MESSAGE.put(CODE_401_16, FlutterMultiLangModel.getFormattedText("ext_login_token_error", null));
        CODE_TO_MESSAGE.put(CODE_401_17, FlutterMultiLangModel.getFormattedText("ext_adagent_incorrect", null));
        CODE_TO_MESSAGE.put(CODE_401_18, FlutterMultiLangModel.getFormattedText("ext_invalid_time_chop", null));

        CODE_TO_MESSAGE.put(CODE_403_01, FlutterMultiLangModel.getFormattedText("ext_no_admin_banned_operation", null));

        CODE_TO_MESSAGE.put(CODE_403_601, FlutterMultiLangModel.getFormattedText("ext_create_teams_limit_three", null));

        CODE_TO_MESSAGE.put(CODE_403_62, FlutterMultiLangModel.getFormattedText("ext_have_applied_join_team", null));

        CODE_TO_MESSAGE.put(CODE_500_01, FlutterMultiLangModel.getFormattedText("ext_server_error", null));

        // Reuses the language key of CODE_400_05, so 50002 and 40005 both yield the same text.
        CODE_TO_MESSAGE.put(CODE_500_02, FlutterMultiLangModel.getFormattedText("ext_resend_in_three_minute", null));
    }

    /**
     * Shares the value 1004 with ERR_CODE_FREECALL_NO_TIME, so the number alone does not tell
     * which one a server meant. Neither has an entry in CODE_TO_MESSAGE.
     */
    public static int ERR_CODE_INVALID_PWD = 1004;
    public static int ERR_CODE_THIRD_BIND_PHONE = 2020;//微信/qq首次登陆、绑定没绑定手机号（且没有填写邀请码时）后台返回的错误码;
    public static int ERR_CODE_ENTERPRISE_EXISTED = 100016;//微信/qq帐号绑定已存在的手机号或强制绑定手机号时，后台返回的错误码;
    public static int ERR_CODE_ENTERPRISE_EXISTED_YZJ = 900010;//YZJ帐号绑定已存在的手机号
    public static int ERR_CODE_ACCOUNT_NOTEXIST = 100004;
    public static int ERR_CODE_ACCOUNT_NOTACTIVATED = 1010;
    public static int ERR_CODE_DOMAIN_AUTHENTICATION_NEED_MODIFY_PWD = 22222;//需要修改密码
    public static int ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE = 1020;
    /**
     * localServerApi errCode
     **/
    public static int ERR_CODE_FREECALL_TOKEN_FAILED = 1000;//获取token失败
    /**
     * Equals ERR_CODE_FILE_MOVE (1001); which meaning applies depends on the API that returned it.
     */
    public static int ERR_CODE_FREECALL_ACCOUNT_NOTEXIST = 1001;//该企业或用户不存在
    public static int ERR_CODE_FREECALL_NO_BINDED_PHONE = 1002;//当前用户没有绑定手机号
    public static int ERR_CODE_FREECALL_CALL_FAILED = 1003;//拨打电话失败
    public static int ERR_CODE_FREECALL_NO_TIME = 1004;//用户余额不足，无法发起通话
    public static int ERR_CODE_FREECALL_APPLY_ACCOUNT_FAILED = 1005;//申请子账号失败
    public static int ERR_CODE_FREECALL_CALLER_DISPLAYNUM_STATE_ERROR = 1006;//用户申请虚号接口，用户呼叫显号不可用状态
    public static int ERR_CODE_FREECALL_AREA_ERROR = 1007;//区域编码有误
    public static int ERR_CODE_FREECALL_MAX_CALLING = 2002; // 同时呼叫超过2路
    /** 文件服务器返回码 **/
    public static int ERR_CODE_FILE_MOVE = 1001;//源文件路径和目标路径不能是同一个

    /**
     * 管理员设置姓名重复
     */
    public static int ERR_CODE_NAME_EXISTED = 30023;

    public static int ERR_CODE_NAME_SHOULD_CHECK = 20001;

    public static int ERR_CODE_NO_ENTERPRISE = 2025;
    public static int ERR_CODE_JDY_PHONE_NOT_BIND = 100031;
    public static int ERR_CODE_JDY_PHONE_NOT_VERIFY = 100032;

    /**
     * 是否是创建外部群的错误
     */
    public static boolean isCreateExtGroup(int errCode) {
        // Compares against the literal 40300, which no named constant here holds. CODE_403_01 is
        // 40301, so isCreateExtGroup(CODE_403_01) returns false.
        return errCode == 40300;
    }

    /**
     * 根据errCode获取errMessage
     */
    public static String getCodeMsg(int errCode) {
        // SparseArray.get returns null for an absent key, so callers get null for any code the
        // static block did not put, such as 40000, 50003 or any ERR_CODE_ value.
        return CODE_TO_MESSAGE.get(errCode);
    }
}
