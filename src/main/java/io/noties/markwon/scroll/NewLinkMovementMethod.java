package io.noties.markwon.scroll;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The link movement method handed to the markdown text views (wrapped in their table scrolling
 * movement method): a tap on a link runs its click, one shared instance.
 */
public class NewLinkMovementMethod extends LinkMovementMethod {

    private static NewLinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new NewLinkMovementMethod();
        }
        return instance;
    }
}
