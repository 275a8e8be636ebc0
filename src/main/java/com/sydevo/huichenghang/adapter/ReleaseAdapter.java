/*
 * Binds StoreListDataStruct entries into the same row layout in one of two modes, chosen by the
 * type string given to the constructor. With "1", a row shows the time, business area, size in
 * 万平方米, category and status name, with the category text in grey. With any other value, a row
 * shows the publish time, area, rent, saved and view counts, published type and review state in
 * red, plus a deal-done label. The mode is fixed for the adapter's life, and each bind sets only
 * the views its own mode uses.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.util.ArrayList;

public class ReleaseAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;

	private ArrayList<StoreListDataStruct> mAppList;
	private Activity mActivity;
	/**
	 * Read on every bind through equals, so it must not be null.
	 */
	private String type;//标识

	/**
	 * 初始化
	 * 
	 * @param context 上下文
	 * @param appList 数据源
	 * @param resource 未使用
	 * @param mActivity 父Activity
	 * @param type 标识
	 * */
	public ReleaseAdapter(Context context, ArrayList<StoreListDataStruct> appList, int resource, Activity mActivity, String type) {
		this.mActivity = mActivity;
		mAppList = appList;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	// 获取数据总数
	public int getCount() {
		return mAppList.size();
	}

	// 获取当前项的实例
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	// 获取position参数指定的项在adapter中的id
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int position) {
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_release_item, null);
			holder = new ViewHolder();
			holder.store_list_image = (ImageView) convertView.findViewById(R.id.store_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.acreage = (TextView) convertView.findViewById(R.id.acreage);
			holder.rent = (TextView) convertView.findViewById(R.id.rent);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.collect_count = (TextView) convertView.findViewById(R.id.collect_count);
			holder.browse_count = (TextView) convertView.findViewById(R.id.browse_count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.explain = (TextView) convertView.findViewById(R.id.explain);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.text_state = (TextView) convertView.findViewById(R.id.text_state);
			holder.relative_1 = (RelativeLayout) convertView.findViewById(R.id.relative_1);
			holder.relative_2 = (RelativeLayout) convertView.findViewById(R.id.relative_2);
			convertView.setTag(holder);
		}
		// A null entry skips binding, and the row keeps what a recycled view last showed.
		StoreListDataStruct appInfo = mAppList.get(position);
		if (appInfo != null) {
			holder.title.setText(appInfo.title);
			GlobalSettings.imageLoader.displayImage(appInfo.imageUrl, holder.store_list_image, GlobalSettings.options);
			if (type.equals("1")) {
				holder.text.setTextColor(Color.parseColor("#888888"));
				// In mode "1", the view named type holds the time instead of a published type.
				holder.type.setText(appInfo.time);
				holder.acreage.setText("商圈：" + appInfo.business_name);
				holder.state.setText("规模：" + appInfo.areaStr + "万平方米");
				holder.text.setText("类型：" + appInfo.type_name);
				holder.text_state.setText(appInfo.status_name);
			} else {
				// These views are shown explicitly in this mode; the "1" branch never changes
				// their visibility.
				holder.relative_1.setVisibility(View.VISIBLE);
				holder.relative_2.setVisibility(View.VISIBLE);
				holder.rent.setVisibility(View.VISIBLE);
				// #FFc4281e is ARGB with full alpha; the grey #888888 above is plain RGB.
				// Color.parseColor accepts both forms.
				holder.text.setTextColor(Color.parseColor("#FFc4281e"));
				holder.time.setText("发布时间：" + appInfo.time);
				holder.acreage.setText(appInfo.areaStr);
				// String.valueOf turns the value into text, so setText receives a string rather
				// than a number.
				holder.rent.setText(String.valueOf(appInfo.money));
				holder.collect_count.setText("已收藏：" + appInfo.collectCount);
				// The trailing spaces pad the view count against whatever follows it in the
				// layout.
				holder.browse_count.setText("已浏览：" + appInfo.browseCount + "  ");
				if(appInfo.status==1){
					holder.explain.setVisibility(View.VISIBLE);
					holder.explain.setText("已成交");
				}else{
					// INVISIBLE, not GONE, so the label keeps its space and the row layout stays
					// the same whether or not the deal is done.
					holder.explain.setVisibility(View.INVISIBLE);
				}
				// Only codes 1 (租铺), 2 (转让) and 4 (二手铺) set a label. For example, type 3 leaves
				// whatever text the view already held.
				switch (appInfo.type) {
				case 1:
					holder.type.setText("发布类型：租铺");
					break;
				case 2:
					holder.type.setText("发布类型：转让");
					break;
				case 4:
					holder.type.setText("发布类型：二手铺");
					break;

				default:
					break;
				}
				// State 0 is shown as awaiting review and 1 as reviewed. Other values leave the
				// earlier text in place.
				switch (appInfo.state) {
				case 0:
					holder.state.setText("发布状态：待审核");
					break;
				case 1:
					holder.state.setText("发布状态：已审核");
					break;

				default:
					break;
				}
			}
		}
		return convertView;
	}

	/**
	 * holder类
	 */
	private class ViewHolder {
		private ImageView store_list_image;//图片
		private TextView title;//标题
		private TextView acreage;//面积
		private TextView rent;//租金
		private TextView type;//类型
		private TextView state;//状态
		private TextView collect_count;//收藏
		private TextView browse_count;//浏览人次
		private TextView time;//发布时间
		private TextView explain;//说明
		private TextView text;//需要修改的字
		private TextView text_state;//拓展
		private RelativeLayout relative_1;
		private RelativeLayout relative_2;
	}

}
