/*
 * Decodes the "data" object into a display-control flag and a list of PortalModel apps, each
 * marked with portal type 1. Decoding also has side effects: the apps are saved through
 * XTAppChooseDaoHelper. When no light-app last-update time is stored, the app lists are reloaded.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.utils.AppListUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPanelAppsResp extends Response {
	private boolean appDisplayCtrl = false;
	private List<PortalModel> portalApps = new LinkedList<PortalModel>();
	private static PortalModel toPortalModel(JSONObject jo) throws Exception{
		PortalModel obj = PortalModel.parse(jo);
		obj.setPortalType(1);
		return obj;
	}

	public boolean getAppDisplayCtrl(){
		return appDisplayCtrl;
	}
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// A missing or null "data" leaves the flag false and the list empty, and nothing is saved
		// or reloaded.
		if (json.isNull("data")) {
			return;
		}
		json = json.getJSONObject("data");
		// Only the value 1 sets the flag. For example, isAppDisplayCtrl 1 gives true, while 0, 2
		// or an absent key gives false.
		appDisplayCtrl =(json.optInt("isAppDisplayCtrl",0)==1) ? true : false;
		// getJSONArray throws when "apps" is absent, so decoding stops before anything is saved.
		JSONArray array =json.getJSONArray("apps");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			portalApps.add(toPortalModel(jo));
		}
		saveApps(portalApps);

		// The reload runs only while no last-update time has been recorded.
		if(VerifyTools.isBlank(ShellSPConfigModule.getInstance().getLightAppLastUpdateTime())){
			AppListUtils.reloadAppLists(false);
		}

	}

	private void saveApps(List<PortalModel> userApps) {
		XTAppChooseDaoHelper helper = new XTAppChooseDaoHelper("");
		// portalApps is created with the object, so the list passed from decodeBody is never null.
		if (userApps != null) {
			helper.saveApps(userApps);
		}
	}

}
