package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's actions part of the host config (io.adaptivecards.objectmodel): how
 * the action buttons of a card are laid out.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ActionsConfig {

    private ActionsOrientation actionsOrientation = ActionsOrientation.Horizontal;
    private ActionAlignment actionAlignment = ActionAlignment.Left;

    public ActionsOrientation getActionsOrientation() {
        return actionsOrientation;
    }

    public void setActionsOrientation(ActionsOrientation actionsOrientation) {
        this.actionsOrientation = actionsOrientation;
    }

    public ActionAlignment getActionAlignment() {
        return actionAlignment;
    }

    public void setActionAlignment(ActionAlignment actionAlignment) {
        this.actionAlignment = actionAlignment;
    }
}
