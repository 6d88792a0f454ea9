package com.galvonex.meeting.common.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.alnedex.im.router.zoom.module.common.init.biz.ITip;
import com.alnedex.im.router.zoom.module.common.list.AbsMeetingItem;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.livedata.ThreadMutableLiveData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the meeting list from every tip registered with MeetingCommonHelper and publishes it
 * through live data. The activity gets the instance with obtainFor, observes getItemsLiveData, and
 * then calls loadItems. Collection runs on the IO scheduler and delivery runs on the main thread.
 * onCleared disposes the stored subscription.
 */
public class MeetingListViewModel extends AndroidViewModel {

    private Disposable disposable;
    private ThreadMutableLiveData<List<AbsMeetingItem>> items = new ThreadMutableLiveData<>();

    public MeetingListViewModel(@NonNull Application application) {
        super(application);
    }

    public static MeetingListViewModel obtainFor(FragmentActivity activity) {
        // ViewModelProviders scopes the instance to the activity, so repeated calls for the same
        // activity return the same view model.
        return ViewModelProviders.of(activity).get(MeetingListViewModel.class);
    }

    public ThreadMutableLiveData<List<AbsMeetingItem>> getItemsLiveData() {
        return items;
    }

    public void loadItems() {
        disposable = Observable.create(new ObservableOnSubscribe<List<AbsMeetingItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbsMeetingItem>> emitter) throws Exception {
                // Items from all tips are joined in the order getTips returns them, with
                // duplicates kept. With no tips, or when every getTip() returns null, an empty
                // list is still emitted.
                List<AbsMeetingItem> ids = new ArrayList<>();
                for (ITip tip : MeetingCommonHelper.getInstance().getTips()) {
                    ITip.Tip tip1 = tip.getTip();
                    // Tips with no current Tip are skipped instead of adding nothing or failing.
                    if (null != tip1) {
                        ids.addAll(tip1.getAbsMeetingItems());
                    }
                }
                emitter.onNext(ids);
                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AbsMeetingItem>>() {
            @Override
            public void accept(List<AbsMeetingItem> items) throws Exception {
                // Runs on the main thread because of observeOn, which is why setValue rather than
                // a background post is used here.
                MeetingListViewModel.this.items.setValue(items);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // disposable stays null if loadItems was never called.
        if (null != disposable) {
            disposable.dispose();
        }
    }
}
