/*
 * A ViewHolder whose whole item view is one ImageView, shared by the image banner adapters. create
 * builds that view in code, sized and scaled for a banner page.
 */
package com.norridor.cheapclub.Utils.MyBanner;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A banner page that is one full-size image.
 */
public class BannerImageHolder extends RecyclerView.ViewHolder {

    /**
     * The same object as itemView, kept with its own type so the adapters can load images straight
     * into it.
     */
    public ImageView imageView;

    public BannerImageHolder(ImageView view) {
        super(view);
        this.imageView = view;
    }

    public static BannerImageHolder create(ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both sides makes the image fill the page. CENTER_CROP scales the image
        // to cover the page and crops whatever spills over, so there are no empty bars.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }
}
