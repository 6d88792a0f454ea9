/*
 * Empty final class in the unlockgesture package with no members.
 */
package com.melvenix.android.unlockgesture;

public final class UnlockGestureStub {
}
