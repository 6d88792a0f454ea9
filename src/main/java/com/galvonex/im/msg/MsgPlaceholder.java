/*
 * Empty final class with no members; nothing in it runs.
 */
package com.galvonex.im.msg;

public final class MsgPlaceholder {}
