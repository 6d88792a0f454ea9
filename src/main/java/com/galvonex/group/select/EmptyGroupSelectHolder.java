/*
 * Empty final class with no fields or methods, holding no state or behavior.
 */
package com.galvonex.group.select;

public final class EmptyGroupSelectHolder {
}
