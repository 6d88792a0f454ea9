package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ActionsOrientation (io.adaptivecards.objectmodel): whether a card's
 * action buttons are laid out in a row or in a column.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public enum ActionsOrientation {
    Horizontal,
    Vertical
}
