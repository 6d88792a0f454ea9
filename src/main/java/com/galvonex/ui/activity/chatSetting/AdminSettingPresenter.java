/*
 * Connects the admin chat-setting screen to its model. Methods that take a switch state, group,
 * message or dialog request pass it straight to the view. The parameterless action methods, plus
 * setGroupName and applyGroup, each hand off to one model operation. The model is built in the
 * constructor, so it exists as soon as the presenter does. An action method's name does not say
 * which model call it makes, so read the body rather than the name.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

import io.reactivex.disposables.CompositeDisposable;

public class AdminSettingPresenter implements IAdminSettingContract.Presenter {
    private IAdminSettingContract.View view;
    /**
     * Created once for each presenter, and every action method delegates to it.
     */
    private AdminSettingModel model;

    public AdminSettingPresenter(IAdminSettingContract.View view, CompositeDisposable mCompositeDisposable) {
        this.view = view;
        // The model is given this presenter, so it holds a reference back to it. The disposable
        // container comes from the caller and is not kept in a field here.
        model = new AdminSettingModel(this, mCompositeDisposable);
    }

    @Override
    public void switchGroupBanned(boolean isBanned) {
        view.switchGroupBanned(isBanned);
    }

    @Override
    public void switchOnlyManagerAdd(boolean admin) {
        view.switchOnlyManagerAdd(admin);
    }

    @Override
    public void switchOnlyManagerEditName(boolean admin) {
        view.switchOnlyManagerEditName(admin);
    }

    @Override
    public void switchOnlyAddMemberNeedsApproval2(boolean onlyManagerApprove) {
        // The presenter method has a 2 suffix but calls the view's unsuffixed
        // switchOnlyAddMemberNeedsApproval.
        view.switchOnlyAddMemberNeedsApproval(onlyManagerApprove);
    }

    @Override
    public void sendFinishBroadcast() {
        view.sendFinishBroadcast();
    }

    @Override
    public void switchOnlyManagerCanPin(boolean pin) {
        view.switchOnlyManagerCanPin(pin);
    }

    @Override
    public void switchOnlyManagerCanAtAll(boolean atAll) {
        view.switchOnlyManagerCanAtAll(atAll);
    }

    @Override
    public void showDisBindDeptGroupDialog2() {
        // As above, the suffixed presenter method maps to the unsuffixed view method
        // showDisBindDeptGroupDialog.
        view.showDisBindDeptGroupDialog();
    }

    @Override
    public void refreshUI(Group group) {
        view.refreshUI(group);
    }

    @Override
    public void switchOnlyManagerCanClipMsg(boolean clipMsg) {
        // This and switchGroupSearch are the only two forwarding methods that allow a null view;
        // every other forwarding method calls view directly.
        if (view != null) view.switchOnlyManagerCanClipMsg(clipMsg);
    }

    @Override
    public void switchGroupSearch(boolean groupSearch) {
        if (view != null) view.switchGroupSearch(groupSearch);
    }

    @Override
    public void switchAddExt(boolean addExt) {
        view.switchAddExt(addExt);
    }

    @Override
    public void switchAddRobot(boolean addRobot) {
        view.switchAddRobot(addRobot);
    }

    @Override
    public void switchExitGroupNotice(boolean exitGroupNotice) {
        view.switchExitGroupNotice(exitGroupNotice);
    }

    @Override
    public void showDisbandGroupDialog() {
        view.showDisbandGroupDialog();
    }

    @Override
    public void switchGroupNewMemberCanViewHistory(boolean searchHistoryMsg) {
        view.switchGroupNewMemberCanViewHistory(searchHistoryMsg);
    }

    @Override
    public void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    public boolean isActivityFinish() {
        return view.isActivityFinish();
    }

    /**
     * Each action method from here on makes exactly one model call, and its name differs from the
     * method's own. For example, loadSettings toggles the only-manager at-all setting and
     * loadAdmins calls dissolveGroup. Callers must choose a method by the model call in its body.
     */
    @Override
    public void loadSettings() {
        model.toggleOnlyManagerAtAll();
    }

    @Override
    public void refreshSettings() {
        model.toggleOnlyManagerAdd();
    }

    @Override
    public void loadGroupInfo() {
        model.disbandGroup();
    }

    @Override
    public void syncSettings() {
        model.toggleOnlyManagerEditName();
    }

    @Override
    public void reloadPermissions() {
        model.toggleOnlyManagerPin();
    }

    @Override
    public void loadAdmins() {
        model.dissolveGroup();
    }

    /**
     * finishItself and finishAndGoBack both end in the same view call,
     * finishItselfAndImmediatelyBack.
     */
    @Override
    public void finishItself() {
        view.finishItselfAndImmediatelyBack();
    }

    @Override
    public void leaveGroup() {
        model.unbindDeptGroup();
    }

    /**
     * The new name goes unchanged to the model's changeToNormalGroup, with no checks made here.
     */
    @Override
    public void setGroupName(String name) {
        model.changeToNormalGroup(name);
    }

    @Override
    public void bindGroupData() {
        model.updateAddExtStatus();
    }

    @Override
    public void checkPermissions() {
        model.updateRobotStatus();
    }

    @Override
    public void saveState() {
        model.toggleSameOneLeavesMsg();
    }

    @Override
    public void loadApprovalSettings() {
        model.toggleExitGroupNotice();
    }

    @Override
    public void updateSwitches() {
        model.toggleNewMemberViewHistory();
    }

    @Override
    public void loadBannedState() {
        model.toggleGroupBanned();
    }

    /**
     * Gives the group to the model through setGroup. refreshUI is the separate path that pushes a
     * group to the view.
     */
    @Override
    public void applyGroup(Group group) {
        model.setGroup(group);
    }

    @Override
    public void resetSettings() {
        model.reloadGroup();
    }

    @Override
    public void loadExtensions() {
        model.toggleClipMsg();
    }

    @Override
    public void loadRobots() {
        model.updateAddMemberAudit();
    }

    @Override
    public void finishAndGoBack() {
        view.finishItselfAndImmediatelyBack();
    }

    /**
     * This always passes true; no method here asks the model to update group search with false.
     */
    @Override
    public void loadAllSwitches() {
        model.updateGroupSearch(true);
    }

}
