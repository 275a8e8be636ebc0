/*
 * Drives a one-button notice popup. The constructor shows the passed message, or a fixed prompt
 * with its own button label when status is 8, and the button's click then acts according to
 * status.
 */
package com.sydevo.huichenghang.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;

/** 单按钮提示弹窗，按 status 处理确认按钮 */
public class ShowDialogWindowAction implements View.OnClickListener {

	private RelativeLayout relative1;
	private TextView info, text4;
	private View views;
	private PopupWindow popups;
	private Activity activitys;
	private String infos;
	private int status;

	public ShowDialogWindowAction(View view, Activity activity,
			PopupWindow popupWindow, String string, int statuS) {
		this.views = view;
		this.activitys = activity;
		this.popups = popupWindow;
		this.infos = string;
		this.status = statuS;
		// gainObject reads status, so status must be assigned before this call.
		gainObject();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative1:
			show();
			break;
		}
	}

	private void show() {
		Intent intent = new Intent();
		// Every listed status dismisses the popup; 1 also finishes the activity, 3 ends the
		// process, and 6 finishes it with result code 2 carrying exchangeRefresh=SUCCESS. Any
		// other status does nothing.
		switch (status) {
		case 1:
			popups.dismiss();
			activitys.finish();
			break;
		case 2:
			popups.dismiss();
			break;
		case 3:
			popups.dismiss();
			System.exit(0);
			break;
		case 4:
			popups.dismiss();
			break;
		case 5:
			popups.dismiss();
			break;
		case 6:
			popups.dismiss();
			intent.putExtra("exchangeRefresh", "SUCCESS");
			// 02 is an octal literal, equal to 2.
			activitys.setResult(02, intent);
			activitys.finish();
			break;
		case 7:
			popups.dismiss();
			break;
		case 8:
			popups.dismiss();
			break;
		}
	}

	public void gainObject() {
		this.info = (TextView) views.findViewById(R.id.info);
		this.text4 = (TextView) views.findViewById(R.id.text4);
		this.relative1 = (RelativeLayout) views.findViewById(R.id.relative1);
		// For status 8 the passed message is not shown.
		if (status == 8) {
			this.info.setText("亲,开启兼职还需完善送货信息!");
			this.text4.setText("立即完善");
		} else {
			this.info.setText(infos);
		}
		this.relative1.setOnClickListener(this);
	}
}
