/*
 * Wraps an existing hierarchy whose root is a LinearLayout holding three LinearLayout action views
 * and a greeting TextView. Only bind is offered, so the caller inflates the layout and passes its
 * root in. bind looks up the three action views and the greeting among the root's descendants and
 * reuses the root itself as container. It throws, naming the first ID it cannot find, so container
 * and getRoot() always return the same object.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class VoiceAssistantLayoutChatFixedHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout btnAssistantHeaderActionEfficientReply;

    @NonNull
    public final LinearLayout btnAssistantHeaderActionReply;

    @NonNull
    public final LinearLayout btnAssistantHeaderActionWhat;

    /**
     * Same instance as rootView, taken from it in bind.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView tvAssistantHeaderGreeting;

    private VoiceAssistantLayoutChatFixedHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout btnAssistantHeaderActionEfficientReply,
            @NonNull LinearLayout btnAssistantHeaderActionReply,
            @NonNull LinearLayout btnAssistantHeaderActionWhat, @NonNull LinearLayout container,
            @NonNull TextView tvAssistantHeaderGreeting) {
        this.rootView = rootView;
        this.btnAssistantHeaderActionEfficientReply = btnAssistantHeaderActionEfficientReply;
        this.btnAssistantHeaderActionReply = btnAssistantHeaderActionReply;
        this.btnAssistantHeaderActionWhat = btnAssistantHeaderActionWhat;
        this.container = container;
        this.tvAssistantHeaderGreeting = tvAssistantHeaderGreeting;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoiceAssistantLayoutChatFixedHeaderBinding bind(@NonNull View rootView) {
        int id;
        // findChildViewById never matches rootView itself, which is why container is obtained by
        // casting rootView and not by lookup; if rootView is not a LinearLayout, that cast throws
        // ClassCastException once the three action lookups have passed.
        missingId: {
            id = R.ViewIds.btnAssistantHeaderActionEfficientReply;
            LinearLayout btnAssistantHeaderActionEfficientReply = ViewBindings.findChildViewById(rootView, id);
            if (btnAssistantHeaderActionEfficientReply == null) {
                break missingId;
            }

            id = R.ViewIds.btnAssistantHeaderActionReply;
            LinearLayout btnAssistantHeaderActionReply = ViewBindings.findChildViewById(rootView, id);
            if (btnAssistantHeaderActionReply == null) {
                break missingId;
            }

            id = R.ViewIds.btnAssistantHeaderActionWhat;
            LinearLayout btnAssistantHeaderActionWhat = ViewBindings.findChildViewById(rootView, id);
            if (btnAssistantHeaderActionWhat == null) {
                break missingId;
            }

            // The root view itself is also bound as a named view.
            LinearLayout container = (LinearLayout) rootView;

            // The container step sets no ID, so id here is reassigned straight from the last
            // action lookup to the greeting.
            id = R.ViewIds.tvAssistantHeaderGreeting;
            TextView tvAssistantHeaderGreeting = ViewBindings.findChildViewById(rootView, id);
            if (tvAssistantHeaderGreeting == null) {
                break missingId;
            }

            // rootView is passed both as the root and, through container, as the named view, so
            // the two fields hold the same LinearLayout.
            return new VoiceAssistantLayoutChatFixedHeaderBinding((LinearLayout) rootView,
                    btnAssistantHeaderActionEfficientReply, btnAssistantHeaderActionReply,
                    btnAssistantHeaderActionWhat, container, tvAssistantHeaderGreeting);
        }
        // Resolves the recorded ID to a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
