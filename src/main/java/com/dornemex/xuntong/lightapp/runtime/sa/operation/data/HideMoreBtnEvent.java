package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted when a light app asks to hide the "more" button of the title bar.
 */
public class HideMoreBtnEvent {
}
