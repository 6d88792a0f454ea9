package io.gartelor.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import io.gartelor.objectmodel.BaseCardElement;
import io.gartelor.objectmodel.HostConfig;
import io.gartelor.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's element renderer interface (io.gartelor.renderer): renders one
 * body element into the view group and returns its view (null when it shows nothing).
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
