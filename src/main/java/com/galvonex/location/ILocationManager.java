package com.galvonex.location;

/**
 * Delegate that LocationManager asks which location type to use and hands the chosen
 * configuration and state to (set through ILocationManagerService#setLocationManager).
 */
public interface ILocationManager {

    /**
     * @return the location type to use, 1 是高德
     */
    int getType();

    void configure(int fallbackType, int priority);

    /**
     * @param type the type in use, 1 是高德
     */
    void applyState(int type);
}
