/*
 * Decides from a login time whether to refresh the current company's network details, and if so
 * fetches them asynchronously using Me.get().open_eid. A successful reply with a non-empty
 * networkName updates the current company name and the shell module's device id, plus the logo
 * when a URL is present. It then writes the eid field through AppPrefs.setUserNetworkChangeTime,
 * the stored value that checkNetworkChange compares against.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.sql.Timestamp;
import java.util.Calendar;

/**    用户所用网络是否发生了变更
 */
public class UserNetWorkChangeUtil {
	public String eid;
	public UserNetWorkChangeUtil(String eid){
		this.eid = eid;
	}
	private static ShellContextParamsModule shellModule = ShellContextParamsModule.getInstance();

	static ShellContextParamsModule getShellModule(){
		return shellModule;
	}
	
	/**
	 * Failed requests and replies without a network name are ignored and leave all prefs
	 * untouched.
	 */
	private void fetchNetworkInfo(){
		FindNetworkInfoByEidRequest request = new FindNetworkInfoByEidRequest();
		request.eid = Me.get().open_eid;
		NetInterface.executeAsync(request, new FindNetworkInfoByEidResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response res) {
				if (res.isSuccess()) {
					FindNetworkInfoByEidResponse response = (FindNetworkInfoByEidResponse) res;
					CompanyContact companyContact = response.companyContact;
					if (companyContact == null || StringUtils.isEmpty(companyContact.networkName))
						return;
					Me.get().setCurrentCompanyName(response.companyContact.networkName);
					getShellModule().setDeviceId(response.companyContact.networkName);
					if(!TextUtils.isEmpty(response.companyContact.networkPhotoUrl))
					TeamPrefs.setCurrentCompanyLogo(response.companyContact.networkPhotoUrl);
					AppPrefs.setUserNetworkChangeTime(eid);
					
				}
			}

		});
	}
	
	/**
	 * An empty logintime does nothing, and a missing stored value fetches at once. Otherwise both
	 * strings are parsed with Timestamp.valueOf, and a fetch happens only if the login time is
	 * strictly later.
	 */
	public void checkNetworkChange(String logintime){
		if (StringUtils.isEmpty(logintime))
			return;
		String originTime = AppPrefs.getUserNetworkChangeTime();//上一次登陆时间
		if (StringUtils.isEmpty(originTime)){
			fetchNetworkInfo();
		}else {
			Timestamp loginStamp = new Timestamp(System.currentTimeMillis());
			Timestamp origin = new Timestamp(System.currentTimeMillis());
			// If originTime does not parse, origin stays at epoch 0, so any parsable login time
			// triggers a fetch. If logintime does not parse, loginStamp keeps a current time taken
			// just before origin's, so no fetch happens.
			try{
				loginStamp = Timestamp.valueOf(logintime);
				origin = new Timestamp(0);
				origin = Timestamp.valueOf(originTime);
			}catch(Exception e){
			
			}
			// 转换为时间对象
			Calendar oc = Calendar.getInstance();
			oc.setTime(origin);
			Calendar lc = Calendar.getInstance();
			lc.setTime(loginStamp);
			// 如果登陆时间大于上次登陆时间
			if(lc.compareTo(oc)>0){
				fetchNetworkInfo();
			}
		}
	}
	
}
