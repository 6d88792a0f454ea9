/*
 * Declares a final class that has no fields, methods or behaviour.
 */
package com.galvonex.im.group.setting.ui;

public final class SettingViewUtils {
}
