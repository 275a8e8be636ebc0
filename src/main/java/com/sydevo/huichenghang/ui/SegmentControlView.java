/*
 * Draws a row of equally wide text tabs separated by short gray dividers, highlights one tab with
 * a red bottom background and red text, and reports tab taps by index. Children alternate tab,
 * divider, tab, so tab i sits at child index 2 * i, and updateColor and resetAllBg rely on that
 * order. setSegments replaces the titles and rebuilds all children, which also moves the highlight
 * back to the first tab.
 */
package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.Util;

public class SegmentControlView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    /**
     * Three blank titles until setSegments is called; a null array would fail in initView on
     * length, and an empty one leaves no children.
     */
    private String[] segments = {" ", " ", " "};

    private OnSegmentTabClickedListener onSegmentTabClickedListener;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    public SegmentControlView(Context context) {
        this(context, null);
    }

    private void initView() {
        for (int i = 0; i < segments.length; i++) {
            //按钮
            TextView textView = new TextView(mContext);
            // Width 0 with weight 1 splits the row evenly among the tabs.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15f);
            textView.setText(segments[i]);
            // The tab's position is stored as its tag so onClick can report it.
            textView.setTag(i);
            textView.setOnClickListener(this);
            if (i == 0) {
                textView.setBackground(getResources().getDrawable(R.drawable.rect_bottom_red_bg));
                textView.setTextColor(getResources().getColor(R.color.red));
            } else {
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            addView(textView, param);
            //分割线
            if (i < segments.length - 1) {
                View view = new View(mContext);
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(Util.dip2px(mContext, 1f), Util.dip2px(mContext, 20f));
                param1.gravity = Gravity.CENTER;
                view.setBackgroundColor(getResources().getColor(R.color.gray));
                addView(view, param1);
            }
        }
    }

    /**
     * 动态更新标题栏样式
     */
    public void updateColor(int index) {
        // Unlike onClick, this changes only the highlight and does not call the listener.
        resetAllBg();
        // Index must be within 0 to segments.length - 1, otherwise getChildAt returns null and the
        // call fails; an even child index is always a tab, never a divider.
        TextView view = (TextView) getChildAt(index * 2);
        view.setBackground(getResources().getDrawable(R.drawable.rect_bottom_red_bg));
        view.setTextColor(getResources().getColor(R.color.red));
    }

    private void resetAllBg() {
        for (int i = 0; i < segments.length; i++) {
            // Tab i is child 2 * i; with 3 tabs this visits children 0, 2 and 4 and skips the
            // dividers.
            TextView view = (TextView) getChildAt(i * 2);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            view.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 传入标题内容
     */
    public void setSegments(String[] segments) {
        this.segments = segments;
        // Old children are removed before initView, otherwise the new tabs would be appended after
        // the old ones and the 2 * i indexing would point at stale views.
        removeAllViews();
        initView();
    }

    @Override
    public void onClick(View view) {
        resetAllBg();
        // Only tabs get this listener, so the view is always a TextView whose tag is an Integer.
        int index = (int) view.getTag();
        ((TextView) view).setBackground(getResources().getDrawable(R.drawable.rect_bottom_red_bg));
        ((TextView) view).setTextColor(getResources().getColor(R.color.red));
        if(null != onSegmentTabClickedListener)
            onSegmentTabClickedListener.onClicked(index);
    }

    public interface OnSegmentTabClickedListener {
        void onClicked(int index);
    }

    public void setOnSegmentTabClickedListener(OnSegmentTabClickedListener onSegmentTabClickedListener) {
        this.onSegmentTabClickedListener = onSegmentTabClickedListener;
    }
}
