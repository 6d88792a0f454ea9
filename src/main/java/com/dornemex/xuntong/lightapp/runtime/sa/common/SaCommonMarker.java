package com.dornemex.xuntong.lightapp.runtime.sa.common;

/**
 * 占位类
 */
public final class SaCommonMarker {
}
