/*
 * Holds the persons whose PC online state is wanted, fires a PcOnlineRequest for them and
 * publishes the outcome through a LiveData. Callers set persons, observe getResultLiveData, then
 * call requestPcOnline. The reply map, or null on failure, lands in the LiveData.
 */
package com.galvonex.pconline;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONArray;

public class PcOnlineViewModel extends AndroidViewModel {

    private MutableLiveData<Map<String, Boolean>> resultLiveData = new MutableLiveData<>();
    private JSONArray persons;

    public PcOnlineViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Map<String, Boolean>> getResultLiveData() {
        return resultLiveData;
    }

    public void requestPcOnline() {
        // A null or empty array sends nothing and leaves the LiveData unchanged, so observers get
        // no callback for that call.
        if (persons != null && persons.length() != 0) {
            PcOnlineRequest request = new PcOnlineRequest(new Response.Listener<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> result) {
                    resultLiveData.setValue(result);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    // Null signals failure, so observers must null-check before reading.
                    resultLiveData.setValue(null);
                }
            });
            request.setPersons(persons);
            NetManager.getInstance().enqueue(request);
        }
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
