/*
 * Empty interface with no methods or constants.
 */
package com.oplus.ocs.location;

public interface LocationListener {
    
}
