package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ActionAlignment (io.adaptivecards.objectmodel): action buttons packed
 * at the start, or stretched to share the whole width.
 */
public enum ActionAlignment {
    Left,
    Stretch
}
