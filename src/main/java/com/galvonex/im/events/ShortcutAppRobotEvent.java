package com.galvonex.im.events;

/**
 * The shortcut apps and robots of the chat input changed; source says why ("updateByRequest" when
 * they were fetched again, "" otherwise).
 */
public class ShortcutAppRobotEvent {
    public final String source;

    public ShortcutAppRobotEvent(String source) {
        this.source = source;
    }
}
