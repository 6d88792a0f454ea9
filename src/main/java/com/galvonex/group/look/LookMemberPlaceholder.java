/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvonex.group.look;

public final class LookMemberPlaceholder {}
