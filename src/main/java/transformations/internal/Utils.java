package transformations.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Helpers for the transformations.
 */
public final class Utils {

    private Utils() {
    }

    /** A fresh (mutable) copy of the mask drawable maskId, so that tinting it changes no other user. */
    public static Drawable getMaskDrawable(Context context, int maskId) {
        Drawable drawable = ContextCompat.getDrawable(context, maskId);
        if (drawable == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }
        return drawable.mutate();
    }
}
