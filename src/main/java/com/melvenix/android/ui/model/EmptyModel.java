/*
 * A final class with no members, state or behaviour.
 */
package com.melvenix.android.ui.model;

public final class EmptyModel{
}
