package com.galvonex.face.business.scene;

/**
 * Marks the view models of the face screens (enrolment, recognition).
 */
public interface IFaceViewModelComm {
}
