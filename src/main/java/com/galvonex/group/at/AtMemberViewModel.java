/*
 * Holds the mention picker's group data and adds phone, job title, department and company matching
 * to the shared member filter. After each filtering pass it decides whether mentioning everyone is
 * allowed and fetches the group's robots. The server's robots become PersonDetail rows at the
 * front of the inherited persons list. They are published through personListLiveData, with their
 * count kept in selectedCount.
 */
package com.galvonex.group.at;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PlatformRobotListRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.ArrayList;
import java.util.List;

public class AtMemberViewModel extends AbsGroupMemberViewModel {

    /**
     * Resolved once, when the view model is built, and used as the section letter for every robot
     * row.
     */
    private String robotLabel = FlutterMultiLangModel.getFormattedText("robot", null);
    private MutableLiveData<List<PersonDetail>> personListLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> showAllLiveData = new MutableLiveData<>();

    /**
     * Number of robot rows added by the last successful robot load; zero before any.
     */
    private int selectedCount;
    public AtMemberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Null or empty content never matches.
     */
    private boolean containsText(String content, String text) {
        return !TextUtils.isEmpty(content) && content.contains(text);
    }

    public static AtMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(AtMemberViewModel.class);
    }

    @Override
    protected boolean matchesExtra(PersonDetail person, String filter) {
        // Phone numbers match only filters of two or more characters, so typing "1" does not hit
        // every number containing a 1, but "13" can.
        if (filter.length() >= 2 && containsText(person.defaultPhone, filter)) {
            return true;
        }
        return containsText(person.jobTitle, filter) || containsText(person.department, filter) || containsText(person.company_name, filter);
    }

    @Override
    protected void onMembersFiltered() {
        super.onMembersFiltered();
        // True when the current user manages the group or the group does not limit mentioning
        // everyone to managers.
        showAllLiveData.setValue(getCurrentGroup().isGroupManagerIsMe() || !getCurrentGroup().isOnlyManagerCanAtAll());
        if (getCurrentGroup().paticipant.size()>=0){
        loadRobots();}
    }

    public MutableLiveData<List<PersonDetail>> getPersonListLiveData() {
        return personListLiveData;
    }

    public int getSelectedCount(){
        return selectedCount;
    }

    public MutableLiveData<Boolean> getShowAllLiveData() {
        return showAllLiveData;
    }

    public void loadRobots() {
        NetManager.getInstance().enqueue(new PlatformRobotListRequest(getCurrentGroup().groupId, new Response.Listener<List<RobotCtoModel>>() {
            @Override
            protected void onSuccess(List<RobotCtoModel> robotCtoModels) {
                // A null or empty result leaves persons, selectedCount and the LiveData untouched.
                if (robotCtoModels == null || robotCtoModels.size() == 0) {
                    return;
                }
                List<PersonDetail> personDetails = new ArrayList<>();
                for (RobotCtoModel model : robotCtoModels) {
                    PersonDetail person = new PersonDetail();
                    person.sortLetter = robotLabel;
                    // status value used for robot entries
                    person.status = 3;
                    person.name = model.getRobotNameWithEnv();
                    person.photoUrl = RobotCtoModel.formatRealImgUrl(model.getRobotImg());
                    // Both user id fields carry the robot id.
                    person.wbUserId = model.getRobotId();
                    person.id = model.getRobotId();
                    personDetails.add(person);
                }
                selectedCount = personDetails.size();
                // Inserting at index 0 puts the robots ahead of all members; their count is what
                // the activity passes to the adapter as its offset.
                persons.addAll(0, personDetails);
                personListLiveData.setValue(persons);
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        }));
    }
}
