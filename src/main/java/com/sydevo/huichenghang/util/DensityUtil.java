package com.sydevo.huichenghang.util;

import android.content.Context;

/**
 * Converts sizes in dp to pixels for the screen's density.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5. Negative values are rounded toward zero instead, since
		// the cast truncates: -3 dp gives -4.
		return (int) (dpValue * scale + 0.5f);
	}
}
