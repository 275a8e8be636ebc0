/*
 * Shows one row per CompanyInfo: its title, and the picture at its webUrl. The picture is loaded
 * into the row's image through the shared image loader and the shared display options in
 * GlobalSettings. A row is inflated once and later reused through a ViewHolder stored in its tag.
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
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.util.ArrayList;

/**
 * Lists a brand's shops: the shop's picture (held in webUrl) and its name.
 */
public class BrandListViewAdapter extends BaseAdapter {

	private ArrayList<CompanyInfo> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;

	public BrandListViewAdapter(Context c, ArrayList<CompanyInfo> appList, int resource, Activity activity) {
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
		// Ids are positions, so they shift whenever the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row already has its holder in its tag, so both views skip findViewById.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_brand_listview_item, null);
			holder = new ViewHolder();
			holder.store_list_image = (ImageView) convertView.findViewById(R.id.store_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		CompanyInfo appInfo = mAppList.get(position);
		// A null entry skips both the title and the image, so a reused row keeps the previous
		// shop's text and picture.
		if (appInfo != null) {
			holder.title.setText(appInfo.title);
			// This runs on every bind, reused rows included, so the image view is given this row's
			// URL and does not keep the one from its last use.
			GlobalSettings.imageLoader.displayImage(appInfo.webUrl, holder.store_list_image, GlobalSettings.options);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private ImageView store_list_image;
	}

}
