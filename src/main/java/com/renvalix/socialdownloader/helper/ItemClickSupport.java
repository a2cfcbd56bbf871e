/*
 * Adds item click and long-click callbacks to a RecyclerView. attach keeps one instance per
 * RecyclerView in the view's tag and registers a child-attach listener. As each item view
 * attaches, it receives the shared click handlers for whichever callbacks are set at that moment.
 * Those handlers look up the view's holder to report its adapter position, and the setters return
 * the instance so calls can be chained after attach.
 */
package com.renvalix.socialdownloader.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalix.socialdownloader.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item was removed or
            // the adapter changed before the next layout, so receivers should check the position
            // before indexing data.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The callback's return value becomes the long-click result, and true consumes the
                // press.
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }

        @Override
        public void onChildViewAttachedToWindow(View view) {

            // Handlers are assigned only when a view attaches. A callback set after views are
            // already attached reaches those views only when they attach again, for example after
            // scrolling off screen and back.
            if (onItemClickListener != null) {
                view.setOnClickListener(clickListener);
            }

            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }

        }

    };

    private ItemClickSupport(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        // The tag is set before returning so a later attach finds this instance instead of
        // registering a second attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport attach(RecyclerView recyclerView) {

        // Reuses the instance stored in the tag, so repeated attach calls on one RecyclerView
        // share the same callbacks.
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(recyclerView);
        }
        return itemClickSupport;
    }


    private OnItemClickListener onItemClickListener;

    public ItemClickSupport setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }


    private OnItemLongClickListener onItemLongClickListener;

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
