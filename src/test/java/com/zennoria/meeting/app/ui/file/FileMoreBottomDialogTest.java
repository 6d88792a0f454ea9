package com.zennoria.meeting.app.ui.file;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The file options sheet as the system rebuilds it after a rotation: through the empty
 * constructor, without the file it was opened for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileMoreBottomDialogTest {

    @Test
    public void aSheetRebuiltWithoutItsFileCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new FileMoreBottomDialog().show(activity.getSupportFragmentManager(), "FileMoreBottomDialog");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FileMoreBottomDialog"));
    }
}
