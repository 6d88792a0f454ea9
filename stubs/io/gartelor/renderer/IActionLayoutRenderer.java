package io.gartelor.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.gartelor.objectmodel.BaseActionElement;
import io.gartelor.objectmodel.HostConfig;
import io.gartelor.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's action layout renderer interface (io.gartelor.renderer): lays
 * out a list of action buttons in the view group.
 */
public interface IActionLayoutRenderer {

    View renderActions(
            RenderedAdaptiveCard renderedCard,
            Context context,
            FragmentManager fragmentManager,
            ViewGroup viewGroup,
            List<BaseActionElement> actions,
            ICardActionHandler cardActionHandler,
            HostConfig hostConfig,
            RenderArgs renderArgs);
}
