/*
 * Shows three guide pages in a ViewPager with a circle indicator that follows the page. The skip
 * button sets the first-login preference to false, opens LoginActivity and closes the guide.
 */
package com.norridor.cheapclub.loginManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.loginManager.fragment.GuideFragment1;
import com.norridor.cheapclub.loginManager.fragment.GuideFragment2;
import com.norridor.cheapclub.loginManager.fragment.GuideFragment3;
import com.norridor.cheapclub.loginManager.view.CircleIndicator;
import com.norridor.cheapclub.loginManager.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;

    @ViewInject(R.id.circleView)
    private CircleIndicator circleIndicator;

    @ViewInject(R.id.btn_back)
    private Button btn_back;//跳过

    private List<Fragment> mListFragment = new ArrayList<>();
    private PagerAdapter mPgAdapter;

    @Override
    public void initView(String title) {
        super.initView("");
        // The activity handles its own clicks and dispatches them by view id in onClick.
        btn_back.setOnClickListener(this);

        mListFragment.add(new GuideFragment1());
        mListFragment.add(new GuideFragment2());
        mListFragment.add(new GuideFragment3());
        // Page order follows the order of adds into mListFragment.
        mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        mViewPager.setAdapter(mPgAdapter);

        // Bound after setAdapter so the indicator can read the pager's pages.
        circleIndicator.setUpWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                startLoginActivity();
                break;
            default:
                break;
        }
    }

    public void startLoginActivity() {
        // The preference is written before leaving, so it is already set when LoginActivity opens.
        commonPreferences.setFirstLogin(false);
        startActivity(new Intent(GuideActivity.this, LoginActivity.class));
        // finish removes the guide from the back stack, so Back from login does not return here.
        finish();
    }

}
