package com.galvonex.qrcode.scan;

/**
 * A camera code scanner bound to a screen (see {@link ScanManagerImpl}).
 */
public interface IScanManager {
}
