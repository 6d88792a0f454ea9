package io.adaptivecards.renderer.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.ActionSet;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.Util;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

/**
 * Stand-in for the card library's ActionSetRenderer (io.adaptivecards.renderer.action): the actions of an
 * ActionSet element, laid out by the registered action layout renderer.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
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
