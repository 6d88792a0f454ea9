/*
 * Keeps the robot and group id for the settings screen and runs its network actions: load, avatar
 * update, enable toggle and removal. Each action sets loadingData to an empty string before the
 * request and back to null in onFinish. On success it updates the held RobotCtoModel and, for the
 * avatar and removal, the local robot store, then posts the result through a LiveData the activity
 * observes. setup must be called before any other method, because each method dereferences robot.
 */
package com.galvonex.robot.setting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.zoom.module.common.request.EmptyListener;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.abs.RobotInfoListener;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;

public class RobotSettingViewModel extends AbsRobotViewModel {
    private String groupId;
    private MutableLiveData<Boolean> enableLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> removedLiveData = new MutableLiveData<>();

    private RobotCtoModel robot;
    private MutableLiveData<RobotCtoModel> robotLiveData = new MutableLiveData<>();
    private MutableLiveData<String> imgUrlLiveData = new MutableLiveData<>();

    public RobotSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public String getGroupId() {
        return groupId;
    }

    public MutableLiveData<RobotCtoModel> getRobotLiveData() {
        return robotLiveData;
    }

    public RobotCtoModel getRobot() {
        return robot;
    }

    public void setup(RobotCtoModel robot, String groupId) {
        this.robot = robot;
        this.groupId = groupId;
    }

    public void loadRobot() {
        // Posts the cached model at once so the screen fills before the request returns; the
        // fetched robot then replaces both the field and the LiveData value.
        robotLiveData.setValue(robot);
        RobotRequestUtils.getRobotInfo(robot.getRobotId(), new RobotInfoListener(groupId) {
            @Override
            protected void onRobotReceived(RobotCtoModel robot) {
                RobotSettingViewModel.this.robot = robot;
                robotLiveData.setValue(RobotSettingViewModel.this.robot);
            }
        });
    }

    @Override
    protected boolean isDescAllowed(String desc) {
        // Writes the description into the held model before the base check runs, so the model
        // keeps the new value even when the base check returns false.
        robot.setRobotDesc(desc);
        return super.isDescAllowed(desc);
    }

    @Override
    protected boolean isNameAllowed(String name) {
        robot.setRobotName(name);
        return super.isNameAllowed(name);
    }

    @Override
    protected boolean isAvatarAllowed(File file) {
        // Starts the upload and returns true at once; the robot's image changes later, only after
        // the upload reports success.
        uploadImage(file.getPath(), new OnPhotoImgListener() {
            @Override
            public void onSuccess(String s) {
                updateRobotImg(s);
            }
        });
        return true;
    }

    private void updateRobotImg(final String img) {
        loadingData.setValue("");
        RobotRequestUtils.updateRobotImage(robot.getRobotId(), img, new EmptyListener() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // The local store, the model and the LiveData are changed only after the server
                // accepts the new image, and the activity formats the raw path from imgUrlLiveData
                // for display.
                XTGroupRobotDataHelper.updateRobotImg(groupId, robot.getRobotId(), img);
                robot.setRobotImg(img);
                imgUrlLiveData.setValue(img);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingData.setValue(null);
            }
        });
    }

    void removeRobot() {
        loadingData.setValue("");
        // Copies the id into a final local so the background delete uses the id captured at
        // request time.
        final String id = robot.getRobotId();
        RobotRequestUtils.removeRobot(id, groupId, new EmptyListener() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel.getFormattedText("group_robot_status_remove_success", null));
                removedLiveData.setValue(true);
                // The local delete runs on the database executor, off the main thread, after the
                // removal event has been posted.
                OCDThreadUtils.INSTANCE.getDbExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        XTGroupRobotDataHelper.deleteRobot(groupId, id);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingData.setValue(null);
            }
        });
    }

    void setRobotEnable(final boolean isEnable) {
        // Skips the request when the value already matches, for example when the switch reflects a
        // value this class just posted.
        if (isEnable == robot.isEnable()) {
            return;
        }
        loadingData.setValue("");
        RobotRequestUtils.updateRobotStatus(robot.getRobotId(), isEnable, new EmptyListener() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                robot.setEnable(isEnable);
                enableLiveData.setValue(isEnable);
            }

            @Override
            protected void onFail(NetworkException e) {
                super.onFail(e);
                // Posts the opposite value to flip the switch back. If enabling (true) fails,
                // false is posted; the switch's listener then calls back with false, which equals
                // robot.isEnable(), so no second request is sent.
                enableLiveData.setValue(!isEnable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingData.setValue(null);
            }
        });
    }

    MutableLiveData<Boolean> getEnableLiveData() {
        return enableLiveData;
    }

    MutableLiveData<String> getImgUrlLiveDataValue() {
        return imgUrlLiveData;
    }

    MutableLiveData<Boolean> getRemovedLiveDataValue() {
        return removedLiveData;
    }
}
