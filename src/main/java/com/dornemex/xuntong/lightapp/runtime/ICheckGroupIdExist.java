package com.dornemex.xuntong.lightapp.runtime;

import com.dornemex.eas.eclite.model.Group;

/**
 * The outcome of JSChatInitData's look-up of the chat a light app asked for; a listener overrides
 * what it needs.
 */
public interface ICheckGroupIdExist {
    /**
     * Whether the chat is known.
     */
    void onExistChecked(boolean exist);

    /**
     * @param group the chat found; null when none
     */
    default void onGroupChecked(boolean found, Group group) {
    }
}
