package com.galvonex.web.bridge.operation;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

/**
 * An operation that waits for an activity result and unregisters itself from the
 * WebJSCallHandler once it has had it.
 */
public interface IAutoUnJsActResult extends IJsActResult {
}
