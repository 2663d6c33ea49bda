/*
 * Binds order rows from OrderListModel.DataBean and decides, from each order's status and type,
 * which action buttons, price markers and message text to show. Everything a later branch may turn
 * on is reset first. Then one status branch switches on its buttons and may replace the default
 * message, which is written last. Each button, and the row itself, reports to onItemClickListener
 * with the row position and one of the labels "取消", "删除", "签收", "物流" or "详情".
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mineManager.model.OrderListModel;

public class ConfirmOrderAdapter extends RcvBaseAdapter<OrderListModel.DataBean> {

    public ConfirmOrderAdapter(Context context) {
        super(context, R.layout.item_order_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, OrderListModel.DataBean dataBean, int position) {

        if(position == 0){
            holder.setVisibility(R.id.llOrderL_top,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.llOrderL_top,View.GONE);
        }

        // This default message is kept when the status matches no branch below, or when the status
        // is "1" and the type is anything other than "2".
        String orderString = context.getString(R.string.toast_order_buy);
        String orderType = dataBean.getOrderType();  //订单大类
        String orderStatus= dataBean.getStatus();    //订单状态

        holder.setTitleText(R.id.tvOrderL_shop,dataBean.getShopName());
        holder.setTitleText(R.id.tvOrderL_state,dataBean.getStatusStr());

        holder.setTypeImage(R.id.ivOrderL_image,dataBean.getSmallimg());
        holder.setTitleText(R.id.tvOrderL_title,dataBean.getMainTitle());
        holder.setTitleText(R.id.tvOrderL_price,dataBean.getGoodPrice());
        holder.setTitleText(R.id.tvOrderL_number,dataBean.getNums());

        // Tags start hidden, so an order of type "4", or one with an empty tag list, shows none.
        holder.setVisibility(R.id.tvSub_tag1,View.GONE);
        holder.setVisibility(R.id.tvSub_tag2,View.GONE);
        holder.setVisibility(R.id.tvSub_tag3,View.GONE);
        // getOrderType() and getStatus() must not be null, because equals is called on them
        // directly.
        if(dataBean.getOrderType().equals("4")){
            holder.setVisibility(R.id.tvOrderL_priceHB,View.GONE);
            holder.setVisibility(R.id.tvOrderL_moneyHB,View.GONE);
        }else {
            // A non-empty tag list is read at indices 0, 1 and 2, so it must hold at least three
            // entries. Each tag whose text is empty has its view hidden.
            if(dataBean.getTag().size() > 0){
                if(TextUtils.isEmpty(dataBean.getTag().get(0).getTag())){
                    holder.setVisibility(R.id.tvSub_tag1,View.GONE);
                }else {
                    holder.setTextVisibility(R.id.tvSub_tag1,dataBean.getTag().get(0).getTag(),View.VISIBLE);
                }
                if(TextUtils.isEmpty(dataBean.getTag().get(1).getTag())){
                    holder.setVisibility(R.id.tvSub_tag2,View.GONE);
                }else {
                    holder.setTextVisibility(R.id.tvSub_tag2,dataBean.getTag().get(1).getTag(),View.VISIBLE);
                }
                if(TextUtils.isEmpty(dataBean.getTag().get(2).getTag())){
                    holder.setVisibility(R.id.tvSub_tag3,View.GONE);
                }else {
                    holder.setTextVisibility(R.id.tvSub_tag3,dataBean.getTag().get(2).getTag(),View.VISIBLE);
                }
            }
        }

        holder.setTitleText(R.id.tvOrderL_code,dataBean.getOrderCode());
        holder.setTitleText(R.id.tvOrderL_count,"共"+dataBean.getNums());
        holder.setTitleText(R.id.tvOrderL_money,dataBean.getPayMoney());

        // The bottom bar and its four buttons are reset here, so buttons shown for an earlier
        // order bound to this holder do not carry over.
        holder.setVisibility(R.id.llOrderL_bottom,View.VISIBLE);
        holder.setVisibility(R.id.tvOrderL_cancel,View.GONE);
        holder.setVisibility(R.id.tvOrderL_delete,View.GONE);
        holder.setVisibility(R.id.tvOrderL_sign,View.GONE);
        holder.setVisibility(R.id.tvOrderL_logistics,View.GONE);

        // For status "1", type "1" shows the cancel button. Type "2" switches to the send message
        // and hides the bar. Type "3" puts "¥ " before both amounts and hides the HB views and the
        // bar. Any other type keeps the default message and an empty bar.
        if(orderStatus.equals("1")){ //待付款
            if (orderType.equals("1")) {
                holder.setVisibility(R.id.tvOrderL_cancel,View.VISIBLE);
            }else if(orderType.equals("2")){
                orderString = context.getString(R.string.toast_order_send);
                holder.setVisibility(R.id.llOrderL_bottom,View.GONE);
            }else if(orderType.equals("3")){
                holder.setTitleText(R.id.tvOrderL_price,"¥ " + dataBean.getGoodPrice());
                holder.setTitleText(R.id.tvOrderL_money,"¥ " + dataBean.getPayMoney());
                holder.setVisibility(R.id.tvOrderL_priceHB,View.GONE);
                holder.setVisibility(R.id.tvOrderL_moneyHB,View.GONE);
                holder.setVisibility(R.id.llOrderL_bottom,View.GONE);
            }
        }else if(orderStatus.equals("2")) { //待收货
            orderString = context.getString(R.string.toast_order_receive);
            holder.setVisibility(R.id.tvOrderL_sign,View.VISIBLE);
            holder.setVisibility(R.id.tvOrderL_logistics,View.VISIBLE);
        }else if(orderStatus.equals("3")) { //已取消
            orderString = context.getString(R.string.toast_order_cancel);
            holder.setVisibility(R.id.tvOrderL_delete,View.VISIBLE);
        }else if(orderStatus.equals("4")) { //已签收
            orderString = context.getString(R.string.toast_order_sign);
            holder.setVisibility(R.id.tvOrderL_delete,View.VISIBLE);
        }else if(orderStatus.equals("0")) {//提交成功
            TextView textState = holder.getView(R.id.tvOrderL_state);
            String voucherStatus = dataBean.getCheckStatus();
            if(voucherStatus.equals("0")){//0=待上传凭证
                textState.setText("待上传凭证");
                holder.setVisibility(R.id.tvOrderL_cancel,View.VISIBLE);
            }else if(voucherStatus.equals("1")){//1=凭证审核中
                textState.setText("凭证审核中");
            }else if(voucherStatus.equals("-2")){//-2=审核拒绝
                textState.setText("审核拒绝");
                holder.setVisibility(R.id.tvOrderL_cancel,View.VISIBLE);
            }
        }

        // The message is written after all the branches, so the value picked by the status is the
        // one shown.
        holder.setTitleText(R.id.tvOrderL_content,orderString);

        // Listeners are attached even to hidden buttons, and each one reports the position this
        // row was bound with.
        holder.setOnClickListener(R.id.tvOrderL_cancel, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"取消");
                }
            }
        });

        holder.setOnClickListener(R.id.tvOrderL_delete, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"删除");
                }
            }
        });

        holder.setOnClickListener(R.id.tvOrderL_sign, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"签收");
                }
            }
        });

        holder.setOnClickListener(R.id.tvOrderL_logistics, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"物流");
                }
            }
        });

        // swallows taps on the bottom bar so they don't open the item
        holder.setOnClickListener(R.id.llOrderL_bottom, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

            }
        });

        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"详情");
                }
            }
        });

    }
}
