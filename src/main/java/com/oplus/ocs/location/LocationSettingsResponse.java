/*
 * Types a generic Response with LocationSettingsResult as its payload.
 */
package com.oplus.ocs.location;

public class LocationSettingsResponse extends Response<LocationSettingsResult> { }
