/*
 * Stores login results in shared configuration modules and mirrors them into the Me model.
 * saveLoginInfo writes the result's fields into the context params module, then
 * updateMeFromContext reads them back into Me. saveAppConfig saves the token and eid to the app
 * config module. saveShellConfig saves the eid and copies further values from the context module
 * and Me into the shell config module. refreshTeamPhoto looks up network info for the current eid
 * and saves the returned logo URL.
 */
package com.galvonex.contact.usersession.login;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindNetworkInfoByEidRequestNew;

/**
 * <p>
 * 登录的数据管理类，底层使用SP存储数据。
 */
public class UserLoginManger {

    private static UserLoginManger instance = null;

    /**
     * The three module singletons are captured once when the class loads and are shared by every
     * method.
     */
    private static ShellContextParamsModule contextParamsModule = ShellContextParamsModule.getInstance();
    private static ShellSPConfigModule shellSPConfigModule = ShellSPConfigModule.getInstance();
    private static AppSPConfigModule appSPConfigModule = AppSPConfigModule.getInstance();

    private UserLoginManger() {

    }

    /**
     * Creates the single instance on first call and returns that same object afterwards.
     */
    public static UserLoginManger getInstance() {
        if (instance == null) {
            synchronized (UserLoginManger.class) {
                instance = new UserLoginManger();
            }
        }
        return instance;
    }

    /**
     * 从ShellContextParams中读取用户登录信息，用这些信息更新Me，需要在登录成功，数据存储到ShellContextParams之后调用此方法
     */
    private void updateMeFromContext() {
        Me me = Me.get();
        // Each Me field is read from the same context slot it was written to in saveLoginInfo,
        // even where the names differ. For example, the company name is stored with setDeviceId
        // and read back with getDeviceId into open_companyName.
        me.orgId = contextParamsModule.getAppId();
        me.openId = contextParamsModule.getAppVersion();
        me.oId = contextParamsModule.getAppSecret();
        me.open_eid = contextParamsModule.getInstanceId();
        me.open_bizId = contextParamsModule.getUrlPrefix();
        me.open_photoUrl = contextParamsModule.getTokenKey();
        me.open_gender = contextParamsModule.getUserLabel();
        me.open_companyName = contextParamsModule.getDeviceId();
        me.userName = contextParamsModule.getPackageName();

        RuntimeConfig.commitPendingSession();
        Me.putOpenInfo(me);
    }

    public void refreshTeamPhoto() {
        // Runs only when there is a current eid; otherwise no request is made.
        if (Me.get() != null && !StringUtils.isEmpty(Me.get().open_eid)) {
            FindNetworkInfoByEidRequestNew request = new FindNetworkInfoByEidRequestNew(new Response.Listener<CompanyContact>() {
                @Override
                protected void onSuccess(CompanyContact result) {
                    // A null result or a failed request leaves the saved company logo unchanged.
                    if (result != null) {
                        TeamPrefs.setCurrentCompanyLogo(result.networkPhotoUrl);
                    }
                }

                @Override
                protected void onFail(NetworkException ex) {
                }
            });
            // The eid is set after the request is built but before it is queued, so the sent
            // request carries it.
            request.eid = Me.get().open_eid;
            NetManager.getInstance().enqueue(request);
        }
    }

    /**
     * 外部传入的登录信息保存
     */
    public void saveAppConfig(BaseLoginRequest.Result result) {
        appSPConfigModule.setOpenToken(result.getToken());
        appSPConfigModule.setCust3gNo(result.getEid());
    }

    /**
     * 登录信息保存到云之家的上下文里
     */
    public void saveLoginInfo(BaseLoginRequest.Result result) {
        contextParamsModule.setInstanceId(result.getEid());
        // The eid goes to three places: instance id, the context cust3gNo and the app config
        // cust3gNo.
        contextParamsModule.setCust3gNo(result.getEid());
        appSPConfigModule.setCust3gNo(result.getEid());
        contextParamsModule.setAppSecret(result.getOId());
        contextParamsModule.setUrlPrefix(result.getBizId());
        contextParamsModule.setUserLabel(result.getGender());
        // Session code, public flag, mode and the department extra are stored here but are not
        // copied into Me by updateMeFromContext.
        contextParamsModule.setSessionCode(result.getName());
        contextParamsModule.setTokenKey(result.getPhotoUrl());
        contextParamsModule.setAppVersion(result.getOpenId());
        contextParamsModule.setAppId(result.getOrgId());
        contextParamsModule.setDeviceId(result.getCompanyName());
        contextParamsModule.setPublicFlag(result.wbUserId);
        contextParamsModule.setPackageName(result.getUserName());
        contextParamsModule.setMode(result.getIdentityType());
        contextParamsModule.publicExtra = result.department;
        // Must come after all the writes above, so that Me picks up the values just stored.
        updateMeFromContext();
    }

    public void saveShellConfig(BaseLoginRequest.Result result) {
        shellSPConfigModule.setCust3gNo(result.getEid());
        // Apart from the eid, these values come from the context module and Me rather than from
        // the result.
        shellSPConfigModule.setSecurity(contextParamsModule.getSecurity());
        shellSPConfigModule.setCustomerName(Me.get().getCurrentCompanyName());
        shellSPConfigModule.setCurInstanceName(contextParamsModule.getCurInstanceName());
        shellSPConfigModule.setCurResolvedUserName(contextParamsModule.getCurResolvedUserName());
    }

}
