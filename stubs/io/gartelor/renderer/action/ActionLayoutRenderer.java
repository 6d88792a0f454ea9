package io.gartelor.renderer.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.gartelor.objectmodel.ActionAlignment;
import io.gartelor.objectmodel.ActionsConfig;
import io.gartelor.objectmodel.ActionsOrientation;
import io.gartelor.objectmodel.BaseActionElement;
import io.gartelor.objectmodel.HostConfig;
import io.gartelor.renderer.IActionLayoutRenderer;
import io.gartelor.renderer.RenderArgs;
import io.gartelor.renderer.RenderedAdaptiveCard;
import io.gartelor.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's ActionLayoutRenderer (io.gartelor.renderer.action): one Button per
 * action, in a row or a column as the host config's actions part says (stretched to share the
 * width, or packed at the start); a press is passed to the card's action handler.
 */
public class ActionLayoutRenderer implements IActionLayoutRenderer {

    @Override
    public View renderActions(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                              ViewGroup viewGroup, List<BaseActionElement> actions, ICardActionHandler cardActionHandler,
                              HostConfig hostConfig, RenderArgs renderArgs) {
        ActionsConfig config = hostConfig.GetActions();
        boolean horizontal = config.getActionsOrientation() == ActionsOrientation.Horizontal;
        boolean stretch = config.getActionAlignment() == ActionAlignment.Stretch;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (BaseActionElement action : actions) {
            Button button = new Button(context);
            button.setText(action.GetTitle());
            LinearLayout.LayoutParams params;
            if (horizontal) {
                params = stretch ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new LinearLayout.LayoutParams(stretch ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            button.setLayoutParams(params);
            button.setOnClickListener(v -> cardActionHandler.onAction(action, renderedCard));
            layout.addView(button);
        }
        viewGroup.addView(layout);
        return layout;
    }
}
