/*
 * Hosts the library's UpdateDialog on a translucent screen for the update chosen in MainActivity,
 * which passes it as the "UpdateBean" extra; without that extra the screen closes. Remark lines
 * become the dialog's content, one per line. The download URL is urla followed by apkPath, and
 * upgradeType makes the update forced. The activity finishes when the dialog reports a dismiss, or
 * on resume when getShowsDialog() returns false.
 */
package com.norridor.cheapclub.mainManager.controller;

import com.hailong.appupdate.widget.UpdateDialog;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.model.UpdateCodeModel;

import org.xutils.view.annotation.ContentView;

/* 版本更新 */
@ContentView(R.layout.activity_translucent_view)
public class UpdateAppActivity extends BaseActivity {

    /**
     * Assigned in updateByApkUrl; onResume reads it and expects it to be set.
     */
    public UpdateDialog updateDialog;

    public void initView(String titleName) {
        super.initView("");

        UpdateCodeModel.DataBean model = (UpdateCodeModel.DataBean) getIntent().getSerializableExtra("UpdateBean");

        if (model == null) {
            finish();
        } else {
            updateByApkUrl(model);
        }
    }

    private void updateByApkUrl(UpdateCodeModel.DataBean model) {
        updateDialog = UpdateDialog.newInstance(this);
        // The remark list is copied into an array of its own size, so each remark becomes one
        // content line.
        updateDialog.setUpdateContent(model.getRemark().toArray(new String[model.getRemark().size()]))    /* 分行显示升级内容 */
                .setUpdateForce(model.isUpgradeType())                                                      /* 是否强制升级 */
                .setNewVernName(model.getApkversionShow())
                .setApkUrl(model.getUrla() + model.getApkPath())
                .show(getFragmentManager(), "update");

        updateDialog.setOnItemClickListener(new UpdateDialog.onItemClickListener() {
            @Override
            public void onClickDismiss() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!updateDialog.getShowsDialog()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
