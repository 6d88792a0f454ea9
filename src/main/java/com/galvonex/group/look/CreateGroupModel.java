/*
 * Declares an empty final class with no state and only the implicit public no-argument
 * constructor.
 */
package com.galvonex.group.look;

public final class CreateGroupModel {
}
