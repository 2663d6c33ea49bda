/*
 * Shows the withdrawal-detail screen, inflating activity_withdrawal_details and always setting the
 * same fixed title, whatever title is passed in.
 */
package com.norridor.cheapclub.mineManager.controller;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_withdrawal_details)
public class WithdrawalDetailsActivity extends BaseActivity {

    @Override
    public void initView(String title) {
        super.initView("提现详情");
    }
}
