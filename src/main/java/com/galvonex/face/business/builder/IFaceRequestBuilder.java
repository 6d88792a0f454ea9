package com.galvonex.face.business.builder;

/**
 * Marks the builders of a face request (enrolment, recognition).
 */
public interface IFaceRequestBuilder {
}
