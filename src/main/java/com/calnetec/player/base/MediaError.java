package com.calnetec.player.base;

/**
 * Common type of the player classes (bridges and MediaPlayerManager) that report media errors.
 */
public interface MediaError {
}
