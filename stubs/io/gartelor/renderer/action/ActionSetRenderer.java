package io.gartelor.renderer.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import io.gartelor.objectmodel.ActionSet;
import io.gartelor.objectmodel.BaseCardElement;
import io.gartelor.objectmodel.HostConfig;
import io.gartelor.renderer.IBaseCardElementRenderer;
import io.gartelor.renderer.RenderArgs;
import io.gartelor.renderer.RenderedAdaptiveCard;
import io.gartelor.renderer.Util;
import io.gartelor.renderer.actionhandler.ICardActionHandler;
import io.gartelor.renderer.registration.CardRendererRegistration;

/**
 * Stand-in for the card library's ActionSetRenderer (io.gartelor.renderer.action): the actions of an
 * ActionSet element, laid out by the registered action layout renderer.
 */
public class ActionSetRenderer implements IBaseCardElementRenderer {

    @Override
    public View render(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                       ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler,
                       HostConfig hostConfig, RenderArgs renderArgs) throws Exception {
        ActionSet actionSet = Util.castTo(baseCardElement, ActionSet.class);
        if (actionSet.GetActions().isEmpty()) {
            return null;
        }
        return CardRendererRegistration.getInstance().getActionLayoutRenderer().renderActions(renderedCard, context,
                fragmentManager, viewGroup, actionSet.GetActions(), cardActionHandler, hostConfig, renderArgs);
    }
}
