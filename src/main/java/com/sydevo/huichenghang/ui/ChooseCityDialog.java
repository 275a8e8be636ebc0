/*
 * Holds a second Dialog styled chooseCityDialog that shows the given view; show and close act on
 * that inner dialog, not on this one.
 */
package com.sydevo.huichenghang.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sydevo.huichenghang.R;

public class ChooseCityDialog extends Dialog {
	private Dialog dialog;
	public ChooseCityDialog(Context context,View v) {
		super(context);
		dialog=new Dialog(context, R.style.chooseCityDialog);
		dialog.setContentView(v);
	}
	@Override
	public void show(){
		dialog.show();
	}
	public void close(){
		dialog.dismiss();
	}

}
