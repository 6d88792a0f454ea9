/*
 * Empty final class with no fields, methods or behavior.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

public final class ModelMarker {
}
