/*
 * Interface for a chat shortcut-app presenter: shows shortcut apps from JSON for a group,
 * refreshes them, binds a group or robot, and sets visibility.
 */
package com.melvenix.android.ui.viewmodel.listener;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.robot.request.bean.RobotCtoModel;

public interface IChatShortcutAppPresenter {
    void showShortcutApp(int which, String shortcutAppJson, boolean btnIsShow, boolean isHide, String groupId);

    void refreshShortcut();

    void setGroup(Group group);

    void setVisible(boolean visible);

    void bindRobot(RobotCtoModel model);

}
