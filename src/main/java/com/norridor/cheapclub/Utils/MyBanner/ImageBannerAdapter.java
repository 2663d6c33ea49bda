/*
 * A banner adapter for HomeBannerModel.DataBean items. Each bind builds the image URL by joining
 * BaseHuiApp.APP_SERVER_SUO_URL with the item's img path, then loads it with Glide into a
 * BannerImageHolder, using the same options as the other image banners.
 */
package com.norridor.cheapclub.Utils.MyBanner;

import android.content.Context;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import java.util.List;

/**
 * The tab pages' advert banner: each item's image path on the server, loaded with Glide.
 */
public class ImageBannerAdapter extends BannerAdapter<HomeBannerModel.DataBean, BannerImageHolder> {

    private final Context mContext;

    public ImageBannerAdapter(Context context, List<HomeBannerModel.DataBean> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return BannerImageHolder.create(parent);
    }

    @Override
    public void onBindView(BannerImageHolder holder, HomeBannerModel.DataBean data, int position, int size) {
        // The two strings are joined as they are, with no separator added. Whether a slash falls
        // between the server base and the path depends on both values.
        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + data.getImg())
                .apply(CommonCode.options720).into(holder.imageView);
    }
}
