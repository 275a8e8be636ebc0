/*
 * Builds the whole loading dialog in code, with no layout XML. createDialog makes the dialog,
 * fills it with a padded vertical panel holding a ProgressBar and a white message, and then clears
 * the window's own background so only the rounded panel shows.
 */
package com.sydevo.huichenghang.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small untitled dialog in the middle of the screen: a spinning wheel above a loading message
 * on a dark rounded panel. Progress_Dialog shows and closes it.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// This must come before setContentView, because a window feature requested after the
		// content is set throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, rounded: at density 2.0 that is 16 × 2 + 0.5 = 32.5, truncated to 32.
		int pad = (int) (16 * density + 0.5f);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// The leading CC is the alpha, so the dark panel is partly see-through.
		bg.setColor(Color.parseColor("#CC333333"));
		bg.setCornerRadius(8 * density);
		panel.setBackgroundDrawable(bg);

		panel.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText("正在加载...");
		message.setTextColor(Color.WHITE);
		// Half the outer padding goes above the text to keep it apart from the wheel.
		message.setPadding(0, pad / 2, 0, 0);
		panel.addView(message);

		dialog.setContentView(panel);
		Window window = dialog.getWindow();
		// Without this, the dialog window's default background would show as a frame around the
		// rounded panel.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
