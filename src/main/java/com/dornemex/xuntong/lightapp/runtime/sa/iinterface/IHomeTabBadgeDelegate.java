package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * tab角标控制
 */
public interface IHomeTabBadgeDelegate {
}
