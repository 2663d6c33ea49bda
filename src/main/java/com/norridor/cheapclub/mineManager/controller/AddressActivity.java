/*
 * Shows the user's delivery addresses in a list and lets the user add, edit or delete them, or
 * pick one when the screen is opened for choosing. initView reads the TypeFrom extra, builds the
 * adapter over listAddress and starts the first load. Loads and deletes go out through request
 * with codes 1051 and 1054; doInBackground maps each code to a POST URL and onSuccess routes the
 * reply to its parser. The adapter and the parsers share listAddress, so a refresh clears and
 * refills that same list before calling notifyDataSetChanged. Any RESULT_OK coming back from
 * AddressEditActivity triggers a fresh load.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity {

    @ViewInject(R.id.rvAddress_list)
    private RecyclerView rvAddress_list;
    /**
     * Built in initAddressListView. It must exist before getAddressListInfo runs, because that
     * method calls notifyDataSetChanged on it.
     */
    private CommonAdapter commonAdapter;
    /**
     * The adapter is bound to this exact list object, so refreshes change its contents in place
     * and never assign a new list.
     */
    private List<AddressListModel.DataBean> listAddress = new ArrayList<>();

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * A value of 2 means the screen was opened to choose an address: tapping a row returns it and
     * deleting is refused. Any other value, including 0 when the extra is missing, is plain
     * management mode.
     */
    private int typeFrom = 1;

    @Override
    public void initView(String title) {
        super.initView("地址管理");

        iv_top_right.setImageResource(R.drawable.ic_add_white);
        iv_top_right.setVisibility(View.VISIBLE);
        tvEmpty_bg.setText("您还没有添加收货地址哟~");

        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no extra. That acts as management mode, since only
        // 2 is ever tested.
        typeFrom = intent.getIntExtra("TypeFrom",0);

        iv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // TypeFrom 1 tells the editor this is a new address. When it finishes with
                // RESULT_OK, onActivityResult reloads the list.
                Intent intent = new Intent(mContext, AddressEditActivity.class);
                intent.putExtra("TypeFrom",1);
                startActivityForResult(intent,4022);
            }
        });
        // The adapter is set up before the first load because the load response calls
        // commonAdapter.notifyDataSetChanged.
        initAddressListView();
        onLoadData();
    }


    /*本地测试数据*/
    private void onLoadDataForTesting() {
        llEmpty_bg.setVisibility(View.GONE);
        rvAddress_list.setVisibility(View.VISIBLE);

        AddressListModel.DataBean addressOne = new AddressListModel.DataBean();
        addressOne.setID("1");
        addressOne.setLinkName("海贼王");
        addressOne.setLinkPhone("13800000000");
        addressOne.setSheng("山东省");
        addressOne.setShi("青岛市");
        addressOne.setQu("黄岛区");
        addressOne.setAddress("示例大厦");
        addressOne.setAddrDetail("山东省青岛市市南区黄岛区示例大厦");
        addressOne.setDefaultMark(1);
        listAddress.add(addressOne);

        AddressListModel.DataBean addressTwo = new AddressListModel.DataBean();
        addressTwo.setID("2");
        addressTwo.setLinkName("乔巴乔巴");
        addressTwo.setLinkPhone("13800000000");
        addressTwo.setSheng("山东省");
        addressTwo.setShi("青岛市");
        addressTwo.setQu("市南区");
        addressTwo.setAddress("五四广场");
        addressTwo.setAddrDetail("山东省青岛市市南区市南区五四广场");
        addressTwo.setDefaultMark(0);
        listAddress.add(addressTwo);

    }



    /**
     * 地址列表
     */
    private void initAddressListView() {
        commonAdapter = new CommonAdapter<AddressListModel.DataBean>(mContext, R.layout.item_address_list, listAddress) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only the first row shows the llAddress_top block. Both states are set because
                // rows are recycled, so a view reused from row 0 would otherwise keep the block.
                if (position == 0){
                    holder.setVisibility(R.id.llAddress_top, View.VISIBLE);
                }else {
                    holder.setVisibility(R.id.llAddress_top, View.GONE);
                }

                // Final so that the edit and delete listeners below capture this row's bean.
                final AddressListModel.DataBean itemBean = listAddress.get(position);
                holder.setTitleText(R.id.tvAddress_name, itemBean.getLinkName());
                holder.setTitleText(R.id.tvAddress_tel, itemBean.getLinkPhone());
                holder.setTitleText(R.id.tvAddress_address, itemBean.getAddrDetail());

                // defaultMark 1 marks the default address. INVISIBLE keeps the badge's layout
                // space, so rows line up whether or not they are the default.
                if (itemBean.getDefaultMark() == 1){
                    holder.setVisibility(R.id.llAddress_default, View.VISIBLE);
                }else {
                    holder.setVisibility(R.id.llAddress_default, View.INVISIBLE);
                }


                holder.setOnClickListener(R.id.llAddress_edit, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        Intent intent = new Intent(mContext, AddressEditActivity.class);
                        intent.putExtra("TypeFrom",2);
                        // The editor reads this with getSerializableExtra, so DataBean travels as
                        // a Serializable extra.
                        intent.putExtra("AddressBean",itemBean);
                        startActivityForResult(intent,4022);
                    }
                });

                holder.setOnClickListener(R.id.llAddress_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // In choose mode deletion is blocked with a dialog, and no request is
                        // sent.
                        if (typeFrom == 2){
                            showOneDialog("选择收货地址时不可进行删除操作");
                        }else {
                            requestDeleteAddressUrl(itemBean.getID());
                        }
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAddress_list.setLayoutManager(manager);
        rvAddress_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
        // Taps only matter in choose mode: the tapped address goes back to the caller as
        // AddressBean with RESULT_OK, and this screen closes.
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if (typeFrom == 2){

                    Intent intent = new Intent();
                    intent.putExtra("AddressBean",listAddress.get(position));
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });
    }


    /**
     * 获取地址列表
     */
    private void requestAddressListDataApi() {

        // The list is fetched by the user id stored in preferences.
        Map<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());

        // requestMap is rebuilt just before request, because doInBackground reads this shared
        // field when the call runs.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1051, true);
    }


    /**
     * 删除地址
     */
    private void requestDeleteAddressUrl(String mAddressId) {
        // The progress dialog stays up through a successful delete: getDeleteInforDataToBean then
        // starts a reload, and getAddressListInfo dismisses the dialog.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("AddrID", mAddressId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1054, true);
    }


    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // These codes match the ones passed to request; any other code sends nothing.
        switch (what) {
            case 1051:
                /* 获取地址列表 */
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 1054:
                /* 删除地址 */
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteAddressUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object obj) {
        switch (what) {
            case 1051:
                /* 获取地址列表 */
                getAddressListInfo(obj.toString());
                break;
            case 1054:
                /* 删除地址 */
                getDeleteInforDataToBean(obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object obj) {
        // Every failed request, whether a load or a delete, ends here with the dialog closed and a
        // generic network toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * 获取地址列表
     */
    public void getAddressListInfo(String objInfo) {
        // Dismissing first ends the progress shown by onLoadData or kept up by a successful
        // delete.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(objInfo)) {
                AddressListModel dataBean = JsonMananger.jsonToBean(objInfo, AddressListModel.class);
                if (dataBean != null) {
                    // Only status 1 changes anything. Any other status leaves the list and views
                    // untouched and shows no toast.
                    if (dataBean.getStatus() == 1) {
                        // The list is cleared before refilling, so it ends up holding exactly the
                        // server's rows. For example, three addresses before and two returned
                        // leaves two.
                        listAddress.clear();
                        for (AddressListModel.DataBean model : dataBean.getData()) {
                            listAddress.add(model);
                        }

                        // An empty result swaps the list for the empty-state panel whose text was
                        // set in initView.
                        if (listAddress.size() > 0){
                            llEmpty_bg.setVisibility(View.GONE);
                            rvAddress_list.setVisibility(View.VISIBLE);
                        }else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            rvAddress_list.setVisibility(View.INVISIBLE);
                        }

                        commonAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }



    /**
     * 删除地址
     */
    public void getDeleteInforDataToBean(String objInfo) {
        try {
            if (!TextUtils.isEmpty(objInfo)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(objInfo, StatusMessage.class);
                if (statusMessage != null) {
                    // On success the whole list is reloaded rather than the row removed locally,
                    // so the display matches the server. Any other status closes the dialog and
                    // shows the server's message.
                    if (statusMessage.getStatus() == 1) {
                        requestAddressListDataApi();
                    }else {
                        dialog.dismiss();
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }



    /**
     * 获取数据
     */
    private void onLoadData() {
        // Shown here and dismissed in getAddressListInfo or onFailure.
        dialog.show();

        requestAddressListDataApi();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child that returns RESULT_OK reloads the list; both
        // the add and the edit screens use code 4022.
        if (resultCode == RESULT_OK) {
            onLoadData();
        }
    }
}
