/*
 * Keeps the data list and one observer Runnable. setDatas and notifyDataSetChanged run the
 * observer, which a Banner installs through setAdapter to rebuild its pages.
 */
package com.norridor.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the pages of a Banner. It holds the data list (by reference, so a caller may refill
 * its own list and hand it back through setDatas) and creates and binds one holder per page.
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> {

    protected List<T> mDatas = new ArrayList<>();
    private Runnable dataObserver;

    public BannerAdapter(List<T> datas) {
        // A null list keeps the empty default, so getRealCount always has a list to read.
        if (datas != null) mDatas = datas;
    }

    public void setDatas(List<T> datas) {
        // Null is replaced by a new empty list rather than stored.
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getData(int position) {
        // Throws for an out-of-range position; Banner passes only positions already reduced by
        // modulo.
        return mDatas.get(position);
    }

    public int getRealCount() {
        return mDatas.size();
    }

    public int getItemViewType(int position) {
        // There is one view type by default; override this to give pages different holder layouts.
        return 0;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    public void notifyDataSetChanged() {
        // Without an observer, for example before a Banner takes this adapter, the change is not
        // passed on.
        if (dataObserver != null) dataObserver.run();
    }

    /** Used by the Banner to hear about data changes. */
    public void setDataObserver(Runnable observer) {
        this.dataObserver = observer;
    }
}
