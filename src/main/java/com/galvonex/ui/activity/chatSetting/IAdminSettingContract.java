/*
 * Declares the two sides of the admin-setting screen's MVP pairing. View renders switch states,
 * dialogs, toasts and group data, and can finish its activity. Presenter is what the screen
 * drives. AdminSettingPresenter implements Presenter: it forwards its state and dialog methods to
 * View and starts model work from its parameterless methods.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public interface IAdminSettingContract {
    /**
     * Implemented by the screen. AdminSettingPresenter calls these methods, and only for
     * switchOnlyManagerCanClipMsg and switchGroupSearch does it check the view for null first.
     */
    interface View {
        boolean isActivityFinish();

        void finishItselfAndImmediatelyBack();

        void sendFinishBroadcast();

        void refreshUI(Group group);

        void switchGroupBanned(boolean isBanned);

        void switchOnlyManagerEditName(boolean admin);

        void switchOnlyAddMemberNeedsApproval(boolean onlyManagerApprove);

        void switchOnlyManagerCanPin(boolean pin);

        void switchOnlyManagerAdd(boolean admin);

        void switchOnlyManagerCanAtAll(boolean atAll);

        void switchGroupSearch(boolean groupSearch);

        void switchOnlyManagerCanClipMsg(boolean clipMsg);

        void switchGroupNewMemberCanViewHistory(boolean searchHistoryMsg);

        void switchAddExt(boolean addExt);

        void switchAddRobot(boolean addRobot);

        void switchExitGroupNotice(boolean exitGroupNotice);

        void showToast(String msg);

        void showDisbandGroupDialog();

        void showDisBindDeptGroupDialog();
    }

    /**
     * Most boolean parameters here are named admin whatever the setting is, and the implementation
     * passes each one straight to the matching View method. Methods with a 2 suffix map to View
     * methods without it.
     */
    interface Presenter {
        void switchGroupBanned(boolean admin);

        void switchOnlyManagerAdd(boolean admin);

        void switchOnlyManagerEditName(boolean admin);

        void switchOnlyAddMemberNeedsApproval2(boolean onlyManagerApprove);

        void sendFinishBroadcast();

        void switchOnlyManagerCanPin(boolean admin);

        void switchOnlyManagerCanAtAll(boolean admin);

        void switchOnlyManagerCanClipMsg(boolean admin);

        void switchGroupSearch(boolean admin);

        void switchAddExt(boolean admin);

        void switchAddRobot(boolean admin);

        void switchExitGroupNotice(boolean admin);

        void switchGroupNewMemberCanViewHistory(boolean admin);

        void showToast(String msg);

        boolean isActivityFinish();

        void showDisbandGroupDialog();

        void showDisBindDeptGroupDialog2();

        void refreshUI(Group group);

        /**
         * The parameterless methods below do not match model calls by name; AdminSettingPresenter
         * decides which model operation each one runs.
         */
        void loadSettings();

        void refreshSettings();

        void checkPermissions();

        void loadGroupInfo();

        void syncSettings();

        void updateSwitches();

        void bindGroupData();

        void loadExtensions();

        void loadRobots();

        void applyGroup(Group group);

        void resetSettings();

        void finishItself();

        void finishAndGoBack();

        void leaveGroup();

        void setGroupName(String name);

        void saveState();

        void reloadPermissions();

        void loadAdmins();

        void loadBannedState();

        void loadApprovalSettings();

        void loadAllSwitches();
    }
}
