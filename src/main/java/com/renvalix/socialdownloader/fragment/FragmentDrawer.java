/*
 * Builds the drawer's menu as a RecyclerView and turns a row tap into a call on
 * OnItemSelectedListener with the row's position, then closes the drawer. setupDrawer must run
 * before any tap, because the click handler closes the drawer through containerView and
 * drawerLayout, which only setupDrawer assigns. setupDrawer also links the toolbar's toggle icon
 * to the drawer's open and closed state.
 */
package com.renvalix.socialdownloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.adapter.DrawerMenuAdapter;
import com.renvalix.socialdownloader.helper.ItemClickSupport;
import com.renvalix.socialdownloader.model.DrawerMenuModel;

import java.util.ArrayList;

/**
 * Navigation drawer listing the menu rows. A tapped row reports its position to the listener and
 * closes the drawer.
 */
public class FragmentDrawer extends Fragment {

    /**
     * The drawer view that closeDrawer acts on; it is looked up in the activity and stays null
     * until setupDrawer runs.
     */
    View containerView;
    DrawerLayout drawerLayout;
    /**
     * Optional: with no listener set, a tap only closes the drawer.
     */
    OnItemSelectedListener itemListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setItemListener(OnItemSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast directly and
        // returned as the fragment's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_drawer, container, false);

        // The order is the one MainActivity.onItemSelected expects.
        ArrayList<DrawerMenuModel> menuItems = new ArrayList<>();
        // Only the row position reaches the listener, so the icon and title serve for display
        // alone; inserting or reordering rows changes which action a position triggers.
        menuItems.add(new DrawerMenuModel(R.drawable.icon_place_holder, "WhatsApp Direct"));
        menuItems.add(new DrawerMenuModel(R.drawable.icon_place_holder, "Feedback"));
        menuItems.add(new DrawerMenuModel(R.drawable.icon_place_holder, "Share App"));
        menuItems.add(new DrawerMenuModel(R.drawable.icon_place_holder, "Rate App"));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new DrawerMenuAdapter(getActivity(), menuItems));

        ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View itemView) {
                // The listener is checked for null on every tap, so it may be set or replaced at
                // any time.
                if (itemListener != null) {
                    itemListener.onItemSelected(position);
                }
                // The drawer closes whether or not a listener handled the tap.
                drawerLayout.closeDrawer(containerView);
            }
        });
        return recyclerView;
    }

    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId is the id of the drawer container in the activity's layout, so the activity
        // must already have its content view set.
        this.containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer's slide events to animate the toolbar icon between its
        // open and closed forms.
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the drawer layout has settled its open or closed
        // state; run immediately, it could show the icon for the wrong state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
