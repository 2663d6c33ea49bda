/*
 * Shows a feedback menu with two entries under a fixed title; both entries open
 * FeedbackDetailsActivity with a plain intent that carries no extras.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.llFeedback_deal)
    private LinearLayout llFeedback_deal;
    @ViewInject(R.id.llFeedback_use)
    private LinearLayout llFeedback_use;

    @Override
    public void initView(String title) {
        // The title argument is ignored in favour of the fixed heading.
        super.initView("我要反馈");
        initViewListener();
    }


    private void initViewListener() {
        View[] buttons = new View[]{llFeedback_deal, llFeedback_use};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the other screens here, clicks are not filtered through
        // CheapClubApp.isCanClick().
        switch (v.getId()) {
            case R.id.llFeedback_deal:
                startActivity(new Intent(mContext, FeedbackDetailsActivity.class));
                break;
            case R.id.llFeedback_use:
                startActivity(new Intent(mContext, FeedbackDetailsActivity.class));
                break;
        }
    }


}
