/*
 * Relays the bridge-loaded notification from the page to the view, calling onJsReady when an
 * IJsReady target is available.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.runtime;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IJsReady;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.galvonex.android.service.base.IProguard;

/**
 * <pre>
 *     title : djbridge 已加载完的通知操作类
 * </pre>
 */
public class JsReadyOperation extends BaseViewOperation<IProguard, IJsReady> {

    @Override
    protected void execute(IProguard iProguard, IJsReady ready) {
        // With no IJsReady target the notification is silently dropped.
        if (ready != null) {
            ready.onJsReady();
        }
    }
}
