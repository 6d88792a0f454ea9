/*
 * Checks that FilterSenderAdapter shows each sender it is given and hands a tapped row's sender to
 * its listener. The test puts the adapter in a RecyclerView inside a Robolectric activity and
 * gives it a person and an "other" entry. It lays out the list by hand, then checks both rows
 * exist and the first row's name. It then clicks that row and compares what the listener
 * collected.
 */
package com.galvonex.search.ingroup.file;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;
import com.galvonex.search.file.filter.FileFilterAutorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group file search's sender filter: the last senders and the "other" entry listed, and the
 * tapped sender handed to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterSenderAdapterTest {

    /**
     * Sets only id, name and type. The person row and the "other" row differ only in these three
     * fields.
     */
    private static FileFilterAutorInfo sender(String id, String name, String type) {
        FileFilterAutorInfo info = new FileFilterAutorInfo();
        info.id = id;
        info.name = name;
        info.type = type;
        return info;
    }

    @Test
    public void theSendersAreListedAndTheTappedOneHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FilterSenderAdapter adapter = new FilterSenderAdapter();
        List<FileFilterAutorInfo> tapped = new ArrayList<>();
        // Every sender the adapter hands on is appended here, so a missed or repeated call changes
        // the list compared at the end.
        adapter.setItemListener(tapped::add);
        list.setAdapter(adapter);
        FileFilterAutorInfo anna = sender("u1", "Anna Berg", "person");
        adapter.setData(List.of(anna, sender("other", "Others", "other")));

        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two calls the child count below would be zero.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("Anna Berg", ((TextView) list.getChildAt(0).findViewById(R.id.tv_filter_name_normal)).getText().toString());
        list.getChildAt(0).performClick();

        // The list must hold exactly one element, so one click must produce exactly one call,
        // carrying the first row's sender.
        assertEquals(List.of(anna), tapped);
    }
}
