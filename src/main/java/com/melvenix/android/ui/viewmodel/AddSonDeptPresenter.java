/*
 * Backs a screen for setting a child department's visibility rules. It looks up a group id for an
 * org, loads the org's current hide and show settings into the view, and saves edited settings
 * back, each through a NetManager request whose callbacks write to the bound view or the Activity.
 * The other methods are list helpers that convert person details and join ids or names into comma
 * strings for those requests. bindView must be called before any callback runs, and the context
 * must be an Activity.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.abstractview.IAddSonDeptView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.DeptGetGroupIdInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetSecretInfoRequest;
import com.galvonex.request.SaveSecretInfoRequest;
import com.galvonex.response.HidePersonInfo;
import com.galvonex.response.SecretNavOrgInfo;

import java.util.ArrayList;
import java.util.List;

public class AddSonDeptPresenter implements IAddSonDeptPresenter {

    private Context context;
    private IAddSonDeptView view;
    private Activity activity;

    /**
     * The cast throws ClassCastException for a context that is not an Activity; the Activity is
     * kept so that a successful save can set the result and close the screen.
     */
    public AddSonDeptPresenter(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public void bindView(IAddSonDeptView view) {
        this.view = view;
    }

    @Override
    public void setKeyword(String mKeyword) {
        // An empty keyword sends no request and leaves the view's group value unchanged.
        if (StringUtils.isEmpty(mKeyword)) {
            return;
        }
        GetGroupIdRequest getGroupIdRequest = new GetGroupIdRequest(new Response.Listener<DeptGetGroupIdInfo>() {
            @Override
            protected void onSuccess(DeptGetGroupIdInfo result) {
                // A null result, an empty group id and a failed request all set the view's value
                // to an empty string, so a group id from an earlier lookup does not stay shown.
                if (result != null) {
                    if (!StringUtils.isEmpty(result.getGroupId())) {
                        view.setDeptGroupName(result.getGroupId());
                    } else {
                        view.setDeptGroupName("");
                    }
                } else {
                    view.setDeptGroupName("");
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.setDeptGroupName("");
            }
        });
        getGroupIdRequest.setOrgId(mKeyword);
        NetManager.getInstance().enqueue(getGroupIdRequest);
    }

    @Override
    public String buildNameString(List<HidePersonInfo> personInfos) {
        if (personInfos == null) {
            return "";
        }
        StringBuilder nameString = new StringBuilder();
        for (int i = 0; i < personInfos.size(); i++) {
            nameString.append(personInfos.get(i).getPersonId());
            if (i != personInfos.size() - 1) {
                nameString.append(",");
            }
        }
        return nameString.toString();
    }

    @Override
    public ArrayList<String> collectPersonIds(List<HidePersonInfo> secretPersonList) {
        // Returns null, not an empty list, for both a null and an empty input, so callers must
        // check for null before using the result.
        if (secretPersonList != null && secretPersonList.size() > 0) {
            ArrayList<String> personIds = new ArrayList<String>();
            for (int i = 0; i < secretPersonList.size(); ++i) {
                personIds.add(secretPersonList.get(i).getPersonId());
            }
            return personIds;
        }
        return null;
    }

    @Override
    public void moveToDept(String eid, String orgId) {
        // Both ids are required; if either is empty, no request is sent and the view is not
        // touched.
        if (StringUtils.isEmpty(eid) || StringUtils.isEmpty(orgId)) {
            return;
        }
        final GetSecretInfoRequest getSecretInfoRequest = new GetSecretInfoRequest(new Response.Listener<SecretNavOrgInfo>() {
            @Override
            protected void onSuccess(SecretNavOrgInfo result) {
                if (result != null) {
                    // The three view updates run only for a non-null result; a null result leaves
                    // the view as it was and shows no message.
                    view.refreshSecretNavorgHideView(result.hidetype, result.hidePerson);
                    view.refreshSecretNavorgVisiView(result.visitype, result.visiPerson);
                    view.resetIsSecretAndMsg(result.isSecret, result.msgNew, result.isFeeStart);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(context, exception.getErrorMessage());
            }
        });
        getSecretInfoRequest.setEid(eid);
        getSecretInfoRequest.setOrgId(orgId);
        NetManager.getInstance().enqueue(getSecretInfoRequest);
    }

    @Override
    public List<HidePersonInfo> toHidePersons(List<PersonDetail> persons) {
        // Always returns a list, empty when the input is null or empty, with one entry per person
        // in input order.
        List<HidePersonInfo> list = new ArrayList<HidePersonInfo>();
        if (persons != null && persons.size() > 0) {
            for (int i = 0; i < persons.size(); ++i) {
                HidePersonInfo infoT = new HidePersonInfo();
                // Falls back to the default phone when the name is empty, and stores an empty
                // string as the photo url when StringUtils reports the url as empty.
                infoT.setName(StringUtils.isEmpty(persons.get(i).name) ? persons.get(i).defaultPhone : persons.get(i).name);
                infoT.setPersonId(persons.get(i).id);
                infoT.setPhotoUrl(StringUtils.isEmpty(persons.get(i).photoUrl) ? "" : persons.get(i).photoUrl);
                list.add(infoT);
            }
        }
        return list;
    }

    @Override
    public String joinPersonIds(List<HidePersonInfo> hidePersonList) {
        if (hidePersonList == null) {
            return "";
        }
        StringBuilder nameString = new StringBuilder();
        for (int i = 0; i < hidePersonList.size(); i++) {
            if (!StringUtils.isEmpty(hidePersonList.get(i).getName())) {
                if (nameString.length() > 0) {
                    nameString.append(",");
                }
                nameString.append(hidePersonList.get(i).getName());
            }
        }
        return nameString.toString();
    }

    @Override
    public void addSonDept(String eid, String orgId, String orgName, String adminUserId, String hidetype, String hidePerson, String visitype, String visiPerson) {
        // Only orgId is checked; the other values are sent as given, even when null or empty.
        if (StringUtils.isEmpty(orgId)) {
            return;
        }
        SaveSecretInfoRequest saveSecretInfoRequest = new SaveSecretInfoRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // A successful save hands RESULT_OK with an empty intent back to the calling
                // screen and closes this one; a failure keeps the screen open and shows the
                // server's error message as a toast.
                Intent returnIntent = new Intent();
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(context, exception.getErrorMessage());
            }
        });
        saveSecretInfoRequest.setAdminUserId(adminUserId);
        saveSecretInfoRequest.setEid(eid);
        saveSecretInfoRequest.setHidePerson(hidePerson);
        saveSecretInfoRequest.setOrgId(orgId);
        saveSecretInfoRequest.setOrgName(orgName);
        saveSecretInfoRequest.setVisitype(visitype);
        saveSecretInfoRequest.setHidetype(hidetype);
        saveSecretInfoRequest.setVisiPerson(visiPerson);
        NetManager.getInstance().enqueue(saveSecretInfoRequest);
    }

}
