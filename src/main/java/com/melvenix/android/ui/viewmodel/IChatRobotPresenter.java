package com.melvenix.android.ui.viewmodel;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The robots of the chat shown: which of its members are robots and whether they answer.
 */
public interface IChatRobotPresenter {

    /**
     * The disposables of the chat page, ended with it.
     */
    void setDisposables(CompositeDisposable disposables);

    /**
     * Whether the id is that of a robot (a robot's own chat or a robot member).
     */
    boolean isRobotGroup(String robotOpenId);

    /**
     * Loads the robots of the group in the background.
     */
    void loadRobots(Group group, String robotOpenId);

    /**
     * The robot of the group, from memory, else (with fromCache) from the database, fetching it
     * from the server when it is not stored; null while it is not known.
     */
    RobotCtoModel getRobot(String groupId, String robotId, boolean fromCache);

    /**
     * Whether the robot is there and answers messages.
     */
    boolean isRobotEnabled(String groupId, String robotId, boolean fromCache);

    /**
     * The members of the chat, by id.
     */
    void setPersonDetails(Map personDetails);

    /**
     * True the first time it is called, false after.
     */
    boolean consumeFirstQuery();

    /**
     * The robot of the group as held in memory; null when it is not.
     */
    RobotCtoModel getCachedRobot(String groupId, String robotId);
}
