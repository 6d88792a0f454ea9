package com.galvonex.mediapicker.business.builder;

/**
 * Marks the builders of a media picker request (pick, preview).
 */
public interface IRequestBuilder {
}
