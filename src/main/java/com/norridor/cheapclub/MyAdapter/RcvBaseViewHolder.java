/*
 * Wraps one inflated RecyclerView row and gives adapters short setters that look up a child view
 * by id and fill it with text, visibility, color, a click listener or an image. Every setter goes
 * through getView, so each id is searched in the row's view tree once and then served from a
 * per-holder cache. Image setters load through Glide with the holder's context, prefix the path
 * with BaseHuiApp.APP_SERVER_SUO_URL and show a placeholder until the load finishes.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

public class RcvBaseViewHolder extends RecyclerView.ViewHolder {
    private Context contextViewHolder = null;
    /**
     * Set in the constructor to the same view the superclass receives.
     */
    protected View itemView = null;
    private SparseArray<View> viewSparseArray;//存储itemView上的view的容器

    public RcvBaseViewHolder(Context context, View itemView) {
        super(itemView);
        contextViewHolder = context;
        this.itemView = itemView;
        viewSparseArray = new SparseArray<>();
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * 调用findViewById，不管是缓存或者去itemView中find
     */
    public <T extends View> T getView(int viewId) {
        // An absent entry, or a null cached from an earlier failed lookup, triggers a fresh
        // findViewById; an id not in the row yields null, and the setters then throw
        // NullPointerException.
        View view = viewSparseArray.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewSparseArray.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides T, so assigning an ImageView id to a
        // TextView throws ClassCastException there.
        return (T) view;
    }

    public void setTitleText(int viewId, String mContent) {
        TextView tvMessage = getView(viewId);
        tvMessage.setText(mContent);
    }

    public void setTitleTextColor(int viewId, int mContent, String mColor) {
        TextView tvMessage = getView(viewId);
        tvMessage.setText(mColor);
        tvMessage.setTextColor(mContent);
    }

    public void setImageResource(int viewId, int resImg) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resImg);
    }

    public void setImageUrl(int viewId, String imageUrl) {
        // The four Glide setters differ only in their placeholder.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_720x400);
        ImageView imageView = getView(viewId);
        // The path is appended as given; a null imageUrl becomes the text "null" in the address
        // through string concatenation.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imageUrl).apply(options).into(imageView);
    }

    public void setImageHead(int viewId, String imageUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_head);
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imageUrl).apply(options).into(imageView);
    }

    public void setBannerImageUrl(int viewId, String imageUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_720x400);
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imageUrl).apply(options).into(imageView);
    }

    public void setTypeImage(int viewId, String imageUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_300x300);
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imageUrl).apply(options).into(imageView);
    }

    public void setViewBackgroundColor(int viewId, int colorId) {
        // setBackgroundColor takes a packed ARGB value, so colorId must be a resolved color rather
        // than an R.color id.
        getView(viewId).setBackgroundColor(colorId);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setTextVisibility(int viewId, String mContent, int visibility) {
        TextView tv = getView(viewId);
        // Setting text and visibility together lets a recycled row that was hidden earlier show
        // again.
        tv.setText(mContent);
        tv.setVisibility(visibility);
    }

    public void setOnClickListener(int viewId, OnMultiClickListener onClickListener) {
        getView(viewId).setOnClickListener(onClickListener);
    }
}
