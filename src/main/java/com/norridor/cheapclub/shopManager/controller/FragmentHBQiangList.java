/*
 * Lists goods for one category as a paged list and opens a group-buy detail screen when an item is
 * tapped. newInstance stores the category id in the arguments. initData reads it into typeId,
 * builds the adapter and loads the first page. Each load closes the adapter's order timer and
 * posts TypeID and pageNum under request code 1066. getQiangListInfo then parses the reply into
 * listQiang and passes that list to the adapter through updateListViews, and onDestroy closes the
 * timer again.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.MyAdapter.QiangListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抢红包商品
 *
 */
public class FragmentHBQiangList extends BaseListFragment {

	private QiangListAdapter qiangAdapter;
	/**
	 * Read by the click handler by adapter position and filled by the parser across pages.
	 */
	private List<ShopListGoodsModel.DataBean> listQiang = new ArrayList<>();
	/**
	 * Sent as TypeID; replaced in initData by the "CategoryId" argument.
	 */
	private String typeId = "";

	public static FragmentHBQiangList newInstance(int i, String typeID) {
		FragmentHBQiangList fragment = new FragmentHBQiangList();
		Bundle bu = new Bundle();
		bu.putString("CategoryId", typeID);
		fragment.setArguments(bu);
		return fragment;
	}

	@Override
	public void initData() throws NullPointerException {
		super.initData();
		// Requires arguments set by newInstance; without them getArguments() returns null and this
		// line throws.
		typeId = getArguments().getString("CategoryId");
		initQiangListView();
		onLoadData();
	}

	public void initQiangListView() {
		qiangAdapter = new QiangListAdapter(mContext);
		qiangAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, String actionTag) {

				// The tapped bean is saved under "ShopListGoodsBean" for every action tag, before
				// the tag is checked.
				ShopListGoodsModel.DataBean model = listQiang.get(position);
				commonPreferences.saveCommonBean("ShopListGoodsBean", model);

				// Only the "详情" tag opens the detail screen, passing TypeFrom 8 along with the
				// goods id and group-creation id.
				if (actionTag.equals("详情")) {
					Intent intent_Details = new Intent(mContext,
							PinTuanDetailsActivity.class);
					intent_Details.putExtra("TypeFrom", 8);
					intent_Details.putExtra("GoodsId", model.getID());
					intent_Details.putExtra("GroupId", model.getGroupCreateID());
					startActivityForResult(intent_Details, 4026);
				}
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setAdapter(qiangAdapter);
	}

	// 获取抢红包商品列表
	private void requestQiangListDataApi() {

		// Closes the adapter's order timer before a new page replaces the data; the null check
		// covers a call made before initQiangListView.
		if (qiangAdapter != null) {
			qiangAdapter.closeOrderTimer();
		}

		HashMap<String, String> map = new HashMap<>();
		map.put("TypeID", typeId);
		map.put("PageIndex", "" + pageNum);

		requestMap = new HashMap<>();
		requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

		request(1066, true);
	}

	@Override
	public void doInBackground(int requestCode, AsyncResult asyncResult)
			throws HttpException {
		if (requestCode == 1066){
			action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBGoodsListUrl);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object obj) {
		if (requestCode == 1066) {
			getQiangListInfo(obj.toString());
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object obj) {
		ToastUtils.showAnimErrorToast(getResources().getString(
				R.string.network_error));
	}

	public void getQiangListInfo(String result) {
		// Page 1 clears old items first, so a refresh does not duplicate them.
		if (pageNum == 1) {
			listQiang.clear();
			updateListViews();
		}
		updateLoadingStatus();
		try {
			if (!TextUtils.isEmpty(result)) {
				ShopListGoodsModel model = JsonMananger.jsonToBean(result,
						ShopListGoodsModel.class);
				// Status 1 is success; an empty page marks no more data, and a non-empty one
				// clears that mark.
				if (model != null && model.getStatus() == 1) {
					if (model.getData().size() > 0) {
						refresh_layout.setNoMoreData(false);
					} else {
						refresh_layout.setNoMoreData(true);
					}
					for (ShopListGoodsModel.DataBean mdModel : model.getData()) {
						listQiang.add(mdModel);
					}
					updateListViews();
				} else {
					ToastUtils.showAnimErrorToast(getResources().getString(
							R.string.toast_request_failed));
				}
			} else {
				ToastUtils.showAnimErrorToast(getResources().getString(
						R.string.toast_request_failed));
			}
		} catch (HttpException e) {
			ToastUtils.showAnimErrorToast(getResources().getString(
					R.string.toast_request_unusual));
		}
	}

	private void updateListViews() {
		if (listQiang.size() > 0) {
			hideEmptyView();
		} else {
			showEmptyView();
		}
		// The whole accumulated list goes to the adapter each time, not just the latest page.
		qiangAdapter.setDataList(listQiang);
	}

	// 数据请求处理
	public void onLoadDataRefresh() {
		// Skipped while loading; otherwise resets to page 1 and requests.
		if (!isLoadingData()) {
			pageNum = 1;
			onLoadData();
		}
	}

	@Override
	public void onLoadData() {
		requestQiangListDataApi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the order timer when the fragment is destroyed, just as it is closed before each
		// request.
		if (qiangAdapter != null) {
			qiangAdapter.closeOrderTimer();
		}
	}

}
