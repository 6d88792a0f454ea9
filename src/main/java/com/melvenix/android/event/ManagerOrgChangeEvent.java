package com.melvenix.android.event;

/**
 * Posted when the departments the user manages were changed.
 */
public class ManagerOrgChangeEvent {
}
