/*
 * Declares a final class with no fields, constants or methods.
 */
package com.galvonex.contact.xtuserinfo;

public final class XTUserInfoConstants {}
