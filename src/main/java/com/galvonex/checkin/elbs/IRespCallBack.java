/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.galvonex.checkin.elbs;

public interface IRespCallBack {
}
