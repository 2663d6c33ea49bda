/*
 * Shows a three-tab record screen: each tab is a FragmentWithdrawalRecord page in a ViewPager,
 * reached by tapping one of three TextViews or by swiping. initView reads the "TypeFrom" extra
 * before createTabLayoutView builds the pages, because getItemList passes that value to each
 * fragment as it creates it. A tap goes through onClick to setCurrentItem. Every page change,
 * whether from a tap or a swipe, comes back through onPageSelected to changeTabLineImg, which
 * restyles the tab row. The pager is therefore the single place that decides which tab looks
 * selected.
 */
package com.norridor.cheapclub.mineManager.controller;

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

@ContentView(R.layout.activity_withdrawal_record)
public class WithdrawalRecordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvWithdraw_left)
    private TextView tvWithdraw_left;
    @ViewInject(R.id.tvWithdraw_middle)
    private TextView tvWithdraw_middle;
    @ViewInject(R.id.tvWithdraw_right)
    private TextView tvWithdraw_right;

    @ViewInject(R.id.tvWithdraw_line1)
    private TextView tvWithdraw_line1;
    @ViewInject(R.id.tvWithdraw_line2)
    private TextView tvWithdraw_line2;
    @ViewInject(R.id.vpWithdraw_record)
    private ViewPager view_pager;

    /**
     * Filled once by getItemList and reused afterwards, so the fragments built on the first call
     * are the ones the adapter holds for the life of the activity.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Tab titles in page order. The array length sets how many fragments are built and the
     * offscreen page limit, and index i here matches index i in onClick and changeTabLineImg.
     */
    private String[] tittle = {"提现中", "已提现", "已驳回"};
    /**
     * Stays 0 when the launching Intent carries no "TypeFrom" extra.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String title) {
        // The title argument is ignored, and a fixed screen title is passed to the base class
        // instead.
        super.initView("提现记录");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        // Must come after typeFrom is read, because the fragments are created inside this call and
        // take typeFrom at that moment.
        createTabLayoutView();
    }

    @Override
    public void onClick(View v) {
        int viewIndex;
        // Maps the tapped view to a page index. The left tab, and any other view that uses this
        // listener, falls to the default and gets page 0.
        switch (v.getId()) {
            case R.id.tvWithdraw_middle:
                viewIndex = 1;
                break;
            case R.id.tvWithdraw_right:
                viewIndex = 2;
                break;
            default:
                viewIndex = 0;
                break;
        }
        // Changing the current item fires onPageSelected, which restyles the tabs, so no styling
        // is needed here.
        view_pager.setCurrentItem(viewIndex);
    }

    /***
     * 创建各标签页的Fragment列表
     * @return
     */
    public List<FragmentInfo> getItemList() {
        // Builds only when the list is empty, so later calls return the same FragmentInfo objects,
        // still carrying the typeFrom captured on the first build. With three titles, the
        // fragments get indices 0, 1 and 2 in title order.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentWithdrawalRecord.newInstance(i, typeFrom)));
            }
        }
        return fragmentInfos;
    }

    /***
     * 切换导航栏
     */
    public void createTabLayoutView() {

        tvWithdraw_left.setOnClickListener(this);
        tvWithdraw_middle.setOnClickListener(this);
        tvWithdraw_right.setOnClickListener(this);

        // The adapter gets the cached list from getItemList, so page i shows the fragment built
        // for title i.
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // A limit equal to the title count (3) covers both neighbours of any page, so the pager
        // keeps all three pages loaded instead of dropping the far one.
        view_pager.setOffscreenPageLimit(tittle.length);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Setting the adapter shows page 0 without an onPageSelected callback, so the first tab is
        // styled by hand here.
        changeTabLineImg(0);
    }

    /***
     * 切换导航，改变背景
     * @param positon
     */
    public void changeTabLineImg(int positon) {
        // Each branch gives the chosen tab the highlight background and white text, clears the
        // other two backgrounds with 0 and sets their text to default_color. An index outside 0–2
        // leaves every view unchanged.
        if (positon == 0) {
            tvWithdraw_left.setBackgroundResource(R.drawable.rounded_default_left_10);
            tvWithdraw_middle.setBackgroundResource(0);
            tvWithdraw_right.setBackgroundResource(0);

            tvWithdraw_left.setTextColor(getResources().getColor(R.color.white));
            tvWithdraw_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_right.setTextColor(getResources().getColor(R.color.default_color));

            // With the left tab chosen, only line2 is shown and line1 is hidden.
            tvWithdraw_line1.setVisibility(View.GONE);
            tvWithdraw_line2.setVisibility(View.VISIBLE);

        } else if (positon == 1) {
            tvWithdraw_left.setBackgroundResource(0);
            // The middle tab uses the colour resource itself as its background, not a rounded
            // drawable, and both separator lines are hidden.
            tvWithdraw_middle.setBackgroundResource(R.color.default_color);
            tvWithdraw_right.setBackgroundResource(0);

            tvWithdraw_left.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_middle.setTextColor(getResources().getColor(R.color.white));
            tvWithdraw_right.setTextColor(getResources().getColor(R.color.default_color));

            tvWithdraw_line1.setVisibility(View.GONE);
            tvWithdraw_line2.setVisibility(View.GONE);

        } else if (positon == 2) {
            tvWithdraw_left.setBackgroundResource(0);
            tvWithdraw_middle.setBackgroundResource(0);
            tvWithdraw_right.setBackgroundResource(R.drawable.rounded_default_right_10);

            tvWithdraw_left.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_right.setTextColor(getResources().getColor(R.color.white));

            // Mirror of the first branch: line1 is shown and line2 is hidden.
            tvWithdraw_line1.setVisibility(View.VISIBLE);
            tvWithdraw_line2.setVisibility(View.GONE);
        }
    }
}
