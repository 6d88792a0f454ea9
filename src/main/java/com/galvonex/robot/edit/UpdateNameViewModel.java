/*
 * Update-mode view model for the name screen that saves a changed name before returning it. It
 * overrides shouldIntercept so every non-empty input is handled here. Input equal to the current
 * name with env publishes null at once. Other input is sent with updateRobotName; on success the
 * local group robot record is updated and the new name published. The loading LiveData holds the
 * empty string during the request and null after it. A private factory injects the RobotCtoModel.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.zoom.module.common.request.EmptyListener;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class UpdateNameViewModel extends EditNameViewModel {

    private RobotCtoModel robotModel;

    public UpdateNameViewModel(@NonNull Application application, RobotCtoModel robotModel) {
        super(application);
        this.robotModel = robotModel;
    }

    public static UpdateNameViewModel obtain(FragmentActivity activity, RobotCtoModel model) {
        EditNameFactory factory = new EditNameFactory(activity.getApplication(), model);
        return ViewModelProviders.of(activity, factory).get(UpdateNameViewModel.class);
    }

    @Override
    protected boolean shouldIntercept(final String inputText) {
        // Compared with the name including env, the same value the screen pre-filled; if equal, no
        // request is sent, the success toast still shows and null is published, closing the
        // screen.
        if (TextUtils.equals(inputText, robotModel.getRobotNameWithEnv())) {
            ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel.getFormattedText("group_robot_create_tip_update_success", null));
            getResultLiveData().setValue(null);
        } else {
            // An empty string rather than null, so the activity shows the loading dialog while the
            // request runs.
            getLoadingLiveData().setValue("");
            RobotRequestUtils.updateRobotName(robotModel.getRobotId(), inputText, new EmptyListener() {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    XTGroupRobotDataHelper.updateRobotName(robotModel.getGroupId(), robotModel.getRobotId(), inputText);
                    ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel.getFormattedText("group_robot_create_tip_update_success", null));
                    getResultLiveData().setValue(inputText);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Null tells the activity to dismiss the loading dialog.
                    getLoadingLiveData().setValue(null);
                }
            });
        }
        // Returning true in both branches keeps the base submit from publishing the text itself.
        return true;
    }

    private static class EditNameFactory extends ViewModelProvider.AndroidViewModelFactory {
        private Application application;
        private RobotCtoModel model;

        private EditNameFactory(@NonNull Application application, RobotCtoModel model) {
            super(application);
            this.application = application;
            this.model = model;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds an UpdateNameViewModel, so this factory only
            // fits the get call in obtain.
            return (T) new UpdateNameViewModel(application, model);
        }
    }
}
