package com.sydevo.huichenghang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: "Start"); not one of the tests. With the
 * server replacement running, it launches FirstMainActivity, lets the app go its own way to the main
 * screen, prints what that screen shows and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		// The decor view is measured and laid out at a fixed 480 by 800 so printing and drawing do
		// not depend on the test window's size.
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder shown = new StringBuilder();
		print(root, shown);
		System.out.println("Main screen shows:\n" + shown);
		// NATIVE graphics mode, set on the class, is what puts real pixels into this bitmap.
		Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		// The target directory must already exist, otherwise FileOutputStream throws
		// FileNotFoundException.
		File out = new File("target/main-screen.png");
		FileOutputStream f = new FileOutputStream(out);
		png.compress(Bitmap.CompressFormat.PNG, 100, f);
		f.close();
		System.out.println("Picture: " + out.getAbsolutePath());
	}

	private static void print(View v, StringBuilder out) {
		// A hidden view is skipped together with everything inside it.
		if (!v.isShown())
			return;
		// Any TextView subclass counts, buttons and edit fields too; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), out);
	}
}
