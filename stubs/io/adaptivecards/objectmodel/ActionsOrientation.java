package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ActionsOrientation (io.adaptivecards.objectmodel): whether a card's
 * action buttons are laid out in a row or in a column.
 */
public enum ActionsOrientation {
    Horizontal,
    Vertical
}
