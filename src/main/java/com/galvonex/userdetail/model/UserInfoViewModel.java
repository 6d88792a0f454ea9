/*
 * Fetches a person's profile and the contacts visible to them over the network, and publishes each
 * result through its own LiveData, which the screen reads through the two getters. Each load
 * method builds a request and enqueues it. The request's listener writes the matching LiveData:
 * the data on success, or null plus a toast on failure.
 */
package com.galvonex.userdetail.model;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.ListHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.userdetail.source.remote.GetVisibleContactRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class UserInfoViewModel extends AndroidViewModel {
    /**
     * Receives only the first PersonInfo of a successful response, or null after a failed one. An
     * empty successful response leaves the previous value in place.
     */
    private MutableLiveData<PersonInfo> personInfoLiveData = new MutableLiveData<>();
    /**
     * Holds the visible-contact list exactly as the server returned it, or null after a failure.
     */
    private MutableLiveData<List<LoginContact>> contactsLiveData = new MutableLiveData<>();

    public UserInfoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Every id goes into one JSON array sent with the open token, so loadPersonInfo("a", "b")
     * sends ["a","b"]. The LiveData still gets only the first person returned.
     */
    public void loadPersonInfo(String... id) {
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Listener<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> personInfoList) {
                if (ListHelper.isEmpty(personInfoList)) {
                    return;
                }
                PersonInfo personInfo = personInfoList.get(0);
                if (personInfoLiveData != null) {
                    personInfoLiveData.setValue(personInfo);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Posting null on failure replaces any earlier person, so observers see that the
                // load ended without data. The toast needs a non-null exception to take its
                // message from.
                if (personInfoLiveData != null) {
                    personInfoLiveData.setValue(null);
                }
                if (e != null) {
                    Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.setParams(AppSPConfigModule.getInstance().getOpenToken(), new JSONArray(Arrays.asList(id)).toString());
        NetManager.getInstance().enqueue(request);
    }

    public MutableLiveData<PersonInfo> getPersonInfoLiveData() {
        return personInfoLiveData;
    }

    public void loadVisibleContacts(String id) {
        // Until the HR sync flag is set, nothing is requested and the contacts LiveData keeps
        // whatever it already held.
        if (!TeamPrefs.isOpenHrSyncOver()) {
            YZJLog.warnDefault("case return :: isOpenHrSyncOver is false");
            return;
        }
        GetVisibleContactRequest getVisibleContactRequest = new GetVisibleContactRequest(new Response.Listener<List<LoginContact>>() {
            @Override
            protected void onSuccess(List<LoginContact> loginContacts) {
                if (contactsLiveData != null) {
                    contactsLiveData.setValue(loginContacts);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (contactsLiveData != null) {
                    contactsLiveData.setValue(null);
                }
                if (e != null) {
                    Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The target id is a field on the request rather than a constructor argument, so it is
        // assigned before the request is enqueued.
        getVisibleContactRequest.id = id;
        NetManager.getInstance().enqueue(getVisibleContactRequest);
    }

    public MutableLiveData<List<LoginContact>> getContactsLiveData() {
        return contactsLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
