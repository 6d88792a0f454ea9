package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * A set of bridge operations, named in the manifest's meta-data (value "JsBridgeModule") and
 * loaded by JsBridgeManager. Each register method puts name → operation class into the map given.
 */
public interface IJsBridgeModule {
    void applyOptions(Context context);

    /** Operations of "gardavex://namespace/function" calls, keyed "namespace.function". */
    void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operations);

    /** Operations of "xuntong:" calls. */
    void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> operations);

    /** Operations of "ttcall:" calls. */
    void registerTTJsOperation(Map<String, Class<? extends BaseJsOperation>> operations);
}
