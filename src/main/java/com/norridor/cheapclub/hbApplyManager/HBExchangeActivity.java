/*
 * Hosts three pages of FragmentHBExchangeList in a ViewPager, driven by three text views that act
 * as a segmented tab bar. Taps on the views set the pager page through onClick. Page changes, from
 * taps or swipes, call changeTabLineImg to restyle the bar, so the highlight follows the pager.
 * The title from the "Tittle" extra is both the screen title and the argument given to every page.
 */
package com.norridor.cheapclub.hbApplyManager;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hb_exchange)
public class HBExchangeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvHBExchange_left)
    private TextView tvHBExchange_left;
    @ViewInject(R.id.tvHBExchange_middle)
    private TextView tvHBExchange_middle;
    @ViewInject(R.id.tvHBExchange_right)
    private TextView tvHBExchange_right;
    @ViewInject(R.id.tvHBExchange_line1)
    private TextView tvHBExchange_line1;
    @ViewInject(R.id.tvHBExchange_line2)
    private TextView tvHBExchange_line2;
    @ViewInject(R.id.vpHBExchange_record)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Page labels; their count sets both the number of pages and the offscreen limit.
     */
    private String[] tittle = {"推荐定制", "待发货", "已收货",};
    private String titleName = "";

    @Override
    public void initView(String title) {
        // Stored because getItemList passes it to each page fragment, so it must be set before
        // createTabLayoutView runs.
        titleName = getIntent().getStringExtra("Tittle");
        super.initView(titleName);

        createTabLayoutView();
    }

    @Override
    public void onClick(View v) {
        // An id not listed below leaves i at 0 and moves to the first page. Middle maps to 1 and
        // right to 2, matching the order of tittle.
        int i = 0;
        switch (v.getId()) {
            case R.id.tvHBExchange_left:
                i = 0;
                break;
            case R.id.tvHBExchange_right:
                i = 2;
                break;
            case R.id.tvHBExchange_middle:
                i = 1;
                break;
        }
        view_pager.setCurrentItem(i);
    }

    public List<FragmentInfo> getItemList() {
        // Builds the fragments once; each gets its index, 0 to 2, and the shared title.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentHBExchangeList.newInstance(i, titleName)));
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        tvHBExchange_left.setOnClickListener(this);
        tvHBExchange_middle.setOnClickListener(this);
        tvHBExchange_right.setOnClickListener(this);
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // A limit equal to the page count keeps all three pages alive, so switching tabs does not
        // recreate them.
        view_pager.setOffscreenPageLimit(tittle.length);
        // Only onPageSelected does work, so every page change, by swipe or by tap, restyles the
        // bar.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener reacts only to later changes, so the starting state for page 0 is drawn
        // here by hand.
        changeTabLineImg(0);
    }

    /**
     * The selected view gets a filled background and white text; the other two get no background
     * and the default color. line2 shows only for page 0 and line1 only for page 2, while page 1
     * hides both; any other position changes nothing.
     */
    public void changeTabLineImg(int position) {
        if (position == 0) {
            tvHBExchange_left.setBackgroundResource(R.drawable.rounded_default_left_10);
            tvHBExchange_middle.setBackgroundResource(0);
            tvHBExchange_right.setBackgroundResource(0);

            tvHBExchange_left.setTextColor(getResources().getColor(R.color.white));
            tvHBExchange_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvHBExchange_right.setTextColor(getResources().getColor(R.color.default_color));

            tvHBExchange_line1.setVisibility(View.GONE);
            tvHBExchange_line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvHBExchange_left.setBackgroundResource(0);
            // The middle view takes a plain color background, while the end views use the rounded
            // left and right drawables.
            tvHBExchange_middle.setBackgroundResource(R.color.default_color);
            tvHBExchange_right.setBackgroundResource(0);

            tvHBExchange_left.setTextColor(getResources().getColor(R.color.default_color));
            tvHBExchange_middle.setTextColor(getResources().getColor(R.color.white));
            tvHBExchange_right.setTextColor(getResources().getColor(R.color.default_color));

            tvHBExchange_line1.setVisibility(View.GONE);
            tvHBExchange_line2.setVisibility(View.GONE);
        } else if (position == 2) {
            tvHBExchange_left.setBackgroundResource(0);
            tvHBExchange_middle.setBackgroundResource(0);
            tvHBExchange_right.setBackgroundResource(R.drawable.rounded_default_right_10);

            tvHBExchange_left.setTextColor(getResources().getColor(R.color.default_color));
            tvHBExchange_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvHBExchange_right.setTextColor(getResources().getColor(R.color.white));

            tvHBExchange_line1.setVisibility(View.VISIBLE);
            tvHBExchange_line2.setVisibility(View.GONE);
        }
    }
}
