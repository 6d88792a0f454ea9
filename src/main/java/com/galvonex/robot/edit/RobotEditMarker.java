/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.robot.edit;

public final class RobotEditMarker {
}
