/*
 * Adds no members of its own, so its codes are exactly those inherited from CommonStatusCodes.
 */
package com.oplus.ocs.location;

import com.oplus.ocs.base.common.constant.CommonStatusCodes;

public final class GeofenceStatusCodes extends CommonStatusCodes {
}
