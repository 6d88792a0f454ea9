package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ActionAlignment (io.adaptivecards.objectmodel): action buttons packed
 * at the start, or stretched to share the whole width.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public enum ActionAlignment {
    Left,
    Stretch
}
