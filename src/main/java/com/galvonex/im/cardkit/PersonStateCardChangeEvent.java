package com.galvonex.im.cardkit;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Interactive cards changed on the server: each pair is a card id and the time of its change.
 */
public class PersonStateCardChangeEvent {
    private final List<Pair<String, Long>> pairs;

    public PersonStateCardChangeEvent(List<Pair<String, Long>> pairs) {
        this.pairs = pairs;
    }

    public List<Pair<String, Long>> getPairs() {
        return pairs;
    }
}
