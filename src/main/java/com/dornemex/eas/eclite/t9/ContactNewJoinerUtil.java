package com.dornemex.eas.eclite.t9;

/**
 * Whether the persons data changed since the new-colleagues list was last built.
 */
public class ContactNewJoinerUtil {

    private static final ContactNewJoinerUtil INSTANCE = new ContactNewJoinerUtil();

    private volatile boolean changed;

    public static ContactNewJoinerUtil getInstance() {
        return INSTANCE;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
