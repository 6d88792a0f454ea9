/*
 * An empty final class with no members, holding no behavior.
 */
package com.galvonex.robot.setting;

public final class RobotSettingPlaceholder {
}
