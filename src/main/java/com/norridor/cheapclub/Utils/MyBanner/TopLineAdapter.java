/*
 * A banner adapter for the notice ticker. onCreateHolder builds a full-size TextView in code, and
 * onBindView puts one NoticeListModel.DataBean title into it. The nested holder only keeps that
 * TextView with its own type.
 */
package com.norridor.cheapclub.Utils.MyBanner;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.homeManager.model.NoticeListModel;

import java.util.List;

/**
 * The notice ticker: one notice title per page, on a single line.
 */
public class TopLineAdapter extends BannerAdapter<NoticeListModel.DataBean, TopLineAdapter.TopLineHolder> {

    public TopLineAdapter(List<NoticeListModel.DataBean> datas) {
        super(datas);
    }

    @Override
    public TopLineHolder onCreateHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Vertical centering, a single line and an end ellipsis keep a long title on one row cut
        // off with "…", instead of wrapping past the ticker's height.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The size is in sp, so it follows the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // ContextCompat.getColor resolves the colour resource the same way on all API levels.
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_black));
        return new TopLineHolder(textView);
    }

    @Override
    public void onBindView(TopLineHolder holder, NoticeListModel.DataBean data, int position, int size) {
        // A null title shows as empty text, since TextView treats null as "".
        holder.title.setText(data.getTitle());
    }

    public static class TopLineHolder extends RecyclerView.ViewHolder {

        /**
         * The same object as itemView, kept with its own type for binding.
         */
        public TextView title;

        public TopLineHolder(TextView view) {
            super(view);
            this.title = view;
        }
    }
}
