/*
 * Shows a large centred progress spinner on demand: the first startLoading adds it between two
 * spacers, and endLoading hides all three views without removing them.
 */
package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class LoadingLinearLayout extends LinearLayout{
	
	private Context mContext;
	private View view1,view2;
	private ProgressBar loadingBar;
	
	public LoadingLinearLayout(Context context){
		this(context, null);
	}
	
	public LoadingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	private void initLoading(){
		// Zero-size weight-1 spacers on both sides share the leftover space equally along the
		// layout's orientation, so the bar sits in the middle.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,1);
		param.weight = 1;
		view1 = new View(mContext);
		view2 = new View(mContext);
		addView(view1,param);
		loadingBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleLarge);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addView(loadingBar,lp);
		addView(view2,param);
	}
	
	public void startLoading(){
		if(loadingBar==null) initLoading();
		view1.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);
	}
	public void endLoading(){
		// Before any startLoading nothing has been built, so ending does nothing.
		if(loadingBar!=null){
			view1.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}
	}

}
