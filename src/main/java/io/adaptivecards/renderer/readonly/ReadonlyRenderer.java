/*
 * Declares an empty final class with no members or behavior.
 */
package io.adaptivecards.renderer.readonly;

public final class ReadonlyRenderer {

}
