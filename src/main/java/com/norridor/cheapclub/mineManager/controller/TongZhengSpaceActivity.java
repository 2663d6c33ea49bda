/*
 * Shows a looping image banner filled from MyBannerBean's list, with a circle indicator and an
 * empty click handler. addBannerLifecycleObserver ties the banner to this activity's lifecycle.
 */
package com.norridor.cheapclub.mineManager.controller;

import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.MyBanner.ImageNetAdapter;
import com.norridor.cheapclub.Utils.MyBanner.MyBannerBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tongzheng_space)
public class TongZhengSpaceActivity extends BaseActivity {

    @ViewInject(R.id.tongzheng_banner)
    private Banner tongzheng_banner;
    /**
     * initBannerViews replaces this with the list from MyBannerBean, and both the adapter and
     * setDatas receive that list.
     */
    private List<MyBannerBean> listBannerTop = new ArrayList<>();

    @Override
    public void initView(String tittleString) {
        super.initView("通证专区");

        initBannerViews();
    }

    private void initBannerViews() {

        listBannerTop = MyBannerBean.getTestTongZhengData();
        tongzheng_banner.setAdapter(new ImageNetAdapter(mContext, listBannerTop))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                    }
                });

        // The normal and selected indicator dots are both white, so color does not mark the
        // selected dot.
        tongzheng_banner.setIndicatorNormalColor(getResources().getColor(R.color.white));
        tongzheng_banner.setIndicatorSelectedColor(getResources().getColor(R.color.white));
        tongzheng_banner.setLoopTime(5000000);
        tongzheng_banner.setBannerGalleryEffect(0, 10);
        tongzheng_banner.setDatas(listBannerTop);
    }


}
