/*
 * Tests the file search's author filter list: two authors, one already selected, are bound into a
 * RecyclerView. The list is then laid out by hand so both rows exist. The test checks the first
 * row's name, the selection mark on the second and that tapping the first hands that same author
 * object to the listener.
 */
package com.galvonex.search.file.filter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The file search's author filter: the authors listed, the chosen one in its selected look, and
 * the tapped author handed to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileFilterAutorAdapterTest {

    @Test
    public void theAuthorsAreListedAndTheTappedOneHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The RecyclerView needs a layout manager before it will create any rows.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FileFilterAutorAdapter adapter = new FileFilterAutorAdapter();
        List<FileFilterAutorInfo> tapped = new ArrayList<>();
        adapter.setItemListener(tapped::add);
        list.setAdapter(adapter);
        FileFilterAutorInfo anna = new FileFilterAutorInfo();
        anna.name = "Anna Berg";
        FileFilterAutorInfo chosen = new FileFilterAutorInfo();
        chosen.name = "Ben Ode";
        // The selected flag is what puts this row in its selected look.
        chosen.selected = true;
        adapter.setData(List.of(anna, chosen));

        // Measuring and laying out the list binds its rows; 1000 pixels is tall enough to hold
        // both, so the count is 2.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("Anna Berg", ((TextView) list.getChildAt(0).findViewById(R.id.tv_filter_name_normal)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_filter_item_select).getVisibility());
        list.getChildAt(0).performClick();

        // The listener gets the very object that was bound to the tapped row, and only that one.
        assertEquals(List.of(anna), tapped);
    }
}
