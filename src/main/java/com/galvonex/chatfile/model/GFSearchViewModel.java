/*
 * Activity-scoped view model for file search that keeps its own config, scene and search network.
 * It sends searches with optional filters and publishes each outcome to one result LiveData, with
 * null on failure. The id returned by the latest search is kept so it can be cancelled. Clearing
 * the view model cancels that search before the base class cancels its own requests.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.ISearchFileResult;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.network.GFSearchFileNetwork;
import com.galvonex.chatfile.scene.GFSceneUnity;

import org.json.JSONObject;

public class GFSearchViewModel extends GroupFileViewModel<T> {
    private GFConfigModel searchConfig;
    protected GFSceneUnity searchScene;
    private GFSearchFileNetwork searchNetwork;
    /**
     * Id of the most recent search, starting as "-1". Each search call overwrites it, so
     * cancelSearch reaches only the latest request.
     */
    private String requestId = "-1";
    private MutableLiveData<GFSearchResult> searchResultLiveData = new MutableLiveData<>();

    public GFSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public static GFSearchViewModel  obtainSearchModel(FragmentActivity activity){
        return ViewModelProviders.of(activity).get(GFSearchViewModel.class);
    }

    /**
     * Overrides the base config, so the search network and any base network created later get this
     * view model's own config instance.
     */
    @Override
    public GFConfigModel getConfigModel() {
        if (searchConfig == null) {
            searchConfig = new GFConfigModel();
        }
        return searchConfig;
    }

    @Override
    public GFSceneUnity getSceneUnity() {
        if (searchScene == null)
            searchScene = new GFSceneUnity();
        return searchScene;
    }

    public MutableLiveData<GFSearchResult> getResultLiveData() {
        return searchResultLiveData;
    }

    /**
     * Created lazily with the inherited live data model and this class's own config.
     */
    public GFSearchFileNetwork getSearchNetwork() {
        if (searchNetwork == null)
            searchNetwork = new GFSearchFileNetwork(getLiveDataModel(), getConfigModel());
        return searchNetwork;
    }

    /**
     * Does nothing if no search has created the search network yet.
     */
    public void cancelSearch() {
        if (searchNetwork != null)
            searchNetwork.cancelRequest(requestId);
    }

    @Override
    protected void onCleared() {
        cancelSearch();
        super.onCleared();
    }

    public void search(String word, String groupId, int offset, boolean resetAll) {
        searchWithFilter(word, groupId, offset, resetAll, null);
    }

    /**
     * A null or empty jsonFilter makes the network send default filter values. On failure a toast
     * is shown and null is posted, so observers can tell a failed search from a result.
     */
    public void searchWithFilter(String word, String groupId, int offset, boolean resetAll, JSONObject jsonFilter) {
        requestId = getSearchNetwork().search(word, offset, groupId, resetAll, jsonFilter, new ISearchFileResult() {
            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.search_toast_tips_net_available);
                getResultLiveData().setValue(null);
            }

            @Override
            public void onSuccess(GFSearchResult result) {
                getResultLiveData().setValue(result);
            }
        });
    }
}
