package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ParseResult (io.adaptivecards.objectmodel): the card read from JSON.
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
