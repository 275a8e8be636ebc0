package com.sydevo.huichenghang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Size conversion and drawing a view that is not on screen (map markers) into a bitmap.
 */
public class Util {

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * Draws the view into a square bitmap sizeDp wide, with paddingDp of clear space on every
	 * side around it.
	 */
	public static Bitmap convertViewToBitmap(Context context, View view, int sizeDp, int paddingDp) {
		// Example at density 2: sizeDp 40 and paddingDp 5 give a size of 80, padding of 10 and a
		// 60-pixel inner square.
		int size = dip2px(context, sizeDp);
		int padding = dip2px(context, paddingDp);
		// At least 1, so padding of half the size or more still leaves a one-pixel view.
		int inner = Math.max(1, size - 2 * padding);
		// The view is not attached to a window, so it is measured and laid out here by hand;
		// without this it has no size and draws nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(inner, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(inner, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, inner, inner);
		// createBitmap throws on a zero width or height, hence the floor of 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifts the origin so the view lands inside the padding.
		canvas.translate(padding, padding);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws the view into a bitmap of the size it wants.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED lets the view take the size it asks for; a view asking for nothing ends up
		// as a 1x1 bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
