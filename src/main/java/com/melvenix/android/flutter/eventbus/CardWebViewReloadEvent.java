package com.melvenix.android.flutter.eventbus;

/**
 * Posted on the EventBus to reload the web view of the workbench card.
 */
public class CardWebViewReloadEvent {
}
