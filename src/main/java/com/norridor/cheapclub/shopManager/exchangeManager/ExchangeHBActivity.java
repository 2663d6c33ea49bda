/*
 * Shows three fixed record pages in a ViewPager, driven by three text segments instead of a tab
 * bar. createTabLayoutView wires the segment clicks, builds the pages through getItemList and
 * keeps the segment styling in step with the pager. Clicks move the pager, and page changes call
 * changeTabLineImg, so the highlight follows both taps and swipes. The screen title from the
 * Intent is also passed to each page.
 */
package com.norridor.cheapclub.shopManager.exchangeManager;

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

@ContentView(R.layout.activity_exchange_hb)
public class ExchangeHBActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.vpExchangeHB_record)
    private ViewPager view_pager;
    @ViewInject(R.id.tvExchangeHB_left)
    private TextView tvExchangeHB_left;
    @ViewInject(R.id.tvExchangeHB_middle)
    private TextView tvExchangeHB_middle;
    @ViewInject(R.id.tvExchangeHB_right)
    private TextView tvExchangeHB_right;
    @ViewInject(R.id.tvExchangeHB_line1)
    private TextView tvExchangeHB_line1;
    @ViewInject(R.id.tvExchangeHB_line2)
    private TextView tvExchangeHB_line2;


    /**
     * Cached page list; getItemList fills it once from the tittle array.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    private String[] tittle = new String[]{"推荐兑换", "兑换中", "已兑换"};
    private String titleName = "";

    @Override
    public void initView(String titlename) {

        // Must be read before createTabLayoutView, because getItemList passes titleName into every
        // fragment.
        titleName = getIntent().getStringExtra("Tittle");
        super.initView(titleName);

        createTabLayoutView();
    }

    @Override
    public void onClick(View view) {
        // Stays 0 for an unrecognised view, so any other clicked view shows the first page.
        int index = 0;

        switch (view.getId()) {
            case R.id.tvExchangeHB_left:
                index = 0;
                break;
            case R.id.tvExchangeHB_middle:
                index = 1;
                break;
            case R.id.tvExchangeHB_right:
                index = 2;
                break;
        }
        view_pager.setCurrentItem(index);
    }

    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                // Each fragment receives its position (0 to 2) and the screen title; the segment
                // labels double as the page titles.
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentExchangeHBRecord.newInstance(i, titleName)));
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        tvExchangeHB_left.setOnClickListener(this);
        tvExchangeHB_middle.setOnClickListener(this);
        tvExchangeHB_right.setOnClickListener(this);

        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);
        // The limit equals the page count (3), so all pages stay alive and keep their state while
        // the user switches between them.
        view_pager.setOffscreenPageLimit(tittle.length);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeTabLineImg(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Styles the first segment before any page change is reported, since the pager starts on
        // page 0 without calling onPageSelected.
        changeTabLineImg(0);
    }

    /**
     * Highlights the segment for page current and hides its text colour on the others; values
     * outside 0 to 2 change nothing.
     */
    public void changeTabLineImg(int current) {
        if (current == 0) {
            tvExchangeHB_left.setBackgroundResource(R.drawable.rounded_default_left_10);
            tvExchangeHB_middle.setBackgroundResource(0);
            tvExchangeHB_right.setBackgroundResource(0);

            tvExchangeHB_left.setTextColor(getResources().getColor(R.color.white));
            tvExchangeHB_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvExchangeHB_right.setTextColor(getResources().getColor(R.color.default_color));

            // The separator lines sit next to the unselected segments: page 0 shows only line2,
            // page 2 shows only line1, and page 1 hides both.
            tvExchangeHB_line1.setVisibility(View.GONE);
            tvExchangeHB_line2.setVisibility(View.VISIBLE);
        } else if (current == 1) {
            tvExchangeHB_left.setBackgroundResource(0);
            tvExchangeHB_middle.setBackgroundResource(R.color.default_color);
            tvExchangeHB_right.setBackgroundResource(0);

            tvExchangeHB_left.setTextColor(getResources().getColor(R.color.default_color));
            tvExchangeHB_middle.setTextColor(getResources().getColor(R.color.white));
            tvExchangeHB_right.setTextColor(getResources().getColor(R.color.default_color));

            tvExchangeHB_line1.setVisibility(View.GONE);
            tvExchangeHB_line2.setVisibility(View.GONE);
        } else if (current == 2) {
            tvExchangeHB_left.setBackgroundResource(0);
            tvExchangeHB_middle.setBackgroundResource(0);
            tvExchangeHB_right.setBackgroundResource(R.drawable.rounded_default_right_10);

            tvExchangeHB_left.setTextColor(getResources().getColor(R.color.default_color));
            tvExchangeHB_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvExchangeHB_right.setTextColor(getResources().getColor(R.color.white));

            tvExchangeHB_line1.setVisibility(View.VISIBLE);
            tvExchangeHB_line2.setVisibility(View.GONE);
        }
    }
}
