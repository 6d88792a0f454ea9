package com.melvenix.android.util;

/**
 * Names of the usage records sent to the recent-search collection: the behaviour (use) and what
 * was used (classify).
 */
public enum CollectionType {
    use,
    subscriptions,
    robot,
    group,
    contacts,
    application
}
