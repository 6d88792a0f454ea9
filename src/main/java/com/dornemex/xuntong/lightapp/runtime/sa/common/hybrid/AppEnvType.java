package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/**
 * The server environment that the hybrid (offline) packages belong to. Its name is part of the key
 * under which local zips are stored and found, so packages of a test server and of the official
 * one never mix.
 */
public enum AppEnvType {
    STG,
    OFFICIAL
}
