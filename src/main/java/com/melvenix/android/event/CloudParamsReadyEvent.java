package com.melvenix.android.event;

/**
 * Posted on the otto bus once the cloud parameters of the company have been fetched.
 */
public class CloudParamsReadyEvent {
}
