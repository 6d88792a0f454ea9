/*
 * Declares an empty final class with no members or behavior.
 */
package io.flutter.plugins.firebase.core;

public final class FirebaseCoreConstantsB {
}
