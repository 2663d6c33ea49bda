/*
 * Supplies FlowLayout with one view per list element. createView inflates the layout id from
 * getItemLayoutID, lets the subclass fill it through bindDataToView with a ViewHolder, and adds a
 * click listener that calls onItemClick. attach is called by FlowLayout.setAdapter and records the
 * layout to refresh, so notifyDataSetChanged does nothing until the adapter is set on a layout.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * FlowLayout 的适配器: 每个条目由 getItemLayoutID 给出的布局生成, 在 bindDataToView 中填充,
 * 点击时回调 onItemClick。数据变化后调用 notifyDataSetChanged。
 */
public abstract class FlowLayoutAdapter<T> {

    private final List<T> list;
    private FlowLayout flowLayout;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list;
    }

    public int getCount() {
        // A null list counts as empty, so the layout creates no views for it.
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public abstract int getItemLayoutID(int position, T item);

    public abstract void bindDataToView(ViewHolder holder, int position, T item);

    public void onItemClick(int position, T item) {
    }

    public void notifyDataSetChanged() {
        if (flowLayout != null) {
            flowLayout.refreshViews();
        }
    }

    void attach(FlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }

    View createView(ViewGroup parent, final int position) {
        final T item = getItem(position);
        // Inflating against the parent with attachToRoot false gives the view the parent's layout
        // params without adding it; FlowLayout adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, item), parent, false);
        bindDataToView(new ViewHolder(itemView), position, item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item are fixed when the view is built; notifyDataSetChanged
                // rebuilds all views, so clicks then report the new data.
                onItemClick(position, item);
            }
        });
        return itemView;
    }

    public static class ViewHolder {

        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            // A view found by findViewById is kept in the SparseArray and served from there on
            // later calls; the cast to V is unchecked, so a wrong type fails in the caller.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public void setText(int viewId, String text) {
            TextView textView = getView(viewId);
            textView.setText(text);
        }
    }
}
