package com.sydevo.huichenghang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a drawable resource into a new bitmap the caller owns (and may recycle), at 16 bits
 * per pixel to save memory.
 */
public class AddBitmap {

	/**
	 * Returns null when the resource cannot be decoded. RGB_565 keeps no alpha, so transparent
	 * pixels of the drawable come out opaque.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The stream is closed in the finally block even when decoding throws. A failure to close
		// is ignored, so it never hides the decoded bitmap.
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
