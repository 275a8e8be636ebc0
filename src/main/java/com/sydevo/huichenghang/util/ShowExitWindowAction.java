/*
 * Drives a two-button confirm popup whose prompt and confirm action depend on status. Status 1
 * finishes every activity registered in PageViews and ends the process, 2 to 4 pass status to the
 * OnDo callback, and 5 or 6 dial the number passed as the message. The second button only
 * dismisses the popup. A Handler path started by mutual posts a result from a worker thread to the
 * handler's thread, which saves values through AssignShared and restyles the left and right
 * buttons per status.
 */
package com.sydevo.huichenghang.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.person.ReleaseDetailActivity;

/** 双按钮确认弹窗：退出程序、发布状态操作、拨打电话 */
@SuppressLint("ShowToast")
public class ShowExitWindowAction implements View.OnClickListener {
	private RelativeLayout relative1, relative2;
	private TextView info, text;
	private View views;
	private PopupWindow popups;
	private Activity activitys;
	private String infos;
	private int status;
	private ReleaseDetailActivity.OnDo ondo;
	private MyHandler handler;
	private Button left, right;

	public ShowExitWindowAction(View view, Activity activity,
			PopupWindow popupWindow, String string, int statuS, Button lefts,
			Button rights, ReleaseDetailActivity.OnDo onDo) {
		this.views = view;
		this.activitys = activity;
		this.popups = popupWindow;
		this.infos = string;
		this.status = statuS;
		this.left = lefts;
		this.right = rights;
		this.ondo = onDo;
		gainObject();
	}

	/**
	 * Leaves ondo null, so this form fits only statuses 1, 5 and 6, which never call the callback.
	 */
	public ShowExitWindowAction(View view, Activity activity,
			PopupWindow popupWindow, String string, int statuS, Button lefts,
			Button rights) {
		this.views = view;
		this.activitys = activity;
		this.popups = popupWindow;
		this.infos = string;
		this.status = statuS;
		this.left = lefts;
		this.right = rights;
		gainObject();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative1:
			show();
			break;
		case R.id.relative2:
			popups.dismiss();
			break;
		}
	}

	private void show() {
		switch (status) {
		case 1:
			popups.dismiss();
			PageViews.getInstance().exit();
			break;
		case 2:
			ondo.ondo(status);
			popups.dismiss();
			break;
		case 3:
			ondo.ondo(status);
			popups.dismiss();
			break;
		case 4:
			ondo.ondo(status);
			popups.dismiss();
			break;
		case 5:
			callTel();
			break;
		case 6:
			callTel();
			break;
		}
	}
	/** 拨打电话 */
	private void callTel() {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; the popup is dismissed
		// only after startActivity returns.
		Uri uri = Uri.parse("tel:" + infos);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		activitys.startActivity(intent);
		popups.dismiss();
	}

	private void mutual() {
		if (null == handler) {
			// Created on the calling thread's Looper, so mutual must run on a thread that has one,
			// such as the main thread.
			handler = new MyHandler();
		}
		openOrclose();
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// res 1 means success and 2 failure; any other value only dismisses the popup.
			int res = msg.getData().getInt("res");
			switch (res) {
			case 1:
				switch (status) {
				case 2:
					// Each status stores its own AssignShared values and then restyles the buttons
					// with its own pair of drawables and strings.
					AssignShared.saveIntShared(
							activitys.getApplicationContext(), 1, 2);
					btnBackgroud(R.drawable.btn_style_gray,
							R.drawable.btn_style_gray, R.string.release_text_20,
							R.string.release_text_21);
					break;
				case 3:
					AssignShared.saveIntShared(
							activitys.getApplicationContext(), 3, 2);
					btnBackgroud(R.drawable.btttons_style_1,
							R.drawable.btn_style_gray, R.string.release_text_22,
							R.string.release_text_26);
					break;
				case 4:
					AssignShared.saveIntShared(
							activitys.getApplicationContext(), 2, 2);
					AssignShared.saveIntShared(
							activitys.getApplicationContext(), 1, 1);
					btnBackgroud(R.drawable.btttons_style_1,
							R.drawable.btn_style_gray, R.string.release_text_20,
							R.string.release_text_25);
					break;
				}
				Toast.makeText(activitys, "提交成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(activitys, "提交失败，请重试", Toast.LENGTH_LONG).show();
				break;
			}
			popups.dismiss();
		}
	}

	protected void openOrclose() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// res is fixed at 1, so this thread always reports success.
				int res = 1;
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				// sendMessage hands the Message to the handler's thread, so the UI work in
				// handleMessage does not run on this worker thread.
				handler.sendMessage(m);
			}
		};
		thread.start();
	}

	/**
	 * Changes the two buttons passed to the constructor, not views inside the popup; both must be
	 * non-null when the handler reaches this.
	 */
	public void btnBackgroud(int back1, int back2, int str1, int str2) {
		left.setBackgroundResource(back1);
		left.setText(str1);
		right.setBackgroundResource(back2);
		right.setText(str2);
	}

	public void gainObject() {
		this.info = (TextView) views.findViewById(R.id.info);
		this.text = (TextView) views.findViewById(R.id.text);
		this.relative1 = (RelativeLayout) views.findViewById(R.id.relative1);
		this.relative2 = (RelativeLayout) views.findViewById(R.id.relative2);
		// Statuses outside 1–6 keep the layout's default prompt text.
		switch (status) {
		case 1:
			this.info.setText(infos);
			break;
		case 2:
			this.info.setText("确认成交?");
			break;
		case 3:
			this.info.setText("是否取消发布？");
			break;
		case 4:
			this.info.setText("是否重新发布");
			break;
		case 5:
			this.info.setText("拨打号码：" + infos);
			this.text.setText("评估热线");
			break;
		case 6:
			this.info.setText("拨打号码：" + infos);
			this.text.setText("客服电话");
			break;
		}
		this.relative1.setOnClickListener(this);
		this.relative2.setOnClickListener(this);
	}
}
