package com.norridor.cheapclub.shopManager.taskManager;

import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 鸿包任务列表：每个标签页一个 FragmentTaskList，标签的类型作为 status 发给服务器。
 */
@ContentView(R.layout.activity_task_list_tabs)
public class TaskListActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * 类型 2 是可接受的任务（行状态 "2" 显示“接受”），类型 1 是已接受的任务（按审核状态显示）。
     * 第一个标签是类型 2，FragmentTaskList 只在类型 2 首次加载时显示加载框。
     */
    private String[] tittleTask = {"限时任务", "我的任务"};
    private int[] typeTask = {2, 1};

    @Override
    public void initView(String title) {
        // HBApplyFragment 传入磁贴标题；其他入口不传，用默认标题。
        String tittle = getIntent().getStringExtra("Tittle");
        super.initView(TextUtils.isEmpty(tittle) ? "鸿包任务" : tittle);
        initViewPager();
    }

    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleTask.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittleTask[i], FragmentTaskList.newInstance(typeTask[i], tittleTask[i])));
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        view_pager.setCurrentItem(0);
    }

}
