/*
 * Shows drawer menu entries in a RecyclerView, one row per DrawerMenuModel with its icon and
 * title. The adapter keeps the list it is given rather than a copy, so changes to that list appear
 * only after the caller notifies the adapter.
 */
package com.renvalix.socialdownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.model.DrawerMenuModel;

import java.util.ArrayList;

public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.DrawerMenuViewHolder> {
    /**
     * Backing list shared with the caller; its size is the row count.
     */
    ArrayList<DrawerMenuModel> menuItems;
    LayoutInflater inflater;


    public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuModel> menuItems) {
        this.menuItems = menuItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(DrawerMenuViewHolder holder, int position) {
        // getIcon() must return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.icon.setImageResource(this.menuItems.get(position).getIcon());
        holder.title.setText(this.menuItems.get(position).getTitle());
    }

    @Override
    public DrawerMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to RecyclerView to add the row.
        View view = inflater.inflate(R.layout.adapter_drawer_menu, parent, false);
        return new DrawerMenuViewHolder(view);
    }

    class DrawerMenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public DrawerMenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIcon);
            title = itemView.findViewById(R.id.txtTitle);
        }
    }

}
