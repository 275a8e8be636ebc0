/*
 * Fills a pick-list popup. The constructor finds the list, title and back row in the given view,
 * then picks a title and a shared item list from GlobalSettings by type (and, for tags, also by
 * releaseType). It then binds those items to an AdSortListAdapter along with the target text view
 * and popup. Tapping the back row dismisses the popup.
 */
package com.sydevo.huichenghang.util;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.adapter.AdSortListAdapter;
import com.sydevo.huichenghang.bean.TestInfo;

import java.util.ArrayList;

/** 一个下拉列表弹层类 */
public class PopupWindowAction1 implements View.OnClickListener {

	private RelativeLayout match_dialog_back;
	private View views;
	private PopupWindow popups;
	private Activity activitys;
	private AdSortListAdapter adSortListAdapter;
	private TextView match_text_1, textViews;
	private int type, releaseType;
	private ListView advert_list;
	/**
	 * Stays null when type is outside 1–6, or when type is 4 and releaseType is outside 1–5; that
	 * null is what the adapter then receives.
	 */
	ArrayList<TestInfo> items;

	public PopupWindowAction1(View view, Activity activity,
			PopupWindow popupWindow, TextView textView, int type,
			int releaseType) {
		this.views = view;
		this.activitys = activity;
		this.popups = popupWindow;
		this.textViews = textView;
		this.type = type;
		this.releaseType = releaseType;
		// gainObject must run before adapter, since adapter reads the list view and items that
		// gainObject sets.
		gainObject();
		adapter();
	}

	/**
	 * Only the back row is given this listener, so it is the only click case.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.match_dialog_back:
			popups.dismiss();
			break;
		}
	}

	private void adapter() {
		adSortListAdapter = new AdSortListAdapter(
				activitys.getApplicationContext(), items, textViews, popups,
				R.layout.match_dialog_list_item, activitys, type);
		advert_list.setAdapter(adSortListAdapter);
	}

	public void gainObject() {
		advert_list = (ListView) views.findViewById(R.id.main_vendor_list);
		match_dialog_back = (RelativeLayout) views
				.findViewById(R.id.match_dialog_back);
		match_text_1 = (TextView) views.findViewById(R.id.match_text_1);
		switch (type) {
		case 1:
			match_text_1.setText("选择区域");
			items = GlobalSettings.areaItem;
			break;
		case 2:
			match_text_1.setText("选择地铁");
			items = GlobalSettings.metroItem;
			break;
		case 3:
			match_text_1.setText("选择行业");
			items = GlobalSettings.industryItem;
			break;
		case 4:
			match_text_1.setText("选择标签");
			// 按发布类型选择标签列表
			switch (releaseType) {
			case 1:
				items = GlobalSettings.qiuzhuItem;
				break;
			case 2:
				items = GlobalSettings.zhuanrangItem;
				break;
			case 3:
				items = GlobalSettings.ershoupuItem;
				break;
			case 4:
				items = GlobalSettings.qiuzhuItem;
				break;
			case 5:
				items = GlobalSettings.ershoupuItem;
				break;
			}
			break;
		case 5:
			match_text_1.setText("选择性别");
			items = GlobalSettings.genderItem;
			break;
		case 6:
			match_text_1.setText("选择身份");
			items = GlobalSettings.identityItem;
			break;
		}

		match_dialog_back.setOnClickListener(this);
	}
}
