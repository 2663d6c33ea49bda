/*
 * Opens a web page with the title and address taken unchanged from the "Tittle" and "WebUrl"
 * extras.
 */
package com.norridor.cheapclub.homeManager.controller;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_web_content)
public class WebContentTypeActivity extends BaseWebContentActivity {

    private String requestUrl="";

    @Override
    public void initView(String title) {
        super.initView(getIntent().getStringExtra("Tittle"));
        // No server prefix is added, so WebUrl must already be a complete address.
        requestUrl=getIntent().getStringExtra("WebUrl");
        showWebViews(requestUrl);
    }
}
