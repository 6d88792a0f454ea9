/*
 * Update-mode view model for the description screen that saves a changed description before
 * returning it. It overrides shouldIntercept so every non-empty input is handled here. An
 * unchanged description publishes null at once. A changed one is sent with updateRobotDesc; on
 * success the local group robot record is updated and the new text published. A private factory
 * passes the RobotCtoModel into the constructor.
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

public class UpdateDescViewModel extends EditDescViewModel {

    private RobotCtoModel robotModel;

    public UpdateDescViewModel(@NonNull Application application, RobotCtoModel robotModel) {
        super(application);
        this.robotModel = robotModel;
    }

    public static UpdateDescViewModel obtain(FragmentActivity activity, RobotCtoModel model) {
        EditDescFactory factory = new EditDescFactory(activity.getApplication(), model);
        return ViewModelProviders.of(activity, factory).get(UpdateDescViewModel.class);
    }

    @Override
    protected boolean shouldIntercept(final String inputText) {
        // An unchanged description skips the request; the success toast still shows and null is
        // published, which closes the screen.
        if (TextUtils.equals(inputText, robotModel.getRobotDesc())) {
            ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel.getFormattedText("group_robot_create_tip_update_success", null));
            getResultLiveData().setValue(null);
        } else {
            // An empty string rather than null, so the activity shows the loading dialog while the
            // request runs.
            getLoadingLiveData().setValue("");
            RobotRequestUtils.updateRobotDesc(robotModel.getRobotId(), inputText, new EmptyListener() {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    XTGroupRobotDataHelper.updateRobotDesc(robotModel.getGroupId(), robotModel.getRobotId(), inputText);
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
        // Returning true in both branches stops the base submit from publishing the text itself.
        return true;
    }

    private static class EditDescFactory extends ViewModelProvider.AndroidViewModelFactory {
        private Application application;
        private RobotCtoModel model;

        private EditDescFactory(@NonNull Application application, RobotCtoModel model) {
            super(application);
            this.application = application;
            this.model = model;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds an UpdateDescViewModel, so this factory only
            // fits the get call in obtain.
            return (T) new UpdateDescViewModel(application, model);
        }
    }
}
