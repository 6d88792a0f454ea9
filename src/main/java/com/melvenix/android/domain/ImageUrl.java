package com.melvenix.android.domain;

/**
 * A picture attachment, with how far it is to be turned (clockwise, in degrees) to show upright.
 */
public class ImageUrl extends StatusAttachment {
    private int rotateDegree;

    public ImageUrl(String originalUrl) {
        super(originalUrl);
        setType(AttachmentType.IMAGE);
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
