/*
 * A plain holder for one local banner item, read by ImageAdapter and ImageNetAdapter. Each
 * constructor sets either the resource id or the URL and leaves the other null. getImage then
 * returns whichever is set, preferring the URL. getTestTongZhengData builds the fixed one-item
 * list for that page from a bundled mipmap.
 */
package com.norridor.cheapclub.Utils.MyBanner;

import com.norridor.cheapclub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A local banner item: an image given as a full URL or as a drawable resource, a title and a view
 * type.
 */
public class MyBannerBean {

    /**
     * Integer rather than int, so that "no resource" can be null. getImage relies on this to fall
     * through when no URL is set.
     */
    private Integer imageRes;
    private String imageUrl;
    private String title;
    private int viewType;

    /**
     * An int argument picks this constructor through boxing. A literal null as the first argument
     * matches both constructors and does not compile without a cast.
     */
    public MyBannerBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    public MyBannerBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    /** The image to load: the URL when there is one, else the resource id. */
    public Object getImage() {
        // When setters have filled in both fields, the URL wins. When neither is set, the result
        // is null.
        return imageUrl != null ? imageUrl : imageRes;
    }

    /** The pictures of the 通证专区 page, shipped with the app. */
    public static List<MyBannerBean> getTestTongZhengData() {
        List<MyBannerBean> list = new ArrayList<>();
        // A single item with view type 1, which ImageNetAdapter reports as its item view type.
        list.add(new MyBannerBean(R.mipmap.tongzhengzhuanqu, "通证专区", 1));
        return list;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public void setImageRes(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
