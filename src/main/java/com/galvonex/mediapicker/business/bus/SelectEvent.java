package com.galvonex.mediapicker.business.bus;

/**
 * Posted by the preview when an item is selected or unselected there, so the picker refreshes its
 * selection.
 */
public class SelectEvent {
}
