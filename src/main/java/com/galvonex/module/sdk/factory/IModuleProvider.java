package com.galvonex.module.sdk.factory;

import com.galvonex.module.sdk.YzjModule;

import java.util.List;

/**
 * Gives {@link com.galvonex.module.sdk.YzjModuleManager} the modules of one part of the app. The
 * manager finds the providers with {@link java.util.ServiceLoader}.
 */
public interface IModuleProvider {

    /**
     * The modules that exist from the start (null or empty when all are made on demand).
     */
    List<YzjModule> manifestOf();

    /**
     * Makes a module on demand from a tab's menu key; null when this provider makes none.
     */
    ModuleFactory of();
}
