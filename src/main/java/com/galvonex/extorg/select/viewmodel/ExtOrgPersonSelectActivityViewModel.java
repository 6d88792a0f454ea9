/*
 * Keeps the state of a person picker in an activity-scoped ViewModel: the select mode, whether a
 * result is wanted, preselected keys, observable organization info and the observable list of
 * chosen persons. A click on a search hit either toggles that person in the list or ends the
 * activity with the hit. A result for request 291 replaces the list from the shared
 * IntentExtraData holder. With the defaults (mode 0, needResult false) a click reaches
 * finishWithResult and does nothing, so the setters should run first.
 */
package com.galvonex.extorg.select.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExtOrgPersonSelectActivityViewModel extends AndroidViewModel {

    private static final String logTag = "ExtOrgPersonSelectActivityViewModel";

    private final MutableLiveData<ExtOrgInfo> orgInfoData = new MutableLiveData<>();

    private final MutableLiveData<List<PersonDetail>> selectedPersons = new MutableLiveData<>();

    private int selectMode;

    private boolean needResult;

    /**
     * Stays null until setSelectedKeys is called; this class only stores and returns it.
     */
    private ArrayList<String> selectedKeys;


    public ExtOrgPersonSelectActivityViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    /**
     * ViewModelProviders.of scopes the instance to the activity, so every fragment of that
     * activity calling this gets the same object and shares its LiveData.
     */
    public static ExtOrgPersonSelectActivityViewModel getViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ExtOrgPersonSelectActivityViewModel.class);
    }

    public int getSelectMode() {
        return selectMode;
    }

    public MutableLiveData<ExtOrgInfo> getOrgInfoData() {
        return orgInfoData;
    }

    public ArrayList<String> getSelectedKeys() {
        return selectedKeys;
    }

    public MutableLiveData<List<PersonDetail>> getSelectedPersons() {
        return selectedPersons;
    }

    public boolean isNeedResult() {
        return needResult;
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        // Any other request code, or a cancelled result, leaves the selection untouched.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            List<PersonDetail> list = selectedPersons.getValue();
            if (list == null)
                list = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<PersonDetail> selectResult = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            YZJLog.infoWithTag(logTag, "onActivityResult, REQ_SELECTED_FROM, getSelectResult = " + selectResult);
            if (selectResult != null) {
                // The current list is emptied and refilled in place; e.g. [A, B] and a returned
                // [C] give [C], while a null result keeps [A, B].
                list.clear();
                list.addAll(selectResult);
            }
            // Clearing the holder keeps a later result from reading this stale list.
            IntentExtraData.getInstance().setData(null);

            // setValue notifies observers even for the same list instance, and it must run on the
            // main thread.
            selectedPersons.setValue(list);
        }
    }

    public void onPersonClicked(Activity activity, SearchInfo searchInfo) {
        PersonDetail info = searchInfo.person;
        if (info != null) {
            // modes -1 and 0 return the clicked person at once, other modes toggle it in the selection
            if (selectMode != -1
                    && selectMode != 0) {
                List<PersonDetail> list = selectedPersons.getValue();
                if (list == null)
                    list = new ArrayList<>();
                // indexOf matches by PersonDetail.equals: with [A, B], clicking B gives [A], then
                // clicking C gives [A, C].
                int index = list.indexOf(info);
                if (index >= 0)
                    list.remove(index);
                else
                    list.add(info);
                selectedPersons.setValue(list);
            } else {
                finishWithResult(activity, searchInfo);
            }
        }
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setNeedResult(boolean needResult) {
        this.needResult = needResult;
    }

    public void setSelectedKeys(ArrayList<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    private void finishWithResult(Activity activity, SearchInfo info
    ) {
        if (!needResult)
            return;
        Intent intent = new Intent();
        intent.putExtra("search_info_intent", info);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
