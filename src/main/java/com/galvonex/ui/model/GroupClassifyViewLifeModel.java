package com.galvonex.ui.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logsdk.YZJLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupClassifyViewLifeModel extends AndroidViewModel {

    /**
     * Runs on the database scheduler chosen in queryGroupClassify. It needs the fragment's
     * context, so the fragment must still be attached.
     */
    private static CopyOnWriteArrayList queryGroups(BaseFragment fragment, List newGroups) throws Exception {
        return new XTMessageDataHelper(fragment.getContext()).getUnreadCountsByClassify(newGroups);
    }

    private void postGroups(CopyOnWriteArrayList newGroups) throws Exception {
        groupsLiveData.setValue(newGroups);
    }

    /**
     * ViewModelProvider returns the same instance for the same owner, so callers sharing an owner
     * share groupsLiveData.
     */
    public static GroupClassifyViewLifeModel getInstance(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner).get(GroupClassifyViewLifeModel.class);
    }
    private ThreadMutableLiveData<CopyOnWriteArrayList<GroupClassifyEntity>> groupsLiveData;

    public ThreadMutableLiveData<CopyOnWriteArrayList<GroupClassifyEntity>> getGroups() {
        return groupsLiveData;
    }

    /**
     * The provider's default factory builds this class through this single Application
     * constructor, so the signature must stay as it is.
     */
    public GroupClassifyViewLifeModel(@NonNull Application application) {
        super(application);
        this.groupsLiveData = new ThreadMutableLiveData<>();
    }

    public void queryGroupClassify(BaseFragment fragment, List<GroupClassifyEntity> newGroups) {
        // A detached fragment has no context. The log value is true when the fragment itself was
        // null and false when only its context was missing.
        if (fragment == null || fragment.getContext() == null) {
            YZJLog.errorDefault("GroupClassifyViewLifeModel#queryGroupClassify fragment:" + (fragment == null));
            return;
        }
        // The query runs on the database scheduler, and its result is posted to groupsLiveData in
        // onNext. The subscription is added to the fragment's composite disposable.
        RxTask.<CopyOnWriteArrayList>ofDb().fromCallable(() -> queryGroups(fragment, newGroups)).setOnNext(groups -> postGroups(groups)).bindCompositeDisposable(fragment).subscribe();

    }


}
