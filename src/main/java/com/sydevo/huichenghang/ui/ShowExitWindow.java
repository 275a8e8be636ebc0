/*
 * Shows a full-screen popup with the showdialog_exit layout and passes its view, the popup and the
 * caller's text, type and two buttons to a ShowExitWindowAction. The two overloads do the same
 * setup and differ only in whether a ReleaseDetailActivity.OnDo is handed on as well. Each call
 * overwrites the shared static pop field with the popup it shows.
 */
package com.sydevo.huichenghang.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.person.ReleaseDetailActivity;
import com.sydevo.huichenghang.util.ShowExitWindowAction;

public class ShowExitWindow {
	private static PopupWindow pop;

	public static void showExitWindow(PopupWindow popupWindow,
			Activity activity, String str ,int type,Button btn,Button btn1) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View pwview =inflater.inflate(R.layout.showdialog_exit, null);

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
		// Focusable for input, and touches outside the popup are delivered to it.
		pop.setOutsideTouchable(true);

		// A background drawable is set before showing; the popup is anchored on its own inflated
		// view at the top-left corner with no offset.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(pwview,Gravity.NO_GRAVITY, 0, 0);

		
			new ShowExitWindowAction(pwview, activity, pop, str, type, btn,btn1);
		
	}

	/**
	 * Repeats the setup of the overload above step by step, so a change to the popup settings has
	 * to be made in both.
	 */
	public static void showExitWindow(PopupWindow popupWindow,
			Activity activity, String str, int type, Button btn, Button btn1, ReleaseDetailActivity.OnDo ondo) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View pwview =inflater.inflate(R.layout.showdialog_exit, null);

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

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(pwview,Gravity.NO_GRAVITY, 0, 0);


		// Here the OnDo is passed on as the extra argument.
		new ShowExitWindowAction(pwview, activity, pop, str, type, btn,btn1,ondo);

	}

}
