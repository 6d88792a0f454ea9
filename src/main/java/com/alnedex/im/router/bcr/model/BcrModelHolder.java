/*
 * Final class with no members, so it holds no state and cannot be subclassed.
 */
package com.alnedex.im.router.bcr.model;

public final class BcrModelHolder {
}
