/*
 * Handles the response to a robot info request for one group. The first returned robot is written
 * to the local robot store under the group id given at construction, then passed to the subclass
 * through onRobotReceived. A null or empty list stops after the default handling, so the callback
 * is not invoked.
 */
package com.galvonex.robot.abs;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class RobotInfoListener extends DefaultListener<List<RobotCtoModel>> {

    private String groupId;

    public RobotInfoListener(String groupId) {
        this.groupId = groupId;
    }

    protected abstract void onRobotReceived(RobotCtoModel robotCtoModel);

    @Override
    protected void onSuccess(List<RobotCtoModel> robotCtoModels) {
        super.onSuccess(robotCtoModels);
        if (CollectionUtils.isNotEmpty(robotCtoModels)) {
            // Only the first element is used, and any further robots in the list are ignored.
            RobotCtoModel robotCtoModel = robotCtoModels.get(0);
            XTGroupRobotDataHelper.updateRobot(groupId, robotCtoModel);
            onRobotReceived(robotCtoModel);
        }
    }
}
