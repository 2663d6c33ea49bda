/*
 * Shows the withdrawal detail screen, with its layout taken from the ContentView annotation and
 * its title fixed in initView.
 */
package com.norridor.cheapclub.mineManager.controller;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_withdrawal_contribution)
public class WithdrawalContributionActivity extends BaseActivity {

    @Override
    public void initView(String title) {
        super.initView("提现详情");

    }


}
