package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Declares no methods, so implementing it only marks the type.
 */
public interface IJsBridgeConfig {
}
