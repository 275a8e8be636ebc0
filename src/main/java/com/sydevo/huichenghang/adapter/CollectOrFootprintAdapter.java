/*
 * Binds ReleaseDetail records to the rows of a collection or browsing-history list. getView loads
 * the picture through the shared GlobalSettings image loader and sets the title and a time line
 * chosen by the activity type. It then uses houseType to pick which of six layout blocks show and
 * which fields are filled, and sets the text colours through setColors and textColor. The helpers
 * write through the holder field, which getView points at the current row first, so they only have
 * meaning during a bind.
 */
package com.sydevo.huichenghang.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.ReleaseDetail;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.util.ArrayList;

public class CollectOrFootprintAdapter extends BaseAdapter {

	private ArrayList<ReleaseDetail> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	/**
	 * Colours are parsed once per adapter and reused by setColors; red carries an explicit opaque
	 * alpha.
	 */
	private int gray = Color.parseColor("#888888");
	private int red = Color.parseColor("#FFc4281e");
	private int black = Color.parseColor("#505050");
	/**
	 * 1 labels the time as a collection time and 2 as a browsing time; other values leave that
	 * line untouched.
	 */
	private int mActivityType;

	public CollectOrFootprintAdapter(Context c, ArrayList<ReleaseDetail> appList, int resource, Activity activity, int activityType) {
		// The caller's list is kept as is, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		mAppList = appList;
		mContext = c;
		mActivityType = activityType;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int position) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_collect_footprint_item, null);
			holder = new ViewHolder();
			holder.relative_view1 = (RelativeLayout) convertView.findViewById(R.id.relative_view1);
			holder.relative_view1_1 = (RelativeLayout) convertView.findViewById(R.id.relative_view1_1);
			holder.relative_view2 = (RelativeLayout) convertView.findViewById(R.id.relative_view2);
			holder.relative_view3 = (LinearLayout) convertView.findViewById(R.id.relative_view3);
			holder.relative_view4 = (RelativeLayout) convertView.findViewById(R.id.relative_view4);
			holder.relative_view5 = (RelativeLayout) convertView.findViewById(R.id.relative_view5);
			holder.store_list_image = (ImageView) convertView.findViewById(R.id.store_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			holder.text_1 = (TextView) convertView.findViewById(R.id.text_1);
			holder.text_2 = (TextView) convertView.findViewById(R.id.text_2);
			holder.text_8 = (TextView) convertView.findViewById(R.id.text_8);
			holder.text_3 = (TextView) convertView.findViewById(R.id.text_3);
			holder.text_4 = (TextView) convertView.findViewById(R.id.text_4);
			holder.text_5 = (TextView) convertView.findViewById(R.id.text_5);
			holder.text_9 = (TextView) convertView.findViewById(R.id.text_9);

			TextView[] labels = new TextView[4];
			labels[0] = (TextView) convertView.findViewById(R.id.store_list_label1);
			labels[1] = (TextView) convertView.findViewById(R.id.store_list_label2);
			labels[2] = (TextView) convertView.findViewById(R.id.store_list_label3);
			labels[3] = (TextView) convertView.findViewById(R.id.store_list_label4);
			holder.labels = labels;

			holder.text_6 = (TextView) convertView.findViewById(R.id.text_6);
			holder.text_7 = (TextView) convertView.findViewById(R.id.text_7);
			holder.text_10 = (TextView) convertView.findViewById(R.id.text_10);
			holder.text_11 = (TextView) convertView.findViewById(R.id.text_11);
			convertView.setTag(holder);
		}

		ReleaseDetail appInfo = mAppList.get(position);
		if (appInfo != null) {
			GlobalSettings.imageLoader.displayImage(appInfo.picUrl, holder.store_list_image, GlobalSettings.options);
			holder.title.setText(appInfo.proName);
			// Called after holder points at this row, because setTimeText writes through the
			// holder field.
			setTimeText(appInfo.time);

			// Every case sets the colours and all six blocks, because a recycled row keeps them
			// from its previous type. Unknown types keep the previous row's layout and colours.
			switch (appInfo.houseType) {
			case 1:
				setColors(appInfo.releaseState, appInfo.houseType);
				setBlockVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
				holder.text_1.setText(appInfo.areaStr);
				// Concatenating with "" hands setText a String whatever type rentMoney has, so the
				// value is shown as text.
				holder.text_2.setText(appInfo.rentMoney + "");
				break;
			case 2:
				setColors(appInfo.releaseState, appInfo.houseType);
				setBlockVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
				holder.text_1.setText(appInfo.areaStr);
				holder.text_2.setText(appInfo.rentMoney + "");
				holder.text_4.setText("经营历史：" + appInfo.history);
				holder.text_5.setText(appInfo.transferFee + "元");
				break;
			case 3:
				setColors(appInfo.releaseState, appInfo.houseType);
				// Type 3 is the only case that hides the first block and shows relative_view1_1
				// and relative_view5. It fills region, price and shop-count fields instead of area
				// and rent.
				setBlockVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
				holder.text_3.setText(appInfo.region);
				holder.text_4.setText(appInfo.money + " 万元起");
				holder.text_5.setText(appInfo.price);
				holder.text_10.setText(appInfo.areaRegion);
				holder.text_11.setText(appInfo.houseNum + "间店铺");
				break;
			case 4:
				setColors(appInfo.releaseState, appInfo.houseType);
				setBlockVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
				holder.text_1.setText(appInfo.areaStr);
				holder.text_2.setText(appInfo.rentMoney + "");
				holder.text_4.setText("经营历史：" + appInfo.history);
				// Differs from case 2 in the transfer-fee unit and, through setColors, in a grey
				// text_3.
				holder.text_5.setText(appInfo.transferFee + " 元/m²");
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	private void setTimeText(String time) {

		// Other activity types set nothing, so a reused row keeps its earlier time text.
		switch (mActivityType) {
		case 1:
			// 收藏
			holder.text_6.setText("收藏时间：" + time);
			break;

		case 2:
			// 浏览
			holder.text_6.setText("浏览时间：" + time);
			break;
		default:
			break;
		}
	}

	/**
	 * The arguments map in order to relative_view1, relative_view1_1, relative_view2,
	 * relative_view3, relative_view4 and relative_view5.
	 */
	private void setBlockVisibility(int view1, int view2, int view3, int view4, int view5, int view6) {
		holder.relative_view1.setVisibility(view1);
		holder.relative_view1_1.setVisibility(view2);
		holder.relative_view2.setVisibility(view3);
		holder.relative_view3.setVisibility(view4);
		holder.relative_view4.setVisibility(view5);
		holder.relative_view5.setVisibility(view6);
	}

	/**
	 * type is the release state. State 1 greys all eleven texts and shows text_7, with text_9
	 * shown only for houseType 2. Any other state colours by houseType; for example, houseType 2
	 * makes text_2, text_8 and text_4 red and shows text_9. An unlisted houseType with a state
	 * other than 1 changes nothing.
	 */
	private void setColors(int type, int houseType) {

		if (type == 1) {
			if (houseType == 2) {
				textColor(gray, gray, gray, gray, gray, gray, gray, gray, gray, gray, gray, View.VISIBLE, View.VISIBLE);
			} else {
				textColor(gray, gray, gray, gray, gray, gray, gray, gray, gray, gray, gray, View.VISIBLE, View.GONE);
			}

		} else {
			switch (houseType) {
			case 1:
				textColor(black, black, red, red, black, black, black, black, black, black, black, View.GONE, View.GONE);
				break;
			case 2:
				textColor(black, black, red, red, black, red, black, black, black, black, black, View.GONE, View.VISIBLE);
				break;
			case 3:
				textColor(black, gray, gray, gray, black, black, black, black, black, black, black, View.GONE, View.GONE);
				break;
			case 4:
				textColor(black, black, red, red, gray, red, black, black, black, black, black, View.GONE, View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The eleven colours apply in this order: title, text_1, text_2, text_8, text_3, text_4,
	 * text_5, text_6, text_9, text_10, text_11. The last two arguments set the visibility of
	 * text_7 and text_9.
	 */
	private void textColor(int color1, int color2, int color3, int color4, int color5, int color6, int color7, int color8, int color9, int color10, int color11, int isView1, int isView2) {
		holder.title.setTextColor(color1);
		holder.text_1.setTextColor(color2);
		holder.text_2.setTextColor(color3);
		holder.text_8.setTextColor(color4);
		holder.text_3.setTextColor(color5);
		holder.text_4.setTextColor(color6);
		holder.text_5.setTextColor(color7);
		holder.text_6.setTextColor(color8);
		holder.text_9.setTextColor(color9);
		holder.text_10.setTextColor(color10);
		holder.text_11.setTextColor(color11);
		holder.text_7.setVisibility(isView1);
		holder.text_9.setVisibility(isView2);
	}

	/**
	 * Caches a row's views once at inflation so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		private RelativeLayout relative_view1;
		private RelativeLayout relative_view1_1;
		private RelativeLayout relative_view2;
		private LinearLayout relative_view3;
		private RelativeLayout relative_view4;
		private RelativeLayout relative_view5;
		public TextView[] labels;

		private TextView title;
		private TextView type_text;
		private TextView text_1;
		private TextView text_2;
		private TextView text_3;
		private TextView text_4;
		private TextView text_5;
		private TextView text_6;
		private TextView text_7;
		private TextView text_8;
		private TextView text_9;
		private TextView text_10;
		private TextView text_11;
		private ImageView store_list_image;
	}
}
