/*
 * Shows a HomeFragment inside this activity's home_container under the fixed title 商家联盟, ignoring
 * the title passed to initView.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.view.View;
import android.widget.LinearLayout;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.fragment.HomeFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {

    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;

    @Override
    public void initView(String title) {
        super.initView("商家联盟");

        // A new HomeFragment is added each time initView runs.
        HomeFragment homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_container, homeFragment).commit();
        // The empty listener makes ll_top clickable, so taps on it are consumed and do nothing.
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

}
