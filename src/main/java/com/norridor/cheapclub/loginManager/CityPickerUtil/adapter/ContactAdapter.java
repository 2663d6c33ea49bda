/*
 * Supplies rows for an indexed list of UserEntity items: each row is a TextView built in code
 * rather than inflated, and binding writes the entity's name into it.
 */
package com.norridor.cheapclub.loginManager.CityPickerUtil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.loginManager.CityPickerUtil.Bean.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 城市选择列表的适配器：每行显示一个名称。
 */
public class ContactAdapter extends IndexableAdapter<UserEntity> {

    /**
     * Must be non-null, because row creation reads display resources from it.
     */
    private Context mContext;

    public ContactAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Padding is given in dp and scaled by density: at density 2.0, 16 and 12 become 32 and 24
        // pixels; the int cast drops fractions, so at 1.5 they become 24 and 18.
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView tvName = new TextView(mContext);
        tvName.setTextColor(Color.parseColor("#333333"));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        tvName.setBackgroundColor(Color.WHITE);
        tvName.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContentVH(tvName);
    }

    /**
     * The cast holds because onCreateContentViewHolder always returns a ContentVH.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ((ContentVH) holder).tvName.setText(entity.getNick());
    }

    private static class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;

        ContentVH(TextView itemView) {
            super(itemView);
            tvName = itemView;
        }
    }
}
