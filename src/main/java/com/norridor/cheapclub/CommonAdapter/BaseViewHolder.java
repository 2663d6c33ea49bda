/*
 * A RecyclerView view holder that inflates one item layout and stores child views by id in a
 * SparseArray, so each id needs only one findViewById. Each setter finds its child with getView,
 * casts it to the widget type it expects, and then sets text, color, visibility, a click listener
 * or an image. The image setters join the server base URL with the given path and load it with
 * Glide, using a different CommonCode options object for each kind of image.
 */
package com.norridor.cheapclub.CommonAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

/**
 * <p>
 * 适配器工具类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> viewArrays = new SparseArray<>();
    public Context contextViewHolder;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The view is not attached to the parent, because RecyclerView attaches item views itself.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.contextViewHolder = context;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {

        View view = viewArrays.get(viewId);
        // If the id is not in the layout, findViewById gives null. The null is stored but still
        // reads back as null, so that id is looked up again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArrays.put(viewId, view);
        }

        // The cast is unchecked, so asking for the wrong widget type fails with a
        // ClassCastException where the caller uses the result.
        return (T) view;
    }

    public void setTitleText(int viewId, String title) {
        ((TextView) getView(viewId)).setText(title);
    }

    public void setTitleTextColor(int viewId, int color, String title) {
        TextView tv = ((TextView) getView(viewId));
        tv.setText(title);
        tv.setTextColor(color);
    }

    /**
     * 设置图片资源
     *
     * @param viewId
     * @param imageResource
     */
    public void setImageResource(int viewId, int imageResource) {
        ((ImageView) getView(viewId)).setImageResource(imageResource);
    }

    /**
     * 设置图片地址
     *
     * @param viewId
     * @param imgRequestUrl
     */
    public void setImageUrl(int viewId, String imgRequestUrl) {
        ImageView imageView = getView(viewId);
        // The path is added to the base URL as plain text, so it must be relative to that base,
        // and a null path becomes the text "null" at the end of the URL.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imgRequestUrl).apply(CommonCode.options720).into(imageView);
    }

    /**
     * 设置头像地址
     *
     * @param viewId
     * @param imgRequestUrl
     */
    public void setImageHead(int viewId, String imgRequestUrl) {
        ImageView imageView = getView(viewId);
        // Same URL building as setImageUrl, but with the avatar options optionsHead.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imgRequestUrl).apply(CommonCode.optionsHead).into(imageView);
    }

    /**
     * 设置图片地址
     *
     * @param viewId
     * @param imgRequestUrl
     */
    public void setBannerImageUrl(int viewId, String imgRequestUrl) {
        ImageView imageView = getView(viewId);

        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imgRequestUrl).apply(CommonCode.options720).into(imageView);
    }

    /**
     * 设置分类图片地址
     *
     * @param viewId
     * @param imgRequestUrl
     */
    public void setTypeImage(int viewId, String imgRequestUrl) {
        ImageView imageView = getView(viewId);
        // Same URL building as setImageUrl, but with options300 instead of options720.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imgRequestUrl).apply(CommonCode.options300).into(imageView);
    }

    /**
     * 设置背景颜色
     *
     * @param viewId
     * @param color
     */
    public void setViewBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    /**
     * 设置可视
     *
     * @param viewId
     * @param visibility
     */
    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    /**
     * 设置可视
     *
     * @param viewId
     * @param title
     * @param visibility
     */
    public void setTextVisibility(int viewId, String title, int visibility) {
        TextView tv = ((TextView) getView(viewId));
        tv.setText(title);
        tv.setVisibility(visibility);
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param listener
     */
    public void setOnClickListener(int viewId, OnMultiClickListener listener) {
        // The listener is throttled, so this tap shares one time window with every other
        // OnMultiClickListener.
        getView(viewId).setOnClickListener(listener);
    }

}
