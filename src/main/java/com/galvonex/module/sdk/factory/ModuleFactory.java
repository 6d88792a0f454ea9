package com.galvonex.module.sdk.factory;

import androidx.annotation.NonNull;

import com.galvonex.module.sdk.YzjModule;

/**
 * Creates the module of a home tab from the tab's menu key.
 */
public interface ModuleFactory {

    YzjModule create(@NonNull String uriMenu);
}
