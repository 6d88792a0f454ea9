/*
 * A lazily created singleton works over a preference file named per logged-in user,
 * "EMP_SHELL_SP_KEY_" plus Me.get().id, and stores account-scoped login and sync settings. Most
 * keys are a base name followed by the current cust3gNo from AppSPConfigModule. One user's file
 * can therefore hold values for several accounts, and changing cust3gNo changes which set is read.
 * The file name and suffix are worked out again on every access, so both follow changes to the
 * user or account. Writes commit synchronously, and clearAccount removes one account's entries by
 * rebuilding its keys from a fixed list of base names.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.core.YzjFoundationEnv;

/**
 * ShellAPI所需要的SP配置
 */
public class ShellSPConfigModule {
    /**
     * <p/>
     * 缓存实例
     */
    public static ShellSPConfigModule instance = null;
    /**
     * Base names used by clearAccount. A suffixed key whose base name is missing here, such as the
     * last-update times built below, survives clearAccount.
     */
    private static final String[] keys = new String[]{
            "security", "cust3gNo",
            "customerName", "userName", "password",
            "curInstanceName", "curResolvedUserName",
            "autoLogin", "ssoMode",
            "invitation", "fileShareEnable", "wifiautoenable",
            "freeCallEnable", "isInviteApprove", "isDefaultHidePhone",
            "todoMsgLastUpdateTime"
    };
    /** additional info of the status of [@reminder] */
    String atReminder;
    /**
     * 上下文
     */
    private Context context;


    private ShellSPConfigModule() {
        // Keeps the application context, so YzjFoundationEnv must already have its application
        // when the singleton is first built.
        this.context = YzjFoundationEnv.getApplication().getApplicationContext();
    }

    public static ShellSPConfigModule getInstance() {
        // Created on the first call, without locking.
        if (instance == null) {
            instance = new ShellSPConfigModule();
        }
        return instance;
    }

    public String appLastCustAllListUpdateTimeKey() {
        // For example, cust3gNo "138" gives the key "appLastCustAllListUpdateTime138".
        return "appLastCustAllListUpdateTime" + accountSuffix();
    }

    public String getInviteApprove() {
        // Defaults to "1" when nothing was stored for the current account.
        return getPreferences().getString(inviteApproveKey(), "1");
    }

    private String inviteApproveKey() {
        return "isInviteApprove" + accountSuffix();
    }

    public void setInviteApprove(String inviteApprove) {
        getEditor().putString(inviteApproveKey(), inviteApprove).commit();
    }

    private String msgUnreadLastUpdateKey() {
        return "msgUnreadLastUpdateTime" + accountSuffix();
    }

    public String getMsgUnreadLastUpdateTime() {
        return getPreferences().getString(msgUnreadLastUpdateKey(), "");
    }

    private String prefsName() {
        // The file name follows the current user id, so each user has a separate file and Me.get()
        // must return a user before any read or write.
        return "EMP_SHELL_SP_KEY_" + Me.get().id;
    }

    public String getLightAppLastUpdateTime() {
        return getPreferences().getString(lightAppLastUpdateKey(), "");
    }

    private String securityKey() {
        return "security" + accountSuffix();
    }

    public int getSecurity() {
        // An account with no stored value reads 0.
        return getPreferences().getInt(securityKey(), 0);
    }

    public boolean isEnabled() {
        return true;
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
        // Looked up on each call, so prefsName and thus the current user are evaluated every time.
        return context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE);
    }

    public boolean putStringWithPrefix(String name, String prefix, String value) {
        // The key is the prefix followed by the name, with no account suffix, e.g. name "a" and
        // prefix "p_" store under "p_a"; returns the commit result.
        if (getEditor().putString(prefix + name, value).commit()) {
            return true;
        }
        return false;
    }

    public boolean putBooleanWithPrefix(String name, String prefix, boolean value) {
        if (getEditor().putBoolean(prefix + name, value).commit()) {
            return true;
        }
        return false;
    }

    public boolean putIntWithPrefix(String name, String prefix, int value) {
        if (getEditor().putInt(prefix + name, value).commit()) {
            return true;
        }
        return false;
    }

    public boolean putLongWithPrefix(String name, String prefix, long value) {
        if (getEditor().putLong(prefix + name, value).commit()) {
            return true;
        }
        return false;
    }

    public String getStringWithPrefix(String name, String prefix) {
        // Reads the same prefix-plus-name key as putStringWithPrefix and returns an empty string
        // when it is absent.
        return context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).getString(prefix + name, "");
    }

    public boolean getBooleanWithPrefix(String name, String prefix, boolean defValue) {
        // The caller's defValue is returned when the prefixed key is missing.
        return context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).getBoolean(prefix + name, defValue);
    }

    public long getLongWithPrefix(String name, String prefix) {
        // A missing key reads as 0.
        return context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).getLong(prefix + name, 0l);
    }

    private String customerNameKey() {
        return "customerName" + accountSuffix();
    }

    public void setCustomerName(String customerName) {
        // Stored under the account-suffixed key that getCompanyName reads.
        getEditor().putString(customerNameKey(), customerName).commit();
    }

    /**
     * The current company's name, as stored by setCustomerName at login.
     */
    public String getCompanyName() {
        return getPreferences().getString(customerNameKey(), "");
    }

    private String userNameKey() {
        return "userName" + accountSuffix();
    }

    public String getUserName() {
        // An account with no saved name reads the empty string.
        return getPreferences().getString(userNameKey(), "");
    }

    public void setUserName(String userName) {
        getEditor().putString(userNameKey(), userName).commit();
    }

    private String passwordKey() {
        return "password" + accountSuffix();
    }

    public void setPassword(String password) {
        // Stored under "password" plus the account suffix, a base name that clearAccount removes.
        getEditor().putString(passwordKey(), password).commit();
    }

    /**
     * 是否记住密码：读登录页写下的 UserPrefs.setLoginKeepPwd，未写过时为 false
     */
    public boolean isRememberPassword() {
        return UserPrefs.getPrefs().getBoolean("login_keep_pwd");
    }

    public boolean isAutoLogin() {
        // Defaults to true, so an account that never stored a choice reports auto-login as on.
        return getPreferences().getBoolean(autoLoginKey(), true);
    }

    // 自动登陆
    private String autoLoginKey() {
        return "autoLogin" + accountSuffix();
    }

    private String curInstanceNameKey() {
        return "curInstanceName" + accountSuffix();
    }

    public String getCurInstanceName() {
        return getPreferences().getString(curInstanceNameKey(), "");
    }

    public void setCurInstanceName(String curInstanceName) {
        getEditor().putString(curInstanceNameKey(), curInstanceName).commit();
    }

    private String curResolvedUserNameKey() {
        return "curResolvedUserName" + accountSuffix();
    }

    public String getCurResolvedUserName() {
        return getPreferences().getString(curResolvedUserNameKey(), "");
    }

    public void setCurResolvedUserName(String curResolvedUserName) {
        getEditor().putString(curResolvedUserNameKey(), curResolvedUserName).commit();
    }

    // 3G用户名
    public String getCust3gNo() {
        // An account with nothing stored reads the empty string.
        return getPreferences().getString(cust3gNoKey(), "");
    }

    public String cust3gNoKey() {
        // Public so other code can build the same per-account key.
        return "cust3gNo" + accountSuffix();
    }

    public void setCust3gNo(String cust3gNo) {
        getEditor().putString(cust3gNoKey(), cust3gNo).commit();
    }

    private String accountSuffix() {
        // The suffix is AppSPConfigModule's cached or stored cust3gNo. When it is empty, keys fall
        // back to the bare base name, e.g. "security".
        return AppSPConfigModule.getInstance().getCust3gNo();
    }

    public void clearAccount(String account) {
        // Uses the account passed in rather than the current suffix, so another account's entries
        // can be removed.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key + account);
        }
        // All removals are written together in one commit.
        editor.commit();
    }

    private String invitationKey() {
        return "invitation" + accountSuffix();
    }

    public void setInvitation(String invitation) {
        getEditor().putString(invitationKey(), invitation).commit();
    }

    public void setMsgUnreadLastUpdateTime(String msgUnreadLastUpdateTime) {
        getEditor().putString(msgUnreadLastUpdateKey(), msgUnreadLastUpdateTime).commit();
    }

    public void setLightAppLastUpdateTime(String lightAppLastUpdateTime) {
        getEditor().putString(lightAppLastUpdateKey(), lightAppLastUpdateTime).commit();
    }

    public String getInvitation() {
        // Defaults to "0" when the current account has no stored value.
        return getPreferences().getString(invitationKey(), "0");
    }

    private String lightAppLastUpdateKey() {
        return "lightAppLastUpdateTime" + accountSuffix();
    }

    public String getAtReminder() {
        if (TextUtils.isEmpty(atReminder)) {
            // An empty cache triggers a read of the unsuffixed "atReminder" key, default "0",
            // which is then cached.
            atReminder = getPreferences().getString("atReminder", "0");
            return atReminder;
        }
        return atReminder;
    }

    public void setAtReminder(String atReminder) {
        if (!TextUtils.isEmpty(atReminder)) {
            // Clears the cache instead of storing the new value in it, so the next getAtReminder
            // reads storage again; an empty argument changes nothing.
            this.atReminder = "";
            getEditor().putString("atReminder", atReminder).commit();
        }
    }

    public void setGroupClassifyId(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Empty ids are ignored, and the key has no account suffix, so one value is shared by
            // every account of the user.
            getEditor().putString("groupClassifyId", id).commit();
        }
    }

    public String getGroupClassifyId() {
        return getPreferences().getString("groupClassifyId", "0");
    }

    public void setSecurity(int security) {
        getEditor().putInt(securityKey(), security).commit();
    }

    public void setSource(String source) {
        if (!TextUtils.isEmpty(source)) {
            // Empty sources are ignored, and the value is shared across accounts.
            getEditor().putString("source", source).commit();
        }
    }

    public String getSource() {
        // Defaults to "all" when no source was ever stored.
        return getPreferences().getString("source", "all");
    }

    public long getAppLastCustAllListUpdateTime() {
        // Returns 0 when the current account has no stored time.
        return getPreferences().getLong(appLastCustAllListUpdateTimeKey(), 0);
    }

    public void setAppLastCustAllListUpdateTime(long appLastCustAllListUpdateTime) {
        getEditor().putLong(appLastCustAllListUpdateTimeKey(), appLastCustAllListUpdateTime).commit();
    }

    public void setFreeCallEnable(String freeCallEnable) {
        getEditor().putString(freeCallEnableKey(), freeCallEnable).commit();
    }

    public String getFreeCallEnable() {
        // Defaults to "0" when the current account has no stored flag.
        return getPreferences().getString(freeCallEnableKey(), "0");
    }

    private String freeCallEnableKey() {
        return "freeCallEnable" + accountSuffix();
    }

    private String defaultHidePhoneKey() {
        return "isDefaultHidePhone" + accountSuffix();
    }

    public void setDefaultHidePhone(String isDefaultHidePhone) {
        getEditor().putString(defaultHidePhoneKey(), isDefaultHidePhone).commit();
    }


    public void removeKey(String key) {
        // Removes the key exactly as given, without adding the account suffix.
        getEditor().remove(key).commit();
    }

    public void clear3() {
        // Wipes the current user's whole file, including the entries of every account.
        getEditor().clear().commit();
    }
}
