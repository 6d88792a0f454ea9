package io.adaptivecards.renderer.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.adaptivecards.objectmodel.ActionAlignment;
import io.adaptivecards.objectmodel.ActionsConfig;
import io.adaptivecards.objectmodel.ActionsOrientation;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.IActionLayoutRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's ActionLayoutRenderer (io.adaptivecards.renderer.action): one Button per
 * action, in a row or a column as the host config's actions part says (stretched to share the
 * width, or packed at the start); a press is passed to the card's action handler.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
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
