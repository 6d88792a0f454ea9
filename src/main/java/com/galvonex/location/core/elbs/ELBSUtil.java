/*
 * Holds no members; its private constructor keeps other classes from creating instances.
 */
package com.galvonex.location.core.elbs;

public class ELBSUtil {

    private ELBSUtil() {
    }
}
