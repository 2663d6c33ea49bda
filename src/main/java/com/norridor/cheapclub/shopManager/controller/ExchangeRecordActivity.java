/*
 * Shows the signed-in user's completed exchange records as a paged, refreshable list whose rows
 * open an order detail screen. initView builds the adapter over listRecord and then starts a
 * page-1 load through onLoadDataRefresh. Each load fills requestMap and issues request code 1067.
 * doInBackground and onSuccess match that code to post to the exchange-list URL and hand the reply
 * to getRecordListInfo, which appends to listRecord. The adapter, the click handler and the parser
 * all read listRecord, so a row position and a click position refer to the same record.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;
import com.norridor.cheapclub.shopManager.model.ExchangeRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 兑换记录
 *
 */

@ContentView(R.layout.activity_refresh_list)
public class ExchangeRecordActivity extends BaseListRefreshActivity {

	/**
	 * Adapter bound to listRecord; notifyDataSetChanged on it is how appended records reach the
	 * screen.
	 */
	private CommonAdapter commonAdapter;
	/**
	 * Accumulates records across pages and is cleared only when a page-1 reply arrives.
	 */
	private List<ExchangeRecordModel.DataBean> listRecord = new ArrayList<>();

	@Override
	public void initView(String title) {
		super.initView("兑换记录");
		tvEmpty_bg.setText("暂无已兑换完成的记录");
		initRecordListView();
		// The adapter is built first because the load path ends in updateListViews, which calls
		// notifyDataSetChanged on commonAdapter.
		onLoadDataRefresh();
	}

	public void initRecordListView() {
		commonAdapter = new CommonAdapter<ExchangeRecordModel.DataBean>(
				mContext, R.layout.item_order_list, listRecord) {
			@Override
			public void convert(BaseViewHolder holder, int position) {

				// Only the first row shows the top header block; the else branch matters because a
				// recycled holder may still carry VISIBLE from row 0.
				if (position == 0) {
					holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
				} else {
					holder.setVisibility(R.id.llOrderL_top, View.GONE);
				}

				ExchangeRecordModel.DataBean bean = listRecord.get(position);
				String shopName = bean.getShopName();
				String mainTitle = bean.getMainTitle();
				String goodsPrice = bean.getGoodPrice();
				String orderNum = bean.getOrderNums();
				String payMoney = bean.getPayMoney();
				String smallImg = bean.getSmallimg();

				holder.setTypeImage(R.id.ivOrderL_image, smallImg);
				holder.setTitleText(R.id.tvOrderL_shop, shopName);
				holder.setTitleText(R.id.tvOrderL_title, mainTitle);
				holder.setTitleText(R.id.tvOrderL_price, goodsPrice);
				holder.setTitleText(R.id.tvOrderL_number, orderNum);
				holder.setTitleText(R.id.tvOrderL_content, "已兑换完成");

				holder.setTitleText(R.id.tvOrderL_count, "共" + orderNum);
				holder.setTitleText(R.id.tvOrderL_money, payMoney);

				// Up to three tag labels are shown, each hidden when missing or empty. E.g. tags
				// ["A", ""]: tvSub_tag1 shows A, tvSub_tag2 is hidden for its empty text, and
				// tvSub_tag3 is hidden because size 2 is below 3.
				if (bean.getTag().size() > 0){
					if (TextUtils.isEmpty(bean.getTag().get(0).getTag())) {
						holder.setVisibility(R.id.tvSub_tag1, View.GONE);
					} else {
						holder.setTextVisibility(R.id.tvSub_tag1, bean.getTag().get(0).getTag(), View.VISIBLE);
					}

					// The size check comes before get(1), so a one-tag list never indexes past its
					// end.
					if (bean.getTag().size() < 2 || TextUtils.isEmpty(bean.getTag().get(1).getTag())) {
						holder.setVisibility(R.id.tvSub_tag2, View.GONE);
					} else {
						holder.setTextVisibility(R.id.tvSub_tag2, bean.getTag().get(1).getTag(), View.VISIBLE);
					}

					if (bean.getTag().size() < 3 || TextUtils.isEmpty(bean.getTag().get(2).getTag())) {
						holder.setVisibility(R.id.tvSub_tag3, View.GONE);
					} else {
						holder.setTextVisibility(R.id.tvSub_tag3, bean.getTag().get(2).getTag(), View.VISIBLE);
					}
				} else {
					// With no tags all three labels are hidden explicitly, so a recycled row shows
					// no leftover tags.
					holder.setVisibility(R.id.tvSub_tag1, View.GONE);
					holder.setVisibility(R.id.tvSub_tag2, View.GONE);
					holder.setVisibility(R.id.tvSub_tag3, View.GONE);
				}
			}
		};
		commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, int position) {
				// The record's ID goes out as OrderId; a RESULT_OK coming back from that screen
				// triggers a reload in onActivityResult.
				ExchangeRecordModel.DataBean bean = listRecord.get(position);
				Intent intent_Details = new Intent(mContext, OrderDetailsActivity.class);
				intent_Details.putExtra("OrderId", bean.getID());
				startActivityForResult(intent_Details, 4051);
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		recycler_View.setAdapter(commonAdapter);
		recycler_View.setLayoutManager(linearLayoutManager);
		commonAdapter.notifyDataSetChanged();
	}


	// 获取已兑换信息
	private void requestRecordListDataApi() {

		HashMap<String, String> map = new HashMap<>();
		// User id and current pageNum are wrapped as one JSON string under "data" in requestMap,
		// which doInBackground then posts.
		map.put("F_UserId", commonPreferences.getUserId());
		map.put("PageIndex", "" + pageNum);

		requestMap = new HashMap<>();
		requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

		// 1067 is the code doInBackground and onSuccess branch on, so it must match them.
		request(1067, true);
	}

	@Override
	public void doInBackground(int requestCode, AsyncResult asyncResult)
			throws HttpException {
		if (requestCode == 1067){
			action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetExchangeListUrl);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object obj) {
		if (requestCode == 1067) {
			getRecordListInfo(obj.toString());
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object obj) {
		// Called on failure as on success, so both outcomes end the load through the same step.
		updateLoadingStatus();
		ToastUtils.showAnimErrorToast(getResources().getString(
				R.string.network_error));
	}

	public void getRecordListInfo(String result) {
		// On page 1 old rows are dropped and the views updated before parsing, so a failed refresh
		// shows the empty state rather than stale rows.
		if (pageNum == 1) {
			listRecord.clear();
			updateListViews();
		}
		updateLoadingStatus();
		try {
			if (!TextUtils.isEmpty(result)) {
				ExchangeRecordModel model = JsonMananger.jsonToBean(result,
						ExchangeRecordModel.class);
				// Only status 1 counts as success; a page with zero records sets no-more-data, and
				// any non-empty page clears it.
				if (model != null && model.getStatus() == 1) {

					if (model.getData().size() > 0) {
						refresh_layout.setNoMoreData(false);
					} else {
						refresh_layout.setNoMoreData(true);
					}
					for (ExchangeRecordModel.DataBean mdModel : model.getData()) {
						listRecord.add(mdModel);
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
			// A parse failure raised as HttpException gets the "unusual" toast, distinct from the
			// request-failed toast.
			ToastUtils.showAnimErrorToast(getResources().getString(
					R.string.toast_request_unusual));
		}
	}

	// 数据请求处理
	public void onLoadDataRefresh() {
		// Ignored while a load is running; otherwise shows the dialog and restarts from page 1.
		if (!isLoadingData()) {
			dialog.show();
			pageNum = 1;
			onLoadData();
		}
	}

	@Override
	public void onLoadData() {
		requestRecordListDataApi();
	}

	private void updateListViews() {
		if (listRecord.size() > 0) {
			llEmpty_bg.setVisibility(View.GONE);
			recycler_View.setVisibility(View.VISIBLE);
		} else {
			llEmpty_bg.setVisibility(View.VISIBLE);
			recycler_View.setVisibility(View.GONE);
		}
		commonAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads from page 1, whatever the requestCode.
		if (resultCode == Activity.RESULT_OK) {
			onLoadDataRefresh();
		}
	}

}
