/*
 * A banner adapter for MyBannerBean items whose image may be either a URL or a drawable resource
 * id. getImage picks whichever is set, and Glide accepts both kinds of model. The bean's viewType
 * is reported to RecyclerView, but every type gets the same image holder.
 */
package com.norridor.cheapclub.Utils.MyBanner;

import android.content.Context;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.cheapclub.Utils.CommonCode;

import java.util.List;

/**
 * Banner of MyBannerBean items whose image is a URL or a bundled resource, loaded with Glide.
 */
public class ImageNetAdapter extends BannerAdapter<MyBannerBean, BannerImageHolder> {

    private final Context mContext;

    public ImageNetAdapter(Context context, List<MyBannerBean> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Reporting the bean's view type keeps a separate recycling pool for each type.
        // onCreateHolder ignores it and always builds the same ImageView holder.
        return getData(position).getViewType();
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return BannerImageHolder.create(parent);
    }

    @Override
    public void onBindView(BannerImageHolder holder, MyBannerBean data, int position, int size) {
        // getImage returns a String URL or an Integer resource id, and Glide's load(Object)
        // handles both.
        Glide.with(mContext).load(data.getImage()).apply(CommonCode.options720).into(holder.imageView);
    }
}
