/*
 * Holds the meeting creator's PersonDetail for the end screen. obtain scopes the instance to the
 * activity, so it persists across configuration changes. loadPersonDetail asks the app database
 * service through the router and publishes the result only when it is a PersonDetail.
 */
package com.galvonex.meeting.common.end;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.app.AppRouterManager;
import com.alnedex.im.router.inter.IRouterCallBack;

public class MeetingEndViewModel extends ViewModel {

    private MutableLiveData<PersonDetail> personLiveData = new MutableLiveData<>();

    public static MeetingEndViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingEndViewModel.class);
    }

    MutableLiveData<PersonDetail> getPersonLiveData() {
        return personLiveData;
    }

    /**
     * 获取personDetail
     *
     * @param creatorUid 创建人uid
     */
    void loadPersonDetail(String creatorUid) {
        AppRouterManager.Db.getAppDbService().loadData(creatorUid, new IRouterCallBack() {
            @Nullable
            @Override
            public Object callback(@Nullable Object t, @Nullable Object va) {
                // Any other result, including null, is ignored and leaves the previous value in
                // place. This is why observers can dereference the person without a null check.
                if (t instanceof PersonDetail) {
                    personLiveData.setValue((PersonDetail) t);
                }
                return null;
            }
        });
    }
}
