/*
 * Declares a single callback to flip video, taking no arguments.
 */
package com.galvonex.camera.business;

public interface IFlipVideo {
    void flipVideo();
}
