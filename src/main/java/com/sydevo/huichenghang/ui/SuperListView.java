/*
 * Wraps a MyListView and a ProgressBar from one inflated layout and switches between them: loading
 * shows the bar and hides the list, and completeLoading does the reverse. Callers reach the list
 * through getListView.
 */
package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sydevo.huichenghang.R;

public class SuperListView extends LinearLayout {
    private MyListView myListView;
    private View root;
    private ProgressBar myBar;
    private Context mContext;

    public SuperListView(Context context) {
        this(context, null);
    }

    public SuperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's layout params from the layout file are dropped
        // and are replaced below with match-parent in both directions.
        root = LayoutInflater.from(mContext).inflate(R.layout.superlistview, null);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        root.setLayoutParams(lp);
        myListView = (MyListView)root.findViewById(R.id.mylistview);
        myBar = (ProgressBar)root.findViewById(R.id.superlistview_bar);
        addView(root);
    }

    public MyListView getListView() {
        return myListView;
    }

    public void loading(){
        // GONE rather than INVISIBLE, so the hidden view takes no space while the other one is
        // shown.
        myBar.setVisibility(VISIBLE);
        myListView.setVisibility(GONE);
    }

    public void completeLoading(){
        myBar.setVisibility(GONE);
        myListView.setVisibility(VISIBLE);
    }
}
