/*
 * Loads pages of announcements through NetManager, delivers each result on the main thread, and
 * keeps the accumulated list and the page counter between calls. Each load first signals the view
 * (refresh or load-more), then on a response ends that state, merges or replaces the list and
 * pushes the whole list back. Subscriptions are collected so onDestroy can cancel them together.
 */
package com.galvonex.ui.activity.announcement;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAnnouncementListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListPresenter implements IAnnouncementListContract.Presenter {
    private IAnnouncementListContract.View view;
    private final CompositeDisposable disposables;
    private List<AnnouncementEntity> announcements;
    /**
     * Count of pages loaded so far; each request asks for pageIndex + 1.
     */
    private int pageIndex;

    public AnnouncementListPresenter(IAnnouncementListContract.View view) {
        this.view = view;
        announcements = new ArrayList<>();
        // Registers itself with the view before any load.
        this.view.setPresenter(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
    }

    @Override
    public void loadAnnouncements(final boolean refresh, String groupId, String announcementId) {
        if (refresh) {
            // Reset to 0 so the request asks for page 1.
            pageIndex = 0;
            view.startRefresh();
        } else {
            view.startLoadMore();
        }
        GetAnnouncementListRequest request = new GetAnnouncementListRequest(null);
        // announcementId is the paging cursor, empty on a refresh.
        request.setParam(groupId, announcementId, pageIndex + 1);
        Disposable disposable = NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetAnnouncementListRequest.Response>>() {
                    @Override
                    public void accept(Response<GetAnnouncementListRequest.Response> response) throws Exception {
                        // Responses are dropped once the screen is finishing.
                        if (view.isActivityFinish()) {
                            return;
                        }
                        if (refresh) {
                            // Reports hasMore as true in every case, before the response is
                            // checked.
                            view.refreshDone(true);
                        } else {
                            view.loadMoreDone(true);
                        }
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            if (refresh) {
                                announcements.clear();
                                // The field now refers to the response's own list, so later
                                // load-more pages are appended to that list.
                                announcements = response.getResult().announcements;
                                pageIndex = 1;
                            } else {
                                List<AnnouncementEntity> responseAnnouncements =
                                        response.getResult().announcements;
                                announcements.addAll(responseAnnouncements);
                                // The page advances only on 10 or more results: a page of 7 leaves
                                // pageIndex unchanged, so the next load asks for the same page.
                                if (responseAnnouncements.size() >= 10) {
                                    pageIndex += 1;
                                }
                            }
                        } else {
                            // On failure the error is toasted, and the current list is still
                            // pushed to the view below.
                            String errorMessage = response.getError().getErrorMessage();
                            view.showToast(errorMessage);
                        }
                        view.setAnnouncements(announcements);
                    }
                });
        // Kept so onDestroy can dispose every pending request at once.
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }

}
