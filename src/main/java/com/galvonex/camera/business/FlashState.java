package com.galvonex.camera.business;

/**
 * The camera's flash: fires automatically, off, on for each picture, or on all the time (torch).
 */
public enum FlashState {
    auto,
    off,
    on,
    torch
}
