/*
 * Checks ItemClickSupport. Attaching twice to one RecyclerView returns the same instance. A click
 * listener set before any adapter or rows exist still reaches rows attached later, and it receives
 * the row's adapter position. Clearing the listener stops the callbacks but leaves a click
 * listener installed on each row.
 */
package com.renvalix.socialdownloader.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalix.socialdownloader.adapter.DrawerMenuAdapter;
import com.renvalix.socialdownloader.model.DrawerMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {

    @Test
    public void listenersReachRowsAttachedAfterThemByPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final List<Integer> clicked = new ArrayList<>();

        ItemClickSupport support = ItemClickSupport.attach(list);
        // A repeated attach returns the existing instance, so handlers are not stacked on the
        // list.
        assertSame(support, ItemClickSupport.attach(list));
        support.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                clicked.add(position);
            }
        });

        // The adapter is set after the listener, so both rows are attached after it.
        list.setAdapter(new DrawerMenuAdapter(activity, new ArrayList<>(Arrays.asList(
                new DrawerMenuModel(0, "first"), new DrawerMenuModel(0, "second")))));
        // Setting the list as content view, then measuring and laying it out, creates the two row
        // views that getChildAt returns.
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        // The second row reports position 1.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
        // No long click listener was set when the rows were attached: the press is left unconsumed.
        assertFalse(list.getChildAt(0).performLongClick());

        // Clearing the listener stops the callbacks. The row still has an OnClickListener
        // installed, but a click records nothing.
        support.setOnItemClickListener(null);
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(1), clicked);
        assertTrue(list.getChildAt(0).hasOnClickListeners());
    }
}
