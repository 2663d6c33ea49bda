/*
 * Shows an earnings-detail list. initView sets a fixed title, reads "TypeFrom" from the launching
 * intent, and, when that value is 2, recolours the header and retitles it before building the
 * list. Every row uses item_profits_list, but only the first row shows its llProfits_top block.
 * Tapping a row opens WithdrawalDetailsActivity, but only when TypeFrom is 1.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_profits_list)
public class ProfitsListActivity extends BaseActivity {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recyclerView;

    /**
     * Overwritten in initView. When the intent has no "TypeFrom" extra, the value becomes 0 rather
     * than this default, so tapping a row then opens nothing.
     */
    private int typeFrom = 1;

    private CommonAdapter commonAdapter;
    private List<String> list = new ArrayList<String>();

    @Override
    public void initView(String title) {
        // The title argument is not used; the screen always starts with this fixed title and is
        // retitled only for type 2.
        super.initView("收益明细");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 2) {
            ll_top.setBackgroundColor(getResources().getColor(R.color.shop_color));
            tv_top_center.setText("鸿包明细");
        }
        initRecordListView();
    }

    public void initRecordListView() {
        llEmpty_bg.setVisibility(View.GONE);

        // Three identical entries are appended each time this runs, so at least three rows appear
        // and the empty-state view hidden above stays hidden here.
        list.add("1");
        list.add("1");
        list.add("1");

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_profits_list, list) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Only position 0 shows llProfits_top, so that block acts as a header inside the
                // first row rather than as a separate view type.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llProfits_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llProfits_top, View.GONE);
                }
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (typeFrom == 1) {
                    startActivity(new Intent(mContext, WithdrawalDetailsActivity.class));
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        commonAdapter.notifyDataSetChanged();
    }


}
