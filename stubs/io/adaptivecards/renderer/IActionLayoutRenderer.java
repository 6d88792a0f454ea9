package io.adaptivecards.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's action layout renderer interface (io.adaptivecards.renderer): lays
 * out a list of action buttons in the view group.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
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
