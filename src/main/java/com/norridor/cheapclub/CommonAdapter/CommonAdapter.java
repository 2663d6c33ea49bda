/*
 * A generic RecyclerView adapter that inflates the same layout for every row and leaves binding to
 * convert. Row taps go to an optional OnItemClickListener through a throttled
 * OnMultiClickListener. The item count is the list's size, so the list must not be null, and
 * changes to it need the adapter's notify calls.
 */
package com.norridor.cheapclub.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * <p>
 * 适配器基类
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContent;
    protected List<T> mCommonDatas;
    protected int mLayoutId;

    public CommonAdapter(Context mContent, int mLayoutId, List<T> mCommonDatas) {
        this.mContent = mContent;
        this.mLayoutId = mLayoutId;
        this.mCommonDatas = mCommonDatas;
    }

    @Override
    public int getItemCount() {
        return mCommonDatas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mContent, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // A new listener is set on each bind and keeps the position from that bind.
        holder.getItemView().setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Taps before setOnItemClickListener is called, or after it is set to null, are
                // dropped.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
        convert(holder, position);
    }

    public abstract void convert(BaseViewHolder holder, int position);

    /**
     * 添加点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    protected OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
