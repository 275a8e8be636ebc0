/*
 * Shows a full-screen popup with the match_dialog layout over a parent view and hands the popup
 * and its view to a PopupWindowAction1. The single static pop field holds the most recent popup,
 * so each call replaces it.
 */
package com.sydevo.huichenghang.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.util.PopupWindowAction1;

public class PopupWindow1 {
	private static PopupWindow pop;

	public static void showFavWindow(View parent, PopupWindow popupWindow,
			Activity activity, TextView textView,  int type,int releaseType) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View pwview = inflater.inflate(R.layout.match_dialog, null);

			// A passed popupWindow shows the inflated layout; without one a full-screen popup is
			// built.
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
		// Focusable so it receives input while shown, and touches outside the popup are not
		// delivered to it.
		pop.setOutsideTouchable(false);

		// When the soft keyboard opens, the popup's content is panned rather than resized.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

		
			// The action object is created only after the popup is on screen, and no reference to
			// it is kept here.
			new PopupWindowAction1(pwview, activity, pop, textView, type,releaseType);
		

	}

}
