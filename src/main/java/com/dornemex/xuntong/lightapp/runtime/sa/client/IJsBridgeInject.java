package com.dornemex.xuntong.lightapp.runtime.sa.client;

/**
 * Marks the object that handles a page's bridge calls (JsCallJava).
 */
public interface IJsBridgeInject {
}
