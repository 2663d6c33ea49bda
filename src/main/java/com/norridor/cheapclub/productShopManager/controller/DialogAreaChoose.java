/*
 * Shows a bottom-anchored, full-width dialog holding a single wheel from which one area name is
 * picked and returned through OnAreaClickListener. The constructor builds the dialog and its
 * buttons once; setAreaView must be called to fill and show it, and its first call also builds the
 * adapter and the wheel listeners. strArea is the shared selection: setAreaView seeds it, wheel
 * changes overwrite it, and the Sure button hands it to the listener. Text sizes 14 and 12 mark
 * the selected row against the others.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridor.cheapclub.R;
import com.norridor.huibase.Utils.wheelview.OnWheelChangedListener;
import com.norridor.huibase.Utils.wheelview.OnWheelScrollListener;
import com.norridor.huibase.Utils.wheelview.WheelView;
import com.norridor.huibase.Utils.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;

public class DialogAreaChoose implements View.OnClickListener {

    private Activity activity;
    private Dialog mDialog;

    private TextView tv_Sure, tv_Cancel;
    private WheelView wvArea;
    private ArrayList<String> listArea = new ArrayList<>();
    private String strArea = "";
    private AddressTextAdapter areaAdapter;
    /**
     * Point sizes handed to the adapter for the selected and other rows; setTextviewSize uses the
     * same 14 and 12 as literals.
     */
    private int maxsize = 14;
    private int minsize = 12;
    private OnAreaClickListener onAreaClickListener;

    public DialogAreaChoose(Activity activity) {
        this.activity = activity;

        //加载View
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_area_choose, null);
        wvArea = (WheelView) inflate.findViewById(R.id.wv_area);
        tv_Sure = inflate.findViewById(R.id.tvArea_sure);
        tv_Cancel = inflate.findViewById(R.id.tvArea_cancel);
        tv_Sure.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);

        //自定义Dialog
        mDialog = new Dialog(activity, R.style.BottomDialog);
        mDialog.setContentView(inflate);
        mDialog.setCanceledOnTouchOutside(true);

        //设置Dialog从下面弹出
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

        //设置Dialog可以充满屏幕宽度
        Display d1 = mDialog.getWindow().getWindowManager().getDefaultDisplay();//获取屏幕宽和高
        WindowManager.LayoutParams lp1 = mDialog.getWindow().getAttributes();
        lp1.width = d1.getWidth();
        mDialog.getWindow().setAttributes(lp1);
    }

    /**
     * 设置选中
     */
    public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {

        // Highlights by comparing text, so with a list like ["A","B","A"] and "A" selected, both
        // "A" views get size 14 and "B" gets 12; only the views the adapter returns from
        // getTestViews are touched.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            if (curriteItemText.equals(textvew.getText().toString())) {
                textvew.setTextSize(14);
            } else {
                textvew.setTextSize(12);
            }
        }
    }

    public void setAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }

    /**
     * Returns the index of the first entry equal to str, else 0; for the list ["X","Y","Z"], "Z"
     * gives 2 and "W" gives 0. An empty or null str also resets strArea to the first entry, which
     * the list must then hold.
     */
    public int getAreaItem(String str) {
        if (TextUtils.isEmpty(str)) {
            strArea = listArea.get(0);
        } else {
            for (int i = 0; i < listArea.size(); i++) {
                if (str.equals(listArea.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void initAreaViews() {
        // Runs only on the first setAreaView, after listArea has been filled; the adapter is given
        // the listArea object itself, so later clear and addAll calls change its data in place.
        areaAdapter = new AddressTextAdapter(activity, listArea, getAreaItem(strArea));
        wvArea.setVisibleItems(5);
        wvArea.setViewAdapter(areaAdapter);
        wvArea.setCurrentItem(getAreaItem(strArea));

        //addChangingListener 对显示 view 滚轮加监听
        wvArea.addChangingListener(new OnWheelChangedListener() {
            // strArea follows each change of the current item, so after a spin it holds the row
            // that the Sure button reports.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                strArea = currentText;
                setTextviewSize(currentText, areaAdapter);
            }
        });

        wvArea.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Reapplies the highlight once the wheel stops, from the item it settled on.
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, areaAdapter);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvArea_cancel:
                mDialog.dismiss();
                break;

            case R.id.tvArea_sure:
                // Without a listener, a Sure tap leaves the dialog open and reports nothing.
                if (onAreaClickListener != null) {
                    onAreaClickListener.onClick(strArea);
                    mDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Callers pass the list and the name to preselect; the stored strArea is what Sure returns
     * until the wheel moves.
     */
    public void setAreaView(ArrayList areaList, String areaStr) {
        //刷新界面数据
        listArea.clear();
        listArea.addAll(areaList);
        strArea = areaStr;
        if (areaAdapter == null) {
            initAreaViews();
        }
        areaAdapter.setListData(listArea);
        // Detaching and attaching the same adapter hands it to the wheel afresh after its list
        // changed, before the current item is set from strArea.
        wvArea.setViewAdapter(null);
        wvArea.setViewAdapter(areaAdapter);
        wvArea.setCurrentItem(getAreaItem(strArea));

        //显示弹出框
        mDialog.show();
    }

    /**
     * Supplies the wheel with one row per string from its list, laid out from layout_address_item
     * with the text placed in tempValue.
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter1 {
        ArrayList<String> list;

        private void setListData(ArrayList<String> dataList) {
            this.list = dataList;
        }

        protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem) {
            super(context, R.layout.layout_address_item, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with an empty string turns a null entry into the text null instead of
            // passing null on.
            return list.get(index) + "";
        }
    }

    public interface OnAreaClickListener {
        void onClick(String name);
    }

}
