package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's action type (io.adaptivecards.objectmodel): the card actions this
 * stand-in reads ("Action.Submit", "Action.OpenUrl").
 */
public enum ActionType {
    Submit,
    OpenUrl
}
