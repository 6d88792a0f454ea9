/*
 * Declares a final class with no fields or methods, so it carries no data.
 */
package com.galvonex.imsdk.entity;

public final class EmptyEntity {
}
