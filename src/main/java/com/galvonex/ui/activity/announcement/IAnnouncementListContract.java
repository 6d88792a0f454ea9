/*
 * Contract between the announcement list screen and its presenter: the presenter loads pages, and
 * the view reflects refresh, load-more and list state.
 */
package com.galvonex.ui.activity.announcement;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

import java.util.List;

public interface IAnnouncementListContract {
    interface Presenter extends BasePresenter {
        /**
         * refresh=true restarts from page 1; announcementId is the cursor for the next page.
         */
        void loadAnnouncements(boolean refresh, String groupId, String announcementId);

        void onDestroy();
    }

    interface View extends BaseView<Presenter> {
        void startLoadMore();

        void setAnnouncements(List<AnnouncementEntity> announcements);

        void loadMoreDone(boolean hasMore);

        void refreshDone(boolean hasMore);

        void showToast(String message);

        boolean isActivityFinish();

        void startRefresh();
    }
}
