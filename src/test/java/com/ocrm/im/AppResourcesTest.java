/*
 * Every check goes through the theme wrapper built here, so the attribute lookups, the formatted
 * string and the inflation all use AppTheme.
 */
package com.ocrm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.melvenix.client.databinding.ItemExpertCardBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's compiled resources under Robolectric: the manifest's theme and its skin attributes, a
 * format string, and a layout inflated through one of the app's binding classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

    @Test
    public void resourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        // A ContextThemeWrapper applies AppTheme explicitly, so the lookups below go through that
        // theme.
        Context context = new ContextThemeWrapper(app, R.style.AppTheme);

        TypedValue value = new TypedValue();
        // With resolveRefs true, resolveAttribute follows the attribute to the resource it names,
        // so resourceId holds that color or dimen.
        assertTrue(context.getTheme().resolveAttribute(R.attr.fc1, value, true));
        assertEquals(R.color.fc1, value.resourceId);
        assertTrue(context.getTheme().resolveAttribute(R.attr.fs1, value, true));
        assertEquals(R.dimen.common_font_fs1, value.resourceId);

        // The argument 60 fills the number placeholder of the format string.
        assertEquals("Up to 60 min", context.getString(R.string.record_max, 60));

        ItemExpertCardBinding binding = ItemExpertCardBinding.inflate(LayoutInflater.from(context), null, false);
        // The binding's field is the same view object found by id in its root, so the binding
        // holds the views of the layout it inflated.
        assertSame(binding.tvName, binding.getRoot().findViewById(R.id.tvName));
        assertEquals(R.id.tvName, binding.tvName.getId());
        assertEquals(R.id.layoutTags, binding.layoutTags.getId());
    }
}
