package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): the searches to run one after another, each for classic or LE devices, a duration (ms)
 * and a number of times.
 */
public final class SearchRequest {

    public static final int SEARCH_TYPE_CLASSIC = 1;
    public static final int SEARCH_TYPE_BLE = 2;

    private final List<int[]> tasks;

    private SearchRequest(List<int[]> tasks) {
        this.tasks = tasks;
    }

    /**
     * Each task: type, duration in ms.
     */
    public List<int[]> getTasks() {
        return tasks;
    }

    public static final class Builder {
        private final List<int[]> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new int[]{SEARCH_TYPE_BLE, duration});
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new int[]{SEARCH_TYPE_CLASSIC, duration});
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
