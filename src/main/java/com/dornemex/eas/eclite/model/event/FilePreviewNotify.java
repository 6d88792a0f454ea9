package com.dornemex.eas.eclite.model.event;

/**
 * Posted on EventBus when the previewed file's state changed, so the preview's action buttons are
 * updated.
 */
public class FilePreviewNotify {
}
