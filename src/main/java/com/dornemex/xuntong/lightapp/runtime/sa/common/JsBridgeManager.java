/*
 * Holds one app-wide registry of bridge operation classes, built by a lazily created singleton.
 * Its constructor takes every module the manifest parser returns and lets each one fill three
 * maps, one per call scheme. After construction the maps are only read, through read-only views or
 * direct gets.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsBridgeModuleManifestParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge operations of the app: the modules named in the manifest register them once, when
 * the manager is first asked for.
 */
public final class JsBridgeManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * manager.
     */
    private static volatile JsBridgeManager instance;

    private final Map<String, Class<? extends BaseOperation>> jsApiMap = new HashMap<>();
    private final Map<String, Class<? extends BaseJsOperation>> xuntongOperations = new HashMap<>();
    private final Map<String, Class<? extends BaseJsOperation>> ttOperations = new HashMap<>();

    private JsBridgeManager(Context context) {
        // Modules run in the parser's order. If a later module puts a name that is already
        // present, the HashMap keeps the later class.
        for (IJsBridgeModule module : new JsBridgeModuleManifestParser(context).loadModules()) {
            // For each module, applyOptions runs before its register calls.
            module.applyOptions(context);
            module.registerBaseOperation(jsApiMap);
            module.registerBaseJsOperation(xuntongOperations);
            module.registerTTJsOperation(ttOperations);
        }
    }

    public static JsBridgeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JsBridgeManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so an activity passed by the first
                    // caller is not retained. Contexts passed on later calls are ignored.
                    instance = new JsBridgeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** "gardavex://" operations, keyed "namespace.function". */
    public Map<String, Class<? extends BaseOperation>> getJsApiMap() {
        // Returns a read-only view, so callers cannot change the registry that the constructor
        // filled.
        return Collections.unmodifiableMap(jsApiMap);
    }

    public Class<? extends BaseOperation> getOperationClass(String name) {
        // Returns null for a name that no module registered.
        return jsApiMap.get(name);
    }

    /** "xuntong:" operations. */
    public Map<String, Class<? extends BaseJsOperation>> getXuntongOperations() {
        return Collections.unmodifiableMap(xuntongOperations);
    }

    /** "ttcall:" operations. */
    public Map<String, Class<? extends BaseJsOperation>> getTtOperations() {
        return Collections.unmodifiableMap(ttOperations);
    }

    /** The bridge of old pages: the "xuntong:" operations. */
    public Map<String, Class<? extends BaseJsOperation>> getOldH5BridgeMap() {
        // Old and new page bridges share the same maps as the scheme getters and are not separate
        // copies.
        return getXuntongOperations();
    }

    /** The bridge of new pages: the "ttcall:" operations. */
    public Map<String, Class<? extends BaseJsOperation>> getNewH5BridgeMap() {
        return getTtOperations();
    }
}
