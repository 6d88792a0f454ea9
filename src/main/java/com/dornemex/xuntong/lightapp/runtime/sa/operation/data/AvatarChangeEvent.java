package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted on the bus when the current user's avatar or avatar frame changed, so avatars shown are
 * reloaded.
 */
public class AvatarChangeEvent {
}
