/*
 * ScrollView that builds and hosts a single FlowLayout. It reads the FlowLayout spacing attributes
 * from XML, hands them to the child's constructor, and forwards the adapter to that child.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.norridor.huibase.R;

public class FlowLayoutScrollView extends ScrollView {

    private FlowLayout flowLayout;
    private Context context;

    public FlowLayoutScrollView(Context context) {
        this(context, null);
    }

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        this.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);//去除滑动到顶部阴影
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Both spacings fall back to 0 when the attribute is absent; the one-argument constructor
        // passes null attrs, so it always gets 0 and 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        float itemHorizontalSpace = ta.getDimension(R.styleable.FlowLayout_width_space, 0);//水平间距
        float itemVerticalSpace = ta.getDimension(R.styleable.FlowLayout_height_space, 0);//垂直间距
        ta.recycle();

        flowLayout = new FlowLayout(context, itemHorizontalSpace, itemVerticalSpace);
        // A ScrollView accepts only one direct child, so adding any further view to this class
        // would throw.
        addView(flowLayout);
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        flowLayout.setAdapter(adapter);
    }

    public FlowLayout getFlowLayout() {
        return flowLayout;
    }

}
