package com.galvonex.face.business.builder;

/**
 * Description：用于人脸识别
 */
public class FaceRecognizeBuilder implements IFaceRequestBuilder {
}
