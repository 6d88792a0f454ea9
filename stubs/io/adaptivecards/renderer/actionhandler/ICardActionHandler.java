package io.adaptivecards.renderer.actionhandler;

import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.renderer.RenderedAdaptiveCard;

/**
 * Stand-in for the card library's ICardActionHandler (io.adaptivecards.renderer.actionhandler): told when
 * an action button of a rendered card is pressed, and when its media starts or stops.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public interface ICardActionHandler {

    void onAction(BaseActionElement actionElement, RenderedAdaptiveCard renderedAdaptiveCard);

    void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard);

    void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard);
}
