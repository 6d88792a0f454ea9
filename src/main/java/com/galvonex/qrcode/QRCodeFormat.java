package com.galvonex.qrcode;

/**
 * The symbology of a decoded code: the 2D ones (QR_CODE, MAXICODE) are treated as QR codes,
 * CODE_128 stands for the barcodes.
 */
public enum QRCodeFormat {
    QR_CODE,
    MAXICODE,
    CODE_128
}
