/*
 * Holds a list of items and a single row layout for RecyclerView, inflating that layout for every
 * holder and passing each item with its position to the subclass's bindViewHolder. Subclasses
 * report taps through the shared onItemClickListener, whose String argument is a label naming the
 * tapped control.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RcvBaseAdapter<T> extends RecyclerView.Adapter<RcvBaseViewHolder> {
    private List<T> dataList = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    protected Context context;
    private int layoutId;

    public RcvBaseAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String content);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RcvBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the inflated view unattached while still applying parent's layout
        // params, because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RcvBaseViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RcvBaseViewHolder holder, int position) {
        bindViewHolder(holder, dataList.get(position), position);
    }

    public abstract void bindViewHolder(RcvBaseViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // setDataList may store null, so a null list counts as zero rows and onBindViewHolder is
        // then never reached.
        return dataList == null ? 0 : dataList.size();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then redraws all rows.
     */
    public void setDataList(List<T> items) {
        this.dataList = items;
        notifyDataSetChanged();
    }

}
