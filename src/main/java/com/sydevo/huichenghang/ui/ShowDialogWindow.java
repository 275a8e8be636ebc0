package com.sydevo.huichenghang.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.ShowDialogWindowAction;

/**
 * Sort popup kept in one static field shared by all calls.
 */
public class ShowDialogWindow {
	private static PopupWindow pop;
	
	public static void showSortDisWindow(PopupWindow popupWindow, 
			Activity activity, String str,int sort) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View pwview =inflater.inflate(R.layout.popup_select, null);

		// A passed popupWindow shows the inflated layout; without one a full-screen popup is built.
		pop = popupWindow;
		if (popupWindow == null) {
			pop = new PopupWindow(pwview);

			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);

			pop.setHeight(mDisplayMetrics.heightPixels);
			pop.setWidth(mDisplayMetrics.widthPixels);
		} else
			pop.setContentView(pwview);

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Anchored on its own content view at the top-left corner; the activity's window manager
		// gives the popup the activity's window token. No background drawable is set here.
		pop.showAtLocation(pwview,Gravity.NO_GRAVITY, 0, 0);

		
			new ShowDialogWindowAction(pwview, activity, pop, str, sort);
		
	}

}
