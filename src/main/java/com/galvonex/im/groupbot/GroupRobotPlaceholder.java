/*
 * Empty final class in the group robot package, declaring no members.
 */
package com.galvonex.im.groupbot;

public final class GroupRobotPlaceholder {
}
