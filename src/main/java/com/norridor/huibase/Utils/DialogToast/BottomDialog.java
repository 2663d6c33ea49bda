/*
 * Bottom-anchored dialog that lists strings under an optional title and above a cancel button. The
 * constructor inflates the layout, pins the window to the bottom at full width and wires cancel to
 * dismiss. showBottomDialogView fills the title and list and shows the dialog. A tap on a row
 * dismisses first, then reports the row's text and index to the listener set with
 * setOnItemClickListener.
 */
package com.norridor.huibase.Utils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.huibase.R;

import java.util.ArrayList;

/**
 * 底部选择框: 标题 (可为空)、选项列表和取消按钮。点选后回调 OnItemClickListener 并关闭。
 */
public class BottomDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClickListener(String item, int position);
    }

    private final TextView tvTitle;
    private final ListView lvItems;
    private OnItemClickListener onItemClickListener;

    public BottomDialog(Context context) {
        super(context, R.style.huibase_dialog);
        setContentView(R.layout.huibase_dialog_bottom);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow can be null, so bottom gravity and the full-width layout are applied only when
        // a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tvTitle = findViewById(R.id.huibase_tv_bottom_title);
        lvItems = (ListView) findViewById(R.id.huibase_lv_bottom_items);
        findViewById(R.id.huibase_tv_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 显示选项 list, title 为空时不显示标题
     */
    public void showBottomDialogView(final ArrayList<String> list, String title) {
        tvTitle.setText(title);
        // A null or empty title hides the header, so the list starts at the top of the dialog.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        lvItems.setAdapter(new ArrayAdapter<>(getContext(), R.layout.huibase_item_bottom, R.id.huibase_tv_bottom_item, list));
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closing, so it can open another dialog in its place.
                dismiss();
                if (onItemClickListener != null) {
                    // list is the same instance handed to the adapter, so position maps straight
                    // back to the tapped string.
                    onItemClickListener.onItemClickListener(list.get(position), position);
                }
            }
        });
        show();
    }
}
