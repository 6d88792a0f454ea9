package com.dornemex.xuntong.lightapp.runtime.sa.common;

import java.util.Locale;

/**
 * The events the native side triggers on a light-app page (JavaCallJs.triggerEvent). The name the
 * page listens to is the constant's name in lower camel case, e.g. BLUETOOTH_DEVICE_FOUND is
 * "bluetoothDeviceFound".
 */
public enum JsEvent {
    APPEAR,
    DISAPPEAR,
    ANIMATION_READY,
    ANIMATION_START,
    NETWORK_AVAILABLE,
    NETWORK_DIS_AVAILABLE,
    CARD_UPDATE,
    SCROLL_TO_NOTIFY,
    BACK_PRESS,
    TOP_GUIDE_TAPPED,
    APP_BACK,
    BLUETOOTH_STATE_CHANGE,
    BLUETOOTH_DEVICE_FOUND,
    BLE_CONNECTION_STATE_CHANGE,
    BLE_CHARACTERISTIC_VALUE_CHANGE,
    BLUETOOTH_CONNECTION_STATE_CHANGE,
    KEYBOARD_CHANGE,
    TITLE_DOUBLE_CLICK,
    WEB_VIEW_SCROLL_CHANGE,
    WORK_BENCH_COMMON_APP_CHANGE,
    WORK_BENCH_PORTAL_CHANGE,
    LISTEN_PUBLIC_GROUP,
    LOGOUT,
    UPDATE_WORKBENCH_CARD_LIST;

    private final String eventName;

    JsEvent() {
        StringBuilder sb = new StringBuilder();
        for (String part : name().toLowerCase(Locale.ROOT).split("_")) {
            if (sb.length() == 0) {
                sb.append(part);
            } else if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        eventName = sb.toString();
    }

    /**
     * The event name the page listens to.
     */
    @Override
    public String toString() {
        return eventName;
    }
}
