package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One name/value parameter (or extra header) of a request. A null value is not sent.
 */
public class Pair {

    public static final Pair[] EMPTY = new Pair[0];

    public final String name;
    public final String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Starts a list of parameters with this one.
     */
    public static PairGen of(String name, String value) {
        return new PairGen().add(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }

    /**
     * Builds a parameter list in order.
     */
    public static class PairGen {
        private final List<Pair> pairs = new ArrayList<>();

        public PairGen add(String name, String value) {
            pairs.add(new Pair(name, value));
            return this;
        }

        public PairGen addInt(String name, int value) {
            return add(name, String.valueOf(value));
        }

        public PairGen addBoolean(String name, boolean value) {
            return add(name, String.valueOf(value));
        }

        public Pair[] toArray() {
            return pairs.toArray(new Pair[0]);
        }
    }
}
