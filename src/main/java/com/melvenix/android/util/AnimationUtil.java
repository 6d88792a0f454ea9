package com.melvenix.android.util;

/**
 * This class has no members, so nothing in it can be called.
 */
public class AnimationUtil {

}
