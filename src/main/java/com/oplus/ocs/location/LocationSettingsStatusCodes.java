/*
 * Reuses CommonStatusCodes unchanged under a location settings name.
 */
package com.oplus.ocs.location;

import com.oplus.ocs.base.common.constant.CommonStatusCodes;

public class LocationSettingsStatusCodes extends CommonStatusCodes {

}
