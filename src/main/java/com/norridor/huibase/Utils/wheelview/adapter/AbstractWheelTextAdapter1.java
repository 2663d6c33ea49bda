/*
 * A base adapter that turns item indexes into text row views for WheelView, which calls getItem
 * for each row slot and passes a pooled view when it has one. Subclasses supply the count and the
 * text; this class inflates or creates the view, finds its TextView, sets the text, and sizes a
 * new view by whether its index is currentIndex. Every TextView it has handled is kept in a list
 * that getTestViews exposes, so callers can restyle the rows later.
 */
package com.norridor.huibase.Utils.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器: 条目布局 itemResourceId, 其中的文字控件 itemTextResourceId
 * (为 0 时布局本身就是 TextView; 布局也为 0 时新建 TextView)。
 * 新建的条目中, currentIndex 项用 maxsize 字号, 其余用 minsize; 所有创建过的文字控件由 getTestViews 返回。
 */
public abstract class AbstractWheelTextAdapter1 {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    /**
     * Fixed at construction: only a view created for this index gets maxsize.
     */
    private final int currentIndex;
    private final int maxsize;
    private final int minsize;
    /**
     * Holds each distinct TextView once; views reused by the wheel are already in it, so the list
     * grows only when a new view is created.
     */
    private final ArrayList<View> arrayList = new ArrayList<>();

    protected AbstractWheelTextAdapter1(Context context, int itemResource, int itemTextResource,
                                        int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    /**
     * 第 index 项的视图; cachedView 不为空时复用它。index 越界时返回 null。
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        boolean created = false;
        if (view == null) {
            // A resource id of 0 means a plain TextView; otherwise the layout is inflated without
            // attaching, because the wheel adds the view itself.
            view = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
            created = true;
        }
        // With a text id of 0 the whole view must itself be a TextView for the cast to work.
        TextView textView = itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        if (textView != null) {
            if (!arrayList.contains(textView)) {
                arrayList.add(textView);
            }
            textView.setText(getItemText(index));
            // A reused view keeps the text size it already had, which may have been set for a
            // different index.
            if (created) {
                textView.setTextSize(index == currentIndex ? maxsize : minsize);
            }
        }
        return view;
    }
}
