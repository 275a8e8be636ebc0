package com.sydevo.huichenghang.util;

import android.app.Activity;

/**
 * Keeps one progress dialog for the whole app, along with the activity that opened it until it
 * is dismissed.
 */
public class Progress_Dialog {
	private static CustomProgressDialog progressDialog = null;
	private static Activity activitytmp = null;

	private Progress_Dialog() {
	}

	/**
	 * An open dialog is closed first, so a second show never stacks a second dialog.
	 */
	public static void show(Activity activity) {
		if (progressDialog != null) {
			diss(activitytmp);
		}
		activitytmp = activity;
		progressDialog = CustomProgressDialog.createDialog(activity);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Does nothing unless this activity opened the current dialog, so one screen cannot close
	 * another screen's dialog.
	 */
	public static void diss(Activity activity) {
		if (progressDialog != null && activitytmp == activity) {
			progressDialog.dismiss();
			progressDialog = null;
			activitytmp = null;
		}
	}
}
