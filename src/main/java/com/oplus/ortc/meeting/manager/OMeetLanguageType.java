package com.oplus.ortc.meeting.manager;

/**
 * Language of the meeting screens.
 */
public enum OMeetLanguageType {
    ZH, EN
}
