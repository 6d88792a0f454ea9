/*
 * Has only a private constructor and no other members, so it can't be instantiated from outside.
 */
package com.oplus.ocd;

public class OverCommitType {

    private OverCommitType() {
    }
}
