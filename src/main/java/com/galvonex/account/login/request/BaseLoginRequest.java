/*
 * Sends a login-style JSON request and turns the JSON reply into a Result, which also pushes the
 * returned credentials and profile values into preferences, runtime config, both HTTP clients and
 * other static holders. Subclasses supply the URL, body and headers, while this class owns the
 * reply handling. parse builds a Result through loadFromJson, and parseExtras keeps the reply's
 * "data" object in dataObj. parseNetworkResponse first turns status 888 into an error and then
 * defers to the superclass. If that fails and a data object was captured, it parses that object
 * into the failed response, so callers still get fields from the error payload. Because
 * loadFromJson writes static stores as it reads, every successful call to it changes the stored
 * login state, including the one on the failure path.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.ocrm.im.R;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLoginRequest extends PureJSONRequest<BaseLoginRequest.Result> {

    private static final String TAG = "BaseLoginRequest";

    /**
     * Any exception, from the JSONObject constructor or from loadFromJson, is rethrown wrapped in
     * ParseException.
     */
    @Override
    protected Result parse(String json) throws ParseException {
        try {
            JSONObject jsonObj = new JSONObject(json);
            Result result = new Result();
            result.loadFromJson(jsonObj);
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }


    public BaseLoginRequest(String url, Response.Listener<Result> mListener) {
        super(url, mListener);
    }

    /**
     * Holds the reply's "data" object as captured by parseExtras. parseNetworkResponse reads it
     * only when the superclass reports failure.
     */
    private JSONObject dataObj;

    @Override
    protected void parseExtras(String json) throws ParseException {
        try {
            // optJSONObject yields null when "data" is absent or is not an object, and a null here
            // turns off the fallback parse in parseNetworkResponse.
            dataObj = new JSONObject(json).optJSONObject("data");
        } catch (Exception e) {
            // Text that is not valid JSON is only logged, and dataObj keeps whatever value it held
            // before.
            YZJLog.warnDefault(e.getMessage());
        }
    }

    @Override
    public Response<Result> parseNetworkResponse(NetworkResponse response) {
        // Status 888 is checked before any body parsing and is reported as a ServerException with
        // code 888 and the waf_intercept_error string resource.
        if (response.getStatusCode() == 888) {
            return Response.error(new ServerException(888, AndroidUtils.getStringRes(R.string.waf_intercept_error)));
        }
        Response<Result> responseObj = super.parseNetworkResponse(response);
        if (responseObj.isSuccess()) {
            return responseObj;
        }
        // On failure, the "data" object, if one was captured, is parsed with the same Result logic
        // and set on the error response. If that parse throws, the problem is only logged and the
        // response is returned as the superclass built it.
        if (dataObj != null) {
            try {
                responseObj.setResult(parse(dataObj.toString()));
            } catch (ParseException e) {
                YZJLog.warnDefault(e.getErrorMessage());
            }
        }
        return responseObj;
    }

    /**
     * 登录成功的返回内容
     */
    public static class Result {

        private String token;
        private String orgId;
        private String oId;
        private String openId;
        private String eid; // 网络id
        private String bizId;
        private String companyName;
        private String name;
        private String userName;
        private int identityType;
        private String photoUrl; // 头像
        private String gender; // 性别
        private String phones;
        /**
         * Filled from "bindedPhone", falling back to "bindPhone" when the first key is empty or
         * missing.
         */
        public String bindPhone;
        public String bindEmail;
        public String department; // 部门

        public String fullDepartment; // 完整部门

        // 兼职信息，内含  contact数组和parttimejob数组
        public JSONArray contacts;

        /**
         * Stays null unless the reply has a "parttimejob" array. contacts behaves the same way
         * with the "contact" key.
         */
        public JSONArray partTimeJobs;

        /**
         * Falls back to eid when the reply has no non-empty wbNetworkId, e.g. a missing
         * wbNetworkId with eid "E1" gives "E1".
         */
        private String wbNetworkId;
        public String unionId;
        public String wechatOpenId;
        public String orgFlagId;

        public String rootOrgId;
        public String orgIdPath;

        private boolean bindWechat;

        private String oauthToken;
        private String oauthTokenSecret;
        public String activeToken;

        public String phone;

        public String forceUrl;
        public String forceButtonMsg;

        //强制修改初始密码
        public boolean resetPwd;

        public String oem;
        public String networkSubType;

        /**
         * trustedDeviceSet tells whether trustedDevice came from the reply. When "isTrustedDevice"
         * is missing or JSON null, trustedDeviceSet is false and trustedDevice keeps its prior
         * value, which is false on a fresh Result.
         */
        public boolean trustedDevice = false;
        public boolean trustedDeviceSet = false;

        public String getOrgId() {
            return orgId;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getBizId() {
            return bizId;
        }

        public String getEid() {
            return eid;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getOpenId() {
            return openId;
        }

        public String getGender() {
            return gender;
        }

        public String getOId() {
            return oId;
        }

        public String getToken() {
            return token;
        }

        public int getIdentityType() {
            return identityType;
        }

        /**
         * Reads the reply fields and, in the same pass, writes them into UserPrefs,
         * SensitivePrefs, RuntimeConfig, HttpRemoter, NetManager, the object from Me.get() and the
         * static fields of ThirdpartyAccountUtil. optString, optInt and optBoolean do not throw
         * for missing keys. They yield "", 0 or false, so absent string fields become empty
         * strings, not null. Order matters here: wbNetworkId must get its eid fallback before it
         * is saved, and bindPhone and bindEmail must be read before the login-account fallback
         * uses them.
         */
        public void loadFromJson(JSONObject json) throws Exception {
            token = json.optString("token");
            orgId = json.optString("orgId");
            oId = json.optString("oId");
            openId = json.optString("openId");
            eid = json.optString("eid");
            bizId = json.optString("bizId");
            name = json.optString("name");
            userName = json.optString("userName");
            identityType = json.optInt("identityType");
            photoUrl = json.optString("photoUrl");
            gender = json.optString("gender");
            phones = json.optString("phones");
            wbUserId = json.optString("wbUserId");
            wbNetworkId = json.optString("wbNetworkId");
            unionId = json.optString("unionId");
            wechatOpenId = json.optString("wechatOpenId");
            accessToken = json.optString("accessToken");
            orgFlagId = json.optString("orgFlagId");
            rootOrgId = json.optString("rootOrgId");
            orgIdPath = json.optString("orgIdPath");


            //如果没有wbNetworkId把eid赋值给wbNetworkId
            if (StringUtils.isEmpty(wbNetworkId)) {
                wbNetworkId = eid;
            }

            oauthToken = json.optString("oauth_token");
            oauthTokenSecret = json.optString("oauth_token_secret");
            YZJLog.debug("login", "NetworkId:" + wbNetworkId);
            // The same oauth_token and oauth_token_secret pair, with wbNetworkId, is written to
            // four places: prefs, the pending RuntimeConfig values, HttpRemoter and NetManager.
            UserPrefs.saveTokenAndNetwork(oauthToken, oauthTokenSecret, wbNetworkId);

            UserPrefs.setWbUserId(wbUserId);
            UserPrefs.setEid(eid);


            RuntimeConfig.setPendingUid(oauthToken);
            RuntimeConfig.setPendingToken(oauthTokenSecret);
            RuntimeConfig.setPendingDomain(wbNetworkId);

            HttpRemoter.setOAuthToken(oauthToken, oauthTokenSecret);
            NetManager.getInstance().setToken(oauthToken, oauthTokenSecret);


            //记录用户的绑定手机号码
            bindPhone = json.optString("bindedPhone");
            if (TextUtils.isEmpty(bindPhone)) {
                bindPhone = json.optString("bindPhone");
            }
            bindEmail = json.optString("bindedEmail");

            companyName = json.optString("companyName");

            department = json.optString("department");
            fullDepartment = json.optString("fulldepartment");

            // 登录返回兼职信息
            if (json.has("contact")) {
                // "contact" and "parttimejob" are stored as raw JSON text only when the key exists
                // and holds an array. A non-array value leaves the field null and the prefs
                // untouched.
                contacts = json.optJSONArray("contact");
                if (contacts != null)
                    UserPrefs.setContactLoginJson(contacts.toString());
            }
            if (json.has("parttimejob")) {
                partTimeJobs = json.optJSONArray("parttimejob");
                if (partTimeJobs != null)
                    UserPrefs.setParttimeJobLoginJson(partTimeJobs.toString());
            }

            bindWechat = json.optBoolean("isBindWechat");
            // The one isMobileFirstLogin value is written to two separate prefs. When the key is
            // absent, neither pref is touched.
            if (json.has("isMobileFirstLogin")) {
                UserPrefs.setMobileFirstLogin(json.optBoolean("isMobileFirstLogin"));
                UserPrefs.setMobileFirstLoginTwo(json.optBoolean("isMobileFirstLogin"));
            }

            networkSubType = json.optString("networkSubType");
            String netSubType = json.optString("netSubType");
            // Personal space is stored as true only when netSubType is exactly "SPACE" and
            // companyName equals a specific string resource. Every other case, including a missing
            // netSubType, stores false.
            if (!StringUtils.isEmpty(netSubType)) {
                if ("SPACE".equals(netSubType)
                        && TextUtils.equals(companyName, AndroidUtils.getStringRes(R.string.my_yzj_space))) {
                    UserPrefs.setIsPersonalSpace(true);
                } else {
                    UserPrefs.setIsPersonalSpace(false);
                }
            } else {
                UserPrefs.setIsPersonalSpace(false);
            }

            // Both values go to the encoded sensitive store, as empty strings when the reply lacks
            // them.
            SensitivePrefs.getStore().encode("bind_phone", bindPhone);
            SensitivePrefs.getStore().encode("bind_email", bindEmail);

            UserPrefs.setPhones(phones);

            // 把微信是否绑定存储在本地
            UserPrefs.setAccountBindedWechat(bindWechat);

            String codePath = json.optString("codePath");
            //未保存登录账号时，用绑定手机或邮箱代替
            String userName = UserPrefs.getLoginAccountMigrated();
            // The local userName hides the field and comes from the saved login account. Only when
            // that account is empty is bindPhone saved in its place, or else bindEmail. If all
            // three are empty, the empty value is saved anyway.
            if (TextUtils.isEmpty(userName)) {
                if (!TextUtils.isEmpty(bindPhone)) {
                    userName = bindPhone;
                } else if (!TextUtils.isEmpty(bindEmail)) {
                    userName = bindEmail;
                }
                UserPrefs.setLoginAccount(userName);
            }

            Me me = Me.get();

            // id and openId both take openId. userId prefers wbUserId and falls back to openId,
            // e.g. wbUserId "" and openId "o1" give userId "o1".
            me.id = me.openId = openId;

            if (!TextUtils.isEmpty(wbUserId)) {
                me.userId = wbUserId;
            } else {
                me.userId = openId;
            }

            me.orgFlagId = orgFlagId;
            me.orgFlagName = json.optString("orgFlagName");
            me.jobLevelName = json.optString("jobLevelName", "");
            me.realOrgId = json.optString("realOrgId", "");
            me.oId = oId;


            me.open_eid = eid;
            me.open_bizId = bizId;
            me.open_photoUrl = photoUrl;
            me.open_gender = gender;
            me.subType = networkSubType;

            me.rootOrgId = rootOrgId;
            me.orgIdPath = orgIdPath;
            me.codePath = codePath;

            // These static fields are overwritten on every load, with "" for any key the reply
            // lacks. The token pair here comes from doToken and doTokenSecret, not from the oauth
            // keys.
            ThirdpartyAccountUtil.userId = json.optString("userId");
            ThirdpartyAccountUtil.name = json.optString("name");
            ThirdpartyAccountUtil.photoUrl = json.optString("photoUrl");
            ThirdpartyAccountUtil.token = json.optString("doToken");
            ThirdpartyAccountUtil.tokenSecret = json.optString("doTokenSecret");
            ThirdpartyAccountUtil.wechatToken = json.optString("wechatToken");

            activeToken = json.optString("activeToken");
            phone = json.optString("phone");

            if (json.has("isTrustedDevice") && !json.isNull("isTrustedDevice")) {
                trustedDevice = json.optBoolean("isTrustedDevice");
                trustedDeviceSet = true;
            } else {
                trustedDeviceSet = false;
            }


            oem = json.optString("oem");


            // memberId is read from the "id" key, and adminFlag is 0 when "isAdmin" is absent.
            memberId = json.optString("id");
            jobNo = json.optString("jobNo");
            jobTitle = json.optString("jobTitle");
            adminFlag = json.optInt("isAdmin", 0);

            forceUrl = json.optString("forceUrl");
            forceButtonMsg = json.optString("forceButtonMsg");
            //强制修改初始密码
            resetPwd = json.optBoolean("resetPwd", false);

        }

        /**
         * Declared after loadFromJson but filled by it, as are wbUserId, memberId, jobNo, jobTitle
         * and adminFlag.
         */
        public String accessToken;

        public String wbUserId;

        public String memberId; // 个人id

        public String jobNo; // 工号

        public String jobTitle; // 职位

        // 管理员标记
        public int adminFlag;

    }
}
