/*
 * Declares an empty final class with no members or behavior.
 */
package com.galvonex.camera.video;

public final class VideoModuleMarkerB {
}
