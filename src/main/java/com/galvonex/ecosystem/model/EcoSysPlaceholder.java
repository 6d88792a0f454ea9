/*
 * Declares an empty final class in the model package, with no state or behaviour.
 */
package com.galvonex.ecosystem.model;

public final class EcoSysPlaceholder {
}
