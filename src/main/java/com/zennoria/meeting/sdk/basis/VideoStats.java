package com.zennoria.meeting.sdk.basis;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class VideoStats {
}
