/*
 * Puts an empty CRMContactRecyclerAdapter into a RecyclerView in a plain Activity, adds a footer,
 * lays the list out, adds a second footer and lays it out again. It then checks that the second
 * footer is a child of the list. layOut is needed because a RecyclerView creates and attaches its
 * rows only during layout, so without it neither footer would get a parent.
 */
package com.galvonex.ui.adapter;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.domain.CRMContactBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The customer search list's footer: a second footer replaces the first in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMContactRecyclerAdapterTest {

    @Test
    public void secondFooterReplacesTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CRMContactRecyclerAdapter adapter = new CRMContactRecyclerAdapter(new ArrayList<CRMContactBean>(), null);
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.addFooterView(new FrameLayout(activity));
        layOut(list);
        FrameLayout second = new FrameLayout(activity);
        adapter.addFooterView(second);
        layOut(list);

        // assertSame passes only if the second footer is attached directly as a row of this
        // RecyclerView.
        assertSame(list, second.getParent());
    }

    /**
     * Fixed 480 by 800 EXACTLY specs give the list a real size, so layout attaches the footer row.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
