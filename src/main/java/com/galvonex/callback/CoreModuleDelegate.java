package com.galvonex.callback;

/**
 * What the core module keeps for the other modules: the latest cooperation organization list
 * (JSON) fetched in this process.
 */
public final class CoreModuleDelegate {

    private static final CoreModuleDelegate INSTANCE = new CoreModuleDelegate();

    private volatile String cooperationInfo;

    private CoreModuleDelegate() {
    }

    public static CoreModuleDelegate getInstance() {
        return INSTANCE;
    }

    public void saveCooperationInfo(String info) {
        cooperationInfo = info;
    }
}
