/*
 * Shows a list of contracts, one row per StoreListDataStruct, with a picture, title, contract
 * number, information number and a state word. getView inflates and caches a row's views on first
 * use. It then fills them from the item at that position and loads the image through the shared
 * GlobalSettings loader.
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

public class ContractAdapter extends BaseAdapter {

	private ArrayList<StoreListDataStruct> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Points at the holder of the row being bound; it is reassigned on every getView call.
	 */
	private ViewHolder holder;

	public ContractAdapter(Context c, ArrayList<StoreListDataStruct> appList, int resource, Activity activity) {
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
			convertView = mInflater.inflate(R.layout.activity_contract_item, null);
			holder = new ViewHolder();
			holder.store_list_image = (ImageView) convertView.findViewById(R.id.store_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.contract_num = (TextView) convertView.findViewById(R.id.contract_num);
			holder.news_num = (TextView) convertView.findViewById(R.id.news_num);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		// A null entry skips all binding, so a reused row keeps the previous item's content.
		StoreListDataStruct appInfo = mAppList.get(position);
		if (appInfo != null) {
			holder.title.setText(appInfo.title);
			holder.contract_num.setText("合同编号：" + appInfo.orderNum);
			holder.news_num.setText("信息编号：" + appInfo.info);
			GlobalSettings.imageLoader.displayImage(appInfo.imageUrl, holder.store_list_image, GlobalSettings.options);
			// States 1 to 4 read awaiting confirmation, awaiting adjustment, confirmed and
			// completed. Any other value sets no text, so a reused row shows its previous item's
			// state.
			switch (appInfo.state) {
			case 1:
				holder.state.setText("待确认");
				break;
			case 2:
				holder.state.setText("待调整");
				break;
			case 3:
				holder.state.setText("已确认");
				break;
			case 4:
				holder.state.setText("已完成");
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView contract_num;
		private TextView news_num;
		private TextView state;
		private ImageView store_list_image;
	}

}
