package com.galvonex.im;

/**
 * The setting of which groups are folded changed: the conversation list is loaded again.
 */
public class FoldGroupSettingChangedEvent {
}
