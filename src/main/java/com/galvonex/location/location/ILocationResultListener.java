/*
 * Declares an interface, visible only inside its package, with no methods.
 */
package com.galvonex.location.location;

interface ILocationResultListener {
}
