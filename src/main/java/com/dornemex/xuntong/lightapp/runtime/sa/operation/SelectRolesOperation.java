/*
 * Lets a page open the role picker and get the picked roles back as JSON. dispose turns the
 * optional "selected" and "ignore" arrays into RoleInfo lists. It passes them, with the
 * multi-select flag and the app ids, to RoleGroupsMainActivity, registers with the result model
 * and starts the activity for a result. onActivityResult handles only REQUEST_SELECT_ROLES: it
 * converts the returned RoleInfo list back into a roles array and unregisters. Missing params end
 * the call at once with an error result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRolesOperation extends BaseJsMiddleOperation implements IJsActResult {

	public SelectRolesOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		super.dispose(req, resp);
		JSONObject args = req.getParams();
		resp.setFinished(true);
		if (args == null) {
			resp.setSuccess(false);
			resp.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
			resp.sendResult();
			return;
		}

		ArrayList<RoleInfo> whiteList = null;
		JSONArray array = null,ignoreArray = null;

		// Each key is read in its own try block. A missing key leaves only its own array null.
		try{
			array = args.getJSONArray("selected");
		} catch(JSONException e){

		}
		try{
			ignoreArray = args.getJSONArray("ignore");
		} catch(JSONException e){

		}

		try{
			// An empty array counts as a missing one, so the list stays null rather than empty.
			if(array!=null && array.length() > 0){
				whiteList = new ArrayList<>();
				for(int i=0;i<array.length();i++){
					// A non-object element gives null here. The exception that follows ends the
					// loop, and the roles added before it are kept.
					JSONObject selectedObject = array.optJSONObject(i);
					RoleInfo info = new RoleInfo();
					info.setId(selectedObject.optString("roleId"));
					info.setRolename(selectedObject.optString("roleName"));
					// personCount is stored as text: 3 becomes "3", and a missing or non-numeric
					// value becomes "0".
					info.setPersonCount(""+selectedObject.optInt("personCount",0));
					whiteList.add(info);
				}
			}
		}catch(Exception e){

		}

		ArrayList<RoleInfo> blackList = null;
		try{
			// Same conversion as for "selected", with the same early stop on a non-object element.
			if(ignoreArray!=null && ignoreArray.length() > 0){
				blackList = new ArrayList<>();
				for(int i=0;i<ignoreArray.length();i++){
					JSONObject ignoreObject = ignoreArray.optJSONObject(i);
					RoleInfo info = new RoleInfo();
					info.setId(ignoreObject.optString("roleId"));
					info.setRolename(ignoreObject.optString("roleName"));
					info.setPersonCount(""+ignoreObject.optInt("personCount",0));
					blackList.add(info);
				}
			}
		}catch(Exception e){

		}

		// isMulti defaults to false and appIds defaults to "SYS" when absent.
		boolean ismulti = args.optBoolean("isMulti");
		String appIds = args.optString("appIds", "SYS");

		Intent intent = new Intent();
		// When nothing was selected or ignored, the lists are put as null extras.
		intent.putExtra("intent_white_list",whiteList);
		intent.putExtra("intent_black_list", blackList);
		intent.putExtra("intent_ismulti", ismulti);
		intent.putExtra("intent_req_appids", appIds);
		intent.setClass(mActivity, RoleGroupsMainActivity.class);
		// The result comes back through onActivityResult with REQUEST_SELECT_ROLES, through the
		// page's result model.
		getResultModel().register(this);
		mActivity.startActivityForResult(intent,
				RequestCodeConstants.REQUEST_SELECT_ROLES);
	}


	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCodeConstants.REQUEST_SELECT_ROLES) {
			handleSelectedRoles(resultCode,data);
			// The page's call is answered: this operation waits for no more results.
			getResultModel().unregister(this);
		}
		// Returns false even for its own request code.
		return false;
	}

	// 角色选择返回
	private void handleSelectedRoles(int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as RESULT_CANCELED, is answered with the
		// user_cancel error.
		if (resultCode == Activity.RESULT_OK) {

			List<RoleInfo> selectedPersons = (ArrayList<RoleInfo>) data.getSerializableExtra("intent_selected_back");
			JSONArray rolearr = new JSONArray();
			JSONObject obj = new JSONObject();
			// An empty or null selection sends success with an empty roles array.
			if (selectedPersons != null) {
				for (RoleInfo info : selectedPersons) {
					try {
						JSONObject o = new JSONObject();
						String id = info.getId();
						String roleName = info.getRolename();
						String personCountStr = info.getPersonCount();
						o.put("roleId",id);
						o.put("roleName",roleName);
						// An empty or null count becomes 0. Other text is parsed, so "12" becomes
						// 12.
						if(TextUtils.isEmpty(personCountStr)) {
							o.put("personCount",0);
						}else{
							o.put("personCount",Integer.parseInt(personCountStr));
						}
						// A role that fails to go into JSON is skipped, and the others are still
						// sent.
						rolearr.put(o);
					} catch (JSONException e) {
					}
				}
			}
			try {
				obj.put("roles",rolearr);
				mResp.sendSuccess(obj);
			}catch(JSONException e){
				mResp.fail(e.getMessage());
			}
		} else {
			mResp.sendError(AndroidUtils.getStringRes(R.string.user_cancel));
		}
	}

}
