/*
 * A banner adapter that shows MyBannerBean items by their imageUrl field only. Holders come from
 * BannerImageHolder.create, and each bind starts a Glide load with the shared
 * CommonCode.options720.
 */
package com.norridor.cheapclub.Utils.MyBanner;

import android.content.Context;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.cheapclub.Utils.CommonCode;

import java.util.List;

/**
 * Shop-detail header banner: each item's full image URL, loaded with Glide.
 */
public class ImageAdapter extends BannerAdapter<MyBannerBean, BannerImageHolder> {

    private final Context mContext;

    public ImageAdapter(Context context, List<MyBannerBean> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return BannerImageHolder.create(parent);
    }

    @Override
    public void onBindView(BannerImageHolder holder, MyBannerBean data, int position, int size) {
        // Glide is tied to the context given at construction, so loads follow that context's
        // lifecycle. into() replaces any earlier request on this reused ImageView, so a recycled
        // page does not later show the previous item's image.
        Glide.with(mContext).load(data.getImageUrl()).apply(CommonCode.options720).into(holder.imageView);
    }
}
