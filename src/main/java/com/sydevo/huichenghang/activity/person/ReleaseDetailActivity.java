/*
 * Shows one of the user's own published listings and lets the user change its status or open the
 * editor. Each onResume starts a worker thread that fills the shared releaseDetail through
 * HouseJSON and posts a result code to MyHandler. On the main thread, MyHandler either draws the
 * content through showObject or shows an error window. The action buttons open ShowExitWindow with
 * an action code and the ondo callback; ondo sends the change through OtherJSON on another thread,
 * and the reply returns as a CHANGE_STATUS message that redraws buttons and status text.
 */
package com.sydevo.huichenghang.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.HouseJSON;
import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.ReleaseDetail;
import com.sydevo.huichenghang.ui.BannerView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.ui.ShowExitWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import org.json.JSONObject;

/**
 * 发布详情
 * 
 */
public class ReleaseDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Marks status-change replies in MyHandler; detail-fetch replies leave Message.what at 0 and
	 * take the other branch.
	 */
	private static final int CHANGE_STATUS = 10;
	private ImageView back_btn_main;
	private TextView head_title_main;
	private ImageView head_edit_btn;
	private RelativeLayout head_right_btn;
	private LinearLayout release_linear, relaese_detail_linear;
	private TextView release_detail_1, release_detail_2, release_detail_3,
			release_detail_4, release_detail_5, release_detail_6,
			release_detail_7, release_detail_8, release_detail_9,
			release_detail_10, release_detail_11, release_detail_12,
			release_detail_13, release_detail_14, release_detail_16,
			release_detail_17, release_detail_18;
	//标签
	private TextView release_detai_label1, release_detai_label2,
			release_detai_label3, release_detai_label4;
	private ImageView release_detail_15;
	private Button release_detail_btn1, release_detail_btn2;
	private String releaseId, releaseName;
	private PopupWindow popupwindow = null;
	/**
	 * One instance shared across threads: the fetch thread fills it in place, then showObject,
	 * ondo and the edit click read it on the main thread after the result message.
	 */
	private ReleaseDetail releaseDetail = new ReleaseDetail();
	private BannerView banner;
	private MyHandler handler;
	private TextView[] labels;
	private OnDo ondo;
	/**
	 * Button mode derived in releaseHouseStateView: 1 published and approved, 2 published and
	 * under review, 3 closed as a deal, 4 taken down; onClick uses it to choose which action code,
	 * if any, a button sends.
	 */
	private int status = 1;
	private View scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("ReleaseDetailActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_detail);
		scrollview = findViewById(R.id.release_linear);
		// The content stays invisible until the first successful fetch, when showObject makes it
		// visible; scrollview and release_linear are looked up by the same id.
		scrollview.setVisibility(View.INVISIBLE);
		// Either extra may be absent and give null; releaseName is used only as the header title.
		releaseId = getIntent().getStringExtra("releaseId");
		releaseName = getIntent().getStringExtra("releasenName");
		init();
		// Created after init but before onResume, which always follows onCreate, so it exists
		// before any fetch thread posts to it; being created on the main thread, it delivers its
		// messages there.
		handler = new MyHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the edit page reloads the listing; MyHandler
		// dismisses the progress dialog for result 1 or 2.
		gainReleaseDetail();
		Progress_Dialog.show(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		AssignShared.fetchIntShared(getApplicationContext(), 1);

		AssignShared.fetchIntShared(getApplicationContext(), 2);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.release_detail_btn1: {
			// Status 1 or 2 sends action code 3 and status 4 sends code 4; status 3 opens nothing.
			// Before the first load, status is still 1.
			if (status == 1 || status == 2) {
				ShowExitWindow.showExitWindow(popupwindow, this, this.releaseId,
						3, release_detail_btn1, release_detail_btn2, ondo);
			}
			if (status == 4) {
				ShowExitWindow.showExitWindow(popupwindow, this, this.releaseId,
						4, release_detail_btn1, release_detail_btn2, ondo);
			}

			break;
		}
		// The second button acts only on a published, approved listing (status 1), sending action
		// code 2.
		case R.id.release_detail_btn2: {
			if (status == 1) {//发布中
				ShowExitWindow.showExitWindow(popupwindow, this, this.releaseId,
						2, release_detail_btn1, release_detail_btn2, ondo);
			}
			break;
		}
		// 返回键
		case R.id.back_btn_main:
			finish();
			break;
		case R.id.head_right_btn:
			// PageViews.exit is given the editor's key before the editor starts; the type travels
			// as a String, so type 4 becomes "4".
			PageViews.getInstance().exit("ReleaseEditActivity");
			intent.setClass(getApplicationContext(), ReleaseEditActivity.class);
			bundle.putSerializable("releaseId", this.releaseId);
			bundle.putSerializable("releaseType",
					String.valueOf(releaseDetail.type));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 发布详情信息
	private void gainReleaseDetail() {
		new Thread() {
			public void run() {
				// Stays 2 if reading the shared values, building the JSON or the request throws,
				// so any exception reaches the handler as the error case.
				int res = 2;

				try {
					String uid = AssignShared.fetchStringShared(
							ReleaseDetailActivity.this, 1);
					String token = AssignShared.fetchStringShared(
							ReleaseDetailActivity.this, 5);
					JSONObject person = new JSONObject();
					person.put("uid", uid);
					person.put("token", token);
					person.put("houseid", releaseId);

					// Fills releaseDetail in place, and its return code picks the handler branch:
					// 1 draws the page, 2 shows the error window, and any other code is ignored.
					res = HouseJSON.synchronization_My_Detail(
							ReleaseDetailActivity.this, person, releaseDetail);

				} catch (Exception e) {
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				handler.sendMessage(m);
			}
		}.start();
	}

	private void showObject() {
		scrollview.setVisibility(View.VISIBLE);
		// Each resume refetches and rebuilds the banner, so the previous one is removed first or
		// banners would pile up.
		if (banner != null) {
			release_linear.removeView(banner);
		}
		banner = new BannerView(this,
				GlobalSettings.BANNER_HEIGHT_BIG,7);
		android.widget.LinearLayout.LayoutParams normalLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 puts the banner above the other children of release_linear.
		release_linear.addView(banner, 0, normalLp);
		relaese_detail_linear.setVisibility(View.VISIBLE);
		// 发布状态
		releaseHouseStateView(releaseDetail.releaseState,
				releaseDetail.auditState);
		// 商铺出租 类型
		releaseTypeView(releaseDetail.type);

		// 图片
		banner.updateBanner(releaseDetail.picUrls);
		
		//标签
		updateLabel();

		// Type 4 relabels the price row as a total price, given per shop (元/套) as the second-hand
		// publishing form takes it.
		if (releaseDetail.type == 4) {
			final TextView text1=(TextView) this.findViewById(R.id.text1);
			text1.setText("总        价");
		}
		// 转让价
		release_detail_1.setText(releaseDetail.rent + (releaseDetail.type == 4 ? "元/套" : "元/月"));
		// 信息编号
		release_detail_2.setText(releaseDetail.infoNumber);

		// 街区
		release_detail_4.setText(releaseDetail.region);
		// 地铁
		release_detail_5.setText(releaseDetail.metro);
		// 地址
		release_detail_6.setText(releaseDetail.address);
		// 替营历史
		release_detail_7.setText(releaseDetail.history);
		// 商圈
		release_detail_8.setText(releaseDetail.proName);
		// 建筑面积
		release_detail_9.setText(releaseDetail.coveredArea + "m²");
		// 使用面积
		release_detail_10.setText(releaseDetail.innerArea + "m²");
		// 租金单价
		release_detail_11.setText(String.valueOf(releaseDetail.overhead)
				+ "元/m²");
		// 联系人
		release_detail_12.setText(releaseDetail.contact);
		// 身份
		release_detail_13.setText(releaseDetail.identity);
		// 电话
		release_detail_14.setText(releaseDetail.phone);
		// 更新时间
		release_detail_16.setText(releaseDetail.time);
		// 描述
		release_detail_18.setText(releaseDetail.info);

		// Only release states 1 to 3 have text; any other value leaves the status view as it was.
		switch (releaseDetail.releaseState) {
		case 1:
			release_detail_17.setText("发布中");
			break;
		case 2:
			release_detail_17.setText("已成交");
			break;
		case 3:
			release_detail_17.setText("已下架");
			break;
		default:
			break;
		}
		// Loads the single picUrl into release_detail_15 with options2, separately from the
		// banner's picUrls list.
		GlobalSettings.imageLoader.displayImage(releaseDetail.picUrl,
				release_detail_15, GlobalSettings.options2);

	}

	// 发布中 已成交 已下架
	private void releaseHouseStateView(int id, int end) {
		// Worked cases: state 1 with audit 0 gives a gray second button and status 2, state 1 with
		// audit 1 gives status 1, state 2 gives status 3, and state 3 gives status 4. A state-1
		// audit value other than 0 or 1, or any other state, leaves buttons and status unchanged.
		switch (id) {
		case 1://发布中
			switch (end) {
			case 0://审核中
				btnBackgroud(R.drawable.btttons_style_1,
						R.drawable.btn_style_gray, R.string.release_text_20,
						R.string.release_text_25);
				status = 2;
				break;
			case 1://审核通过
				btnBackgroud(R.drawable.btttons_style_1,
						R.drawable.btttons_style_1, R.string.release_text_20,
						R.string.release_text_21);
				status = 1;
				break;
			default:
				break;
			}
			break;
		case 2://已成交
			btnBackgroud(R.drawable.btn_style_gray,
					R.drawable.btn_style_gray, R.string.release_text_20,
					R.string.release_text_21);
			status = 3;
			break;
		case 3://已下架
			btnBackgroud(R.drawable.btttons_style_1,
					R.drawable.btn_style_gray, R.string.release_text_22,
					R.string.release_text_26);
			status = 4;
			break;

		default:
			break;
		}

	}

	/**
	 * Sets background and text for both buttons and resets their text color to white each time, so
	 * callers only choose drawables and string ids.
	 */
	public void btnBackgroud(int id, int id2, int strId1, int strId2) {
		release_detail_btn1.setBackgroundResource(id);
		release_detail_btn1.setTextColor(Color.parseColor("#FFFFFF"));
		release_detail_btn1.setText(strId1);

		release_detail_btn2.setBackgroundResource(id2);
		release_detail_btn2.setTextColor(Color.parseColor("#FFFFFF"));
		release_detail_btn2.setText(strId2);

	}

	// 1 出租 2 转让
	private void releaseTypeView(int id) {
		// Types 1, 2 and 4 have labels; any other type, including 3, leaves release_detail_3
		// unchanged.
		switch (id) {
		case 1:
			release_detail_3.setText("商铺出租");
			break;
		case 2:
			release_detail_3.setText("店家转让");
			break;
		case 4:
			release_detail_3.setText("二手铺");
			break;

		default:
			break;
		}

	}

	// init资源的通知
	@SuppressWarnings("deprecation")
	private void init() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		head_edit_btn = (ImageView) findViewById(R.id.head_edit_btn);
		head_right_btn = (RelativeLayout) findViewById(R.id.head_right_btn);
		release_linear = (LinearLayout) findViewById(R.id.release_linear);
		relaese_detail_linear = (LinearLayout) findViewById(R.id.relaese_detail_linear);
		
		// lable1-lable4
		release_detai_label1 = (TextView) findViewById(R.id.release_detai_label1);
		release_detai_label2 = (TextView) findViewById(R.id.release_detai_label2);
		release_detai_label3 = (TextView) findViewById(R.id.release_detai_label3);
		release_detai_label4 = (TextView) findViewById(R.id.release_detai_label4);
		// 转让价
		release_detail_1 = (TextView) findViewById(R.id.release_detail_1);
		// 信息编号
		release_detail_2 = (TextView) findViewById(R.id.release_detail_2);
		// 类型
		release_detail_3 = (TextView) findViewById(R.id.release_detail_3);
		// 街区
		release_detail_4 = (TextView) findViewById(R.id.release_detail_4);
		// 地铁线
		release_detail_5 = (TextView) findViewById(R.id.release_detail_5);
		// 地址
		release_detail_6 = (TextView) findViewById(R.id.release_detail_6);
		// 替营历史
		release_detail_7 = (TextView) findViewById(R.id.release_detail_7);
		// 商圈
		release_detail_8 = (TextView) findViewById(R.id.release_detail_8);
		// 建筑面积
		release_detail_9 = (TextView) findViewById(R.id.release_detail_9);
		// 使用面积
		release_detail_10 = (TextView) findViewById(R.id.release_detail_10);
		// 租金单价
		release_detail_11 = (TextView) findViewById(R.id.release_detail_11);
		// 联系人
		release_detail_12 = (TextView) findViewById(R.id.release_detail_12);
		// 身份
		release_detail_13 = (TextView) findViewById(R.id.release_detail_13);
		// 电话
		release_detail_14 = (TextView) findViewById(R.id.release_detail_14);
		// 更新时间
		release_detail_16 = (TextView) findViewById(R.id.release_detail_16);
		// 房屋状态
		release_detail_17 = (TextView) findViewById(R.id.release_detail_17);
		// 描述
		release_detail_18 = (TextView) findViewById(R.id.release_detail_18);
		// 图片
		release_detail_15 = (ImageView) findViewById(R.id.release_detail_15);
		
		
		//发布提交按钮
		release_detail_btn1 = (Button) findViewById(R.id.release_detail_btn1);
		release_detail_btn2 = (Button) findViewById(R.id.release_detail_btn2);

		back_btn_main.setOnClickListener(this);
		head_right_btn.setOnClickListener(this);
		head_edit_btn.setVisibility(View.VISIBLE);
		head_title_main.setText(releaseName);
		
		// Holds the same four views as the release_detai_label fields, indexed so that updateLabel
		// can fill them by position.
		labels=new TextView[4];
		labels[0]=(TextView) findViewById(R.id.release_detai_label1);
		labels[1]=(TextView) findViewById(R.id.release_detai_label2);
		labels[2]=(TextView) findViewById(R.id.release_detai_label3);
		labels[3]=(TextView) findViewById(R.id.release_detai_label4);
		ondo = new OnDo() {

			@Override
			public void ondo(final int status) {
				// The request runs off the main thread; the progress dialog is shown right after
				// start, and MyHandler dismisses it for reply code 1 or 3.
				new Thread() {
					public void run() {
						// Stays 3 if anything throws, which MyHandler turns into a retry toast.
						int res = 3;
						try {
							String uid = AssignShared.fetchStringShared(
									ReleaseDetailActivity.this, 1);
							String token = AssignShared.fetchStringShared(
									ReleaseDetailActivity.this, 5);
							JSONObject object = new JSONObject();
							object.put("houseid", releaseDetail.id);
							// The server receives one less than the value ondo gets: for example,
							// 3 is sent as 2, while the unchanged value returns in arg2 for the
							// handler.
							object.put("status", status - 1);
							object.put("uid", uid);
							object.put("token", token);
							res = OtherJSON.doChangeHouseStatus(
									ReleaseDetailActivity.this, object);

						} catch (Exception e) {
						}
						Message m = new Message();
						m.what = CHANGE_STATUS;
						m.arg1 = res;
						m.arg2 = status;
						handler.sendMessage(m);

					}
				}.start();
				Progress_Dialog.show(ReleaseDetailActivity.this);
			}
		};
	}
	/**
	 * 更新标签
	 */
	private void updateLabel() {
		// Expects at most four entries, one per label view, since index 4 or more has no view;
		// labels are only made visible here.
		for(int i=0;i<releaseDetail.lable.length;i++){
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(releaseDetail.lable[i]);
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_STATUS) {
				switch (msg.arg1) {
				case 1:
					// On success, arg2 picks the new state: 3 redraws as taken down (status 4), 4
					// as published under review (status 2), and 2 as closed as a deal (status 3).
					// Any other value only dismisses the dialog.
					if (msg.arg2 == 3) {
						releaseHouseStateView(3, 0);
						release_detail_17.setText("已下架");
					} else if (msg.arg2 == 4) {
						releaseHouseStateView(1, 0);
						release_detail_17.setText("发布中");
					} else if (msg.arg2 == 2) {//提前成交
						releaseHouseStateView(2, 0);
						release_detail_17.setText("已成交");
					}
					Progress_Dialog.diss(ReleaseDetailActivity.this);
					break;
				case 3:
					Progress_Dialog.diss(ReleaseDetailActivity.this);
					Toast.makeText(getApplicationContext(), "请重试", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			} else {
				// Fetch replies carry their code in the data Bundle rather than in arg1.
				int res = msg.getData().getInt("res");
				switch (res) {
				case 1:
					showObject();
					Progress_Dialog.diss(ReleaseDetailActivity.this);
					break;
				// Failure closes the progress dialog and leaves the content hidden behind the error
				// window.
				case 2:
					Progress_Dialog.diss(ReleaseDetailActivity.this);
					ShowDialogWindow
							.showSortDisWindow(popupwindow,
									ReleaseDetailActivity.this,
									getString(R.string.error), 1);
					break;

				default:
					break;
				}
			}

		}
	}

	public interface OnDo {
		public void ondo(int status);
	}

}
