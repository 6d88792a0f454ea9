/*
 * Callback for recognition requests that reports a processed image, a recognized contact and a
 * verified contact, each tagged with the request id.
 */
package com.alnedex.im.router.bcr;

import com.alnedex.im.router.bcr.model.ContactInfoLocal;

public interface IBCRResultCallBack {
    boolean onImageProcessed(int requestId, String resultMessage);
    boolean onContactRecognized(int requestId, ContactInfoLocal contact);
    boolean onContactVerified(int requestId, ContactInfoLocal contact);
}
