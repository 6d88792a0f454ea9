/*
 * Tests that the search's filter sheet lists the string-resource actions it is given and hands the
 * tapped one to its item listener. The sheet is shown from a themed AppCompatActivity, the main
 * looper is idled so it appears, and its action list is laid out by hand so its rows exist to be
 * tapped.
 */
package com.galvonex.search.file;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;
import com.galvonex.im.client.IMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The search's filter sheet: the actions it is given are listed, and the one tapped is handed to
 * the listener the sheet was shown with.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterDialogTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theTappedFilterIsHandedToTheListener() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it is already in place when the activity and the sheet
        // shown from it inflate their Material views.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppCompatActivity activity = controller.setup().get();
        List<Integer> chosen = new ArrayList<>();
        SearchFilterDialog dialog = new SearchFilterDialog()
                .setItemListener((SearchFilterDialog.DialogBottomItemListener) chosen::add);
        dialog.withData(List.of(R.string.search_filter_more_text2, R.string.search_filter_other_text));
        dialog.show(activity.getSupportFragmentManager(), "filter");
        // show commits a fragment transaction; idling the main looper runs it, so getDialog()
        // returns the shown dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView actions = dialog.getDialog().findViewById(com.galvonex.core.foundation.R.id.gf_dialog_action_rv);
        // Nothing lays the list out on its own here, so measure and layout create its rows; child
        // 1 is the second action given, search_filter_other_text.
        actions.measure(0, 0);
        actions.layout(0, 0, 1000, 1000);
        actions.getChildAt(1).performClick();

        // Only the tapped action is handed on, once.
        assertEquals(List.of(R.string.search_filter_other_text), chosen);
    }
}
