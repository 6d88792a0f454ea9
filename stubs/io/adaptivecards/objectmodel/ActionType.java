package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's action type (io.adaptivecards.objectmodel): the card actions this
 * stand-in reads ("Action.Submit", "Action.OpenUrl").
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public enum ActionType {
    Submit,
    OpenUrl
}
