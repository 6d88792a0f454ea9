package io.adaptivecards.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's element renderer interface (io.adaptivecards.renderer): renders one
 * body element into the view group and returns its view (null when it shows nothing).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public interface IBaseCardElementRenderer {

    View render(
            RenderedAdaptiveCard renderedCard,
            Context context,
            FragmentManager fragmentManager,
            ViewGroup viewGroup,
            BaseCardElement baseCardElement,
            ICardActionHandler cardActionHandler,
            HostConfig hostConfig,
            RenderArgs renderArgs) throws Exception;
}
