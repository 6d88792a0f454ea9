/*
 * Connects the face-to-face screen to its model and keypad. View actions are passed to
 * F2FCreateGroupModel (prepare, create or join, cancel the heartbeat, abort) or to
 * NumKeyBoardModel (key presses). Callbacks from those models are forwarded one to one to the
 * view. The constructor creates both models with this presenter and calls start, which registers a
 * location listener. That listener feeds the coordinates the model needs before prepareSession can
 * send anything.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.YZJLocationListener;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class F2FCreateGroupPresenter implements IF2FCreateGroupContact.Presenter {

    private F2FCreateGroupModel model;
    private IF2FCreateGroupContact.View view;
    private NumKeyBoardModel keyBoardModel;

    /**
     * start runs inside the constructor, so the location request begins as soon as the presenter
     * exists, before the view calls it.
     */
    public F2FCreateGroupPresenter(IF2FCreateGroupContact.View view) {
        this.view = view;
        model = new F2FCreateGroupModel(this);
        keyBoardModel = new NumKeyBoardModel(this);
        start();
    }

    @Override
    public void prepareSession(String data) {
        model.prepareSessionNoTimeout(data);
    }

    @Override
    public void clearInput() {
        view.clearInput();
    }

    @Override
    public void dismissLoading() {
        view.dismissLoading();
    }

    @Override
    public void easyInputError() {
        view.easyInputError();
    }

    @Override
    public void setKeyBoardAdapter(KeyBoardAdapter adapter) {
        keyBoardModel.bindAdapter(adapter);
    }

    /**
     * The view owns the disposable set; the model adds its prepare request to it so that request
     * is disposed together with the view.
     */
    @Override
    public CompositeDisposable getCompositeDisposable() {
        return view.getCompositeDisposable();
    }

    /**
     * When no location service is registered nothing happens, the model's coordinates stay 0, and
     * every prepare attempt asks for the location again. Each call registers one more listener;
     * every converted location overwrites both coordinates.
     */
    @Override
    public void getLocation() {
        if (LocationRouterManager.Companion.getLocationManagerService() != null) {
            LocationRouterManager.Companion.getLocationManagerService()
                    .addLocationListener(new YZJLocationListener() {
                        @Override
                        protected void onLocationConverted(@NonNull LocationType type, @NonNull KDLocation location) {
                            model.setLatitude(location.getLatitude());
                            model.setLongitude(location.getLongitude());
                        }

                        @Override
                        public void onLocationFailed(@NonNull LocationType type, int errorCode, @NonNull LocationErrorType locationError, @Nullable String errorMessage) {
                            view.getLocationError(locationError);
                        }
                    });
        }
    }

    @Override
    public void gotoChatActivity(Group group, boolean isFounded) {
        view.gotoChatActivity(group,isFounded);
    }

    /**
     * The abort request is sent without waiting for its result, and the screen is closed at once.
     */
    @Override
    public void abortAndFinish() {
        model.abortSession();
        finishItself2();
    }

    @Override
    public void createOrJoinGroup() {
        model.createOrJoinGroup();
    }

    @Override
    public void input(String num) {
        view.input(num);
    }

    @Override
    public void handleKeyInput(String num) {
        // Raw key presses go to the keyboard model bound through setKeyBoardAdapter.
        keyBoardModel.handleInput(num);
    }

    @Override
    public void cancelHeartbeat() {
        model.cancelHeartbeat();
    }

    @Override
    public void retryGetLocation() {
        view.retryGetLocation();
    }

    @Override
    public void setParticipants(List<PersonDetail> participats) {
        view.setParticipants(participats);
    }

    @Override
    public void showCreateBtn(boolean show, String name) {
        view.showCreateBtn(show, name);
    }

    @Override
    public void showLoading(String message) {
        view.showLoading(message);
    }

    @Override
    public void showToast(String message) {
        view.showToast(message);
    }

    @Override
    public void start() {
        getLocation();
    }

    public void finishItself2() {
        view.finishItself();
    }
}
