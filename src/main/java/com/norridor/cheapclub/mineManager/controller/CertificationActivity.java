/*
 * Shows the real-name certification form, with name, phone and identity fields and a confirm
 * button, under a fixed title. It only fetches the input method service into imm; no listener or
 * request is set up here.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_certification)
public class CertificationActivity extends BaseActivity {
    @ViewInject(R.id.etCertification_name)
    private EditText etCertification_name;
    @ViewInject(R.id.etCertification_phone)
    private EditText etCertification_phone;
    @ViewInject(R.id.etCertification_identity)
    private EditText etCertification_identity;
    @ViewInject(R.id.tvCertification_ok)
    private TextView tvCertification_ok;

    private InputMethodManager imm;

    @Override
    public void initView(String title) {
        // The title argument is ignored in favour of the fixed heading.
        super.initView("实名认证");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
