/*
 * Maps bridge call names to the operation classes that handle them. Every key takes the form
 * module.action, for example "ui.toast". The map is filled once in a static initializer and is
 * only handed out as a copy.
 */
package com.dornemex.xuntong.lightapp.runtime.sa;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.RequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.RequestV2Operation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ToastOperation;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeUtil {

    /**
     * Each name has exactly one class. Adding another put with an existing key would replace that
     * entry.
     */
    private static final Map<String, Class<? extends BaseOperation>> operationClasses = new HashMap<>();

    static {
        operationClasses.put("cloudoffice.request", RequestOperation.class);
        operationClasses.put("ui.changeNavStyle", ChangeNavBarStyleOperation.class);
        operationClasses.put("ui.toast", ToastOperation.class);
        operationClasses.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
        operationClasses.put("cloudoffice.requestV2", RequestV2Operation.class);
    }

    public static Map<String, Class<? extends BaseOperation>> getOperationClasses() {
        // Returns a fresh HashMap on each call, so changes by the caller never reach the shared
        // registry.
        return new HashMap<>(operationClasses);
    }
}
