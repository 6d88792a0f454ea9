package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ParseResult (io.adaptivecards.objectmodel): the card read from JSON.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ParseResult {

    private final AdaptiveCard adaptiveCard;

    ParseResult(AdaptiveCard adaptiveCard) {
        this.adaptiveCard = adaptiveCard;
    }

    public AdaptiveCard GetAdaptiveCard() {
        return adaptiveCard;
    }
}
