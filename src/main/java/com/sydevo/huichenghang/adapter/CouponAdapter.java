/*
 * Lists coupons, one row per StoreListDataStruct, showing a picture, title, order number, the time
 * the coupon was received, its expiry time and a state word. Rows are inflated once and reused
 * through a ViewHolder tag. Each bind reads the item at the position and loads its image with the
 * shared GlobalSettings loader.
 */
package com.sydevo.huichenghang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

	private ArrayList<StoreListDataStruct> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holder of the row currently being bound; getView reassigns it before filling any view.
	 */
	private ViewHolder holder;

	public CouponAdapter(Context c, ArrayList<StoreListDataStruct> appList, int resource, Activity activity) {
		mAppList = appList;
		mContext = c;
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
			convertView = mInflater.inflate(R.layout.activity_coupon_item, null);
			holder = new ViewHolder();
			holder.store_list_image = (ImageView) convertView.findViewById(R.id.store_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		StoreListDataStruct appInfo = mAppList.get(position);
		if (appInfo != null) {
			holder.title.setText(appInfo.title);
			holder.order_num.setText("订单编号：" + appInfo.orderNum);
			holder.start_time.setText("领取时间：" + appInfo.time);
			holder.end_time.setText("过期时间：" + appInfo.endTime);
			GlobalSettings.imageLoader.displayImage(appInfo.imageUrl, holder.store_list_image, GlobalSettings.options);
			// States 1, 2 and 3 read unused, used and expired; other values leave the state text
			// from the row's previous item.
			switch (appInfo.state) {
			case 1:
				holder.state.setText("待使用");
				break;
			case 2:
				holder.state.setText("已使用");
				break;
			case 3:
				holder.state.setText("已过期");
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView order_num;
		private TextView start_time;
		private TextView end_time;
		private TextView state;
		private ImageView store_list_image;
	}

}
