package com.galvonex.robot.create;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;
import java.util.Collections;

/**
 * Adds robot creation to the shared robot view model, validating the form and sending the create
 * request. The result is published through createResultData.
 */
public class RobotCreateViewModel extends AbsRobotViewModel {

    private MutableLiveData<RobotCreateCtoModel> createResultData = new MutableLiveData<>();

    public RobotCreateViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The instance is scoped to the activity, so repeated calls from the same activity return the
     * same view model.
     */
    public static RobotCreateViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotCreateViewModel.class);
    }

    /**
     * The checks run in order: name first, then description. Either one empty shows a toast and
     * returns with no request sent. The avatar is optional. An existing file is uploaded first,
     * and creation waits for the upload to return an id. A failed or empty upload ends there
     * without creating the robot. With no file, creation goes ahead with a null image id.
     */
    void submitRobot(final String groupId) {
        final String name = nameData.getValue();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel .getFormattedText("group_robot_tip_input_name", null));
            return;
        }
        final String desc = descData.getValue();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel.getFormattedText("group_robot_tip_input_desc", null));
            return;
        }
        File file = getAvatarFileData().getValue();
        if (file != null && file.exists()) {
            uploadImage(file.getPath(), new OnPhotoImgListener() {
                @Override
                public void onSuccess(String id) {
                    sendCreateRequest(groupId, name, id, desc);
                }
            });
        } else {
            sendCreateRequest(groupId, name, null, desc);
        }
    }

    private void sendCreateRequest(final String groupId, final String name, final String id, final String desc) {
        // An empty string dismisses the loading dialog, so any upload message still showing is
        // closed when the create request starts.
        loadingData.setValue("");
        RobotRequestUtils.createRobot(groupId, name, id, desc, 0, new DefaultListener<RobotCreateCtoModel>() {
            @Override
            protected void onSuccess(RobotCreateCtoModel ctoModel) {
                super.onSuccess(ctoModel);
                TrackUtil.reportGroupBotCreate(0);
                createResultData.setValue(ctoModel);
                // Builds a local copy of the new robot from the submitted values and the server's
                // ids and webhook. The record uses fixed values for bizType, softDel, status and
                // type.
                final RobotCtoModel robot = new RobotCtoModel();
                robot.robotName = name;
                robot.robotImg = id;
                robot.robotDesc = desc;
                robot.bizType = 0;
                robot.createUserId = ctoModel.getCreateUserId();
                robot.fullWebhook = ctoModel.getFullWebhook();
                robot.robotId = ctoModel.getRobotId();
                robot.groupId = groupId;
                robot.softDel = 0;
                robot.status = 1;
                robot.type = 2;
                // The record is saved on the database executor, off the main thread, after the
                // result has already been published to the screen.
                OCDThreadUtils.INSTANCE.getDbExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        XTGroupRobotDataHelper.saveRobots(groupId, Collections.singletonList(robot));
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

    MutableLiveData<RobotCreateCtoModel> getCreateResultData() {
        return createResultData;
    }
}
