package com.calnetec.view.dlna;

/**
 * Log proxy handed to the DLNA SDK (HeyMediaDlnaManager.setLogProxy), so the SDK's log goes with
 * the player's.
 */
public class DLNALogger {
}
