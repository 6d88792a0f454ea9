/*
 * Defines the contract for the face-to-face group screen. View holds the UI actions the presenter
 * calls. Presenter holds what the view calls, plus the callbacks the model and keyboard model call
 * back on the presenter; most of these forward to the View method of the same name.
 * getCompositeDisposable is on both sides so the model can tie a request to the view's lifetime.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.location.LocationErrorType;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public interface IF2FCreateGroupContact {

    interface View extends BaseView<Presenter> {

        void clearInput();

        void dismissLoading();

        void easyInputError();

        CompositeDisposable getCompositeDisposable();

        /**
         * Receives the failure type whenever a location update fails.
         */
        void getLocationError(LocationErrorType locationError);

        void gotoChatActivity(Group group,boolean isFounded);

        void input(String num);

        void retryGetLocation();

        void setParticipants(List<PersonDetail> participats);

        /**
         * show is true when no group exists yet, so the user would create it. name is the
         * creator's display name: "" when the lookup found no name, null when there is no creator
         * or the lookup failed.
         */
        void showCreateBtn(boolean show, String name);

        void showLoading(String message);

        void showToast(String message);

        void finishItself();

    }

    interface Presenter extends BasePresenter {

        /**
         * data is the code typed so far.
         */
        void prepareSession(String data);

        void clearInput();

        void dismissLoading();

        void easyInputError();

        void setKeyBoardAdapter(KeyBoardAdapter adapter);

        CompositeDisposable getCompositeDisposable();

        void getLocation();

        void gotoChatActivity(Group group,boolean isFounded);

        void abortAndFinish();

        void createOrJoinGroup();

        void input(String num);

        void handleKeyInput(String num);

        void cancelHeartbeat();

        void retryGetLocation();

        void setParticipants(List<PersonDetail> participats);

        void showCreateBtn(boolean show, String name);

        void showLoading(String message);

        void showToast(String message);

    }
}
