package io.gartelor.renderer.actionhandler;

import io.gartelor.objectmodel.BaseActionElement;
import io.gartelor.objectmodel.BaseCardElement;
import io.gartelor.renderer.RenderedAdaptiveCard;

/**
 * Stand-in for the card library's ICardActionHandler (io.gartelor.renderer.actionhandler): told when
 * an action button of a rendered card is pressed, and when its media starts or stops.
 */
public interface ICardActionHandler {

    void onAction(BaseActionElement actionElement, RenderedAdaptiveCard renderedAdaptiveCard);

    void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard);

    void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard);
}
