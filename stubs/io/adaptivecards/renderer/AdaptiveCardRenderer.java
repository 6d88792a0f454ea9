/*
 * Builds a card's view as a vertical LinearLayout. Each body element is passed to the renderer
 * registered under its type name, and elements with no renderer are silently skipped. Any card
 * actions then go to the registered action layout renderer.
 */
package io.adaptivecards.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.AdaptiveCardObjectModel;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

/**
 * Stand-in for the card library's AdaptiveCardRenderer (io.adaptivecards.renderer): renders a card as a
 * vertical LinearLayout: each body element through the renderer registered for its type, then the
 * card's actions through the action layout renderer.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class AdaptiveCardRenderer {

    private static final AdaptiveCardRenderer INSTANCE = new AdaptiveCardRenderer();

    public static AdaptiveCardRenderer getInstance() {
        return INSTANCE;
    }

    public RenderedAdaptiveCard render(Context context, FragmentManager fragmentManager, AdaptiveCard adaptiveCard,
                                       ICardActionHandler cardActionHandler, HostConfig hostConfig) throws Exception {
        RenderedAdaptiveCard renderedCard = new RenderedAdaptiveCard();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RenderArgs renderArgs = new RenderArgs("default");
        CardRendererRegistration registration = CardRendererRegistration.getInstance();
        for (BaseCardElement element : adaptiveCard.GetBody()) {
            IBaseCardElementRenderer renderer = registration.getRenderer(
                    AdaptiveCardObjectModel.CardElementTypeToString(element.GetElementType()));
            if (renderer != null) {
                renderer.render(renderedCard, context, fragmentManager, layout, element, cardActionHandler, hostConfig, renderArgs);
            }
        }
        if (!adaptiveCard.GetActions().isEmpty()) {
            registration.getActionLayoutRenderer().renderActions(renderedCard, context, fragmentManager, layout,
                    adaptiveCard.GetActions(), cardActionHandler, hostConfig, renderArgs);
        }
        renderedCard.setView(layout);
        return renderedCard;
    }
}
