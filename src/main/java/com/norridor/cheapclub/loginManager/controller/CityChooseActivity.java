/*
 * Lets the user pick a province, city and district in three steps from an indexed list, or take
 * them from the current location, and then either saves the names to preferences or returns them
 * to the caller. The province tree comes from the list cached on the CommonCode singleton or, if
 * that is empty, from a network request whose result also fills that cache. typeChoose tracks the
 * current level: each item click writes the name into a breadcrumb TextView, rebuilds listName for
 * the next level through getNameListData and shows it through showChooseAdapter. choosePCAend
 * reads the final names back from those TextViews. The area request and the location lookup share
 * one progress dialog, and two flags stop either one from closing it while the other is still
 * running.
 */
package com.norridor.cheapclub.loginManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.loginManager.CityPickerUtil.Bean.UserEntity;
import com.norridor.cheapclub.loginManager.CityPickerUtil.adapter.ContactAdapter;
import com.norridor.cheapclub.loginManager.model.CityListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_city_choose)
public class CityChooseActivity extends BaseActivity {

    @ViewInject(R.id.indexable_city_choose)
    private IndexableLayout indexableLayout;

    @ViewInject(R.id.llCityC_location)
    private LinearLayout llCityC_location;

    @ViewInject(R.id.llCityC_province)
    private LinearLayout llCityC_province;

    @ViewInject(R.id.llCityC_city)
    private LinearLayout llCityC_city;

    @ViewInject(R.id.llCityC_area)
    private LinearLayout llCityC_area;

    @ViewInject(R.id.tvCityC_location)
    private TextView tvCityC_location;

    @ViewInject(R.id.tvCityC_province)
    private TextView tvCityC_province;

    @ViewInject(R.id.tvCityC_city)
    private TextView tvCityC_city;

    @ViewInject(R.id.tvCityC_area)
    private TextView tvCityC_area;

    @ViewInject(R.id.llCityC_choose)
    private LinearLayout llCityC_choose;

    private ContactAdapter mAdapter;

    /**
     * Advanced only by item clicks and reset to 1 in initAdapter, so a rebuilt list always starts
     * again at provinces.
     */
    private int typeChoose = 1;  //省1 市2 区3

    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    private List<CityListModel.DataBean> listProvince = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean> listCity = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean.QuListBean> listArea = new ArrayList<>();
    private List<String> listName = new ArrayList<>();

    /**
     * Set for the area request and cleared on success or failure; getLocationFinish leaves the
     * shared dialog open while this is true.
     */
    private boolean isLoadingArea = false;  //地址列表正在加载
    /**
     * The mirror of isLoadingArea: the area callbacks leave the dialog open while a location
     * lookup is still running.
     */
    private boolean isLocation = false;     //正在定位
    /**
     * Any value other than 1 sends the names back as ProvinceName, CityName and AreaName extras on
     * the result intent.
     */
    private int chooseType = 0;  //操作类型  1保存在本地

    @Override
    public void initView(String title) {
        super.initView("城市选择");

        // A caller that sets no ChooseType extra gets 0, and so gets the result-intent behaviour.
        chooseType = getIntent().getIntExtra("ChooseType", 0);

        initGPS();

        // A non-empty cache skips the network call; the field then refers to the same list object
        // as the singleton.
        if (CommonCode.getInstance().listProvince.size() > 0) {
            listProvince = CommonCode.getInstance().listProvince;
            llCityC_choose.setVisibility(View.VISIBLE);
            initAdapter();
        } else {
            requestAreaListDataApi();
        }

        //选择定位当前区
        tvCityC_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the location that getLocationCity's success callback stored on the
                // singleton.
                AMapLocation aMapLocation = CommonCode.getInstance().aMapLocation;
                if (chooseType == 1) {
                    commonPreferences.saveMapLocationNames(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ProvinceName", aMapLocation.getProvince());
                    intent.putExtra("CityName", aMapLocation.getCity());
                    intent.putExtra("AreaName", aMapLocation.getDistrict());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    public void initAdapter() {
        mAdapter = new ContactAdapter(this);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();
        // Each click moves one level down. For example, tapping a province writes it into
        // tvCityC_province, sets typeChoose to 2 and refills the list with that province's cities;
        // a tap at level 3 ends the selection.
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                if (originalPosition >= 0) {
                    if (!TextUtils.isEmpty(entity.getNick())) {
                        String cityName = entity.getNick();
                        if (typeChoose == 1) {
                            tvCityC_province.setText(cityName);
                            llCityC_province.setVisibility(View.VISIBLE);
                            typeChoose = 2;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 2) {
                            tvCityC_city.setText(cityName);
                            llCityC_city.setVisibility(View.VISIBLE);
                            typeChoose = 3;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 3) {
                            tvCityC_area.setText(cityName);
                            llCityC_area.setVisibility(View.VISIBLE);
                            choosePCAend();
                        }
                    }
                }
            }
        });

        // Hides the breadcrumb rows and restarts at level 1, because this method also runs again
        // after a fresh network load.
        llCityC_province.setVisibility(View.GONE);
        llCityC_city.setVisibility(View.GONE);
        llCityC_area.setVisibility(View.GONE);
        typeChoose = 1;

        getNameListData();
        showChooseAdapter();
    }

    /**
     * Takes the names from the breadcrumb TextViews rather than the data lists, so a level cleared
     * by showChooseAdapter is passed on as an empty string.
     */
    private void choosePCAend() {
        if (chooseType == 1) {
            commonPreferences.saveMapLocationNames(tvCityC_province.getText().toString(), tvCityC_city.getText().toString(), tvCityC_area.getText().toString());
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ProvinceName", tvCityC_province.getText().toString());
            intent.putExtra("CityName", tvCityC_city.getText().toString());
            intent.putExtra("AreaName", tvCityC_area.getText().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    //获取对应显示名字列表
    private void getNameListData() {
        // Only listName is cleared for every level; listCity is rebuilt at level 2 and listArea at
        // level 3, so level 3 searches the cities kept from the last province pick.
        listName.clear();
        if (typeChoose == 1) {
            for (CityListModel.DataBean item0 : listProvince) {
                listName.add(item0.getShengName());
            }
        } else if (typeChoose == 2) {
            listCity.clear();
            String provinceName = tvCityC_province.getText().toString();
            for (CityListModel.DataBean item0 : listProvince) {
                // Matches by the exact name shown in the breadcrumb, not by an id.
                if (item0.getShengName().equals(provinceName)) {
                    listCity.addAll(item0.getShiList());
                    for (CityListModel.DataBean.ShiListBean item1 : listCity) {
                        listName.add(item1.getShiName());
                    }
                }
            }
        } else if (typeChoose == 3) {
            listArea.clear();
            String cityName = tvCityC_city.getText().toString();
            for (CityListModel.DataBean.ShiListBean item1 : listCity) {
                if (item1.getShiName().equals(cityName)) {
                    listArea.addAll(item1.getQuList());
                    for (CityListModel.DataBean.ShiListBean.QuListBean item2 : listArea) {
                        listName.add(item2.getQuName());
                    }
                }
            }
        }
    }

    private void showChooseAdapter() {
        // An empty next level ends the choice early. For example, picking a province with no
        // cities at level 2 blanks the city and area texts and finishes with only the province
        // name.
        if (listName.size() == 0) {
            if (typeChoose == 3) {
                tvCityC_area.setText("");
            } else if (typeChoose == 2) {
                tvCityC_city.setText("");
                tvCityC_area.setText("");
            }
            choosePCAend();
        } else {
            // Replaces the adapter's whole data set with the current level's names.
            mAdapter.setDatas(initData());  //切换数据源
            indexableLayout.setCompareMode(0);
        }
    }

    //由名字列表生成数据
    private List<UserEntity> initData() {
        List<UserEntity> data = new ArrayList<>();
        for (int i = 0; i < listName.size(); i++) {
            // The name is passed as both constructor arguments; the click handler uses getNick as
            // the picked name.
            data.add(new UserEntity(listName.get(i), listName.get(i)));
        }
        return data;
    }

    //模拟本地配置数据
    private List<UserEntity> initDatas() {
        List<UserEntity> data = new ArrayList<>();
        // Both lists are read from the same provinces array resource, so each entry is paired with
        // itself.
        List<String> StandData = Arrays.asList(getResources().getStringArray(R.array.provinces));
        List<String> StandPinyinData = Arrays.asList(getResources().getStringArray(R.array.provinces));

        for (int i = 0; i < StandData.size(); i++) {
            data.add(new UserEntity(StandData.get(i), StandPinyinData.get(i)));
        }
        return data;
    }

    //获取地址列表
    public void requestAreaListDataApi() {
        // Set before the request starts so a location callback that finishes first does not
        // dismiss the shared dialog.
        isLoadingArea = true;
        HashMap<String, String> jsonMap = new HashMap<>();
        // A new requestMap per call; its data entry holds the common request parameters built from
        // an empty map.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(jsonMap));
        // Request code 1022 ties this request to its handling in doInBackground, onSuccess and
        // onFailure.
        request(1022, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1022:
                // Posts requestMap to the area-list URL using the result object passed in for this
                // code.
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetAreaListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1022:
                getAreaListToData(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int errorNo, Object strMsg) {
        // Only the area request has its loading flag and dialog handled here; the network-error
        // toast below is shown for any failing code.
        if (code == 1022) {
            isLoadingArea = false;
            if (dialog.isShowing() && !isLocation) {
                dialog.dismiss();
            }
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //地址列表
    public void getAreaListToData(String sender) {
        // Clears the flag and may close the dialog before parsing, so a bad or empty response
        // still ends the loading state.
        isLoadingArea = false;
        if (dialog.isShowing() && !isLocation) {
            dialog.dismiss();
        }
        try {
            if (!TextUtils.isEmpty(sender)) {
                CityListModel result1 = JsonMananger.jsonToBean(sender, CityListModel.class);
                // Status 1 counts as success; any other status or a null parse leaves the current
                // list and cache unchanged.
                if (result1 != null && result1.getStatus() == 1) {
                    listProvince.clear();
                    for (CityListModel.DataBean item0 : result1.getData()) {
                        listProvince.add(item0);
                    }
                    // Only a non-empty result is cached and shown; an empty one hides the chooser
                    // block.
                    if (listProvince.size() > 0) {
                        CommonCode.getInstance().listProvince = listProvince;
                        llCityC_choose.setVisibility(View.VISIBLE);
                        initAdapter();
                    } else {
                        llCityC_choose.setVisibility(View.GONE);
                    }
                }
            }

        } catch (HttpException e) {
        }
    }

    public void getLocationCity() {
        isLocation = true;
        // Shows the dialog only if the area request has not already shown it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                // Stores the fix on the singleton for the location click handler, and shows only
                // the district as the text.
                CommonCode.getInstance().aMapLocation = aMapLocation;
                tvCityC_location.setText(aMapLocation.getDistrict());
                llCityC_location.setVisibility(View.VISIBLE);
                getLocationFinish();
            }

            @Override
            public void getFailed() {
                // Both outcomes go through getLocationFinish, so the flag is cleared and the
                // dialog can close either way.
                getLocationFinish();
                ToastUtils.showAnimToast("定位失败..");
            }
        });
    }

    private void getLocationFinish() {
        isLocation = false;
        if (dialog.isShowing() && !isLoadingArea) {
            dialog.dismiss();
        }
    }

    @Override
    public void granted() {
        // granted() is a base-class callback; here it starts the location lookup.
        getLocationCity();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("尚未开启定位权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request code 11 runs initGPS again.
        if (requestCode == 11) {
            initGPS();
        }
    }
}
