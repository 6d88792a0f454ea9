package com.galvonex.mediapicker.business.bus;

/**
 * An edited picture was saved; the picker listens for it on the event bus.
 */
public class EditImageEvent {
}
